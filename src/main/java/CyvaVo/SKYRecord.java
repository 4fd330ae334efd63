package CyvaVo;

import General.AbstractStation;
import General.PersistentEntry;
import General.TimeScale;

/**
 * A SKY entry bound to a station, which is used to create its names.
 */
public class SKYRecord extends SKYEntry
    {
    public SKYRecord()
        {
        }
    
    public SKYRecord(TimeScale t)
        {
        this(t.getTimeInMinutes());
        }
    
    public SKYRecord(double t_minutes)
        {
        super(t_minutes);
        }
    
    public SKYRecord(AbstractStation st, TimeScale t)
        {
        this(st,t.getTimeInMinutes());
        }
    
    /**
     * Only constructors given a station can build names; without one the name methods pass a null
     * station to the superclass.
     */
    public SKYRecord(AbstractStation st, double t_minutes)
        {
        super(t_minutes);
        setStation(st);
        }
    /**
     * @return station
     */
    public AbstractStation getStation()
        {
        return station;
        }

    /**
     * @param station
     */
    public void setStation(AbstractStation station)
        {
        this.station = station;
        }
    
    /**
     * Create a new empty SKY record.
     */
    @Override
    public PersistentEntry createEmptyPersistentEntry()
        {
        return new SKYRecord();
        }
    
    /**
     * Create a new empty SKY record for the given time.
     *
     * @param minutes time in minutes
     */
    @Override
    public PersistentEntry createEmptyPersistentEntry(double minutes)
        {
        return new SKYRecord(minutes);
        }

    @Override
    public synchronized PersistentEntry clone()
        {
        // The station reference is shared with the clone, not copied.
        SKYRecord obj = (SKYRecord)super.clone();
        obj.station = station;
        
        return obj;
        }

    // Overriden methods
    @Override
    public String createName()
        {
        return super.createName(station);
        }
    
    @Override
    public String createTempName()
        {
        return super.createTempName(station);
        }

    @Override
    public String createFileName()
        {
        return super.createFileName(station);
        }

    @Override
    public String createTempFileName()
        {
        return super.createTempFileName(station);
        }

    // state variables
    private AbstractStation station = null;
    }
