package IxreDor.Data.Schedule;

import java.io.Serializable;

/**
 * Regular counterpart of ScheduleEntry: the form in which a schedule entry is serialized.
 */
public class ScheduleEntryPar implements Serializable
{
    /**
     * Fixed version id: changing it makes entries serialized with the old id unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Program number of the entry.
     */
    public int progNumber;

    /**
     * Start offset of the program within the schedule, ms (-1 means ASAP).
     */
    public int offset_ms;
}
