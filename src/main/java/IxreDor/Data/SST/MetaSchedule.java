package IxreDor.Data.SST;

import General.IllegalDataFieldException;

import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Schedule.Schedule;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The MetaSchedule determines sequence of schedules which will be executed one after another. Meta-schedule has a name
 * to reference it in Schedule Server Table (SST) and list of pairs - (schedule_num, length). The first one identifies
 * schedule number to be executed. The second one determines the length when this schedule should be executed.
 * 
 */
public class MetaSchedule extends FieldStruct implements Serializable
{
	/**
	* Mnemonic of MetaSchedule object
	*/
	public final static String MNEMONIC = "MSCHED" ;

	/**
	* Name of MetaSchedule object
	*/
	public final static String NAME = "META-SCHEDULE" ;

	/**
	 * Instances are written as MetaSchedulePar through writeReplace, so this class's own
	 * serialized form is not what the stream carries.
	 */
	private static final long serialVersionUID = 1L ;

    /**
     * The substring of error message in case illegal position error occurs.
     */
    private static final String ILLEGAL_POS = "Position of insertion is illegal" ;

	/**
	* Stub for calculating minimal and maximal length of data inside MetaSchedule object.
	*/
	private static MetaSchedule stub = new MetaSchedule() ;

	/*
	* java serialization extras
	*/
	/**
	 * Regular object of type MetaSchedulePar
	 */
	private transient MetaSchedulePar metaSchedulePar ;

	/**
	 * Empty constructor.
	 */
	public MetaSchedule()
	{
		// Fields must be registered before anything is put or extracted, because every accessor
		// addresses a field by its name string.
		super(MNEMONIC, NAME) ;

		//create meta schedule entries
		setFields() ;
		// A new object starts with zero entries and an entry count of 0; the class stub used by
		// getMinLength and getMaxLength is built this way.
		putEntries(new MetaScheduleEntry[0]) ;
		
		//calculate offset
		calcOffset() ;
	}

	/**
	* Constructs meta-schedule from input data buffer. Returns constructed meta-schedule or throws exception if error
	* occurs.
	* 
	* @param data
	*            The byte array with object data
	* @throws IllegalDataFieldException
	*             If data extraction was error.
	*/
	public MetaSchedule(byte[] data) throws IllegalDataFieldException
	{
		// Reads the structure from the start of the buffer.
		this(data, 0) ;
	}

	/**
	* Constructs meta-schedule from input data buffer. Returns constructed meta-schedule or throws exception if error
	* occurs.
	* 
	* @param data
	*            The byte array with object data
	* @param offset
	*            The offset in the byte array.
	* @throws IllegalDataFieldException
	*             If data extraction was error.
	*/
	public MetaSchedule(byte[] data, int offset) throws IllegalDataFieldException
	{
		// Same order as the other constructors: register fields, then fill them, then calcOffset
		// on the filled structure.
		super(MNEMONIC, NAME) ;

		//create meta schedule entries
		setFields() ;

		//extract data
		extract(data, offset) ;

		//calculate offset
		calcOffset() ;
	}

	/**
	* Constructs meta-schedule from meta-schedule name, duration and entries. Returns constructed MetaSchedule or throws
	* exception if error occurs.
	* 
	* @param metaScheduleName is the name of meta-schedule for reference.
	* @param duration_ms is the duration of meta-schedule in milliseconds.
	* @param entries is the collection of meta-schedule entries.
	* @throws IllegalDataFieldException
	*             If data extraction was error.
	*/
	public MetaSchedule(String metaScheduleName, long duration_ms, MetaScheduleEntry[] entries)
			throws IllegalDataFieldException
	{
		super(MNEMONIC, NAME) ;

		//create meta schedule entries
		setFields() ;

		//fill structure
		putMetaScheduleName(metaScheduleName) ;
		// The duration must be stored before check runs, because check compares it with the sum of
		// the entry lengths.
		putDuration_ms(duration_ms) ;
		putEntries(entries) ;

		// A failed consistency check throws IllegalArgumentException, not the declared
		// IllegalDataFieldException.
		String errMsg = check() ;
		if (errMsg != null) throw new IllegalArgumentException(errMsg) ;
		
		//calculate offset
		calcOffset() ;
	}
	
	/*
	* java.io.Serializable extra
	*/
    /**
     * The Java Specification of of java.io.Serializable interface. Returns object of type MetaSchedulePar, which is
     * regular counterpart of MetaSchedule.
     * 
     * @return MetaSchedulePar object - regular counterpart of MetaSchedule.
     * @throws ObjectStreamException if error occurs.
     */
    public Object writeReplace() throws ObjectStreamException
    {
        //get regular object 
        return getPar() ;
    }
    
    /**
     * The Java Specification of of java.io.Serializable interface. Creates a new object of class MetaSchedulePar,
     * stores it and returns it.
     * 
     * @return new MetaSchedulePar object.
     * @throws ObjectStreamException If error occurs
     */
    public Object readResolve() throws ObjectStreamException
    {
        metaSchedulePar = new MetaSchedulePar() ;
        return metaSchedulePar ;
    }
    
    /**
     * Java Serialization framework hook for reading object from stream. Fills this object from the stored
     * MetaSchedulePar.
     * 
     * @param ois Stream to read object from
     * @throws IOException in case of I/O error
     * @throws ClassNotFoundException if class has not been fond on deserialization side.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        ois.defaultReadObject() ;
        
        put(metaSchedulePar) ;
    }

	/*
	* regular par
	*/
	/**
	 * Method fills regular counterpart of MetaSchedule.
	 * 
	 * @return MetaSchedulePar object.
	 */
	public MetaSchedulePar getPar()
	{
		//create result
		MetaSchedulePar par = new MetaSchedulePar() ;

		//fill result
		par.metaScheduleName = getMetaScheduleName() ;
		// Each entry is converted to its own par, so the result holds no reference to this
		// structure's entries.
		par.duration_ms = getDuration_ms() ;
		MetaScheduleEntry[] entries = getEntries() ;
		par.entries = new MetaScheduleEntryPar[entries.length] ;
		for (int i = 0; i < entries.length; i++) par.entries[i] = entries[i].getPar() ;

		//return result
		return par ;
	}

	/**
	* Method fills MetaSchedule by MetaSchedulePar.
	* 
	* @param par is the input parameter.
	*/
	public void put(MetaSchedulePar par)
	{
		//fill result
		putMetaScheduleName(par.metaScheduleName) ;
		putDuration_ms(par.duration_ms) ;
		// The array is sized by par.getNumberOfEntries(), so par.entries must hold at least that
		// many elements.
		MetaScheduleEntry[] entries = new MetaScheduleEntry[par.getNumberOfEntries()] ;
		for (int i = 0; i < par.getNumberOfEntries(); i++)
		{
			entries[i] = new MetaScheduleEntry() ;
			entries[i].put(par.entries[i]) ;
		}
		// Writing the whole array through putEntries also sets N_MSCHED_ENTRIES to the new length.
		putEntries(entries) ;
	}

	private void setFields()
	{
		// Fields are registered in this order: name, duration, entry count, entry array.
		add(new F_MetaScheduleName()) ;
		add(new F_MetaScheduleDuration()) ;
		add(new F_NumberOfMetaScheduleEntries()) ;
		add(new FA_MetaScheduleEntries()) ;
		// Links the entry array to its count field; both names must match the strings used by
		// putEntries, getEntry and the add, delete and move helpers.
		setArrayType("Array of MetaSchedule entries", "N_MSCHED_ENTRIES") ;
	}

	/**
	* Returns minimal size of object in bytes.
	* 
	* @return Minimal size of object in bytes.
	*/
	public static int getMinLength()
	{
		// The stub is built once during class initialization with no entries.
		return stub.getMinWholeBytesLength() ;
	}

	/**
	* Returns maximal size of object in bytes.
	* 
	* @return Maximal size of object in bytes.
	*/
	public static int getMaxLength()
	{
		return stub.getMaxWholeBytesLength() ;
	}

	/**
	* Returns name of meta-schedule.
	* 
	* @return Name of meta-schedule
	*/
	public String getMetaScheduleName()
	{
		return (String) get("MSCHED_NAME") ;
	}

	/**
	* Returns duration of meta-schedule.
	* 
	* @return duration of meta-schedule
	*/
	public long getDuration_ms()
	{
		// The duration is kept in the field named "OFF", the same name that putDuration_ms writes.
		return longValue("OFF") ;
	}

	/**
	* Returns number of entries.
	* 
	* @return number of entries
	*/
	public int getNumberOfEntries()
	{
		// The count is stored as a long and narrowed to int here.
		return (int) longValue("N_MSCHED_ENTRIES") ;
	}

	/**
	* Method returns array of meta-schedule entries.
	* 
	* @return array of entries.
	*/
	public MetaScheduleEntry[] getEntries()
	{
		//create result
		int numberOfEntries = getNumberOfEntries() ;
		MetaScheduleEntry[] entries = new MetaScheduleEntry[numberOfEntries] ;

		//fill result
		for (int i = 0; i < numberOfEntries; i++) entries[i] = getEntry(i) ;

		//return result
		return entries ;
	}

	/**
	* Method returns true of number of entries is equals to zero.
	* 
	* @return true if number of entries is equals to zero.
	*/
	public boolean isEmpty()
	{
		if (getNumberOfEntries() == 0)	return true ;
		return false ;
	}

	/**
	* Returns entry with given index.
	* 
	* @param index is the index of entry.
	* 
	* @return entry with given index.
	*/
	public MetaScheduleEntry getEntry(int index)
	{
		// The array field is looked up by name on every call, so each entry access pays for a
		// lookup.
		FA_MetaScheduleEntries fa = (FA_MetaScheduleEntries) getProField("Array of MetaSchedule entries") ;
		return fa.getProField(index) ;
	}

	/**
	* Method returns schedule number for certain entry.
	* 
	* @param index is the index of entry.
	* 
	* @return schedule number for certain entry.
	*/
	public int getScheduleNumber(int index)
	{
		MetaScheduleEntry entry = getEntry(index) ;
		return entry.getSchedNumber() ;
	}

	/**
	* Returns duration in milliseconds of all entries.
	* 
	* @return duration in milliseconds of all entries.
	*/
	public long getEntriesDuration_ms()
	{
		//create and init result
		long entriesDuration = 0 ;

		//fill result
		int numberOfEntries = getNumberOfEntries() ;
		for (int i = 0; i < numberOfEntries; i++)
		{
			MetaScheduleEntry entry = getEntry(i) ;
			// Sums as a long. Example: entries of 1000 ms and 2500 ms give 3500.
			entriesDuration += entry.getLength_ms() ;
		}

		//return
		return entriesDuration ;
	}

	/**
	* Method fill the name of meta-schedule.
	* 
	* @param metaScheduleName
	*            is the name of meta-schedule.
	*/
	public void putMetaScheduleName(String metaScheduleName)
	{
		put("MSCHED_NAME", metaScheduleName) ;
	}

	/**
	* Method fill the duration of meta-schedule.
	* 
	* @param duration_ms
	*            is the duration of meta-schedule.
	*/
	public void putDuration_ms(long duration_ms)
	{
		// The field name must stay "OFF" to match getDuration_ms.
		put("OFF", duration_ms) ;
	}

	/**
	* Method fills the meta-schedule by entries. Also fill the number of entries.
	* 
	* @param entries
	*            is the list of meta-schedule entries
	*/
	public void putEntries(MetaScheduleEntry[] entries)
	{
		//if no entries
		if (entries == null)
		{
			//there are not entries list
			put("N_MSCHED_ENTRIES", 0L) ;

			//and out
			return ;
		}

		//put to data
		put("N_MSCHED_ENTRIES", entries.length) ;
		// The count and the array are written together so that N_MSCHED_ENTRIES always equals the
		// array length. A null array only resets the count.
		put("Array of MetaSchedule entries", entries) ;
	}

	/**
	* Method put entry to entries list by given index. The given index should be less then number of entries else
	* exception will be thrown.
	* 
	* @param index
	*            is the index for entry.
	* @param entry
	*            is input entry.
	*/
	public void putEntry(int index, MetaScheduleEntry entry)
	{
		FA_MetaScheduleEntries fa = (FA_MetaScheduleEntries) getProField("Array of MetaSchedule entries") ;
		fa.put(index, entry) ;
	}

	/**
	* Method checks the struct consistencies. There are the following conditions
	* 
	* <LI>
	* <UL>
	* duration of meta-schedule is more equals than summ of entries durations
	* </UL>
	* <UL>
	* no another parameter's conditions ara violated
	* </UL>
	* </LI>
	* 
	* @return null if success or error message otherwise.
	*/
	public String check()
	{
		//call to super
		String errMsg = super.check() ;
		// Field-level errors are reported before the duration rule. Example: entries of 1000 and
		// 2000 ms need a duration of at least 3000 ms.
		if (errMsg != null) return errMsg ;

		//check
		if (getDuration_ms() < getSumOfEntriesDuration_ms()) return "duration of meta-schedule is less than summ of entries durations" ;

		//and return 
		return null ;
	}

	/**
	* If some schedules inside meta-schedule entries are too small and can't fit one normal itteration then a warning
	* message listing those entries is returned. Otherwise method returns null.
	* 
	* @param schedules is the container of schedules for meta-schedule.
	* @param programs is the container of programs.
	* @return warning message if too small entries are detected, null otherwise.
	*/
	public String checkWarning(AllSchedules schedules, AllPrograms programs)
	{
		//check data
		List<Integer> entryNumbers = new ArrayList<Integer>() ;
		// Schedule numbers of zero or below are skipped. Positions are reported 1-based, so
		// too-short entries at indexes 0 and 2 produce "1,3".
		for (int i = 0; i < getNumberOfEntries(); i++)
		{
			//get entry
			MetaScheduleEntry entry = getEntry(i) ;

			//get schedule number
			int schedNumber = entry.getSchedNumber() ;

			//skip unused
			if (schedNumber <= 0) continue ;

			//get schedule and check length
			if (entry.getLength_ms() < schedules.getSchedule(AllSchedules.numberToIndex(schedNumber)).getActualDuration_ms(
					programs)) entryNumbers.add(i + 1) ;
		}

		//if has too small
		if (entryNumbers.size() > 0)
		{
			//prepare message buffer
			StringBuilder strBuf = new StringBuilder(128) ;

			//first line
			strBuf.append("Below are the list of entries which durations are too small to fit one iteration of schedules\n") ;

			//fill message
			for (int i = 0; i < entryNumbers.size(); i++)
				if (i > 0)	strBuf.append(',').append(entryNumbers.get(i)) ;
				else strBuf.append(entryNumbers.get(i)) ;

			//return message
			return strBuf.toString() ;
		}

		// No entry is shorter than one run of its schedule.
		return null ;
	}

	/**
	* Returns duration in milliseconds of all entries.
	* 
	* @return duration in milliseconds of all entries.
	*/
	private long getSumOfEntriesDuration_ms()
	{
		//create result
		long duration_ms = 0 ;

		//sum up entries lengths
		for (MetaScheduleEntry entry : getEntries())
			duration_ms += entry.getLength_ms() ;

		//return result
		return duration_ms ;
	}

	/**
	* Try to add new entry to the model. If success null will be returned otherwise error message is returned.
	* 
	* @param entry
	*            is the input entry.
	* @return null in case of success. Otherwise error message will be returned.
	*/
	public String addEntry(MetaScheduleEntry entry)
	{
		// On an empty list this passes -1, the only negative position the range check accepts.
		return addEntry(entry, getNumberOfEntries() - 1) ;
	}

	/**
	* Try to add new entry to the model by given position. If success null will be returned otherwise error message is
	* returned.
	* 
	* @param entry
	*            is the input entry.
	* @param index
	*            is the position for entry.
	* @return null in case of success. Otherwise error message will be returned.
	*/
	public String addEntry(MetaScheduleEntry entry, int index)
	{
		//cache
		int numberOfEntries = getNumberOfEntries() ;

		//check insertion position
		if ((index < -1) || (index >= numberOfEntries))
			return ILLEGAL_POS + ", " + (index + 1) ;

		//insert entry
		addElementToArray("Array of MetaSchedule entries", entry, index) ;

		//and return
		return null ;
	}

	/**
	* Try to update any entry by given index.
	* 
	* @param index
	*            is the index for entry.
	* @param entry
	*            is the input entry.
	* @return null in case of success. Otherwise error message will be returned.
	*/
	public String updateEntry(int index, MetaScheduleEntry entry)
	{
		//cache
		int numberOfEntries = getNumberOfEntries() ;

		//check update position
		if ((index < -1) || (index >= numberOfEntries))
			return ILLEGAL_POS + ", " + (index + 1) ;

		//update entry
		putEntry(index, entry) ;

		//and return
		return null ;
	}

	/**
	* Try to delete any entry from given index. If success null will be returned otherwise error message is returned.
	* 
	* @param index
	*            is the input index.
	* @return null in case of success. Otherwise error message will be returned.
	*/
	public String deleteEntry(int index)
	{
		//check the index
		if ((index < -1) || (index >= getNumberOfEntries()))
			return ILLEGAL_POS + ", " + (index + 1) ;

		//delete element
		deleteElementFromArray("Array of MetaSchedule entries", index) ;

		//ok
		return null ;
	}

	/**
	 * Removes all entries which refer to empty schedules of AllSchedules. The remaining entries are moved up to keep
	 * their order and the freed tail of the entries list is deleted.
	 * 
	 * @param allSchedules
	 *            is the container of schedules which is checked.
	 * @return number of removed items.
	 */
	public int update(AllSchedules allSchedules)
	{
		//create count for deleted entries
		int emptyCount = 0 ;
		// Compacts the list in place: each run of kept entries moves up by the number of empty
		// entries seen so far, then that many entries are cut from the tail. Example: A E B C E D,
		// where E is empty. B and C move from 2..3 to 1..2, D moves from 5 to 3, and the last two
		// entries are deleted, leaving A B C D and returning 2.
		int lastNotEmptyPieceCount = 0 ;

		//get number of all entries and check each one
		int numberOfEntries = getNumberOfEntries() ;

		//let's walk
		for (int i = 0; i < numberOfEntries; i++)
		{
			//get entry
			MetaScheduleEntry entry = getEntry(i) ;

			//get schedule
			int index = AllSchedules.numberToIndex(entry.getSchedNumber()) ;
			// Unlike checkWarning, a schedule number of zero is not skipped here; it is looked up
			// like any other.
			Schedule schedule = allSchedules.getSchedule(index) ;

			//check the schedule
			if (schedule.isEmpty())
			{
				//if there is not empty piece
				if (lastNotEmptyPieceCount > 0)
				{
					//will move up not empty piece
					movePieceUp(i - lastNotEmptyPieceCount, lastNotEmptyPieceCount, emptyCount) ;

					//and reset counter of empty entries
					lastNotEmptyPieceCount = 0 ;
				}

				//and increment number of empty entries for later deletion
				emptyCount++ ;
			}
			else
			{
				//otherwise increment counter and pass on
				lastNotEmptyPieceCount++ ;
			}
		}

		//check the last not empty piece
		if (lastNotEmptyPieceCount > 0)
		{
			//will move up not empty piece
			movePieceUp(numberOfEntries - lastNotEmptyPieceCount, lastNotEmptyPieceCount, emptyCount) ;
		}

		//check deleted entries number
		if (emptyCount > 0)
		{
			//delete items
			delete(numberOfEntries - emptyCount, emptyCount) ;
		}

		//return number of removed entries
		return emptyCount ;
	}

	/**
	 * Sequentially search for MetaScheduleEntry in entries array for matching given parameter 'entry'. Uses
	 * MetaScheduleEntry.equals() for matching. Returns index of entry in entries array or -1 if not found.
	 * 
     * @param entry
     *            the input meta-schedule entry.
     * @return index of entry in entries array or -1 if not found.
	 */
	public int findMetachedule(MetaScheduleEntry entry)
	{
		//cache
		int numberOfEntries = getNumberOfEntries() ;

		//browse all data
		for (int i = 0; i < numberOfEntries; i++)
		{
			//check the index
			if (!getEntry(i).equals(entry)) continue ;

			//and return the index
			return i ;
		}

		//and return
		return -1 ;
	}

	/**
	 * Fill this maschedule by given one and return this for afterwards chains.
	 * 
	 * @param from
	 *            is the source meta-schedule object.
	 * @return this from fluid method chain.
	 */
	public MetaSchedule fill(MetaSchedule from)
	{
		//remove all entries
		putEntries(new MetaScheduleEntry[0]) ;

		//cache
		int numberOfEntries = from.getNumberOfEntries() ;

		//add all data
		for (int i = 0; i < numberOfEntries; i++)
			addEntry(from.getEntry(i)) ;

		//also return
		return this ;
	}

	/**
	 * Checks all entries references with schedule numbers (except zero value) and reports the entries which refer to
	 * empty schedules in the AllSchedules list.
	 * 
	 * @param allSchedules
	 *            is registered schedules.
	 * @return error message or null if no problems found.
	 */
	public String checkNullReferences(AllSchedules allSchedules)
	{
		//check consistency 
		String errMsg = super.check() ;
		// Only the base field checks run here; the duration-versus-entries rule of this class's
		// check is not applied.
		if (errMsg != null) return errMsg ;

		//touches all entries
		int totEntries = getNumberOfEntries() ;
		for (int i = 0; i < totEntries; i++)
		{
			//get schedule number for meta-schedule entry
			int schedNumber = getScheduleNumber(i) ;
			// Zero means no schedule is referenced. Negative numbers are still looked up.
			if (schedNumber == 0) continue ;

			//try to get it 
			Schedule schedule = allSchedules.getSchedule(AllSchedules.numberToIndex(schedNumber)) ;

			//if schedule is not exists empty
			if (schedule.isEmpty())
			{
				//report about it
				if (errMsg == null) errMsg = "" ;
				// Entry positions are 1-based. Example: entry index 1 referring to empty schedule
				// 5 adds "(2->5)".
				errMsg += "(" + (i + 1) + "->" + schedNumber + ")" ;
			}
		}

		//check consistence report presence
		if (errMsg != null) errMsg = "List of refs in the form (entry#->sched#): " + errMsg ;

		//and return
		return errMsg ;
	}

	/**
	 * Creates empty meta schedule entity without entries and the name "EMPTY". 
	 * 
	 * @return fresh default meta-schedule object.
	 */
	public static MetaSchedule createEmptyMetaSchedule()
	{
		//create result
		MetaSchedule empty = null ;
		
		//attempt to create
		try
		{
			//create result
			empty = new MetaSchedule("EMPTY", 0L, new MetaScheduleEntry[0]) ;
		} 
		catch (IllegalDataFieldException e)
		{
			//wrap and throw
			throw new RuntimeException("see cause", e) ;
		}
		
		//return result
		return empty ;
	}
	
	/**
	 * The method removes entries from index to index + count - 1 and reduces entries count on number of count.
	 * 
	 * @param index
	 *            is index of deletion entries.
	 * @param count
	 *            is number of deleted entries.
	 */
	private void delete(int index, int count)
	{
        //remove enries and move up data
        for (int i = count - 1; i >= 0; i--)
            deleteEntry(index + i) ;
	}

	/**
	 * Recalculates char data in all schedules referenced by the entries of this meta-schedule.
	 * 
	 * @param schedules
	 *            is the all schedules container for updates.
	 */
	public void recalculateChars(AllSchedules schedules)
	{
		//cach entries
		MetaScheduleEntry[] entries = getEntries() ;
		
		//touch them and update
		for (MetaScheduleEntry entry : entries)
			entry.recalculateChars(schedules) ;				
	}
	
	/**
	 * Moves the piece of sizeOfPiece entries starting from startOfPiece up by numberOfPositionsToMove positions.
	 * 
	 * @param startOfPiece
	 *            is piece's start.
	 * @param sizeOfPiece
	 *            is the size of piece
	 * @param numberOfPositionsToMove
	 *            is the number of positions to move.
	 */
	private void movePieceUp(int startOfPiece, int sizeOfPiece, int numberOfPositionsToMove)
	{
		//browse all entries to move up
		for (int i = startOfPiece, endOfPiece = startOfPiece + sizeOfPiece - 1; i <= endOfPiece; i++)
			putEntry(i - numberOfPositionsToMove, getEntry(i)) ;
	}
}
