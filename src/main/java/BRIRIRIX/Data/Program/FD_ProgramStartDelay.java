/*
 * Builds the single descriptor for a 1-byte unsigned program start delay. Its units come from
 * Const.getShortestInterpulsePeriodUnits() when the class loads, and the description text embeds
 * those units' getNameSq() name.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Program Start Delay FD
 */
public final class FD_ProgramStartDelay extends ByteFieldDesc {
    /** units */
    public static final Units UNITS = Const.getShortestInterpulsePeriodUnits();
    /** Program Start Delay */
    public static final String NAME = "Program Start Delay";
    /** PROG_START_DELAY */
    public static final String MNEMONIC = "PROG_START_DELAY";
    /** 1 byte */
    public static final int LENGTH = 1;
    /** Program Start Delay description */
    public static final String DESCRIPTION = "Program Start Delay: in support of oblique sounding mode, in "
                                            + UNITS.getNameSq() + " units";

    /**
     * UNITS and DESCRIPTION are computed when the class loads, not at compile time. They must stay
     * declared above desc so this constructor does not see them as null.
     */
    private FD_ProgramStartDelay() {
        super(NAME, UNITS, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        checkInit();
    }
    /** Program Start Delay */
    public static final FD_ProgramStartDelay desc = new FD_ProgramStartDelay();
}
