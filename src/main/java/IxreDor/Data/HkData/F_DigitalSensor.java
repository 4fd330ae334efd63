/*
 * Integer field for a one-bit GO/NOGO digital sensor, using a per-sensor FD_DigitalSensor.
 */
package IxreDor.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_DigitalSensor extends IntegerField {
    public F_DigitalSensor(DigitalSensorDesc_Ix sensorDesc) {
        super(new FD_DigitalSensor(sensorDesc));
    }
}
