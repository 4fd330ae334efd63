/*
 * Decodes, validates and displays DESC error reply packets, and builds them from a housekeeping
 * header plus an error message. A static table maps each numeric error ID to a C-style text
 * template; a sorted copy of the IDs together with an index array lets a binary search find the
 * matching template row. check() extracts the header and error message, verifies the real length,
 * finds the template and compares its placeholder count with the number of info items. process()
 * and the text getters depend on the errorMessageIndex, infoItems and numberOfPlaceHolders values
 * that check() sets, so check() has to run first. Error packets never produce a reply packet of
 * their own.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.ErrorMes;
import BRIRIRIX.Data.HKHeader;

import General.CStyleFormat;
import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.Sort;
import General.Util;

import IxreDor.Data.FD_OpState;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.IxreDor_Util;

import java.util.Arrays;

/**
 * Reply error packet. The packet contains information items and the
 * corresponding numeric error code specifying the error condition.
 */
public class PayloadErr extends PayloadBRIRIRIX {

    public static final String NAME = "ERR";// Packet name

    public static final int TYPE = 0x03;     // Packet type
                                                // Minimal length of the data field
    public static final int MIN_LENGTH = HKHeader.getMinLength() + ErrorMes.getMinLength();
    /**
     * Both limits are sums of the header and error message limits, so the base check() rejects
     * only sizes that neither part could reach.
     */
    public static final int MAX_LENGTH = HKHeader.getMaxLength() + ErrorMes.getMaxLength();

    /**
     * Error payload can contain unknown Error Code
     */
    private static final int ERR_ILLEGAL_ERR_ID = ERR_MES.length;

    /**
     * Error payload has fewer information items than the text template needs
     */
    private static final int ERR_TOO_FEW_ITEMS = ERR_MES.length + 1;

    /**
     * Error payload has more information items than the text template needs
     */
    private static final int ERR_TOO_MANY_ITEMS = ERR_MES.length + 2;

    /**
     * Additional error modes for this type of packet.
     */
    private static final String[] MY_ERR_MES = {
        "Illegal error ident",
        "Too few items",
        "Too many items"
    };

    /**
     * Cannot execute command, command queue is full
     */
    private static final int CMD_QUEUE_FULL = 0x000E;

    /**
     * Unstable clock, cannot set time
     */
    private static final int UNSTABLE_CLOCK = 0x0011;

    /**
     * Program stopped due to data timeout
     */
    private static final int DATA_TIMEOUT = 0x0013;

    /**
     * Current program terminated due to communication error
     */
    private static final int PROG_TERM_DUE_COMM_ERR = 0x0014;

    /**
     * Each row holds a four-digit hex error ID and its C-style template. The number of %d, %u, %x
     * and %X placeholders must match the info item count, otherwise check() reports too few or too
     * many items.
     */
    private static final String[][] DESC_ERRORS = {
        {"0000", "Command 0x%02X returns error %u"},
        {"0001", "Command stream out of sync, skipped %u bytes to next sync pattern"},
        {"0002", "Bad checksum in packet 0x%02X"},
        {"0003", "Command packet is %u byte long, too large for packet pool"},
        {"0004", "Unknown Command 0x%02X"},
        {"0005", "Wrong packet length of %u bytes for command 0x%02X"},
        {"0006", "Not in Standby state for upload command 0x%02X to proceed"},
        {"0007", "Upload packet 0x%02X with grouping flag 0x%02X and sequence count %u is out of sequence"},
        {"0008", "Incomplete upload sequence of %u packets is descarded"},
        {"0009", "Upload data not available to execute command 0x%02X"},
        {"000A", "System in Standby state, cannot run command 0x%02X"},
        {"000B", "System in Standby state, cannot start schedule %u at SST %4d.%02d.%02d %02d:%02d:%02d.%03d"},
        {"000C", "Command 0x%02X: bad EEPROM bank number %u"},
        {getAsHexStr(CMD_QUEUE_FULL), "Cannot execute command 0x%02X, command queue is full"},
        {getAsHexStr(UNSTABLE_CLOCK), "Unstable clock, time drift is %d sec"}, // 0011
        {"0012", "Bad timing while running program %u, processed %u looks"},
        {getAsHexStr(DATA_TIMEOUT), "Program %d stopped due to data timeout, number of data interrupts %d"},
        {getAsHexStr(PROG_TERM_DUE_COMM_ERR), "Current program terminated due to communication error"},
        {"2100", "Reserved error condition 0x%04X in PROG_UPLOAD command"},
        {"2101", "Bad program number %u in PROG_UPLOAD command"},
        {"2200", "Reserved error condition 0x%04X in SCHD_UPLOAD command"},
        {"2201", "Bad schedule number %u in SCHD_UPLOAD command"},
        {"2202", "Bad program number %u in schedule %u definition"},
        {"3100", "Reserved error condition 0x%04X in ADD_SST command"},
        {"3101", "Cannot add schedule %u to SST queue: Start time %4d.%02d.%02d %02d:%02d:%02d.%03d is expired"},
        {"3102", "Cannot add start of schedule %u at %4d.%02d.%02d %02d:%02d:%02d.%03d: SST queue is full"},
        {"3700", "Reserved error condition 0x%04X in SCHD_RUN command"},
        {"3701", "Schedule %u is empty, cannot SCHD_RUN"},
        {"3A00", "Reserved error condition 0x%04X in PROG_RUN command"},
        {"3A01", "Program %u is empty, cannot PROG_RUN"},
        {"8401", "Nothing to run in Scheduled Operations state: SST queue is empty"}
    };
    //
    // Array of indexes for quick access DESC text for the error code
    //
    private static final int[] messageIDs = new int[DESC_ERRORS.length];
    /**
     * Maps a position in the sorted messageIDs back to the DESC_ERRORS row that has that ID.
     */
    private static int[] order;

    static {
        // Parses the hex ID column into integers, so 0x0011 becomes 17.
        for (int i = 0; i < DESC_ERRORS.length; i++) {
            messageIDs[i] = FC.hexStr2Int(DESC_ERRORS[i][0]);
        }
        // Making the array of indexes so the binarySearch gives correct index of an element
        Sort sort = new Sort(messageIDs);
        // Binary search and the duplicate check below both rely on messageIDs being in sorted
        // order after this step, with order recording each entry's original row.
        order = sort.templateOrder;
        // Checking for possible repetitions of the Error Message Idents
        for (int i = 1; i < messageIDs.length; i++) {
            // Any duplicated ID throws during class initialisation, so the class cannot be loaded
            // at all until the table is fixed.
            if (messageIDs[i] == messageIDs[i - 1]) {
                throw new RuntimeException("Duplication of Error Message Idents, "
                        + messageIDs[i]);
            }
        }
    }

    private HKHeader hk;
    private ErrorMes errorMes;

    /**
     * Row in DESC_ERRORS for the current error ID; it stays -1 until check() finds one.
     */
    private int errorMessageIndex = -1;

    /**
     * Info items copied from the error message by check(); they are formatted into the template.
     */
    private int[] infoItems;
    /**
     * Number of placeholders in the template, as counted by check(). It is shown in the
     * too-few/too-many error text.
     */
    private int numberOfPlaceHolders;
    private CStyleFormat cFormat = new CStyleFormat();

    /**
     * Serialises the header and the error message into one array, then decodes it through the
     * byte-array constructor.
     */
    public PayloadErr(HKHeader hk, ErrorMes errorMes, String packetName) {
        this(buildPayloadArray(hk, errorMes));
    }

    public PayloadErr(byte[] data) {
        this(data, data.length);
    }

    /**
     * Creates an empty header and error message that check() fills from the packet bytes.
     */
    public PayloadErr(byte[] data, int length) {
        super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
        hk = new HKHeader();
        errorMes = new ErrorMes();
    }

    /**
     * The header bytes come first and the error message follows straight after them; this matches
     * the offset hk.getWholeBytesLength() that check() uses when extracting.
     */
    private static byte[] buildPayloadArray(HKHeader hk, ErrorMes errorMes) {
        try {
            byte[] tmp1 = hk.getBytes();
            byte[] tmp2 = errorMes.getBytes();
            byte[] array = new byte[tmp1.length + tmp2.length];
            System.arraycopy(tmp1, 0, array, 0, tmp1.length);
            System.arraycopy(tmp2, 0, array, tmp1.length, tmp2.length);
            return array;
        } catch (IllegalDataFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Error packets are only checked and processed; nothing is posted into the
     * queue.
     */
    public void handle(MSQueue queue) {
        // Overrides the base handle() without posting anything, so an error packet never triggers
        // an acknowledgement or another error packet.
        check();
        process();
    }

    public int check() {
        if ((error = super.check()) != 0) {
            return error;
        }
        String errMsg1 = null;
        String errMsg2 = null;
        // The error message is read starting just after the header, at an offset that depends on
        // the header's decoded length.
        try {
            errMsg1 = hk.extract(data);
            errMsg2 = errorMes.extract(data, hk.getWholeBytesLength());
        } catch (IllegalDataFieldException e) {
            error = 3;
            // A field exception is rethrown unless debug mode is on; in debug mode it is printed,
            // and error 3 stays set.
            if (!DebugParam.debug) {
                throw new RuntimeException(e);
            }
            Util.printThreadStackTrace(e);
        }
        //
        // verify the real length
        //
        if (error == 0) {
            // When both parts return messages, they are joined with a line break so both field
            // problems are reported.
            if (errMsg1 != null || errMsg2 != null) {
                error = 3;
                if (errMsg1 != null) {
                    errMsg = errMsg1;
                }
                if (errMsg2 != null) {
                    if (errMsg == null) {
                        errMsg = errMsg2;
                    } else {
                        errMsg += "\n" + errMsg2;
                    }
                }
            } else {
                // Each part's length is rounded up to whole bytes and the two are summed; the sum
                // must equal the received length exactly, otherwise error 2 is set.
                if (hk.getRoundUpBytesLength() + errorMes.getRoundUpBytesLength() != length) {
                    error = 2;
                }
            }
        }
        // Template lookup only runs on a decoded packet, because it needs the error ID and the
        // info items.
        if (error == 0) {
            errorMessageIndex = getErrorMessageIndex();
            if (errorMessageIndex < 0) {
                error = ERR_ILLEGAL_ERR_ID;
            } else {
                infoItems = getInfoItems();
                // For example, ID 0x0005 uses "Wrong packet length of %u bytes for command
                // 0x%02X". That gives two placeholders, so exactly two info items are required.
                numberOfPlaceHolders = CStyleFormat.getInfoPlaceHoldersPositions(DESC_ERRORS[errorMessageIndex][1], "dxXu").length;
                if (infoItems.length < numberOfPlaceHolders) {
                    error = ERR_TOO_FEW_ITEMS;
                } else if (infoItems.length > numberOfPlaceHolders) {
                    error = ERR_TOO_MANY_ITEMS;
                }
            }
        }
        return error;
    }

    /**
     * Valid only after check(): it uses errorMessageIndex and infoItems for the reply text.
     */
    public void process() {
        if (error == 0) {
            // Only incoming packets update the housekeeping parameters and the error packet
            // counter.
            if (!out) {
                cp.setHKParams(new HKHeaderInfo(this.hk,
                        "0x" + FC.int2HexStr(PayloadErr.TYPE, 2) + ", " + NAME,
                        getErrorIDHex() + ", " + getReplyErrorText(), true), false);
                cp.incErrPacketCounter();
            }
            // For outgoing packets the info items are listed raw; incoming packets get the
            // formatted template text instead.
            if (out) {
                Util.showError(getInfoStart() + PayloadErr.NAME + getInfoPreposition()
                        + "\n" + "Error ID " + getErrorIDHex() + ": " + getInfoString());
            } else {
                // The header details are shown only at verbose level 4 or higher; the formatted
                // error text is always shown.
                if (DebugParam.verboseLevel >= 4) {
                    Util.showError(getInfoStart() + NAME + " packet"
                            + "\n" + "Message ID " + getErrorIDHex()
                            + ", Time " + hk.getTime().toTimestamp()
                            + ", DESC " + hk.getESCVer()
                            + ", State " + getOpStateName() + "\n"
                            + " TopSchedule " + hk.getTopSched()
                            + ((hk.getTopSched() > 0) ? ", " + hk.getTopSSTTime().toTimestamp() : "")
                    );
                }
                Util.showError(getReplyErrorText());
            }
        } else {
            showError();
        }
    }

    /**
     * Returns a negative value when the ID is not in the table; check() turns this into
     * ERR_ILLEGAL_ERR_ID.
     */
    private int getErrorMessageIndex() {
        // A hit gives a position in the sorted messageIDs, which order converts to a DESC_ERRORS
        // row.
        int index = Arrays.binarySearch(messageIDs, getErrorID());
        if (index >= 0) {
            index = order[index];
        }
        return index;
    }

    /**
     * Build the text for the error packet by filling the C style text template
     * of the error ID with the information items. If formatting fails, the
     * template itself is returned.
     */
    private String getReplyErrorText() {

        String text;
        // Reading infoItems[0] here is within range, because the UNSTABLE_CLOCK template has one
        // placeholder and check() requires exactly one item for it.
        if (getErrorID() == UNSTABLE_CLOCK && infoItems[0] == 0) {
            // special case: DESC in stand by and cannot set time
            text = "Can not set time, check transmitter card";
        } else {
            // The template is adjusted to the info items before the items are filled into it by
            // encode().
            String format = IxreDor_Util.adjustFormattedText(DESC_ERRORS[errorMessageIndex][1], infoItems);
            text = cFormat.encode(format, infoItems);
            // A null result from encode() means formatting failed; the failure is reported and the
            // raw template is used as the text.
            if (text == null) {
                Util.showError("PayloadErr.getReplyErrorText: error ID# "
                        + getErrorIDHex() + "\n" + cFormat.getLastError());
                text = DESC_ERRORS[errorMessageIndex][1];
            }
        }

        return text;
    }

    public int getErrorID() {
        return errorMes.getErrorID();
    }

    private String getErrorIDHex() {
        return "0x" + getAsHexStr(getErrorID());
    }

    private static String getAsHexStr(int number) {
        return FC.int2HexStr(number, 4);
    }

    public int getNumberOfInfoItems() {
        return errorMes.getNumberOfInfoItems();
    }

    public int getInfoItem(int index) {
        return errorMes.getInfoItem(index);
    }

    public int[] getInfoItems() {
        return errorMes.getInfoItems();
    }

    /**
     * For items {5, 7} this yields "info1=5, info2=7"; with no items it yields an empty string.
     */
    private String getInfoString() {
        String infoStr = "";
        int[] infoArray = getInfoItems();
        for (int i = 0; i < infoArray.length; i++) {
            if (i > 0) {
                infoStr += ", ";
            }
            infoStr += "info" + (i + 1) + "=" + infoArray[i];
        }
        return infoStr;
    }

    private String getOpStateName() {
        return FD_OpState.getOpStateNameByCode(hk.getOpState());
    }

    /**
     * Return Error Text for the Error code.
     *
     * @return Error text as a String.
     */
    public String getErrText() {
        // The base text comes first; for the three error codes specific to this class it is
        // extended with the ID and header context.
        String msg = getErrText(MY_ERR_MES);
        if (error == ERR_ILLEGAL_ERR_ID) {
            msg = getInfoStart() + NAME + " packet: " + msg + ", " + getErrorIDHex();
        } else if (error == ERR_TOO_FEW_ITEMS || error == ERR_TOO_MANY_ITEMS) {
            msg = getInfoStart() + NAME + " packet"
                    + "\n" + "Message ID " + getErrorIDHex()
                    + ", Time " + hk.getTime().toTimestamp()
                    + ", DESC " + hk.getESCVer()
                    + ", State " + getOpStateName() + "\n"
                    + " TopSchedule " + hk.getTopSched()
                    + ((hk.getTopSched() > 0) ? ", " + hk.getTopSSTTime().toTimestamp() : "")
                    + "\n"
                    + msg
                    + ", " + infoItems.length + getListOfItems()
                    + ", should be " + numberOfPlaceHolders
                    + "\n" + "Text template is:" + "\n" + DESC_ERRORS[errorMessageIndex][1];
        }
        return msg;
    }

    /**
     * For items {5, 7} this returns " (5, 7)"; with no items it returns an empty string, so
     * nothing follows the count.
     */
    private String getListOfItems() {
        if (infoItems.length == 0) {
            return "";
        }
        String list = " (";
        for (int i = 0; i < infoItems.length; i++) {
            if (i > 0) {
                list += ", " + infoItems[i];
            } else {
                list += infoItems[i];
            }
        }
        list += ")";
        return list;
    }
}
