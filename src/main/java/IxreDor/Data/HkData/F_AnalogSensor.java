/*
 * Integer field for an analog sensor reading, described by a new per-sensor FD_AnalogSensor.
 */
package IxreDor.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_AnalogSensor extends IntegerField {
    public F_AnalogSensor(AnalogSensorDesc_Ix sensorDesc, int lengthInBytes) {
        super(new FD_AnalogSensor(sensorDesc, lengthInBytes));
    }
}
