/*
 * Builds a byte-field descriptor for an analog sensor reading. Name, mnemonic and comment come
 * from the sensor descriptor, and the field is typed as a signed or unsigned integer depending on
 * whether the sensor's legal range fits the signed range of the given byte length.
 */
package IxreDor.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_AnalogSensor extends ByteFieldDesc {
    public FD_AnalogSensor(AnalogSensorDesc_Ix sensorDesc, int length) {
        super(sensorDesc.getShortName(), U_number.get(), defineType(sensorDesc, length), length,
                sensorDesc.getMnemonic(), sensorDesc.getComment());
        
        checkInit();
    }
    
    
    private static InternalType defineType(AnalogSensorDesc_Ix sensorDesc, int length) {
        // For a field of L bytes the signed range is -2^(8L-1) to 2^(8L-1)-1, so length 2 gives
        // -32768 to 32767.
        int maxSignedVal = (1 << (8 * length - 1)) - 1;
        int minSignedVal = -maxSignedVal - 1;
        
        int minLegalVal = sensorDesc.getMinLegalValue();
        int maxLegalVal = sensorDesc.getMaxLegalValue();
        
        if (minLegalVal >= minSignedVal && maxLegalVal <= maxSignedVal) {
            return InternalType.I_TYPE_INT;
        }
        
        // Reached when the legal range does not fit the signed limits; a non-negative range such
        // as 0 to 40000 with length 2 becomes I_TYPE_UINT, while a negative minimum below the
        // signed limit throws.
        if (minLegalVal >= 0 && maxLegalVal >= 0) {
            return InternalType.I_TYPE_UINT;
        }
        
        throw new RuntimeException("min and max legal values (" + minLegalVal + " and " +
                maxLegalVal + ") can not fit into " + length + "-byte field");
    }
}
