/*
 * Builds the first-version preface of a data header as an ordered set of fields on top of
 * UniPreface. The no-argument constructor calls setFields, which adds the station, time, position,
 * antenna, equipment, version, schedule, program and processing-step fields, then calls addFields
 * and setArrayType. Only after that does calcOffset run over the assembled fields. As the first
 * version, it rejects any upgrade from an earlier preface.
 */
package BRIRIRIX.Data.ScData.Preface;

import BRIRIRIX.Data.Time.Timestamp;

import General.Quantities.Units;
import General.TimeScale;

import IxreDor.Data.FA_AppliedProcSteps;
import IxreDor.Data.F_AppVersion;
import IxreDor.Data.F_NumberOfAppliedProcSteps;
import IxreDor.Data.F_ProgramNumber;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.Program.SEVProgram;
import IxreDor.Data.ScData.F_MeasRuntime;
import IxreDor.Data.ScData.Preface.F_ESCProcSteps;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.Upgradeable;

public class PrefaceV1 extends UniPreface
{
    /** mnemonic */
    public static final String MNEMONIC = "PRF";

    /** field name */
    public static final String NAME = "Preface of Data Header";


    /**
     * constructor of an empty preface
     */
    public PrefaceV1 ()
    {
        // Calls the super class constructor
        super (MNEMONIC, NAME);
        // setFields must run before calcOffset, so the offsets are calculated over the complete
        // field list rather than an empty one.
        setFields ();

        // Calculates the fields
        calcOffset ();
    }

    /**
     * sets and adds the fields
     */
    protected void setFields ()
    {
        // Fields are added one after another in this sequence, ending with the SEVProgram field.
        add (new F_SID ());
        add (new Timestamp ());
        add (new F_MeasRuntime ());
        add (new F_Latitude ());
        add (new F_Longitude ());
        add (new FS_URSI ());
        add (new FS_StationName ());
        add (new AntConf ());
        add (new FS_Equipment ());
        add (new F_DESCVersion ());
        add (new F_BRIRIRIXVersion ());
        add (new F_ScheduleNumber ());
        add (new F_ProgramNumber ());
        add (new F_NumberOfAppliedProcSteps ());

        // array of applied processing steps
        add (new FA_AppliedProcSteps ());

        add (new F_ESCProcSteps ());

        add (new SEVProgram ());

        addFields();

        // Called last, after the explicit adds and addFields, so the fields with mnemonics APS and
        // NAPS are already present when the array type is set.
        setArrayType("APS","NAPS");
    } // setFields()

    /**
     * Throws for every argument, null included, because this preface is the first version and has
     * no earlier one to convert from.
     */
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData)
    {
        throw new RuntimeException("illegal call: this is the first version preface");
    }


    @Override
    public int getMaxLengthNotBeyondOfProgram()
    {
        throw new RuntimeException("not implemented");
    }

    @Override
    public String getESCVersionStr()
    {
        throw new RuntimeException("not implemented");
    }

    @Override
    public void putStartTime(TimeScale time)
    {
       throw new RuntimeException("not implemented");
    }

    @Override
    public TimeScale getStartTime()
    {
        throw new RuntimeException("not implemented");
    }

    @Override
    public F_AppVersion getESCVersion()
    {
        throw new RuntimeException("not implemented");
    }

    @Override
    public F_AppVersion getCARTVersion()
    {
        throw new RuntimeException("not implemented");
    }

    @Override
    public String getCARTVersionStr()
    {
        throw new RuntimeException("not implemented");
    }

    @Override
    public long getRuntime()
    {
        throw new RuntimeException("not implemented");
    }

    @Override
    public double getRuntime(Units units)
    {
        throw new RuntimeException("not implemented");
    }

    @Override
    public void putRuntime(long value)
    {
        throw new RuntimeException("not implemented");
    }

    @Override
    public void putRuntime(double value, Units units)
    {
        throw new RuntimeException("not implemented");
    }

    @Override
    public int getNumberOfBitsPerESCSample()
    {
        throw new RuntimeException("not implemented");
    }
}
