package IxreDor.Data.Schedule;

import IxreDor.Data.IntegerField;

/**
 * Field of the total number of entries of a schedule.
 */
public class F_SchedTotEntries extends IntegerField {

    /**
     * Binds the field to the shared descriptor, so it takes the 0..MAX_ENTRIES limits.
     */
    public F_SchedTotEntries() {

        super(FD_SchedTotEntries.desc);

    }

}
