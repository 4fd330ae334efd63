/*
 * Holds one scheduling rule as a field structure: a schedule number under SN, an SST condition
 * under SST_COND and, only when Const reports the SST extension, an extension number under
 * SST_EXT_NUM. The flag is read once at class load and decides which fields setFields adds and
 * whether the extension number is read, written or copied. Java serialization writes a
 * SchedulingRulePar snapshot built by getPar in place of this object, and put copies such a
 * snapshot back. A schedule number of 0 marks an empty rule.
 */
package IxreDor.Data.SST;

import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Schedule.Schedule;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * This class contains the rule of appointing a schedule.
 */
public class SchedulingRule extends FieldStruct implements Serializable
{
    public static final String MNEMONIC = "SR";
    public static final String NAME = "Scheduling Rule";

    /**
     * Declared before sr so it is already set when sr is built; in the reverse order, sr's
     * setFields would see the flag still false.
     */
    private static final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();

    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = new String[0];

    private static final long serialVersionUID = 4568225467977746601L;

    /**
     * Empty instance used only by getMinLength and getMaxLength.
     */
    private static SchedulingRule sr = new SchedulingRule();



    //
    // Constructors & Destructors
    //

    public SchedulingRule(byte[] data) throws IllegalDataFieldException
    {
        this(data, 0);
    }

    public SchedulingRule(byte[] data, final int offset) throws IllegalDataFieldException
    {
        super(MNEMONIC, NAME);
        setFields();
        extract(data, offset);
        calcOffset();
    }


    public SchedulingRule( int schedNumber, AbstractSSTCondition condition )
    {
        super(MNEMONIC, NAME);
	setFields();
	putScheduleNumber( schedNumber );
	putSSTCondition( condition );
        // Harmless when the extension is off, since putSSTExtNumber then does nothing.
        putSSTExtNumber( 0 );
        String errMsg = check();
        if ( errMsg != null ) throw new IllegalArgumentException(errMsg);
	calcOffset();
    }

    public SchedulingRule( int schedNumber, AbstractSSTCondition condition, int sstExtNumber )
    {
        super(MNEMONIC, NAME);
        setFields();
        putScheduleNumber( schedNumber );
        putSSTCondition( condition );
        putSSTExtNumber( sstExtNumber );
        String errMsg = check();
        if ( errMsg != null ) throw new IllegalArgumentException(errMsg);
        calcOffset();
    }

    public SchedulingRule()
    {
        super(MNEMONIC, NAME);
        setFields();
        calcOffset();
    }



    //
    // Serialization magic
    //

    public Object writeReplace() throws ObjectStreamException
    {
        // The stream holds the parameter snapshot rather than the field structure.
        return getPar();
    }

    public Object readResolve() throws ObjectStreamException
    {
        return new SchedulingRulePar();
    }



    /**
     * Without the extension, sstExtNumber stays Integer.MIN_VALUE in the snapshot.
     */
    public SchedulingRulePar getPar()
    {
        SchedulingRulePar par = new SchedulingRulePar();
        par.schedNumber = getScheduleNumber();
        par.strRule = getSSTConditionAsStr();
        if (SST_EXTENSION_EXISTS)
        {
            par.sstExtNumber = getSSTExtNumber();
        }
        return par;
    }

    /**
     * The condition is updated from its string form through setRule on the existing condition
     * field, not replaced. The extension number is skipped when the extension is off.
     */
    public void put(final SchedulingRulePar par)
    {
        putScheduleNumber(par.schedNumber);
        putSSTCondition(par.strRule);
        if (SST_EXTENSION_EXISTS)
        {
            putSSTExtNumber(par.sstExtNumber);
        }
    }



    private void setFields()
    {
        add(new F_ScheduleNumber());
        add(AppSpecificForge.getEmptySSTCondition());
        if (SST_EXTENSION_EXISTS)
        {
            add(new F_SSTExtNumber());
        }
    }



    public static int getMinLength()
    {
        return sr.getMinWholeBytesLength();
    }

    public static int getMaxLength()
    {
        return sr.getMaxWholeBytesLength();
    }



    public int getScheduleNumber() { return (int)longValue ( "SN" ); }

    public AbstractSSTCondition getSSTCondition()
    { return (AbstractSSTCondition)(getProField( "SST_COND" )); }

    public String getSSTConditionAsStr()
    { return ((AbstractSSTCondition)(getProField( "SST_COND" ))).getRuleAsStr(); }

    /**
     * Throws when the extension is off, because setFields never added the SST_EXT_NUM field.
     */
    public int getSSTExtNumber()
    {
        if (!SST_EXTENSION_EXISTS)
        {
            throw new RuntimeException("illegal call");
        }
        return (int)longValue("SST_EXT_NUM");
    }

    public void putScheduleNumber( int value ) { put( "SN" , value ); }

    public void putSSTCondition( AbstractSSTCondition value )
    { put( "SST_COND" , value ); }

    public void putSSTCondition( String value )
    { ((AbstractSSTCondition)(getProField( "SST_COND" ))).setRule( value ); }

    public void putSSTExtNumber(final int sstExtNumber)
    {
        if (SST_EXTENSION_EXISTS)
        {
            put("SST_EXT_NUM", sstExtNumber);
        }
    }


    public boolean isEmpty() { if(getScheduleNumber()==0) return true; else return false; }

    @Override
    public String check()
    {
        return super.check();
    }


    /**
     * Runs the base check, then, for a non-zero schedule number, looks the schedule up through
     * AllSchedules.numberToIndex and reports a reference to an empty schedule. Number 0 passes
     * without a lookup.
     */
    public String checkNullReferences(final AllSchedules allSchedules)
    {
        String errMsg = super.check();

        if (errMsg == null)
        {
            int schedNumber = getScheduleNumber();
            if (schedNumber != 0) // ignore 'null' schedule numbers
            {
                Schedule schedule = allSchedules.getSchedule( AllSchedules.numberToIndex(schedNumber) );
                if( schedule.isEmpty() ) errMsg = "Reference to Empty Schedule# " + schedNumber;
            }
        }
        return errMsg;
    }


    static public SchedulingRule getEmptyRule()
    {
	// Schedule number 0 makes isEmpty true for this rule.
	return new SchedulingRule( 0 , AppSpecificForge.getEmptySSTCondition() );
    }

} // end of SchedulingRule.java
