package CyvaVo;

import General.ApplicationProperties;

/**
 * Options of separation of unmarked drift records
 */
public class UnmarkedDriftRecordSepMethodOptions implements Cloneable
	{
	/**
	 * prefix for records in configuration file
	 */
	protected String prefix = "";

	/**
	 * YES - use number of repetitions header field.
	 * NO - use {@link #otherSepMethod}
	 */
	private boolean relyOnNumberOfRepetitionsHeaderField = true;

	/**
	 * Minimal gap between records
	 */
	private double minGapBetweenRecords = 60.0;

	/**
	 * Method to use for records separation if the {@link #relyOnNumberOfRepetitionsHeaderField} = NO
	 */
	private int otherSepMethod = DX_Constants.SEP_METHOD_BY_TIME_GAP;

	/**
	 * Number of ionograms to put into one <i>future</i> record if the {@link #relyOnNumberOfRepetitionsHeaderField} = NO
	 */
	private int numberOfRepetitions = 16;

	/**
	 * Constructor
	 */
	public UnmarkedDriftRecordSepMethodOptions()
		{
		// An empty prefix means property keys are the bare names, for example
		// "MinGapBetweenRecords".
		this ( "" );
		}

	/**
	 * Constructor
	 * @param prefix - prefix for params in property file
	 */
	public UnmarkedDriftRecordSepMethodOptions( String prefix )
		{
		setPrefix( prefix );
		// Defaults are applied after the prefix is set, so a new object always starts with the
		// values below, whatever the prefix.
		setDefaults();
		}

	/**
	 * @return prefix
	 */
	public String getPrefix() { return(prefix); }

	/**
	 * sets prefix
	 * @param _prefix prefix to set
	 */
	public void setPrefix( String _prefix )
		{
		setPrefix_( _prefix ); 
		}

	/**
	 * sets prefix to use in property file.
	 * @param _prefix
	 */
	private void setPrefix_( String _prefix )
		{
		prefix = _prefix;
		}

	/**
	 * sets default value
	 */
	public void setDefaults()
		{
		// These values must match the field initializers so that setDefaults() and a new object
		// agree.
		relyOnNumberOfRepetitionsHeaderField = true;
		minGapBetweenRecords = 60.0;
		otherSepMethod = DX_Constants.SEP_METHOD_BY_TIME_GAP;
		numberOfRepetitions = 16;
		}

	/**
	 * Gets params from a configuration file
	 * @param prop - properties
	 */
	public void get( ApplicationProperties prop )
		{
		// Each current value is the fallback, so keys missing from the file leave the fields
		// unchanged.
		relyOnNumberOfRepetitionsHeaderField = prop.get( prefix + "RelyOnNumberOfRepetitionsHeaderField", relyOnNumberOfRepetitionsHeaderField );
		minGapBetweenRecords = prop.get( prefix + "MinGapBetweenRecords", minGapBetweenRecords );
		// The method is stored by name and turned back into an index. An unknown name falls back
		// to index 0, not to the current value.
		otherSepMethod = getSepMethodID( prop.get( prefix + "OtherSepMethod", DX_Constants.SEP_METHOD_NAMES[0] ), 0 );
		numberOfRepetitions = prop.get( prefix + "NumberOfRepetitions", numberOfRepetitions );
		}

	/**
	 * Writes params to a configuration file
	 * @param prop - properties
	 */
	public void put( ApplicationProperties prop )
		{
		prop.put( prefix + "RelyOnNumberOfRepetitionsHeaderField", relyOnNumberOfRepetitionsHeaderField );
		prop.put( prefix + "MinGapBetweenRecords", minGapBetweenRecords );
		// otherSepMethod is used as an index into the names array. A value set outside 0..length-1
		// through setOtherSepMethod throws ArrayIndexOutOfBoundsException here.
		prop.put( prefix + "OtherSepMethod", DX_Constants.SEP_METHOD_NAMES[otherSepMethod] );
		prop.put( prefix + "NumberOfRepetitions", numberOfRepetitions );
		}

	/**
	 * Sets parameters of this class to the parameters of specified object
	 */
	public void set( UnmarkedDriftRecordSepMethodOptions options ) {
		// The prefix is copied too, so after set() both objects read and write the same property
		// keys.
		prefix = options.prefix;
		relyOnNumberOfRepetitionsHeaderField = options.relyOnNumberOfRepetitionsHeaderField;
		minGapBetweenRecords = options.minGapBetweenRecords;
		otherSepMethod = options.otherSepMethod;
		numberOfRepetitions = options.numberOfRepetitions;
		setPrefix_( prefix );
		}


	/**
	 * @return clone of this object
	 */
	public Object clone()
		{
		try {
			// The shallow copy from super.clone() is then overwritten field by field through
			// set().
			UnmarkedDriftRecordSepMethodOptions result = (UnmarkedDriftRecordSepMethodOptions)super.clone();
			result.set( this );
			return( result );
			}
		catch ( CloneNotSupportedException e )
			{
			// this shouldn't happen, since we are Cloneable
			throw new RuntimeException( e );
			}
		}

	/**
	 * Compares this object against the specified object. 
	 * The result is true if and only if the argument is not null,  
	 * is an object instance of the same class, and has  
	 * all the same values for the all the variables of the class.
	 * 
	 * @param obj - object
	 * @return true or false
	 */
	public boolean equals( Object obj )
		{
		boolean result = false;
		if ( obj != null && obj instanceof UnmarkedDriftRecordSepMethodOptions )
			{
			UnmarkedDriftRecordSepMethodOptions objO = (UnmarkedDriftRecordSepMethodOptions)obj;
			// Unlike VCOptions.equals, the prefix is part of equality here. Two objects with equal
			// values but different prefixes are not equal.
			result = prefix.equals( objO.prefix ) &&
			relyOnNumberOfRepetitionsHeaderField == objO.relyOnNumberOfRepetitionsHeaderField &&
			otherSepMethod == objO.otherSepMethod &&
			numberOfRepetitions == objO.numberOfRepetitions &&
			minGapBetweenRecords == objO.minGapBetweenRecords;
			}
		return( result );
		}

        public boolean getRelyOnNumberOfRepetitionsHeaderFieldEnable() { return(relyOnNumberOfRepetitionsHeaderField); }
        public void    setRelyOnNumberOfRepetitionsHeaderFieldEnable( boolean _relyOnNumberOfRepetitionsHeaderField ) { relyOnNumberOfRepetitionsHeaderField = _relyOnNumberOfRepetitionsHeaderField; }

        public double getMinGapBetweenRecords() { return( minGapBetweenRecords ); }
        public void   setMinGapBetweenRecords( double _minGapBetweenRecords ) { minGapBetweenRecords = _minGapBetweenRecords; }

        public int  getOtherSepMethod() { return(otherSepMethod); }
        public void setOtherSepMethod( int _otherSepMethod ) { otherSepMethod = _otherSepMethod; }

        public int  getNumberOfRepetitions() { return(numberOfRepetitions); }
        public void setNumberOfRepetitions( int _numberOfRepetitions ) { numberOfRepetitions = _numberOfRepetitions; }

        // Returns id by name
        public static int  getSepMethodID( final String sepMethodName, final int defSepMethodID )
                {
                // If no name matches, the given default is returned. Matching ignores case, and
                // the first match wins.
                int res = defSepMethodID;
                for( int i = 0; i < DX_Constants.SEP_METHOD_NAMES.length; i++ )
                        {
                        if ( sepMethodName.equalsIgnoreCase( DX_Constants.SEP_METHOD_NAMES[i] ) )
                                {
                                res = i;
                                break;
                                }
                        }
                return( res );
                }

        // Returns names array indexed by id
        public static String[]  getSepMethodNames()
                {
                // Returns the shared constant array itself, so writing into the result changes the
                // names used by get() and put().
                String res[] = DX_Constants.SEP_METHOD_NAMES;
                return( res );
                }
	}
