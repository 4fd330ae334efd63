/*
 * Descriptor of a one-byte unsigned plain-number field whose upper bound is set by the subclass
 * through the constructor argument.
 */
package IxreDor.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Index of Data Processing.
 *
 */
public class FD_AbstractDPIndex 
    extends ByteFieldDesc
{
    public static final String NAME = 
        "Data Processing Index"
        ;
    public static final String MNEMONIC = 
        "DP_IND"
        ;
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = 
        "Data Processing Index"
        ;
    
    protected FD_AbstractDPIndex (int maxNumberOfDPIndex)
    {
        super (NAME, U_number.get(), InternalType.I_TYPE_UINT, 
            LENGTH, MNEMONIC, DESCRIPTION);
        // The bound is set before checkInit, so the check sees its final value.
        setMaxVal (maxNumberOfDPIndex);
        checkInit();
    }
}
