/*
 * Describes a single-bit on/off switch for an unchained process step, with code 0 named off and 1
 * named on, and shares one instance in desc.
 */
package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.BitFieldDesc;

public final class FD_UnchainedProcStepSwitch extends BitFieldDesc
{
    /**
     * These equal the entries of codes below.
     */
    public static final int    OFF         = 0;
    public static final int    ON          = 1;

    public static final String NAME        = "Unchained Process Step Switch";
    public static final String MNEMONIC    = "UPSSW";
    public static final String DESCRIPTION = "Unchained Process Step Switch:\n" +
                                             "  0 = process step is off\n" +
                                             "  1 = process step is on";

    /**
     * Parallel to names, so codes[i] is shown as names[i]. Both are declared before desc so they
     * are set when its constructor runs.
     */
    private static final long[]   codes  = {0, 1};
    private static final String[] names = {"off", "on"};

    public static final FD_UnchainedProcStepSwitch desc =
        new FD_UnchainedProcStepSwitch();

    private FD_UnchainedProcStepSwitch()
    {
        super(NAME, U_code. get(), MNEMONIC, false, DESCRIPTION);
        setCodesNames(codes, names);
        checkInit();
    }
}
