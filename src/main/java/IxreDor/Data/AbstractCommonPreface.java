/*
 * Read-only view shared by preface types: the station, the start time, the schedule and program
 * numbers, and the program itself. The station is typed by S, so an implementation can return its
 * own station subclass without a cast.
 */
package IxreDor.Data;

import General.AbstractStation;
import General.TimeScale;

//******************************************************************************************************************************
//******************************************************************************************************************************
public interface AbstractCommonPreface<S extends AbstractStation> {
  public abstract S getStation();
  public abstract TimeScale getStartTime();
  public abstract int getSchedNumber();
  public abstract int getProgNumber();
  public abstract AbstractProgram getProgram();
}
//******************************************************************************************************************************
