/*
 * DFT entry bound to the station it was recorded for, with the station used to build every name
 * and file name. The empty-entry factories return DFTRecord so copies keep this type, though their
 * station stays null; clone copies the station reference, so both records share one station
 * object.
 */
package CyvaVo;

import General.AbstractStation;
import General.PersistentEntry;
import General.TimeScale;

public class DFTRecord extends DFTEntry
{
	private AbstractStation station = null;

	DFTRecord()
	{
		super();
	}

	DFTRecord(TimeScale time)
	{
		this(time.getTimeInMinutes());
	}

	DFTRecord(double timeInMinutes)
	{
		super(timeInMinutes);
	}

	DFTRecord(AbstractStation station, TimeScale time)
	{
		this(station, time.getTimeInMinutes());
	}

	DFTRecord(AbstractStation station, double timeInMinutes)
	{
		super(timeInMinutes);
		setStation(station);
	}

	public AbstractStation getStation()
	{
		return station;
	}

	public void setStation(AbstractStation station)
	{
		this.station = station;
	}

	@Override
	public PersistentEntry createEmptyPersistentEntry()
	{
		return new DFTRecord();
	}

	@Override
	public PersistentEntry createEmptyPersistentEntry(double timeInMinutes)
	{
		return new DFTRecord(timeInMinutes);
	}

	/**
	 * Synchronized copy: the base class clones entry data and the station reference is then set on
	 * the copy.
	 */
	@Override
	public synchronized PersistentEntry clone()
	{
		DFTRecord record = (DFTRecord)super.clone();
		record.station = station;
		return record;
	}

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
}
