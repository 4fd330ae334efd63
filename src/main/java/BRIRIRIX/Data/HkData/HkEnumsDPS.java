/*
 * Describes one device's housekeeping sensors in three enum tables: static digital, static analog
 * and dynamic analog. Each constant carries its slot number, display names and pluggability, plus
 * the rules that turn a raw reading into a physical value or a go verdict. In its own static
 * block, each table registers itself into the shared groupMnemonics and groupTypes vectors through
 * the inherited addGroupMnemonic. The two static tables also have their slot numbering checked
 * against a maximum. The outer static block touches every enum, so registration happens as soon as
 * HkEnumsDPS is initialized rather than on each enum's first use.
 */
package BRIRIRIX.Data.HkData;

import General.Quantities.U_V;
import General.Quantities.U_degC;
import General.Quantities.U_kHz;
import General.Quantities.U_number;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.HkData.AnalogSensorDesc_Ix;
import IxreDor.Data.HkData.DigitalSensorDesc_Ix;
import IxreDor.Data.HkData.HkEnums;

import java.util.Vector;

/**
 * Class containing nested enums for all the HK sensors types.
 */
public class HkEnumsDPS
 extends HkEnums
{
    /**
     * Shared registry filled by the nested enums' static blocks. These two fields are set before
     * the outer static block below forces the enums to initialize, so the vectors exist when each
     * enum registers into them.
     */
    public static Vector<String>  groupMnemonics = new Vector<String>();
    public  static Vector<Integer>  groupTypes = new Vector<Integer>();

    // force initialization of all nested sensor enums, registering their groups
    static
    {
        // Calling values() forces class initialization of each nested enum, which runs its static
        // block and registers its group. Without these calls, a group would be absent from the
        // vectors until that enum was first used elsewhere.
        StaticDigitalSensors.values();
        StaticAnalogSensors.values();
        DynamicAnalogSensors.values();
    }


/**
 * "Static" digital sensors.
 */
public enum StaticDigitalSensors
 implements DigitalSensorDesc_Ix
{
//  slot  shortName               comment                           pluggable normState stateForAbnormal
    PWR_PREAMP_V         (0,  "Pwr Preamp V",         "Preamplifier power",         false,   1,     Const.SensAlert.NOGO),
    PWR_M15_V            (1,  "Pwr -15V",             "-15 Volt power",             false,   1,     Const.SensAlert.NOGO),
    /**
     * PWR_M5_V has normalState 0, so raw 0 is its healthy reading and raw 1 reports NOGO, the
     * reverse of its neighbours.
     */
    PWR_M5_V             (2,  "Pwr -5V",              "-5 Volt power",              false,   0,     Const.SensAlert.NOGO),
    PWR_P3_V             (3,  "Pwr +3.3V",            "+3.3 Volt power",            false,   1,     Const.SensAlert.NOGO),
    PWR_P15_V            (4,  "Pwr +15V",             "+15 Volt power",             false,   1,     Const.SensAlert.NOGO),
    PWR_P12_V            (5,  "Pwr +12V",             "+12 Volt power",             false,   1,     Const.SensAlert.NOGO),
    PWR_OVER_TP          (6,  "Pwr overheat",         "Power card overheating condition",
                                                                               false,   1,     Const.SensAlert.NOGO),
    PREP_HW_TESTPAT      (7,  "HW Test Pattern",      "Preprocessor HW test pattern",
                                                                               false,   1,     Const.SensAlert.NOGO),
    TX_CARD_TIMEOUTS     (8,  "Tx card Timeouts",     "Tx Card Commanding Timeouts since last BIT program",
                                                                               false,   0,     Const.SensAlert.NOGO),
    PWR_P18_V            (9,  "Pwr +18V",             "+18 Volt power",             false,   1,     Const.SensAlert.NOGO),
    CMD_TIMEOUTS         (10, "Cmd Timeouts",         "Commanding Timeouts from last BIT program",
                                                                               false,   0,     Const.SensAlert.NOGO),
    /**
     * The two RF noise sensors are the only static digital entries with WARN, so isGoStatus never
     * fails them, while getGoState still reports WARN for a reading that differs from normalState.
     */
    RF_NOISE_LOW_V       (11, "RF noise low",         "Environmental RF noise voltage in Antenna with 0 dB gain in antenna switch measured at the track#4 input",
                                                                               false,   0,     Const.SensAlert.WARN),
    RF_NOISE_HIGH_V      (12, "RF noise high",        "Environmental RF noise voltage in Antenna with 9 dB gain in antenna switch measured at the track#4 input",
                                                                               false,   0,     Const.SensAlert.WARN),
    RX_CARD_TIMEOUTS     (13, "Rx Card Timeouts",     "Rx Card Commanding Timeouts since last BIT program",
                                                                               false,   0,     Const.SensAlert.NOGO),
    TRACKER1_CARD_TIMEOUTS (14, "TRACKER1 Card Timeouts", "TRACKER1 Card Commanding Timeouts since last BIT program",
							                                                   false,   0,     Const.SensAlert.NOGO),
    TRACKER2_CARD_TIMEOUTS (15, "TRACKER2 Card Timeouts", "TRACKER2 Card Commanding Timeouts since last BIT program",
							                                                   false,   0,     Const.SensAlert.NOGO),
    TRACKER3_CARD_TIMEOUTS (16, "TRACKER3 Card Timeouts", "TRACKER3 Card Commanding Timeouts since last BIT program",
							                                                   false,   0,     Const.SensAlert.NOGO),
    TRACKER4_CARD_TIMEOUTS (17, "TRACKER4 Card Timeouts", "TRACKER4 Card Commanding Timeouts since last BIT program",
							                                                   false,   0,     Const.SensAlert.NOGO),
    BIT_CARD_TIMEOUTS    (18, "BIT Card Timeouts",    "BIT Card Commanding Timeouts since last BIT program",
							                                                   false,   0,     Const.SensAlert.NOGO),
    /**
     * Slots 19 to 31 are pluggable placeholders, all with normalState 1 and NOGO, completing the
     * 32 slots that MAX_NUMBER_OF_SLOTS allows.
     */
    SLOT_19              (19, "Slot_19", "Pluggable slot", true, 1, Const.SensAlert.NOGO),
    SLOT_20              (20, "Slot_20", "Pluggable slot", true, 1, Const.SensAlert.NOGO),
    SLOT_21              (21, "Slot_21", "Pluggable slot", true, 1, Const.SensAlert.NOGO),
    SLOT_22              (22, "Slot_22", "Pluggable slot", true, 1, Const.SensAlert.NOGO),
    SLOT_23              (23, "Slot_23", "Pluggable slot", true, 1, Const.SensAlert.NOGO),
    SLOT_24              (24, "Slot_24", "Pluggable slot", true, 1, Const.SensAlert.NOGO),
    SLOT_25              (25, "Slot_25", "Pluggable slot", true, 1, Const.SensAlert.NOGO),
    SLOT_26              (26, "Slot_26", "Pluggable slot", true, 1, Const.SensAlert.NOGO),
    SLOT_27              (27, "Slot_27", "Pluggable slot", true, 1, Const.SensAlert.NOGO),
    SLOT_28              (28, "Slot_28", "Pluggable slot", true, 1, Const.SensAlert.NOGO),
    SLOT_29              (29, "Slot_29", "Pluggable slot", true, 1, Const.SensAlert.NOGO),
    SLOT_30              (30, "Slot_30", "Pluggable slot", true, 1, Const.SensAlert.NOGO),
    SLOT_31              (31, "Slot_31", "Pluggable slot", true, 1, Const.SensAlert.NOGO)
     ;
     
    public static final String  GROUP_MNEMONIC = "SD";
    /**
     * Slot numbers here run from 0 to 31 and fill this limit exactly; checkSlotsEnumError below
     * receives it together with the constants.
     */
    public static final int  MAX_NUMBER_OF_SLOTS = 32;

    private final int  slotNumber;
    private final String  shortName;
    private final String  comment;
    private final boolean  pluggable;
    /**
     * Raw value, 0 or 1, that counts as healthy; the constructor rejects anything else.
     */
    private final int  normalState;
    /**
     * Alert reported by getGoState when the reading differs from normalState; WARN also makes
     * isGoStatus pass without looking at the reading.
     */
    private final Const.SensAlert  stateForAbnormal;


    /**
     * Enum constants are created before this block runs, so values() returns the complete table.
     * It is registered under "SD" with 0, matching getGroupType, and checked against the 32-slot
     * limit.
     */
    static
    {
        addGroupMnemonic(StaticDigitalSensors.values(), "SD", 0,1,1,
                         groupMnemonics, groupTypes);
        checkSlotsEnumError(StaticDigitalSensors.values(), MAX_NUMBER_OF_SLOTS);
    }


    private StaticDigitalSensors(int         slotNumber,
                                 String      shortName,
                                 String      comment,
                                 boolean     pluggable,
                                 int         normalState,
                                 Const.SensAlert  stateForAbnormal)
    {
        // A bad normalState throws during enum class initialization, which the JVM reports as
        // ExceptionInInitializerError, leaving the whole enum unusable.
        if (normalState != 0  &&  normalState != 1)
            throw new IllegalArgumentException("*normalState* should be 0 or 1");

        this.slotNumber = slotNumber;
        this.shortName = shortName;
        this.comment = comment;
        this.pluggable = pluggable;
        this.normalState = normalState;
        this.stateForAbnormal = stateForAbnormal;
    }

    public boolean isDynamic()  { return false; }
    public boolean isAnalog()  { return false; }

    public boolean isPluggable()  { return pluggable; }

    /**
     * toString is not overridden, so this returns the constant's name, e.g. "PWR_M15_V".
     */
    public String getMnemonic()  { return toString(); }  
    public int getSlotNumber()  { return slotNumber; }
    public String getShortName()  { return shortName; }
    /**
     * The ordinal equals slotNumber in this group because the constants are declared in slot order
     * 0 to 31.
     */
    public int getIndexInGroup()  { return ordinal(); }

    public int getNormalState()  { return normalState; }

    public String getComment()  { return comment; }


    /**
     * Reports whether a raw bit matches normalState. For PWR_PREAMP_V (normal 1), raw 1 gives
     * true; for PWR_M5_V (normal 0), raw 0 gives true and raw 1 gives false. Any value other than
     * 0 or 1 throws IllegalArgumentException, and every caller below inherits that check except
     * isGoStatus on WARN sensors.
     */
    private boolean getTrueState(int value)
    {
        if (value != 0  &&  value != 1)
            throw new IllegalArgumentException("state *value* should be 0 or 1");

        if (normalState == 1)
        {
            if (value == 1)
                return true;
            else
                return false;
        }
        else  // normalState == 0
        {
            if (value == 0)
                return true;
            else
                return false;
        } // else
    }  // getTrueState

    /**
     * Yields 1.0 when healthy and 0.0 otherwise, so the result is relative to normalState rather
     * than the raw bit: PWR_M5_V with raw 0 gives 1.0.
     */
    public double getPhysicalValue(int rawValue)
    {
        return (getTrueState(rawValue)? 1 : 0);
    }

    /**
     * WARN sensors return true before the raw value is examined. They therefore pass even for a
     * value such as 5, which throws for every NOGO sensor.
     */
    public boolean isGoStatus(int rawValue)
    {
        if (stateForAbnormal == Const.SensAlert.WARN)
            return true;

        return getTrueState(rawValue);
    }

    /**
     * Returns the text of Const.SensAlert.GO when healthy, otherwise that of stateForAbnormal;
     * PWR_P12_V with raw 0 thus reports its NOGO alert.
     */
    public String getGoState(int rawValue)
    {
        return (getTrueState(rawValue) ?  Const.SensAlert.GO  : stateForAbnormal)
                 .toString();
    }

    public String getGroupMnemonic()  { return GROUP_MNEMONIC; }
    /**
     * Fixed at 0, the same number this group passes to addGroupMnemonic.
     */
    public int getGroupType()  { return 0; }

    public boolean isMultiValueSensor()  { return false; }
} // StaticDigitalSensors


/**
 * "Static" analog sensors.
 */
public enum StaticAnalogSensors
 implements AnalogSensorDesc_Ix
{
    /**
     * Both temperature short names append the name of the U_degC unit to their fixed prefix.
     */
    AMP_TP        (0, "Lower chassis " + U_degC.get().getName(), "Temperature sensor in lower chassis", false, U_degC.get()),
    PWR_TP        (1, "Upper chassis " + U_degC.get().getName(), "Temperature sensor in upper chassis", false, U_degC.get()),
    /**
     * Slots 2, 3, 6 and 7 are pluggable placeholders measured in U_number.
     */
    SLOT_2        (2, "Slot_2", "Pluggable slot", true, U_number.get()),
    SLOT_3        (3, "Slot_3", "Pluggable slot", true, U_number.get()),
    TIM_DATACLK_FR(4, "UpConv data clock", "Upconverter Data I+Q Clock Frequency", false, U_kHz.get()),
    TIM_PARPORT_FR(5, "ParPort clock", "Parallel port timing clock", false, U_kHz.get()),
    SLOT_6        (6, "Slot_6", "Pluggable slot", true, U_number.get()),
    SLOT_7        (7, "Slot_7", "Pluggable slot", true, U_number.get())
     ;

    public static final String  GROUP_MNEMONIC = "SA";
    /**
     * The constants occupy slots 0 to 7 in ordinal order, so getIndexInGroup equals the slot
     * number for every sensor in this group.
     */
    public static final int  MAX_NUMBER_OF_SLOTS = 8;
    public static final int  BYTES_PER_SLOT = 2;

    private final int slotNumber;
    private final String shortName;
    private final String comment;
    private final boolean pluggable;
    private final Units units;
    /**
     * These range and special-value fields are fixed initializers, so every static analog sensor
     * shares them. The legal raw range is 0 to 1023, and -1 is the special value, reported with
     * the default alert and "Bad measurement".
     */
    private final int  minLegalValue = 0;
    private final int  maxLegalValue = 1023;
    private final int  specialValue = -1;
    private final Const.SensAlert  alertLevelForSpecVal = SensorConstantsBase.DEFAULT_ALERT_LEVEL_FOR_SPEC_VALUE;
    private final String commentForSpecVal = "Bad measurement";
    /**
     * Polynomial coefficients used by getPhysicalValue; the values 0, 1, 0 make it return the raw
     * value unchanged.
     */
    private final double coefficient0 = 0.0;
    private final double coefficient1 = 1.0;
    private final double coefficient2 = 0.0;


    static
    {
        // Registers "SA" with 4, matching getGroupType, and 2, equal to BYTES_PER_SLOT, then
        // checks the slots against the limit of 8.
        addGroupMnemonic(StaticAnalogSensors.values(), "SA", 4, 2, 1,
                         groupMnemonics, groupTypes);
        checkSlotsEnumError(StaticAnalogSensors.values(), MAX_NUMBER_OF_SLOTS);
    }

    private StaticAnalogSensors(int     slotNumber,
                                String  shortName,
                                String  comment,
                                boolean pluggable,
                                Units   units)
    {
        this.slotNumber = slotNumber;
        this.shortName = shortName;
        this.comment = comment;
        this.pluggable = pluggable;
        this.units = units;
    } 

    public boolean isDynamic()  { return false; }
    public boolean isAnalog()  { return true; }

    public boolean isPluggable()  { return pluggable; }

    public String getMnemonic()  { return toString(); }
    public int getSlotNumber()  { return slotNumber; }
    public String getShortName()  { return shortName; }
    public int getIndexInGroup()  { return ordinal(); }
    public String getComment()  { return comment; }
    public Units getUnits()  { return units; }
    public int getMinLegalValue()  { return minLegalValue; }
    public int getMaxLegalValue()  { return maxLegalValue; }
    public int getSpecialValue()  { return specialValue; }
    public Const.SensAlert  getAlertLevelOfSpecialValue()  { return alertLevelForSpecVal; }
    public String getCommentForSpecialValue()  { return commentForSpecVal; }

    /**
     * Computes c0 + c1*r + c2*r*r. Because coefficient2 is a double, the products are taken in
     * double arithmetic and cannot overflow int. With the current coefficients, raw 700 gives
     * 700.0.
     */
    public double getPhysicalValue(int rawValue)
    { return coefficient0 
             + coefficient1 * rawValue 
             + coefficient2 * rawValue * rawValue;
    }

    public String getGroupMnemonic()  { return GROUP_MNEMONIC; }
    public int getGroupType()  { return 4; }
} // StaticAnalogSensors


/**
 * Dynamic analog sensors.
 */
public enum DynamicAnalogSensors
 implements AnalogSensorDesc_Ix
{
    /**
     * Unlike the static groups, each dynamic constant supplies its own legal range, special value,
     * alert and comment through the constructor.
     */
    AMP_RF1_V    (0,  "Amp RF1 V",    "RF voltage amplitude at the output of amplifier 1",    false, U_V.get(),
                          0, 1023, -1, SensorConstantsBase.DEFAULT_ALERT_LEVEL_FOR_SPEC_VALUE, "Bad measurement"),
    AMP_RF2_V    (1,  "Amp RF2 V",    "RF voltage amplitude at the output of amplifier 2",    false, U_V.get(),
                          0, 1023, -1, SensorConstantsBase.DEFAULT_ALERT_LEVEL_FOR_SPEC_VALUE, "Bad measurement"),
    TX_OUT1_V    (2,  "Tx Out1 V",    "Output voltage at transmitter card, channel 1",        false, U_V.get(),
                          0, 1023, -1, SensorConstantsBase.DEFAULT_ALERT_LEVEL_FOR_SPEC_VALUE, "Bad measurement"),
    /**
     * TX_OUT1C_V shares slot 2 with TX_OUT1_V, so from here on ordinals run one ahead of slot
     * numbers: TX_OUT2_V has ordinal 4 but slot 3, and RX_MAX4 has ordinal 8 but slot 7.
     */
    TX_OUT1C_V   (2, "Tx Out1C V",    "Output voltage at transmitter card rev C and above, channel 1",
                                                                                          false, U_V.get(),
                          0, 1023, -1, SensorConstantsBase.DEFAULT_ALERT_LEVEL_FOR_SPEC_VALUE, "Bad measurement"),
    TX_OUT2_V    (3,  "Tx Out2 V",    "Output voltage at transmitter card, channel 2",        false, U_V.get(),
                          0, 1023, -1, SensorConstantsBase.DEFAULT_ALERT_LEVEL_FOR_SPEC_VALUE, "Bad measurement"),
    /**
     * The receiver maxima accept 0 to 46340 and use 65535, which lies outside that range, as their
     * special value instead of -1.
     */
    RX_MAX1      (4,  "Rx Max1",  "Maximum amplitude value in the receiver channel 1",    false, U_number.get(),
                          0, 46340, 65535, SensorConstantsBase.DEFAULT_ALERT_LEVEL_FOR_SPEC_VALUE, "Bad measurement"),
    RX_MAX2      (5,  "Rx Max2",  "Maximum amplitude value in the receiver channel 2",    false, U_number.get(),
                          0, 46340, 65535, SensorConstantsBase.DEFAULT_ALERT_LEVEL_FOR_SPEC_VALUE, "Bad measurement"),
    RX_MAX3      (6,  "Rx Max3",  "Maximum amplitude value in the receiver channel 3",    false, U_number.get(),
                          0, 46340, 65535, SensorConstantsBase.DEFAULT_ALERT_LEVEL_FOR_SPEC_VALUE, "Bad measurement"),
    RX_MAX4      (7,  "Rx Max4",  "Maximum amplitude value in the receiver channel 4",    false, U_number.get(),
                          0, 46340, 65535, SensorConstantsBase.DEFAULT_ALERT_LEVEL_FOR_SPEC_VALUE, "Bad measurement")
     ;

    public static final String  GROUP_MNEMONIC = "DA";
    /**
     * Slots 0 to 7 are used, but there are nine constants because slot 2 appears twice.
     */
    public static final int  MAX_NUMBER_OF_SLOTS = 8;
    public static final int  BYTES_PER_SLOT = 2;

    private final int slotNumber;
    private final String shortName;
    private final String comment;
    private final boolean pluggable;
    private final Units units;
    private final int  minLegalValue;
    private final int  maxLegalValue;
    private final int  specialValue;
    private final Const.SensAlert  alertLevelForSpecVal;
    private final String commentForSpecVal;
    private final double coefficient0 = 0.0;
    private final double coefficient1 = 1.0;
    private final double coefficient2 = 0.0;


    static
    {
        // Registers "DA" with 5, matching getGroupType, and 2, equal to BYTES_PER_SLOT. The last
        // number is the length of SensorConstantsBase.NAMES_OF_ANALOG_CASES, in the position where
        // the static groups pass 1.
        addGroupMnemonic(DynamicAnalogSensors.values(), "DA", 5, 2, SensorConstantsBase.NAMES_OF_ANALOG_CASES.length,
                         groupMnemonics, groupTypes);
    }

    private DynamicAnalogSensors(int     slotNumber,
                                 String  shortName,
                                 String  comment,
                                 boolean pluggable,
                                 Units   units,
                                 int     minLegalValue,
                                 int     maxLegalValue,
                                 int     specialValue,
                                 Const.SensAlert  alertLevelForSpecVal,
                                 String  commentForSpecVal)
    {
        this.slotNumber = slotNumber;
        this.shortName = shortName;
        this.comment = comment;
        this.pluggable = pluggable;
        this.units = units;
        this.minLegalValue = minLegalValue;
        this.maxLegalValue = maxLegalValue;
        this.specialValue = specialValue;
        this.alertLevelForSpecVal = alertLevelForSpecVal;
        this.commentForSpecVal = commentForSpecVal;
    }

    public boolean isDynamic()  { return true; }
    public boolean isAnalog()  { return true; }

    public boolean isPluggable()  { return pluggable; }

    public String getMnemonic()  { return toString(); }
    public int getSlotNumber()  { return slotNumber; }
    public String getShortName()  { return shortName; }
    public int getIndexInGroup()  { return ordinal(); }
    public String getComment()  { return comment; }
    public Units getUnits()  { return units; }
    public int getMinLegalValue()  { return minLegalValue; }
    public int getMaxLegalValue()  { return maxLegalValue; }
    public int getSpecialValue()  { return specialValue; }
    public Const.SensAlert  getAlertLevelOfSpecialValue()  { return alertLevelForSpecVal; }
    public String getCommentForSpecialValue()  { return commentForSpecVal; }

    /**
     * Same identity polynomial as the static analog group, evaluated in double arithmetic: raw
     * 46340 gives 46340.0.
     */
    public double getPhysicalValue(int rawValue)
    {  
        return coefficient0 
             + coefficient1 * rawValue 
             + coefficient2 * rawValue * rawValue;
    }

    public String getGroupMnemonic()  { return GROUP_MNEMONIC; }
    public int getGroupType()  { return 5; }


    /**
     * Scans in declaration order and returns the first constant whose slot matches. So
     * getDescBySlot(2) yields TX_OUT1_V, never TX_OUT1C_V, and getDescBySlot(3) yields TX_OUT2_V
     * although its ordinal is 4. A slot with no constant, such as 8 or -1, throws
     * RuntimeException.
     */
    public static DynamicAnalogSensors getDescBySlot(int slot)
    {
        DynamicAnalogSensors[]  values = values();
        for (int i = 0; i < values.length; i++)
            if (values[i].getSlotNumber() == slot)
                return values[i];

        throw  new RuntimeException("illegal slot number, " + slot);
    }
} // DynamicAnalogSensors

} // class HkEnumsDPS
