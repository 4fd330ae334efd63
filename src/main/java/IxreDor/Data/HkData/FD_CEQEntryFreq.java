/*
 * Singleton four-byte unsigned descriptor for a CEQ entry's frequency in hertz, legal from 1 Hz to
 * 60 MHz.
 */
package IxreDor.Data.HkData;

import General.Quantities.U_Hz;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_CEQEntryFreq extends ByteFieldDesc {
    /**
     * Static fields initialise in textual order, and DESCRIPTION calls getNameSq on freqUnits, so
     * this field must stay above DESCRIPTION and desc or it would still be null there.
     */
    private static final Units freqUnits = U_Hz.get();
    
    private static final int MIN_FREQ = 1;
    private static final int MAX_FREQ = 60 * 1000000;	// 60 MHz
    
    public static final String NAME = "CEQ Entry Frequency";
    public static final String MNEMONIC = "FR";
    public static final int LENGTH = 4;
    public static final String DESCRIPTION = "Frequency, in " +
            freqUnits.getNameSq() + " units";
    
    public static final FD_CEQEntryFreq desc = new FD_CEQEntryFreq();
    
    private FD_CEQEntryFreq() {
        super(NAME, freqUnits, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_FREQ, MAX_FREQ);
        checkInit();
    }
}
