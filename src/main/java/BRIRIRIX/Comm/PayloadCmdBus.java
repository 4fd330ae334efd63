package BRIRIRIX.Comm;

import General.Util;

import IxreDor.Const;
import IxreDor.Data.PayloadCmdBusBuilder;

import java.io.IOException;

/**
 * Command packet carrying a bus operation code in byte 0 followed by address/data pairs; the
 * constructors reject any operation code other than 0 or 1.
 */
public class PayloadCmdBus extends PayloadBRIRIRIX {

    public static final String NAME = "CMD_BUS";          // Packet name

    public static final int TYPE = 0x30;      // Packet type, should be 0x30

    // Bus Operation data length.
                                                        // Bytes required for bus address field
    private static final int BYTES_PER_BUS_ADDRESS = Const.getBytesPerBusAddress();
                                                        // Bytes required for data to write through the bus or to place read data
    private static final int BYTES_PER_BUS_DATA = Const.getBytesPerBusData();

                                                        // Bus Address, data pair
    private static final int BYTES_PER_BUS_PAIR = BYTES_PER_BUS_ADDRESS + BYTES_PER_BUS_DATA;

    private static final int HEADER_LENGTH = 1;         // Length of the Header field
                                                               // Minimal Length is the header plus one pair of Address/Data
    public static final int MIN_LENGTH = HEADER_LENGTH + BYTES_PER_BUS_PAIR;
    /**
     * -1 means no upper bound; PayloadBRIRIRIX.check() then tests only the minimum length.
     */
    public static final int MAX_LENGTH = -1;                   // Maximum Length

    /**
     * Illegal operation, should be either 0 for WRITE command or 1 for READ command
     */
    public static final int ERR_ILLEGAL_OPERATION = 4;

    private static final String[] MY_ERR_MES = {
        "Illegal operation, should be 0 for WRITE and 1 for READ"
    };

    /**
     * The 8 here is not derived from MY_ERR_MES, which holds only one message.
     */
    public static final int MY_NUMBER_OF_ERRORS = 8;

    private String fileName;

    /**
     * fileName is stored only after the delegated constructor has validated the bytes, so a bad
     * operation code throws before any field is set.
     */
    public PayloadCmdBus(int operation, String fileName) throws IOException {
        // Package parameters to byte array
        this(toByteArray(operation, fileName));    // Invoke another constructor of this class
        this.fileName = fileName;
    }

    public PayloadCmdBus(byte[] data) {
        this(data, data.length);
    }

    /**
     * Construction checks only the operation code; the length limits are tested later by check().
     */
    public PayloadCmdBus(byte[] data, int length) {
        super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
        // Checking for validity
        int err = checkOperationCode();
        if (err != 0) {
            throw new IllegalArgumentException("Illegal operation: " + getOperationCode());
        }
    }

    /**
     * Returns the operation code byte followed by the builder's bytes, so a builder result of n
     * bytes gives n + 1 bytes; for example, 12 builder bytes give a 13-byte array.
     */
    public static byte[] toByteArray(int operationCode, String fileName) throws IOException {
        int err;
        if ((err = checkOperationCode(operationCode))
                != 0) {
            throw new IllegalArgumentException(getErrText(err));
        }
        // Construct the Payload byte array (that starts with code of bus operation)
        byte[] commandData = PayloadCmdBusBuilder.toByteArray(operationCode, fileName);
        byte[] data = new byte[1 + commandData.length];

        // A code that passed the check is 0 or 1, so the narrowing cast keeps its value.
        data[0] = (byte) operationCode;

        // Command array contains data of bus operation command
        System.arraycopy(commandData, 0, data, 1, commandData.length);

        return data;
    }

    public int check() {
        return super.check();
    }

    public void process() {
        // Passes length - 1 because the one-byte header does not count toward the pairs.
        int numberOfPairs = PayloadCmdBusBuilder.getNumberOfPairs(length - 1);
        if (error == 0) {
            Util.showMsg(getInfoStart() + NAME + " packet: "
                    + "Operation " + getOperationName() + ", command's count = " + numberOfPairs
                    + ((fileName != null) ? "\nfile: " + fileName : ""));
        } else {
            showError();
        }
    }

    /**
     * Return 1 byte Bus Operation code.
     */
    public int getOperationCode() {
        // The mask reads the byte as unsigned, so the result is 0 to 255 and never negative.
        return data[0] & 0xFF;
    }

    /**
     * Return String with Bus Operation name.
     *
     * @return Bus Operation name.
     */
    public String getOperationName() {
        int operationCode = getOperationCode();
        // Indexes the name table only after the check, so a code outside 0 and 1 yields "UNKNOWN"
        // instead of an index error.
        return checkOperationCode(operationCode) == 0 ? Const.BUS_OPERATION_NAMES[operationCode] : "UNKNOWN";
    }

    /**
     * Perform Operation Code check and return Error Code.
     */
    public int checkOperationCode() {
        return checkOperationCode(getOperationCode());
    }

    public static int checkOperationCode(int operationCode) {
        if (operationCode != 1
                && operationCode != 0) {
            return ERR_ILLEGAL_OPERATION;
        }
        return 0;
    }

    @Override
    public String getErrText() {
        return getErrText(MY_ERR_MES);
    }

    public static String getErrText(int err) {
        return getErrText(err, MY_ERR_MES);
    }

}
