/*
 * Adds statistics to a station-bound SKY record, computed over the sources an optional
 * SKYSourcesFilter accepts. A successful read calls calcStat whenever data is present. calcStat
 * creates a SKYStatistics for this record and filter on first use and recalculates it. close drops
 * it, so getStat returns null until the next read or calcStat. The filter is fixed at
 * construction.
 */
package CyvaVo;

import General.IllegalDataFieldException;
import General.TimeScale;

import java.io.IOException;

public class SKYRecordWithStat
    extends SKYRecord
    {
    public SKYRecordWithStat()
        {
        // The cast selects the filter constructor, since a bare null would be ambiguous with the
        // TimeScale one.
        this((SKYSourcesFilter)null);
        }

    public SKYRecordWithStat(SKYSourcesFilter sf)
        {
        this.filter = sf;
        }

    public SKYRecordWithStat(TimeScale t)
        {
        this(t.getTimeInMinutes(), null);
        }
    public SKYRecordWithStat(TimeScale t, SKYSourcesFilter sf)
        {
        this(t.getTimeInMinutes(), sf);
        }

    public SKYRecordWithStat(double t_minutes)
        {
        this(t_minutes, null);
        }
    public SKYRecordWithStat(double t_minutes, SKYSourcesFilter sf)
        {
        super(t_minutes);
        this.filter = sf;
        }

    public SKYRecordWithStat(Station st, TimeScale t)
        {
        this(st,t.getTimeInMinutes(),null);
        }
    public SKYRecordWithStat(Station st, TimeScale t, SKYSourcesFilter sf)
        {
        this(st,t.getTimeInMinutes(),sf);
        }

    public SKYRecordWithStat(Station st, double t_minutes)
        {
        this(st,t_minutes,null);
        }
    public SKYRecordWithStat(Station st, double t_minutes, SKYSourcesFilter sf)
        {
        super(st,t_minutes);
        this.filter = sf;
        }

    public SKYStatistics getStat()
        {
        return this.stat;
        }

    /** 
     * Read the record and calculate its statistics.
     */
    @Override
    public synchronized void read()
        throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException
        {
        super.read();
        if (data != null)
            calcStat();
        }
    
    /**
     * Close the record and drop its statistics.
     */
    @Override
    public void close()
        {
        super.close();
        stat  = null;
        }
    
    public void calcStat()
        {
        if (data == null)
            return;
        // The statistics object is reused across reads; only the first call creates it.
        if (stat == null)
            stat = new SKYStatistics(this,filter);
        stat.calculateWithRestrictions();
        }

    // State variables.
    private SKYStatistics      stat = null;
    private SKYSourcesFilter   filter = null; 
    }
