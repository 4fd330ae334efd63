/*
 * Base for one data group, serialized as a group header followed by fixed-layout databins. extract
 * reads and checks the header and then hands the bytes after it to the subclass's extractData.
 * pack first stores the scale factor in the header, then writes the header and the data. Sizes are
 * the header length plus databin count × databin size; subclasses with variable sizes must
 * override the getters. setPreface caches program, start time, operation and antenna count from
 * the preface, and the history of applied processing steps is kept in the preface itself.
 */
package IxreDor.Data.ScData.Group;

import General.IllegalDataFieldException;
import General.Quantities.Units;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.F_AppVersion;
import IxreDor.Data.ProField;
import IxreDor.Data.ScData.AbstractDataGroup;

import java.util.Arrays;

public abstract class GeneralDataGroup extends AbstractDataGroup
{
  protected GeneralDataGroupHeader groupHeader;
  protected AbstractScPreface preface;
  protected TimeScale startTime;
  protected AbstractProgram program;
  protected AbstractProgram operation;
  protected int numberOfAntennas;
  /**
   * A negative value means not computed yet; getMaxScaleValue fills it in on first use.
   */
  private double maxScaleValue = -1.0;

  public GeneralDataGroup(GeneralDataGroupHeader groupHeader)
  {
    this.groupHeader=groupHeader;
    // groupHeader is assigned first because setPreface also passes the preface on to the header.
    setPreface(groupHeader.getPreface());
  }

  protected abstract double getFactor();

  public abstract void extractData(byte[] buf, int offset)
                     throws IllegalDataFieldException;
  public abstract void packData(byte[] buf, int offset)
                     throws IllegalDataFieldException;

  /**
   * Header problems are returned as a message rather than thrown. When the header fails, no data
   * is extracted.
   */
  public String extract(byte[] buf, int offset) throws IllegalDataFieldException
  {
    String errMsg=groupHeader.extract(buf, offset);
    if (errMsg!=null)
      return errMsg;
    errMsg=groupHeader.check();
    if (errMsg!=null)
      return errMsg;
    // Databins start right after the header, at offset plus the header's whole byte length.
    extractData(buf, offset+groupHeader.getWholeBytesLength());
    return null;
  }

  public void pack(byte[] buf, int offset) throws IllegalDataFieldException
  {
    // The factor is stored before packing so the written header carries the current factor. The
    // base header's putScaleFactor does nothing.
    groupHeader.putScaleFactor(getFactor());
    groupHeader.pack(buf, offset);
    offset+=groupHeader.getWholeBytesLength();
    packData(buf, offset);
  }

  public String textExport(int level)
  {
    return null;
  }

  public boolean isVariableDatabinSize()
  {
    return false;
  }

  /**
   * Subclasses that report a variable databin size must override this, or the call throws.
   */
  public int getDatabinSize()
  {
    if (!isVariableDatabinSize())
      return getExpectedDatabinSize();
    else
      throw new RuntimeException("method GeneralDataGroup.getDatabinSize() "+
                                 "must be redefined for variable size of serialized databin");
  }

  public abstract int getExpectedDatabinSize();

  public boolean isVariableNumberOfDatabins()
  {
    return false;
  }

  public int getNumberOfDatabins()
  {
    if (!isVariableNumberOfDatabins())
      return getExpectedNumberOfDatabins();
    else
      throw new RuntimeException("method GeneralDataGroup.getNumberOfDatabins() "+
                                 "must be redefined for variable number of databins");
  }

  public abstract int getExpectedNumberOfDatabins();

  /**
   * A group has variable size when any of its databin size, databin count or header is variable.
   */
  public boolean isVariableSize()
  {
    if (isVariableDatabinSize() || isVariableNumberOfDatabins() || groupHeader.isVariableSize())
      return true;
    else
      return false;
  }

  /**
   * Example: a 16-byte rounded-up header with 10 databins of 4 bytes gives 56.
   */
  public int getSize()
  {
    return groupHeader.getRoundUpBytesLength()+getNumberOfDatabins()*getDatabinSize();
  }

  public int getExpectedSize()
  {
    return groupHeader.getRoundUpBytesLength()+getExpectedNumberOfDatabins()*getExpectedDatabinSize();
  }

  @Override
  public Object clone()
  {
    // super.clone copies fields shallowly, so the header is cloned separately. The copy keeps the
    // same preface, program and operation references, while its cloned header holds a shallow
    // clone of the preface.
    final Object object=super.clone();
    GeneralDataGroup data = (GeneralDataGroup)object;
    data.groupHeader=groupHeader.clone();
    return data;
  }

  public void setPreface(AbstractScPreface preface)
  {
    checkPreface(preface);

    // The check is skipped on the first call, while program is still null. Later calls must supply
    // an equal program.
    if (program!=null && !program.equals(preface.getProgram()))
      throw new IllegalArgumentException("preface contains program that is "+
          "incompatible with previous one");
    groupHeader.setPreface(preface);
    this.preface=preface;
    program=preface.getProgram();
    startTime=preface.getStartTime();
    operation=(AbstractProgram)program.getOperation();
    // The cached values are derived from the new preface, so they stay consistent only when
    // updated through this method.
    numberOfAntennas=this.preface.getUniPreface().getNumberOfAntennas();
  }

  private void checkPreface(AbstractScPreface preface)
  {
    if (preface==null)
        throw new IllegalArgumentException("preface is null");
    // The cast requires that every preface also be a ProField.
    if (!((ProField)preface).isValueSet())
        throw new IllegalArgumentException("preface value is not set");
  }

  public AbstractScPreface getPreface()
  {
    return preface;
  }

  public TimeScale getStartTime()
  {
    return startTime;
  }

  public int[] getAppProc()
  {
    return preface.getAppliedProcSteps();
  }

  public AbstractProgram getProgram()
  {
    return program;
  }

  public AbstractProgram getOperation()
  {
    return operation;
  }

  public String getESCVersion()
  {
    return preface.getUniPreface().getESCVersionStr();
  }

  public F_AppVersion getESCVersionField()
  {
    return preface.getUniPreface().getESCVersion();
  }

  public int getProgSchedVersion()
  {
    return preface.getProgSchedVersion();
  }

  public int getRFILVersion()
  {
    return preface.getRFILVersion();
  }

  public int getSchedNumber()
  {
    return preface.getSchedNumber();
  }

  public int getProgNumber()
  {
    return preface.getProgNumber();
  }

  public int getNumberOfAntennas()
  {
    return numberOfAntennas;
  }

  public GeneralDataGroupHeader getGroupHeader()
  {
    return groupHeader;
  }

  public double getSuggestedFreq_Hz()
  {
    return preface.getUniPreface().getFrequencyByGroupNo_Hz(groupHeader.getGroupNumber());
  }

  public double getSuggestedFreq(Units units)
  {
    return preface.getUniPreface().getFrequencyByGroupNo(
                                   groupHeader.getGroupNumber(), units);
  }

  public long getTimeOffset_ms()
  {
    return groupHeader.getStartOffset_ms();
  }

  public int getNumberOfPolarizations()
  {
    return operation.getNumberOfPolarizations();
  }

  public int getNumberOfCodes()
  {
    return operation.getNumberOfCodes();
  }

  public boolean getOverFlowHappened()
  {
      return false;
  }

  public double getMaxScaleValue()
  {
      if(maxScaleValue >= 0.)
          return maxScaleValue;

      // Example: with 16 bits per sample the value is 2^15 − 1 = 32767, the largest positive value
      // of a signed sample of that width.
      maxScaleValue = (int)Math.pow(2.0, 
                          getPreface().getUniPreface().getNumberOfBitsPerESCSample() - 1)
                          - 1;
      return maxScaleValue;
  }
  
  /** Adds the operators (which applies in given order) to operator history information of object
   * @param operatorCodes The operating planning code to be added to object
   * @return Result of operation (true if operation succeed, false else)
   */
   public boolean addAppliedOperators(int[] operatorCodes)
   {
       // The new codes are appended after the existing history in the given order, and the
       // combined array replaces the preface's history.
       int[] tmp = getPreface().getAppliedProcSteps();
       int[] operatorsApplied = new int[tmp.length + operatorCodes.length];
       System.arraycopy(tmp, 0, operatorsApplied, 0, tmp.length);
       System.arraycopy(operatorCodes, 0, operatorsApplied, tmp.length, operatorCodes.length);
       getPreface().putAppliedProcSteps(operatorsApplied);
       return true;
   }

   /** Only adds the last applied operation to operator history information of object
    * @param operatorCode The operating planning code to be added to object
    * @return Result of operation (true if operation succeed, false else)
    */
    public boolean addAppliedOperator(int operatorCode)
    {
        int[] tmp = getPreface().getAppliedProcSteps();
        // Arrays.copyOf enlarges the history by one slot, and the new code fills that last slot.
        int[] operatorsApplied = Arrays.copyOf(tmp, tmp.length + 1);
        operatorsApplied[operatorsApplied.length - 1] = operatorCode;
        getPreface().putAppliedProcSteps(operatorsApplied);
        return true;
    }

   /** Returns True if Operator Code is applied to object, False if Operator Code is not applied
    * @param operatorCode The operating planning code to be checked
    * @return If False or True
    */
   public boolean isOperatorApplied(int operatorCode)
   {
       boolean result = false;
       int[] operatorsApplied = getPreface().getAppliedProcSteps();
       // Stops at the first match, so duplicate codes in the history do not change the result.
       for(int i = 0; i < operatorsApplied.length; i++)
       {
           if(operatorsApplied[i] == operatorCode)
           {
               result = true;
               break;
           }
       }
       return result;
   }

   @Override
   public int getLastOperatorApplied()
   {
       final int[] operatorsApplied = getPreface().getAppliedProcSteps();

       // An empty history reports the raw-data processing code.
       if(operatorsApplied.length == 0)
           return Const.getPsCodeRaw();

       return operatorsApplied[operatorsApplied.length - 1];
   }

}
