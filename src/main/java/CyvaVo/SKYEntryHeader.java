/*
 * Parses and encodes the fixed-width header and subheader lines of a .SKY data block. A line is a
 * signature char, a two-digit data format type that must be 1, a five-char version, a spare byte,
 * the 57-char drift preface handled by DriftPreface, then a three-char count, antenna fields,
 * rotata, latitude and a newline: 82 chars in all. Reading goes through fill(String), which checks
 * the signature before parsing version, preface and tail, and then sets read mode so validation is
 * skipped. Building goes through the DFT constructor plus setters, whose flags areValuesSet and
 * checkPrefaceValues consult. encode writes a line in place into a caller-sized StringBuilder, and
 * the static helpers decode single fields straight from a line.
 */
package CyvaVo;

import General.FC;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.StrUtil;
import General.TimeScale;

import java.io.IOException;

/**
 * Container/fetcher for the header of the data block in .SKY file.
 * Only the data format type 1 (Skymap) is accepted; the other types
 * (Velocity, Quality Control, GDDA) are rejected on reading.
 */
public class SKYEntryHeader extends DriftPreface {
    //item   number bytes better reviewed at
    //-------------------------------------------------------------------------
    //01.   header identifier   1     header identifier -> SKYEntry.setMif() 
    //02.   data format type    2     skip -> bad format exception 
    //03.   version number      5     info for future. may be compared with SKYEntry.getVersion       
    //04.   preface bytes      57     SKYEntry.setBytes()
    //05.   number of subcases  3     SKYEntry.setNumberOfSubcases()
    //06.   number of freqs     3     SKYEntry.setFineFreqStepsQty() - SKYEntry.setCoarseFreqStepsQty() are here
    //07.   ap                  6     info for future decoding     
    //08.   		    3     SKYEntry.setNumberOfAntennas() 
    //10.   rotata    	          3     SKYEntry.setRotata()
    //11.   latitude    	  3     SKYEntryEncoderBasicGeomag.setLatitude() 
    //-------------------------------------------------------------------------

    public static final int PREFACE_OFFSET = 1+2+5+1;
    /**
     * Total line width is 82: prefix 9, preface 57, count and antenna fields 9, rotata 3, latitude
     * 3, newline 1. Rotata therefore starts at index 75 and latitude at 78, which are the
     * positions the static header readers parse.
     */
    public static final int MAX_NUMBER_OF_CHARS = 1+2+5+1 + 57 + 9+6 + "\n".length();

    /**
     * Version parts are filled either from the read line or by setVersion, and checkVersion
     * requires each to be 0 to 99.
     */
    private int majorVersion;
    private int minorVersion;
    private String  strVersion;
    /**
     * The *Set flags record which setters have run since clearReadMode; areValuesSet needs all of
     * them when the instance is not in read mode.
     */
    private boolean versionSet = false; 

    //the attribute if primarily created for reading from file
    //(that affects on the ways the flags are reset)
    private boolean readMode;

    /**
     * Legal rotata values are -3 to 17; getCoordinateSystem maps them to a LocalCoordSys.
     */
    private int rotata; 
    private boolean rotataSet = false;
    private double  latitude;
    private boolean latitudeSet = false;

    private static final int PREFIX_LENGTH = 1+2+5+1;                        //item # 01-03 and spare byte
    private static final int SUFFIX_LENGTH = 6+9;                            //item # 07-12

    private static final int EOL_LEN = "\n".length();
    /**
     * Shared by getAsHeaderString and getAsSubheaderString and guarded by SYNC_BUF. Its length is
     * set to the full line width below, because encode writes with setCharAt, which only replaces
     * existing chars and does not grow the builder.
     */
    private static final StringBuilder HEADER_BUF = new StringBuilder(MAX_NUMBER_OF_CHARS);
    static {
    	HEADER_BUF.setLength(MAX_NUMBER_OF_CHARS);
    }
    private static final Object SYNC_BUF = new Object();

   /**
    *Creates an instance filled from a header or subheader line.
    */
	public SKYEntryHeader(String headerLine) throws IOException, IllegalDataFieldException, BadUddException { 
		// Throws IOException if the first char is not 'D' or space, or if the format type is not
		// 1.
		fill(headerLine);
	}

	public SKYEntryHeader(DFTEntryHeader dftHeader) throws IllegalDataFieldException, BadUddException {
		// The DFT constructor copies only the preface; version, rotata and latitude stay unset
		// until their setters run.
		fill(dftHeader);
	}

	public void fill(String headerLine) throws IOException, IllegalDataFieldException, BadUddException {
        String errMes = null;
        // The signature is checked before any field is parsed, so a line with a wrong identifier
        // or format type leaves the instance untouched and ends in an IOException carrying the
        // message.
        errMes = checkHeaderOrSubheaderSignature(headerLine);
		if(errMes == null) {
	    	fillVersion(headerLine);
		    // The preface starts at index 9, right after signature, format type, version and spare
		    // byte.
		    fill(DriftPreface.prefaceToBytes(headerLine, PREFACE_OFFSET), PREFACE_OFFSET);
		    fillHeaderTail(headerLine);
			// Read mode is set only after every field has parsed; any exception from the steps
			// above leaves it unchanged.
			readMode = true;
		}
        if(errMes != null)
            throw new IOException(errMes);
	}
	
	private void fill(DFTEntryHeader dftHeader) throws IllegalDataFieldException, BadUddException {
		fill(dftHeader.getPrefaceBytes(), PREFACE_OFFSET);
		// Built from DFT data, so the version, rotata and latitude setters must run before
		// areValuesSet can report true.
		readMode = false;
	}
	
	private void fillVersion(String headerLine) throws IllegalDataFieldException {
		// The version occupies chars 3 to 7 and surrounding padding is trimmed, for example "
		// 1.5" becomes "1.5", giving major 1 and minor 5.
		strVersion = headerLine.substring(3, 3+5).trim();
		String  strMajorVersion, strMinorVersion;
		int pos = strVersion.indexOf('.');
		if(pos >= 0) {
			strMajorVersion = strVersion.substring(0,pos);
			strMinorVersion = strVersion.substring(pos+1); //at least empty
		}
		else {
			strMajorVersion = strVersion;
			strMinorVersion = "";
		}
		// Both parts must pass StrUtil.isOnlyDigits; a sign, a second dot or a letter in either
		// part throws IllegalDataFieldException before any field is changed. With no dot the minor
		// part is the empty string.
		if(StrUtil.isOnlyDigits(strMajorVersion) && StrUtil.isOnlyDigits(strMinorVersion)) {
		    majorVersion = FC.StringToInteger(strMajorVersion);
		    minorVersion = FC.StringToInteger(strMinorVersion);
		}
	    else
			throw new IllegalDataFieldException("major/minor version contains non-digits");
	}

	public int        getRotata()      {return rotata;}
	public void       setRotata(int rotata) {
		this.rotata = rotata;
		rotataSet = true;
	}
	public void       setRotata(LocalCoordSys coord, int rotation, int antennaSetup) {
		// Rotata.get combines coordinate system, rotation and antenna setup into one code.
		this.rotata = Rotata.get(coord, rotation, antennaSetup);
		rotataSet = true;
	}
	public void       setLatitude(double latitude) {
		this.latitude = latitude;
		latitudeSet = true;
	}
	public LocalCoordSys getCoordinateSystem() {
		// Outside read mode rotata must have been set explicitly; after reading from a line the
		// parsed value is used.
		if(readMode == false && rotataSet == false)
			throw new RuntimeException("Rotata is still not set");
		return getCoordinateSystem(rotata);
	}

	public int          getMajorVersion(){return majorVersion;}
	public int          getMinorVersion(){return minorVersion;}
	public String  	    getVersion    () {
		return strVersion;
	}
	public void        setVersion    (int majorVersion, int minorVersion) {
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.strVersion = majorVersion+"."+minorVersion;        //caution on the different formatting and "number trimming" !!!
		versionSet = true;
	}

   /**
    *Returns as an uncommented string (with an invisible in the out stream '\n' char on the end),
    *could be directly added to the block header line.
    *<P>A common static buffer is used, the access to it is synchronized.
    *
    *@see getAsString
    */
	public String getAsHeaderString(int numberOfSubcasesInCurrentBlock) {
        synchronized(SYNC_BUF) {
    		// toString inside the lock yields a separate String, so later calls that overwrite the
    		// shared buffer do not alter returned values.
    		encode(numberOfSubcasesInCurrentBlock, true, HEADER_BUF, 0);
    		return HEADER_BUF.toString();
        }
	}

   /**
    *Returns as an uncommented string (with an invisible in the out stream '\n' char on the end)
    * beginning with a space char instead of the header identifier.
    *Could be directly added to each subheader line.
    *A common static buffer is used, the access to it is synchronized.
    *
    *@see getAsString
    */
	public String getAsSubheaderString(int numberOfSubcasesInCurrentBlock) {
        synchronized(SYNC_BUF) {
    		// Same shared buffer and lock as the header variant; only the first char differs, a
    		// space instead of 'D'.
    		encode(numberOfSubcasesInCurrentBlock, false, HEADER_BUF, 0);
    		return HEADER_BUF.toString();
        }
	}

   /**
    *Returns as an uncommented string (with an invisible '\n' char on the end),
    *could be directly added to the block header line.
    */
	private String getAsString(int numberOfSubcasesInCurrentBlock, boolean header) {
		     
		// Builds the same layout by string concatenation, but writes a fixed digit, 4 or 7, where
		// encode writes getNumberOfAntennas().
		String signature = (header ? "D" : " ");
        String headerStr = signature + " 1" + FC.padLeft(strVersion, 5)+ " ";
        headerStr +=  getPrefaceString();
        if(isDPS()) {
            headerStr += FC.padLeft(""+numberOfSubcasesInCurrentBlock, 3) + " 5   " + "4"; // 4 is not described...
        }
        else {
            headerStr += FC.padLeft(""+getFineFreqStepsQty(), 3)       + " 5   " + "7";
        }
        int lat;
        // Non-negative latitude is stored in tenths of a degree, negative latitude in whole
        // degrees truncated toward zero: 52.3 becomes 523, -33.7 becomes -33.
        if(latitude >= 0)
            lat = (int)(10*latitude);
        else
            lat = (int)latitude;
        headerStr += FC.padLeft("" + rotata, 3) + FC.padLeft("" + lat, 3) + "\n";
        return headerStr;
	}

    /**
     * Encodes the header line at the given offset of the strBuf. 
     *Returns the length of written snippet. 
     */
	public int encodeHeader(int numberOfSubcasesInCurrentBlock, StringBuilder strBuf, int offset) {
		// Header lines start with 'D'.
		return encode(numberOfSubcasesInCurrentBlock, true, strBuf, offset);
	}

    /**
     * Encodes the subheader line at the given offset of the strBuf. 
     *Returns the length of written snippet. 
     */
	public int encodeSubHeader(int numberOfSubcasesInCurrentBlock, StringBuilder strBuf, int offset) {
		// Subheader lines start with a space and are otherwise identical to the header line.
		return encode(numberOfSubcasesInCurrentBlock, false, strBuf, offset);
	}

    /**
     * Encodes the header (or subheader) line at the given offset of the
     * strBuf. 
     *Returns the length of written snippet. 
     *<P>Note that may NOT be 'just a sequence of BYTES',
     *as the DriftPreface contains STRINGS!
     */
	public int encode(int numberOfSubcasesInCurrentBlock, boolean header, StringBuilder strBuf, int offset) {
		// The builder must already hold at least offset + 82 chars, since setCharAt cannot extend
		// it; callers size it first, as the static block does for HEADER_BUF.
		if(offset+MAX_NUMBER_OF_CHARS > strBuf.length())
			throw new IllegalArgumentException("*strBuf* is too small");

		char signature = (header ? 'D' : ' ');
		strBuf.setCharAt(offset, signature);
		strBuf.setCharAt(offset+1, ' ');
		strBuf.setCharAt(offset+2, '1');
		String s = FC.padLeft(strVersion, 5);
		// The version is padded on the left to five chars and copied into positions 3 to 7.
		for(int i=0; i<5; i++) strBuf.setCharAt(offset+3+i, s.charAt(i));
		strBuf.setCharAt(offset+8, ' '); //"Spare Byte"
		
		offset += (1+2+5+1);
		// The preface fills the 57 chars that follow the 9-char prefix.
		encodePreface(strBuf, offset, true);
		offset += 57;
        // For DPS data the three-char count holds the subcases of the current block; otherwise it
        // holds the fine frequency steps count.
        if(isDPS()) {
            s = FC.padLeft(""+numberOfSubcasesInCurrentBlock, 3);
        }
        else {
            s = FC.padLeft(""+getFineFreqStepsQty() , 3);
        }
        s += " 5   ";
        s += getNumberOfAntennas();
        // Nine chars are copied: the three-char count, " 5   ", then the antenna count.
        for(int i=0; i<9; i++) strBuf.setCharAt(offset + i, s.charAt(i));
		int lat;
        if(latitude >= 0)
            lat = (int)(10*latitude);
        else
            lat = (int)latitude;
		// Relative to the line start, rotata lands at 75 to 77 and latitude at 78 to 80.
		FC.IntegerToString(rotata , 3, strBuf, offset + 9);
		FC.IntegerToString(lat    , 3, strBuf, offset + 12);
        offset += (9+6);//items #07-12
       	// The newline comes last, at index 81, and the returned length is always the full 82
       	// chars.
       	for(int i=0; i<EOL_LEN; i++) {
       		strBuf.setCharAt(offset++, "\n".charAt(i));
        }
		
		return MAX_NUMBER_OF_CHARS;
	}

	public void clearReadMode() {
		// After this call values count as set only once each setter runs again, and validation
		// applies in full.
		super.clearReadMode();
		readMode = false;
		versionSet = false;
	    rotataSet = false; 
	    latitudeSet = false;
	}
	
	public boolean areValuesSet() {
		// A line that parsed successfully is taken as complete.
		if(readMode)
			return true;
		// valuesSet is a field inherited from DriftPreface; it is updated here as well as
		// returned.
		valuesSet = super.areValuesSet() && versionSet && rotataSet && latitudeSet;
		return valuesSet;
	}

	public String checkPrefaceValues() {
		return checkPrefaceValues(false);
	}
		
	public String checkPrefaceValues(boolean doNotCheckNumberOfHeightIsMultiple) {
		
		// Values read from a line were range-checked during parsing, so no message is produced for
		// them.
		if(readMode)
			return null;
		String errorMsg;
        errorMsg = super.checkPrefaceValues(doNotCheckNumberOfHeightIsMultiple);
        if(errorMsg != null)
            return errorMsg;
        // Checks run in order, preface, version, rotata, latitude, and the first failure's message
        // is returned; null means all passed.
        if((errorMsg = checkVersion())          != null)
        	{}
        else if((errorMsg = checkRotata())      != null)
            {}
        else if((errorMsg = checkLatitude())    != null)
            {}
        return errorMsg;
	}

	private String checkVersion() {
		if(   majorVersion < 0 || majorVersion > 99)
		    return "Major Version is illegal - should be from 0 to 99";
		if(   minorVersion < 0 || minorVersion > 99)
		    return "Minor Version is illegal - should be from 0 to 99";
		return null;
	}
	private String checkRotata() {
		// Same range as getRotataFromHeader and getCoordinateSystem: -3 to 17 inclusive.
		if( rotata <= 17 && rotata >= -3)
		    return null;
		else
		    return "coordinate system (rotata) contains illegal value - should be from -3 to 17";
	}
	private String checkLatitude() {
		// The message carries the rejected value, for example "latitude is illegal, 95.0".
		if(latitude < -90 || latitude > 90) return "latitude is illegal, " + latitude;
		return null;
	}

	//////////////////  *** header line life ***

    public static String getPrefaceSubstring(String headerLine) {
        // Returns the 57 preface chars, indices 9 to 65, and throws
        // StringIndexOutOfBoundsException for a shorter line.
        return headerLine.substring(PREFACE_OFFSET, PREFACE_OFFSET + 57);
    }

	public static boolean isHeaderLine(String line) {
	    if(checkHeaderSignature(line) == null) return true; else return false;
	}

	public static boolean isSubheaderLine(String line) {
	    if(checkSubheaderSignature(line) == null) return true; else return false;
	}

	public static boolean isHeaderOrSubheaderLine(String line) {
	    if(checkHeaderOrSubheaderSignature(line) == null) return true; else return false;
	}

	private static String checkHeaderSignature(String headerLine) {
	    return checkSignature(headerLine, 0);
    }

	private static String checkSubheaderSignature(String subheaderLine) {
	    return checkSignature(subheaderLine, 1);
    }

	private static String checkHeaderOrSubheaderSignature(String headerLine) {
	    return checkSignature(headerLine, 2);
    }

    private static String checkSignature(String headerLine, int mode) {
	    String errMes = null;
        // The line must be non-empty; the format type check below needs at least three chars.
        char signature = headerLine.charAt(0);
        if(mode == 0) {                         //mode -> header
            if(signature != 'D'){
            	errMes = "bad block identifier (off 0, len 1) should be D";
            	return errMes;
            }
        }
        else if(mode == 1) {                    //mode -> subheader
            if(signature != ' ') {
            	errMes = "bad block identifier (off 0, len 1) should be space";
                return errMes;
            }
        }
        else {                                  //mode -> header or subheader
            if(signature != 'D' && signature != ' ') {
            	errMes = "bad block identifier (off 0, len 1) should be D or space";
                return errMes;
            }
        }
    	// Chars 1 and 2 hold the data format type, and only 1 (Skymap) is accepted.
    	int intNum = FC.StringToInteger(headerLine.substring(1, 3));
        if(intNum != 1) {
            // Known types 2 to 5 get their name in the message, for example "02" gives "skipping
            // data format type 2(Velocity)".
            if(intNum >= 1 && intNum <= dataFormat.length)
            	errMes = "skipping data format type "+intNum+"("+dataFormat[intNum-1]+")";
            else
            	errMes = "unknown data format type "+intNum;
            return errMes;
        }
        return null;
    }

    /**
     * Indexed by format type minus one.
     */
    private static final String[] dataFormat = {"Skymap", "Velocity", "Quality Control", "GDDA vel. distribution", "GDDA velocities"};
	private void fillHeaderTail(String headerLine) throws IllegalDataFieldException {
    		  // Each reader range-checks its field and throws IllegalDataFieldException with the
    		  // field's position and width.
    		  rotata              = getRotataFromHeader(headerLine);     
              latitude            = getLatitudeFromHeader(headerLine);
    }
    
    //Unitary functions library
    public static TimeScale              getTimeFromPreface(String preface) throws IllegalDataFieldException {
		// Each *FromPreface helper below turns the 57-char preface string into bytes from its
		// first char and passes them with PREFACE_OFFSET to the DriftPreface reader of the same
		// name.
		return DriftPreface.getTimeFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static int                    getActiveScheduleFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getActiveScheduleFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static int                    getProgramNumberFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getProgramNumberFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static int                    getDriftDataFlagsFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getDriftDataFlagsFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static boolean                getIsDPSFlagFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getIsDPSFlagFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static byte                   getJournalFlagsFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getJournalFlagsFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static double                 getFirstHeightFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getFirstHeightFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static double                 getHeightResolutionFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getHeightResolutionFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static int                    getNumberOfHeightsInDFTFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getNumberOfHeightsInDFTFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static double                 getNominalStartFrequencyFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getNominalStartFrequencyFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static boolean                getFreqSearchEnableFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getFreqSearchEnableFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static double                 getFineFreqStepFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getFineFreqStepFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	private static synchronized  int getSignedFineFreqStepsQtyFromPreface(String preface) throws IllegalDataFieldException, BadUddException {
		return DriftPreface.getSignedFineFreqStepsQtyFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static int                    getFineFreqStepsQtyFromPreface(String preface) throws IllegalDataFieldException, BadUddException {
		return DriftPreface.getFineFreqStepsQtyFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static boolean                getFreqMultiplexingEnableFromPreface(String preface) throws IllegalDataFieldException, BadUddException {
		return DriftPreface.getFreqMultiplexingEnableFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static double                 getStartFrequencyLLFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getStartFrequencyFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static double                 getCoarseFreqStepFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getCoarseFreqStepFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static double                 getEndFrequencyLLFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getEndFrequencyFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static double                 getBottomHeightFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getBottomHeightFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static double                 getTopHeightFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getTopHeightFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static int                    getStationIDFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getStationIDFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	private static int  getPhaseCodeItemFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getPhaseCodeItemFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}
	public static int                    getPhaseCodeFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getPhaseCodeFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static boolean                getPhaseSwitchFlagFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getPhaseSwitchFlagFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

    private static byte                    getMultiAntennaSequencingItemFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getMultiAntennaSequencingItemFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}
	public static byte                   getMultiAntennaSequencingFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getMultiAntennaSequencingFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static int                    getLengthOfCITFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getLengthOfCITFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

    public static synchronized  int      getNumberOfDopplersFromPreface(String preface) throws IllegalDataFieldException, BadUddException {
		return DriftPreface.getNumberOfDopplersFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static int                    getPulsesPerSecondFromPreface(String preface) throws IllegalDataFieldException, BadUddException {
		return DriftPreface.getPulsesPerSecondFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static boolean                getAutoGainEnableFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getAutoGainEnableFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

    public static synchronized int       getNumberOfHeightsToOutputFromPreface(String preface) throws IllegalDataFieldException, BadUddException {
		return DriftPreface.getNumberOfHeightsToOutputFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

    public static synchronized int       getNumberOfPolarizationsFromPreface(String preface) throws IllegalDataFieldException, BadUddException {
		return DriftPreface.getNumberOfPolarizationsFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static synchronized double     getCalculatedLengthOfCITFromPreface(String preface) throws IllegalDataFieldException, BadUddException {
		return DriftPreface.getCalculatedLengthOfCITFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

    public static synchronized double    getDopplerResolutionFromPreface(String preface) throws IllegalDataFieldException, BadUddException {
		return DriftPreface.getDopplerResolutionFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static double                 getStartGainFromPreface(String preface) throws IllegalDataFieldException {
		return DriftPreface.getStartGainFromPreface(DriftPreface.prefaceToBytes(preface, 0), PREFACE_OFFSET);
	}

	public static int                    getRotataFromHeader(String header) throws IllegalDataFieldException {
		// Chars 75 to 77 must form an integer, checked before parsing so a bad field yields
		// IllegalDataFieldException with position 75 and width 3.
		if(!StrUtil.isIntegerNumber(header.substring(75, 78), true))
			throw new IllegalDataFieldException("coordinate system contains non-decimal symbols","header line",75,3);
		int encoded = getInt(header, 75, 3);
	    // -3 to 17 is the range that getCoordinateSystem can map.
	    if(encoded <= 17 && encoded >= -3)
			return encoded;
		else
		    throw new IllegalDataFieldException("coordinate system (rotata) contains illegal value - should be from -3 to 17","header line",75,3);
	}
	public static LocalCoordSys          getCoordinateSystemFromHeader(String header) throws IllegalDataFieldException {
		// Validates rotata on the line before mapping it to a coordinate system.
		return getCoordinateSystem(getRotataFromHeader(header));
	}
	public static double                       getLatitudeFromHeader(String header) throws IllegalDataFieldException {
		if(!StrUtil.isIntegerNumber(header.substring(78, 81), true))
			throw new IllegalDataFieldException("latitude contains non-decimal symbols","header line",78,3);
		// Decoding inverts encode: 523 becomes 52.3, -33 stays -33.0.
		int encoded = getInt(header, 78, 3);
		double lat;
		//non-negative values are stored in tenths of degree, negative ones in whole degrees
        if(encoded >= 0) lat = encoded / 10.0; else lat = encoded;
		// A positive field such as 950 decodes to 95.0 and is rejected here.
		if(lat < -90 || lat > 90)
			throw new IllegalDataFieldException("latitude contains illegal value - should be from -90 to 90","header line",78,3);
		return lat;
	}
	
	////////////////////// UNITARY FUNCTION LIBRARY ///////////////////////// 
	
	public static LocalCoordSys          getCoordinateSystem(int rotata) {
	    // Codes 9 to 17 are first reduced by 9 to 0 to 8. Then -3 maps to GEO, -2 to COM, -1 and 0
	    // to 2 to GM, 3 to 5 to COM, and 6 to 8 to GEO. For example 12 becomes 3 and maps to COM.
	    if(rotata <= 17 && rotata >= -3) {
    		LocalCoordSys value;
    		if(rotata >= 9) rotata -= 9;
    		if(    rotata == -3)             value = LocalCoordSys.GEO;
    		else if(rotata == -2)            value = LocalCoordSys.COM;
    		else if(rotata == -1)            value = LocalCoordSys.GM;
    		else if(rotata < 3)              value = LocalCoordSys.GM;
    		else if(rotata < 6)              value = LocalCoordSys.COM;
    		else                             value = LocalCoordSys.GEO;
    		return value;
	    }
		else
		    throw new IllegalArgumentException("*rotata* is illegal, "+rotata);
	}
    
	private static int getInt(String str, int start, int length) {
		// The field is parsed with FC.StringToInteger; callers check its characters beforehand.
		return FC.StringToInteger(str.substring(start, start+length));
	}
}
