/*
 * Holds one TLT record's columns on top of the inherited STL ones: it parses them from a
 * fixed-column text line, writes them back as text, and combines records by summing, scaling and
 * interpolating in time. A line starts with the 4-character signature and a 7-character preface
 * holding the version digit and the SID digits. Static helpers strip that 11-character preface and
 * read the time, latitude, longitude, URSI and station from the rest. read seeks the host entry's
 * file offset, takes one line and passes it to fillFromLine, whose per-version methods read
 * version-specific columns. In add, the min and max fields keep extremes rather than sums,
 * starting from the values zero sets.
 */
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
 * Implements TimeProratableData through the two prorate methods below, which interpolate between
 * two records by their hosts' times.
 */
public class TLTEntryData
	extends STLEntryData
	implements TimeProratableData {
//---------------
// data definition
//---------------

     public final static String
     SIGNATURE = "TLT ";
        //indicates that TLT-format is used

     private static final String
	  MSG_UNRECOGNIZABLE_VERSION = "unrecognizable version of TLT-preface",
	  MSG_ILLEGAL_VERSION = "illegal version of TLT-preface",
	  MSG_DESIGN_ERROR = "design error";

     /**
      * checkVersion accepts only this range, so a preface digit outside 1 to 3 raises an
      * IOException; raising MAX_VERSION also needs matching cases in every version switch below.
      */
     private static final int
	  MIN_VERSION = 1,
	  MAX_VERSION = 3,
	  VERSION_NOT_SET = -1;

     /**
      * Missing-value markers: getFreqValue stores NULL_VALUE_FREQ when a frequency field is all
      * asterisks, and both markers are passed to getDouble along with the field limits.
      */
     private static final double
	  NULL_VALUE_FREQ = -999.0,
	  NULL_VALUE_RANGE = -999.0;

     /**
      * The min and max fields hold extremes, not sums: add keeps the smaller minimum and the
      * larger maximum, and scalar and prorate leave them untouched.
      */
     private double
	  correctedZenith,
	  correctedAzimuth,
	  minRange_km,
	  maxRange_km,
	  minFreq_kHz,
	  maxFreq_kHz;

     /**
      * Read from a 2-column field with limits 0 to 10; as an int it is truncated whenever scalar
      * or prorate produce a fraction, e.g. 7 scaled by 0.5 becomes 3.
      */
     private int
	  quality;

    //for VERSION_2 and higher:
    private double smoothedZenith;
    /**
     * Uses 999.0 as its null marker, while smoothedZenith uses -1.0; both tests compare exactly,
     * so a nulled value no longer tests as null once add, scalar or prorate changes it.
     */
    private double smoothedAzimuth;
    /**
     * For version 1 lines these two copy the corrected angles, since that layout has no
     * calibration columns.
     */
    private double zenithForCalibration;
    private double azimuthForCalibration;

     /**
      * Copied by set and reset to VERSION_NOT_SET by zero.
      */
     private int
          version = VERSION_NOT_SET;
//------------------
// method definition
//------------------

    public static int getUpToDateVersion() { return MAX_VERSION; }

    public double getCorrectedZenith() { return correctedZenith; }
    public void putCorrectedZenith(double value) { correctedZenith = value; }

    public double getCorrectedAzimuth() { return correctedAzimuth; }
    public void putCorrectedAzimuth(double value) { correctedAzimuth = value; }

    public double getMinRange_km() { return minRange_km; }
    public void putMinRange_km(double value) { minRange_km = value; }

    public double getMaxRange_km() { return maxRange_km; }
    public void putMaxRange_km(double value) { maxRange_km = value; }

    /**
     * True only when the value equals NULL_VALUE_FREQ exactly, which getFreqValue stores for an
     * asterisk field; after zero the field holds Double.MAX_VALUE and does not test as null.
     */
    public boolean isMinFreqNull() {
          if (minFreq_kHz == NULL_VALUE_FREQ) return true;
          return false;
    }
    public boolean isMaxFreqNull() {
          if (maxFreq_kHz == NULL_VALUE_FREQ) return true;
          return false;
    }

    public double getMinFreq_kHz() { 
          return minFreq_kHz; 
    }
    public void putMinFreq_kHz(double value) { 
          minFreq_kHz = value; 
    }

    public double getMaxFreq_kHz() { return maxFreq_kHz; }
    public void putMaxFreq_kHz(double value) { maxFreq_kHz = value; }

    public int getQuality() { return quality; }
    public void putQuality(int value) { quality = value; }

//------------  since version 2 ----------

    public boolean isSmoothedZenithNull() {
	if (smoothedZenith == -1.0) return true;
	return false;
    }
    public boolean isSmoothedAzimuthNull() {
	if (smoothedAzimuth == 999.0) return true;
	return false;
    }
    /**
     * Writes the same markers that the two null tests above compare against, so nulling and
     * testing stay paired.
     */
    public void nullSmoothedZenith() {
	smoothedZenith = -1.0;
    }
    public void nullSmoothedAzimuth() {
	smoothedAzimuth = 999.0;
    }

    public double getSmoothedZenith() { return smoothedZenith; }
    public void putSmoothedZenith(double value) { smoothedZenith = value; }

    public double getSmoothedAzimuth() { return smoothedAzimuth; }
    public void putSmoothedAzimuth(double value) { smoothedAzimuth = value; }

    public double getZenithForCalibration() { return zenithForCalibration; }
    public void putZenithForCalibration(double value) { 
	zenithForCalibration = value; 
    }

    public double getAzimuthForCalibration() { return azimuthForCalibration; }
    public void putAzimuthForCalibration(double value) { 
	azimuthForCalibration = value; 
    }

//----------------------------------------

 public void set(PersistentEntryData entryData) {
	// Copies the STL part first through super.set, then every TLT field including version; the
	// cast below assumes checkData has accepted the argument's class.
	checkData(entryData, TLTEntryData.class);
	super.set(entryData);
	TLTEntryData data = (TLTEntryData)entryData;
	correctedZenith = data.correctedZenith;
	correctedAzimuth = data.correctedAzimuth;
	minRange_km = data.minRange_km;
	maxRange_km = data.maxRange_km;
	minFreq_kHz = data.minFreq_kHz;
	maxFreq_kHz = data.maxFreq_kHz;
	quality = data.quality;
	//save fields of VERSION_2:
	smoothedZenith = data.smoothedZenith;
	smoothedAzimuth = data.smoothedAzimuth;
	zenithForCalibration = data.zenithForCalibration;
	azimuthForCalibration = data.azimuthForCalibration;
	version = data.version;
     }

     /**
      * super.clone supplies the object, then set(this) copies the STL and TLT fields into it.
      */
     public synchronized Object clone() { //create a physical copy
	TLTEntryData dataEntry = (TLTEntryData)super.clone();
	dataEntry.set(this);
	return dataEntry;
     }

     public TLTEntryData() {
     }

     public TLTEntryData(TLTEntry host)
	throws IOException, IllegalDataFieldException {
	  super(host);
     }

     /**
      * Prepares an accumulator: sums start at zero, minimums at the largest double and maximums at
      * Double.MIN_VALUE, so the first add takes any added minimum below the largest double and any
      * added maximum above Double.MIN_VALUE.
      */
     public void zero() {
          super.zero();
	  correctedZenith = 0.0;
	  correctedAzimuth = 0.0;
	  minRange_km = Double.MAX_VALUE;
	  maxRange_km = Double.MIN_VALUE;
	  minFreq_kHz = Double.MAX_VALUE;
	  maxFreq_kHz = Double.MIN_VALUE;
	  quality = 0;
	  //for VERSION_2:
	  smoothedZenith = 0.0;
	  smoothedAzimuth = 0.0;
	  zenithForCalibration = 0.0;
	  azimuthForCalibration = 0.0;
          version = VERSION_NOT_SET;
     }
     /**
      * Multiplies every summed field and leaves the extremes as they are; after add, e.g. zenith
      * sums of 40 over 4 records, scalar(0.25) gives 10.
      */
     public void scalar(double scalar) {
          super.scalar(scalar);
          correctedZenith *= scalar;
          correctedAzimuth *= scalar;
          //skip min, max values
	  //for VERSION_2:
	  smoothedZenith *= scalar;
	  smoothedAzimuth *= scalar;
	  zenithForCalibration *= scalar;
	  azimuthForCalibration *= scalar;
          quality *= scalar;
     }
     /**
      * Sums the angles, quality and version-2 fields, and widens the min/max fields to cover the
      * added record, e.g. minRange 50 here and 30 in data leaves 30.
      */
     public void add(Object data) {
          checkData(data, TLTEntryData.class);
          super.add(data);
          TLTEntryData tltData = (TLTEntryData)data;
          correctedZenith += tltData.correctedZenith;
          correctedAzimuth += tltData.correctedAzimuth;
          //min, max values
	  if (tltData.minRange_km < minRange_km) {
	       minRange_km = tltData.minRange_km;
	  }
	  if (tltData.maxRange_km > maxRange_km) {
	       maxRange_km = tltData.maxRange_km;
	  }
	  if (tltData.minFreq_kHz < minFreq_kHz) {
	       minFreq_kHz = tltData.minFreq_kHz;
	  }
	  if (tltData.maxFreq_kHz > maxFreq_kHz) {
	       maxFreq_kHz = tltData.maxFreq_kHz;
	  }

          quality += tltData.quality;
	  //for VERSION_2:
	  smoothedZenith += tltData.smoothedZenith;
	  smoothedAzimuth += tltData.smoothedAzimuth;
	  zenithForCalibration += tltData.zenithForCalibration;
	  azimuthForCalibration += tltData.azimuthForCalibration;
     }

 /**
  * Converts the target time to minutes and delegates to the method below.
  */
 public Object prorate(Object data, TimeScale proratedTime) {
   return prorate(data, proratedTime.getTimeInMinutes());
 }
 public Object prorate(Object data, double proratedTimeInMinutes) {
	checkData(data, TLTEntryData.class);
        TLTEntryData prorated = (TLTEntryData)super.prorate(
	    data, proratedTimeInMinutes);
	// The interpolated record belongs to no file entry, so its host is cleared.
	prorated.host = null;
	TLTEntryData tltData = (TLTEntryData)data;
	// The coefficient is the fraction of the interval from this record's host time to data's host
	// time that has passed at the target, e.g. times 600 and 660 with target 615 give 0.25; equal
	// host times make this a division by zero.
	double proratedCoef = 
	    (proratedTimeInMinutes - host.getTimeInMinutes()) /
	    (tltData.host.getTimeInMinutes() - host.getTimeInMinutes());
          // Each field gains the difference times the coefficient on top of what super.prorate
          // left in prorated; if that is this record's value, zenith 10 and 30 at 0.25 gives 15.
          prorated.correctedZenith += (tltData.correctedZenith - correctedZenith) * proratedCoef;
          prorated.correctedAzimuth += (tltData.correctedAzimuth - correctedAzimuth) * proratedCoef;
	  //skip min, max values
          prorated.quality += (tltData.quality - quality) * proratedCoef;
	  //for VERSION_2:
	  prorated.smoothedZenith += (tltData.smoothedZenith - smoothedZenith) * proratedCoef;
	  prorated.smoothedAzimuth += (tltData.smoothedAzimuth - smoothedAzimuth) * proratedCoef;
	  prorated.zenithForCalibration += (tltData.zenithForCalibration - zenithForCalibration) * proratedCoef;
	  prorated.azimuthForCalibration += (tltData.azimuthForCalibration - azimuthForCalibration) * proratedCoef;
      return prorated;
 }

     /**
      * Appends the TLT fields to the STL string, each after one space, in the version-3 layout
      * with 7-wide frequencies followed by the four version-2 angles; the version field does not
      * change the output.
      */
     public String toTLTString() {
     /********************************************************
         file V1 + V3 structure (after the STL part):
53:        Real*4         corrected Zenith    
58:        Real*4         corrected Azimuth  
        version 1:

64:        Real*4         minimum range       
71:        Real*4         maximum range       
78:        Real*4         minimum frequency   
85:        Real*4         maximum frequency   
92:        Character*2    Quality             

        version 3:

64:        Real*4         minimum range       
71:        Real*4         maximum range       
78:        Real*7         minimum frequency   
86:        Real*7         maximum frequency   
94:        Character*2    Quality             
97:        Real*4         smoothed Zenith     
102:       Real*4         smoothed Azimuth    
108:       Real*4         Zenith for calibration  
113:       Real*4         Azimuth for calibration 

         file V2 structure:
53:        Real*4         corrected Zenith    
58:        Real*4         corrected Azimuth   
64:        Real*4         minimum range       
71:        Real*4         maximum range       
78:        Real*4         minimum frequency   
85:        Real*4         maximum frequency   
92:        Character*2    Quality             
95:        Real*4         smoothed Zenith     
100:       Real*4         smoothed Azimuth    
106:       Real*4         Zenith for calibration  
111:       Real*4         Azimuth for calibration 
     ********************************************************/
	StringBuilder sb = new StringBuilder(toSTLString());

	sb.append(" ")
	  .append(FC.DoubleToString(correctedZenith, 4, 1))
	  .append(" ")
	  .append(FC.DoubleToString(correctedAzimuth, 5, 1))
	  .append(" ")
	  .append(FC.DoubleToString(minRange_km, 6, 1))
	  .append(" ")
	  .append(FC.DoubleToString(maxRange_km, 6, 1))
	  .append(" ")
	  .append(FC.DoubleToString(minFreq_kHz, 7, 1))
	  .append(" ")
	  .append(FC.DoubleToString(maxFreq_kHz, 7, 1));

	sb.append(" ")
          .append(FC.IntegerToString(quality, 2))
          .append(" ")
          .append(FC.DoubleToString(smoothedZenith, 4, 1))
          .append(" ")
          .append(FC.DoubleToString(smoothedAzimuth, 5, 1))
          .append(" ")
          .append(FC.DoubleToString(zenithForCalibration, 4, 1))
          .append(" ")
          .append(FC.DoubleToString(azimuthForCalibration, 5, 1));

      return (sb.toString());
    }

 protected synchronized void read(ReadOptions readOptions)
	throws IOException, IllegalDataFieldException {
     // Reads one record from the host's file at the host's offset; the finally block closes the
     // reader on every path, including parse errors thrown by fillFromLine.
     String
	  fileName = host.getFileName(),
	  line;
     long offset = host.getOffset();

     FileRW reader = null;
     String errUnexpectedEOF = "Unexpected EOF of TLT-file " + fileName +
	  " at position " + offset;
     try {
  	reader = new FileRW(fileName, "r");
        reader.seek(offset);
	// A reader that is not ready, a null line and a blank line all count as end of file, and the
	// message gives the file name and offset.
	if (!reader.ready()) throw new IOException(errUnexpectedEOF);
	line = reader.readLine();
	if (line == null) throw new IOException(errUnexpectedEOF);
	line = line.trim();
	if (line.length() == 0) throw new IOException(errUnexpectedEOF);
	fillFromLine(line);
      } finally {
	if (reader != null) reader.close();
      }
  }

  /**
   * Parses a whole line, signature and preface included, through the inherited two-argument form.
   */
  public void fillFromLine(String line)
     throws IOException, IllegalDataFieldException {
     fillFromLine(line, SIGNATURE);
  }

     /**
      * Indexes one record at the reader's current position by noting the offset, reading a line
      * and storing its station, time, offset and length. Returns null without error when no line
      * is left or the line is blank, and leaves the pointer after any line it read.
      */
     public static synchronized EntryLocAndIdent readForReference(
	  FileRW reader, MsgLogManager msgLogManager)
	  throws IOException {
          Station station;
	  EntryLocAndIdent locAndIdent = null;
	  EntryLocation location = null;
	  String line = null;
	  TimeScale time = null;
	  long offset = -1L;
	try {
	  station = null;
	  location = new EntryLocation();
	  offset = reader.getFilePointer();
	  if (reader.ready()) {
	      line = reader.readLine();
	      if (line != null) {
		  line = line.trim();
		  if (line.length() != 0) {
		      station = getStation(line);
		      time = getTimeFromLine(line);
		      location.setOffset(offset);
		      // Length is measured after readLine, so it spans the whole line including its
		      // terminator.
		      location.setLength(reader.getFilePointer() - offset);
		      locAndIdent = new EntryLocAndIdent();
		      locAndIdent.time = time;
		      locAndIdent.station = station;
		      locAndIdent.location = location;
		  }
	      }
	  }
	} catch (IllegalDataFieldException e) {
	    // Parse failures print the file and the record offset in decimal and hex, then are
	    // rethrown wrapped in IOException, the only checked exception this method declares.
	    System.out.println("File: " + reader.getFullFileName());
	    System.out.println("Record offset: " + offset + " (0x" +
		FC.int2HexStr((int)offset, 8) + ")");
	    throw new IOException(e);
	} catch (BadUddException e) {
	    System.out.println("File: " + reader.getFullFileName());
	    System.out.println("Record offset: " + offset + " (0x" +
		FC.int2HexStr((int)offset, 8) + ")");
	    throw new IOException(e);
	}
	  return locAndIdent;
     }

     /**
      * Exact, case-sensitive prefix match that includes the trailing space.
      */
     public static boolean isSignaturePresent(String line) {
        return line.startsWith(SIGNATURE);
     }

     /**
      * Strips the signature and the 7-character preface, 11 characters in all, so the column
      * offsets used below count from the first character after the preface.
      */
     public static String getLineWithoutPreface(String line)
	  throws IOException {
        return line.substring(getLengthOfPreface(line));
     }

     /**
      * Version 1 columns, counted from the end of the preface. This layout has no version-2
      * columns, so those fields copy the corrected angles instead of keeping earlier values.
      */
     protected void fillFromLineV1(String line, int prefaceLength)
	throws IOException, IllegalDataFieldException {
	super.fillFromLineV1(line, prefaceLength);
	correctedZenith = getZenithValue (line, prefaceLength, 53, 4, "Corrected Zenith");
	correctedAzimuth = getAzimuthValue (line, prefaceLength, 58, 5, "Corrected Azimuth");
	minRange_km = getRangeValue (line, prefaceLength, 64, 6, "Minimum Range");
	maxRange_km = getRangeValue (line, prefaceLength, 71, 6, "Maximum Range");
	minFreq_kHz = getFreqValue  (line, prefaceLength, 78, 6, "Minimum Frequency");
	maxFreq_kHz = getFreqValue  (line, prefaceLength, 85, 6, "Maximum Frequency");
	quality = getQualityValue (line, prefaceLength, 92, 2, "Quality");

	smoothedZenith = correctedZenith;
	smoothedAzimuth = correctedAzimuth;
	zenithForCalibration = correctedZenith;
	azimuthForCalibration = correctedAzimuth;
     }

     /**
      * Version 2 is version 1 plus four angles in columns 95 to 116; calling fillFromLineV1 first
      * also sets the copies that the next four lines overwrite.
      */
     protected void fillFromLineV2(String line, int prefaceLength)
	throws IOException, IllegalDataFieldException {
	fillFromLineV1(line, prefaceLength);
	smoothedZenith = getZenithValue (line, prefaceLength, 95, 4, "Smoothed Zenith");
	smoothedAzimuth = getAzimuthValue (line, prefaceLength, 100, 5, "Smoothed Azimuth");
	zenithForCalibration = getZenithValue (line, prefaceLength, 106, 4, "Calibrated Zenith");
	azimuthForCalibration = getAzimuthValue (line, prefaceLength, 111, 5, "Calibrated Azimuth");
     }

     /**
      * Version 3 widens both frequencies from 6 to 7 columns, which moves quality and the later
      * angles 2 columns right of their version-2 places (92 becomes 94, 111 becomes 113); its STL
      * part comes from super.fillFromLineV3 rather than fillFromLineV1.
      */
     protected void fillFromLineV3(String line, int prefaceLength)
	throws IOException, IllegalDataFieldException {
	super.fillFromLineV3(line, prefaceLength);

	correctedZenith			= getZenithValue (line, prefaceLength, 53, 4, "Corrected Zenith");
	correctedAzimuth		= getAzimuthValue (line, prefaceLength, 58, 5, "Corrected Azimuth");

	minRange_km			= getRangeValue (line, prefaceLength, 64, 6, "Minimum Range");
	maxRange_km			= getRangeValue (line, prefaceLength, 71, 6, "Maximum Range");
	minFreq_kHz			= getFreqValue  (line, prefaceLength, 78, 7, "Minimum Frequency");
	maxFreq_kHz			= getFreqValue  (line, prefaceLength, 86, 7, "Maximum Frequency");

	quality				= getQualityValue (line, prefaceLength, 94, 2, "Quality");

	smoothedZenith			= getZenithValue (line, prefaceLength, 97, 4, "Smoothed Zenith");
	smoothedAzimuth			= getAzimuthValue (line, prefaceLength, 102, 5, "Smoothed Azimuth");

	zenithForCalibration		= getZenithValue (line, prefaceLength, 108, 4, "Calibrated Zenith");
	azimuthForCalibration		= getAzimuthValue (line, prefaceLength, 113, 5, "Calibrated Azimuth");

     }


     /**
      * Range fields go through getDouble with limits 0.0 to 1500.0 and NULL_VALUE_RANGE.
      */
     private double getRangeValue(
	  String line, int prefaceLength, int offset, int length, String fieldName)
	  throws IllegalDataFieldException {
	  return getDouble(line, prefaceLength, offset, length,
	       fieldName, 0.0, 1500.0, NULL_VALUE_RANGE);
     }
     /**
      * A field of asterisks with a '.' before the last one, e.g. '*****.*' for width 7, stores
      * NULL_VALUE_FREQ without parsing; any other text goes through getDouble with limits 0.0 to
      * 30000.0.
      */
     private double getFreqValue(
	  String line, int prefaceLength, int offset, int length, String fieldName)
	  throws IllegalDataFieldException {
	  if (line.substring(offset, offset + length).
	        equals(StrUtil.repeat('*', length - 2) + ".*"))
	       return NULL_VALUE_FREQ;
	  return getDouble(line, prefaceLength, offset, length,
	       fieldName, 0.0, 30000.0, NULL_VALUE_FREQ);
     }
     private int getQualityValue(
	  String line, int prefaceLength, int offset, int length, String fieldName)
	  throws IllegalDataFieldException {
	  return getInteger(line, prefaceLength, offset, length,
	       fieldName, 0, 10);
     }

     /**
      * Parses date and time from fixed columns after the preface, after first requiring the line
      * to reach the last field of its version. Each part that fails to parse throws
      * IllegalDataFieldException with its column in the full line, i.e. with prefaceLength added.
      */
     public static TimeScale getTimeFromLine(String line)
	  throws IOException, IllegalDataFieldException {
	  int
	      intDef = Integer.MIN_VALUE, //default value indicating problem
	      prefaceLength = 0,
	      version = -1,
	      minLengthWithoutPreface = -1,
	      year, month, day,
	      hour, minute, sec;

	  prefaceLength = getLengthOfPreface(line);
	  version = getVersionFromTLTLine(line);
	  minLengthWithoutPreface = getMinLengthWithoutPreface(version);
	  line = getLineWithoutPreface(line);
	  // Checks against the full version layout, not only the time columns, so a truncated record
	  // fails here with IOException.
	  if (line.length() < minLengthWithoutPreface) {
	       throw new IOException("line too short");
	  }

      // intDef marks a parse failure: year is in columns 18 to 21, month 23 to 24 and day 26 to 27
      // after the preface.
      year = FC.StringToInteger(line.substring(18, 22), -1, intDef);
      if (year == intDef) throw 
	   new IllegalDataFieldException("bad data", "year", prefaceLength + 18, 4);
      month = FC.StringToInteger(line.substring(23, 25), -1, intDef);
      if (month == intDef) throw 
	   new IllegalDataFieldException("bad data", "month", prefaceLength + 23, 2);
      day = FC.StringToInteger(line.substring(26, 28), -1, intDef);
      if (day == intDef) throw 
	   new IllegalDataFieldException("bad data", "day", prefaceLength + 26, 2);
      if (!TimeScale.checkDate(year, month, day)) throw 
	   new IllegalDataFieldException("bad data", "year/month/day", prefaceLength + 18, 10);

      hour = FC.StringToInteger(line.substring(33, 35), -1, intDef);
      if (hour == intDef) throw 
	   new IllegalDataFieldException("bad data", "hour", prefaceLength + 33, 2);
      minute = FC.StringToInteger(line.substring(36, 38), -1, intDef);
      if (minute == intDef) throw 
	   new IllegalDataFieldException("bad data", "minute", prefaceLength + 36, 2);
      sec =  FC.StringToInteger(line.substring(39, 41), -1, intDef);
      if (sec == intDef) throw 
	   new IllegalDataFieldException("bad data", "second", prefaceLength + 39, 2);
      if (!TimeScale.checkTime(hour, minute, sec)) throw 
	   new IllegalDataFieldException("bad data", "hour/minute/second", prefaceLength + 33, 8);

      // The month is passed one less than in the text, e.g. 03 becomes 2.
      return new TimeScale(year, month - 1, day, hour, minute, sec);
   }

   /**
    * Each length is where that layout's last field ends: version 1 quality at 92+2=94, version 2
    * calibration azimuth at 111+5=116, version 3 calibration azimuth at 113+5=118.
    */
   private static int getMinLengthWithoutPreface(int version) {
	  int length;
	  switch (version) {
	    case 1:
	      length = 94;
	      break;
	    case 2:
	      length = 116;
	      break;
	    case 3:
	      length = 118;
	      break;
	    default: throw new RuntimeException(MSG_DESIGN_ERROR);
	  }
	  return length;
   }

    /**
     * True only when the STL part has no data and the corrected angles and quality are all exactly
     * zero; ranges, frequencies and version-2 fields are not checked.
     */
    public boolean noData() { // compares to 0
      if (super.noData() && 
          correctedZenith == 0.0 &&
          correctedAzimuth == 0.0 &&
          quality == 0) return true;
      return false;
    }

    /**
     * Takes the SID digits from the preface and looks the station up through
     * Station.getStationFromUDD, which may throw BadUddException.
     */
    public static Station getStation(String line) 
            throws IOException, BadUddException {
        String preface = getPreface(line);
        return Station.getStationFromUDD(getSIDFromPreface(preface));
    }


    /**
     * Returns the first 5 characters after the preface in upper case, or null when less than 5
     * remain; versions 1 to 3 share this place.
     */
    public static String getURSI(String line) 
	throws IOException {
	String ursi = null;
	int version = getVersionFromTLTLine(line);
	line = getLineWithoutPreface(line);
	int
	    start = 0,
	    length = 0;

	switch (version) {
	case 1:
	case 2:
	case 3:
	    start = 0;
            length = 5;
	        if (line.length() >= start + length) {
   	        ursi = line.substring(start, start + length).toUpperCase();
	      }
	    break;
	default: throw new RuntimeException(MSG_DESIGN_ERROR);
	}
	return ursi;
     }

     /**
      * Returns the 7 characters after the signature, i.e. characters 4 to 10 of the line, which
      * start with 'V', the version digit and a space.
      */
     private static String getPreface(String line) throws IOException {
        if (isSignaturePresent(line)) {
            return line.substring(SIGNATURE.length(), getLengthOfPreface(line));
        } else {
            throw new IOException("No signature found");
        }
    }

     private static int getVersionFromTLTLine(String line) throws IOException {
	 return getVersionFromPreface(getPreface(line));
	
     }

     /**
      * Needs 'V', a digit and a space at the start; the digit minus '0' is the version, e.g. '3'
      * gives 3, and checkVersion then rejects 0 and 4 to 9.
      */
     private static int getVersionFromPreface(String preface) throws IOException {
         int version;
        if (preface.length() < 3) {
	    throw new IOException("line is too short, " + 
		(SIGNATURE.length() + preface.length()));
        } else if ((preface.charAt(0) == 'V') &&
              (Character.isDigit(preface.charAt(1))) &&
              (preface.charAt(2) == ' ')) {
              version = preface.charAt(1) - '0';
            checkVersion(version);
            return version;
          } else {
            throw new IOException(MSG_UNRECOGNIZABLE_VERSION);
          }
     }

     /**
      * Returns 4 + 7 = 11 for versions 1 to 3, after checking the version and that at least 7
      * characters follow the signature.
      */
     private static int getLengthOfPreface(String line) 
	throws IOException {
	int
	    length = 0,
	    lineLength = line.length(),
	    version;

        if (isSignaturePresent(line)) {
            length += SIGNATURE.length();
            line = line.substring(SIGNATURE.length());
             version = getVersionFromPreface(line);	

          switch (version) {
            case 1:
            case 2:
            case 3:
                  length += 7;
                  if (line.length() < 7)
	            throw new IOException("line is too short, " + lineLength);
                break;
            default: throw new RuntimeException(MSG_DESIGN_ERROR);
          }
          return length;
        } else {
            throw new IOException("No signature found");
        }
     }

     /**
      * Latitude is in columns 6 to 10 after the preface. Values strictly between -91 and 91 are
      * accepted, and those just beyond ±90 are clamped, e.g. 90.4 becomes 90.0. Non-numeric text
      * or ±91 and beyond throw IllegalDataFieldException, and a short line throws IOException
      * giving the full line's length.
      */
     public static double getLatitude(String line) 
	throws IOException, IllegalDataFieldException {
	int
	    start = 0,
	    length = 0,
	    version,
           lineLength = line.length();

	version = getVersionFromTLTLine(line);

	line = getLineWithoutPreface(line);

	switch (version) {
	case 1:
	case 2:
	case 3:
	    start = 6;
	    length = 5;
	    if (line.length() >= start + length) {
		String strLat = line.substring(start, start + length);
		double lat;
	    if (StrUtil.isFloatingPointNumber(strLat)) {
		lat = FC.StringToDouble(strLat);
		if (lat <= -91.0 || lat >= 91.0) {
		    throw new IllegalDataFieldException
		        ("latitude field value is illegal, " + lat);
		} else if (lat < -90.0) {
		    lat = -90.0;
		    } else if (lat > 90.0) {
			lat = 90.0;
                    }
		} else {
		    throw new IllegalDataFieldException
			("latitude field is invalid, " + strLat);
		}
		return lat;
            } else {
                throw new IOException("line is too short, " + lineLength);
            }
	default: throw new RuntimeException(MSG_DESIGN_ERROR);
	}
     }

     /**
      * Longitude is in columns 12 to 16 after the preface and is accepted strictly between -1 and
      * 361, with -0.5 clamped to 0.0 and 360.5 to 360.0. Other values or non-numeric text throw
      * IllegalDataFieldException, and a short line throws IOException.
      */
     public static double getLongitude(String line) 
	throws IOException, IllegalDataFieldException {
	int
	    start = 0,
	    length = 0,
	    version,
            lineLength = line.length();

	version = getVersionFromTLTLine(line);

	line = getLineWithoutPreface(line);

	switch (version) {
	case 1:
	case 2:
	case 3:
	    start = 12;
	    length = 5;
	    if (line.length() >= start + length) {
		String strLon = line.substring(start, start + length);
		double lon;
	    if (StrUtil.isFloatingPointNumber(strLon)) {
		lon = FC.StringToDouble(strLon);
		if (lon <= -1.0 || lon >= 361.0) {
		    throw new IllegalDataFieldException
		        ("longitude field value is illegal, " + lon);
		} else if (lon < 0.0) {
		    lon = 0.0;
	        } else if (lon > 360.0) {
		    lon = 360.0;
                    }
		} else {
		    throw new IllegalDataFieldException
			("longitude field is invalid, " + strLon);
		}
		return lon;
            } else {
                throw new IOException("line is too short, " + lineLength);
            }
	default: throw new RuntimeException(MSG_DESIGN_ERROR);
	}
     }

     /**
      * Only MIN_VERSION through MAX_VERSION pass; each getVersionFromPreface call passes through
      * here, which keeps the design-error defaults in the version switches out of reach.
      */
     private static void checkVersion(int version) 
          throws IOException {
          if ((version < MIN_VERSION) ||
              (version > MAX_VERSION)) 
              throw new IOException(
                MSG_ILLEGAL_VERSION + ", " + version);

     }


     /**
      * The SID is preface characters 3 to 5 and must be all digits, e.g. '042' in a preface
      * starting 'V1 042'.
      */
     private static int getSIDFromPreface(String preface) 
            throws IOException {
         int version = getVersionFromPreface(preface);
         int sid;
         String sidText;
          switch (version) {
            case 1:
            case 2:
            case 3:
	      sidText = preface.substring(3, 6);
	      if (!StrUtil.isOnlyDigits(sidText))
	        throw new IOException("unrecognizable SID, " + sidText);

	        sid = FC.StringToInteger(sidText);
                break;
	    default: throw new RuntimeException(MSG_DESIGN_ERROR);
	 }
	 return sid;
     }

}
