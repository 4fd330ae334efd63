/*
 * Describes a multi-value digital sensor reading as an unsigned number field, taking its name,
 * mnemonic and comment from the sensor descriptor and its length from the caller.
 */
package IxreDor.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.FieldDesc;
import IxreDor.constants.InternalType;

public class FD_DigitalMultiValueSensor extends FieldDesc {
    public FD_DigitalMultiValueSensor(DigitalMultiValueSensorDesc_Ix sensorDesc, int length) {
        super(sensorDesc.getShortName(), U_number.get(), InternalType.I_TYPE_UINT,
                0, length, sensorDesc.getMnemonic(), false, sensorDesc.getComment());
        
        checkInit();
    }
}
