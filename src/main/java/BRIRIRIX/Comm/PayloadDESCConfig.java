/*
 * Decodes and displays the DESC configuration packet, and stores the decoded configuration in the
 * control parameters. check() first applies the generic length test, then fills the config field
 * from the packet bytes. process() runs after check() and relies on its error code and the filled
 * config. When formatting the summary, each card is reported as present with its version name,
 * present with an unknown model, or absent.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.HkData.DESCConfig;
import BRIRIRIX.Data.HkData.DESCConfigConst;

import General.DebugParam;
import General.IllegalDataFieldException;
import General.Util;

/**
 * DESC configuration packet. Complete DESC configuration is included into this
 * packet.
 */
public class PayloadDESCConfig extends PayloadBRIRIRIX {

    public static final String NAME = "DESC_CONF";// Packet name

    public static final int TYPE = 0x07;     // packet type, should be 0x07

    /**
     * The minimum and maximum length are both this value, so check() accepts only packets of
     * exactly this length.
     */
    public static final int LENGTH = DESCConfig.getMinLength();

    /**
     * There are no additional error modes for this type of packet.
     */
    private static final String[] MY_ERR_MES = {};

    /**
     * Filled by check() through extract(), so any getter used in process() or getConfigAsString()
     * is only meaningful after a successful check().
     */
    private DESCConfig config = new DESCConfig();

    public PayloadDESCConfig(DESCConfig config) {
        this(buildPayload(config));
    }

    public PayloadDESCConfig(byte[] data) {
        this(data, data.length);
    }

    /**
     * Passes LENGTH as both the lower and upper bound.
     */
    public PayloadDESCConfig(byte[] data, int length) {
        super(NAME, LENGTH, LENGTH, TYPE, data, length);
    }

    private static byte[] buildPayload(DESCConfig config) {
        try {
            return config.getBytes();
        } catch (IllegalDataFieldException e) {
            System.out.println(e.toString());
            return null;
        }
    }

    /**
     * Error 2 comes from a length mismatch in the base check; error 3 comes from a field decoding
     * failure or a non-null message from extract().
     */
    public int check() {
        // checking the generic error types
        if ((error = super.check()) != 0) {
            return error;
        }
        // extract() decodes the configuration from offset 0 and returns a description of a bad
        // field, or null when all fields are valid.
        try {
            errMsg = config.extract(data, 0);
        } catch (IllegalDataFieldException e) {
            error = 3;
            // A field error is reported as error 3; in debug mode the stack trace is printed too.
            if (DebugParam.debug) {
                Util.printThreadStackTrace(e);
            }
        }
        // A non-null errMsg is kept, so the base getErrText() shows this exact text for error 3
        // instead of the generic message.
        if (errMsg != null) {
            error = 3;
        }
        return error;
    }

    /**
     * Must follow check(), because it reads the error code and the config that check() filled in.
     */
    public void process() {
        if (error == 0) {
            // Only incoming packets update the stored ESC configuration; outgoing packets are only
            // displayed.
            if (!out) {
                cp.setESCConfiguration(config);
            }
            Util.showMsg(getInfoStart() + NAME + " packet: " + getConfigAsString());
        } else {
            Util.showError(getInfoStart() + NAME + " packet with error:\n" + getErrText());
        }

    }

    /**
     * The commented numbers give each card's position in the summary; the line break after the
     * receiver splits the output over two lines.
     */
    public String getConfigAsString() {
        return
                "DESC v." + config.getESCVersion() + ((config.isDESCwithDMA()) ? " with DMA" : " without DMA") + ", "
                + // 0
                getInfo(DESCConfigConst.PREPROCESSOR.mnem) + ", "
                + // 1
                getInfo(DESCConfigConst.TRANSMITTER.mnem) + ", "
                + // 2
                getInfo(DESCConfigConst.RECEIVER.mnem) + ",\n"
                + // 3
                getInfo(DESCConfigConst.BIT.mnem) + ", "
                + // 4
                getInfo(DESCConfigConst.TRACKER1.mnem) + ", "
                + // 5
                getInfo(DESCConfigConst.TRACKER2.mnem) + ", "
                + // 6
                getInfo(DESCConfigConst.TRACKER3.mnem) + ", "
                + // 7
                getInfo(DESCConfigConst.TRACKER4.mnem) + ", "
                + // 8
                getInfo(DESCConfigConst.ANTENNA_SWITCH.mnem)
                ;
    }

    /**
     * Returns "MNEM name" when the card is present and its version name is known, "unknown model"
     * when it is present but has no name, and "MNEM absent" otherwise.
     */
    private String getInfo(String cardMnem) {
        boolean  isPresent = config.isCardPresent(cardMnem);
        if ( isPresent ) {
          String descName = config.getCardVerName(cardMnem);
          return ( descName != null ) ? cardMnem + " " + descName: "unknown model";
        }
        return cardMnem + " absent";
    }
 

    @Override
    public String getErrText() {
        return getErrText(MY_ERR_MES);
    }
}
