/*
 * Single shared description of the F-layer recommended frequency: a two-byte unsigned field in
 * kHz, bounded to 0 to 30000 kHz. Only the static desc instance exists, and the F-layer frequency
 * fields use it.
 */
package BRIRIRIX.Data;

import General.Quantities.U_kHz;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * field description for Recommended Frequency for F-Layer.
 * 
 * 
 */

public final class FD_RecmndFreqFLayer extends ByteFieldDesc{
    private static final Units UNITS = U_kHz.get();
    private static final int MIN_FREQ = 0;
    private static final int MAX_FREQ = 30000;
    public static final String NAME = "Recommended Frequency for F-Layer";
    public static final String MNEMONIC = "FR_F-Layer";
    public static final int LENGTH = 2;
    public static final String DESCRIPTION = "Recommended Frequency for F-Layer, in "+UNITS.getNameSq()+" units";
    /**
     * Declared after UNITS and DESCRIPTION so that both are already assigned when the constructor
     * passes them to the parent.
     */
    public static final FD_RecmndFreqFLayer desc = new FD_RecmndFreqFLayer();
    private FD_RecmndFreqFLayer(){
        super(NAME, UNITS, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_FREQ, MAX_FREQ);
        super.checkInit();
    }
}
