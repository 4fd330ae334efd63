/*
 * Single shared description of the E-layer recommended frequency: a two-byte unsigned field stored
 * in kHz and limited to 0 to 30000 kHz. The private constructor makes desc the only instance that
 * the E-layer frequency fields use.
 */
package BRIRIRIX.Data;

import General.Quantities.U_kHz;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * field description for Recommended Frequency for E-Layer.
 * 
 * 
 */

public final class FD_RecmndFreqELayer extends ByteFieldDesc{
    private static final Units UNITS = U_kHz.get();
    private static final int MIN_FREQ = 0;
    private static final int MAX_FREQ = 30000;
    public static final String NAME = "Recommended Frequency for E-Layer";
    public static final String MNEMONIC = "FR_E-Layer";
    public static final int LENGTH = 2;
    public static final String DESCRIPTION = "Recommended Frequency for E-Layer, in "+UNITS.getNameSq()+" units";
    /**
     * Must follow UNITS and DESCRIPTION, which are set at class load in source order; placed above
     * them, both would be null inside the constructor.
     */
    public static final FD_RecmndFreqELayer desc = new FD_RecmndFreqELayer();
    private FD_RecmndFreqELayer(){
        super(NAME, UNITS, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_FREQ, MAX_FREQ);
        super.checkInit();
    }
}
