package BRIRIRIX.Data.ScData.Preface;

import BRIRIRIX.Data.Time.Timestamp;

import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.F_ProgramNumber;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.Program.VProgram;
import IxreDor.Data.ScData.Preface.ESCAppDataProcessing;
import IxreDor.Data.ScData.Preface.UniPacketPreface;

/**
 * Preface of Data Packet Header
 */
public class PacketPreface extends UniPacketPreface
{
    /** mnemonic */
    public static final String MNEMONIC = "PRFDP";

    /** field name */
    public static final String NAME = "Preface of Data Packet Header";

    /** number of consistency errors */
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

    /** consistency errors messages */
    public static final String[] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];

    /** object for computation capacity of preface */
    private static PacketPreface prf = new PacketPreface ();


    /**
     * constructor 1
     * If the <code>data</code> is wrong then
     * <code>IllegalDataFieldException</code> is thrown
     */
    public PacketPreface (byte[] data) throws IllegalDataFieldException
    {
        // Points to constructor(data, beginIndexByte)
        this (data, 0);
    }


    /**
     * Constructor 2
     * If the <code>data, beginIndexByte</code> is wrong then
     * <code>IllegalDataFieldException</code> is thrown
     */
    public PacketPreface (byte[] data, int beginIndexByte) throws
        IllegalDataFieldException
    {
        // Calls the super class constructor
        super (MNEMONIC, NAME);
        // Fields must be added before extract, which fills them in the order they were added.
        setFields ();
        extract (data, beginIndexByte);
        // Offsets are computed after extraction, since the variable-length program can change
        // field sizes.
        calcOffset ();
    }


    /**
     * Constructor 3
     * If the resulting preface is inconsistent then
     * <code>IllegalArgumentException</code> is thrown
     */

    public PacketPreface (TimeScale startTime,
                          int schedNumber,
                          int programNumber,
                          AbstractProgram program,
                          ESCAppDataProcessing esco)
    {
        // Calls the super class constructor
        super (MNEMONIC, NAME, startTime, schedNumber, programNumber, program);
        // The processing field is replaced before check, because check compares it with the
        // program.
        putESCAppDataProcessing (esco);

        // An inconsistent preface is rejected here, so no object is built from bad arguments.
        String errMsg = check();
        if (errMsg != null)
            throw new IllegalArgumentException(errMsg);

        // Calculates the fields
        calcOffset ();
    }


    /**
     * Constructor 4 - empty preface
     */
    public PacketPreface ()
    {
        // Calls the super class constructor
        super (MNEMONIC, NAME);
        // An empty preface still needs its fields so that length queries through prf work.
        setFields ();
        // Calculates the fields
        calcOffset ();
    }


    /**
     * sets and adds the fields
     */
    protected void setFields ()
    {
        // The order of adds sets the byte layout; extract and the length methods depend on it.
        add (new Timestamp ());
        add (new F_ScheduleNumber ());
        add (new F_ProgramNumber ());
        add (new ESCAppDataProcessing ());
        add (new VProgram ());
    }



  // Extracts the preface and, on success, passes the program operation code
  // to the ESC application data processing field
  public String extract (byte[] b, int beginIndexByte, int beginIndexBit)
    throws IllegalDataFieldException
  {
    // The op code is passed on only when extraction succeeded; otherwise the error string is
    // returned unchanged.
    String err = super.extract (b, beginIndexByte, beginIndexBit);
    if (err == null)
    {
      // operation code of the program is needed for the data processing field
      this.getESCAppDataProcessing().setOpCode(
          ( (VProgram) this.getProField("PR")).getOperationCode());
    }
    return err;
  }

    public int getNumberOfBitsPerESCSample ()
    {
        return Const.getCP().getNumberOfBitsPerESCSample ();
    }


    // returns minimum length of this preface in bytes
    public static int getMinLength()
    {
        // Uses the shared empty instance prf, so the result does not depend on any packet
        // contents.
        return prf.getMinWholeBytesLength();
    }


    // returns maximum length of this preface in bytes
    public static int getMaxLength()
    {
        return prf.getMaxWholeBytesLength();
    }


    public TimeScale getStartTime()
    {
        return ( (Timestamp) this.getProField("TS")).getTimeScale();
    }

    public ESCAppDataProcessing getESCAppDataProcessing()
    {
        return (ESCAppDataProcessing)this.getProField(
            ESCAppDataProcessing.MNEMONIC);
    }

    public int[] getAppliedProcSteps()
    {
        return getESCAppDataProcessing().getOperatorIdentsWithoutNoOp();
    }


    public int getIndexOfProcStepAppliedSoFar()
    {
        // The operator count minus one gives the index of the last applied step, or -1 when there
        // are none.
        return getESCAppDataProcessing().getNumberOfOperators() - 1;
    }

    public void putStartTime(TimeScale time)
    {
        Timestamp tm;
        try
        {
          tm = new Timestamp(time);
        }
        catch (IllegalDataFieldException e)
        {
          // A bad time is reported and the old timestamp is kept, so no exception reaches the
          // caller.
          Util.showError("PacketPreface.putStartTime: " + e.toString());
          return;
        }
        this.put("TS",tm);
    }


    public void putESCAppDataProcessing(ESCAppDataProcessing esco)
    {
        this.put(ESCAppDataProcessing.MNEMONIC,esco);
    }


    // Checks if the contents of the preface is correct.
    // Returns String with error message or returns null
    public String check()
    {
        String errMsg = super.check();

        if (errMsg == null) {
            // The processing steps applied so far must be a prefix of the program's full
            // processing chain.
            if (!getProgram().getESCDataProcessing().startsWith(getESCAppDataProcessing()))
                errMsg = "ESCAppDataProcessing is not a start part of ESCDataProcessing";
            // The preface name is appended only when this check failed, not to an error from
            // super.check.
            if (errMsg != null)
                errMsg += "\n" + getName();
        }
        return errMsg;
    }
}
