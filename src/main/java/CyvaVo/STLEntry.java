/*
 * Wraps one timed STL record and delegates its contents to STLEntryData. Entries built as
 * synthetic get empty data and location objects at once; others get their data when read() opens
 * them the first time. The arithmetic helpers act on the data and skip work when it is absent.
 * toSTLString formats the time and data as one text line, optionally preceded by station fields.
 */
package CyvaVo;

import General.Entry;
import General.EntryLocation;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.PersistentEntry;
import General.PersistentEntryData;
import General.TimeProratableData;
import General.TimeScale;

import java.io.IOException;

/**
 * <p>Title: STLEntry</p>
 * <p>Description:
 * Contains the specific STLEntryData class as a data.
 * </p>
 */
public class STLEntry extends PersistentEntry implements TimeProratableData
{
  public STLEntry()
  {
    this(false);
  }
  public STLEntry(boolean synthetic)
  {
    // Only synthetic entries start with empty data and location objects; the others leave both
    // unset here.
    if (synthetic)
    {
      data = new STLEntryData();
      location = new STLEntryLocation();
    }
  }
  public STLEntry(TimeScale time)
  {
    this(time, false);
  }
  public STLEntry(TimeScale time, boolean synthetic)
  {
    this(time.getTimeInMinutes(), synthetic);
  }
  public STLEntry(double time)
  {
    this(time, false);
  }
  public STLEntry(double time, boolean synthetic)
  {
    super(time);
    if (synthetic)
    {
      data = new STLEntryData();
      location = new STLEntryLocation();
    }
  }

  public EntryLocation createEmptyLocation()
  {
    return new STLEntryLocation();
  }
  public PersistentEntry createEmptyPersistentEntry()
  {
    return new STLEntry();
  }
  public PersistentEntry createEmptyPersistentEntry(double timeInMinutes)
  {
    return new STLEntry(timeInMinutes);
  }
  public synchronized Object clone()
  {
    return super.clone();
  }
  public static EntryLocAndIdent readForReference(FileRW reader, MsgLogManager mlm) throws
      IOException
  {
    return STLEntryData.readForReference(reader, mlm);
  }

  public synchronized void read() throws IOException, IllegalDataFieldException
  {
    // Data are built from this entry only when increaseOpenCount returns 0, so later opens reuse
    // what is already loaded.
    if (increaseOpenCount() == 0)
    {
      data = new STLEntryData(this);
    }
  }
  public void set(Entry entry)
  {
    // Copies the time and, when the source has data, its values, creating empty data first if this
    // entry has none; a source without data leaves this entry's data as it was.
    if (entry instanceof STLEntry == false)
      System.out.println("STLEntry.set: entry (" +
                         entry.getTimeInMinutes() +
                         ") is not STLEntry type");
    STLEntry stlEntry = (STLEntry) entry;
    timeInMinutes = stlEntry.timeInMinutes;
    if (stlEntry.data != null)
    {
      if (data == null)
        data = new STLEntryData();
      ((STLEntryData) data).set(stlEntry.data);
    }
  }
  public void zero()
  {
    if (data != null)
    {
      ((STLEntryData) data).zero();
    }
  }
  public void scalar(double scalar)
  {
    if (data != null)
    {
      ((STLEntryData) data).scalar(scalar);
    }
  }
  public void add(Object entry)
  {
    if (entry == null || entry instanceof STLEntry == false)
      System.out.println("STLEntry.add: entry is null not STLEntry type");
    STLEntry stlEntry = (STLEntry) entry;
    // Adds the other entry's data into this one's; an entry without data ignores the call.
    if (data != null)
    {
      ((STLEntryData) data).add(stlEntry.data);
    }
  }

  public Object prorate(Object entry, TimeScale proratedTime)
  {
    return prorate(entry, proratedTime.getTimeInMinutes());
  }
  /**
   * Returns null when this entry has no data or the other entry is not an STLEntry. Otherwise it
   * returns a new synthetic entry at the given time holding the data STLEntryData.prorate computes
   * from both.
   */
  public Object prorate(Object entry, double proratedTimeInMinutes)
  {
    STLEntry prorated = null;

    if (data == null || entry instanceof STLEntry == false)
    {
      System.out.println(
          "STLEntry.prorate: entry is null or not STLEntry type");
      return null;
    }

    if (data != null)
    {
      prorated = new STLEntry(proratedTimeInMinutes, true);
      prorated.data = (PersistentEntryData) ((STLEntryData) data).
          prorate( ( (STLEntry) entry).data, proratedTimeInMinutes);
      try
      {
        // The new data is bound to the new entry; an IOException here is printed and the entry is
        // still returned.
        prorated.data.setHost(prorated);
      }
      catch (IOException ex)
      {
        System.out.println(ex.toString());
      }
    }
    return prorated;
  }

  public String toSTLString(Station station)
  {
    // A non-negative station id is padded with zeros and a negative one with spaces, for example 7
    // gives 007. The URSI code is padded or cut to exactly five characters, so AB12 becomes AB12
    // followed by a space.
    String sid = FC.padLeft("" + station.getSID(), 3,
                            station.getSID() >= 0 ? '0' : ' ');
    return "STL V" + STLEntryData.getUpToDateVersion() + " " + sid +
        " " + (station.getUrsi() + "     ").substring(0, 5) + " " +
        FC.DoubleToString(station.getLatitude(), 5, 1) + " " +
        FC.DoubleToString(station.getLongitude(), 5, 1) + " " + toSTLString();
  }
  public String toSTLString()
  {
    TimeScale timeObj = getTime();
    // Date, three-digit day of year (day 5 is written 005), time, then the data fields when data
    // are present.
    return timeObj.toShortDateUT() + " " +
        FC.padLeft("" + timeObj.get(TimeScale.DAY_OF_YEAR), 3, '0') +
        " " + timeObj.toTimeUT() +
        (data != null ? " " + ( (STLEntryData) data).toSTLString() : "");
  }

  /**
   * Do we have real data inside or it just empty?
   * @return boolean
   */
  public boolean noData()
  {
    // True when there is no data object or the data itself reports none.
    if (data != null && ((STLEntryData) data).noData() == false)
      return false;
    else
      return true;
  }
  
  public String getDefaultDataFileExtension()
  {
    return "stl";
  }
}
