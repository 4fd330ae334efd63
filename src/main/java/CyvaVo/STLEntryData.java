package CyvaVo;

import General.EntryLocation;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.PersistentEntryData;
import General.ReadOptions;
import General.StrUtil;
import General.TimeProratableData;
import General.TimeScale;

import java.io.IOException;

/**
 * Class for objects which represent single STL-records.
 */
public class STLEntryData extends PersistentEntryData
                          implements TimeProratableData {

  /**
   * Lines start with this signature, then a seven-character preface: "V", a version digit, a
   * space, a three-digit SID and one more character. Field columns are counted from the end of
   * that preface.
   */
  public static final String SIGNATURE = "STL ";
  private static final String MSG_UNRECOGNIZABLE_VERSION
                            = "unrecognizable version of STL-preface";
  private static final String MSG_ILLEGAL_VERSION
                            = "illegal version of STL-preface";
  private static final String MSG_DESIGN_ERROR = "design error";

  private static final int MIN_VERSION = 1;
  /**
   * Raising this needs a case for the new version in every version switch below. Otherwise those
   * switches throw the design-error RuntimeException.
   */
  private static final int MAX_VERSION = 3;

  private static final int VERSION_NOT_SET = -1;

  /**
   * These markers bypass the range check in checkDoubleValue. Without that, a zenith of -1 would
   * be rejected, since values at or below -1 are illegal there.
   */
  protected static final double NULL_VALUE_ZENITH  = -1;
  protected static final double NULL_VALUE_AZIMUTH = 999;



  private double zenith;
  private double azimuth;

  /**
   * Stays VERSION_NOT_SET until fillFromLine parses a line, and returns to it after zero().
   */
  private int version = VERSION_NOT_SET;





  public STLEntryData() {
    super();
  }





  public STLEntryData(STLEntry _host) throws IOException,
        IllegalDataFieldException {
    super(_host);
  }




  public  static int getUpToDateVersion() {
    return MAX_VERSION;
  }




  public double getZenith() {
    return zenith;
  }

  public void putZenith(double zenith) {
    this.zenith = zenith;
  }





  public double getAzimuth() {
    return azimuth;
  }

  public void putAzimuth(double azimuth) {
    this.azimuth = azimuth;
  }




  /**
   * Copies data values from given object into current object.
   *
   * @param  _data given object from which values must be copied.
   */
  public void set(PersistentEntryData _data) {
    // Throws IllegalArgumentException on null or a non-STLEntryData. Version is copied along with
    // the values, unlike in add and scalar.
    checkData(_data, STLEntryData.class);
    STLEntryData data = (STLEntryData)_data;
    this.zenith = data.zenith;
    this.azimuth = data.azimuth;
    this.version = data.version;
  } // end of set





  /**
   * Creates a clone of it. Prior it gets by super class its clone.
   */
  public synchronized Object clone() {
    try {
      STLEntryData dataEntry = (STLEntryData)super.clone();
      dataEntry.set(this);
      return dataEntry;
    } catch (CloneNotSupportedException e) {
      // Rethrown unchecked so callers need not handle CloneNotSupportedException.
      throw new RuntimeException(e);
    }
  } // end of clone





  /**
   * Clears values of all fields in object.
   */
  public void zero() {
    // After this, noData() reports true.
    zenith = 0;
    azimuth = 0;
    version = VERSION_NOT_SET;
  } // end of zero





  /**
   * Multiplies each floating-point field in object by given scalar.
   *
   * @param  scalar multiplier.
   */
  public void scalar(double scalar) {
    // Only zenith and azimuth change; version is left as it was.
    zenith  *= scalar;
    azimuth *= scalar;
  } // end of scalar





  /**
   * Adds to data fields of current object (zenith, azimuth) data fields of
   * given object.
   *
   * @param  data instance of STLEntryData.class object: one to be added to
   *         current object.
   */
  public void add(Object data) {
    checkData(data, STLEntryData.class);
    STLEntryData stlData = (STLEntryData)data;
    // The version of the added object is ignored.
    zenith   += stlData.zenith;
    azimuth  += stlData.azimuth;
  } // end of add





  /**
   * Calculates data entry which was prorated for given time. All calculated
   * values are written to copy of current object (with host cleared); the copy
   * is returned by the method. Calculation laid in calculation of weight
   * coefficient from host times of current and given objects, and after - in
   * calculation of values in prorated object with applying of given
   * coefficient.
   *
   * @param  _data instance of current class - right object of
   *         proraion range.
   * @param  proratedTime present time for prorating.
   * @return prorated version of current object.
   */
  public Object prorate(Object _data, TimeScale proratedTime) {
    // Delegates with the time in minutes, the unit the host times are compared in below.
    return prorate(_data, proratedTime.getTimeInMinutes());
  } // end of prorate





  /**
   * Calculates data entry which was prorated for given time. All calculated
   * values are written to copy of current object (with host cleared); the copy
   * is returned by the method. Calculation laid in calculation of weight
   * coefficient from host times of current and given objects, and after - in
   * calculation of values in prorated object with applying of given
   * coefficient.
   *
   * @param  _data instance of current class - right object of
   *         proraion range.
   * @param  proratedTimeInMinutes present time (in minutes) for prorating.
   * @return prorated version of current object.
   */
  public Object prorate(Object _data, double proratedTimeInMinutes) {
    checkData(_data, STLEntryData.class);
    STLEntryData prorated = (STLEntryData)clone();
    // The copy has no host, but this object and _data must still have hosts, because their times
    // are read next.
    prorated.host = null;
    STLEntryData stlData = (STLEntryData)_data;
    // Linear weight of the right point. Hosts at 600 and 660 minutes with a target of 615 give
    // 0.25, so a zenith going from 10 to 20 becomes 12.5. Targets outside the pair give weights
    // below 0 or above 1. Equal host times make the divisor zero.
    double proratedCoef = (proratedTimeInMinutes - host.getTimeInMinutes())
                          / (stlData.host.getTimeInMinutes() - host.getTimeInMinutes());
    prorated.zenith  += (stlData.zenith  - zenith)  * proratedCoef;
    prorated.azimuth += (stlData.azimuth - azimuth) * proratedCoef;

    return prorated;
  } // end of prorate



  /**
   * Возвращает строку с зенитом и азимутом в формате STL.
   *
   * @return строка в STL-формате
   */
  public String toSTLString() {
    // The widths 4 and 5 match the column lengths fillFromLineV1 reads for zenith and azimuth.
    return FC.DoubleToString(zenith,4,1)+" "+
           FC.DoubleToString(azimuth,5,1);
  }



  
  protected synchronized void read(ReadOptions readOptions) throws IOException,
        IllegalDataFieldException {
    String fileName = host.getFileName();
    long offset = host.getOffset();
    FileRW reader = null;
    String line = null;
    String errUnexpectedEOF = "Unexpected EOF of STL-file "+fileName+" at position "+offset;
    try {
      // Reads only the one line at the host's offset. A missing or blank line there is reported as
      // unexpected EOF.
      reader = new FileRW(fileName, "r");
      reader.seek(offset);
      if (!reader.ready()) throw new IOException(errUnexpectedEOF);
      line = reader.readLine();
      if (line == null) throw new IOException(errUnexpectedEOF);
      line = line.trim();
      if (line.length() == 0) throw new IOException(errUnexpectedEOF);
      fillFromLine(line);
    } finally {
      // Closed on every path, including parse failures in fillFromLine.
      if (reader != null) reader.close();
    }	
  } // end of read


  /**
   * Reads location and identification (time, station) of the next record.
   * Records with invalid data are reported to the console and skipped.
   */
  public static synchronized EntryLocAndIdent readForReference(FileRW reader,
        MsgLogManager mlm) throws IOException {
    EntryLocAndIdent _locAndIdent = null;
    EntryLocation _location = null;
    TimeScale tm = null;
    long offset = -1;
    Station station = null;
    String line = null;
    try {
      _location = new EntryLocation();
      // Taken before readLine, so the location length is the number of bytes that readLine
      // consumed.
      offset = reader.getFilePointer();
      if (reader.ready()) {
        line = reader.readLine();
        if ((line != null) && (line = line.trim()).length() != 0) {
          // Station is parsed before time, so a line bad in both reports the station error.
          station = getStation(line); // throws BadUddException
          tm = getTimeFromLine(line);
          _location.setOffset(offset);
          _location.setLength(reader.getFilePointer() - offset);
          _locAndIdent = new EntryLocAndIdent();
          _locAndIdent.time = tm;
          _locAndIdent.station = station;
          _locAndIdent.location = _location;
        }
      }
    }
    catch (IllegalDataFieldException e) {
      // A rejected line is only printed. The method returns null with the file pointer already
      // past that line, so the caller can read on. IOException from a malformed preface is not
      // caught.
      System.out.println(e.toString());
      System.out.println("File: " + reader.getFullFileName());
      System.out.println("Record offset: "+offset+" (0x"+FC.int2HexStr((int)offset,8)+")");
    }
    catch (BadUddException e) {
      System.out.println(e.toString());
      System.out.println("File: " + reader.getFullFileName());
      System.out.println("Record offset: "+offset+" (0x"+FC.int2HexStr((int)offset,8)+")");
    }
    // Also null at end of input and for a blank line.
    return _locAndIdent;
  } // end of readForReference





  public static boolean isSignaturePresent(String line,String signature) {
    // Case-sensitive prefix test; a null line throws NullPointerException.
    return line.startsWith(signature);
  }





  public static String getLineWithoutPreface(String line,String signature) throws IOException {
    // For the four-character SIGNATURE this drops the first 11 characters.
    return line.substring(getLengthOfPreface(line,signature));
  }





  public void fillFromLine(String line) throws IOException,
        IllegalDataFieldException {
    fillFromLine(line,SIGNATURE);
  } // end of fillFromLine





  public void fillFromLine(String line,String signature) throws IOException,
        IllegalDataFieldException {
    int prefaceLength = 0;
    String lineWithoutPreface = null;
    // Throws IOException for a missing signature or a version outside 1 to 3, so the switch below
    // needs no default.
    version = getVersionFromSTLLine(line, signature);
    prefaceLength = getLengthOfPreface(line, signature);
    lineWithoutPreface = getLineWithoutPreface(line, signature);
    switch (version) {
      case 1: fillFromLineV1(lineWithoutPreface, prefaceLength);
              break;
      case 2: fillFromLineV2(lineWithoutPreface, prefaceLength);
              break;
      case 3: fillFromLineV3(lineWithoutPreface, prefaceLength);
    }
  } // end of fillFromLine





  protected void fillFromLineV1(String line, int prefaceLength)
        throws IOException, IllegalDataFieldException {
    // Columns are relative to the stripped line: zenith 42-45 and azimuth 47-51, which are 53 and
    // 58 in the full line. There is no length check here, so a stripped line shorter than 52
    // characters throws StringIndexOutOfBoundsException.
    zenith  = getZenithValue( line, prefaceLength, 42, 4, "Zenith");
    azimuth = getAzimuthValue(line, prefaceLength, 47, 5, "Azimuth");
  } 





  protected void fillFromLineV2(String line, int prefaceLength)
        throws IOException, IllegalDataFieldException {
    // Version 2 keeps the version 1 columns.
    fillFromLineV1(line, prefaceLength);
  } // end of fillFromLineV2





  protected void fillFromLineV3(String line, int prefaceLength)
        throws IOException, IllegalDataFieldException {
    // Same columns as version 1.
    zenith  = getZenithValue(line, prefaceLength, 42, 4, "Zenith");
    azimuth = getAzimuthValue(line, prefaceLength, 47, 5, "Azimuth");
    } // end of fillFromLineV3





  protected double getZenithValue(String line, int prefaceLength,
        int offset, int length, String fieldName)
        throws IllegalDataFieldException {
    // Accepts values above -1 and below 91, clamped to 0..90. The marker -1 passes through
    // unchanged.
    return getDouble(line, prefaceLength, offset, length, fieldName,
                     0, 90, NULL_VALUE_ZENITH);
  } // end of getZenithValue





  protected double getAzimuthValue(String line, int prefaceLength,
        int offset, int length, String fieldName)
        throws IllegalDataFieldException {
    // Accepts values above -1 and below 361, clamped to 0..360. The marker 999 passes through
    // unchanged.
    return getDouble(line, prefaceLength, offset, length, fieldName,
                                        0, 360, NULL_VALUE_AZIMUTH);
  } // end of getAzimuthValue





  protected double getDouble(String line,int prefaceLength,int offset,int length,
        String fieldName,double minValue,double maxValue,double noValue)
        throws IllegalDataFieldException {
    // A parse result equal to this is treated as bad data. The reported column adds prefaceLength
    // to give a position in the full line.
    double dblDef = -Double.MAX_VALUE;
    double value = FC.StringToDouble(line.substring(offset, offset+length),-1,dblDef);
    if (value == dblDef)
      throw new IllegalDataFieldException("bad data",fieldName, prefaceLength + offset, length);
    value = checkDoubleValue(value, fieldName, minValue, maxValue, noValue);

    return value;
  } // end of getDouble





  protected double checkDoubleValue(double value, String fieldName,
        double minValue, double maxValue, double noValue)
        throws IllegalDataFieldException {
    // values within one unit outside the range are clamped, farther ones are illegal
    double minCheck = Math.floor(minValue);
    // Integer bounds widen by one: min 0 gives -1 and max 90 gives 91, so 90.7 clamps to 90 while
    // 91 throws. A fractional bound such as 0.5 floors to 0 and widens by less than one.
    if (minCheck == minValue) minCheck -= 1;
    double maxCheck = Math.ceil(maxValue);
    if (maxCheck == maxValue) maxCheck += 1;

    // The noValue marker skips both this check and the clamp.
    if ((value != noValue) && ((value <= minCheck) || (value >= maxCheck)))
      throw new IllegalDataFieldException("illegal value for field "
                              + fieldName + ", " + value);
    if (value != noValue) {
      if (value < minValue) value = minValue;
      else if (value > maxValue) value = maxValue;
    }
    return value;
  } // end of checkDoubleValue





  protected int getInteger(String line, int prefaceLength, int offset,
        int length, String fieldName,int minValue,int maxValue)
        throws IllegalDataFieldException {
    // Unlike doubles, integers are checked against the inclusive range without clamping.
    int intDef = Integer.MIN_VALUE;
    int value = FC.StringToInteger(line.substring(offset, offset+length), -1, intDef);
    if (value == intDef)
      throw new IllegalDataFieldException("bad data",fieldName, prefaceLength + offset, length);
    checkIntValue(value,fieldName,minValue,maxValue);
    
    return value;
  } // end of getInteger





  protected void checkIntValue(int value, String fieldName, int minValue,
        int maxValue) throws IllegalDataFieldException {

    if ((value < minValue) || (value > maxValue))
      throw new IllegalDataFieldException("illegal value for field " + fieldName
                            + ", "+value);
  } // end of checkIntValue



  /**
   * Определяет время эхо-измерения по записи STL.
   *
   * @param line STL-запись
   * @return время эхо-измерения
   */
  public static TimeScale getTimeFromLine(String line) throws IOException,
        IllegalDataFieldException {
    return getTimeFromLine(line,SIGNATURE);
  }






  /**
   * Определяет время эхо-измерения по записи STL.
   *
   * @param line STL-запись
   * @return время эхо-измерения
   */
  public static TimeScale getTimeFromLine(String line,String signature)
        throws IOException, IllegalDataFieldException {
    int intDef = Integer.MIN_VALUE;
    int ax = 0;
    int prefaceLength = 0;
    int version = -1;
    int minLengthWithoutPreface = -1;

    prefaceLength = getLengthOfPreface(line, signature);
    version = getVersionFromSTLLine(line, signature);

    minLengthWithoutPreface = getMinLengthWithoutPreface(version);
    line = getLineWithoutPreface(line, signature);
    // Minimum stripped lengths are 94, 116 and 118 for versions 1-3. This check runs before any
    // substring, so the date and time columns are in range.
    if (line.length() < minLengthWithoutPreface)
      throw new IOException("line too short");

    // reading year
    ax = FC.StringToInteger(line.substring(18, 22), -1, intDef);
    if (ax == intDef)
      throw new IllegalDataFieldException("bad data","year", prefaceLength + 18, 4);
    int year = ax;

    // reading month
    ax = FC.StringToInteger(line.substring(23, 25), -1, intDef);
    if (ax == intDef)
      throw new IllegalDataFieldException("bad data","month", prefaceLength + 23, 2);
    int month = ax;

    // reading day
    ax = FC.StringToInteger(line.substring(26, 28), -1, intDef);
    if (ax == intDef)
      throw new IllegalDataFieldException("bad data","day", prefaceLength + 26, 2);
    int day = ax;
  
    // Checked after each field parses alone. The reported span covers year through day, ten
    // characters from column prefaceLength + 18.
    if (!TimeScale.checkDate(year,month,day))
      throw new IllegalDataFieldException("bad data","year/month/day", prefaceLength + 18, 4+1+2+1+2);

    // reading hour
    ax = FC.StringToInteger(line.substring(33, 35), -1, intDef);
    if (ax == intDef)
      throw new IllegalDataFieldException("bad data","hour", prefaceLength + 33, 2);
    int hour = ax;

    // reading minute
    ax = FC.StringToInteger(line.substring(36, 38), -1, intDef);
    if (ax == intDef)
      throw new IllegalDataFieldException("bad data","minute", prefaceLength + 36, 2);
    int minute = ax;

    // reading second
    ax = FC.StringToInteger(line.substring(39, 41), -1, intDef);
    if (ax == intDef)
      throw new IllegalDataFieldException("bad data","second", prefaceLength + 39, 2);
    int sec = ax;


    if (!TimeScale.checkTime(hour,minute,sec))
      throw new IllegalDataFieldException("bad data","hour/minute/second", prefaceLength + 33, 2+1+2+1+2);

    // checkDate got the month as written. The constructor gets month - 1, so 03 in the file is
    // passed as 2.
    return new TimeScale(year,month - 1,day,hour,minute,sec);
  } // end of getTimeFromLine






  private static int getMinLengthWithoutPreface(int version) {
    int length;
    switch (version) {
      // Totals are 94, 116 and 118 characters.
      case 1: length = 43 + 4 + 1 + 5 + 41; break;
      case 2: length = 43 + 4 + 1 + 5 + 63; break;
      case 3: length = 43 + 4 + 1 + 5 + 65; break;
      // Not reached for versions that passed checkVersion.
      default: throw new RuntimeException(MSG_DESIGN_ERROR);
    }
    return length;
  }





  public boolean noData() {
    // Exactly zero in both counts as empty, so a zero()ed entry and a measured 0/0 look alike. The
    // markers -1 and 999 do not count as empty.
    if ((zenith  == 0) && 
        (azimuth == 0))
      return true;
    else
      return false;
  } // end of noData





  /**
   * Returns station for designation of which current entry was written. Written
   * data is used.
   */
  public static Station getStation(String line) throws IOException,
         BadUddException {
    return getStation(line,SIGNATURE);
  }





  public static Station getStation(String line,String signature)
         throws IOException, BadUddException {
    String preface = null;
    preface = getPreface(line, signature);
    // The SID comes from preface characters 3-5. A malformed SID gives IOException, and
    // BadUddException comes from Station.
    return Station.getStationFromUDD(getSIDFromPreface(preface, signature));
  } // end of getStation



  /**
   * Get short string containing of characters of individual characteristic number of ionosonde (URSI).
   *
   * @param line given STL-record
   * @return individual characteristic number in form of big Latin letters
   * @throws IOException STL-record invalid (too short).
   */
  public static String getURSI(String line) throws IOException {
    return getURSI(line,SIGNATURE);
  } // end of getURSI





  public static String getURSI(String line,String signature) throws IOException {
    String ursi = null;
    int version = getVersionFromSTLLine(line, signature);
    line = getLineWithoutPreface(line, signature);
    int start = 0;
    int length = 0;
    switch (version) {
      case 1:
      case 2:
      case 3: start = 0; length = 5; break;
      default: throw new RuntimeException(MSG_DESIGN_ERROR);
    }
    // Returns null instead of throwing when the stripped line is shorter than five characters.
    if (line.length() >= start + length)  ursi = line.substring(start, start + length).toUpperCase();
    return ursi;
  } // end of getUrsi








  /**
   * Gets header of the line that is the part placed right after the signature.
   *
   * @param line text line.
   * @param signature signature of STL-format.
   * @return preface (the part placed right after the signature).
   */
  private static String getPreface(String line,String signature) throws IOException {
    if (isSignaturePresent(line,signature)) {
      // The seven characters between the signature and the field area.
      return line.substring(signature.length(),getLengthOfPreface(line,signature));
    }
    throw new IOException("No signature found, "+signature);
  } // end of getPreface


  /**
   * Gets version of format of STL-line with specified signature.
   */
  private static int getVersionFromSTLLine(String line,String signature)
        throws IOException {
    return getVersionFromPreface(getPreface(line, signature), signature);
  } // end of getVersionFromSTLLine






 /**
  * Gets version of format of STL-line with specified signature.
  *
  * @param preface preface (the part placed right after the signature) from
  *        which version id must be extracted.
  * @param signature signature of format.
  * @return format version.
  */
  private static int getVersionFromPreface(String preface,String signature)
        throws IOException {
    int version = -1;
    int length = preface.length();
    // The reported length includes the signature.
    if (length < ("VXX".length())) {
      throw new IOException("line is too short, " + (signature.length() + length));
    }
    // Requires 'V', one digit and a space. Digits 0 and 4-9 pass this test and fail checkVersion.
    if ((preface.charAt(0) == 'V') && Character.isDigit(preface.charAt(1))
        && (preface.charAt(2) == ' ')) {
      version = preface.charAt(1) - '0';
      checkVersion(version);
    }
    else {
      throw new IOException(MSG_UNRECOGNIZABLE_VERSION);
    }
    return version;
  } // end of getVersionFromPreface






  private static int getLengthOfPreface(String line,String signature)
        throws IOException {
    int length = 0;
    int lineLength = line.length();

    if (isSignaturePresent(line,signature)) {
      length = signature.length();
      line = line.substring(length);
      // Parsed from the whole remainder of the line; only its first three characters are examined.
      int version = getVersionFromPreface(line, signature);
      switch (version) {
        case 1:
        case 2:
        case 3: length += 1 + 3 + 1 + 2; break;
        default: throw new RuntimeException(MSG_DESIGN_ERROR);
      }
      // The remainder must still hold the full seven-character preface.
      if (line.length() < (1 + 3 + 1 + 2)) {
        throw new IOException("line is too short, " + lineLength);
      }
      return length;
    }
    else
      throw new IOException("No signature found, " + signature);
  } // end of getLengthOfPreface





  /**
   * Gets latitude of ionosonde-station for which current data were measured.
   *
   * @return latitude in degrees - real value from -90 to 90.
   */
  public static double getLatitude(String line)
        throws IOException, IllegalDataFieldException {
    return getLatitude(line,SIGNATURE);
  } // end of getLatitude





  public static double getLatitude(String line,String signature)
        throws IOException, IllegalDataFieldException {
    int version = getVersionFromSTLLine(line, signature);
    int lineLength = line.length();
    line = getLineWithoutPreface(line, signature);
    int start = 0;
    int length = 0;
    switch (version) {
      case 1:
      case 2:
      // Columns 6-10 of the stripped line. Values above -91 and below 91 are accepted and clamped
      // to ±90, so -90.5 gives -90.
      case 3: start = 6; length = 5; break;
      default: throw new RuntimeException(MSG_DESIGN_ERROR);
    }
    if (line.length() >= start + length) {
      String strLat = line.substring(start, start + length);
      if (StrUtil.isFloatingPointNumber(strLat)) {
        double lat = FC.StringToDouble(strLat);
        if ((lat <= (-90-1)) || (lat >= (90+1))) throw new IllegalDataFieldException(
              "latitude field value is illegal, " + lat);
        if (lat < -90) lat = -90;
        if (lat > 90) lat = 90;
        return lat;
      }
      else throw new IllegalDataFieldException("latitude field is invalid, "+strLat);
    }
    else {
      // The length in the message is that of the original line.
      throw new IOException("line is too short, "+lineLength);
    }
  } // end of getLatitude





  /**
   * Gets longitude of ionosonde-station for which current data were measured.
   *
   * @return longitude in degrees - real value from 0 to 360.
   */
  public static double getLongitude(String line)
        throws IOException, IllegalDataFieldException {
    return getLongitude(line,SIGNATURE);
  } // end of getLongitude








  public static double getLongitude(String line,String signature)
        throws IOException, IllegalDataFieldException {
    int version = getVersionFromSTLLine(line, signature);
    int lineLength = line.length();
    line = getLineWithoutPreface(line, signature);
    int start = 0;
    int length = 0;
    switch (version) {
      case 1:
      case 2:
      // Columns 12-16. Values above -1 and below 361 are accepted and clamped to 0..360.
      case 3: start = 12; length = 5; break;
      default: throw new RuntimeException(MSG_DESIGN_ERROR);
    }
    if (line.length() >= start + length) {
      String strLon = line.substring(start, start + length);
      if (StrUtil.isFloatingPointNumber(strLon)) {
        double lon = FC.StringToDouble(strLon);
        if ((lon <= (0-1)) || (lon >= (360+1))) throw new IllegalDataFieldException(
              "longitude field value is illegal, " + lon);
        if (lon < 0) lon = 0;
        if (lon > 360) lon = 360;
        return lon;
      }
      else throw new IllegalDataFieldException("longitude field is invalid, "+strLon);
    }
    else {
      throw new IOException("line is too short, "+lineLength);
    }
  } // end of getLongitude





  private static void checkVersion(int version) throws IOException {
    if ((version < MIN_VERSION) || (version > MAX_VERSION))
      throw new IOException(MSG_ILLEGAL_VERSION
                           + ", " + version);
  } // end of checkVersion




  /**
   * Checks that given object: data is not null, and is an instance of
   * specified class.
   *
   * @param data object to be checked.
   * @param clazz required class of the object.
   */
  protected static void checkData(Object data, Class<?> clazz) {
    if (data == null)
      throw new IllegalArgumentException("data == null");
    // isInstance also admits subclasses.
    if (!clazz.isInstance(data))
      throw new IllegalArgumentException("data is not instance of "+clazz);
  }




  /**
   * Get SID of station for designation of which current data entry was measured.
   *
   * @param preface header string (see method getPreface)
   * @return SID of station for designation of which current data entry was
   *         measured.
   */
  private static int getSIDFromPreface(String preface,String signature)
          throws IOException {
    int version = getVersionFromPreface(preface, signature);
    int sid = 0;

    String s = null;
    switch (version) {
      case 1:
      case 2:
      // For a preface "V2 123 " the SID is 123. Anything isOnlyDigits rejects raises IOException.
      case 3: s = preface.substring(3, 6);
              break;
      default: throw new RuntimeException(MSG_DESIGN_ERROR);
    }
    if (!StrUtil.isOnlyDigits(s))
      throw new IOException("unrecognizable SID, "+s);
    sid = FC.StringToInteger(s);
    return sid;
  } // end of getSIDFromPreface





}
