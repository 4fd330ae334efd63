/*
 * Fixed field structure for a measurement's general header, holding length, completeness, a
 * truncated flag and a gap count, each addressed by a mnemonic key. It can be parsed from bytes at
 * an offset, built from values, or created empty. Building from values runs a consistency check
 * that throws IllegalArgumentException when it fails. A shared static instance supplies the
 * minimum and maximum encoded lengths.
 */
package IxreDor.Data.ScData;

import General.IllegalDataFieldException;

import IxreDor.Data.FieldStruct;

public class MeasGenHeader extends FieldStruct {

    public static final String MNEMONIC = "MEAS_GEN_HDR";
    public static final String NAME = "General Header of Measurement";
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];
    /**
     * Used by getMinLength and getMaxLength, so those lengths can be had without a caller-supplied
     * instance.
     */
    private static MeasGenHeader mgh = new MeasGenHeader();
    //
    public MeasGenHeader(byte[] data) throws IllegalDataFieldException {
        this(data, 0);
    }
    //
    public MeasGenHeader(byte[] data, int offset) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields();
        extract(data, offset);
        calcOffset();
    }
    //
    public MeasGenHeader(long length, int completeness, boolean truncated, int numberOfGaps) {
        super(MNEMONIC, NAME);
        setFields();
        putMeasLength(length);
        putMeasCompleteness(completeness);
        putMeasTruncated(truncated);
        putMeasNumberOfGaps(numberOfGaps);
        String errMsg = check();
        if (errMsg != null) {
            throw new IllegalArgumentException(errMsg);
        }
        calcOffset();
    }
    //
    public MeasGenHeader() {
        super(MNEMONIC, NAME);
        setFields();
        calcOffset();
    }
    //
    private void setFields() {
        // Registers the four fields under the keys that the getters and putters below read and
        // write.
        add(new F_MeasLength());
        add(new F_MeasCompleteness());
        add(new F_MeasTruncated());
        add(new F_MeasNumberOfGaps());
    }
    //
    public static int getMinLength() {
        return mgh.getMinWholeBytesLength();
    }
    //
    public static int getMaxLength() {
        return mgh.getMaxWholeBytesLength();
    }
    //
    public long getMeasLength() {
        return (int)longValue("M_LEN");
    }
    //
    public int getMeasCompleteness() {
        return (int)longValue("M_COMPL");
    }
    //
    public int getMeasTruncated() {
        return (int)longValue("M_TRUNC");
    }
    //
    public boolean isMeasTruncated() {
        // Only a stored value of exactly 1 counts as truncated; any other value reads as false.
        if (getMeasTruncated() == 1) {
            return true;
        }
        else {
            return false;
        }
    }
    //
    public int getMeasNumberOfGaps() {
        return (int)longValue("M_N_GAPS");
    }
    //
    public void putMeasLength(long value) {
        put("M_LEN", value);
    }
    //
    public void putMeasCompleteness(int value) {
        put("M_COMPL", value);
    }
    //
    public void putMeasTruncated(int value) {
        put("M_TRUNC", value);
    }
    //
    public void putMeasTruncated(boolean value) {
        putMeasTruncated(value ? 1 : 0);
    }
    //
    public void putMeasNumberOfGaps(int value) {
        put("M_N_GAPS", value);
    }
    //
    //
    @Override
    public String check() {
        String errMsg = super.check();
        if (errMsg == null) {
            // check Mutual Consistency
            if (getMeasCompleteness() == FD_MeasCompleteness.MAX_VALUE) {
                if (getMeasNumberOfGaps() > 0) {
                    errMsg = "Measurement Completed is in contradiction with Number of Gaps > 0, "+getMeasNumberOfGaps();
                }
                else if (isMeasTruncated()) {
                    errMsg = "Measurement Completed is in contradiction with Measurement Truncated";
                }
            }
            else {
                if (getMeasNumberOfGaps() == 0) {
                    errMsg = "Measurement Incompleted is in contradiction with Number of Gaps is 0";
                }
            }
            // The header's name is appended so the message shows which structure failed.
            if (errMsg != null) {
                errMsg += "\n"+getName();
            }
        }
        return errMsg;
    }
}
