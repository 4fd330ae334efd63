package BRIRIRIX.Data.Program;

import BRIRIRIX.Data.HkData.DESCConfigConst;

import General.Quantities.U_code;

import IxreDor.Control.GainHelper;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 *  Constant Gain Field Descriptor.<p>
 */
public final class FD_ConstantGain extends ByteFieldDesc
{
    /**
     * Non-Programmable Gain [dB] of Tracker Board.
     */
    public static final int TRACKER_NON_PROG_GAIN_DB =
    GainHelper.getNonProgrammablePartGain_dB(DESCConfigConst.TRACKER1);
    /**
     * Non-Programmable Gain [dB] of Antenna Switch Board.
     */
    public static final int ANTENNA_SWITCH_NON_PROG_GAIN_DB =
    GainHelper.getNonProgrammablePartGain_dB(DESCConfigConst.ANTENNA_SWITCH);
    /**
     * Measurement Board NON-Programmable Gain [dB].
     */
    public static final int CONSTANT_NON_PROG_GAIN_DB = 
    TRACKER_NON_PROG_GAIN_DB + ANTENNA_SWITCH_NON_PROG_GAIN_DB; 
    /**
     * Tracker MAX Gain [dB].
     */	
    public static final int TRACKER_MAX_GAIN_DB = TRACKER_NON_PROG_GAIN_DB + 9;
    /**
     * Antenna Switch MAX Gain [dB].
     */
    public static final int ANTENNA_SWITCH_MAX_GAIN_DB = ANTENNA_SWITCH_NON_PROG_GAIN_DB;
    /**
     * Measurement Max Gain [dB].
     */
    public static final int CONSTANT_MAX_GAIN_DB = TRACKER_MAX_GAIN_DB + ANTENNA_SWITCH_MAX_GAIN_DB;
    
    //measurements code list
    public static final int CODE_FULL_GAIN = 0;
    /**
     * Measurement codes double as indexes into CODES, NAMES, ATTEN_DB and GAIN_DB, so they must
     * stay 0..n-1 in the same order as those arrays.
     */
    public static final int CODE_TR_P9_SW_M9 = 1;
    public static final int CODE_TR_0_SW_0 = 2;
    public static final int CODE_TR_0_SW_M9 = 3;

    private static final String NAME_FULL_GAIN = "Tracker(9) and Antenna Switch(0)";
    private static final String NAME_TR_P9_SW_M9 = "Tracker(9) and Antenna Switch(-9)";
    private static final String NAME_TR_0_SW_0 = "Tracker(0) and Antenna Switch(0)";
    private static final String NAME_TR_0_SW_M9 = "Tracker(0) and Antenna Switch(-9)";

    private static final long[] CODES = {CODE_FULL_GAIN, CODE_TR_P9_SW_M9, CODE_TR_0_SW_0, CODE_TR_0_SW_M9};
    private static final String[] NAMES = {NAME_FULL_GAIN,  NAME_TR_P9_SW_M9, NAME_TR_0_SW_0, NAME_TR_0_SW_M9};
    
    /**
     * Each entry is the attenuation subtracted from CONSTANT_MAX_GAIN_DB for the code at the same
     * index; for example, code 3 gives CONSTANT_MAX_GAIN_DB - 18.
     */
    private static final int[] ATTEN_DB = {0, 9, 9, 18};                 // required attenuators values [dB]
    private static final int[] GAIN_DB = new int[ATTEN_DB.length];       // attenuators gain [dB]
    static
    {
        // This static block runs after CONSTANT_MAX_GAIN_DB is set because it appears later in the
        // class, so GAIN_DB is filled from the final value.
        for (int i = 0; i < GAIN_DB.length; i++)
        {
            GAIN_DB[i] = CONSTANT_MAX_GAIN_DB - ATTEN_DB[i];
        }
    }

    //Loopback codes list
    public static final int CODE_HI_FULL_GAIN = 0;
    /**
     * Hi loopback codes run 0..5, and each Lo code is its Hi counterpart plus 6, which
     * getNearestForLoopback relies on when it reduces a code modulo 6.
     */
    public static final int CODE_HI_TR_P9_SW_M9 = 1;
    public static final int CODE_HI_TR_0_SW_M9 = 2;
    public static final int CODE_HI_TR_0_SW_M26 = 3;
    public static final int CODE_HI_TR_0_SW_0 = 4;
    public static final int CODE_HI_TR_P9_SW_M26 = 5;

    public static final int CODE_LO_FULL_GAIN = 6;
    //7 = 6+1
    public static final int CODE_LO_TR_P9_SW_M9 = 7;
    //8 = 6+2
    public static final int CODE_LO_TR_0_SW_M9 = 8;
    //9 = 6+3
    public static final int CODE_LO_TR_0_SW_M26 = 9;
    //10 = 6+4
    public static final int CODE_LO_TR_0_SW_0 = 10;
    //11 = 6+5
    public static final int CODE_LO_TR_P9_SW_M26 = 11;

    private static final String LOOPBACK_NAME_TX_HI_FULL_GAIN = "Cal Hi, " + NAME_FULL_GAIN;
    private static final String LOOPBACK_NAME_TX_HI_TR_P9_SW_M9 = "Cal Hi, " + NAME_TR_P9_SW_M9;
    private static final String LOOPBACK_NAME_TX_HI_TR_0_SW_M9 = "Cal Hi, " + NAME_TR_0_SW_M9;
    private static final String LOOPBACK_NAME_TX_HI_TR_0_SW_M26 = "Cal Hi, Tracker(0) and Antenna Switch(-26)";
    private static final String LOOPBACK_NAME_TX_HI_TR_0_SW_0 = "Cal Hi, " + NAME_TR_0_SW_0;
    private static final String LOOPBACK_NAME_TX_HI_TR_P9_SW_M26 = "Cal Hi, Tracker(9) andAntenna Switch(-26)";

    private static final String LOOPBACK_NAME_TX_LO_FULL_GAIN = "Cal Lo, " + NAME_FULL_GAIN;
    private static final String LOOPBACK_NAME_TX_LO_TR_P9_SW_M9 = "Cal Lo, " + NAME_TR_P9_SW_M9;
    private static final String LOOPBACK_NAME_TX_LO_TR_0_SW_M9 = "Cal Lo, " + NAME_TR_0_SW_M9;
    private static final String LOOPBACK_NAME_TX_LO_TR_0_SW_M26 = "Cal Lo, Tracker(0) and Antenna Switch(-26)";
    private static final String LOOPBACK_NAME_TX_LO_TR_0_SW_0 = "Cal Lo, " + NAME_TR_0_SW_0;
    private static final String LOOPBACK_NAME_TX_LO_TR_P9_SW_M26 = "Cal Lo, Tracker(9) andAntenna Switch(-26)";
    
    private static final long[] LOOPBACK_CODES = {CODE_HI_FULL_GAIN,
                                                  CODE_HI_TR_P9_SW_M9,
                                                  CODE_HI_TR_0_SW_M9,
                                                  CODE_HI_TR_0_SW_M26,
                                                  CODE_HI_TR_0_SW_0,
                                                  CODE_HI_TR_P9_SW_M26,
                                                  CODE_LO_FULL_GAIN,
                                                  CODE_LO_TR_P9_SW_M9,
                                                  CODE_LO_TR_0_SW_M9,
                                                  CODE_LO_TR_0_SW_M26,
                                                  CODE_LO_TR_0_SW_0,
                                                  CODE_LO_TR_P9_SW_M26};

    private static final String[] loopbackNames = {LOOPBACK_NAME_TX_HI_FULL_GAIN,
                                                    LOOPBACK_NAME_TX_HI_TR_P9_SW_M9,
                                                    LOOPBACK_NAME_TX_HI_TR_0_SW_M9,
                                                    LOOPBACK_NAME_TX_HI_TR_0_SW_M26,
                                                    LOOPBACK_NAME_TX_HI_TR_0_SW_0,
                                                    LOOPBACK_NAME_TX_HI_TR_P9_SW_M26,
                                                    LOOPBACK_NAME_TX_LO_FULL_GAIN,
                                                    LOOPBACK_NAME_TX_LO_TR_P9_SW_M9,
                                                    LOOPBACK_NAME_TX_LO_TR_0_SW_M9,
                                                    LOOPBACK_NAME_TX_LO_TR_0_SW_M26,
                                                    LOOPBACK_NAME_TX_LO_TR_0_SW_0,
                                                    LOOPBACK_NAME_TX_LO_TR_P9_SW_M26};

    /**
     * Entries 6..11 repeat entries 0..5, matching the Hi/Lo pairing of loopback codes; for
     * example, codes 3 and 9 both give 35 dB.
     */
    private static final int[] LOOPBACK_ATTEN_DB = {0, 9, 18, 35, 9, 26, 0, 9, 18, 35, 9, 26};  // required attenuators values [dB]
    private static final int[] LOOPBACK_GAIN_DB = new int[LOOPBACK_ATTEN_DB.length];            // attenuators gain [dB]
    static
    {
        for (int i = 0; i < LOOPBACK_GAIN_DB.length; i++)
        {
            LOOPBACK_GAIN_DB[i] = CONSTANT_MAX_GAIN_DB - LOOPBACK_ATTEN_DB[i];
        }
    }

    /**
     * The descriptor registers whichever code/name list is longer, which is the loopback list of
     * 12 here, so the field accepts every loopback code; isLegalCode narrows the range for
     * measurement use.
     */
    private static long[] LONGEST_CODES = LOOPBACK_CODES.length > CODES.length ? LOOPBACK_CODES : CODES;
    private static String[] LONGEST_NAMES = loopbackNames.length > NAMES.length ? loopbackNames : NAMES;

    /**
     * Constant Gain Field Name.
     */
    public static final String NAME = "Constant Gain";
    /**
     * Constant Gain Field Mnemonic.
     */
    public static final String MNEMONIC = "CA";
    /**
     * Constant Gain Length.
     */
    public static final int LENGTH = 1;
    /**
     * Constant Gain Description.
     */
    private static final String DESCRIPTION = "Constant Attenuation:\n"
	    + "  " + CODE_FULL_GAIN + " = " + NAME_FULL_GAIN + "\n"
	    + "  " + CODE_TR_P9_SW_M9 + " = " + NAME_TR_P9_SW_M9 + "\n"
	    + "  " + CODE_TR_0_SW_0 + " = " + NAME_TR_0_SW_0 + "  " + CODE_TR_0_SW_M9 + " = " + NAME_TR_0_SW_M9;
    
    /**
     * Gets the Attenuation [dB] for the specified code.
     * Attenuation code values are the values of indexes into this array.
     * @param code Attenuation Code.
     * @return Attenuation [dB].
     */
    public static int getAtten_dB(int code)
    {
	// There is no bounds check, so a code outside 0..3 throws ArrayIndexOutOfBoundsException;
	// callers can check with isLegalCode(code, false) first.
	return ATTEN_DB[code];
    }

    /**
     * Gets the Calibration Attenuation [dB] for the specified code.
     * Attenuation code values are the values of indexes into this array.
     * @param code Attenuation Code.
     * @return Attenuation [dB].
     */
    public static int getLoopbackAtten_dB(int code)
    {
	// There is no bounds check, so a code outside 0..11 throws ArrayIndexOutOfBoundsException.
	return LOOPBACK_ATTEN_DB[code];
    }

    /**
     * Gets number of codes for measurement.
     * @return the number of codes.
     */
    public static int getNumberOfCodesForMeasurement()
    {
	return CODES.length;
    }


    /**
     * return the measurement Gain in dB for the specified code.
     * @param code
     * @return the measurement Gain in dB
     */
    public static int getGain_dB(int code)
    {
	return GAIN_DB[code];
    }
    
    /**
     * return the Loopback Gain in dB for the specified code.
     * @param code
     * @return the Loopback Gain in dB
     */
    public static int getLoopbackGain_dB(int code)
    {
	return LOOPBACK_GAIN_DB[code];
    }

    /**
     * Return the Constant Attenuator Names of the attenuation settings.
     * @param internalLoopback If this is a loopback attenuator.
     * @return Attenuator settings rows array.
     */
    public static String[] getNames(boolean internalLoopback)
    {
        return getNames(internalLoopback, false);
    }

    /**
     * Return the Constant Attenuator Names.
     * The names of the attenuation settings are returned. If needed,
     * the names of the total gain are returned instead.
     * @param internalLoopback If this is a loopback attenuator.
     * @param totalGain If true, return the names with the total gain values.
     * If false, return just the attenuator settings.
     * @return Attenuator settings rows array.
     */
    public static String[] getNames(boolean internalLoopback, boolean totalGain)
    {
        // Each of the four name arrays is built on first request and cached in a static field, and
        // later calls return the same array instance.
        if (!internalLoopback)
        {
            if (totalGain)
            {
                // The lazy initialisation is not synchronized, so concurrent first calls may each
                // build the array, with the last write kept.
                if (ABS_NAMES == null)
                    ABS_NAMES = GainHelper.getNames(NAMES, GAIN_DB, totalGain, CONSTANT_NON_PROG_GAIN_DB);
                return ABS_NAMES;
            }
            else
            {
                if (REL_NAMES == null)
                    REL_NAMES = GainHelper.getNames(NAMES, ATTEN_DB, totalGain, CONSTANT_NON_PROG_GAIN_DB);
                return REL_NAMES;
            }
        }
        else
        {
            if (totalGain)
            {
                if (LOOPBACK_ABS_NAMES == null)
                    LOOPBACK_ABS_NAMES = GainHelper.getNames(loopbackNames, LOOPBACK_GAIN_DB, totalGain, CONSTANT_NON_PROG_GAIN_DB);
                return LOOPBACK_ABS_NAMES;
            }
            else
            {
                if (LOOPBACK_REL_NAMES == null)
                    LOOPBACK_REL_NAMES = GainHelper.getNames(loopbackNames, LOOPBACK_ATTEN_DB, totalGain, CONSTANT_NON_PROG_GAIN_DB);
                return LOOPBACK_REL_NAMES;
            }
        }
    }


    /**
     * Returns true if specified code is legal value for field
     * @param code Code to check legality
     * @param internalLoopback If true, check against the loopback codes
     * @return true if legal
     */
    public static boolean isLegalCode(int code, boolean internalLoopback)
    {
	// A code is legal when 0 <= code < 4 for measurement or 0 <= code < 12 for loopback.
	if(code < 0)
	    return false;
	
	if (!internalLoopback)
	{
	    if(code < CODES.length)
		return true;	
	}
	else
	{
	    if(code < LOOPBACK_CODES.length)
		return true;
	}
	
	return false;
    }

    /**
     * These caches are filled lazily by getNames, and a null value means the array has not been
     * built yet.
     */
    private static String[] ABS_NAMES;
    private static String[] REL_NAMES;
    private static String[] LOOPBACK_ABS_NAMES;
    private static String[] LOOPBACK_REL_NAMES;
    /**
     * Constant Gain field descriptor.
     */
    public static final FD_ConstantGain desc = new FD_ConstantGain();

    /**
     * Use the desc field rather than constructing a new object.
     */
    private FD_ConstantGain()
    {
        // The field is one unsigned byte, and its code/name table comes from the longer of the
        // measurement and loopback lists.
        super(NAME, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setCodesNames(LONGEST_CODES, LONGEST_NAMES);
        checkInit();
    }

    /**
     * Returns the matching nearest gain code for the specified loopback code.
     * @param loopbackCode Loopback Code for which the matching code should be returned.
     * @return code
     */
    public static int getNearestForLoopback(int loopbackCode)
    {
        int measNearestCode = 0;

        // Hi and Lo loopback codes share the same attenuator layout
        loopbackCode %= 6;
        switch (loopbackCode) {
            case 0:
                measNearestCode = CODE_FULL_GAIN;
                break;
            case 1:
                measNearestCode = CODE_TR_P9_SW_M9;
                break;
            case 2:
                measNearestCode = CODE_TR_0_SW_M9;
                break;
            // Loopback code 3 (35 dB attenuation) has no measurement equivalent, so it maps to the
            // strongest measurement attenuation, 18 dB.
            case 3:
                measNearestCode = CODE_TR_0_SW_M9;
                break;
            case 4:
                measNearestCode = CODE_TR_0_SW_0;
                break;
            // Loopback code 5 (26 dB attenuation) maps to the 9 dB measurement setting that also
            // has the tracker at +9.
            case 5:
                measNearestCode = CODE_TR_P9_SW_M9;
                break;
        }

        return measNearestCode;
    }

    /**
     * Returns the matching nearest loopback code for the specified gain code.
     * @param measCode Gain Code for which the matching loopback code should be returned.
     * @return code
     */
    public static int getNearestForMeas(int measCode)
    {
        // An unknown measurement code falls back to CODE_HI_FULL_GAIN, and only Hi loopback codes
        // are ever returned.
        int loopbackNearestCode = 0;

        switch (measCode) {
            case CODE_FULL_GAIN:
                loopbackNearestCode = CODE_HI_FULL_GAIN;
                break;
            case CODE_TR_P9_SW_M9:
                loopbackNearestCode = CODE_HI_TR_P9_SW_M9;
                break;
            case CODE_TR_0_SW_0:
                loopbackNearestCode = CODE_HI_TR_0_SW_0;
                break;
            case CODE_TR_0_SW_M9:
                loopbackNearestCode = CODE_HI_TR_0_SW_M9;
                break;
        }

        return loopbackNearestCode;
    }
}
