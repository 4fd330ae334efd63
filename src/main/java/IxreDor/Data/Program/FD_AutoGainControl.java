/*
 * Single shared descriptor of a one-byte unsigned code field that selects the gain mode; the
 * private constructor leaves desc as the only instance, and the constructor registers code values
 * together with their display names.
 */
package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_AutoGainControl 
    extends ByteFieldDesc
{
    public static final int FIXED = 0;
    public static final int CREATE = 1;
    public static final int USE_EXISTING = 2;
    public static final int USE_TRIAL_PULSES = 3;
    
    public static final String NAME = 
        "Auto Gain Control"
        ;
    public static final String MNEMONIC = 
        "AGC"
        ;
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = 
        "Auto Gain Control:\n" +
        "  0 = fixed gain\n" +
        "  1 = create gain table before sounding program and use it\n" +
        "  2 = use existing gain table"
        ;
    
    /**
     * Read in step with names: entry k of each array pairs with entry k of the other.
     */
    private static final long[] codes = {FIXED, CREATE, USE_EXISTING}; 
    private static final String[] names = 
    {"fixed", "create gain table","use existing gain table"}; 
    
    /**
     * Created after codes and names in textual order, so the constructor sees both arrays already
     * initialized.
     */
    public static final FD_AutoGainControl desc = new FD_AutoGainControl ();

    private FD_AutoGainControl ()
    {
        super (NAME, U_code.get(), InternalType.I_TYPE_UINT, 
            LENGTH, MNEMONIC, DESCRIPTION);
        setCodesNames (codes, names);
        checkInit();
    }
}
