package IxreDor.Data.Schedule;

import IxreDor.Data.ArrayOfProFields;

/**
 * Array field whose elements are ScheduleEntry structures, built from a fresh entry as the element
 * template.
 */
public class FA_ScheduleEntries extends ArrayOfProFields<ScheduleEntry> {
    /**
     * Name of array field.
     */
    public final static String NAME = "Entries";

    /**
     * Mnemonic of array field.
     */
    public final static String MNEMONIC = "ET";

    /**
     * Fresh field array.
     */
    public FA_ScheduleEntries() {

        // The empty ScheduleEntry is only the element prototype for the array.
        super(MNEMONIC, NAME, new ScheduleEntry());

    }


    /**
     * Adds no checks of its own beyond the base array's.
     */
    @Override
    public String check() {
        return super.check();
    }

}
