package IxreDor.Data.SST;

import java.io.Serializable;

/**
 * Regular counterpart of MetaSchedule: the form in which a meta-schedule is serialized.
 */
public class MetaSchedulePar implements Serializable
{
    /**
     * Fixed version id: changing it, or the field types, stops meta-schedules that were already
     * serialized from being read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Name of the meta-schedule.
     */
    public String metaScheduleName;

    /**
     * Duration of the meta-schedule, ms.
     */
    public long duration_ms;

    /**
     * Entries of the meta-schedule; <code>null</code> means none.
     */
    public MetaScheduleEntryPar[] entries;

    /**
     * @return number of entries, 0 if there are none.
     */
    public int getNumberOfEntries()
    {
        // A null array and an empty array both give 0, so callers need no null check.
        return entries == null ? 0 : entries.length;
    }
}
