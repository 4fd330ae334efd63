package CyvaVo;

import General.ExtMath;
import General.FC;

public class Scalings {	
	/*
	 * Constants
	 */
	/**
	 * Length of the o, Es and Ea trace arrays.
	 */
	public static final int MAX_TRACE_LENGTH = 1000;
	
	public static final int PROFILE_CHANGED = 1;
    public static final int CONFIDENCE_LEVEL_GOOD = 33;
    public static final double FREQUENCY_SPREAD_MINIMUM_MHZ = 0.15;
    
	/*
	 * Reference
	 */
	private SourcesList	sl;
	
	/*
	 * Format of the scaling file as read from the file: a name followed
	 * by a number, separated by spaces. The number may contain dots,
	 * which are removed when it is converted (e.g., 2.2 -> 22).
	 */
	private String formatFromFile = "";
	
	/*
	 * Data
	 */
	
	public DataPassport			DP;				// скалинг работает с этой струкутрой данных

	/**
	 * True if the scaling has been changed.
	 */
	public boolean			isChanged = false;
	
	/**
	 * True if the profile has to be recalculated.
	 */
	public boolean			needCalcProfile = false;
	
	public Scaler			scaler = new Scaler();
	double					zenithAngleNoon;			// зенитный угол в полдень
	double					zenithAngleNow;				// текущий угол
	double					f_ch[];						// values in natural units
	int						i_ch[];						// indexes
	int						p_ch[];						// pixel positions
	
	public StringBuffer		qual_letter;		    	// квалифицирующие буквы
	public StringBuffer		desc_letter;				// дескриптивные буквы
	public int 				status_flag[];				// STATUS флаги
	public int 				trace_flag[];				// TRACES флаги

	double					bound_ch		[];			//  Bounds description
	double					lowerBound_ch	[];
	double					upperBound_ch	[];
	int						boundType_ch	[];
	
	public double			oH[];						// heights of the o-trace
	public int 				oD[];
	public int 				oA[];
	public double			oPGH[];

	public double			esH[];						// heights of the Es trace
	public int 				esA[];
	public int 				esD[];
	public double			esPGH[];
	
	public double			eaH[];						// heights of the Ea trace
	public int 				eaA[];
	public int 				eaD[];
	public double			eaPGH[];

	public double[]	muf_distance = {100., 200., 400., 600., 800., 1000., 1500., 3000.},
				   	muf_frequency = new double[muf_distance.length];

	private double[]		vm;
	
	int						p_startE, p_endE;
	int						p_startF1, p_endF1;
	int						p_startF2, p_endF2;
	int						p_startEs, p_endEs;
	int						p_startEa, p_endEa;
	
	public TrueHeight		th,
							aTh,
							thInternalBound,       		// нижняя граница параметров ТВС
							thExternalBound;       		// верхняя граница параметров ТВС
	public FullProfile		fpPerPointUncertainty;      // параметры на каждую точку
	public String			perPointUncertaintyAlgorithm;

	public int				thBoundaryType			= 0;
	
	private double			profileHeightStep_km	= 1;
	private int				profileBoundsStatus 	= 1;

	public int[]			iquale;
	
	public String			failedConfidenceCriteria;
	public String			failedRecognitionCriteria;
	public String			failedQualconCriteria;
	public String			failedTimelineCriteria;
	public String			failedProfileCriteria;
	
	private int				confidenceScore = -1;
	
	/*
	 * Artist version
	 */

	public int				version_ARTIST;				// Artist version
	public int				build_ARTIST;				// the number of Artist build
	public double			version_NH;
	public double			version_ADEP;
	public String			version_VIEWER;				// viewer версия
	public String			original_version_VIEWER;
	public String			comments		= "";
	
	private int[]			how_many;
	
	public Scalings(SourcesList _sl)
	{
		sl = _sl;
		
		DP = new DataPassport(sl);
		
		f_ch = new double[49];
		i_ch = new int[49];
		p_ch = new int[49];
		
		bound_ch	 = new double[49];
		upperBound_ch = new double[49];
		lowerBound_ch = new double[49];
		boundType_ch  = new int[49];

		status_flag = new int[120];
		trace_flag = new int[120];
		
		th = new TrueHeight ();
		aTh = new TrueHeight ();
		thExternalBound = new TrueHeight ();
		thInternalBound = new TrueHeight ();
		fpPerPointUncertainty = new FullProfile ();
		perPointUncertaintyAlgorithm = "";
		
		iquale = new int[20];
		
		oH = new double[MAX_TRACE_LENGTH];
		oA = new int[MAX_TRACE_LENGTH];
		oD = new int[MAX_TRACE_LENGTH];
		oPGH = new double[MAX_TRACE_LENGTH];
		esH = new double[MAX_TRACE_LENGTH];
		esA = new int[MAX_TRACE_LENGTH];
		esD = new int[MAX_TRACE_LENGTH];
		esPGH = new double[MAX_TRACE_LENGTH];
		eaH = new double[MAX_TRACE_LENGTH];
		eaA = new int[MAX_TRACE_LENGTH];
		eaD = new int[MAX_TRACE_LENGTH];
		eaPGH = new double[MAX_TRACE_LENGTH];
		
		how_many = new int[81];
		init();
	}
	
	//--------------------------------------
	/**
	 *  Initializes the data passport, unless the data come from UMS,
	 *  and clears the scaling.
	 */
	public void init()
	{
		if (!sl.isUMSData())
		{
			DP.init();
		}
		clearScaling();
	}
	
	public SourcesList getSourcesList()
	{
		return sl;
	}
//	--------------------------------------
	
	public int getUniformedArtistVersion()
	{
		if (version_ARTIST < 0)
		{
			return 0;
		}
		// Values above 1299 are already in uniformed form: four digits are scaled by 100, larger
		// ones are kept; e.g. 5012 becomes 501200.
		if (version_ARTIST > 1299)
		{
			if (version_ARTIST < 10000)
			{
				return version_ARTIST * 100;
			}
			else
			{
				return version_ARTIST;
			}
		}
		else
		{
			// Values up to 1299 are read as MMYY; e.g. 1095 gives month 10, year 1995, returned as
			// 199510. YY of 80 or more falls in the 1900s, otherwise the 2000s.
			int year = version_ARTIST % 100,
				month = version_ARTIST / 100;
			
			if (month > 0)
			{
				if (year >= 80)
				{
					year += 1900;
				}
				else
				{
					year += 2000;
				}
			}
			else
			{
				year = 1900;
				month = 1;
			}
			
			return year * 100 + month;
		}			
	}
	
	/**
	 * Returns the major component of the ARTIST version.
	 * @return major ARTIST version
	 */
	public int getMajorArtistVersion()
	{
		return getArtistVersions()[0];
	}
	
	/**
	 * Returns the minor component of the ARTIST version.
	 * @return minor ARTIST version
	 */
	public int getMinorArtistVersion()
	{
		return getArtistVersions()[1];
	}
	
	/**
	 * Returns array of two-components ARTIST version
	 * 
	 * @return the first (major) component and the second (minor) component of ARTIST version
	 */
	
	public int[] getArtistVersions()
	{
		return AutoScaler.getArtistVersions(getUniformedArtistVersion());
	}
	
	/**
	 *  Clear all scaling parameters, traces and flags and set the default
	 *  values.
	 */
	public void clearScaling ()		// czyscimy wszystkie parametry skalingu
	{
		formatFromFile = "";
		
		scaler.init ();
		// qualification and descriptive letters
		
		qual_letter = new StringBuffer(FC.padRight("", 49, '/'));		
		desc_letter = new StringBuffer(FC.padRight("", 49, '/'));
		
		for (int ii = 0; ii < 49; ii++)			// czyscimy parametry
		{
			clear (ii);
			
			status_flag[ii] = 0;
		}
		
		clearArtistFlagsArray ();
		
		// Fills all trace slots with the no-value markers: 9999 for heights, amplitudes and PGH, 9
		// for the D arrays. The loop bound matches MAX_TRACE_LENGTH.
		for (int ii = 0; ii < 1000; oH[ii] = 9999., esH[ii] = 9999., eaH[ii] = 9999.,
		   			 oA[ii] = 9999, esA[ii] = 9999, eaA[ii] = 9999,
				   	 oD[ii] = 9, 	oPGH[ii] = 9999., 
				   	 esD[ii] = 9, 	eaD[ii] = 9, 
				   	 esPGH[ii] = 9999., eaPGH[ii] = 9999.,
				   	 ii++);					// czyscimy trasy
		
		clearArtistFlagsArray ();			// czyscimy flasy Артиста
		
		for (int ii = 0; ii < DP.sp.doppler_table.length; ii++)
		{
			DP.sp.doppler_table[ii] = 0.;
		}
		
		// -1 marks a missing layer; E(), F1(), F2(), Ea() test these values, so they have to be
		// reset together with the parameters.
		p_startEa = p_startEs = p_startF2 = p_startF1 = p_startE = -1;	// initially
		p_endEa   = p_endEs   = p_endF2   = p_endF1   = p_endE   = -1;	// initially		
		
		// resetHowMany runs after the pixel ranges are -1, so all trace counts come out as 0
		// before the fixed counts below are set.
		resetHowMany();
		how_many(CH.SAO_CONSTANTS, 5);
		how_many(CH.SAO_DESCRIPT, 1);
		how_many(CH.SAO_PREFACE, DP.is_DPS() ? 77: 76);		
		how_many(CH.SAO_CHARACTERISTICS, CH.MAX_TOTAL);
		how_many(CH.SAO_EDIT_FLAGS, CH.MAX_TOTAL);
		how_many(CH.SAO_QUAL_LETTERS, CH.MAX_TOTAL);
		how_many(CH.SAO_DESC_LETTERS, CH.MAX_TOTAL);
		
		// These three parameters hold predicted values only, flagged 2 (predicted).
		status_flag[CH.FOEP] = status_flag[CH.FOF1P] = status_flag[CH.FOF2P] = 2;		
		th.init ();							// czyscimy TH
		aTh.init ();						// czyscimy aTH	
		thExternalBound.init ();			// czyscimy верхню границу TH
		thInternalBound.init ();			// czyscimy нижню границу TH
		fpPerPointUncertainty.init ();			// czyscimy			

		// reset flags
		isChanged = false;
		needCalcProfile = false;
		version_ARTIST = 0;
		build_ARTIST = 0;
		version_NH = .0;
		version_ADEP = .0;
		original_version_VIEWER = "";
		comments	= "";
		confidenceScore = -1;
		profileBoundsStatus = 1;
	}
	
	// end of cleaning

	/**
	 * Removes the E layer, resets its trace counts and clears the dependent parameters.
	 */
	public void clearEtraces ()
	{
		removeE (0);
		
		how_many (CH.SAO_E_OTRACE_A, 0);
		how_many (CH.SAO_E_OTRACE_D, 0);
		how_many (CH.SAO_E_OTRACE_FR, 0);
		how_many (CH.SAO_E_OTRACE_VH, 0);
		how_many (CH.SAO_E_XTRACE_A, 0);
		how_many (CH.SAO_E_XTRACE_D, 0);
		how_many (CH.SAO_E_XTRACE_FR, 0);
		how_many (CH.SAO_E_XTRACE_VH, 0);
			
		clear (19);
		clear (22);
		clear (12);
		clear (17);
	}

	/**
	 * Clean the F layer parameters, trace counts and trace ranging, that is start and end indexes of trace pixels.
	 */
	public void clearFtraces ()
	{
		
		start_F1(-1);
		end_F1(-1);
		start_F2(-1);
		end_F2(-1);
	
		how_many (CH.SAO_F2_OTRACE_A, 0);
		how_many (CH.SAO_F2_OTRACE_D, 0);
		how_many (CH.SAO_F2_OTRACE_FR, 0);
		how_many (CH.SAO_F2_OTRACE_VH, 0);
		how_many (CH.SAO_F1_OTRACE_A, 0);
		how_many (CH.SAO_F1_OTRACE_D, 0);
		how_many (CH.SAO_F1_OTRACE_FR, 0);
		how_many (CH.SAO_F1_OTRACE_VH, 0);
		how_many (CH.SAO_F2_XTRACE_A, 0);
		how_many (CH.SAO_F2_XTRACE_D, 0);
		how_many (CH.SAO_F2_XTRACE_FR, 0);
		how_many (CH.SAO_F2_XTRACE_VH, 0);
		how_many (CH.SAO_F1_XTRACE_A, 0);
		how_many (CH.SAO_F1_XTRACE_D, 0);
		how_many (CH.SAO_F1_XTRACE_FR, 0);
		how_many (CH.SAO_F1_XTRACE_VH, 0);
		

		clear (26);
		clear (23);
		clear (18);
		clear (21);
		
		clear (28);
		clear (29);
		clear (6);
		
		// fmin is kept if any E-region layer still exists, since it can come from it.
		if (!E() && !Es() && !Ea())
			clear (4);
		clear (24);
		
		clear (0);
		clear (1);
		clear (9);
		clear (10);
		clear (11);
			
		clear (25);
		clear (2);
		clear (3);
		clear (16);
	} 

	/**
	 * Reset all true height profiles and the profile parameters.
	 */
	public void clearProfile()
	{
		th.init ();							// czyscimy TH
		aTh.init ();						// czyscimy aTH	
		thExternalBound.init ();			// czyscimy верхню границу TH
		thInternalBound.init ();			// czyscimy нижню границу TH
		fpPerPointUncertainty.init ();			// czyscimy ошибку на точку
			
		clear (40);
		clear (41);
		clear (42);
		clear (14);
			
		clear (32);
		clear (31);
		clear (39);
	
		clear (15);
		
		clear (37);
		clear (36);
		clear (33);
	}
	
	/**
	 * Clears the Es trace and the Es parameters and sets them to no value.
	 */
	public void clearEsData ()
	{
		clearEsTrace();
		
		clear (5);
		clear (13);
		clear (35);
		
		set (CH.FOES, 999.9, 5);
		set (CH.HMINES, 9999., 5);
		set (CH.FMINES, 999.9, 5);
		set (CH.FBES, 999.9, 5);
		set (CH.TYPEES, 9999., 5);
	}
	
	/**
	 * Erases the ranging of the Es trace and sets the corresponding how_many values to 0.
	 */
	public void clearEsTrace()
	{
		start_Es (-1);
		end_Es (-1);
		
		how_many (CH.SAO_ES_OTRACE_A, 0);
		how_many (CH.SAO_ES_OTRACE_D, 0);
		how_many (CH.SAO_ES_OTRACE_FR, 0);
		how_many (CH.SAO_ES_OTRACE_VH, 0);
	}
	
	/**
	 * Sets all ARTIST flags to 0.
	 */
	public void clearArtistFlagsArray()
	{				
		for (int ii = 0; ii < iquale.length; iquale[ii++] = 0);				
	}

	/**
	 * Erase a parameter by changing its value and both bounds to the no-value default,
	 * its indexes to -1 and its bound type to 0.
	 * 
	 * @param char_id char id of the parameter
	 */
	public void clear (int char_id)
	{		
		// The no-value marker depends on units: 999.9 for frequency, 9999 for heights and unit 3;
		// other unit types keep their value and only lose the index, pixel and bound type.
		switch(CH.UNITS[char_id])
		{
			case CH.FREQUENCY:		// frequency
			{
				bound_ch[char_id] = 
				f_ch[char_id] = 
				upperBound_ch[char_id] =
				lowerBound_ch[char_id] = NO_VALUE.MHZ;		// initial no value
				break;					
			}
				
		    case CH.HEIGHT:		// height
		    case CH.SPECIAL:	
		    {
		    	bound_ch[char_id] = 
				f_ch[char_id] = 
		    	upperBound_ch[char_id] =
		    	lowerBound_ch[char_id] = NO_VALUE.KM;		// initial no value
				break;
		    }
			
			default:
				break;
		}
		
		i_ch[char_id] = p_ch[char_id] = -1;		// initial no value
		boundType_ch[char_id] = 0;
	}
	
	/**
	 *  Sets the value of the parameter in its natural units and derives
	 *  its index and pixel position.
	 *  
	 * @param char_id id of parameter
	 * @param _value_ new value of the parameter, defined in its natural units
	 * @param _status_flag_ new status_flag of the parameter
	 */
	public void set (int char_id, double _value_, int _status_flag_)
	{
		f_ch[char_id] = _value_;
		switch ( CH.UNITS[char_id] )
		{
			case CH.FREQUENCY:
				// Index and pixel are derived here only for frequency and height; unit 3 and other
				// units get -1 for both.
				i_ch[char_id] = DP.freq_to_index (_value_);
				p_ch[char_id] = DP.freq_to_pixels (_value_);
				break;
			case CH.HEIGHT:
				i_ch[char_id] = DP.height_to_index (_value_);
				p_ch[char_id] = DP.height_to_pixels (_value_);
				break;
			default:
				i_ch[char_id] = p_ch[char_id] = -1;				// UNDEFINED
		}	

		status_flag[char_id] = _status_flag_;
	}
	
	/**
	 *  Sets the index value of the parameter and derives its value
	 *  in natural units and its pixel position.
	 *
	 * @param char_id id of parameter
	 * @param _value_ new index of the parameter
	 * @param _status_flag_ new status_flag of the parameter
	 */
	public void set (int char_id, int _value_, int _status_flag_)
	{
		i_ch[char_id] = _value_;
		switch ( CH.UNITS[char_id] )
		{
		case CH.FREQUENCY:
			f_ch[char_id] = DP.index_to_freq (_value_);
			p_ch[char_id] = DP.freq_to_pixels (f_ch[char_id]);
			break;
		case CH.HEIGHT:
			f_ch[char_id] = DP.index_to_height (_value_);
			p_ch[char_id] = DP.height_to_pixels (f_ch[char_id]);
			break;
		default:
			break;
		}	
		
		status_flag[char_id] = _status_flag_;
	}

	/**
	 * The frequency spread must be at least FREQUENCY_SPREAD_MINIMUM_MHZ. If it is such,
	 * it is set to the value with its new status_flag.
	 */
	public void setFF(int _flagFS_)
	{
		// The float casts make a stored 999.9 compare equal to the 999.9f marker, so only real
		// values pass.
		if ((float) get (CH.FXI) < 999.9f && (float) get (CH.FOF2) < 999.9f)	// both should exist
		{
			// Spread is fxF2 minus foF2 plus half the gyrofrequency; e.g. 8.2 - (7.0 + 1.2/2) =
			// 0.6 MHz. Values below the minimum leave the parameter unchanged.
			double	d = get (CH.FXI) - (get (CH.FOF2) + DP.fce / 2.);
			
			if (d >= FREQUENCY_SPREAD_MINIMUM_MHZ)
				set (CH.FF, d, _flagFS_);
		}
	}
	
	/**
	 * Set lower bound and bound type for given parameter.
	 */
	public void setLowerBound (int char_id, double _value_, int boundaryType)
	{
		lowerBound_ch[char_id] = _value_;
		boundType_ch[char_id] = boundaryType;
	}
	
	/**
	 * Set upper bound and bound type for given parameter.
	 */
	public void setUpperBound (int char_id, double _value_, int boundaryType)
	{
		upperBound_ch[char_id] = _value_;
		boundType_ch[char_id] = boundaryType;
	}
	
	/**
	 * Change boundaries for given parameter.
	 * 
	 * @param bound relative bound, so absolute bound must be calculated
	 *   by subtracting/adding bound to/from its digitized value.
	 * @param boundaryType type of the bound
	 */
	public void setBound (int char_id, double bound, int boundaryType)
	{
		bound_ch[char_id] = bound;
		// Absolute bounds are taken from the current value, so set the value before calling this.
		lowerBound_ch[char_id] = get (char_id) - bound;
		upperBound_ch[char_id] = get (char_id) + bound;
		boundType_ch[char_id] = boundaryType;
	}

	/**
	 * Set status of profile boundaries.
	 * @param status status of profile boundaries, 0 means they exist
	 */
	public void setProfileBoundsStatus (int status)
	{
		profileBoundsStatus = status;
	}
	
	/**
	 * Returns numeric value of parameter.
	 */
	public double get (int f_ch_id)
	{
		return f_ch[f_ch_id];
	}

	// returns the pixel position for instance 32, otherwise the index
	public int get (int f_ch_id, int i)
	{
		// 32 selects the pixel position; every other value returns the index.
		if (i == CH.PIXELS)
			return p_ch[f_ch_id];
		else
			return i_ch[f_ch_id];
	}
	
	/**
	 * Find is parameter only predicted.
	 */
	public boolean isPredicted (int f_ch_id)
	{
		if ( ( status_flag[f_ch_id] & 2 ) != 0 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 *  True, if parameter has a value other than the default one.
	 */
	public boolean isAvailable(int f_ch_id)
	{	
		return valueExist(f_ch_id);
	}

	/**
	 *  True, if parameter has a value other than the default one.
	 */
	public boolean valueExist(int f_ch_id)
	{	
		// A missing value equals its marker, so "less than" means present; for units without a
		// marker the limit is 0 and only negative values count as present.
		if (get (f_ch_id) < no_value (f_ch_id)) return true;
		else return false;
	}

	/**
	 *  Find, is any parameter available in scaling.
	 *  Inverse to isEmpty.
	 */
	public boolean isAnyValueExists()
	{	
		return !isEmpty();
	}
	
	/**
	 *  True if no parameter of scaling has digitized value, that is
	 *  all of them has default value.
	 */
	public boolean isEmpty()
	{
		for (int i = 0; i < 49; i++)
			if (!isEmpty(i))
				return false;
		return true;
	}
	
	/**
	 *  True if the given parameter has no digitized value.
	 */
	public boolean isEmpty(int parameter)
	{
		double val = get (parameter);
		// Also treats any value at or above 9999 or within 0.01 of 999.9 as empty, whatever the
		// units.
		if (val == no_value (parameter) || val >= 9999. || ExtMath.areClose (val, 999.9, 0.01))
			return true;
		else
			return false;
	}
	
	/**
	 * Does bound exist for this parameter.
	 * 
	 * @param parameter identifier of parameter
	 */
	public boolean boundExists (int parameter)
	{
		if (getBound (parameter) < no_value (parameter))
			return true;
		else
			return false;
	}
	
	/**
	 * Does lower bound exist for this parameter.
	 * 
	 * @param parameter identifier of parameter
	 */
	public boolean lowerBoundExists (int parameter)
	{
		if (getLowerBound (parameter) < no_value (parameter))
			return true;
		else
			return false;
	}

	/**
	 * Does upper bound exist for this parameter.
	 * 
	 * @param parameter identifier of parameter
	 */
	public boolean upperBoundExists (int parameter)
	{
		if (getUpperBound (parameter) < no_value (parameter))
			return true;
		else
			return false;
	}
	
	/**
	 * Does profile bounds exist in general.
	 * @return <code>true</code> if the profile bounds status is 0
	 */
	public boolean profileBoundsExist ()
	{
		if (profileBoundsStatus == 0)
			return true;
		else
			return false;
	}
	
   /**
    * Sets the step value of profile height in kilometres.
    * @param step_km height step of profile in kilometers 
    */
   public void setProfileHeightStep_km (double step_km) 
   {
      profileHeightStep_km = step_km;
   }
	
	/**
	 * Return bound description of parameter.
	 */
	public double getBound (int parameter)
	{
		return bound_ch[parameter];
	}
	
	/**
	 * Return lower bound description of parameter.
	 */
	public double getLowerBound (int parameter)
	{
		return lowerBound_ch[parameter];
	}
	
	/**
	 * Return upper bound description of parameter.
	 */
	public double getUpperBound (int parameter)
	{
		return upperBound_ch[parameter];
	}
	
	/**
	 * Return bound type of parameter.
	 */
	public int getBoundType (int parameter)
	{
		return boundType_ch[parameter];
	}
	
	   /**
	    * Returns the step value of profile height in kilometres.
	    * @return height step in km 
	    */
	   public double getProfileHeightStep_km () 
	   {
	      return profileHeightStep_km;
	   }
	
	/**
	 * Restores the profiles from the profile coefficients and fills missing
	 * peak parameters from them.
	 */
	public void restoreProfileFromCoefs()
	{
		ProfileRebuilder profiler = new ProfileRebuilder (DP);
		
		profiler.restoreSimpleProfileFromCoefficients (this);		
		th.peakScaleHeight = get (CH.SCALE_HT);
		profiler.restoreFullProfileFromCoefficients (th, this);

		// The peak parameters are filled from the coefficients only when still missing, with flag
		// 48; hand-set values are kept.
		if ((float) get (CH.HMF2) >= 9999.F && th.cf.n != 0 && th.cf.peak_height != 0.)
			set (CH.HMF2, th.cf.peak_height, 48);
			
		if ((float) get (CH.HMF1) >= 9999.F && th.cf1.n != 0)
			set (CH.HMF1, th.cf1.peak_height, 48);
			
		if ((float) get (CH.ZHALFNM) >= 9999.F && th.cf.n != 0)
			set (CH.ZHALFNM, th.cf.zhalfNm, 48);
	}
	
	public void start_E (int _begin)
	{
		p_startE = _begin;
	}
	public void start_F1 (int _begin)
	{
		p_startF1 = _begin;
	}
	public void start_F2 (int _begin)
	{
		p_startF2 = _begin;
	}
	public void start_Es (int _begin)
	{
		p_startEs = _begin;
	}
	public void start_Ea (int _begin)
	{
		p_startEa = _begin;
	}
	public void end_E (int _end)
	{
		p_endE = _end;
	}
	public void end_F1 (int _end)
	{
		p_endF1 = _end;
	}
	public void end_F2 (int _end)
	{
		p_endF2 = _end;
	}
	public void end_Es (int _end)
	{
		p_endEs = _end;
	}
	public void end_Ea (int _end)
	{
		p_endEa = _end;
	}

	public int start_E ()
	{
		return p_startE;
	}
	public int start_F1 ()
	{
		return p_startF1;
	}
	public int start_F2 ()
	{
		return p_startF2;
	}
	/**
	 * Get start pixel of Es trace.
	 */
	public int start_Es ()
	{
		return p_startEs;
	}
	public int start_Ea ()
	{
		return p_startEa;
	}
	public int start_F ()
	{
		// The F trace starts at F1 if F1 exists and ends at F2 if F2 exists.
		return F1() ? p_startF1 : p_startF2;
	}
	public int end_E ()
	{
		return p_endE;
	}
	public int end_F1 ()
	{
		return p_endF1;
	}
	public int end_F2 ()
	{
		return p_endF2;
	}
	public int end_Es ()
	{
		return p_endEs;
	}
	public int end_Ea ()
	{
		return p_endEa;
	}
	public int end_F ()
	{
		return  F2() ? p_endF2 : p_endF1;
	}
	
	/** 
	 * Does this scaling have an E layer.
	 * @return <code>true</code> if there is an E layer and <code>false</code> otherwise
	 */
	public boolean E ()
	{
		if ( start_E() != -1 )
			return true;
		else
			return false;
	}

	public void removeE(int _flag_)
	{
		start_E (-1);
		end_E (-1);
		
		set (CH.FOE, 999.9, _flag_);
		
		set (CH.FMINE, 999.9, _flag_);
		// Without E the fmin falls back to the F start frequency, or to no value if there is no F
		// either.
		if ( !F() )
			set ( CH.FMIN, 999.9, _flag_ );
		else
			set ( CH.FMIN, get(CH.FMINF), _flag_ );
	}
	
	public void removeEa(int _flag_)
	{
		start_Ea (-1);
		end_Ea (-1);
		
		set (CH.FOEA, 999.9, _flag_);
		aTh.init();
	}
	
	public void removeF1(int _flag_)
	{
		start_F1 (-1);
		end_F1 (-1);
		
		set (CH.FOF1, 999.9, _flag_);
		
		if ( !F() )
		{
			set ( CH.FMINF, 999.9, _flag_ );
			if ( !E() ) set ( CH.FMIN, 999.9, _flag_ );
		}
		else
			set ( CH.FMINF, DP.pixels_to_freq (start_F2()), _flag_ ); 
	}
	
	public void removeF2(int _flag_)
	{
		start_F2 (-1);
		end_F2 (-1);
		
		set ( CH.FOF2, 999.9, _flag_ );
		set ( CH.HMF2, 999.9, _flag_ );
		set ( CH.ZHALFNM, 9999., _flag_ );
		set ( CH.DELTA_FOF2, 999.9, _flag_ );
		
		if ( !F1() )
		{
			set ( CH.FMINF, 999.9, _flag_ );
			set ( CH.FF, 999.9, _flag_ );
			set ( CH.QF, 9999., _flag_ );
		}

		set ( CH.DOWNF, 9999., _flag_ );					
		
		th.init ();
		if (!E())
			set ( CH.FMIN, 999.9, _flag_ );
	}
	
	/** 
	 * Does this scaling have an Es layer.
	 * @return <code>true</code> if there is an Es layer and <code>false</code> otherwise
	 */
	public boolean Es ()
	{
		if (get(CH.FOES)<999.9 || get(CH.HMINES)<9999. || get(CH.FMINES)<999.9)
		{
			return true;
		}
		else
			return false;
	}

	/** 
	 * Does this scaling have an Ea layer.
	 * @return <code>true</code> if there is an Ea layer and <code>false</code> otherwise
	 */
	public boolean Ea ()
	{
		return ( end_Ea() != -1 );
	}

	/**
	 * Does this scaling have an F1 layer.
	 * @return <code>true</code> if there is an F1 layer and <code>false</code> otherwise
	 */
	public boolean F1 ()
	{
		return ( end_F1() != -1 );
	}
	
	/**
	 * Does this scaling have an F2 layer.
	 * @return <code>true</code> if there is an F2 layer and <code>false</code> otherwise
	 */
	public boolean F2 ()
	{
		return ( end_F2() != -1 );
	}

	/**
	 * Does this scaling have any F layer.
	 * @return <code>true</code> if there is any F layer and <code>false</code> otherwise
	 */
	public boolean F ()
	{
		if ( end_F1() == -1 && end_F2() == -1 )
			return false;
		else
			return true;
	}

	public static double no_value (int char_id)					// UNDEFINED
	{
		double ret_value = 0.;
		
		switch(CH.UNITS[char_id])
		{
			case CH.FREQUENCY:
				ret_value = NO_VALUE.MHZ;
				break;
			case CH.HEIGHT:
				ret_value = NO_VALUE.KM;
				break;
			case CH.SPECIAL:
				ret_value = NO_VALUE.SPECIAL;
				break;
		}
		return ret_value;
	} 

	public void how_many (int group, int _quantity_)
	{
		how_many[group] = _quantity_;
	}
	
	public int how_many (int group)
	{
		return how_many[group];
	}

	/**
	 * Sets predicted values of all predicted parameters.
	 */
	public void setPredictedValues ()
	{
		if (DP.iriModel.getFoF2P() <= 0.)
			return;
		
		set (CH.FOF2P, DP.iriModel.getFoF2P(), 2);
		set (CH.FOF1P, DP.iriModel.getFoF1P(), 2);
		set (CH.FOEP, DP.iriModel.getFoEP(), 2);
	}

	public int getConfidenceLevel()
	{
		// A stored 0 means no confidence level; it is returned as 9999 and mapped back to 0 on
		// set.
		if (iquale[9] == 0)
			return 9999;
		else
			return iquale[9];
	}
	public void setConfidenceLevel (int value)
	{
		if (value == 9999)
			iquale[9] = 0;
		else
			iquale[9] = value;
	}

	/**
	 * Gets numeric value of the unified confidence score
	 * @return numeric score parameter, that is from 100 for human
	 *  scaling to 0 for useless scaling, or -1 if no score exists.
	 */
	public int getConfidenceScore()
	{
		if (confidenceScore != -1)
			return confidenceScore;
		if (scaler.isHuman())
			return 100;

		// Without a stored score, human scaling counts as 100 and Digisonde ARTIST majors above 3
		// convert their level; everything else has no score.
		if (DP.isDigisonde() && getArtistVersions()[0] > 3)
			return AutoScaler.getConfidenceScoreFromLevel (getConfidenceLevel());
		else 
			return -1;
	}
	
	public void setConfidenceScore (int value)
	{
		confidenceScore = value;
	}
	
	public void setSpreadFlevel (int _level_)
	{
		iquale[10] = _level_;
	}

	/**
	 * Get a value of the spread F level.
	 * @return spread F level, or 9 for ARTIST versions older than 500000
	 */
	public int getSpreadFlevel()
	{
		int l_version = getUniformedArtistVersion();
		// Older ARTIST versions keep no spread F level and report 9.
		if (l_version < 500000)
			return 9;
		else
			return iquale[10];
	}
	
	public void resetHowMany()
	{
		int		tmp;		
		
		// Trace counts are end minus start plus one, e.g. pixels 40 to 59 give 20.
		if ( F2() && start_F2() > -1 )
		{
			tmp = end_F2() - start_F2() + 1;
			how_many(CH.SAO_F2_OTRACE_VH, tmp);
			how_many(CH.SAO_F2_OTRACE_A, tmp);		
			how_many(CH.SAO_F2_OTRACE_D, tmp);	
			how_many(CH.SAO_F2_OTRACE_FR, tmp);
			
			if ( th.cf.n > 0 )
				how_many(CH.SAO_F_COEF, 10);
			else
				how_many(CH.SAO_F_COEF, 0);
		}
		else
		{
			how_many(CH.SAO_F2_OTRACE_VH, 0);
			how_many(CH.SAO_F2_OTRACE_A, 0);
			how_many(CH.SAO_F2_OTRACE_D, 0);
			how_many(CH.SAO_F2_OTRACE_FR, 0);
			how_many(CH.SAO_F_COEF, 0);
			
			// With no F2 trace the derived MUF, M factor and related values are reset, reusing the
			// foF2 status flag.
			tmp = status_flag[CH.FOF2];
			set(CH.MUF, 9999., tmp);
			set(CH.M, 9999., tmp);
			set(CH.DELTA_FOF2, 999.9, tmp);
			set(CH.HMINMUF, 9999., tmp);
			set(CH.FMUF, 9999., tmp);
		}

		if ( F1() && start_F1() > -1 )					//F1		
		{
			tmp = end_F1() - start_F1() + 1;
			how_many(CH.SAO_F1_OTRACE_VH, tmp);
			how_many(CH.SAO_F1_OTRACE_A, tmp);
			how_many(CH.SAO_F1_OTRACE_D, tmp);
			how_many(CH.SAO_F1_OTRACE_FR, tmp);
			
			if ( th.cf1.n > 0)
				how_many(CH.SAO_F1_COEF, 9);
			else
				how_many(CH.SAO_F1_COEF, 0);
		}
		else
		{
			how_many(CH.SAO_F1_OTRACE_VH, 0);
			how_many(CH.SAO_F1_OTRACE_A, 0);
			how_many(CH.SAO_F1_OTRACE_D, 0);
			how_many(CH.SAO_F1_OTRACE_FR, 0);
			how_many(CH.SAO_F1_COEF, 0);
		}

		if ( E() && start_E() > -1 )						//E		
		{
			tmp = end_E() - start_E() + 1;
			how_many(CH.SAO_E_OTRACE_VH, tmp);
			how_many(CH.SAO_E_OTRACE_A, tmp);
			how_many(CH.SAO_E_OTRACE_D, tmp);
			how_many(CH.SAO_E_OTRACE_FR, tmp);
		}
		else
		{
			how_many(CH.SAO_E_OTRACE_VH, 0);
			how_many(CH.SAO_E_OTRACE_A, 0);
			how_many(CH.SAO_E_OTRACE_D, 0);
			how_many(CH.SAO_E_OTRACE_FR, 0);
			
			tmp = status_flag[CH.FOE];
			set(CH.HME, 9999., tmp);
			set(CH.YE, 9999., tmp);
		}
		
		if ( th.ce.n > 0 )
			how_many( CH.SAO_E_COEF, 7 );
		else
			how_many( CH.SAO_E_COEF, 0 );
		
		if ( Es() && start_Es() > -1 )
		{
			tmp = end_Es() - start_Es() + 1;	//Es
			how_many(CH.SAO_ES_OTRACE_VH, tmp);
			how_many(CH.SAO_ES_OTRACE_A, tmp);
			how_many(CH.SAO_ES_OTRACE_D, tmp);
			how_many(CH.SAO_ES_OTRACE_FR, tmp);
		}
		else
		{
			how_many(CH.SAO_ES_OTRACE_VH, 0);
			how_many(CH.SAO_ES_OTRACE_A, 0);
			how_many(CH.SAO_ES_OTRACE_D, 0);
			how_many(CH.SAO_ES_OTRACE_FR, 0);
		}
		
		if ( Ea() && start_Ea() > -1 )
		{
			tmp = end_Ea() - start_Ea()+1;		// Ea
			how_many(CH.SAO_EA_OTRACE_VH, tmp);
			how_many(CH.SAO_EA_OTRACE_A, tmp);
			how_many(CH.SAO_EA_OTRACE_D, tmp);
			how_many(CH.SAO_EA_OTRACE_FR, tmp);
		}
		else
		{
			how_many(CH.SAO_EA_OTRACE_VH, 0);
			how_many(CH.SAO_EA_OTRACE_A, 0);
			how_many(CH.SAO_EA_OTRACE_D, 0);
			how_many(CH.SAO_EA_OTRACE_FR, 0);
			how_many(CH.SAO_EA_NH_COEF, 0);
			how_many(CH.SAO_EA_NH_HEIGHTS, 0);
			how_many(CH.SAO_EA_NH_FREQS, 0);
			how_many(CH.SAO_EA_NH_DENSITIES, 0);
		}
		
		for (int ii = 0; ii < iquale.length; ii++)
		{
			if (iquale[ii] != 0)
			{	
				how_many(CH.SAO_ARTIST_FLAGS, 20);
				break;
			}
		}
				
		for (int ii = 0; ii < DP.sp.doppler_table.length; ii++)
		{
			if ( DP.sp.doppler_table[ii] != 0. )
			{		
				how_many(CH.SAO_DOPPLER_TABLE, DP.sp.n_dopplers);
				break;
			}
		}
		
		// Valley model 4 stores two valley values.
		if ( th.valley.model == CH.ULCAR_VALLEY )			
			how_many(CH.SAO_VALLEY, 2);	
				
		OBLIQ (status_flag[CH.FOF2]);
		how_many (CH.SAO_DESC_LETTERS, CH.MAX_TOTAL);
		how_many (CH.SAO_QUAL_LETTERS, CH.MAX_TOTAL);			
		
		// descriptive letter is blank for scaled parameters and '/' otherwise
		for (int ii = 0; ii < 49; ii++)
		{
			// A parameter counts as scaled when its status has bit 1 or bit 4 set; only '/' and
			// blank are switched, other letters stay.
			if (desc_letter.charAt (ii) == '/' && ((status_flag[ii] & 1) > 0 || (status_flag[ii] & 4) > 0))

				desc_letter.setCharAt (ii, ' ');
			else if (desc_letter.charAt (ii) == ' ' && ((status_flag[ii] & 1) == 0 && (status_flag[ii] & 4) == 0))
				desc_letter.setCharAt (ii, '/');
		}
		
		status_flag[ CH.FOEP ] =
		status_flag[ CH.FOF1P ] =
		status_flag[ CH.FOF2P ] = 2;		// always predicted 

		status_flag[ CH.DMUF ] = 0;
		status_flag[ CH.DOWNE ] = 0;
		status_flag[ CH.DOWNF ] = 0;
		status_flag[ CH.DOWNES ] = 0;
		
		// Runs last so fmin sees the layer values reset above.
		adjustFMinIfNeeded();
	}

	/**
	 * Sets the minimum frequency to the lowest of the layer minimum frequencies.
	 * @return <code>true</code> if the value has been changed
	 */
	public boolean adjustFMinIfNeeded()
	{
		// Starts at 9999 so any existing layer frequency wins; the last smaller one checked sets
		// the flag. All missing gives 999.9 from the frequency markers.
		double fmin = 9999.,
					fmin_val = get(CH.FMIN);
		int 	fmin_flag = 0 ;
		
		if (fmin > get(CH.FMINE)) {fmin = get(CH.FMINE); fmin_flag = status_flag[CH.FMINE];}
		if (fmin > get(CH.FMINF)) {fmin = get(CH.FMINF); fmin_flag = status_flag[CH.FMINF];}
		if (fmin > get(CH.FMINES)) {fmin = get(CH.FMINES); fmin_flag = status_flag[CH.FMINES];}
		if (fmin > get(CH.FOES)) {fmin = get(CH.FOES); fmin_flag = status_flag[CH.FOES];}
				if (fmin != fmin_val )
				{					
					set (CH.FMIN, fmin, fmin_flag);				// new fMin
					return true;
				}
				else
					return false;
	}
	
	// Aligns the layer trace ranges with the frequency grid
	public void snapLayers()
	{
		int view_index = CH.PIXELS;										//p_
		double wTemp = get (CH.DELTA_FOF2);
			
		if ((float)get (CH.FOF2) < 999.9f && (float)wTemp < 999.9f && (float)wTemp < (float)DP.dim.iFreq)					
		{
			double snapped_value;
			// Truncates foF2 down to the frequency grid before adding the fxI offset; the 5E-05
			// guards against float error, e.g. 7.3999999/0.1 gives 73.99999, plus 5E-05 gives 74
			// rather than 73. Runs only when the offset is smaller than one grid step.
			snapped_value = (int) (get(CH.FOF2) / DP.dim.iFreq + 5E-05) * DP.dim.iFreq;
			set (CH.FOF2, snapped_value + wTemp, status_flag[CH.FOF2]);
		}
		
		wTemp = get (CH.FOE);
		if ((float) wTemp < 999.9f)
		{
			start_E (get (CH.FMINE, view_index));
			if ( start_E() == -1)						
				end_E(-1);
			else
			{
				double snapped_value;
				snapped_value = (int) (wTemp / DP.dim.iFreq + 5E-05) * DP.dim.iFreq;
				end_E (DP.freq_to_pixels (snapped_value));					
			}						
		}
		
		wTemp = get (CH.FOF1);
		if ((float)wTemp < 999.9f && (float) get(CH.FMINF) < (float)wTemp)					
		{
			double snapped_value;
			snapped_value = (int) (wTemp / DP.dim.iFreq + 5E-05) * DP.dim.iFreq;
			end_F1 (DP.freq_to_pixels (snapped_value));				

			// The start pixel is rebuilt from the end and the stored trace length, keeping the
			// count after the end moves to the grid.
			if ( how_many(CH.SAO_F1_OTRACE_VH) > 0)					
				start_F1(end_F1() - how_many(CH.SAO_F1_OTRACE_VH) + 1);
			else
				start_F1( get (CH.FMINF, view_index));					
		}

		wTemp = get (CH.FOF2);
		if ((float)wTemp < 999.9f)					
		{
			double snapped_value;
			snapped_value = (int) (wTemp / DP.dim.iFreq + 5E-05) * DP.dim.iFreq;
			end_F2 (DP.freq_to_pixels (snapped_value));
				
			if ( how_many(CH.SAO_F2_OTRACE_VH) > 0)					
				start_F2(end_F2() - how_many(CH.SAO_F2_OTRACE_VH) + 1);
			else
				if (end_F1() == -1)
					start_F2(get (CH.FMINF, view_index));				
				else					
					start_F2(end_F1() + 1);
		}
				
		if (!E())
		{
			if ((float)get (CH.HME) < 9999.f)	status_flag[CH.HME] = 2;
			if ((float)get (CH.YE) < 9999.f)	status_flag[CH.YE] = 2;
		}

		if ( how_many(CH.SAO_ES_OTRACE_VH) > 0 )									//Es			
		{
			if (get (CH.FOES, view_index) == -1)
			{
				if (get (CH.FMINES, view_index) != -1)
					start_Es(get (CH.FMINES, view_index));
				else
					start_Es(0);
				
				end_Es(start_Es() + how_many(CH.SAO_ES_OTRACE_VH) - 1);
			}
			else			
			{
				end_Es(get (CH.FOES, view_index));
				start_Es(end_Es() - how_many(CH.SAO_ES_OTRACE_VH)+1);
			
				// If the Es trace would begin before pixel 0, it is moved to start at the Es start
				// frequency pixel, or at 0, keeping its length.
				if (start_Es() < 0)
				{
					if (get (CH.FMINES, view_index) != -1)				
						start_Es(get (CH.FMINES, view_index));
					else
						start_Es(0);						
					
					end_Es(start_Es()+how_many(CH.SAO_ES_OTRACE_VH)-1);					
				}
			}
		
			if (get (CH.FMINES, view_index) != start_Es())
				set (CH.FMINES, DP.pixels_to_freq( start_Es()), 64);
		
			if (get (CH.FOES, view_index) != end_Es())
				set (CH.FOES, DP.pixels_to_freq( end_Es()), 64);
		}
		else
		{
			start_Es (-1);
			end_Es (-1);
		}
					
		
		if ( how_many(CH.SAO_EA_OTRACE_VH) > 0 )									//Ea				
		{			
			if (get(CH.FOEA, view_index) == -1)
			{															  
				start_Ea(0);
				end_Ea(start_Ea() + how_many(CH.SAO_EA_OTRACE_VH) - 1);
			}
			else			
			{
				end_Ea( get (CH.FOEA, view_index));
				start_Ea(end_Ea() - how_many(CH.SAO_EA_OTRACE_VH) + 1);
				
				if (start_Ea() < 0)
				{
					start_Ea(0);					
					end_Ea(start_Ea() + how_many(CH.SAO_EA_OTRACE_VH) - 1);
				}
			}
			
			if (get (CH.FOEA, view_index) != end_Ea())	
				set (CH.FOEA, DP.pixels_to_freq(end_Ea()), 64);
	
		} 
		else
		{
			start_Ea (-1);
			end_Ea (-1);
		}
	}
	
	// Fills the height factors used for the MUF(3000) estimate
	public void MFAC()	 					
	{
		vm = null;
		vm = new double[DP.dim.tHeight];
		for (int i = 0; i < DP.dim.tHeight; vm[i] = 0., i++);					

		// The first loop step adds iHeight before use, so the first factor is taken at 180 km
		// exactly.
		double HST = 180. - DP.dim.iHeight;
		double HT = (DP.dim.eHeight + DP.dim.sHeight -HST) / DP.dim.iHeight;
		
		int LHT = (int)(Math.round (HT));		
		if (LHT > DP.dim.tHeight) LHT = DP.dim.tHeight;
		
		for (int i= 0; i < LHT; i++ )
		{
			HST += DP.dim.iHeight;
			// Height factor at HST km; the loop stops at tHeight entries, so vm never overflows
			// even when the sounding range needs more.
			vm[i] = (67.654 - 0.0149 * HST) / Math.sqrt (HST);
		}
	}
	
	// Calculates MUF(3000), its frequency and height, the MUF frequencies and the M factor
	public void OBLIQ (int value)
	{				 
		if (start_F() == -1 || !F2()) return;
		
		int value_STS = value;
		double FOB,
			   freq,
			   bin,
			   fof2;
		int 	jStart,
				jTopH,
				jBin,
				jS,
				idx;

		jTopH = DP.dim.tHeight;
		// First height bin that is at or above 180 km; bins below it are skipped because the
		// height factors start at 180 km.
		jStart = (int) Math.round ((180.1 - DP.dim.sHeight) / DP.dim.iHeight);
	
		MFAC();
		
		jS = jStart;
		set (CH.MUF, 0., value_STS);
	
		// Walks the F trace from its first pixel (F1 if present, else F2) up to the F2 end,
		// keeping the pixel whose height factor times frequency is largest as MUF(3000) and
		// recording that pixel's frequency and height.
		for (int i = start_F(); i <= p_endF2; i++)
		{ 
			bin = (oH[i] - DP.dim.sHeight) / DP.dim.iHeight;
			jBin = (int)Math.round (bin);
		
			if (jBin < jTopH && jBin >= jStart)
			{	
				idx = jBin-jS;
				if (idx < DP.dim.tHeight)
				{
					freq = DP.pixels_to_freq (i);
					FOB = vm[idx] * freq;
					
					if (FOB > get (CH.MUF))
					{					
						set (CH.MUF, FOB, value_STS);
						set (CH.FMUF, DP.pixels_to_freq (i), value_STS);
						set (CH.HMINMUF, oH[i], value_STS);
					}
				}
			}
		}
		
		mufd();
		
		fof2 = get (CH.FOF2);
		// When the fxI offset is positive and below one grid step, it is removed from foF2 before
		// the M factor, matching the offset added in snapLayers.
		if (get (CH.DELTA_FOF2) < DP.dim.iFreq && get (CH.DELTA_FOF2) > 0.)
			fof2 -= get (CH.DELTA_FOF2);
			
		// M factor is MUF(3000) divided by the corrected foF2; a foF2 of 0 would give infinity
		// here, since only the F traces are checked, not foF2.
		set (CH.M, get (CH.MUF) / fof2, value_STS);
	}

	/**
	 * Update frequencies of MUF for all distances from vector
	 * MUFD <code>muf_distance</code>. The estimation works only up to 4000 km;
	 * the first distance of 4000 km or more gets the last MUF frequency.
	 */	
	public void mufd()
	{
		double[] MUF = mufd (muf_distance);
		
		for (int ii = 0; ii < muf_frequency.length; muf_frequency[ii] = MUF [ii], ii++);
	}
	
	/**
	 * Get MUF frequency by given numeric distance of propagation.
	 * 
	 * @param distance requested distance in km
	 * @return MUF frequency in MHz
	 */	
	public double mufd (double distance)
	{
		double[] muf = mufd (new double[] {distance});
		
		return muf [0];
	}

	/**
	 * Get MUF frequencies by given array of distances.
	 * 
	 * @param muf_distances array of requested distances in km
	 * @return array of corresponded MUF frequencies in MHz
	 */	
	public double[] mufd (double[] muf_distances)
	{		
		// fh is half the absolute gyrofrequency; the curve runs from foF2 plus fh at zero distance
		// toward 1.1 times MUF(3000) at 4000 km.
		double	X, rm,
				fh = Math.abs (DP.fce) / 2.,
				add = get (CH.FOF2) + fh,
				fmuf40 = get (CH.MUF) * 1.1;
			
			double[] mufd_ret = new double[muf_distances.length];
			
			for (int i = 0; i < muf_distances.length; i++)
			{
				mufd_ret[i] = 0.;
				
				// A missing foF2 or MUF(3000), or a zero distance, leaves the result at 0.
				if (get (CH.FOF2) >= 999.9 || get (CH.MUF) >= 999.9 || muf_distances[i] == 0.)
					continue;
				else if (muf_distances[i] == 3000.)
					mufd_ret[i] = get (CH.MUF);
				else if (muf_distances[i] >= 4000.)
				{
					mufd_ret[i] = fmuf40;
					break;
				}
				else
				{
					X = muf_distances[i];
					X *= X;
					// Beyond 800 km a quartic weight is used, otherwise a quadratic one; at 800 km
					// the quadratic gives 1.64E-7 * 640000 = 0.105.
					if (muf_distances[i] > 800.)
					{
						double X4 = X * X;
						rm = 1.26E-14*X4-1.3E-10*X*muf_distances[i]+4.1E-7*X-0.00012*muf_distances[i];
					}
					else
						rm = 1.64E-7*X;
					// Linear blend between the vertical value and the 4000 km value by weight rm.
					mufd_ret[i] = add+rm*(fmuf40-add);
				}
			}
		
		return mufd_ret;
	}
	
	/**
	 * Convert string with text representation of MUF distances
	 * into internal storages of MUF distances and create the corresponding
	 * empty array of frequencies.
	 * 
	 * @param strMUFDistances string with distances of MUF frequencies
	 * @return <code>true</code> if the string could be converted and <code>false</code>
	 *   otherwise
	 */
	public boolean strToMUFArrays (String strMUFDistances)
	{
		boolean result = false;
		
		double[] tmpArray = FC.stringToDoubleArray (strMUFDistances);
		
		if (tmpArray != null)
		{
			// The frequency array is resized to match, so the two stay the same length; on a null
			// parse both stay unchanged.
			muf_distance = tmpArray;
			muf_frequency = new double[tmpArray.length];
			result = true;		
		}
		
		return result;
	}

	/**
	 * Returns the MUF distances as a string.
	 * 
	 * @return string with vector representation
	 */
	public String getMUFDistancesString()
	{
		return FC.doubleArrayToString (muf_distance, 8, 0);
	}
	
	/**
	 * Check, if given char is a valid qualification letter. 
	 * 
	 * @param ql qualification letter to check
	 * @return the same letter, if it is valid, or '/' char otherwise
	 */
	public static char checkQualificationLetter (char ql)
	{
		switch (ql)
		{
		case '/':
		case ' ':
		case 'A': case 'D': case 'E': case 'I': case 'J': case 'M': case 'O': case 'T': case 'U': case 'Z':
			return ql;
		}
		
		return '/';
	}
	
	/**
	 * Check, if given char is a valid descriptive letter. 
	 * 
	 * @param dl descriptive letter to check
	 * @return the same letter, if it is valid, or '/' char otherwise
	 */
	public static char checkDescriptiveLetter(char dl)
	{
		switch (dl)
		{
		case '/':
		case ' ':
		case 'A': case 'B': case 'C': case 'D': case 'E': case 'F': case 'G': case 'H': case 'K': case 'L':
		case 'M': case 'N': case 'O': case 'P': case 'Q': case 'R': case 'S': case 'T': case 'V': case 'W':
		case 'X': case 'Y': case 'Z':
			return dl;
		}
		
		return '/';
	}
	
	/**
	 * Return format from file.
	 * @return format of file as a string is given as is in the file itself.
	 */
	public String getFormatFromFile ()
	{
		return formatFromFile;
	}
	
	/**
	 * Sets format from file
	 * @param formatFromFile string with the format
	 */
	public void setFormatFromFile (String formatFromFile)
	{
		this.formatFromFile = formatFromFile;
	}
	
	/**
	 * Get only name from the string with the format from file,
	 * that is its first part before a space.
	 * @return name only
	 */	
	public String getFormatNameFromFile ()
	{
		if (formatFromFile == null || formatFromFile.trim().isEmpty())
			return "";
		
		// Splits on runs of spaces; leading spaces would give an empty first item.
		return formatFromFile.split(" +")[0];
	}
	
	/**
	 * Find the format number in the string with the format from file,
	 * removing possible dots. Numbers with dots and without dots at all
	 * are equal in this method.
	 * @return numeric format version or zero, if such could not be found
	 */	
	public int getFormatNumberFromFile ()
	{
		if (formatFromFile == null || formatFromFile.trim().isEmpty())
			return 0;

		String[] items = formatFromFile.split(" +");
		String strNumber;
		
		if (items.length > 1)
			strNumber = items[1].replaceAll ("\\.", "");
		else
			return 0;
		
		if (strNumber.isEmpty() == false)
			try
			{
				return Integer.parseInt (strNumber);
			}
			catch (NumberFormatException ex)
			{
				return 0;
			}
		else
			return 0;	
	}
}
