/*
 * Decodes and encodes the 57-element preface of a drift data header, where each array element
 * holds one hex digit (0–15) and fields sit at fixed element offsets. In read mode, the
 * constructor or fill() runs fillPreface. That calls one static decoder per field, keeps the
 * decoded values and keeps a copy of the nibbles. Several decoders copy the nibbles into a shared
 * static buffer and run a shared DFTBlockHeaders decoder, with the station's system specs looked
 * up from the UDD by the preface's station ID and time. In write mode, setters store values and
 * raise per-field flags; areValuesSet and checkPrefaceValues must pass before getPrefaceBytes
 * packs the values back into nibbles and encodePreface turns them into hex characters.
 */
package CyvaVo;

import General.FC;
import General.IllegalDataFieldException;
import General.Search;
import General.StrUtil;
import General.TimeScale;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

/*
 * Item coarseFreqStep holds the coarse frequency step (kHz) if the start
 * frequency differs from the end frequency, and the number of repeats if
 * they are equal, i.e. its meaning depends on the frequency values. This
 * class only validates and decodes or encodes it to/from a byte array.
 */

public class DriftPreface
{
	/**
	 * Largest value one preface element can hold, because each element carries a single hex digit;
	 * it bounds the schedule, program, fixed-frequency field and fine-step quantity ranges below.
	 */
	public final static int MAX_NIBBLE_VALUE = 0xf;
	
	/**
	 * Offset of this preface inside the enclosing header. It is used only to report absolute
	 * positions in IllegalDataFieldException; every decoder indexes the preface array itself from
	 * element 0.
	 */
	private int po = 0;
	
	// values for journal
	private boolean numberOfRepetetionsIsSet;
	// holds either the coarse frequency step or the number of repetitions
	private double adjustedCoarseFreqStep = 0;
	
	/**
	 * Gains are stored in steps of 6 dB, so 30 dB is written as item 5 and item 5 reads back as 30
	 * dB.
	 */
	public final static int DB_PER_GAIN_UNIT = 6;
	/**
	 * Counted in preface elements, one hex digit each; it is the length of the stored copy and of
	 * the generated string.
	 */
	public final static int PREFACE_LENGTH = 57; //bytes
	/**
	 * Station IDs are three BCD digits, which gives the 0–999 range; checkStationID also accepts
	 * the special value -1 below.
	 */
	public final static int MIN_STATION_ID = 0; 
	public final static int MAX_STATION_ID = 999; 
	/**
	 * With this ID, calcPrefacePulsesPerSecond uses a multiplier of 1 instead of asking the
	 * station's system specs.
	 */
	public final static int SPECIAL_VALUE_STATION_ID = -1;
	/**
	 * A schedule is one nibble; getActiveScheduleFromPreface rejects anything outside 0–15 and
	 * getPrefaceBytes clamps to 15.
	 */
	public final static int MIN_SCHEDULE = 0;
	public final static int MAX_SCHEDULE = MAX_NIBBLE_VALUE;
	/**
	 * Program 0 is rejected when decoding; the upper bound is again one nibble.
	 */
	public final static int MIN_PROGRAM = 1;
	public final static int MAX_PROGRAM = MAX_NIBBLE_VALUE;
	/**
	 * The first height is stored as one BCD digit in units of 10 km, so only multiples of 10
	 * survive a round trip.
	 */
	public final static int MIN_FIRST_HEIGHT = 0; //km
	public final static int MAX_FIRST_HEIGHT = 150; //km
	/**
	 * Parallel to HEIGHT_RESOLUTION_CODES: getPrefaceBytes finds the index of the value and writes
	 * the code at that index, so 2.5 km is index 0 and code 2, and 10 km is index 2 and code 10.
	 */
	public final static double[] HEIGHT_RESOLUTION_VALUES =
		new double[]{ 2.5, 5, 10 }; //km (2.5/5/10.0)
	public final static int[] HEIGHT_RESOLUTION_CODES =
		new int[]{ 2, 5, 10 }; 
	/**
	 * Start and end frequencies are in MHz, as the check messages state, and each is stored as two
	 * BCD digits.
	 */
	public final static double MIN_FREQ = 0.0; 
	public final static double MAX_FREQ = 45.0;
	/**
	 * Parallel to COARSE_FREQ_STEP_CODES, in kHz. Writing maps 25 kHz to index 3 and then to code
	 * 3; getCoarseFreqStepFromPreface maps code 3 back to 25.
	 */
	public final static double[] COARSE_FREQ_STEP_VALUES =
		new double[]{200,100,50,25,10,5}; //kHz
	public final static int[] COARSE_FREQ_STEP_CODES;
	/**
	 * Element 0 is left at the array default of 0, so every code equals its own index (0 through
	 * 5).
	 */
	static
	{
		COARSE_FREQ_STEP_CODES = new int[COARSE_FREQ_STEP_VALUES.length];
		COARSE_FREQ_STEP_CODES[1] = 1;
		COARSE_FREQ_STEP_CODES[2] = 2;
		COARSE_FREQ_STEP_CODES[3] = 3;
		COARSE_FREQ_STEP_CODES[4] = 4;
		COARSE_FREQ_STEP_CODES[5] = 5;
	}
	/**
	 * Limits of the one-nibble field at element 34, whatever it means: a coarse step code or a
	 * repetition count.
	 */
	public final static int MIN_FIXED_FREQ_STEP_FIELD = 0;
	public final static int MAX_FIXED_FREQ_STEP_FIELD = MAX_NIBBLE_VALUE;
	public final static double MIN_FINE_FREQ_STEP = 0.0; 
	/**
	 * The fine step is stored as tens of kHz in two hex digits, which puts 2550 kHz at the top of
	 * the range.
	 */
	public final static double MAX_FINE_FREQ_STEP = 2550.0; //kHz
	public final static int MIN_FINE_FREQ_STEP_QTY = 0; 
	public final static int MAX_FINE_FREQ_STEP_QTY = MAX_NIBBLE_VALUE;
	/**
	 * Phase codes occupy the low three bits of element 43; bit 3 of the same element carries the
	 * inverted phase-switch flag.
	 */
	public final static int PHASE_CODE_TYPE_COMPLEMENTARY = 1;
	public final static int PHASE_CODE_TYPE_SHORT = 2;
	public final static int PHASE_CODE_TYPE_75PER_DUTY = 3;
	public final static int PHASE_CODE_TYPE_100PER_DUTY = 4;
	/**
	 * checkPhaseCode accepts only values found in this list.
	 */
	public final static int[] PHASE_CODE_TYPES =
		new int[]{ PHASE_CODE_TYPE_COMPLEMENTARY, PHASE_CODE_TYPE_SHORT,
				   PHASE_CODE_TYPE_75PER_DUTY, PHASE_CODE_TYPE_100PER_DUTY };				
	public final static double MIN_HEIGHT = 0.0;
	public final static double MAX_HEIGHT = 1500.0; //km
	public final static double MIN_START_GAIN = 0.0;
	public final static double MAX_START_GAIN = 90.0;	
	public final static double MIN_BASE_GAIN = 0.0;	
	public final static double MAX_BASE_GAIN = 48.0; //dB	
	/**
	 * Bounds on the value written to elements 53–54 as two hex digits;
	 * checkNumberOfHeightsToOutput enforces them.
	 */
	public final static double MIN_NUMBER_OF_HEIGHTS_TO_OUTPUT =1;
	public final static double MAX_NUMBER_OF_HEIGHTS_TO_OUTPUT = 255;
	/**
	 * Every entry is a power of two from 2^3 to 2^8. The encoder writes index+3 as the exponent,
	 * and the decoder reads back 2^digit: 32 is index 2, nibble 5, and 2^5 = 32.
	 */
	public final static int[] NUMBER_OF_DOPPLERS =
		new int[]{ 8, 16, 32, 64, 128, 256 };	

	/**
	 * Shared scratch buffer for DFTBlockHeaders. Decoders copy the 57 preface nibbles into
	 * positions 1–57, leaving position 0 as it was. Because the buffer is static, every instance
	 * and thread uses the same one.
	 */
	private static transient byte[] headerBytes = new byte[ 58 ];
	/**
	 * Shared header decoder. Its result fields (no_of_heights, time_of_integration and others) are
	 * read right after the decode call that filled them, so each decode and the read that follows
	 * it belong together.
	 */
	private static transient DFTBlockHeaders assistant = new DFTBlockHeaders();
	

	private TimeScale time;
	private int stationID;
	private int schedule = 1;
	private int program = 1;
	/**
	 * Two hex digits at elements 13–14. A high nibble of 0xf marks DPS data, which the default
	 * 0xfd satisfies.
	 */
	private int dataFlags = 0xfd; //253
	private boolean isDPS = true;
	/**
	 * For DPS data this stays 4. Otherwise it is derived from the header decoder's antenna total
	 * divided by the number of polarizations.
	 */
	private byte numberOfAntennas = 4;
	/**
	 * Raw hex digit at element 15. It has no setter, so only fill or clearReadMode changes it.
	 */
	private byte journal = 7;
	private double firstHeight = 90;
	private double heightResolution = 10;		
	// Number Of Heights in the *.dft file (code 8 - 128, code 0 - 256)
	private int numberOfHeightsInDFT = 256;	
	/**
	 * The decoder multiplies the six BCD digits at elements 19–24 by 100, so the digits 005000
	 * give the default 500000.
	 */
	private double nominalStartFrequency = 500000;
	private double startFrequency;
	private double endFrequency;
	/**
	 * Either a coarse step in kHz or a repetition count, depending on whether the start frequency
	 * is below the end frequency.
	 */
	private double coarseFreqStep = 0;
	private boolean freqSearchEnable = false;
	/**
	 * In kHz; it is stored as tens of kHz, so 50 kHz is written as 5.
	 */
	private double fineFreqStep = 1;
	private int fineFreqStepsQty = 4;     // number of fine frequency Steps
	/**
	 * False means fixed-frequency mode. The preface marks it by a negative (two's-complement)
	 * fine-step quantity.
	 */
	private boolean freqMultiplexingEnable = true; 
	private int numberOfPolarizations = 1;
	/**
	 * Bottom and top heights are in km and are stored in hundreds of km, so they are rounded to
	 * the nearest 100 when encoded.
	 */
	private double bottomHeight;
	private double topHeight;
	private int numberOfDopplers = 32;	
	/**
	 * This is the standard rate from the preface multiplied by the station system's pulse
	 * multiplier. prefacePulsesPerSecond is the standard rate that is actually written to the
	 * preface.
	 */
	private int pulsesPerSecond = 50;
        private int prefacePulsesPerSecond = 50;          // value is written in Preface-String
	private int phaseCode = 1;            // see PHASE_CODE_TYPES[]
	private boolean phaseSwitch = true;	
        // Antenna concurrent operation
	private byte multiAntennaSequencing = 4;	
	// value is written in Preface-String
	private int lengthOfCIT = 0;	
	/**
	 * Start and base gain are in dB and are stored in 6 dB steps. Base gain shares its element
	 * with the auto-gain bit.
	 */
	private double startGain;
	private double baseGain;
	private boolean autoGain;
	private int numberOfHeightsToOutput;
	/**
	 * Integration time and Doppler resolution are not preface fields. In read mode they come from
	 * the header decoder; in write mode only their setters change them, and they are never
	 * encoded.
	 */
	private double calculatedLengthOfCIT;
	private double dopplerResolution;
	
	/**
	 * Set by fillPreface. It disables the write-mode checks and makes getPrefaceBytes return the
	 * stored nibbles.
	 */
	protected boolean readMode;
	/**
	 * Caches a true result of areValuesSet; only clearReadMode resets it.
	 */
	protected boolean valuesSet;
	/**
	 * Each flag records that its setter was called. In write mode areValuesSet needs all of them
	 * (the two pulse-rate flags are alternatives) before encoding is allowed.
	 */
	private boolean timeSet;
	private boolean scheduleSet;
	private boolean programSet;
	private boolean firstHeightSet;
	private boolean heightResolutionSet;
	private boolean freqSearchEnableSet;
	private boolean fineFreqStepSet;	
	private boolean fineFreqStepsQtySet;
	private boolean freqMultiplexingEnableSet;
	private boolean startFrequencySet;
	private boolean endFrequencySet;
	private boolean coarseFreqStepSet;
	private boolean bottomHeightSet;
	private boolean topHeightSet;
	private boolean stationIDSet;	
	private boolean phaseSwitchSet;    // tells when Phase Switch is set
	private boolean phaseCodeSet;	   // See PHASE_CODE_TYPES[]
	private boolean lengthOfCITSet;    
	private boolean numberOfDopplersSet;	
	private boolean pulsesPerSecondSet;
  private boolean prefacePulsesPerSecondSet;
	private boolean baseGainSet;
	private boolean autoGainSet;
	private boolean numberOfHeightsToOutputSet;
	private boolean numberOfPolarizationsSet;
	private boolean startGainSet;
	/**
	 * Copy of the decoded nibbles, kept for read mode. getPrefaceBytes returns it unchanged, and
	 * setTime rewrites its time digits.
	 */
	private byte[] prefaceBytes;
	
	// reference to the station, which corresponds to the current value
	// of stationID. It is cleared when stationID is set
	private transient Station station;
	
	
	// constructors
	/**
	 * Creates DriftPreface initialized with default values:
	 * <pre><code>
	 * schedule = 1
	 * program = 1;
	 * dataFlags = 0xfd;
	 * isDPS = true;
	 * numberOfAntennas = 4;
	 * journal = 7;
	 * firstHeight = 90
	 * heightResolution = 10
	 * numberOfHeightsInDFT = 256;
	 * nominalStartFrequency = 500000
	 * coarseFreqStep = 0;
	 * freqSearchEnable=false
	 * fineFreqStep = 1;
	 * fineFreqStepsQty = 4;
	 * freqMultiplexingEnable = true
	 * numberOfPolarizations = 1
	 * numberOfDopplers = 32;
	 * pulsesPerSecond = 50;
	 * phaseCode=1;
	 * phaseSwitch=true;
	 * multiAntennaSequencing = 4;
	 * lengthOfCIT = 0;
	 * </code></pre>
	 */
	public DriftPreface() { }
			
	// Values stored into preface are on the binary scale e.g: 
	// if height value in preface is 9, it means 90 km; if 
	// phase code value is 1, it means complementary code
	public DriftPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException, BadUddException
	{
		// Decodes at once. A malformed preface throws here, so no half-decoded object is returned.
		fill( prefaceBytes, po );
	}
	
	public void fill( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException, BadUddException
	{
		// po is stored before decoding so every exception raised during decoding reports the
		// absolute position in the header.
		this.po = po;
		fillPreface( prefaceBytes );
	}
	
	
	/* ====================== */
	/* Basic functions */
	
	// PRECONDITION: none
	// POSTCONDITION: sets all internal 'set' booleans to 'false',
	//                this means, that any others values
	//                can't be read or touched
	public void clearReadMode()
	{
		// Returns the object to write mode with no field marked as set, so every setter must be
		// called again before encoding.
		readMode = false; 
		valuesSet = false;
		timeSet = false;
		scheduleSet = false;
		programSet = false;
		firstHeightSet = false;
		heightResolutionSet = false;
		freqSearchEnableSet = false;
		fineFreqStepSet = false;	
		fineFreqStepsQtySet = false;
		freqMultiplexingEnableSet = false;
		startFrequencySet = false;
		endFrequencySet = false;
		coarseFreqStepSet = false;
		bottomHeightSet = false;
		topHeightSet = false;
		stationIDSet = false;	
		phaseSwitchSet = false;    // tells when Phase Switch is set
		phaseCodeSet = false;	   // See PHASE_CODE_TYPES[]
		lengthOfCITSet = false;    
		numberOfDopplersSet = false;	
		prefacePulsesPerSecondSet = false; 
		pulsesPerSecondSet = false;
		baseGainSet = false;
		autoGainSet = false;
		numberOfHeightsToOutputSet = false;
		numberOfPolarizationsSet = false;
		startGainSet = false;
		// These fields have no setters. Restoring their defaults here means the next encoding
		// writes the defaults rather than values left over from an earlier fill.
		dataFlags = 0xfd; 
		isDPS = true;
		journal = 7;
		numberOfHeightsInDFT = 256;	
		nominalStartFrequency = 500000;		
	}
	
	
	// POSTCONDITION:if readMode = false, then returns true if all preface 
	//               values is set
    //               if readMode = true,  then returns true
	public boolean areValuesSet()
	{
	    // A decoded preface supplies every field at once, so read mode counts as complete without
	    // checking flags.
	    if( readMode ) return true;
		if( valuesSet ) return true;
		// The pulse rate counts as set when either form was given, because each can be derived
		// from the other once station and time are known.
		valuesSet = timeSet && scheduleSet && programSet
			&& firstHeightSet & heightResolutionSet 
			&& freqSearchEnableSet
			&& fineFreqStepSet && fineFreqStepsQtySet 
			& freqMultiplexingEnableSet && startFrequencySet
			&& endFrequencySet && coarseFreqStepSet && bottomHeightSet
			&& topHeightSet && stationIDSet	&& phaseSwitchSet
			&& phaseCodeSet && lengthOfCITSet && numberOfDopplersSet
			&& (prefacePulsesPerSecondSet || pulsesPerSecondSet) && baseGainSet 
			&& autoGainSet && numberOfHeightsToOutputSet 
			&& numberOfPolarizationsSet && startGainSet 
			;
		return valuesSet; 
	}
	


	/* ====================================== */
	/* Getters and setters and their checkers */
	
	public int getStationID()
	{
		return stationID;
	}
	
	public void setStationID( int value )
	{ 
		// Clearing the cached station makes getStation reload it from the UDD for the new ID on
		// next use.
		stationID = value;	
		stationIDSet = true;		
		station = null;
	}
	
	/**
	 * Each check method returns null for an acceptable value and an error message otherwise.
	 * Setters never call them, so write-mode values are validated only in checkPrefaceValues.
	 */
	public String checkStationID( int value )
	{
		// Accepts 0–999 or -1; for example, 1000 and -2 both fail.
		if(!( value >= MIN_STATION_ID && value <= MAX_STATION_ID 
		      || value == SPECIAL_VALUE_STATION_ID ))
		{
			return "Station ID is " + value + ", should be >= " 
			+ MIN_STATION_ID + " and <= " + MAX_STATION_ID;
		}
		return null;
	}
	
	
	public TimeScale getTime()
	{
		return time;
	}
	
	public void setTime( TimeScale value )
	{
		// The time is also written into the stored nibbles when there are any, so a read-mode
		// object then returns the new time from getPrefaceBytes.
		time = value;
		timeSet = true;
		if( prefaceBytes != null )
		    setTime( value, prefaceBytes );
	}	
	
	
	public int getSchedule()
	{
		return schedule;
	}
	
	public void setSchedule( int value )
	{
		schedule = value;
		scheduleSet = true;		
	}
	
	
	public int getProgram()
	{
		return program;
	}	
	
	public void setProgram( int value )
	{
		program = value;
		programSet = true;		
	}	
	

	public int getDataFlags()
	{
		return dataFlags;
	}
	
	public boolean isDPS()
	{
		return isDPS;
	}
	
	public byte getJournal()
	{
		return journal;
	}
	
	
	public double getFirstHeight()
	{
		return firstHeight;
	}
	
	public void setFirstHeight( double value )
	{
		firstHeight = value;
		firstHeightSet = true;		
	}
	
	public String checkFirstHeight( double value )
	{
		// 95 km passes this range check but is written as digit 9 (95/10 truncated) and so reads
		// back as 90 km.
		if( value < MIN_FIRST_HEIGHT || value > MAX_FIRST_HEIGHT )
		{
			return "First Height is " + value + ", should be >= " 
			+ MIN_FIRST_HEIGHT + " and <= " + MAX_FIRST_HEIGHT; //km
		}
		return null;
	}
	
	
	public double getHeightResolution()
	{
		return heightResolution;
	}
	
	public void setHeightResolution( double value )
	{
		heightResolution = value;
		heightResolutionSet = true;		
	}

	public String checkHeightResolution( double value )
	{
		// A negative index from Search.scan means the value is not one of the listed resolutions;
		// for example, 7.5 is rejected while 5 passes.
		if( Search.scan( HEIGHT_RESOLUTION_VALUES, value ) < 0 )
			return "Height Resolution, " + value + ", is illegal. Must be "
				+ listDoubleArray( HEIGHT_RESOLUTION_VALUES );
		return null;
	}
	
	
	public int getNumberOfHeightsInDFT()
	{
		return numberOfHeightsInDFT;
	}

	
	public double getNominalStartFrequency()
	{
		return nominalStartFrequency;
	}

	
	public double getStartFrequency()
	{
		return startFrequency;
	}

	
	public void setStartFrequency( double value )
	{
		startFrequency = value;
		startFrequencySet = true;		
	}
	
	public String checkStartFrequency( double value )
	{
		// The range is 0–45 MHz inclusive. The value is later written as two BCD digits with its
		// fraction dropped.
		if( value < MIN_FREQ || value > MAX_FREQ )
		{
			return "Fixed Frequency is " + FC.doubleToString( value, 5, true ) 
			+ " MHz, should be >= " + MIN_FREQ + " and <= " + MAX_FREQ; //MHz
		}
		return null;
	}

	
	public double getEndFrequency()
	{
		return endFrequency;
	}

	
	public void setEndFrequency( double value )
	{
		endFrequency = value;
		endFrequencySet = true;		
	}
	
	public String checkEndFrequency( double value )
	{
		if( value < MIN_FREQ || value > MAX_FREQ )
		{
			return "Fixed Frequency is " + FC.doubleToString( value, 5, true ) 
			+ " MHz, should be >= " + MIN_FREQ + " and <= " + MAX_FREQ; //MHz
		}
		return null;
	}

	
	public double getCoarseFreqStep()
	{
		return coarseFreqStep;
	}
	
	
	public String checkCoarseFreqStepField( double value )
	{
		// Only the one-nibble range is checked here, so the same limit applies whether the field
		// will hold a step code or a repetition count.
		if( value < MIN_FIXED_FREQ_STEP_FIELD || value > MAX_FIXED_FREQ_STEP_FIELD )
		{
			return "Fixed Frequency Repeats is illegal, " 
				+ FC.doubleToString( value, 0, true ) + "\n"
				+ "should be between " 
				+ MIN_FIXED_FREQ_STEP_FIELD + " and " 
				+ MAX_FIXED_FREQ_STEP_FIELD;
		}
		return null;
	}
	
	//Intended for write mode, when preface-values are filled externally
	public void setCoarseFreqStep( double value )
	{
		// Whether the value means kHz or repetitions depends on the start and end frequencies at
		// encoding time; see getPrefaceBytes.
		coarseFreqStep = value;
		coarseFreqStepSet = true;		
	}

	public double getAdjustedCoarseFreqStep() throws IOException
	{
		// Throws until a value is available. fillPreface supplies one only when the decoded coarse
		// field is positive; otherwise setNumberOfRepetetions must be called first.
		if (numberOfRepetetionsIsSet)
			return adjustedCoarseFreqStep;
		else
			throw new IOException("Number of repetetion should be set "
			  + "externally into class EntryHeader");
	}
	
	void setNumberOfRepetetions( int numberOfRepetetions )
	{
		// The count shares the field with the decoded coarse step, so whichever was written last
		// is what getAdjustedCoarseFreqStep returns.
		adjustedCoarseFreqStep = numberOfRepetetions;
		numberOfRepetetionsIsSet = true; 
	}
	
	public double getFineFreqStep()
	{
		return fineFreqStep;
	}
	
	public void setFineFreqStep( double value )
	{
		fineFreqStep = value;
		fineFreqStepSet = true;		
	}
	
	public String checkFineFreqStep( double value )
	{
		if( value < MIN_FINE_FREQ_STEP || value > MAX_FINE_FREQ_STEP )
		{
			return "Fine Frequency step is " + value + " kHz, should be >= " 
			+ MIN_FINE_FREQ_STEP + " and <= " + MAX_FINE_FREQ_STEP; //kHz
		}		
		return null;
	}

	
	public int getFineFreqStepsQty()
	{
		return fineFreqStepsQty;
	}
		
	public void setFineFreqStepsQty( int value )
	{
		fineFreqStepsQty = value;
		fineFreqStepsQtySet = true;		
	}	
		
	public String checkFineFreqStepsQty( int value )
	{
		if( value < MIN_FINE_FREQ_STEP_QTY || value > MAX_FINE_FREQ_STEP_QTY )
		{
			return "Fine Frequency Step Qty is " + value + ", should be >= " 
			+ MIN_FINE_FREQ_STEP_QTY + " and <= " + MAX_FINE_FREQ_STEP_QTY;
		}	
		return null;
	}

	
	// Function returns 'true' if frequency multi-Plexed-mode is set
	// Otherwise look to the getFineFreqStep()
	public boolean getFreqMultiplexingEnable()
	{
		// In read mode this comes from the sign of the decoded fine-step quantity: a negative
		// value means fixed-frequency mode and gives false.
		return freqMultiplexingEnable;
	}
	
	public void setFreqMultiplexingEnable( boolean value )
	{
		freqMultiplexingEnable = value;
		freqMultiplexingEnableSet = true;		
	}

	
	public int getNumberOfPolarizations()
	{
		return numberOfPolarizations;
	}

	
	public void setNumberOfPolarizations( int value )
	{
		numberOfPolarizations = value;
		numberOfPolarizationsSet = true;		
	}

	
	public String checkNumberOfPolarizations( int value )
	{
		// Only one or two polarizations are valid, which matches the check applied when decoding
		// DPS data.
		if( value < 1 || value > 2 )
			return "Number of polarizations is " + value 
				+ ", should be 1 or 2";
		return null;
	}
	

	public boolean getFreqSearchEnable()
	{
		return freqSearchEnable;
	}
	
	public void setFreqSearchEnable( boolean value )
	{
		freqSearchEnable = value;
		freqSearchEnableSet = true;		
	}
	
	
	public double getBottomHeight()
	{
		return bottomHeight;
	}

	
	public void setBottomHeight( double value )
	{
		bottomHeight = value;
		bottomHeightSet = true;		
	}

	
	public String checkBottomHeight( double value )
	{
		// Both heights are limited to 0–1500 km. Encoding stores them in hundreds, so 1500 km
		// becomes 15, the largest one-nibble value.
		if( value < MIN_HEIGHT || value > MAX_HEIGHT )
		{
			return "Bottom height is " + value + "km, should be >= " 
			+ MIN_HEIGHT + " and <= " + MAX_HEIGHT;
		}
		return null;
	}
	
	
	public double getTopHeight()
	{
		return topHeight;
	}	
	
	public void setTopHeight( double value )
	{
		topHeight = value;
		topHeightSet = true;		
	}	
	
	
	public String checkTopHeight( double value )
	{
		if( value < MIN_HEIGHT || value > MAX_HEIGHT )
		{
			return "Top height is " + value + "km, should be >= " 
			+ MIN_HEIGHT + " and <= " + MAX_HEIGHT;
		}
		return null;
	}
	
	
	public int getNumberOfDopplers()
	{
		return numberOfDopplers;
	}
		
	public void setNumberOfDopplers( int value )
	{
		numberOfDopplers = value;
		numberOfDopplersSet = true;		
	}
	
	public String checkNumberOfDopplers( int value )
	{
		// Only the listed powers of two pass, so for example 48 is rejected.
		if( Search.scan( NUMBER_OF_DOPPLERS, value ) < 0 )
			return "Number of Dopplers, " + value 
				+ ", is illegal. Must be " 
				+ listIntegerArray( NUMBER_OF_DOPPLERS );		
		return null;
	}
	
	
	public int getPrefacePulsesPerSecond()
	{
		return prefacePulsesPerSecond;
	}
	
	
	//NOTE: in write mode getPulsesPerSecond() works ONLY after setStationId() 
	//      AND setTime(), otherwise RuntimeException is thrown; BadUddException
	//      comes from Station class, which is used for UDD parsing
	public int getPulsesPerSecond()
	{	
		// In write mode, if only the preface rate was given, the multiplied rate is computed on
		// the first call and cached by raising pulsesPerSecondSet. With a system multiplier of 2,
		// a preface rate of 50 gives 100. In read mode the decoded value is returned directly.
		if( !readMode && !pulsesPerSecondSet )
		{
			if( prefacePulsesPerSecondSet && stationIDSet
				&& timeSet )
			{
				try
				{
					pulsesPerSecond = calcPulsesPerSecond( prefacePulsesPerSecond ); 
				}
				catch( BadUddException e ) 
				{ 
					// The UDD failure is rethrown unchecked because this getter declares no
					// checked exceptions.
					throw new RuntimeException( e.toString() ); 
				}
				pulsesPerSecondSet = true;
			}
			else
			{
				throw new RuntimeException( "Pulses per Second still not set" );
			}
		}
				
		return pulsesPerSecond; 
	}
	
	
	public void setPrefacePulsesPerSecond( int value )
	{
		// The multiplied rate is marked stale so the next getPulsesPerSecond recomputes it from
		// this new preface rate.
		prefacePulsesPerSecond = value;
		prefacePulsesPerSecondSet = true;
		pulsesPerSecondSet = false;
	}
		
	
	//Verification of 'value' is in check function 
	public void setPulsesPerSecond( int value ) throws BadUddException
	{
		pulsesPerSecond = value;
		pulsesPerSecondSet = true;
		// The preface rate is derived only when it was not given already and station and time are
		// known. Otherwise it stays as it was, and getPulsesPerSecond will not recompute this
		// value.
		if( !prefacePulsesPerSecondSet && stationIDSet && timeSet )
		{
			prefacePulsesPerSecond = calcPrefacePulsesPerSecond( pulsesPerSecond ); 
			prefacePulsesPerSecondSet = true;
		}
	}
		
//--------------- checkers for PulsesPerSecond get and set methods	
	public String checkPrefacePulsesPerSecond( int value ) throws BadUddException
	{
		// The value must appear in the system's standard repetition-rate table as given, with no
		// multiplier applied.
		if( Search.scan( 
			SystemSpecs.STANDARD_PULSE_REPETITION_RATES,
			value ) < 0 )
			return "Pulses per Second, " + value 
				+ ", is illegal. Must be " 
				+ listIntegerArray( SystemSpecs.STANDARD_PULSE_REPETITION_RATES );		
		return null;
	}
	
	public String checkPulsesPerSecond( int value ) throws BadUddException
	{
		// The value is first divided by the pulse multiplier, so this check accepts multiplied
		// rates. In write mode that needs station ID and time to be set unless the ID is -1, and
		// the error message shows the divided value.
		value = calcPrefacePulsesPerSecond( value );

		if( Search.scan( 
			SystemSpecs.STANDARD_PULSE_REPETITION_RATES,
			value ) < 0 )
			return "Pulses per Second, " + value 
				+ ", is illegal. Must be " 
				+ listIntegerArray( SystemSpecs.STANDARD_PULSE_REPETITION_RATES );		
		return null;
	}
	
//----------- functions for values calculating
	private int calcPrefacePulsesPerSecond( int multipliedPPS ) throws BadUddException
	{
		// The special station ID skips the UDD lookup entirely. Otherwise the multiplier comes
		// from the system valid at the preface time.
		double multiplier = 1;
		if( stationID != SPECIAL_VALUE_STATION_ID )
			multiplier = getSys().getPulseMultiplier();
		// Rounded to the nearest whole number: with a multiplier of 2, a rate of 101 gives 50.5
		// and then 51.
		return (int)Math.round( multipliedPPS / multiplier  );
	}
	
	private int calcPulsesPerSecond( int pps ) throws BadUddException
	{
		// Always consults the station's system, with no special case for ID -1.
		return (int)Math.round( pps * getSys().getPulseMultiplier() );
	}
//------------ end of PulsesPerSecond stuff
	
	private Station getStation() throws BadUddException
	{
		// In write mode the ID must have been set first. The station is loaded once per ID and
		// reused until setStationID clears it.
		if( !readMode && !stationIDSet )
			throw new RuntimeException( "Station ID still not set" );
		
		if( station == null )			 
			station = Station.getStationFromUDD( stationID );
		return station;
	}	
	
	private SystemSpecs getSys() throws BadUddException
	{
		Station station = getStation();
		// System specs depend on time, so in write mode the time must be set as well.
		if( !readMode && !timeSet )
			throw new RuntimeException( "Time still not set" );
		return station.getSys( time );
	}
	
	public int getPhaseCode()
	{
		return phaseCode;
	}
		
	public void setPhaseCode( int value )
	{
		phaseCode = value;
		phaseCodeSet = true;		
	}
	
	public String checkPhaseCode( int value )
	{	
		if( Search.scan( PHASE_CODE_TYPES, value ) < 0 )
			return "Phase Code, " + value 
				+ ", is illegal. Must be " 
				+ listIntegerArray( PHASE_CODE_TYPES );
		return null;
	}
	
	
	public boolean getComplementaryCodeEnable()
	{
		// Only phase code 1 counts as complementary; 2, 3 and 4 all give false.
		if( phaseCode == PHASE_CODE_TYPE_COMPLEMENTARY )
		    return true;
		else
		    return false;
	}
	
	public boolean getPhaseSwitchEnable()
	{
		return phaseSwitch; 
	}	
	
	public void setPhaseSwitchEnable( boolean value )
	{
		phaseSwitch = value;
		phaseSwitchSet = true;		
	}	
	
		
	public byte getMultiAntennaSequencing( )
	{
		return multiAntennaSequencing;
	}
	
	public byte getNumberOfAntennas()
	{
		return numberOfAntennas;
	}	
		
	public int getLengthOfCIT()
	{
		// DPS data keeps the two CIT digits from the preface. For other data the integration time
		// from the header decoder is rounded, so 9.6 gives 10.
		if( isDPS() )
			return lengthOfCIT;
		else
			return (int)Math.round( calculatedLengthOfCIT );
	}
	
	public void setLengthOfCIT( int value )
	{
		lengthOfCIT = value;
		lengthOfCITSet = true;		
	}
	
	public void setCalculatedLengthOfCIT( double value )
	{
		// No flag is raised and nothing here is encoded, so this only changes what getLengthOfCIT
		// and getCalculatedLengthOfCIT return for non-DPS data.
		calculatedLengthOfCIT = value;
	}	
	
	public void setDopplerResolution_Hz( double value )
	{
		dopplerResolution = value;
	}	
	
	
	public double getStartGain()
	{
		return startGain;
	}
	
	public void setStartGain( double value )
	{
		startGain = value;
		startGainSet = true;		
	}
	
	public String checkStartGain( double value )
	{
		if( value < MIN_START_GAIN || value > MAX_START_GAIN )
		{
			return "Start Gain is " + value + "dB, should be >= " 
			+ MIN_START_GAIN + " and <= " + MAX_START_GAIN; 
		}
		return null;
	}
	
	
	public double getBaseGain()
	{
		return baseGain;
	}
	
	public void setBaseGain( double value )
	{
		baseGain = value;
		baseGainSet = true;		
	}	
	
	public String checkBaseGain( double value )
	{
		if( value < MIN_BASE_GAIN || value > MAX_BASE_GAIN )
		{
			return "Base Gain is " + value + "dB, should be >= " 
			+ MIN_BASE_GAIN + " and <= " + MAX_BASE_GAIN; // dB
		}
		return null;
	}
	
	
	public boolean getAutoGainEnable()
	{
		return autoGain;
	}	
	
	public void setAutoGainEnable( boolean value )
	{
		autoGain = value;
		autoGainSet = true;		
	}	
	

	public int getNumberOfHeightsToOutput()
	{
		return numberOfHeightsToOutput;
	}	
	
	
	public void setNumberOfHeightsToOutput( int value )
	{
		numberOfHeightsToOutput = value;
		numberOfHeightsToOutputSet = true;		
	}	
	
	
	public String checkNumberOfHeightsToOutput( int value )
	{
		if( value  < MIN_NUMBER_OF_HEIGHTS_TO_OUTPUT 
		    || value > MAX_NUMBER_OF_HEIGHTS_TO_OUTPUT )
		{
			return "Number of Heights to Output is " + value 
			   + ", should be >= " + MIN_NUMBER_OF_HEIGHTS_TO_OUTPUT 
			   + " and <= " + MAX_NUMBER_OF_HEIGHTS_TO_OUTPUT; 
		}
		return null;
	}	
	
	
	public double getCalculatedLengthOfCIT()
	{
		return calculatedLengthOfCIT;
	}
	
	public double getDopplerResolution()
	{
		return dopplerResolution;
	}
	
	
	//------------------------------------------
	/* If object has filled preface-vector then it is a reading mode */
	
	private void fillPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException, BadUddException
	{	    
		// Read mode is entered before any decoding, so the write-mode guards in getStation and
		// getSys no longer apply.
		readMode = true;
		// Cleared so that only this preface's coarse field can make the adjusted value available
		// again.
		numberOfRepetetionsIsSet = false; 
		time = getTimeFromPreface( prefaceBytes );
		schedule =	getActiveScheduleFromPreface( prefaceBytes );
		program = getProgramNumberFromPreface( prefaceBytes );
		dataFlags = getDriftDataFlagsFromPreface( prefaceBytes );
			// A high flag nibble of 0xf marks DPS data, the same test used by
			// getIsDPSFlagFromPreface.
			isDPS = (dataFlags & 0xf0) == 0xf0;
		numberOfAntennas = getNumberOfAntennasFromPreface( prefaceBytes );
		journal = getJournalFlagsFromPreface( prefaceBytes );
		firstHeight = getFirstHeightFromPreface( prefaceBytes );
		heightResolution = getHeightResolutionFromPreface( prefaceBytes );
		numberOfHeightsInDFT = getNumberOfHeightsInDFTFromPreface( prefaceBytes );
		nominalStartFrequency = getNominalStartFrequencyFromPreface( prefaceBytes );
		freqSearchEnable = getFreqSearchEnableFromPreface( prefaceBytes );
		fineFreqStep = getFineFreqStepFromPreface( prefaceBytes );
		// The fine-step quantity comes from the header decoder and is negative in fixed-frequency
		// mode.
		fineFreqStepsQty =	getSignedFineFreqStepsQtyFromPreface( prefaceBytes );
		freqMultiplexingEnable = true; //freq. multiplexing by default
		// A decoded -3 becomes 3 with multiplexing disabled, while a decoded 3 keeps multiplexing
		// enabled.
		if( fineFreqStepsQty < 0 )
		{ /* for fixed frequency mode 
		     (not freq. multiplexing) the value is negative */
			fineFreqStepsQty = -fineFreqStepsQty;
			freqMultiplexingEnable = false; /* freq. multiplexing disabled */
		}
		startFrequency = getStartFrequencyFromPreface( prefaceBytes );
		coarseFreqStep = getCoarseFreqStepFromPreface( prefaceBytes ); 
		// In step mode even code 0 decodes to 200 kHz, so only a repetition count of 0 leaves the
		// adjusted value unavailable.
		if( coarseFreqStep > 0 ) 
		{
			adjustedCoarseFreqStep = coarseFreqStep;
			numberOfRepetetionsIsSet = true;
		}
		// In read mode the end frequency is decoded from its own field in the preface.
		endFrequency = 	getEndFrequencyFromPreface( prefaceBytes );
		bottomHeight = getBottomHeightFromPreface( prefaceBytes );
		topHeight = getTopHeightFromPreface( prefaceBytes );
		// getStationIDFromPreface can rewrite elements 40–42 of the caller's array in place.
		// Earlier non-DPS decoders already call it, and the copy taken at the end holds the
		// rewritten digits.
		stationID	= getStationIDFromPreface( prefaceBytes );
		phaseCode =	getPhaseCodeItemFromPreface( prefaceBytes );
			// Bit 3 set means the phase switch is off. The mask then keeps only the code, so item
			// 9 gives switch off and code 1.
			phaseSwitch = (phaseCode & 8) == 0; 
			phaseCode &= 7;
		multiAntennaSequencing = getMultiAntennaSequencingFromPreface( prefaceBytes );
		lengthOfCIT = getLengthOfCITFromPreface( prefaceBytes );	
		numberOfDopplers = getNumberOfDopplersFromPreface( prefaceBytes );
		// Both rates come from a single UDD lookup: element 0 of the result is the standard rate
		// and element 1 is the multiplied rate.
		int[] pulses = getBothPulsesPerSecondFromPreface( prefaceBytes, po );
		prefacePulsesPerSecond = pulses[ 0 ];
		pulsesPerSecond = pulses[ 1 ];                
		autoGain =	getAutoGainEnableFromPreface( prefaceBytes );
		baseGain = getBaseGainFromPreface( prefaceBytes );
		numberOfHeightsToOutput = getNumberOfHeightsToOutputFromPreface( prefaceBytes );
		numberOfPolarizations = getNumberOfPolarizationsFromPreface( prefaceBytes );
		startGain = getStartGainFromPreface( prefaceBytes );
		/* values not stored in the preface are calculated from other ones */ 
		calculatedLengthOfCIT = getCalculatedLengthOfCITFromPreface( prefaceBytes );
		dopplerResolution = getDopplerResolutionFromPreface( prefaceBytes );
		// The byte stream is stored in the case of writing
		this.prefaceBytes = Arrays.copyOf( prefaceBytes, PREFACE_LENGTH );
	}
	

	private TimeScale getTimeFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getTimeFromPreface( prefaceBytes, po );
	}	

	
	static public TimeScale getTimeFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
		// Eleven BCD digits laid out as YY DDD HH MM SS. They are validated in that order, and
		// each failure reports its own element range offset by po.
		if( !StrUtil.isOnlyDigits( prefaceBytes, 0, 11 ))
		    throw new IllegalDataFieldException(
		    	"date contains non-digits symbols",
		    	"header preface", po + 0, 11 ); 
		// Two-digit years become 2000–2099, and anything above 2080 is moved back a century, so
		// digits 85 give 2085 and then 1985.
		int year = 2000 + FC.BCDBytes2Int( prefaceBytes, 0, 2 );
		if( year > 2080 ) year -= 100;
					
		int dayOfYear = FC.BCDBytes2Int( prefaceBytes, 2, 3 );
		if( !TimeScale.checkDayOfYear( year, dayOfYear ) )
			throw new IllegalDataFieldException(
		    	"day of year is illegal", 
		    	"header preface", po + 2, 3 );		
		int hr = FC.BCDBytes2Int( prefaceBytes, 5, 2 );
		int min = FC.BCDBytes2Int( prefaceBytes, 7, 2 );
		int sec = FC.BCDBytes2Int( prefaceBytes, 9, 2 );	
		if( !TimeScale.checkTime( hr, min, sec ) )
			throw new IllegalDataFieldException(
		    	"hour, minutes or seconds are illegal", 
		    	"header preface", po + 5, 6 );		
			    	    
		return new TimeScale( year,
			TimeScale.getMonth( year, dayOfYear ) - 1, 
			TimeScale.getDayInMonth( year, dayOfYear ),
			hr, min, sec );
	}
	
	
	private int getActiveScheduleFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getActiveScheduleFromPreface( prefaceBytes, po );
	}	
	
	
	static public int getActiveScheduleFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
	    int value = -1;
	    // Anything outside 0–15 throws, which catches array elements that a single hex digit could
	    // not hold.
	    value = FC.unsignedBytes2Int( prefaceBytes, 11, 1 );
		if(value < MIN_SCHEDULE  || value > MAX_SCHEDULE )
		    throw new IllegalDataFieldException(
		    	"schedule number is illegal (=" + value + ")", 
		    	"header preface", po + 11, 1 ); 
		return value;
	}
	
	
	private int getProgramNumberFromPreface( byte[] prefaceBytes )
		throws IllegalDataFieldException
	{
		return getProgramNumberFromPreface( prefaceBytes, po );
	}
	
	
	static public int getProgramNumberFromPreface( byte[] prefaceBytes, int po )
		throws IllegalDataFieldException
	{
		int value = -1;
		// Program 0 is rejected, as is anything above 15.
		value =	FC.unsignedBytes2Int( prefaceBytes, 12, 1 );
		if( value < MIN_PROGRAM || value > MAX_PROGRAM )
			throw new IllegalDataFieldException(
		    	"program number is illegal: " + value,
		    	"header preface", po + 12, 1 ); 
		return value;
	}
	
	
	private int getDriftDataFlagsFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getDriftDataFlagsFromPreface( prefaceBytes, po );
	}	

	
	static public int getDriftDataFlagsFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
		int value = 0;
		// Two hex digits at elements 13–14, read without any range check.
		value = FC.BCHDBytes2Int( prefaceBytes, 13, 2 );
		return value;
	}
	
	
	static public boolean getIsDPSFlagFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
	    // Only the high flag nibble is examined. 0xfd gives DPS; 0x7d does not.
	    if( ( getDriftDataFlagsFromPreface( prefaceBytes, po ) & 0xf0 ) 
	    	== 0xf0 )
		    return true;
		return false;
	}	
	
	
	private byte getNumberOfAntennasFromPreface( byte[] prefaceBytes )
		throws IllegalDataFieldException, BadUddException
	{
		return getNumberOfAntennasFromPreface( prefaceBytes, po );
	}
	
	
	static public byte getNumberOfAntennasFromPreface( byte[] prefaceBytes, int po )
		throws IllegalDataFieldException, BadUddException
	{
	    // The default of 4 is returned for DPS data without any UDD lookup.
	    byte value = 4;
	    // For DPS data the number of antennas is 4
	    if( !getIsDPSFlagFromPreface( prefaceBytes, po ))
	    {
			// get only number_of_antennas param
	    	System.arraycopy( prefaceBytes, 0, headerBytes, 1, 57 );
			// The decoder needs the system specs for this station and time, so a bad station ID or
			// time fails here with BadUddException or IllegalDataFieldException.
			Station station = Station.getStationFromUDD( 
				getStationIDFromPreface( prefaceBytes, po ));
			SystemSpecs ss = station.getSys( 
				getTimeFromPreface( prefaceBytes, po ));	
			assistant.decode_DGS_HeaderOnly( headerBytes, ss );
			/* number of antennas per polarization */
			value = (byte)(assistant.set_No_of_Ants 
				/ assistant.no_of_polarizations); 
			/* 8 has to be treated as 7 */
			if( value == 8 ) value = 7;
	    }
		return value;
	}
	
	
	private byte getJournalFlagsFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getJournalFlagsFromPreface( prefaceBytes, po );
	}	

	
	static public byte getJournalFlagsFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
		byte value = 0;
		// A single hex digit at element 15, passed through as-is.
		value = (byte)FC.BCHDBytes2Int( prefaceBytes, 15, 1 );
		return value;
	}	
	

	private double getFirstHeightFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
	    return getFirstHeightFromPreface( prefaceBytes, po );    
	}


	static public double getFirstHeightFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
		double value = 0;
		
		if( !StrUtil.isOnlyDigits( prefaceBytes, 16, 1 ))
			throw new IllegalDataFieldException(
		    	"first height contains non-digits symbols", 
		    	"header preface", po + 16, 1 ); 
		// One BCD digit in units of 10 km, so digit 9 means 90 km.
		value = 10 * FC.BCDBytes2Int( prefaceBytes, 16, 1 );
		return value;
	}
	

	/* Height Resolution (units: km)	value		DB[17] 
	   2.5							code  2 
	   5							0 and 5 
	   10							10 			*/
	private double getHeightResolutionFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getHeightResolutionFromPreface( prefaceBytes, po );
	}		

	
	static public double getHeightResolutionFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
	    double value = 0;
		int encoded;
		
	    // DPS data uses a code at element 17; other data reuses element 53 as a count of 2.5 km
	    // steps.
	    if( getIsDPSFlagFromPreface( prefaceBytes, po ))
		{
		    encoded = FC.BCHDBytes2Int( prefaceBytes, 17, 1 );
		    switch( encoded )
		    {
		    case 0:
		    case 5:  value = 5; break;
		    case 2:	 value = 2.5; break;
		    case 10: value = 10; break;
		    default:
		        throw new IllegalDataFieldException(
			    	"illegally encoded height resolution (" +encoded+ 
			    	") - only 2, 5 or 10 admitted",
			    	"header preface", po + 17, 1 ); 
			}
		}
		else
		{
		    /* For non-DPS data the height resolution is taken 
		       from DB[53] in units of 2.5 km */
			encoded = FC.BCHDBytes2Int( prefaceBytes, 53, 1 );
		    // A count of 4 gives 10 km and a count of 1 gives 2.5 km.
		    value = 2.5*encoded;
		}
		return value;
	}
	
	
	/* Number Of Heights in the *.dft file (code 8 - 128, code 0 - 256) */
	private int getNumberOfHeightsInDFTFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
	    return getNumberOfHeightsInDFTFromPreface( prefaceBytes, po ); 
	}		

	
	static public int getNumberOfHeightsInDFTFromPreface( 
		byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
	    int value = 0;
		int encoded;
		
		if( !StrUtil.isOnlyDigits( prefaceBytes, 18, 1 ))
			throw new IllegalDataFieldException(
		    	"number of heights in *.dft file format contains non-digits symbols ", 
		    	"header preface", po + 18, 1 ); 
	    // Only two codes are valid: 0 means 256 heights and 8 means 128. Any other digit throws.
	    encoded = FC.BCDBytes2Int( prefaceBytes, 18, 1 );
	    switch( encoded )
	    {
	    case 0: value = 256; break;
	    case 8: value = 128; break;
	    default:
	        throw new IllegalDataFieldException(
		    	"illegally encoded height resolution - only 8 or 0 admitted", 
		    	"header preface", po + 18, 1 ); 
	    }
		return value;
	}	

	
	private double getNominalStartFrequencyFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getNominalStartFrequencyFromPreface( prefaceBytes, po );
	}	

	
	static public double getNominalStartFrequencyFromPreface( 
		byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
	    double value = 0;
		if( !StrUtil.isOnlyDigits( prefaceBytes, 19, 6 ))
			throw new IllegalDataFieldException(
		    	"nominal start frequency contains non-digits symbols",
		    	"header preface", po + 19, 6 ); 
		// The six BCD digits are multiplied by 100, so 005000 gives 500000.
		value =	100 * FC.BCDBytes2Int( prefaceBytes, 19, 6 );
		return value;
	}
	

	/* Search Mode Enable (0 - disabled, otherwise enabled) */
	private boolean getFreqSearchEnableFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getFreqSearchEnableFromPreface( prefaceBytes, po );
	}	

	
	static public boolean getFreqSearchEnableFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
		boolean value = false; 

		if( !StrUtil.isOnlyDigits( prefaceBytes, 26, 1 ))
			throw new IllegalDataFieldException(
		    	"frequency search enable contains non-digits symbols",
		    	"header preface", po + 26, 1 ); 
		// Any nonzero digit enables search mode, so 1 and 7 both give true.
		int encoded = FC.BCDBytes2Int( prefaceBytes, 26, 1 );
		if( encoded == 0 )
			value = false;
		else if( encoded > 0 )
		    value = true;
		else
		    throw new IllegalDataFieldException(
		        "frequency search enable contains illegal value - should be >=0",
		    	"header preface", po + 26, 1 ); 
		return value;
	}
	
	/* Fine Frequency Step (in kHz) */
	private double getFineFreqStepFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getFineFreqStepFromPreface( prefaceBytes, po );
	}

	
	static public double getFineFreqStepFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
	    // DB[27] hi part of Fine Frequency Step is expected to be 0 always
	    double value = 0;
		// Two hex digits at elements 27–28 count tens of kHz, so 0x05 gives 50 kHz.
		value =	10 * FC.BCHDBytes2Int( prefaceBytes, 27, 2, true );
		return value;
	}	
	
	
	// Function returns ether fine freq. step field or neg.fine freq. step field
	private synchronized int getSignedFineFreqStepsQtyFromPreface( 
		byte[] prefaceBytes) throws IllegalDataFieldException, BadUddException
	{
		return getSignedFineFreqStepsQtyFromPreface( prefaceBytes, po );
	}

	
	/**
	 * Static synchronized: the class lock is held while the shared buffer and decoder are filled
	 * and read.
	 */
	static public synchronized int getSignedFineFreqStepsQtyFromPreface( 
		byte[] prefaceBytes, int po)
		throws IllegalDataFieldException, BadUddException
	{
		int value = 0;
		// get only number_of_frequencies param
		System.arraycopy( prefaceBytes, 0, headerBytes, 1, 57 );
		Station station = Station.getStationFromUDD( 
			getStationIDFromPreface( prefaceBytes, po ));
		SystemSpecs ss = station.getSys( 
			getTimeFromPreface( prefaceBytes, po ));
		
		// DPS and other headers use different decoders and different result fields for the
		// frequency count.
		if( getIsDPSFlagFromPreface( prefaceBytes, po ))
		{
			assistant.decode_DPS_HeaderOnly( headerBytes, ss );
			value = assistant.no_of_freq;
		}
		else
		{
			assistant.decode_DGS_HeaderOnly( headerBytes, ss );
			value = assistant.no_of_frequencies;
		}
		// A negative count marks fixed-frequency mode. The encoder writes the quantity as 256
		// minus the count in two hex digits, so 3 becomes 253.
		return value;
	}
		
	
	static public int getFineFreqStepsQtyFromPreface( byte[] prefaceBytes, int po) 
		throws IllegalDataFieldException, BadUddException
	{
		// Drops the sign, so both 3 and -3 give 3.
		return Math.abs( getSignedFineFreqStepsQtyFromPreface( prefaceBytes, po ));
	}
	
	
	static public boolean getFreqMultiplexingEnableFromPreface( 
		byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException, BadUddException
	{
		// Zero counts as multiplexing enabled, the same rule fillPreface applies.
		return getSignedFineFreqStepsQtyFromPreface( prefaceBytes, po ) >= 0;
	}

	
	/*Fixed Freq J Start - JJLL(in MHz) */
	/*Fixed Freq K End - KKMM(in MHz) */
	private double getStartFrequencyFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getStartFrequencyFromPreface( prefaceBytes, po );
	}	

	
	static public double getStartFrequencyFromPreface( 
		byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
	    double value = 0;
		// For DPS data, two BCD digits at 32–33. Non-DPS data always gets 1, the same as its end
		// frequency, so its coarse field is read as a repetition count.
		if( getIsDPSFlagFromPreface( prefaceBytes, po ))
	    {
			if( !StrUtil.isOnlyDigits( prefaceBytes, 32, 2 ))
			    throw new IllegalDataFieldException(
			    	"start frequency LL contains non-decimal symbols",
			    	"header preface", po + 32, 2 ); 
			value =	FC.BCDBytes2Int( prefaceBytes, 32, 2 );
	    }
		else
		{
		    // Start freq should be equal to end freq for non-DPS data
		    value = 1; 
		}
		return value;
	}	

	/* coarse fixed frequency step or number of repetitions */
	private double getCoarseFreqStepFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getCoarseFreqStepFromPreface( prefaceBytes, po );
	}
	
	
	static public double getCoarseFreqStepFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
		double value = 0;
		// Start and end are decoded again here because they decide how element 34 is interpreted.
		double startFreq = getStartFrequencyFromPreface( prefaceBytes, po ); 
		double endFreq   = getEndFrequencyFromPreface( prefaceBytes, po );
		int encoded = 0;
		
		// A rising sweep needs a decimal code. Equal frequencies (or a start above the end) take
		// element 34 as a hex repetition count 0–15.
		if( startFreq < endFreq )
		{
		    if( !StrUtil.isOnlyDigits( prefaceBytes, 34, 1 ))
			    throw new IllegalDataFieldException(
			        "coarse frequency step contains non-decimal symbols",
			    	"header preface", po + 34, 1 ); 
		    encoded = FC.BCDBytes2Int( prefaceBytes, 34, 1 );
		}
		else
		{
		    if( !StrUtil.isOnlyHexDigits( prefaceBytes, 34, 1 ))
			    throw new IllegalDataFieldException(
			        "numver of repetetions contains non-hexadecimal symbols",
			    	"header preface", po + 34, 1 ); 
		    encoded = FC.BCHDBytes2Int( prefaceBytes, 34, 1 );
		}

		if( startFreq < endFreq )
		{
		    // For example, start 2, end 10 and digit 3 give a 25 kHz step; with start equal to
		    // end, digit B gives 11 repetitions.
		    switch( encoded )
		    {
		    case 0: value = 200; break;
		    case 1: value = 100; break;
		    case 2: value = 50; break;
		    case 3: value = 25; break;
			case 4: value = 10; break;
		    case 5: value = 5; break;
		    default:
			    throw new IllegalDataFieldException(
			        "coarse frequency step contains illegal encoded value" 
			        + " - should be 0, 1, 2, 3, 4 or 5",
			    	"header preface", po + 34, 1 ); 
		    }
		}
		else
		{
			// number of repetitions
			value = encoded;		    
		}
		return value;
	}	


	private double getEndFrequencyFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getEndFrequencyFromPreface( prefaceBytes, po );
	}	

	
	static public double getEndFrequencyFromPreface( byte[] prefaceBytes, int po )
		throws IllegalDataFieldException
	{
	    double value = 0;
		// For DPS data, two BCD digits at 35–36. Non-DPS data is fixed at 1 to match the start
		// frequency.
		if( getIsDPSFlagFromPreface( prefaceBytes, po  ))
    	{
			if( !StrUtil.isOnlyDigits( prefaceBytes, 35, 2 ))
			    throw new IllegalDataFieldException(
			    	"end frequency LL contains non-decimal symbols",
			    	"header preface", po + 35, 2 ); 
		    value =	FC.BCDBytes2Int( prefaceBytes, 35, 2 );
		}
        else	
	    {
		    // Start freq should be equal to end freq for non-DPS data
		    value = 1; 
	    }
		return value;
	}	

	
	/* Height ranges (units: km): DB[37] - min, DB[38] - max, 
	   in units of 100 km */
       
	private double getBottomHeightFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getBottomHeightFromPreface( prefaceBytes, po );
	}
	
	
	static public double getBottomHeightFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
		// One hex digit in hundreds of km, so 1 gives 100 km; the top height below uses the same
		// scaling.
		return 100 * FC.BCHDBytes2Int( prefaceBytes, 37, 1 );
	}	


	private double getTopHeightFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getTopHeightFromPreface( prefaceBytes, po );
	}
	
	
	static public double getTopHeightFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
		return 100 * FC.BCHDBytes2Int( prefaceBytes, 38, 1 );
	}
	

	private int getStationIDFromPreface( byte[] prefaceBytes )
		throws IllegalDataFieldException
	{
	    return getStationIDFromPreface( prefaceBytes, po );
	}	

	
	static public int getStationIDFromPreface( byte[] prefaceBytes, int po )
		throws IllegalDataFieldException
	{
		/* the special function corrects the station ID also*/
		correctStationIDPreface( prefaceBytes, po );
		
		return FC.BCDBytes2Int( prefaceBytes, 40, 3 );
	}
	
	static public void correctStationIDPreface( byte[] prefaceBytes )
		throws IllegalDataFieldException
	{
		// Convenience overload for a preface at header offset 0; only the positions reported in
		// exceptions differ.
		correctStationIDPreface( prefaceBytes, 0 );
	}	
	
	
	static public void correctStationIDPreface( byte[] prefaceBytes, int po )
	throws IllegalDataFieldException
	{
		// A first digit above 9 is forced to 0. The other two digits must be decimal, or this
		// throws.
		if( prefaceBytes[ 40 ] > 9 ) prefaceBytes[ 40 ] = 0;
		if( !StrUtil.isOnlyDigits( prefaceBytes, 41, 2 ))
			throw new IllegalDataFieldException(
		    	"station ID contains non-decimal symbols", 
		    	"header preface", po + 41, 2 ); 
		int stationID	= FC.BCDBytes2Int( prefaceBytes, 40, 3 );
		int value = stationID ;

		/* station ID 011 recorded before 01-jun-2001 is replaced by 012 */
		if( value == 11 ) 
		{
			// Only ID 11 needs the time, so a preface with any other ID is not required to have
			// valid time digits here.
			TimeScale time = getTimeFromPreface( prefaceBytes, po ); 
			if( value == 11
				&& time.before( new TimeScale( "2001.06.01" )))
			{
				// Rewrites the three digits to 0, 1, 2, so the read that follows returns 12.
				prefaceBytes[ 40 ] = 0;	
				prefaceBytes[ 41 ] = 1;
				prefaceBytes[ 42 ] = 2;
			}
		}
	}

	
	/* Phase switch Enable Flag, Phase Code*/
	private int getPhaseCodeItemFromPreface( byte[] prefaceBytes )
		throws IllegalDataFieldException
	{
	    return getPhaseCodeItemFromPreface( prefaceBytes, po );
	}

	
	static public int getPhaseCodeItemFromPreface( byte[] prefaceBytes, int po )
		throws IllegalDataFieldException
	{
	    int value = 0;
		// A DPS item is one hex digit whose low three bits must be 1–4; bit 3 is returned
		// unchanged for the phase-switch flag.
		if( getIsDPSFlagFromPreface( prefaceBytes, po  ))
	    {
			value = FC.BCHDBytes2Int( prefaceBytes, 43, 1 );
			int onlyPhaseCode = value & 7 ; 
			if( onlyPhaseCode == 0 || onlyPhaseCode > 4 )
			    throw new IllegalDataFieldException(
			        "phase code contains illegal value - should be 1,2,3 or 4",
			    	"header preface", po + 43, 1 ); 
		}
		else
	    {
		    // Non-DPS data gets code 2 with bit 3 clear, so its phase switch reads as enabled.
		    value = 2; /* DGS file doesn't have code */
	    }    
		return value;
	}	

	
	static public int getPhaseCodeFromPreface( byte[] prefaceBytes, int po )
	throws IllegalDataFieldException
	{
		// Strips the switch bit, so item 10 gives code 2.
		return getPhaseCodeItemFromPreface( prefaceBytes, po ) & 7; 
	}

	
	static public boolean getPhaseSwitchFlagFromPreface( 
		byte[] prefaceBytes, int po )
	throws IllegalDataFieldException
	{
		// A clear bit 3 means enabled, so item 2 gives true and item 10 gives false.
		if( (getPhaseCodeItemFromPreface( prefaceBytes, po ) & 8) == 0 )
			return true;
		else
			return false; 
	}
	

	static public byte getMultiAntennaSequencingItemFromPreface( 
		byte[] prefaceBytes,	int po ) 
		throws IllegalDataFieldException
	{
		// Raw element 44, with no decoding or range check.
		return prefaceBytes[ 44 ];
	}	
	

	private byte getMultiAntennaSequencingFromPreface( byte[] prefaceBytes )
		throws IllegalDataFieldException
	{
	    return getMultiAntennaSequencingFromPreface( prefaceBytes, po );
	}	

	static public byte getMultiAntennaSequencingFromPreface( 
		byte[] prefaceBytes,	int po )
		throws IllegalDataFieldException
	{
	    byte value = getMultiAntennaSequencingItemFromPreface( 
			prefaceBytes, po );

	    // DPS data keeps the low three bits. For other data the raw element is used as an index
	    // into DFTBlockHeaders.ant.
	    if( getIsDPSFlagFromPreface( prefaceBytes, po ))
			value &= 7;
		else
			value = (byte)DFTBlockHeaders.ant[ value ]; 
	    return  value;
	}
	
	
	/* Length of CIT  */
	private int getLengthOfCITFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getLengthOfCITFromPreface( prefaceBytes, po );
	}
	

	static public int getLengthOfCITFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
		return FC.BCDBytes2Int( prefaceBytes, 45, 2 );      
	}
	
		
	/* Number of Dopplers (for non-DPS data - number of samples) */
	private int getNumberOfDopplersFromPreface( byte[] prefaceBytes )
		throws IllegalDataFieldException, BadUddException
	{
		return getNumberOfDopplersFromPreface( prefaceBytes, po );
	}
	

	static public int getNumberOfDopplersFromPreface( byte[] prefaceBytes, int po )
		throws IllegalDataFieldException, BadUddException
	{
	    int value = 0;
		if( getIsDPSFlagFromPreface( prefaceBytes, po ))
		{
		    if( !StrUtil.isOnlyDigits( prefaceBytes, 47, 1 ))
			    throw new IllegalDataFieldException(
			        "number of dopplers contains non-decimal symbols", 
			    	"header preface", po + 47, 1 ); 
		    int encoded = FC.BCDBytes2Int( prefaceBytes, 47, 1 );
		    // Digits 0–2 are rejected. The digit is an exponent, so 5 gives 2^5 = 32 Dopplers.
		    if( encoded <= 2 )
			    throw new IllegalDataFieldException(
			        "number of dopplers contains illegal value" 
			        + " - should be greater than 2",
			    	"header preface", po + 47, 1 ); 
		    value = (int)Math.pow( 2, encoded );
		}
	    else
	    {
			// get only number_of_Samples
			System.arraycopy( prefaceBytes, 0, headerBytes, 1, 57 );
			Station station = Station.getStationFromUDD( 
				getStationIDFromPreface( prefaceBytes, po ));
			SystemSpecs ss = station.getSys( 
				getTimeFromPreface( prefaceBytes, po ));
			assistant.decode_DGS_HeaderOnly( headerBytes, ss );
			// For non-DPS data the sample count from the header decoder fills this field.
			value = assistant.no_of_Samples;
	    }
		return value;
	}	
	
	
	static public int getPrefacePulsesPerSecondFromPreface( byte[] prefaceBytes, int po )
	throws IllegalDataFieldException, BadUddException
	{
	    return getBothPulsesPerSecondFromPreface( prefaceBytes, po )[ 0 ];	
	}
	
	
	static public int getPulsesPerSecondFromPreface( byte[] prefaceBytes, int po )
	throws IllegalDataFieldException, BadUddException
	{
	    return getBothPulsesPerSecondFromPreface( prefaceBytes, po )[ 1 ];	
	}

	
	// returns { preface pulses per second, pulses per second multiplied
	//           by the pulse multiplier of the system }
	static private int[] getBothPulsesPerSecondFromPreface( byte[] prefaceBytes, int po )
	throws IllegalDataFieldException, BadUddException
	{
		if( !StrUtil.isOnlyDigits( prefaceBytes, 48, 1 ))
		    throw new IllegalDataFieldException(
		        "pulses per second contains non-decimal symbols",
		    	"header preface", po + 48, 1 ); 
		int encoded = FC.BCDBytes2Int( prefaceBytes, 48, 1 );
		// Non-DPS data uses only the two lowest bits as the index, so digit 6 becomes 2.
		if( !getIsDPSFlagFromPreface( prefaceBytes, po  ))
		{
		/* for non-DPS data only the two lowest bits encode the rate */
		    encoded &= 3;
		}	
		Station station = Station.getStationFromUDD( 
			getStationIDFromPreface( prefaceBytes, po ));
		SystemSpecs ss = station.getSys( 
			getTimeFromPreface( prefaceBytes, po ));
		int[] pulseRates = SystemSpecs.STANDARD_PULSE_REPETITION_RATES;
		// The index must fall inside the standard rate table, or an exception reports the valid
		// index range.
		if( encoded < 0 || encoded >= pulseRates.length )
		    throw new IllegalDataFieldException(
		        "pulses per second contains illegal value (" + encoded 
		        + ") - should be 0 through " 
		        + (pulseRates.length - 1),
		    	"header preface", po + 48, 1 ); 
		int prefacePPS = pulseRates[ encoded ];
		// The cast drops any fraction: a multiplier of 1.5 and a standard rate of 25 give 37.5 and
		// then 37.
		int pps = (int)( ss.getPulseMultiplier() * prefacePPS );
		return new int[]{ prefacePPS, pps };	
	}

	
	/* Number of Time/Doppler Heights to Output */
	private int getNumberOfHeightsToOutputFromPreface( byte[] prefaceBytes )
		throws IllegalDataFieldException, BadUddException
	{
		return getNumberOfHeightsToOutputFromPreface( prefaceBytes, po );
	}
	

	static public int getNumberOfHeightsToOutputFromPreface( byte[] prefaceBytes, int po )
		throws IllegalDataFieldException, BadUddException
	{
	    int value = 0;
		// get only number_of_heights
		System.arraycopy( prefaceBytes, 0, headerBytes, 1, 57 );
		Station station = Station.getStationFromUDD( 
			getStationIDFromPreface( prefaceBytes, po ));
		SystemSpecs ss = station.getSys( 
			getTimeFromPreface( prefaceBytes, po ));
	    // The number of heights to output comes from the header decoder for both kinds of data;
	    // only the decoder differs.
	    if( getIsDPSFlagFromPreface( prefaceBytes, po  ))
	    { //use dps decoder
			assistant.decode_DPS_HeaderOnly( headerBytes, ss );
			value = assistant.no_of_heights;
	    }
	    else //use dgs decoder
	    {
			assistant.decode_DGS_HeaderOnly( headerBytes, ss );
			value = assistant.no_of_heights;  		    
	    }
		return value;
	}	
		
	
	/* Number of polarizations 1,2 - in DPS */
	private int getNumberOfPolarizationsFromPreface( byte[] prefaceBytes )
		throws IllegalDataFieldException, BadUddException
	{
		return getNumberOfPolarizationsFromPreface( prefaceBytes, po );
	}
	
	
	static public int getNumberOfPolarizationsFromPreface( byte[] prefaceBytes, int po )
		throws IllegalDataFieldException, BadUddException
	{
	    int value = 0;
		// DPS data reads one BCD digit at element 55 and allows only 1 or 2. Other data takes the
		// header decoder's polarization count.
		if( getIsDPSFlagFromPreface( prefaceBytes, po  ))
	    {
		    if( !StrUtil.isOnlyDigits( prefaceBytes, 55, 1 ))
			    throw new IllegalDataFieldException(
			        "number of polarizations contains non-decimal symbols", 
			    	"header preface", po + 55, 1 ); 
		    value =	FC.BCDBytes2Int( prefaceBytes, 55, 1 );
		    if( value != 1 && value != 2 )
			    throw new IllegalDataFieldException(
			        "number of polarizations contains illegal value" 
			        + " - should be 1 or 2",
			    	"header preface", po + 55, 1 );
		}
	    else
	    {
			// get only number_of_polarizations
			System.arraycopy( prefaceBytes, 0, headerBytes, 1, 57 );
			Station station = Station.getStationFromUDD( 
				getStationIDFromPreface( prefaceBytes, po ));
			SystemSpecs ss = station.getSys( 
				getTimeFromPreface( prefaceBytes, po ));
			assistant.decode_DGS_HeaderOnly( headerBytes, ss );
			value = assistant.no_of_polarizations;
	    }
		return value;
	}	
 	

	/* CALCULATED Integration Time */
	private synchronized double getCalculatedLengthOfCITFromPreface( byte[] prefaceBytes) 
		throws IllegalDataFieldException, BadUddException
	{
		return getCalculatedLengthOfCITFromPreface( prefaceBytes, po );
	}
	

	static public synchronized double getCalculatedLengthOfCITFromPreface( 
		byte[] prefaceBytes, int po) 
		throws IllegalDataFieldException, BadUddException
	{
	    double value = 0;
		// get only time_of_integration
		System.arraycopy( prefaceBytes, 0, headerBytes, 1, 57 );
		Station station = Station.getStationFromUDD( 
			getStationIDFromPreface( prefaceBytes, po ));
		SystemSpecs ss = station.getSys( 
			getTimeFromPreface( prefaceBytes, po ));
		// The integration time is not a preface field. It is computed by the header decoder from
		// the whole header.
		if( getIsDPSFlagFromPreface( prefaceBytes, po  ))
		{//use dps decoder
			assistant.decode_DPS_HeaderOnly( headerBytes, ss );
			value = assistant.time_of_integration;
		}
		else //use dgs decoder
		{
			assistant.decode_DGS_HeaderOnly( headerBytes, ss );
			value = assistant.time_of_integration;  		    
  	  }
		return value;
	}	
	

	/* Doppler Resolution, value in Hz */
	private synchronized double getDopplerResolutionFromPreface( byte[] prefaceBytes) 
		throws IllegalDataFieldException, BadUddException
	{
		return getDopplerResolutionFromPreface( prefaceBytes, po );
	}
	

	static public synchronized double getDopplerResolutionFromPreface( 
		byte[] prefaceBytes, int po) 
		throws IllegalDataFieldException, BadUddException
	{
	    double value = 0;
		// get only doppler resolution
		System.arraycopy( prefaceBytes, 0, headerBytes, 1, 57 );
		Station station = Station.getStationFromUDD( 
			getStationIDFromPreface( prefaceBytes, po ));
		SystemSpecs ss = station.getSys( 
			getTimeFromPreface( prefaceBytes, po ));
		// The two decoders report Doppler resolution through different fields: doppler_Res_Cal for
		// DPS data, doppler_Resolution otherwise.
		if( getIsDPSFlagFromPreface( prefaceBytes, po  ))
		{ //use dps decoder
			assistant.decode_DPS_HeaderOnly( headerBytes, ss );
			value = assistant.doppler_Res_Cal;
		}
		else //use dgs decoder
		{
			assistant.decode_DGS_HeaderOnly( headerBytes, ss );
			value = assistant.doppler_Resolution;  		    
		}
		return value;
	}
	
	
	/* Base Gain and Auto Gain Enable Flag */
	private boolean getAutoGainEnableFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getAutoGainEnableFromPreface( prefaceBytes, po );
	}
	
	
	static public boolean getAutoGainEnableFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
	    // auto gain flag is bit 3 of the BASE GAIN ITEM
	    if( (getBaseGainItemFromPreface( prefaceBytes, po ) & 8) > 0 )
		    return true;
		else
		    return	false;
	}

	
	private double getBaseGainFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getBaseGainFromPreface( prefaceBytes, po );
	}
	
	
	static public int getBaseGainFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
		// The gain item is counted in 6 dB units. Bit 3 is the auto-gain flag, and it is excluded
		// from this product. For example an item of 0x9 gives 6 dB with auto gain on.
		return DB_PER_GAIN_UNIT 
			* ( getBaseGainItemFromPreface( prefaceBytes, po ) & 7 );
	}

	
	static public int getBaseGainItemFromPreface( byte[] prefaceBytes, int	po ) 
		throws IllegalDataFieldException
	{
		// One hex digit that holds both the gain units and the auto-gain bit.
		return FC.BCHDBytes2Int( prefaceBytes, 52, 1 );
	}
	

	/*Start Gain (units: dB)*/
	private double getStartGainFromPreface( byte[] prefaceBytes ) 
		throws IllegalDataFieldException
	{
		return getStartGainFromPreface( prefaceBytes, po );
	}	
	

	// Function returns null if all params is ok or error message in uncorrect case
	public String checkPrefaceValues()
	{
	    return checkPrefaceValues( false );
	}
	

	// Function returns null if all params is ok or error message in uncorrect case
	public String checkPrefaceValues( boolean doNotCheckNumberOfHeightIsMultiple )
	{
		// A decoded preface is not validated again.
		if( readMode ) return null;
		
		if( !areValuesSet() )
		    return "DriftPreface.getPrefaceBytes(): "
				+"not all values was set for write mode";
		
		String errorMsg = null;
		try
		{
			// Each test stores its message. The && chain stops at the first failure and keeps that
			// message; if every test passes, errorMsg stays null.
			if(( errorMsg = checkFirstHeight( firstHeight )) == null
			&& ( errorMsg = checkHeightResolution( heightResolution )) == null
			&& ( errorMsg = checkFineFreqStep( fineFreqStep)) == null
			&& ( errorMsg = checkFineFreqStepsQty( fineFreqStepsQty)) == null			
			&& ( errorMsg = checkStartFrequency( startFrequency)) == null
			&& ( errorMsg = checkEndFrequency( endFrequency)) == null
			&& ( errorMsg = checkCoarseFreqStepField( coarseFreqStep)) == null
			)
			{
				// Write mode accepts only equal start and end frequencies, so the coarse field is
				// always written as a repetition count.
				if( startFrequency != endFrequency )
					errorMsg = "Start frequency must to be equal to end frequency"; 
				else
				if(( errorMsg = checkBottomHeight( bottomHeight)) == null
				&& ( errorMsg = checkTopHeight( topHeight)) == null
				&& ( errorMsg = checkStationID( stationID)) == null
				&& ( errorMsg = checkPhaseCode( phaseCode)) == null
				&& ( errorMsg = checkNumberOfDopplers( numberOfDopplers)) == null
				&& ( errorMsg = checkPrefacePulsesPerSecond( prefacePulsesPerSecond)) == null
				&& ( errorMsg = checkBaseGain( baseGain)) == null
				&& ( errorMsg = checkStartGain( startGain)) == null
				&& ( errorMsg = checkNumberOfHeightsToOutput( numberOfHeightsToOutput)) == null
				&& ( errorMsg = checkNumberOfPolarizations( numberOfPolarizations)) == null
				&& !doNotCheckNumberOfHeightIsMultiple )
				{
					// For example, if at most 8 subcases fit in a block, 40 heights pass and 42
					// fail.
					int maxNumberOfSubcasesInDFTBlock
						= DFTBlock.getMaximumSubcasesInBlock( 4
							, numberOfDopplers );  
					if( numberOfHeightsToOutput % maxNumberOfSubcasesInDFTBlock != 0 )
						errorMsg = "Number of heights to output (" + numberOfHeightsToOutput
							+ ") must be multiple to " + maxNumberOfSubcasesInDFTBlock + "\n"
							+ "= MIN( Total_Number_of_Heights / number_Of_Integrated_Repeats, 34 )"
							+ "\n"
							+ "(This is the maximum number of subcases that can fit in DFT Block)" ;
				}
			}
		}
		catch( BadUddException e )
		{ errorMsg = e.toString(); }
		
		return errorMsg;
	}

	
	public byte[] getPrefaceBytes( )
	{
	    return getPrefaceBytes( false );
	}

	
	public byte[] getPrefaceBytes( boolean doNotCheckHeightsIsMultiple )
	{
		// Always a fresh array, so callers can change it without affecting this object.
		byte[] prefaceBin = new byte[ 57 ];

		if( !readMode ) 
		{
			// Any failed check stops encoding with an unchecked exception that carries the
			// validation message.
			String errorMsg = checkPrefaceValues( doNotCheckHeightsIsMultiple );
			if( errorMsg != null )
			    throw new RuntimeException(
		   			"DriftPreface.getPrefaceBytes(): " + errorMsg );
		} 
		else if( prefaceBytes != null )
	    {
	        // Read mode returns the decoded nibbles, including any station-ID correction or
	        // setTime update. Values changed through other setters after fill are not encoded.
	        System.arraycopy( prefaceBytes, 0, prefaceBin, 0, 57 );
	        return prefaceBin;
	    }
	    

		int i = 0;
		FC.int2BCDBytes( time.get( Calendar.YEAR ), prefaceBin, 0, 2 );
		FC.int2BCDBytes( time.get( Calendar.DAY_OF_YEAR ), prefaceBin, 2, 3 );
		FC.int2BCDBytes( time.get( Calendar.HOUR_OF_DAY ), prefaceBin, 5, 2 );
		FC.int2BCDBytes( time.get( Calendar.MINUTE ), prefaceBin, 7, 2 );
		FC.int2BCDBytes( time.get( Calendar.SECOND ), prefaceBin, 9, 2 );
	    // Clamped to the one-nibble maximum of 15.
	    prefaceBin[ 11 ] = (byte)Math.min( schedule, MAX_SCHEDULE ); 
		prefaceBin[ 12	] = (byte)Math.min( program, MAX_PROGRAM );
	    // 2 bytes
		FC.int2BCHDBytes( dataFlags, prefaceBin, 13, 2 );    
	    prefaceBin[ 15 ] = journal;
	/* first height in units of 10 km */
		prefaceBin[ 16 ] = (byte)(firstHeight / 10);
		// checkPrefaceValues has already confirmed the value is in the table, so the index here is
		// never negative.
		i = Search.scan( HEIGHT_RESOLUTION_VALUES, heightResolution ); 
		prefaceBin[ 17	] = (byte)HEIGHT_RESOLUTION_CODES[ i ];
		// if = 8 then, 128 heights, otherwise, 256 heights
		prefaceBin[ 18 ] = (byte)( numberOfHeightsInDFT == 128 ? 8 : 0 );
		FC.int2BCDBytes( (int)nominalStartFrequency, prefaceBin, 19, 6 ); 
		// The search-enable flag is written to nibble 26, where the reader takes it from.
		prefaceBin[ 26 ] = (byte)( freqSearchEnable ? 1 : 0 );
	   	// Fine step in tens of kHz over two hex digits, so 50 kHz is written as 0x05.
	   	FC.int2BCHDBytes( (int)(fineFreqStep / 10), prefaceBin, 27, 2, true );
		i = fineFreqStepsQty;
		// Fixed-frequency mode stores the count as a negative byte: 3 becomes 256 - 3 = 253, hex
		// FD, which reads back as -3.
		if( !freqMultiplexingEnable ) i = 256 - i;
	    FC.int2BCHDBytes( i, prefaceBin, 30, 2, true );
		FC.int2BCDBytes( (int)startFrequency, prefaceBin, 32, 2 ); 
		FC.int2BCDBytes( (int)endFrequency, prefaceBin, 35, 2 ); 
		// Equal frequencies write the repetition count directly. Otherwise the step is mapped
		// through the parallel tables, so 50 kHz becomes index 2 and then code 2.
		if( startFrequency == endFrequency )
		    i = (int)coarseFreqStep;
		else
		{
		    i = Search.scan( COARSE_FREQ_STEP_VALUES, coarseFreqStep ); 
		    i = COARSE_FREQ_STEP_CODES[ i ];
		}
		prefaceBin[ 34 ] = (byte)i;
		// Rounded to the nearest 100 km: 240 km gives 2 and 250 km gives 3.
		prefaceBin[ 37 ] = (byte)(Math.round( bottomHeight / 100 ));
		prefaceBin[ 38 ] = (byte)(Math.round( topHeight / 100 ));
		FC.int2BCDBytes( stationID, prefaceBin, 40, 3 );
		// Bit 3 is set when the phase switch is off, mirroring fillPreface, so code 1 with the
		// switch off is written as 9.
		if( phaseSwitch == false ) i = 8|phaseCode; else i = phaseCode; 
		prefaceBin[ 43	] = (byte)i;
	 	prefaceBin[ 44	] = multiAntennaSequencing;
		FC.int2BCDBytes( lengthOfCIT, prefaceBin, 45, 2 );
		i = Search.scan( NUMBER_OF_DOPPLERS, numberOfDopplers ); 
		// Stored as index + 3, the base-two exponent: 64 is index 3, so 6 is written.
		prefaceBin[ 47	] = (byte)(i+3);
		// The standard rate is stored as its position in the system table, which is the index the
		// decoder looks up.
		i = Search.scan( SystemSpecs.STANDARD_PULSE_REPETITION_RATES, 
			prefacePulsesPerSecond );
		prefaceBin[ 48 ] = (byte)i;
		// Gain units in the low bits and the auto-gain flag in bit 3, so 18 dB with auto gain
		// gives 3 | 8 = 11, hex B.
		i = (int)(baseGain / DB_PER_GAIN_UNIT);
		if( autoGain ) i |= 8;
		prefaceBin[ 52 ] = (byte)i;
		// Two hex digits at elements 53–54, which caps the encodable count at 255.
		FC.int2BCHDBytes( numberOfHeightsToOutput, prefaceBin, 53, 2, true ); 
		prefaceBin[ 55 ] = (byte)numberOfPolarizations;
	    // Start gain in 6 dB units with any fraction dropped: 40 dB is written as 6.
	    prefaceBin[ 56 ] = (byte)(startGain / DB_PER_GAIN_UNIT);

		return prefaceBin;
	}
	
	public String getPrefaceString()
	{
		StringBuilder strBuf = new StringBuilder( PREFACE_LENGTH );
	    // The builder is padded to full length so that setCharAt can write every position from 0.
	    strBuf.setLength( PREFACE_LENGTH );
	    encodePreface( strBuf, 0 );
	    return strBuf.toString();
	}
		
	
	public void encodePreface( StringBuilder strBuf, int offset )
	{
		encodePreface( strBuf, offset, false );
	}	
	
		
	public void encodePreface( StringBuilder strBuf, int offset, boolean doNotCheckHeightsIsMultiple )
	{
	    // The builder must already hold 57 characters from the offset onward; encodePreface
	    // overwrites them and never appends.
	    if( offset + 57 > strBuf.length() ) 
		    throw new IllegalArgumentException( "*strBuf* is too small" );
	    
	    byte[] prefaceBin = getPrefaceBytes( doNotCheckHeightsIsMultiple );
	    
	    char c;
	    for( byte val: prefaceBin )
	    {
	        // Each nibble becomes one uppercase hex character, so 11 becomes 'B'. This is the
	        // inverse of prefaceToBytes.
	        if( val <= 9 )
		        c = (char)('0' + val );
	        else
		        c = (char)('A' + (val - 0xa));
			strBuf.setCharAt( offset++, c );
	    }
	}	
	
	
	static public double getStartGainFromPreface( byte[] prefaceBytes, int po ) 
		throws IllegalDataFieldException
	{
		// One hex digit at element 56 in 6 dB units, so 5 gives 30 dB.
		return DB_PER_GAIN_UNIT 
			* FC.BCHDBytes2Int( prefaceBytes, 56, 1 );
	}	
	

	/**
	 * Converts the hexadecimal preface characters of a header string
	 * to an array of nibble values
	 */
	public static synchronized byte[] prefaceToBytes( String header, int offset )
		throws IllegalDataFieldException
	{
		// Reads 57 characters starting at the offset, case-insensitively. A character outside 0–9
		// and A–F throws, with the failing position reported as offset + i.
		byte[] preface = new byte[ PREFACE_LENGTH ];
		int val = -1; char c;
		for( int i = 0; i < PREFACE_LENGTH; i++ )
		{
			val = -1;
			c = Character.toUpperCase( header.charAt( offset + i ));
			if( c >= '0' && c <= '9' )
			{
				val = c - '0';
			}
			else if( c >= 'A' && c <= 'F' )
			{
				val = 0xa + c - 'A';
			}
			if( val < 0 ) 
				throw new IllegalDataFieldException(
					"preface bytes should be 0,...,9,A,B,C,D,E,F",
				    "header preface", offset + i, 1 ); 
			preface[ i ] = (byte)val;
		}
		return preface;
	}
	
	
	/**
	 * Writes the time as the 11 BCD digits YY DDD HH MM SS, the layout getTimeFromPreface reads.
	 * Only the last two digits of the year are kept.
	 */
	public static void setTime( TimeScale time, byte[] preface )
	{
	    int year = time.get( Calendar.YEAR );
	    int dayOfYear = time.get( Calendar.DAY_OF_YEAR );
	    int hour = time.get( Calendar.HOUR_OF_DAY );
	    int minute = time.get( Calendar.MINUTE );
	    int second = time.get( Calendar.SECOND );
	    
	    FC.int2BCDBytes( year % 100, preface, 0, 2 );
		FC.int2BCDBytes( dayOfYear, preface, 2, 3 );
		FC.int2BCDBytes( hour, preface, 5, 2 );
		FC.int2BCDBytes( minute, preface, 7, 2 );
		FC.int2BCDBytes( second, preface, 9, 2 );
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////
	/* Auxiliary Functions */
	private static String listIntegerArray( int[] array )
	{
	    // Joins the values with ", ", so {1, 2, 3} becomes "1, 2, 3"; an empty array gives an
	    // empty string.
	    String listOfValues = "";
	    for( int i = 0; i < array.length; i++ )
		{
			if( i != 0 )
		    	listOfValues += ", " + array[ i ];
			else
				listOfValues += "" + array[ 0 ];
	    }
		return listOfValues;
	}	
	
	
	private static String listDoubleArray( double[] array )
	{
	    // Same joining as listIntegerArray, with each value formatted by FC.doubleToString for the
	    // error messages.
	    String listOfValues = "";
	    for( int i = 0; i < array.length; i++ )
		{
			if( i != 0 )
		    	listOfValues += ", " + FC.doubleToString( array[ i ], 5, true );
			else
				listOfValues +=  FC.doubleToString( array[ 0 ], 5, true );
	    }
		return listOfValues;
	}	
	
} // end of class
