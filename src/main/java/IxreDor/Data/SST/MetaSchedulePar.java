package IxreDor.Data.SST;

import java.io.Serializable;

/**
 * Regular counterpart of MetaSchedule: the form in which a meta-schedule is serialized.
 */
public class MetaSchedulePar implements Cloneable, Serializable
{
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
        return entries == null ? 0 : entries.length;
    }

    @Override
    public Object clone()
    {
        try
        {
            MetaSchedulePar par = (MetaSchedulePar)super.clone();
            if (entries != null)
            {
                par.entries = new MetaScheduleEntryPar[entries.length];
                for (int i = 0; i < entries.length; i++)
                    par.entries[i] = (MetaScheduleEntryPar)entries[i].clone();
            }
            return par;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new RuntimeException(ex);
        }
    }
}
