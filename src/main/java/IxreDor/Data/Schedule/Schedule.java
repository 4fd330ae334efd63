package IxreDor.Data.Schedule;

import General.IllegalDataFieldException;
import General.Quantities.U_ms;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.IntegerField;
import IxreDor.Data.ProField;
import IxreDor.Data.SSTExtSet;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Abstract 'Schedule' class. Defines main methods of 'Schedule' data field.
 * 
 */
public abstract class Schedule extends FieldStruct implements Serializable {

    // =================================================================
    // Static fields and constants:
    // =================================================================
    private static final long serialVersionUID = -8980395589251646601L;

    /**
     * These flags are declared before sch. Static fields initialize in textual order, and building
     * sch runs the constructor, which reads these flags.
     */
    private static final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();
    private static final boolean SCHEDULE_SST_EXTENSION_SET_EXISTS = Const.getScheduleSSTExtensionSetExists();

    private static final int MIN_DIST_BETWEEN_PROGS_MS = 0;
    /**
     * Integer division drops partial milliseconds; for example, 4999 us gives 4 ms.
     */
    private static final int SHORTEST_INTERPULSE_MS = Const.getShortestInterpulsePeriod_us()/1000;
    
    /**
     * Unique reference identifier of this data field
     */
    public static final String MNEMONIC = "SCH";

    /**
     * Meaningful name of this data field
     */
    public static final String NAME = "Schedule";

    /**
     * Indicates that start time of a program
     * in a schedule must be estimated automatically right after power on
     */
    public static final int ASAP = 0;

    /**
     * Total duration of schedule to indicate IDLE
     */
    public static final int IDLE = (int)FD_SchedDuration.desc.getMaxValue();

    /**
     * Each value is an index into errConsistencies and must match its order.
     * NUMBER_OF_CONSISTENCY_ERRORS equals the array length.
     */
    public static final int ERR_NOT_ALL_FIELDS_INITIALIZED         = 0;
    public static final int ERR_REVERSING_TIME_OFFSETS             = 1;
    public static final int ERR_OVERLAPPING_PROGRAMS               = 2;
    public static final int ERR_SCHEDULE_DURATION_TOO_SMALL        = 3;
    public static final int NUMBER_OF_CONSISTENCY_ERRORS           = 4;

    public static final String[] errConsistencies = {
    "Not all fields initialized",
    "Reversing time offsets",
    "Overlapping programs",
    "Schedule duration too small to fit all programs"
    };
    
    /**
     * Empty schedule used to determine the maximum length of a schedule
     */
    private static Schedule sch = getEmptySchedule();

    /**
     * These are cached results derived from programs and are not part of the packed data. Each
     * cache has its own lock and a flag that the recalculate methods clear.
     */
    protected transient SSTExtSet sstExtSet;
    protected transient long telemetryVolume[] = new long[2];
    private transient boolean telemetryVolumeCalculated;
    final private transient Object syncCalcTelemetryVolume = new Object();

    protected transient long onDiskVolume;
    private transient boolean onDiskVolumeCalculated;
    final private transient Object syncCalcOnDiskVolume = new Object();

    protected transient double energy_J;
    private transient boolean energyCalculated;
    final private transient Object syncCalcEnergy = new Object();

    // =================================================================
    // Construction Section:
    // =================================================================
    
    /**
     * Constructs abstract 'Schedule' data field but not initialize it.
     */
    public Schedule() {
        super(MNEMONIC, NAME);
        setFields();
        // calcOffset() runs last, after the fields exist and, in the other constructors, after
        // they hold values.
        calcOffset();
    }
    
    /**
     * Constructs abstract 'Schedule' data field and initialize it with
     * data extracted from input <code> data </code> array.
     * @param data    input data array containing abstract data field started
     * from byte <code>offset</code>.
     * @param offset index of the first byte containing abstract data field in
     * the input data array.
     * @throws IllegalDataFieldException if the data field stored into data[offset]
     * cannot identify itself as an instance of this type.
     * @see ProField#extract(byte[], int)
     */
    public Schedule(byte[] data, int offset) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields();
        extract(data, offset);
        calcOffset();
    }

    /**
     * Constructs abstract 'Schedule' data field with the <code> durationInMillisec </code>
     * and instance of <code> ScheduleEntry </code> data array as parameters. 
     * @param durationInMillisec   duration of this schedule (in msec); can be '0' 
     * (indicates that duration must be estimated automatically on the fly),
     * or IDLE (idle schedule, which has no entries).
     * @param entries  instance of {@link ScheduleEntry} data array. 
     */
    public Schedule(int durationInMillisec, ScheduleEntry[] entries) 
                                         throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields();
        putDuration_ms(durationInMillisec);
        putEntries(entries);
        // Runs only after both the duration and the entries are in place. A failure throws the
        // unchecked IllegalArgumentException.
        String errMsg = check();
        if (errMsg != null)
            throw new IllegalArgumentException(errMsg);
        // Only this constructor creates an SST set. Schedules from the other constructors have
        // none until one is set or copied in.
        if (SST_EXTENSION_EXISTS && SCHEDULE_SST_EXTENSION_SET_EXISTS)
            sstExtSet = new SSTExtSet();
        calcOffset();
    }

    /**
     * Compares object <code> obj </code> with this schedule to determine
     * whether they are equal or not. Note, schedules are equal if all their fields 
     * are equal, including SST extension field.
     * 
     * @param obj - field to be compared with abstract schedule;<br>
     *              type of object <code> obj </code> can be:
     *<ul>
     * <li> {@link IxreDor.Data.Schedule.Schedule}, </li>
     * <li> {@link IxreDor.Data.FieldStruct}, </li>
     * <li> {@link byte[]}, or </li>
     * <li>other acceptable argument type objects.</li>
     *</ul>
     * @return <code>true<code> if objects are 
     *         equal, and <code>false<code> otherwise.
     * 
     */ 
    public boolean equals(Object obj) {
    	return equals(obj, false);
    }
    
    /**
     * Compares object <code> obj </code> with this schedule to detect whether they are equal or not. 
     * Note, schedules are equal if all their fields are equal, except the SST extension field.
     * @param obj - field to be compared with abstract schedule;<br>
     *              type of object <code> obj </code> can be:
     *<ul>
     * <li> {@link IxreDor.Data.Schedule.Schedule}, </li>
     * <li> {@link IxreDor.Data.FieldStruct}, </li>
     * <li> {@link byte[]}, or </li>
     * <li>other acceptable argument type objects.</li>
     *</ul>
     * @return <code>true<code> if objects are 
     *         equal (except the SST extension field), and <code>false<code> otherwise.
     * 
     */ 
    public boolean equalsWithoutSSTExt(Object obj) {
    	return equals(obj, true);
    }
    
    private boolean equals(Object obj, boolean withoutSSTExt) {
    	// The field data must match first. SST sets are compared only when Const reports the SST
    	// extension.
    	if (super.equals(obj)) {
    		if (withoutSSTExt)
    			return true;
    		if (!SST_EXTENSION_EXISTS || !(obj instanceof Schedule))
    			return true;
    		SSTExtSet otherSet = ((Schedule)obj).sstExtSet;
    		return sstExtSet == null ? otherSet == null : sstExtSet.equals(otherSet);
    	} else
    		return false;
    }

    /**
     * Performs extraction of this schedule from given data array, <code>data</code>
     * starting from byte <code>offset + bitOffset</code>.
     * @param data - given data array.
     * @param offset  - offset of byte at which this schedule starts.
     * @param bitOffset - offset in bits to the field within BYTE.
     * @return <code>null</code> if extraction done correctly,
     * and error message if not.
     */
    public String extract(byte[] data, int offset, int bitOffset)
    throws IllegalDataFieldException {
        // Extract number of entries:
        String errMsg = getProField(0).extract(data, offset);
        // The entry count is read first because it decides what else is stored.
        if (errMsg == null) {
            int totEntries = ((IntegerField)getProField(0)).intValue();
            if (totEntries > 0) {
                // With no entries, only the count is read. Duration and entries are reset, so such
                // data always yields an empty schedule and never an IDLE one.
                errMsg = super.extract(data, offset, bitOffset);
            } else {
                // No entries: duration is not stored, so it is reset together with entries:
            	put("DUR", 0L);
                put("ET", new ScheduleEntry[0]);
           }
        }
        return errMsg;
    }

    /** Packs existing value of this data field into data byte
     * array starting from byte <code>offset</code>.
     * @param data byte array where to pack data field.
     * @param offset index of byte at which packing begins.
     * @param bitOffset - offset in bits to the field within BYTE.
     * @exception IllegalDataFieldException if the data field cannot be packed 
     *            into the byte array.
     */
    public void pack(byte[] data, int offset, int bitOffset) 
    	throws IllegalDataFieldException {
    	// If checkValueSet() throws, no bytes are packed.
    	checkValueSet();
        super.pack(data, offset, bitOffset);
    }

    /**
     * Substitutes this schedule by SchedulePar.
     * The replacement will take place when this schedule is about to be
     * written to an externalized stream.
     */
    public Object writeReplace() throws ObjectStreamException 
    {
        // A Schedule is never written as itself, only as its SchedulePar.
        return getPar(); 
    }
     
    /**
     * Returns a new SchedulePar when this object is read
     * from an externalized stream. 
     */
    public Object readResolve() throws ObjectStreamException
    {
        // Anything read back as a Schedule resolves to a new, empty SchedulePar.
        return new SchedulePar();
    }
    
    /** 
     * Gets instance of {@link SchedulePar} class associated with this schedule.
     * @return instance of {@link SchedulePar} class associated with this schedule.
     */
    public SchedulePar getPar() {
    	SchedulePar par = new SchedulePar();
    	// The cast truncates the duration to whole milliseconds.
    	par.duration_ms = (int)getDuration_ms();
        int totEntries = getNumberOfEntries();
        if (totEntries > 0) {
            FA_ScheduleEntries scheduleEntries = (FA_ScheduleEntries)
            getProField("ET");
            par.entries = new ScheduleEntryPar[totEntries];
            for (int i = 0; i < totEntries; i++)
                par.entries[i] = scheduleEntries.getProField(i).getPar();
            return par;
        } else 
            return par;
    }

    /** 
     * Puts data from <code>par</code> into this schedule 
     * @param par object containing data to put in.
     */
    public void put(SchedulePar par) {
        putDuration_ms(par.duration_ms);
        // The count is put before ET because the size of ET follows TE.
        put("TE", par.getNumberOfEntries());
        // With no entries ET is not written, and TE = 0 alone governs its size.
        if (par.getNumberOfEntries() > 0) {
            ScheduleEntry[] scheduleEntries = new ScheduleEntry[par.getNumberOfEntries()];
            for (int i = 0; i < par.getNumberOfEntries(); i++) {
                scheduleEntries[i] = new ScheduleEntry();
                scheduleEntries[i].put(par.entries[i]);
            }
            put("ET", scheduleEntries);
        }
    }
    
    /**
     * Sets existing fields of this data field.
     */
    private void setFields() {
        // TE must be the first field added, because extract() reads getProField(0) as the entry
        // count.
        add(new F_SchedTotEntries());
        add(new F_SchedDuration());
        add(new FA_ScheduleEntries());
        // Size of the "ET" array is given by the "TE" field:
        setArrayType("ET", "TE");
    }

    /**
     * Gets minimum valid length of schedule.
     * @return minimum valid length.
     */
    public static int getMinLength() {
        return 1;
    }
    
    /**
     * Gets maximum valid length of schedule.
     * @return maximum valid length.
     */
    public static int getMaxLength() {
        // sch is built once during class initialization. Only its maximum byte length is used, not
        // its contents.
        return sch.getMaxWholeBytesLength();
    }

    /** 
     * Gets the schedule duration indicated in schedule itself.
     * @return the working duration of this schedule in its internal units.<br>
     * More precisely, the following variants of schedules are possible:
     * <br>1. regular schedule - non zero durarion.
     * <br>2. ASAP (as soon as possible) schedule - zero duration.
     * <br>3. idle schedule, which actually never stops - durarion equals to {@link #IDLE}.
     */
    public int getDuration() {
        return (int)longValue("DUR");
    }

    /** 
     * Gets the schedule duration (in msec) indicated in schedule itself.
     * @return the working duration of this schedule in milliseconds.<br>
     * More precisely, the following variants of schedules are possible:
     * <br>1. regular schedule - non zero durarion.
     * <br>2. ASAP (as soon as possible) schedule - zero duration.
     * <br>3. idle schedule, which actually never stops - durarion equals to {@link #IDLE}.
     */
    public double getDuration_ms() {
    	 return getDuration(U_ms.get());
    }

    /** 
     * Gets the schedule duration  indicated in schedule itself.
     * @param units working units of the calculated value
     * @return the working duration of this schedule in units <code>units</code>.<br>
     * More precisely, the following variants of schedules are possible:
     * <br>1. regular schedule - non zero durarion.
     * <br>2. ASAP (as soon as possible) schedule - zero duration.
     * <br>3. idle schedule, which actually never stops - durarion equals to {@link #IDLE}.
     */
    public double getDuration(Units units) {
        int duration = (int)longValue("DUR");
    	 
        // Zero (ASAP) is returned as is. IDLE is converted like any other count.
        if (duration != 0)
      	   return FD_SchedDuration.desc.getExtUnits().qy(duration).get(units);
         else
      	 return 0;
    }

    /** 
     * Gets number of schedule entries. */
    public int getNumberOfEntries() {
        return (int)longValue("TE");
    }

    /** 
     * Gets {@link ScheduleEntry} array containing all entries of this schedule.
     * @return {@link ScheduleEntry} array containing all entries of this schedule.
     */
    public ScheduleEntry[] getEntries() {
    	 FA_ScheduleEntries fa = (FA_ScheduleEntries)getProField("ET");
         int size = fa.getSize();
    	 ScheduleEntry[] entries = new ScheduleEntry[size];
    	 for (int i = 0; i < size; i++)
    		 entries[i] = fa.getProField(i);
    	 return entries;
    }

    /**
     * Gets schedule entry with specific index
     * @param index - index of demanded entry
     * @return schedule entry
     */
    public ScheduleEntry getEntry(int index) {
    	return getEntries()[index];
    } 

    /**
     * Gets progNumber with specific entry number.
     * @param entryNumber entry number;<br>
     * Note: 0 corresponds first entry;
     * @return progNumber for the specified entry number <code>entryNumber</code>.
     */
    public int getProgNumber(int entryNumber) {
        return getEntry(entryNumber).getProgNumber();
    }

    /**
     * Gets offset with specific entry number.
     * @param entryNumber entry number; <br>
     * Note: 0 corresponds first entry;
     * @return offset for the specified entry number <code>entryNumber</code>
     * in units used internally by this class.
     */
    public int getOffset(int entryNumber) {
        return getEntry(entryNumber).getOffset();
    }

    /**
     * Gets offset with specific entry number.
     * @param entryNumber entry number; <br>
     * Note: 0 corresponds first entry.
     * @param units working units of the calculated value
     * @return offset for the specified entry number <code>entryNumber</code>
     * in units <code>units</code>
     */
    public double getOffset(int entryNumber, Units units) {
        return getEntry(entryNumber).getOffset(units);
    }

	//=================================================================
	// Section for data manipulation:
	//=================================================================

	/** 
	 * Puts specific <code>duration</code> to this schedule.
	 * @param duration value to replace old duration
	 */
	public void putDuration(int duration) {
		put("DUR", duration);
	}

    /**
     * Puts specific duration (in millisec.) to this schedule.
     * @param duration_ms value to replace old duration
     */
    public void putDuration_ms(double duration_ms) {
    	putDuration(duration_ms, U_ms.get());
    }

	/** 
	 * Puts specific <code>duration</code> to this schedule.
	 * @param duration value to replace old duration 
	 * @param units working units of specified duration
	 */
	public void putDuration(double duration, Units units) {
        // Zero bypasses the conversion so that an ASAP duration stays exactly 0.
        if (duration != 0)
      	  duration = units.qy(duration).get(FD_SchedDuration.desc.getExtUnits());
        // The cast drops any fraction of an internal duration unit.
        putDuration((int)duration);
	}

    /** 
     * Puts new entry specific <code>entries</code> array instead 
     * of olds.
     * @param  entries - array of new entries
     */
    public void putEntries(ScheduleEntry[] entries) {
    	// A null array sets the count to 0 and leaves ET unchanged.
    	if (entries == null) {
    		put("TE", 0L);
    		return;
    	}
    	
    	put("TE", entries.length);
    	put("ET", entries);
    }


    /** 
     * Put value of object <code> object </code> in 
     * this field. Object <code> object </code> is copied into this 
     * field as a value. Ancestor should use existing method with the 
     * same name to put data from object with type {@link IxreDor.Data.Schedule.Schedule}.
     * @param object contains data for putting into this field.<br>
     *               Allowable type of object <code> object </code> can be:
     *<ul>
     * <li> {@link IxreDor.Data.Schedule.Schedule}, </li>
     * <li> {@link IxreDor.Data.FieldStruct}, </li>
     * <li> {@link byte[]}, or </li>
     * <li>other acceptable argument type objects.</li>
     * </ul>
     */
    public void put(Object object) {
    	put(object, false);
    }
    
    /**
     * Makes full copy (clone) of the object.
     * @return full copy of the object
     */
    public Schedule clone() {
    	Schedule s = (Schedule)super.clone();
    	if (SST_EXTENSION_EXISTS && sstExtSet != null)
    		s.sstExtSet = (SSTExtSet)sstExtSet.clone();
    	// The array is copied so the clone's cache cannot change this schedule's cache.
    	s.telemetryVolume =	telemetryVolume.clone();
    	return s;
    }

    /** 
     * Put value of object <code> object </code> in 
     * this field without its SSTExtSet. Object <code> 
     * object </code> should belong to a super family of 
     * Schedule. Object <code> object </code> is 
     * copied into this field.
     * 
     * @param object contains data for putting into this field.<br>
     *               Allowable type of object <code> object </code> can be:
     * 		  		 <ul>
     *					 <li> {@link IxreDor.Data.FieldStruct}, </li>
     *					 <li> {@link byte[]}, or </li>
     *					 <li>other acceptable argument type objects.</li>
     *	   			</ul>
     * @see   {@link #put(Object object)}
     */
    public void putWithoutSSTExt(Object object) {
    	put(object, true);
    }

    private void put(Object object, boolean withoutSSTExt) {
        super.put(object);
        if (object instanceof Schedule) {
        	 Schedule schedule = (Schedule)object;
        	 // When the SST extension is excluded, or the source has no set, the receiver keeps
        	 // its own sstExtSet.
        	 if (!withoutSSTExt && SST_EXTENSION_EXISTS && schedule.sstExtSet != null)
        		 sstExtSet = (SSTExtSet)schedule.sstExtSet.clone();
        	 
        	 // Cached results and their flags follow the copied data, and the array is copied so
        	 // the two schedules do not share it.
        	 telemetryVolume = schedule.telemetryVolume.clone();
             telemetryVolumeCalculated = schedule.telemetryVolumeCalculated;
             onDiskVolume = schedule.onDiskVolume;
             onDiskVolumeCalculated = schedule.onDiskVolumeCalculated;
             energy_J = schedule.energy_J;
             energyCalculated = schedule.energyCalculated;
        }
    }

    /**
     * Returns whether the schedule is empty of not.
     * Schedule is said to be empty if it contains no entries and its duration is zero.
     * @return true if the schedule is empty, false otherwise 
     */
    public boolean isEmpty() {
    	 if ((getNumberOfEntries() == 0) && (getDuration() == 0))
    		 return true;
    	 else
    		 return false;
    }

    
    /**
     * Returns whether the schedule is IDLE type or not.
     * Schedule is said to be an IDLE one if it contains no entries and its duration is IDLE.
     * @return true if the schedule is IDLE type, false otherwise 
     */
    public boolean isIdle() {
    	 if ((getNumberOfEntries() == 0) && (getDuration() == IDLE))
    		 return true;
    	 else
    		 return false;
    }

    /**
     * Returns whether the schedule is ASAP type or not.
     * Schedule is said to be an ASAP one if it contains at least one entry and its duration is 0.
     * @return true if the schedule is ASAP type, false otherwise 
     */
    public boolean isASAP() {
      	 if (getNumberOfEntries() > 0 && getDuration() == 0)
    		 return true;
    	 else
    		 return false;
     }

    /**
     * Returns whether the schedule entry (with index equal <code>index</code>)
     * is ASAP type or not.
     * @param index entry number; <br>
     * Note: 0 corresponds first entry
     * @return true if the schedule entry is ASAP type, false otherwise 
     */
    public boolean isASAP(int index) {
    	// An entry offset of -1 marks an ASAP entry.
    	if (getOffset(index) == -1)
    		return true;
    	else
    		return false;
    }

    /**
     * Checks internal consitency of this schedule.
     * @return error message string if values of this object are not
     *         consistent or <code>null</code> if this object is consistent.
     */
    public String check() {
      String errMsg = super.check();
      if (errMsg == null) {
        int totEntries = getNumberOfEntries();
        if (totEntries > 0) {
            int prevOffset = -1;
            for (int i = 0; i < totEntries; i++) {
            	if (getProgNumber(i) == 0)
            		continue;
                int offset = getOffset(i);
                // prevOffset of -1 means no reference offset is set yet. A first program entry
                // that is ASAP leaves it at -1, so the next fixed offset becomes the reference.
                if (prevOffset == -1)
                   prevOffset = offset;
                else {
                   // Later ASAP entries neither break the ordering nor move the reference offset.
                   if (offset == -1)
                      continue;
                   if (offset < prevOffset) {
                      errMsg = errConsistencies[ERR_REVERSING_TIME_OFFSETS] +
                           " (entries# " + i + " and " +
                           (i + 1) + ")";
                      break;
                   } else
                      prevOffset = offset;
                } //if (prevOffset == -1)
            } //for (i = 0; ...
            // Compares the duration with the last fixed start only, not with a program end. A
            // duration of 0 (ASAP) skips this test.
            if ((errMsg == null) && (prevOffset != -1) &&
                (getDuration() != 0) && (getDuration() < prevOffset))
                errMsg = errConsistencies[ERR_SCHEDULE_DURATION_TOO_SMALL];
        } 
        // The field name is appended on its own line to every error.
        if (errMsg != null)
           errMsg += "\n" + getName();
      } //if (errMsg == null)
      return errMsg;
    }


    public String check(AllPrograms allPrograms) {
        String errMsg = super.check();
        if (errMsg == null) {
            int totEntries = getNumberOfEntries();
            if (totEntries > 0) {
                int prevOffset    = 0;
                int prevEndOffset = 0;
                for (int i = 0; i < totEntries; i++) {
                	int progNumber = getProgNumber(i);
                	// Entries with program 0 are skipped entirely, including the i == 0 setup
                	// above. A later entry is then measured against the initial prevOffset and
                	// prevEndOffset of 0.
                	if (progNumber == 0)
                		continue;
                    AbstractProgram program = allPrograms.getProgram(AllPrograms.numberToIndex(progNumber));
                    errMsg = ((ProField)program).check();
                    if (errMsg != null) {
                        errMsg = "Program " + progNumber + "\n" + errMsg;
                        break;
                    }
                    
                    int offset = getOffset(i);
                    if (i == 0) {
                    	if (offset == -1) {
                    		/*
                    		 * If the first program is ASAP-program,  
                    		 * we'll treat its offset and duration as next offset
                    		 * for the second program of the schedule (if any).
                    		 */
                        	program.estimateTimes();
                            prevOffset    = 0;
                            prevEndOffset = (int)program.getDuration(U_ms.get());
                    		continue;
                    	}
                    	// For a fixed first entry, prevEndOffset is set to its offset. The else
                    	// branch below then makes prevOffset that offset and prevEndOffset the
                    	// offset plus the program duration.
                    	prevEndOffset = offset;
                    }
                    
                    if ((offset != -1) && (i > 0)) {
                    	// A start before the previous start reports reversed offsets. A start
                    	// inside the previous program's run reports an overlap.
                    	if (offset < prevEndOffset) {
                    		if (offset < prevOffset)
                    			errMsg = errConsistencies[ERR_REVERSING_TIME_OFFSETS] +
                    			" (entries# " + i + " and " + (i+1) + ")";
                    		else
                    			errMsg = errConsistencies[ERR_OVERLAPPING_PROGRAMS] +
                    			" (entries# " + i + " and " + (i+1) + ")";
                    		break;
                    	}
                    	// A fixed offset must also fall on or after the previous end rounded up to
                    	// SHORTEST_INTERPULSE_MS. For example, with an end of 1234 and an
                    	// alignment of 10, an offset of 1235 is rejected and 1240 is accepted.
                    	int minPossibleStart = getMinPossibleStartOffset_ms(prevEndOffset, SHORTEST_INTERPULSE_MS);
                    	if (offset < minPossibleStart) {
                    		errMsg = "Time offset for entry# " + (i+1) + 
                    	    " is less than ealiest possible, " + minPossibleStart;
                    		break;
                    	}
                    	program.estimateTimes();
                        prevOffset = offset;
                        prevEndOffset = offset + (int)program.getDuration(U_ms.get());
                    } else {
                    	// An ASAP entry after the first starts exactly at the previous end, with
                    	// no alignment. Its own end is that start plus its duration.
                    	program.estimateTimes();
                        prevOffset    = prevEndOffset;
                        prevEndOffset += (int)program.getDuration(U_ms.get()); 
                    }
                } //for (i = 0; ...
                // The last end must fit inside a nonzero duration.
                if ((errMsg == null) && (getDuration() != 0) && (getDuration() < prevEndOffset))
                    errMsg = errConsistencies[ERR_SCHEDULE_DURATION_TOO_SMALL];
            } //if (totEntries > 0)
            if (errMsg != null)
                errMsg += "\n" + getName();
        } //if (errMsg == null)
        return errMsg;
    }

    public String checkWarning(AllPrograms allPrograms) {
        // No warnings are defined here, so this always returns null.
        return null;
    }
    
    public String checkNullReferences(AllPrograms allPrograms) {
        String errMsg = super.check();
        if (errMsg != null) 
            return errMsg;
        
        int totEntries = getNumberOfEntries();
        for (int i = 0; i < totEntries; i++) {
        	int progNumber = getProgNumber(i);
        	if (progNumber != 0) {
        	    AbstractProgram program = allPrograms.getProgram(AllPrograms.numberToIndex(progNumber));
        		if (AppSpecificForge.isEmptyProgram(program)) {
        			// Each entry that refers to an empty program adds an (entry#->prog#) pair,
        			// numbered from 1; for example, index 2 referring to program 5 adds "(3->5)".
        			if (errMsg == null) errMsg = "";
        			errMsg += "(" + (i+1) + "->" + progNumber + ")";
        		}
        	} 
        } 
        if (errMsg != null) 
            errMsg = "List of refs in the form (entry#->prog#): " + errMsg;
        return errMsg;
    }
    
    /**
     * Returns the actual offsets and durations (in millisec) of schedule entries.
     * If an entry has a set offset, then this offset is returned as an actual one. 
     * If an entry is ASAP, then the actual offset is estimated from the previous 
     * entry. If the very first entry of the schedule is ASAP, then its actual 
     * offset is 0. The actual durations are estimated from available 
     * programs of the {@link AllPrograms} class.
     * @param allPrograms - handler to available programs.
     * @return array of actual offsets and durations in milliseconds.
     */
    public int[][] getActualOffsetsDurations_ms(AllPrograms allPrograms) {
        int totEntries = getNumberOfEntries(); 
    	int[][] off_dur = new int[totEntries][2];
    	fillActualOffsetsDurations_ms(off_dur, allPrograms);
    	return off_dur;
    }

    public void fillActualOffsetsDurations_ms(int[][] off_dur, AllPrograms allPrograms) {
    	if (off_dur == null)
    		throw new IllegalArgumentException("array off_dur is null");

    	int totEntries = getNumberOfEntries();
    	// A longer array is allowed, and rows past the entry count are left untouched.
    	if (off_dur.length < totEntries)
    		throw new IllegalArgumentException("length of array off_dur is less then number of enries");

    	int prevOffset_ms = 0;
        
    	for (int i = 0; i < totEntries; i++) {
    		// Each row is replaced by a new array, so row arrays the caller already holds are not
    		// written.
    		off_dur[i] = new int[2];
    		off_dur[i][0] = getActualOffset_ms(allPrograms, i, prevOffset_ms);
    		off_dur[i][1] = getEntryDuration_ms(allPrograms, i);
    		prevOffset_ms = off_dur[i][0];
        }
    }

    public int getActualOffset_ms(AllPrograms allPrograms, int entryIndex) {
    	int offset = getEntry(entryIndex).getOffset();
    	if (offset != -1)
    		return offset;
    	if (entryIndex == 0)
    		return 0;
    	// An ASAP entry starts at the previous entry's actual start plus its duration, without
    	// alignment. Recursion goes back through the whole run of consecutive ASAP entries.
    	return getActualOffset_ms(allPrograms, entryIndex-1) +
    	       getEntryDuration_ms(allPrograms, entryIndex-1);
    }

    public double getActualOffset(AllPrograms allPrograms, int entryIndex, Units units) {
    	int off = getEntry(entryIndex).getOffset();
    	if (off != -1)
    		return getEntry(entryIndex).getOffset(units);
    	if (entryIndex == 0)
    		return 0.0;
    	return getActualOffset(allPrograms, entryIndex-1, units) +
    	       getEntryDuration(allPrograms, entryIndex-1, units);
    }

    public int getActualOffset_ms(AllPrograms allPrograms, int entryIndex,
                           int prevEntryOffset_ms) {
    	ScheduleEntry entry = getEntry(entryIndex);
    	int offset = entry.getOffset();
    	
    	if (offset != -1)
    	      return offset;
    	if (entryIndex == 0)
    		return 0;
    	
    	entry = getEntry(entryIndex-1);
    	int programNumber = entry.getProgNumber();
      
    	// After an entry with no program, the ASAP entry starts where that entry started.
    	if (programNumber == 0)
    		return prevEntryOffset_ms;

    	AbstractProgram program = allPrograms.getProgram(AllPrograms.numberToIndex(programNumber));
    	program.estimateTimes();
    	// For example, a previous start of 1000 ms plus a duration of 234 ms gives 1234, which is
    	// aligned up to 1240 when SHORTEST_INTERPULSE_MS is 10.
    	return getMinPossibleStartOffset_ms(prevEntryOffset_ms +
    			(int)program.getDuration(U_ms.get()), program);
    }

    public double getActualOffset(AllPrograms allPrograms, int entryIndex,
                           double prevEntryOffset, Units units) {
    	ScheduleEntry entry = getEntry(entryIndex);
    	int offset = entry.getOffset();
    	if (offset != -1)
    		return entry.getOffset(units);
    	if (entryIndex == 0)
    		return 0.0;
    	// Entries with program 0 are passed over so that the duration comes from the nearest entry
    	// that has a program.
    	int j;
    	// Find the nearest previous entry with a program:
    	for (j = entryIndex - 1; j >= 0; j--)
    	   if (getEntry(j).getProgNumber() != 0)
    		  break;
    	// With no earlier program, the given previous offset is returned unchanged.
    	if (j < 0)
    		return prevEntryOffset;
    	int programNumber = getEntry(j).getProgNumber();
    	AbstractProgram program = allPrograms.getProgram(AllPrograms.numberToIndex(programNumber));
    	program.estimateTimes();
    	// Both terms are truncated to whole milliseconds before they are added.
    	int prevEndOffset_ms = (int)units.qy(prevEntryOffset).get(U_ms.get()) + 
    	                        (int)program.getDuration(U_ms.get());
     
    	int minPossibleStart = getMinPossibleStartOffset_ms(prevEndOffset_ms, program);
    	return U_ms.get().qy(minPossibleStart).get(units);
    }

    public int getEntryDuration_ms(AllPrograms allPrograms, int entryIndex) {
    	return (int)getEntryDuration(allPrograms, entryIndex, U_ms.get());
    }

    public double getEntryDuration(AllPrograms allPrograms, int entryIndex, Units units) {
    	int progNumber = getEntry(entryIndex).getProgNumber();
    	// An entry with no program lasts 0.
    	if (progNumber == 0)
    		return 0;
    	
    	AbstractProgram program = allPrograms.getProgram(AllPrograms.numberToIndex(progNumber));
    	program.estimateTimes();
    	return program.getDuration(units);
    }

    /**
     * Returns the {@link Schedule schedule} duration (in millisec).
     * @param allPrograms - handler to available programs.
     * @return duration in milliseconds of the schedule if it is not of ASAP-type, 
     *         or the estimated one otherwise. 
     */
    public double getDuration_ms(AllPrograms allPrograms) {
    	return getDuration(allPrograms, U_ms.get());
    }         
    
    /**
     * Returns the {@link Schedule schedule} duration in units <code>units</code>.
     * @param allPrograms - handler to available programs.
     * @param units - working units of the estimating schedule duration.
     * @return duration in <code>units</code> of the schedule if it is not of ASAP-type, 
     *         or the estimated one otherwise. 
     */
    public double getDuration(AllPrograms allPrograms, Units units) {
    	int duration = (int)longValue("DUR");
    	// IDLE is tested before 0. An idle schedule reports Integer.MAX_VALUE whatever the units
    	// are.
    	if (isIdle())
    		return (double)Integer.MAX_VALUE;
    	if (duration == 0)
    		return getActualDuration(allPrograms, units);
    	return FD_SchedDuration.desc.getExtUnits().qy(duration).get(units);
    }
    
    /**
     * Returns the actual duration (in millisec) of this {@link Schedule schedule}.
     * Note, the actual duration is estimated as the latest end of the entries, 
     * whose offsets and durations are estimated from available programs of the {@link AllPrograms} class.
     * @return actual duration in milliseconds. 
     */
    public double getActualDuration_ms(AllPrograms allPrograms) {
    	return getActualDuration(allPrograms, U_ms.get());
    }

    /**
     * Returns the actual duration of this {@link Schedule schedule} in <code>units</code>.
     * Note, the actual duration is estimated as the latest end of the entries, 
     * whose offsets and durations are estimated from available programs of the {@link AllPrograms} class.
     * @return actual duration in <code>units</code>. 
     */
    public double getActualDuration(AllPrograms allPrograms, Units units) {
        int[][] off_dur = getActualOffsetsDurations_ms(allPrograms);
        
        int duration = 0;
    	// The actual duration is the latest start plus duration. For example, rows (0,100),
    	// (150,50) and (120,10) give 200. With no entries it is 0.
    	for(int i = 0, len = off_dur.length; i < len; i++) {
            if (off_dur[i][0] + off_dur[i][1] > duration)
                duration = off_dur[i][0] + off_dur[i][1];
        }
    	return U_ms.get().qy(duration).get(units);
    }

    public long[] getTelemetryVolume(AllPrograms allPrograms) {
        synchronized (syncCalcTelemetryVolume) {
        	// The first result is kept until recalculateTelemetryVolume() runs. A later call with
        	// a different allPrograms still returns the cached value.
        	if (!telemetryVolumeCalculated) {
        		telemetryVolume = calcTelemetryVolume(allPrograms);
        		telemetryVolumeCalculated = true;
        	}
        	// Returns the cached array itself, so callers must not modify it.
        	return telemetryVolume;
        }
    }

    public void recalculateTelemetryVolume() {
        synchronized (syncCalcTelemetryVolume) {
            telemetryVolumeCalculated = false;
        }
    }

    /**
     * Calculates telemetry volume in bytes for given schedule using the programs maintained by 
     * the {@link AllPrograms} class. Only programs whose operation passes its check are taken into account.
     * 
     * @param allPrograms - all programs maintained by the {@link AllPrograms} class.
     * @return telemetry volume in bytes for given schedule in a long array of 2 cells, each being
     *         the sum of the corresponding cells of the programs' telemetry data volumes.
     */
    protected long[] calcTelemetryVolume(AllPrograms allPrograms) {
    	long[] telVolume = new long[2];
    	
    	int totEntries = getNumberOfEntries();
    	for (int i = 0; i < totEntries; i++) {
    		ScheduleEntry entry = getEntry(i);
    		
    		if (entry.getProgNumber() == 0)
    			continue;
    		AbstractProgram program = allPrograms.getProgram(
    		                                 AllPrograms.numberToIndex(entry.getProgNumber()));
    		if (program.getOperation().check() == null) {
    			// If the program is nor empty -
    			// we consider it in the telemety volume:
    			long[] progVolume = program.getTelemetryDataVolume();
                telVolume[0] += progVolume[0];
    			telVolume[1] += progVolume[1]; 
    		}
    	}
    	return telVolume;
    }

    public long getOnDiskVolume(AllPrograms allPrograms) {
        synchronized (syncCalcOnDiskVolume) {
        	if (!onDiskVolumeCalculated) {
        		onDiskVolume = calcOnDiskVolume(allPrograms);
        		onDiskVolumeCalculated = true;
        	}
        	return onDiskVolume;
        }
    }

    public void recalculateOnDiskVolume() {
        synchronized (syncCalcOnDiskVolume) {
            onDiskVolumeCalculated = false;
        }
    }

    /**
     * Calculates the memory volume in bytes for measurements made through given schedule 
     * using the programs maintained by the {@link AllPrograms} class, as the sum of expected
     * sizes of measurements and raw measurements of the programs.
     * 
     * @param allPrograms - all programs maintained by the {@link AllPrograms} class.
     * @return volume in bytes for measurements made through given schedule.
     */
    protected long calcOnDiskVolume(AllPrograms allPrograms) {
    	long volume = 0;
    	
    	int totEntries = getNumberOfEntries();
    	for (int i = 0; i < totEntries; i++) {
    		ScheduleEntry entry = getEntry(i);
    		
    		if (entry.getProgNumber() == 0)
    			continue;
    		
    		AbstractProgram program = allPrograms.getProgram(
                    AllPrograms.numberToIndex(entry.getProgNumber()));
    		
    		if (program.getOperation().check() == null) {
    			// If the program is nor empty -
    			// we consider it in the overall voulume:
    			volume += program.getExpectedSizeOfMeasurement() +
    			          program.getExpectedSizeOfRawMeasurement();
    		}
    	}

    	return volume;
    }
    
    public double getConsumedEnergy_J(AllPrograms allPrograms) {
        synchronized (syncCalcEnergy) {
        	if (!energyCalculated) {
        		energy_J = calcConsumedEnergy_J(allPrograms);
        		energyCalculated = true;
        	}
        	return energy_J;
        }
    }

    public void recalculateConsumedEnergy() {
        synchronized (syncCalcEnergy) {
            energyCalculated = false;
        }
    }

    /**
     * Calculates total consumed energy (in Joules) for performing this schedule with all its entries.
     * The total energy includes consumed power during execution of the entries themselves, 
     * and consumed energy in idle mode between end of executed entry and the next scheduled one.
     * @param allPrograms - handler to all all available programs
     * @return consumed energy (in Joules)
     */
    protected double calcConsumedEnergy_J(AllPrograms allPrograms) {
        
        // Calling this is an error unless Const reports energy awareness.
        if (!Const.getEnergyAwarenessSupported())
            throw new RuntimeException("illegal call");
        
        double energy = 0.0;
        
        int totEntries = getNumberOfEntries();
        int[][] off_dur = getActualOffsetsDurations_ms(allPrograms);
        
        int prevEnd_ms = 0;
        double deltaIdle_W = Const.getOverEstimatedIdlePower_W()-Const.getIdlePower_W();
        for (int i = 0; i < totEntries; i++) {
            ScheduleEntry entry = getEntry(i);
            if (entry.getProgNumber() == 0)
                continue;
            int start_ms = off_dur[i][0];
            // Idle energy is the extra idle power times the gap in seconds. For example, 0.5 W
            // over a 4000 ms gap adds 2 J.
            if (start_ms > prevEnd_ms)
                energy += deltaIdle_W*((start_ms - prevEnd_ms)/1000.0);
            // Taking the max keeps the latest end seen. An entry that ends inside an earlier one
            // therefore cannot produce a negative idle gap later.
            prevEnd_ms = Math.max(prevEnd_ms, start_ms+off_dur[i][1]);
            AbstractProgram program = allPrograms.getProgram(AllPrograms
                                                .numberToIndex(entry.getProgNumber()));
            // Gaps use every entry with a program. Only the program's own energy requires its
            // operation to pass check().
            if (program.getOperation().check() == null) {
                // If the the program is nor empty, it has also energy consumed in idle state: 
                energy += program.getConsumedEnergy_J() +
                          program.getVariablePartOfIdleConsumedEnergy_J();
            }
        }
        // Adds the idle stretch from the last end to the schedule duration. For an ASAP schedule
        // that duration is the actual one.
        if (totEntries > 0)
            energy += deltaIdle_W*((getDuration(allPrograms, U_ms.get()) - prevEnd_ms)/1000.0);

        return energy;
    }

    /**
     * Calculates duty cycle in percents of this schedule from all its entries.
     * @param allPrograms - handler to all all available programs
     * @return duty cycle in percents
     */
    public double getDutyCycle(AllPrograms allPrograms) {
    	long transmissionTime = 0;
    	for (ScheduleEntry entry : getEntries()) {
    		int progNumber = entry.getProgNumber();
    		if (progNumber != 0) {
                AbstractProgram program = allPrograms.getProgram(AllPrograms.numberToIndex(progNumber));
    			// Percent duty times duration gives the on-air time; for example, 20 % of 500 ms
    			// is 100 ms. The compound assignment to a long drops the fraction after each
    			// addition.
    			transmissionTime += program.getDutyCycle()*program.getDuration(U_ms.get())/100.0;
    		}
        }
    	// The division is in double, so a zero duration gives Infinity or NaN rather than an
    	// exception.
    	return 100.*transmissionTime/getDuration(allPrograms, U_ms.get());
    }
    
    public void recalculateChars(int progNumber) {
    	ScheduleEntry[] entries = getEntries();
        for (int i = 0; i < entries.length; i++) {
        	// One match is enough, because the reset clears all three caches at once.
        	if (entries[i].getProgNumber() == progNumber) {
        		recalculateChars();
                break;			
        	}
        }
    }

    
    public void recalculateChars() {
        recalculateTelemetryVolume();
        recalculateOnDiskVolume();
        recalculateConsumedEnergy();
    }

    public byte[] getBytes() throws IllegalDataFieldException {
        if ((getNumberOfEntries() != 0) &&
            (getOffset(0) == -1)) {
           // The first entry is ASAP, so its offset
           // is packed as zero value:
           Schedule schedule = clone();
           // The rewrite is done on a clone, so this schedule keeps -1 for ASAP. The recursive
           // call ends because the clone's first offset is now 0. Only entry 0 is rewritten.
           schedule.getEntry(0).putOffset(0);
           return schedule.getBytes();
        } else
           return super.getBytes(); 
   }

   /**
    * Adds entry to the end (before the last eement) of ScheduleEntry array
    * @param schEntry - schedule entry to be added
    */
   public void addEntry(ScheduleEntry schEntry) {
	   // Inserts before the current last entry, not after it.
	   addEntry(schEntry, getNumberOfEntries() - 1);
   }

   /**
    * Adds entry to ScheduleEntry array
    * @param schEntry - schedule entry to be added
    * @param position - position where to insert element;
    * before execution position elements will be moved down
    */
   public void addEntry(ScheduleEntry schEntry, int position) {
	   addElementToArray("ET", schEntry, position);	   
   }

   /**
    * Deletes entry at the <code>position </code> from the ScheduleEntry array
    * @param position position of the entry to be deleted.
    */
   public void deleteEntry(int position) {
	   deleteElementFromArray("ET", position);
   }

   /**
    * Deletes from this schedule every {@link ScheduleEntry entry} whose program
    * is empty in {@link AllPrograms all programs}. If all entries are deleted,
    * the duration is reset to zero.
    * @param allPrograms - handler to available programs.
    * @return number of deleted entries 
    */
   public int update(AllPrograms allPrograms) {
     // An IDLE schedule with no entries is not empty. It passes through the loop with nothing to
     // check and keeps its IDLE duration.
     if (isEmpty())
        return 0;
       
     int deletedQty = 0;
     // i is advanced only when nothing is deleted, because the following entries shift down into
     // the freed index. The count is re-read on every pass.
     for (int i = 0; i < getNumberOfEntries(); ) {
        ScheduleEntry entry = getEntry(i);
        if (allPrograms.isEmpty(AllPrograms.numberToIndex(
            entry.getProgNumber()))) {
           deleteEntry(i);
           deletedQty++;
        } else
           i++;
     }
     // The duration is reset only when deletions removed every entry.
     if ((deletedQty > 0) && (getNumberOfEntries() == 0))
        putDuration(0);
     return deletedQty;
   }


    public SSTExtSet getSSTExtSet() {
		// The result can be null when no set was ever created, copied in or set.
		if (SST_EXTENSION_EXISTS && SCHEDULE_SST_EXTENSION_SET_EXISTS)
        	return sstExtSet;
        else
        	throw new RuntimeException("illegal call");
    }

    public void setSSTExtSet(SSTExtSet sstExtSet) {
		if (SST_EXTENSION_EXISTS && SCHEDULE_SST_EXTENSION_SET_EXISTS) {
			if (sstExtSet == null)
				throw new IllegalArgumentException("sstExtSet == null");
			// The given set is stored by reference, not copied.
			this.sstExtSet = sstExtSet;
		} else
			throw new RuntimeException("illegal call");
   }

   /**
    * Constructs empty schedule.
    * @return schedule
    */
	public static Schedule getEmptySchedule() {
        try {
            // Duration 0 with no entries, so isEmpty() is true.
            return AppSpecificForge.getSchedule(0, new ScheduleEntry[0]);
        } catch (IllegalDataFieldException e) {
            // The checked exception is rewrapped so that this can run from the static initializer
            // of sch.
            throw new RuntimeException(e.toString());
        }
    }
    
	/**
	 * Returns an idle schedule for the corresponding product family.
	 * @return idle schedule.
	 */
	public static Schedule getIdleSchedule() {
        try {
            // IDLE with no entries, so isIdle() is true.
            return AppSpecificForge.getSchedule(IDLE, new ScheduleEntry[0]);
        } catch (IllegalDataFieldException e) {
            throw new RuntimeException(e.toString());
        }
	}

   public static int getMinPossibleStartOffset_ms(int prevEndOffset_ms,
           AbstractProgram program) {
       // Alignment is always the fixed shortest interpulse period.
       return getMinPossibleStartOffset_ms(prevEndOffset_ms, SHORTEST_INTERPULSE_MS);
   }
   
   private static int getMinPossibleStartOffset_ms(int prevEndOffset_ms,
           				int progAlignment_ms) {

       // Round up to the next multiple of the alignment:
       int minPossibleStart = prevEndOffset_ms + MIN_DIST_BETWEEN_PROGS_MS;
       // Rounds up to the next multiple of the alignment. For example, an end of 1234 ms with an
       // alignment of 10 gives (1234 + 9) / 10 = 124, and 124 * 10 = 1240. An end that is already
       // a multiple stays the same: 1240 gives 1240. The alignment is a divisor, so it must be
       // nonzero.
       minPossibleStart = (minPossibleStart + progAlignment_ms - 1)/
       			progAlignment_ms;
       minPossibleStart *= progAlignment_ms;
   
       return minPossibleStart;
   }
   
}
