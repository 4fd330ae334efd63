/*
 * Full preface contract: adds to the common preface a digital flag, access to a UniPreface, a
 * shallowClone, creation of an empty data group header and size expectations. It also converts to
 * and from a shortened byte form and extends Upgradeable.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;

import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniPreface;

//******************************************************************************************************************************
//******************************************************************************************************************************
public interface AbstractScPreface extends AbstractCommonScPreface, Upgradeable {
  public abstract boolean getDigitalEnabled();
  public abstract UniPreface getUniPreface();
  public abstract Object shallowClone();
  public abstract GeneralDataGroupHeader createEmptyDataGroupHeader();
  public abstract boolean isVariableSizeDataGroup();  
  public abstract long getExpectedSizeOfMeasurement();  
  public abstract int getMaxLengthNotBeyondOfProgram();

  /**
   * extractShortened reads from buf starting at offset and returns a String, while packShortened
   * writes at offset. Both can throw the checked IllegalDataFieldException.
   */
  public abstract String extractShortened(byte[] buf, int offset) throws IllegalDataFieldException;
  public abstract void packShortened(byte[] buf, int offset) throws IllegalDataFieldException;
}
//******************************************************************************************************************************
