/*
 * Adds version fields and processing-step bookkeeping to the common preface, with put methods for
 * the start time, numbers, versions, program and applied steps; the station has no put method.
 * AbstractCommonPreface is extended without a type argument, so getStation reaches callers of this
 * interface as a plain AbstractStation.
 */
package IxreDor.Data;

import General.TimeScale;

//******************************************************************************************************************************
//******************************************************************************************************************************
public interface AbstractCommonScPreface extends AbstractCommonPreface {
  public abstract String getESCVersionStr();
  public abstract int getProgSchedVersion();
  public abstract int getRFILVersion();  
  public abstract int[] getAppliedProcSteps();
  public abstract int getIndexOfProcStepAppliedSoFar();

  public abstract void putStartTime(TimeScale time);
  public abstract void putProgSchedVersion(int progSchedVersion);
  public abstract void putRFILVersion(int rfilVersion);  
  public abstract void putSchedNumber(int schedNumber);
  public abstract void putProgNumber(int progNumber);
  public abstract void putProgram(AbstractProgram program);
  public abstract void putAppliedProcSteps(int[] steps);
}
//******************************************************************************************************************************
