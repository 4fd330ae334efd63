/*
 * Supplies monthly sunspot numbers read from a fixed-width text file in the shared resources
 * directory, loading the file lazily on the first lookup. The loader fills a year-by-month table
 * and a list of cycle start offsets. Lookups index that table and wrap each value in an instance
 * tagged actual, predicted or missing. When a lookup first meets an unfilled month, the rest of
 * the latest cycle is predicted once by regression over earlier cycles. After that, the status of
 * later lookups depends on the last actual month found. All table state is static and shared by
 * every caller.
 */
package General;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

public class SunSpots {

  public static final String SUNSPOT = "Sunspt.asc";
  private static final String SUNSPOT_FILENAME = new File(
      CommonConst.getShareResourcesDir(),
      SUNSPOT).getPath();
  private static final int MAX_NUMBER_OF_YEARS = 300;;
  public static final int SUNSPOT_UNKNOWN = -1;
  public static final int SSN_PREDICTED = 0;
  public static final int SSN_ACTUAL = 1;
  public static final int SSN_MISSING = 2;

  private static final String SPACES = "                                                                                          ";


  private static boolean loaded = false;
  /**
   * One row per year counted from firstYear and one column per month 0-11; cells the file does not
   * fill hold SUNSPOT_UNKNOWN.
   */
  private static float[][] ssNumbers;
  private static int firstYear;
  private static int qtyOfYears;
  /**
   * Month offset at which each cycle starts, counted from January of firstYear; entry i belongs to
   * cycle i+1.
   */
  private static int[] startOfCycles;
  private static int qtyOfCycles;
  private static boolean extrapolated;
  /**
   * Set by extrapolate to the last month that holds read data; the paired month field is 0-based.
   */
  private static int lastActualDataYear;
  private static int lastActualDataMonth;
  /**
   * Last result of get, returned again when the same year and month are asked for.
   */
  private static SunSpots sunspots;

  private int year;
  private int month;
  private float number;
  private int status;


  private SunSpots(int year, int month, float number, int status) {
    if (status != SSN_PREDICTED && status != SSN_ACTUAL && status != SSN_MISSING)
      throw new IllegalArgumentException("illegal status, " + status + ", " +
          "should be " + SSN_PREDICTED + ", " + SSN_ACTUAL + ", or " + SSN_MISSING);
    if (month < 1 || month > 12)
      throw new IllegalArgumentException("illegal month number, " + month);
    if (year < 1 || year > 3000)
      throw new IllegalArgumentException("illegal year, " + year);
    // Numbers must not be negative unless status is missing; a missing entry must carry
    // SUNSPOT_UNKNOWN, which is checked below.
    if (status != SSN_MISSING) {
      if (number < 0)
        throw new IllegalArgumentException("illegal spot number, " + number);
    }

    // A missing status and the value SUNSPOT_UNKNOWN must occur together; either one alone is
    // rejected.
    if ((status == SSN_MISSING && number != SUNSPOT_UNKNOWN) ||
        (number == SUNSPOT_UNKNOWN && status != SSN_MISSING))
      throw new IllegalArgumentException("incompatible values for status " +
          "and spot number, " + status + " and " + number);

    this.year = year;
    this.month = month;
    this.number = number;
    this.status = status;
  }


  public float getNumber() {
    return number;
  }


  public int getStatus() {
    return status;
  }


  public boolean isAvailable() {
    if (status != SSN_MISSING)
      return true;
    return false;
  }


  public boolean isPredicted() {
    if (status == SSN_PREDICTED)
      return true;
    return false;
  }


  public int getYear() {
    return year;
  }


  public int getMonth() {
    return month;
  }


  /**
   * Calendar months run from 0, so 1 is added to reach the 1-12 months used here.
   */
  public static SunSpots get(TimeScale date) {
    return get(
        date.get(Calendar.YEAR),
        date.get(Calendar.MONTH) + 1);
  }


  /**
   * If the file is absent, loaded stays false and the load is retried on the next call. Only the
   * single most recent result is cached.
   */
  public synchronized static SunSpots get(int year, int month) {
    if (!loaded)
      load();
    if ((sunspots != null) &&
        (year == sunspots.year) &&
        (month == sunspots.month)) {
      return sunspots;
    }
    sunspots = getIt(year, month);
    return sunspots;
  }


  private synchronized static void load() {
    File file = new File(CommonConst.getShareResourcesDir(), SUNSPOT);
    File file1 = new File(CommonConst.getShareResourcesDir(), SUNSPOT.toUpperCase());
    // Falls back to the upper-case file name when the given name is not found.
    if (!file.isFile()) {
      if (!file1.isFile()) {
        System.out.println(
            "Can't calculate sunspot numbers as neither file "
            + file + " nor file " + file1 + " exist");
        ssNumbers = null;
        startOfCycles = null;
        return;
      }
      file = file1;
    }

    firstYear = 0;
    qtyOfYears = 0;
    qtyOfCycles = 0;

    boolean blankField;
    String s;
    boolean error = false;

    int idx = 0;

    int pos = 0,
        year,
        month,
        cycle,
        prevYear = 0,
        mo;
    try (BufferedReader in = new BufferedReader(new FileReader(file))) {
      initMemory();
      loaded = true;
      extrapolated = false;

      s_loop:
      while (in.ready()) {
        s = in.readLine();
        if (s == null) break; // at eof
        if (s.length() == 0) continue;
        if (!Character.isDigit(s.charAt(0))) continue;
        // Pads short lines to 83 characters so the fixed column slices below, including the cycle
        // field, never run past the end of the line.
        if (s.length() < 83) s = s + SPACES.substring(0, 83 - s.length());
        cycle = FC.StringToInteger(s.substring(79, 83));
        year = FC.StringToInteger(s.substring(0, 4));
        month = FC.StringToInteger(s.substring(5, 7));
        // Seeds the counter one below the first cycle number, so that the first cycle line raises
        // it to a value that matches the check below.
        if (qtyOfCycles == 0 && cycle > 0) qtyOfCycles = cycle - 1;
        if (prevYear == 0 && year > 0) prevYear = year - 1;
        // Years must be consecutive and no earlier than 1749; a gap or an earlier year aborts the
        // load and clears the tables.
        if (prevYear != (year - 1) || year < 1749) {
          System.out.println("File " + file + " constructed wrong, " +
              "data missing before year = " + year);
          error = true;
          break s_loop;
        }
        prevYear++;
        blankField = false;
        pos = 7;
        f_loop:
        for (mo = 0; mo < 12; mo++) {
          // A blank six-character field ends the year's data. A partly filled year still takes a
          // row; a year blank from its first month does not.
          if (s.substring(pos, pos + 6).equals("      ")) {
            if (mo != 0) qtyOfYears++;
            blankField = true;
            break f_loop;
          }
          // Row qtyOfYears is the current year, because a row is counted only after it is filled.
          ssNumbers[qtyOfYears][mo] = (float) FC.StringToDouble(s.substring(pos, pos + 6));
          pos += 6;
        }
        if (!blankField) {
          qtyOfYears++;
          if (firstYear == 0) firstYear = year;
          // Month 0 marks a plain data line; a nonzero month says a new cycle starts in that
          // month.
          if (month == 0) continue s_loop;
        }
        // A blank field on a plain line ends reading; a cycle line is still recorded.
        if (blankField && month == 0) break s_loop;
        qtyOfCycles++;
        idx = qtyOfCycles - 1;
        if (qtyOfCycles != cycle) {
          System.out.println("File " + file + " constructed wrong. " +
              "Cycles do not match before cycle " + cycle);
          error = true;
          break s_loop;
        }
        // Example: with firstYear 1749, a cycle starting in month 2 of 1755 gets offset
        // 12*6+2-1=73.
        startOfCycles[idx] = 12 * (year - firstYear) + month - 1;
      }
    } catch (IOException ex) {
      System.out.println("Can't calculate sunspot numbers due to: " + ex);
      error = true;
    }

    // On a format or read error, loaded stays true but both tables are cleared, so every later
    // lookup reports missing.
    if (error) {
      ssNumbers = null;
      startOfCycles = null;
    }
  }


  private synchronized static SunSpots getIt(int year, int month) {
    float sunspotNumber;
    int status;

    sunspotNumber = SUNSPOT_UNKNOWN;
    status = SSN_MISSING;
    if (ssNumbers != null) {
      // The bounds come from the table size, not from the years read; rows that were not read hold
      // SUNSPOT_UNKNOWN.
      if (year >= firstYear && year < firstYear + MAX_NUMBER_OF_YEARS) {
        sunspotNumber = ssNumbers[year - firstYear][month - 1];
        // The first negative cell reached triggers a one-time prediction of the latest cycle.
        // Cells outside that cycle's span stay SUNSPOT_UNKNOWN and end up as missing.
        if (sunspotNumber < 0 && !extrapolated) {
          extrapolate();
          sunspotNumber = ssNumbers[year - firstYear][month - 1];
          extrapolated = true;
        }
        status = SSN_PREDICTED;
        if (!extrapolated)
          status = SSN_ACTUAL; // present data set is specified to the current date
        else {
          // lastActualDataMonth is 0-based, so adding 1 compares it with the 1-based month. With a
          // last actual index of 4, months 1 to 5 of that year count as actual.
          if (year < lastActualDataYear)
            status = SSN_ACTUAL;
          else if (year == lastActualDataYear &&
              month <= (lastActualDataMonth + 1))
            status = SSN_ACTUAL;
        }
      }
    }
    if (sunspotNumber == SUNSPOT_UNKNOWN)
      status = SSN_MISSING;
    return new SunSpots(year, month, sunspotNumber, status);
  }


  /**
   * Walks twelve years from the start of the latest cycle, beginning at its start month. Actual
   * months update ssn and the last-actual position. Each unfilled month is predicted from the same
   * phase in every earlier cycle, with x taken at the phase of the last actual month and y taken
   * predicted months later. The regression of y on x is evaluated at ssn, and the result is
   * written back, so predicted counts months past the last actual one.
   */
  private static void extrapolate() {
    int nend,
        nbeg;

    nbeg = firstYear + startOfCycles[qtyOfCycles - 1] / 12;
    nend = nbeg + 12 - 1;
    int predicted = 0;
    int idxyr, ibmo;
    ibmo = startOfCycles[qtyOfCycles - 1] % 12;

    float ssn = 0;

    float
        x[] = new float[qtyOfCycles],
        y[] = new float[qtyOfCycles];
    int yr, mo;

    for (yr = nbeg; yr <= nend; yr++) {
      idxyr = yr - firstYear;
      for (mo = 0; mo < 12; mo++) {
        if (yr == nbeg && mo < ibmo) continue;
        if (ssNumbers[idxyr][mo] < 0) {
          predicted++;
          int j, ix;
          for (j = 0; j < qtyOfCycles - 1; j++) {
            // Example: for a cycle starting at offset 100, with the last actual month 3 years and
            // 2 months into the latest cycle, ix is 138, which is row 11, month 6.
            ix = startOfCycles[j] + (lastActualDataYear - nbeg) * 12 + (lastActualDataMonth - ibmo);
            x[j] = ssNumbers[ix / 12][ix % 12];
            y[j] = ssNumbers[(ix + predicted) / 12][(ix + predicted) % 12];
          }
          ssNumbers[idxyr][mo] =
              (float) predictSeries(x, y, 7, qtyOfCycles - 1, ssn);
        } else {
          ssn = ssNumbers[idxyr][mo];
          lastActualDataYear = yr;
          lastActualDataMonth = mo;
        }
      }
    }
  }


  /**
   * Fits a least-squares line of y on x over indexes skip to qty-1 and returns its value at nextX.
   * Example: x of 1,2,3 and y of 2,4,6 with skip 0 give slope 12/6=2 and means 2 and 4, so nextX 5
   * yields 4+2*3=10.
   */
  private static double predictSeries(float x[], float y[],
                                      int skip, int qty, float nextX) {
    int n = qty - skip;
    double nextY = 0;
    double sumX = 0;
    double sumY = 0;
    double sumXY = 0;
    double sumX2 = 0;
    double sumY2 = 0;
    double avgX;
    double avgY;
    double corr;
    int j;
    for (j = skip; j < qty; j++) {
      sumX += x[j];
      sumY += y[j];
      sumXY += x[j] * y[j];
      sumY2 += y[j] * y[j];
      sumX2 += x[j] * x[j];
    }

    avgX = sumX / n;
    avgY = sumY / n;
    corr = (n * sumXY - sumX * sumY) / (n * sumX2 - sumX * sumX);
    nextY = avgY + corr * (nextX - avgX);
    return nextY;
  }


  /**
   * Allocates the tables only once and fills every cell with SUNSPOT_UNKNOWN, the value that marks
   * months the file did not supply.
   */
  private static void initMemory() {
    if (ssNumbers == null)
      ssNumbers = new float[MAX_NUMBER_OF_YEARS][12];
    if (startOfCycles == null)
      startOfCycles = new int[360];
    int i;
    int j;
    for (i = 0; i < ssNumbers.length; i++) {
      for (j = 0; j < 12; j++)
        ssNumbers[i][j] = SUNSPOT_UNKNOWN;
    }
    for (i = 0; i < startOfCycles.length; i++)
      startOfCycles[i] = SUNSPOT_UNKNOWN;
  }
}
