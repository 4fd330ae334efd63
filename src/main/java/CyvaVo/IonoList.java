package CyvaVo;

import General.BasicRecordList;
import General.SearchResult;
import General.TimeScale;

import java.util.ArrayList;
import java.util.List;

/**
 * The record list of a SourcesList: one element per measurement (time and station), sorted by
 * time, each holding where its ionogram, scaling, edited scaling and directogram are. The time
 * and the station of a record added are taken from the shared DataPassport at the moment of the
 * call, so the readers fill dp.ts and dp.station before they add a record. An ionogram and a
 * scaling of the same time and station are kept in one element.
 */
public class IonoList
{
  public static final String TIME_FORMAT = "yyyy.MM.dd (DDD) HH:mm:ss.SSS";

  private final DataPassport dp;
  private final List<IonoListElement> elements = new ArrayList<IonoListElement>();

  public IonoList(DataPassport dp)
  {
    this.dp = dp;
  }

  //--------------------------------------------------------------------------
  // adding and removing
  //--------------------------------------------------------------------------
  public void addIonogram(String fileName, long offset, long length, String fileType,
  long measurementID, boolean nonDigisondePreface)
  {
    // forIonogram excludes elements that already have an ionogram, so a second ionogram of the
    // same time and station gets a new element.
    IonoListElement e = elementForCurrentRecord(measurementID, true, false);
    set(e.ionogram, fileName, offset, length, fileType, measurementID, nonDigisondePreface);
  }


  public void addScaling(String fileName, long offset, long length, String fileType,
  long measurementID, boolean nonDigisondePreface)
  {
    IonoListElement e = elementForCurrentRecord(measurementID, false, true);
    set(e.scaling, fileName, offset, length, fileType, measurementID, nonDigisondePreface);
  }


  public void addDirectogram(String fileName, long offset, long length, String fileType,
  long measurementID)
  {
    // Both flags are false, so this joins any matching element and overwrites an existing
    // directogram.
    IonoListElement e = elementForCurrentRecord(measurementID, false, false);
    set(e.directogram, fileName, offset, length, fileType, measurementID, false);
  }


  /** Adds an element of another list (the same object) in its place by time. */
  public void addElement(IonoListElement element)
  {
    // insertionIndex puts the element after those of equal time, so the list stays sorted and
    // equal times keep their arrival order.
    elements.add(insertionIndex(element.time), element);
  }


  /** Points the scaling of the record index to the given place. */
  public void updateScaling(int index, String fileName, long offset, long length, String fileType,
  long measurementID, boolean nonDigisondePreface)
  {
    IonoListElement e = elements.get(index);
    set(e.scaling, fileName, offset, length, fileType, measurementID, nonDigisondePreface);
    // A negative ID marks a record not from the database; it leaves the element's ID as it was.
    if (measurementID >= 0)
    {
      e.measurementID = measurementID;
    }
  }


  public void removeElementAt(int index)
  {
    elements.remove(index);
  }


  public void removeAllElements()
  {
    elements.clear();
  }


  /** Keeps only the records whose time is hit (see BasicRecordList.isHit). */
  public void leaveElements(TimeScale start, TimeScale end, int offsetInSeconds, int stepInSeconds,
  int windowInSeconds)
  {
    for (int i = 0; i < elements.size(); i++)
    {
      if (!BasicRecordList.isHit(elements.get(i).time, start, end, offsetInSeconds, stepInSeconds,
      windowInSeconds))
      {
        elements.remove(i);
        // Removal shifts the next element into i, so i is stepped back to check it too.
        --i;
      }
    }
  }

  //--------------------------------------------------------------------------
  // element access
  //--------------------------------------------------------------------------
  public IonoListElement getElementAt(int index)
  {
    return elements.get(index);
  }


  public IonoElement getIonoElement(int index)
  {
    return elements.get(index);
  }


  public int totalRecords()
  {
    return elements.size();
  }


  /** URSI code of the station of the list (of its first record, else of the DataPassport). */
  public String getUrsiCode()
  {
    if (!elements.isEmpty() && elements.get(0).ursi != null)
    {
      return elements.get(0).ursi;
    }
    // Falls back to the station currently in the DataPassport, which the readers change as they
    // go.
    return currentUrsi();
  }


  public long getMeasurementID(int index)
  {
    return elements.get(index).measurementID;
  }

  //--------------------------------------------------------------------------
  // times and search
  //--------------------------------------------------------------------------
  public TimeScale getRecordTime(int index)
  {
    return elements.get(index).time;
  }


  public TimeScale getTimeScale(int index)
  {
    return elements.get(index).time;
  }


  public double getTimeInMinutesForRecord(int index)
  {
    return elements.get(index).time.getTimeInMinutes();
  }


  public String getTimeString(int index)
  {
    return elements.get(index).time.toFormatUT(TIME_FORMAT);
  }


  /** The text that stands for the record in lists (its time). */
  public String getTimeElement(int index)
  {
    return getTimeString(index);
  }


  /** Index of the record nearest in time, or -1 for an empty list. */
  public int findClosestIndex(TimeScale time)
  {
    int best = -1;
    long bestDiff = Long.MAX_VALUE;
    long ms = time.getTimeInMillis();
    for (int i = 0; i < elements.size(); i++)
    {
      long diff = Math.abs(elements.get(i).time.getTimeInMillis() - ms);
      // Strict < keeps the earlier record when two are equally near.
      if (diff < bestDiff)
      {
        bestDiff = diff;
        best = i;
      }
    }
    return best;
  }


  /** Index of the last record not later than time, or -1 if there is none. */
  public int findLeftIndex(TimeScale time)
  {
    // For an empty list, or when every record is later, this gives -1.
    return insertionIndex(time) - 1;
  }


  public SearchResult search(String timeString)
  {
    return search(timeString, 0);
  }


  /**
   * Looks for the record whose time string (TIME_FORMAT) equals timeString, from index on. As the
   * strings sort like the times, the search stops at the first later record; index is then that
   * of the record before.
   */
  public SearchResult search(String timeString, int index)
  {
    SearchResult result = new SearchResult();
    result.exists = false;
    // If no record from index on is at or before timeString, the result is index - 1. For example,
    // a search from 3 that stops at once returns 2.
    result.index = index - 1;
    for (int i = Math.max(index, 0); i < elements.size(); i++)
    {
      // Plain string order matches time order only because every field of TIME_FORMAT is fixed
      // width, year first. This holds while years have four digits.
      int cmp = getTimeString(i).compareTo(timeString);
      if (cmp == 0)
      {
        result.exists = true;
        result.index = i;
        break;
      }
      if (cmp > 0)
      {
        break;
      }
      result.index = i;
    }
    return result;
  }

  //--------------------------------------------------------------------------
  // scaling fields
  //--------------------------------------------------------------------------
  public String getScalingFileName(int index)
  {
    return elements.get(index).scaling.fileName;
  }


  public void setScalingFileName(int index, String fileName)
  {
    elements.get(index).scaling.fileName = fileName;
  }


  /** Type of the scaling file, null when the record has no scaling. */
  public String getScalingFileType(int index)
  {
    return elements.get(index).scaling.fileType;
  }


  public void setScalingFileType(int index, String fileType)
  {
    elements.get(index).scaling.fileType = fileType;
  }


  public long getScalingOffset(int index)
  {
    return elements.get(index).scaling.offset;
  }


  public void setScalingOffset(int index, long offset)
  {
    elements.get(index).scaling.offset = offset;
  }


  public long getScalingLength(int index)
  {
    return elements.get(index).scaling.length;
  }


  public void setScalingLength(int index, long length)
  {
    elements.get(index).scaling.length = length;
  }


  public String getScalingTempFileName(int index)
  {
    return elements.get(index).temporaryScaling.fileName;
  }


  public void setScalingTempFileName(int index, String fileName)
  {
    elements.get(index).temporaryScaling.fileName = fileName;
  }


  public void setScalingFromDbFlag(int index, boolean flag)
  {
    elements.get(index).scaling.fromDb = flag;
  }


  public boolean isScalingFromDb(int index)
  {
    return elements.get(index).scaling.fromDb;
  }


  public boolean getScalingNonDigisondePreface(int index)
  {
    return elements.get(index).scaling.nonDigisondePreface;
  }

  //--------------------------------------------------------------------------
  // ionogram fields
  //--------------------------------------------------------------------------
  public String getIonogramFileName(int index)
  {
    return elements.get(index).ionogram.fileName;
  }


  public void setIonogramFileName(int index, String fileName)
  {
    elements.get(index).ionogram.fileName = fileName;
  }


  public String getIonogramFileType(int index)
  {
    return elements.get(index).ionogram.fileType;
  }


  public void setIonogramFileType(int index, String fileType)
  {
    elements.get(index).ionogram.fileType = fileType;
  }


  public long getIonogramOffset(int index)
  {
    return elements.get(index).ionogram.offset;
  }


  public void setIonogramOffset(int index, long offset)
  {
    elements.get(index).ionogram.offset = offset;
  }


  public long getIonogramLength(int index)
  {
    return elements.get(index).ionogram.length;
  }


  public void setIonogramLength(int index, long length)
  {
    elements.get(index).ionogram.length = length;
  }


  public boolean isIonogramFromDb(int index)
  {
    return elements.get(index).ionogram.fromDb;
  }


  public void setIonogramFromDbFlag(int index, boolean flag)
  {
    elements.get(index).ionogram.fromDb = flag;
  }


  public boolean getIonogramNonDigisondePreface(int index)
  {
    return elements.get(index).ionogram.nonDigisondePreface;
  }

  //--------------------------------------------------------------------------
  // directogram fields
  //--------------------------------------------------------------------------
  public String getDrgFileName(int index)
  {
    return elements.get(index).directogram.fileName;
  }


  public void setDrgFileName(int index, String fileName)
  {
    elements.get(index).directogram.fileName = fileName;
  }


  public long getDrgOffset(int index)
  {
    return elements.get(index).directogram.offset;
  }


  public void setDrgOffset(int index, long offset)
  {
    elements.get(index).directogram.offset = offset;
  }

  //--------------------------------------------------------------------------
  // flags
  //--------------------------------------------------------------------------
  /** Marks the record as having (or not) an edited scaling that is not saved yet. */
  public void setEditedInfo(int index, boolean flag)
  {
    elements.get(index).temporaryScaling.presented = flag;
  }


  public void removeEditedInfo(int index)
  {
    DataElement temp = elements.get(index).temporaryScaling;
    // Unlike setEditedInfo(index, false), this also forgets the temporary file name.
    temp.presented = false;
    temp.fileName = null;
  }


  public boolean isEdited(int index)
  {
    return elements.get(index).temporaryScaling.presented;
  }


  public void setIonogramInfo(int index, boolean flag)
  {
    elements.get(index).ionogram.presented = flag;
  }


  public void setScalingInfo(int index, boolean flag)
  {
    elements.get(index).scaling.presented = flag;
  }


  public boolean isIonogram(int index)
  {
    return elements.get(index).ionogram.presented;
  }


  public boolean isScaling(int index)
  {
    return elements.get(index).scaling.presented;
  }


  /** True if the record has a scaling or an edited one. */
  public boolean isAnyScaling(int index)
  {
    return isScaling(index) || isEdited(index);
  }

  //--------------------------------------------------------------------------
  private String currentUrsi()
  {
    // Null when the DataPassport has no station or the station has no location.
    if (dp.station == null || dp.station.getLoc() == null)
    {
      return null;
    }
    return dp.station.getLoc().getUrsi();
  }


  /**
   * The element of the time and station in the DataPassport: an existing one of the same time,
   * station and measurement that has no ionogram (or scaling) yet, else a new one put in its
   * place by time.
   */
  private IonoListElement elementForCurrentRecord(long measurementID, boolean forIonogram,
  boolean forScaling)
  {
    // A copy of dp.ts, so the readers can move dp.ts on without moving this record.
    TimeScale time = new TimeScale(dp.ts.getTimeInMillis());
    String ursi = currentUrsi();
    int pos = insertionIndex(time);
    // The list is sorted, so records of exactly this millisecond sit just before pos. The walk
    // stops at the first earlier one.
    for (int i = pos - 1; i >= 0 && elements.get(i).time.getTimeInMillis() == time.getTimeInMillis(); i--)
    {
      IonoListElement e = elements.get(i);
      // A null station matches only a null station.
      boolean sameStation = (ursi == null) ? e.ursi == null : ursi.equals(e.ursi);
      // A negative ID on either side matches any ID.
      boolean sameMeasurement = measurementID < 0 || e.measurementID < 0
      || e.measurementID == measurementID;
      if (sameStation && sameMeasurement && !(forIonogram && e.ionogram.presented)
      && !(forScaling && e.scaling.presented))
      {
        // An element that had no ID takes the known one.
        if (measurementID >= 0)
        {
          e.measurementID = measurementID;
        }
        return e;
      }
    }
    IonoListElement e = new IonoListElement(time, ursi);
    e.measurementID = measurementID;
    // Placed after equal times, so scanning back from insertionIndex finds it next time.
    elements.add(pos, e);
    return e;
  }


  /** Index after the last element not later than time. */
  private int insertionIndex(TimeScale time)
  {
    long ms = time.getTimeInMillis();
    int lo = 0, hi = elements.size();
    while (lo < hi)
    {
      // Unsigned shift keeps the midpoint right even if lo + hi exceeds Integer.MAX_VALUE.
      int mid = (lo + hi) >>> 1;
      // <= makes this an upper bound: equal times go to the left half.
      if (elements.get(mid).time.getTimeInMillis() <= ms)
      {
        lo = mid + 1;
      }
      else
      {
        hi = mid;
      }
    }
    return lo;
  }


  private static void set(DataElement d, String fileName, long offset, long length,
  String fileType, long measurementID, boolean nonDigisondePreface)
  {
    d.fileName = fileName;
    d.offset = offset;
    d.length = length;
    d.fileType = fileType;
    // fromDb follows the ID's sign. presented is always set, so every add also marks the part as
    // present.
    d.fromDb = measurementID >= 0;
    d.presented = true;
    d.nonDigisondePreface = nonDigisondePreface;
  }
}
