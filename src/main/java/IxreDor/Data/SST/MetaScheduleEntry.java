package IxreDor.Data.SST;

import General.IllegalDataFieldException;
import General.Quantities.U_ms;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.FieldStruct;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * MetaScheduleEntry means one entry of MetaSchedule. MetaScheduleEntry is a pair of values (scheduleNumber,
 * schedule_len_ms) or triple of (scheduleNumber, schedule_len_ms, sstExtNumber). Pairs mean that
 * the schedule identified by scheduleNumber will be executed during schedule_len_ms milliseconds.
 * 
 */
public class MetaScheduleEntry extends FieldStruct implements Serializable
{
	/**
	 * Mnemonic of MetaScheduleEntry.
	 */
	public final static String MNEMONIC = "MSCHE" ;

	/**
	 * Name of MetaScheduleEntry.
	 */
	public final static String NAME = "MetaSchedule Entry" ;

	/**
	 * Flag who shows SST Extension existence. 
	 */
	private final static boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists() ;

	/**
	 * Constant which shows number of problems which should be ignored because of extensibility.
	 */
	public final static int NUMBER_OF_CONSISTENCY_ERRORS = 0 ;

	/**
	 * Array of consistency error messages.
	 */
	public final static String[] errConsistencies = new String[0] ;

	/**
	 * Instances are written as MetaScheduleEntryPar through writeReplace.
	 */
	private static final long serialVersionUID = 1L ;

	/**
	 * Stub for calculating minimal and maximal length of data inside MetaScheduleEntry object.
	 */
	private static MetaScheduleEntry mse = new MetaScheduleEntry() ;

	/**
	 * Constructs entry from input data buffer. Returns constructed entry or throws exception if error occurs.
	 * 
	 * @param data
	 *            The byte array with object data
	 * @throws IllegalDataFieldException
	 *             If data extraction was error.
	 */
	public MetaScheduleEntry(byte[] data) throws IllegalDataFieldException
	{
		// Reads the entry from the start of the buffer.
		this(data, 0) ;
	}

	/**
	 * Constructs entry from input data buffer. Returns constructed entry or throws exception if error occurs.
	 * 
	 * @param data
	 *            The byte array with object data
	 * @param offset
	 *            The offset in the byte array.
	 * @throws IllegalDataFieldException
	 *             If data extraction was error.
	 */
	public MetaScheduleEntry(byte[] data, int offset) throws IllegalDataFieldException
	{
		// Fields must exist before extract, and the offsets are calculated only after the data is
		// in place.
		super(MNEMONIC, NAME) ;
		setFields() ;
		extract(data, offset) ;
		calcOffset() ;
	}

	/**
	 * Constructs entry from scheduleNumber and schedule length. Returns constructed entry or throws exception if error
	 * occurs.
	 * 
	 * @param schedNumber
	 *            Schedule number of entry.
	 * @param offsetInMillisec
	 *            length of schedule.
	 */
	public MetaScheduleEntry(int schedNumber, long offsetInMillisec)
	{
		//init base
		super(MNEMONIC, NAME) ;

		//set fields
		setFields() ;

		//pull fields
		putSchedNumber(schedNumber) ;
		// The value passed as offsetInMillisec is stored as the entry length in milliseconds.
		putLength_ms(offsetInMillisec) ;

		//set defaul SST Ext value 
		putSSTExtNumber(0) ;

		//check
		String errMsg = check() ;

		//if error exists
		if (errMsg != null)
			throw new IllegalArgumentException(errMsg) ;

		//calc offsets
		calcOffset() ;
	}

	/**
	 * Constructs entry from scheduleNumber, schedule length and SST extension number. Returns constructed entry or
	 * throws exception if error occurs.
	 * 
	 * @param schedNumber
	 *            Schedule number of entry.
	 * @param lengthInMillisec
	 *            is the length of schedule in milliseconds.
	 * @param sstExtNumber
	 *            number of SST extension.            
	 */
	public MetaScheduleEntry(int schedNumber, long lengthInMillisec, int sstExtNumber) 
	{
        //init base
        super(MNEMONIC, NAME) ;

        //check the flag to allow further operations
        if (!SST_EXTENSION_EXISTS)
            throw new RuntimeException("illegal call") ;

        //set fields
        setFields() ;

        //pull fields
        putSchedNumber(schedNumber) ;
        // This constructor is reached only when the extension flag is set; otherwise it has
        // already thrown.
        putLength_ms(lengthInMillisec) ;
        putSSTExtNumber(sstExtNumber) ;

        //check
        String errMsg = check() ;

        //if error exists
        if (errMsg != null)
            throw new IllegalArgumentException(errMsg) ;

        //calc offsets
        calcOffset() ;	
	}

	/**
	 * Empty constructor.
	 */
	public MetaScheduleEntry()
	{
		//init base
		super(MNEMONIC, NAME) ;

		//set fields
		setFields() ;

		//calc offsets
		calcOffset() ;
	}

	/*
	* java.io.Serializable extra
	*/
	/**
	 * The Java Specification of of java.io.Serializable interface. Returns object of type MetaScheduleEntryPar, which
	 * is regular counterpart of MetaScheduleEntry.
	 * 
	 * @return MetaScheduleEntryPar object - regular counterpart of MetaScheduleEntry.
	 * @throws ObjectStreamException if error occurs.
	 */
	public Object writeReplace() throws ObjectStreamException
	{
		//get regular object 
		return getPar() ;
	}

	/**
	 * The Java Specification of of java.io.Serializable interface. Returns a new empty object of class
	 * MetaScheduleEntryPar.
	 * 
	 * @return new MetaScheduleEntryPar object.
	 * @throws ObjectStreamException If error occurs
	 */
	public Object readResolve() throws ObjectStreamException
	{
		//return empty object
		return new MetaScheduleEntryPar() ;
	}

	/*
	* regular par
	*/
	/**
	 * Method fills regular counterpart of MetaScheduleEntry.
	 * 
	 * @return MetaScheduleEntryPar object.
	 */
	public MetaScheduleEntryPar getPar()
	{
		//create result
		MetaScheduleEntryPar par = new MetaScheduleEntryPar() ;

		//fill result
		par.schedNumber = getSchedNumber() ;
		par.length_ms = getLength_ms() ;
		// Without the extension, par.sstExtNumber keeps Integer.MIN_VALUE, which
		// MetaScheduleEntryPar.isFilled then ignores.
		if (SST_EXTENSION_EXISTS)  par.sstExtNumber = getSSTExtNumber() ;

		//return result
		return par ;
	}

	/**
	 * Method fills MetaScheduleEntry by MetaScheduleEntryPar.
	 * 
	 * @param par is the input parameter.
	 */
	public void put(MetaScheduleEntryPar par)
	{
		//fill result
		putSchedNumber(par.schedNumber) ;
		putLength_ms(par.length_ms) ;
		// Without the extension, the par's sstExtNumber is ignored because no such field is
		// registered.
		if (SST_EXTENSION_EXISTS) putSSTExtNumber(par.sstExtNumber) ;
	}

	private void setFields()
	{
		add(new F_ScheduleNumber()) ;
		add(new F_MetaSchedEntryLength()) ;
		// The flag is read once at class load, so within one run every entry has the same set of
		// fields.
		if (SST_EXTENSION_EXISTS) add(new F_SSTExtNumber()) ;
	}

	/**
	 * Returns minimal length of object in bytes.
	 * 
	 * @return minimal length of object in bytes.
	 */
	public static int getMinLength()
	{
		// The stub mse is created during static initialization after SST_EXTENSION_EXISTS, which
		// is declared above it. If the stub were moved above the flag, it would be built while the
		// flag still reads false.
		return mse.getMinWholeBytesLength() ;
	}

	/**
	 * Returns maximal length of object in bytes.
	 * 
	 * @return maximal length of object in bytes.
	 */
	public static int getMaxLength()
	{
		return mse.getMaxWholeBytesLength() ;
	}

	/**
	 * Returns schedule number of entry.
	 * 
	 * @return schedule number of entry.
	 */
	public int getSchedNumber()
	{
		// The schedule number is stored as a long and narrowed to int.
		return (int) longValue("SN") ;
	}

	/**
	 * Returns length of entry in milliseconds.
	 * 
	 * @return length of entry in milliseconds.
	 */
	public long getLength_ms()
	{
		return longValue("LEN") ;
	}

	/**
	 * Returns length of entry in given unit in format of double value.
	 * 
	 * @param units is the units for length conversion.
	 * @return length of entry in given units.
	 */
	public double getLength(Units units)
	{
		//use field as carrier
		long length = longValue("LEN") ;
		FD_MetaSchedEntryLength fd_prg = FD_MetaSchedEntryLength.desc;
		// The stored millisecond count is converted through the length field descriptor's external
		// units.
		return fd_prg.getExtUnits().qy(length).get(units);
	}

	/**
	 * Returns the SSTExtNumber for SSTExt
	 * @return SSTExtNumber for SSTExt
	 */
	public int getSSTExtNumber()
	{
		//check the flag to allow further operations
		if (!SST_EXTENSION_EXISTS)
			throw new RuntimeException("illegal call") ;

		//return the extension number 
		return (int) longValue("SST_EXT_NUM") ;
	}

	/**
	 * Fill the schedule number.
	 * 
	 * @param schedNumber is the input schedule number.
	 */
	public void putSchedNumber(int schedNumber)
	{
		put("SN", schedNumber) ;
	}

	/**
	 * Fill the length.
	 * 
	 * @param length_ms is the input length in milliseconds 
	 */
	public void putLength_ms(long length_ms)
	{
		put("LEN", length_ms) ;
	}

	/**
	 * Fill the length.
	 * 
	 * @param length is the length to store.
	 * @param units is the units of length.
	 */
	public void putLength(double length, Units units)
	{
	    // The cast truncates toward zero. Example: 1.5 s gives 1500 ms, and 0.0007 s gives 0.
	    putLength_ms((long) units.qy(length).get(U_ms.get()));
	}

	/**
	 * put the SSTExtNumber
	 * 
	 * @param sstExtNumber is the input SST extension number 
	 */
	public void putSSTExtNumber(int sstExtNumber)
	{
		//check the SST Extension flag to allow further operations
		if (SST_EXTENSION_EXISTS)
			put("SST_EXT_NUM", sstExtNumber) ;
	}

	/**
	 * Checks consistency of entry.
	 * 
	 * @return null if success or error message otherwise.
	 */
	public String check()
	{
		//call to super
		String errMsg = super.check() ;
		// Entries add no checks beyond those of the base fields.
		if (errMsg != null) return errMsg ;

		//all is ok?
		return errMsg ;
	}

	/**
	 * Recalculate char data in child schedule if schedule number is greate then zero. Current implementation is
	 * delegator.
	 * 
	 * @param schedules is the containers of all schedules.
	 */
	public void recalculateChars(AllSchedules schedules)
	{
		//cache schedule number
		int schedNumber = getSchedNumber() ;

		//check it
		if (schedNumber <= 0)
			return ;

		//get schedule and make checking
		schedules.getSchedule(AllSchedules.numberToIndex(schedNumber)).recalculateChars() ;
	}

	/**
	 * Returms the empty entry - possible default entry.
	 * 
	 * @return default empty entry.
	 */
	public static MetaScheduleEntry getEmptyEntry()
	{
		// Schedule number 0 is skipped by recalculateChars and checkNullReferences.
		return new MetaScheduleEntry(0, 0L) ;
	}
}
