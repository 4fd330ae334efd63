/*
 * Builds the one shared descriptor for a 1-byte unsigned count of tracker bands in U_number units.
 * MIN_VALUE is passed to setMinVal before checkInit runs.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Number Of Tracker Bands
 */
public final class FD_NumberOfTrackerBands extends ByteFieldDesc {
    /** min value */
    public static final int MIN_VALUE = 1;
    /** Number Of Tracker Bands */
    public static final String NAME = "Number Of Tracker Bands";
    /** BND_QTY */
    public static final String MNEMONIC = "BND_QTY";
    /** 1 byte */
    public static final int LENGTH = 1;
    /** Number Of Tracker Bands */
    public static final String DESCRIPTION = "Number Of Tracker Bands";

    private FD_NumberOfTrackerBands() {
        super( NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        // With one unsigned byte the encoding reaches at most 255, so this sets the lower end of a
        // 1 to 255 span. A count of 0 falls below MIN_VALUE.
        setMinVal(MIN_VALUE);
        checkInit();     
    }   
    /** desc */
    public static final FD_NumberOfTrackerBands desc = new FD_NumberOfTrackerBands();
}
