package General;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 
 * BasicRecordList is sorted &amp; doesn't allow duplicates
 * 
 */
public abstract class BasicRecordList<E extends TimeOrderedMetric> {

  // common return codes
  public static final int DELETE_NO = 0, DELETE_YES_NOT_LAST = 1, DELETE_YES_LAST = 2;

  /**
   * Kept in ascending time order with no equal times. addRecord keeps that order, but add_record
   * and insert_record put records where told without checking, so callers of those must keep the
   * order themselves.
   */
  protected java.util.List<E> list = new ArrayList<>(1024);

  public abstract E createRecord(double inTime_min);

  public abstract BasicRecordList<E> createRecordList();

  // ---- basic ----

  public E createRecord(TimeScale inTime) {

    return createRecord(inTime.getTimeInMinutes());
  }

  public java.util.List<E> getList() {

    return list;
  }

  public int totalRecords() {

    return list.size();
  }

  public void clear() {

    list.clear();
  }

  /**
   * Returns NaN rather than throwing for an index outside the list; getTime returns null in the
   * same case.
   */
  public double getTimeInMinutes(int ind) {

    if (ind >= 0 && ind < totalRecords())
      return getRecord(ind).getTimeInMinutes();
    return Double.NaN;
  }

  public TimeScale getTime(int ind) {

    if (ind >= 0 && ind < totalRecords())
      return getRecord(ind).getTime();
    return null;
  }

  /**
   * The time is matched exactly through indexOf; a time between two records deletes nothing.
   */
  public int delete(double inTime_min) {

    return delete(indexOf(inTime_min));
  }

  public int delete(TimeScale inTime) {

    return delete(indexOf(inTime));
  }

  public int delete(E rec) {

    return delete(indexOf(rec));
  }

  /**
   * Returns DELETE_NO for an out-of-range index, including the -1 that the indexOf overloads give
   * for a missing time. Returns DELETE_YES_LAST when the removal leaves the list empty, otherwise
   * DELETE_YES_NOT_LAST.
   */
  public int delete(int ind) {

    int rc = DELETE_NO;

    if (ind >= 0 && ind < totalRecords()) {
      rc = DELETE_YES_NOT_LAST;
      remove_Record(ind);
      if (totalRecords() == 0)
        rc = DELETE_YES_LAST;
    }

    return rc;
  }

  public double getFirstTimeInMinutes() {

    return getTimeInMinutes(0);
  }

  public TimeScale getFirstTime() {

    return getTime(0);
  }

  /**
   * The size check avoids asking for index -1 on an empty list, which would give NaN anyway.
   */
  public double getLastTimeInMinutes() {

    if (totalRecords() > 0)
      return getTimeInMinutes(totalRecords() - 1);
    return Double.NaN;
  }

  public TimeScale getLastTime() {

    if (totalRecords() > 0)
      return getTime(totalRecords() - 1);
    return null;
  }

  public E getRecord(int ind) {

    if (ind >= 0 && ind < totalRecords())
      return list.get(ind);
    return null;
  }

  /***
   * add the record at its correct place. returns index of the new record, or -1
   * if a record with the same time already exists
   */
  public int addRecord(E rec) {

    // rightNearest yields -1 when every stored record is earlier than rec, so the record is
    // appended at the end. When the found record has exactly the same time, -1 is returned instead
    // and nothing is inserted, which keeps the list sorted and free of duplicate times.
    int ind = Search.rightNearest(list, rec);

    if (ind == -1)
      ind = list.size();
    else if (list.get(ind).getTimeInMinutes() == rec.getTimeInMinutes())
      ind = -1;

    if (ind >= 0) {
      // Appending separately from inserting gives the same order; both keep ascending time.
      if (ind == list.size())
        list.add(rec);
      else
        list.add(ind, rec);
    }

    return ind;
  }

  /**
   * returns the left nearest valid record index, or -1 in non
   */
  public int getLeftNearest(double inTime) {

    return Search.leftNearest(list, createRecord(inTime));
  }

  /**
   * returns the left nearest valid record index, or -1 in non
   */
  public int getLeftNearest(TimeScale inTime) {

    return Search.leftNearest(list, createRecord(inTime));
  }

  /**
   * returns the left nearest valid record index, or -1 in non
   */
  public int getLeftNearest(double inTime, int startInd, int endInd) {

    return Search.leftNearest(list, createRecord(inTime), startInd, endInd);
  }

  /**
   * returns the left nearest valid record index, or -1 in non
   */
  public int getLeftNearest(TimeScale date, int startInd, int endInd) {

    return Search.leftNearest(list, createRecord(date), startInd, endInd);
  }

  /**
   * returns the right nearest valid record index, or -1 in non
   */
  public int getRightNearest(double time) {

    return Search.rightNearest(list, createRecord(time));
  }

  /**
   * returns the right nearest valid record index, or -1 in non
   */
  public int getRightNearest(TimeScale date) {

    return Search.rightNearest(list, createRecord(date));
  }

  /**
   * returns the index of the valid record time, that is the closest to the given time
   */
  public int getClosest(double date) {

    return Search.closest(list, createRecord(date));
  }

  /**
   * returns the index of the valid record time, that is the closest to the given time
   */
  public int getClosest(TimeScale date) {

    return Search.closest(list, createRecord(date));
  }

  /**
   * returns the index of the record having given date, or -1 if the given date is not found
   */
  public int indexOf(double date) {

    return Search.binarySearch(list, createRecord(date));
  }

  /**
   * returns the index of a TimeScale pair having given date, or -1 if the given date is not
   * found
   */
  public int indexOf(TimeScale date) {

    return Search.binarySearch(list, createRecord(date));
  }

  /**
   * returns the index of a TimeScale pair having given index, or -1 if the given date is not
   * found
   */
  public int indexOf(E record) {

    return Search.binarySearch(list, record);
  }

  /**
   * returns the index of a TimeScale pair having given index, or -1 if the given date is not
   * found
   */
  public int indexOf(E record, int startInd, int endInd) {

    return Search.binarySearch(list, record, startInd, endInd);
  }

  /***
   * returns the most probable interval, or Double.NaN if not applicable
   */
  public double getMostProbableInterval() {

    return Statistic.getMostProbableInterval(list);
  }

  /***
   * returns the most probable interval, or Double.NaN if not applicable
   */
  public double getMostProbableInterval(int startIndex, int endIndex) {

    return Statistic.getMostProbableInterval(list, startIndex, endIndex);
  }

  /***
   * returns the most probable interval, or Double.NaN if not applicable
   */
  public double getMostProbableInterval(TimeScale start, TimeScale end) {

    return Statistic.getMostProbableInterval(list, createRecord(start),
        createRecord(end));
  }

  /***
   * deletes the records at times not specified (remaining times are defined by
   * start, end, offsetInSeconds, stepInSeconds, windowInSeconds)
   */
  public void leaveElements(TimeScale start, TimeScale end, int offsetInSeconds,
      int stepInSeconds, int windowInSeconds) {

    // Removes every record whose time fails isHit, in place.
    if (totalRecords() == 0)
      return;

    for (int i = 0; i < totalRecords(); i++) {

      if (!isHit(getTime(i), start, end, offsetInSeconds, stepInSeconds, windowInSeconds)) {

        remove_Record(i);
        // Removal shifts the next record into slot i, so i is stepped back to test that record
        // too.
        --i;
      }
    }
  }

  /***
   * returns false if the times is not specified by start, end, offsetInSeconds, stepInSeconds,
   * windowInSeconds
   */
  public static boolean isHit(TimeScale time, TimeScale start, TimeScale end,
      int offsetInSeconds, int stepInSeconds, int windowInSeconds) {

    // The do/while(false) only serves as a block that the break statements can leave; result stays
    // false unless every test passes.
    boolean result = false;

    do {

      // start & end
      if (start != null && time.before(start))
        break;
      if (end != null && time.after(end))
        break;

      // offset in seconds & steps in seconds
      int daySeconds = ((time.get(TimeScale.HOUR_OF_DAY) * 60 + time
          .get(TimeScale.MINUTE)) * 60 + time.get(TimeScale.SECOND));
      // Times earlier in the day than the offset never hit.
      if (daySeconds < offsetInSeconds)
        break;
      // The remainder measures distance from the last step boundary. A stepInSeconds of 0 throws
      // ArithmeticException here.
      int divRest = (daySeconds - offsetInSeconds) % stepInSeconds;
      // A hit is within windowInSeconds on either side of a boundary. With offset 0, step 3600 and
      // window 60, 10:59:30 leaves remainder 3570, which is at least 3540 and so hits; 10:30:00
      // leaves 1800 and misses.
      if (!(divRest <= windowInSeconds || divRest >= stepInSeconds - windowInSeconds))
        break;

      result = true;

    } while (false);

    return result;
  }

  /***
   * gets a subset of the records lying within minutesInterval of every
   * multiple of minutes in the day
   */
  public BasicRecordList<E> getSubset(int minutes, int minutesInterval) {

    // An empty list yields null, not an empty list, so callers must check for null.
    if (totalRecords() == 0)
      return null;

    BasicRecordList<E> newList = createRecordList();

    for (int i = 0; i < totalRecords(); i++) {

      TimeScale currTime = getTime(i);
      int dayMinute = currTime.get(TimeScale.HOUR_OF_DAY) * 60 + currTime.get(TimeScale.MINUTE);
      // A minutes value of 0 throws ArithmeticException. With minutes 60 and minutesInterval 5,
      // 10:57 leaves 57, and 57 > 55 is kept; 10:04 leaves 4, which is below 5 and kept. Seconds
      // are ignored.
      int divRest = dayMinute % minutes;

      // Records are added in their existing order, so the subset stays sorted.
      if (divRest > minutes - minutesInterval || divRest < minutesInterval)
        newList.add_record(getRecord(i));
    }

    return newList;
  }

  protected void add_record(E rec) {

    list.add(rec);
  }

  protected void insert_record(E rec, int ind) {

    list.add(ind, rec);
  }

  private void remove_Record(int ind) {

    list.remove(ind);
  }

  /**
   * The name from createFileName is resolved under the temp directory; null, from an invalid
   * index, is passed through.
   */
  public String createFullFileName(int ind) {
    String name = createFileName(ind);
    if (name != null)
      name = new File(CommonConst.getTempDir(), name).getPath();
    return name;
  }

  public String createFullTempFileName(int ind) {
    String name = createTempFileName(ind);
    if (name != null)
      name = new File(CommonConst.getTempDir(), name).getPath();
    return name;
  }

  public String createFullFileName(int ind1, int ind2) {
    String name = createFileName(ind1, ind2);
    if (name != null)
      name = new File(CommonConst.getTempDir(), name).getPath();
    return name;
  }

  public String createFullTempFileName(int ind1, int ind2) {
    String name = createTempFileName(ind1, ind2);
    if (name != null)
      name = new File(CommonConst.getTempDir(), name).getPath();
    return name;
  }

  // ---- names ----

  public String createName(int ind) {

    return create_Name(ind);
  }

  public String createTempName(int ind) {

    return create_Name(ind);
  }

  public String createFileName(int ind) {

    return create_Name(ind);
  }

  public String createTempFileName(int ind) {

    return create_Name(ind);
  }

  // common name = data & time
  private String create_Name(int ind) {

    String name = null;

    E rec = getRecord(ind); // null if ind is not valid

    if (rec != null)
      name = rec.createName();

    return name;
  }

  public String createName(int ind1, int ind2) {

    return create_Name(ind1, ind2);
  }

  public String createTempName(int ind1, int ind2) {

    return create_Name(ind1, ind2);
  }

  public String createFileName(int ind1, int ind2) {

    return create_Name(ind1, ind2);
  }

  public String createTempFileName(int ind1, int ind2) {

    return create_Name(ind1, ind2);
  }

  // common name = data & time
  private String create_Name(int ind1, int ind2) {

    // Equal indices name a single record instead of a range.
    if (ind1 == ind2)
      return createName(ind1);

    return getTimeRangeAsString(ind1, ind2);
  }

  // ---- common to all users -----

  public final String getTimeAsString(int ind) {

    return getRecord(ind).getTimeAsString();
  }

  // time = startTime-endTime
  public final String getTimeRangeAsString(int ind1, int ind2) {

    if (ind1 == ind2)
      return getTimeAsString(ind1);

    String name = null;

    // getRecord returns null for an invalid index, and then the name stays null.
    E rec1 = getRecord(ind1), rec2 = getRecord(ind2);

    if (rec1 != null && rec2 != null) {

      TimeScale time1 = rec1.getTime();
      TimeScale time2 = rec2.getTime();

      final String ONE_DAY_FORMAT = "yyyyMMdd(DDD)";

      // compare start time
      int len = 0;
      // Different calendar days give a day-based range; the same day gives a minute-based one.
      boolean diffDaysFlag = !time1.startOfDay().equals(time2.startOfDay());

      if (diffDaysFlag) {

        // compare by days
        len = (int) time2.diffWholeIn(TimeScale.DATE, time1);

        // Spans of up to 5 whole days use each record's default time string; longer spans drop the
        // time of day.
        if (len <= 5) {

          name = rec1.getTimeAsString() + "-" + rec2.getTimeAsString();
        } else {

          name = rec1.getTimeAsString(ONE_DAY_FORMAT) + "-"
              + rec2.getTimeAsString(ONE_DAY_FORMAT);
        }

      } else {

        // compare by minutes

        len = (int) time2.diffWholeIn(TimeScale.MINUTE, time1);

        // If the uncovered part of the day (1440 minus the span in minutes) is more than three
        // typical sampling intervals, the range is shown as start time plus end clock time.
        // Otherwise the records cover nearly the whole day and only the date is used. For a
        // 60-minute interval, a 1400-minute span leaves 40, which is not above 180, so the date
        // alone is used. A NaN interval makes the comparison false, which also gives the date-only
        // name.
        if (1440 - len > 3.0 * getMostProbableInterval()) {

          name = rec1.getTimeAsString() + "-"
              + rec2.getTimeAsString("HHmmss");

        } else {

          name = rec1.getTimeAsString(ONE_DAY_FORMAT);
        }
      }
    }

    return name;
  }

  /***
   * shifts the records circularly (records 0,...,n-1 becomes shift, ...,
   * 0,...,shift-1)
   */
  public void shiftCircularly(int shift) {
    // Reorders the list, so afterwards it is no longer in ascending time order.
    ArrVec.shiftCircularly(list, shift);
  }
}
