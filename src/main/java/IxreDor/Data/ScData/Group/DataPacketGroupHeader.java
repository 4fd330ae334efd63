package IxreDor.Data.ScData.Group;

import IxreDor.Data.FieldStruct;
import IxreDor.Data.ScData.DataPacketHeader;

public abstract class DataPacketGroupHeader extends FieldStruct {

    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String errConsistencies[] = { // derivative classes can add new error messages
    };

    public DataPacketGroupHeader(
            java.lang.String Mnem, java.lang.String NamRus
    ) {
        super(Mnem, NamRus);
    }

    /**
     * Sets the Data Packet Header this group header belongs to.
     **/
    public abstract void setDataPacketHeader(DataPacketHeader dataPacketHeader);

    /**
     * Returns the size of group data, in bytes.
     */
    public abstract int getDataSize();

    /**
     * Start offset of the group, in ms.
     **/
    public abstract long getStartOffset_ms();

    /**
     * Start offset of the group, in ms; by default the group number is not used.
     **/
    public long getStartOffset_ms(long groupNumber) {
        // Ignores groupNumber; subclasses can override to compute a per-group offset.
        return getStartOffset_ms();
    }

    //----------------------
    // Methods putXyz
    //----------------------

    public void putStartOffset_ms(long offset) {
    }

    /**
     * Adds no checks of its own yet; subclasses extend it.
     */
    public String check() { // override
        return super.check();
    }
}
