package IxreDor.Data.Schedule;

import java.io.Serializable;

/**
 * Regular counterpart of Schedule: the form in which a schedule is serialized.
 */
public class SchedulePar implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Duration of the schedule, ms.
     */
    public int duration_ms;

    /**
     * Entries of the schedule; <code>null</code> means none.
     */
    public ScheduleEntryPar[] entries;

    /**
     * @return number of entries, 0 if there are none.
     */
    public int getNumberOfEntries()
    {
        // A null array counts as no entries, so callers can iterate up to this count without a
        // null check.
        return entries == null ? 0 : entries.length;
    }
}
