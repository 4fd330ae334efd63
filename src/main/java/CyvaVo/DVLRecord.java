/*
 * Keeps a DVL entry together with the station it belongs to; the station is what the four name
 * builders pass to the inherited name methods. A record is built empty, from a time, from another
 * entry, or by parsing one text line that yields the time, the station and the data. Cloning
 * builds a valid record and copies the station and the entry into it through set.
 */
package CyvaVo;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.TimeScale;

import java.io.IOException;

public class DVLRecord
       extends DVLEntry
{
  AbstractStation station = null;

  DVLRecord()
  { super(); }

  public DVLRecord(boolean is_valid)
  { super(is_valid); }

  DVLRecord(TimeScale t)
  { super(t); }

  DVLRecord(AbstractStation station,double t)
  {
    super(t);
    setStation(station);
  }

  /**
   * If parsing throws, data is set back to null and the error is printed, so a bad line gives a
   * record for which noData() is true.
   */
  DVLRecord(String line)
  {
    Exception ex = null;
    try
    {
      // The time and station are taken from the line before the data object is built and filled
      // from the same line.
      timeInMinutes = DVLEntryData.getTimeFromLine(line).getTimeInMinutes();
      station = DVLEntryData.getStation(line);
      data = new DVLEntryData(this);
      ((DVLEntryData)data).fillFromLine(line);
    }
    catch (IOException e)
    { ex = e; }
    catch (IllegalDataFieldException e)
    { ex = e; }
    catch (BadPrefaceException e)
    { ex = e; }
    catch (BadUddException e)
    { ex = e; }

    if (ex!=null)
    {
      data = null;
      System.out.println(ex.toString());
    }
  }

  /**
   * The implicit no-argument super constructor leaves data null; super.set then creates data only
   * when e has data.
   */
  DVLRecord(AbstractStation station,DVLEntry e)
  {
    setStation(station);
    super.set(e);
  }

  public AbstractStation getStation()
  { return station; }

  public void setStation(AbstractStation station)
  { this.station = station; }

  @Override
  public PersistentEntry clone()
  {
    // The record is made valid first so it already holds data, and set(DVLRecord) copies the
    // station as well as time, version and data.
    DVLRecord e = new DVLRecord(true);
    e.set(this);
    return e;
  }

  public void set(DVLRecord e)
  {
    station = e.station;
    super.set(e);
  }

  @Override
  public String createName()
  { return super.createName(station); }

  @Override
  public String createTempName()
  { return super.createTempName(station); }

  @Override
  public String createFileName()
  { return super.createFileName(station); }

  @Override
  public String createTempFileName()
  { return super.createTempFileName(station); }

} // end of DVLRecord
