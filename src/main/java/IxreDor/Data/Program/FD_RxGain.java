/*
 * Describes a 7-bit unsigned receiver gain code field whose codes 0 to N-1 each lower the gain by
 * a fixed dB increment from the zero-code gain. Class loading reads the gain constants from Const
 * and builds the codes. It then builds display names from the receiver card's non-programmable
 * gain and creates the shared desc. Static helpers convert a code to gain or attenuation in dB.
 */
package IxreDor.Data.Program;

import General.ESCConfigConst;
import General.Quantities.U_code;

import IxreDor.Const;
import IxreDor.Control.GainHelper;
import IxreDor.Data.FieldDesc;
import IxreDor.constants.InternalType;

public final class FD_RxGain extends FieldDesc
{
    public static final String NAME = "Rx Gain";

    public static final int NUMBER_OF_RECEIVER_GAIN_CODES = Const. getNumberOfReceiverGainCodes();
    public static final int ZERO_CODE_RECEIVER_GAIN_DB    = Const. getZeroCodeReceiverGain_dB();
    public static final int INCREMENT_RECEIVER_GAIN_DB    = Const. getIncrementReceiverGain_dB();

    public static final String MNEMONIC      = "RX_A";
    public static final int    LENGTH_IN_BITS= 7;
    /**
     * For example, with 10 gain codes the text states the range "0 - 9".
     */
    public static final String DESCRIPTION   =
        "Rx gain:\n  0 - " + (NUMBER_OF_RECEIVER_GAIN_CODES - 1) + ", " +
        "in " + INCREMENT_RECEIVER_GAIN_DB + "dB units, " +
        "starting from maximum gain, " + ZERO_CODE_RECEIVER_GAIN_DB + "dB";

    public static final int[] codes;
    /**
     * Display names, one per code, built in the static block.
     */
    private static String[] attenNames;

    static
    {
        // Codes must fit in LENGTH_IN_BITS bits, so a count of 1 << 7 = 128 or more stops class
        // loading with an exception.
        if (NUMBER_OF_RECEIVER_GAIN_CODES >= (1 << (LENGTH_IN_BITS)))
        {
            throw new RuntimeException("");
        }

        codes = new int[NUMBER_OF_RECEIVER_GAIN_CODES];

        for (int i = 0; i < NUMBER_OF_RECEIVER_GAIN_CODES; i++)
        {
            codes[i] = i;
        }

        // Without a receiver card, class loading fails and FD_RxGain cannot be used.
        ESCConfigConst.Card receiver = Const. getCP(). getReceiverCard();

        if (receiver == null)
        {
            throw new RuntimeException("illegal call");
        }

        int cardVersion            = receiver. getVersion();
        // The gain of the card's non-programmable part for its version; it is passed on only to
        // build the display names.
        int nonProgGain_dB         = receiver. getNonProgrammablePartGain_dB(cardVersion);

        attenNames = createAttenNames(nonProgGain_dB);
    }
    
    /**
     * Declared after the static block, so codes and attenNames are ready when the constructor
     * runs.
     */
    public static final FD_RxGain desc = new FD_RxGain();

    private FD_RxGain()
    {
        super(NAME, U_code. get(), InternalType. I_TYPE_UINT, 0, LENGTH_IN_BITS,
              MNEMONIC, false, DESCRIPTION);
        setCodesNames(codes, attenNames);
        checkInit();
    }
    /**
     * return the gain in dB
     * @param code can receive values in the range 0 to {@link Const#getNumberOfReceiverGainCodes()} - 1
     * @param withoutNonProgrammablePart if true, the non-programmable part of the receiver gain is not added
     */
    public static int getGain_dB(int code, boolean withoutNonProgrammablePart)
    {
        ESCConfigConst.Card receiver = Const. getCP(). getReceiverCard();

        if (receiver == null)
        {
            throw new RuntimeException("illegal call");
        }

        // The gain falls linearly with the code. For a zero-code gain of 60 dB and a 2 dB
        // increment, code 5 gives 60 - 10 = 50 dB. The code is not range-checked here.
        int gain_dB = ZERO_CODE_RECEIVER_GAIN_DB - code * INCREMENT_RECEIVER_GAIN_DB;

        if (withoutNonProgrammablePart == false)
        {
            // The card's fixed part is read again on each call, using the card's current version.
            gain_dB += receiver. getNonProgrammablePartGain_dB(receiver. getVersion());
        }

        return gain_dB;
    }

    /**
     * return the attenuation in dB relative to the maximum gain
     * @param code can receive values in the range 0 to {@link Const#getNumberOfReceiverGainCodes()} - 1
     */
    public static int getAtten_dB(int code)
    {
        // The attenuation grows by one increment per code. Code 0 gives 0 dB, which is the maximum
        // gain.
        return code * INCREMENT_RECEIVER_GAIN_DB;
    }
    /**
     * Sets each code's attenuation to i times the increment and lets GainHelper format the names
     * using the non-programmable gain. It reads codes, so it must run after codes is filled.
     */
    private static String[] createAttenNames(int nonProgGain_dB)
    {
        int[] atten_val_dB = new int[codes.length];

        for (int i = 0; i < codes.length; i++)
        {
            atten_val_dB[i] = i * INCREMENT_RECEIVER_GAIN_DB;
        }

        return GainHelper. getNames(new String[codes.length], atten_val_dB, false, nonProgGain_dB);
    }
}
