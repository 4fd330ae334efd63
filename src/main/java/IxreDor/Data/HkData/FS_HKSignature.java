/*
 * Fixed-length byte field for the housekeeping signature, sized from Const's signature and valid
 * only when its bytes equal that signature exactly.
 */
package IxreDor.Data.HkData;

import IxreDor.Const;
import IxreDor.Data.ArrayOfBytes;

import java.util.Arrays;

public class FS_HKSignature extends ArrayOfBytes {
    public static final byte[] SIGNATURE = Const.getHKSignature();
    public static final String NAME = "Housekeeping Signature";
    public static final String MNEMONIC = "HK_SIGN";
    public static final int LENGTH = SIGNATURE.length;
    public static final String DESCRIPTION = "Housekeeping Signature";
    
    public FS_HKSignature() {
        super(MNEMONIC, DESCRIPTION, LENGTH);
    }
    
    
    /**
     * Runs the superclass check first and compares bytes only if it passed; a mismatch returns an
     * error with the field name on a new line, and null means both checks passed.
     */
    public String check() {
        String errMsg = super.check();
        
        if (errMsg == null) {
            if (! Arrays.equals(byteValues(), SIGNATURE)) {
                errMsg = "Illegal Housekeeping Signature";
            }
            
            if (errMsg != null) {
                errMsg += "\n" + getName();
            }
        }
        
        return errMsg;
    }
}
