/*
 * Integer field for a multi-value digital sensor; its length in bits is passed on unchanged to
 * FD_DigitalMultiValueSensor.
 */
package IxreDor.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_DigitalMultiValueSensor extends IntegerField {
    public F_DigitalMultiValueSensor(DigitalMultiValueSensorDesc_Ix sensorDesc,
            int lengthInBits) {
        super(new FD_DigitalMultiValueSensor(sensorDesc, lengthInBits));
    }
}
