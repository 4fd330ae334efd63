/*
 * A packet header that holds three fields: the packet serial number, the index of the packet's
 * first group and the number of groups. Subclasses pass in the field objects for the group index
 * and the group count. The getters and putters read each of those two fields' mnemonics at call
 * time, while the serial number is always keyed by FD_SerNumOfPacket.MNEMONIC. Each constructor
 * calls setFields before any put, because put needs the fields to be registered first.
 */
package IxreDor.Data.ScData.GHeader;

import General.IllegalDataFieldException;

import IxreDor.Data.FieldStruct;

/**
 * A generalization of Look header and remote measurement header .
 * 
 */
public abstract class AbstractDataPacketGenHeader extends FieldStruct {

    /**
     * No consistency errors are defined at this level, so the count is zero and the message array
     * is empty to match.
     */
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String errConsistencies[] = { // derivative classes can add new error messages
    };

    /**
     * Concrete field objects supplied by the subclass; their mnemonics are the keys for the
     * first-group-index and group-count values.
     */
    private F_FirstGroupIndex fldFirstGroupIndex;
    private F_NumOfGroups fldNumOfGroups;

    public AbstractDataPacketGenHeader(
            java.lang.String Mnem, java.lang.String NamRus,
            F_FirstGroupIndex fldFirstGroupIndex, F_NumOfGroups fldNumOfGroups,
            long serNumOfPacket, long firstGroupIndex, int numOfGroups
    ) throws IllegalDataFieldException {
        super(Mnem, NamRus);
        this.fldFirstGroupIndex = fldFirstGroupIndex;
        this.fldNumOfGroups = fldNumOfGroups;
        // The fields must be registered before the three puts below run. If setFields is
        // overridden, the override runs before the subclass's own field initializers.
        setFields();
        putPacketNumber(serNumOfPacket);
        putFirstGroupIndex(firstGroupIndex);
        putNumOfGroups(numOfGroups);
    }

    /**
     * Registers the fields but stores no values, for a header that will be filled later through
     * the put methods.
     */
    public AbstractDataPacketGenHeader(
            java.lang.String Mnem, java.lang.String NamRus,
            F_FirstGroupIndex fldFirstGroupIndex, F_NumOfGroups fldNumOfGroups
    ) {
        super(Mnem, NamRus);
        this.fldFirstGroupIndex = fldFirstGroupIndex;
        this.fldNumOfGroups = fldNumOfGroups;
        setFields();
    }

    /**
     * Adds the fields in this order: serial number, first group index, group count.
     */
    protected void setFields() {
        add(new F_SerNumOfPacket());
        add(fldFirstGroupIndex);
        add(fldNumOfGroups);
    }

    public long getPacketNumber() {
        return longValue(FD_SerNumOfPacket.MNEMONIC);
    }

    public long getFirstGroupIndex() {
        return longValue(fldFirstGroupIndex.getMnemonic());
    }

    public int getNumOfGroups() {
        // The stored long is narrowed to int, which is exact while the count stays inside
        // FD_NumOfGroups' range.
        return (int) longValue(fldNumOfGroups.getMnemonic());
    }

    public void putPacketNumber(long value) {
        put(FD_SerNumOfPacket.MNEMONIC, value);
    }

    public void putFirstGroupIndex(long value) {
        put(fldFirstGroupIndex.getMnemonic(), value);
    }

    public void putNumOfGroups(int value) {
        put(fldNumOfGroups.getMnemonic(), value);
    }

    public String check() { // overridden
        return super.check();
    }

}
