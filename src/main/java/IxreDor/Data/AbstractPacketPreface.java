/*
 * Adds to AbstractCommonScPreface a single write method that attaches a DataProcessing object,
 * passed as progs. All getters and the other put methods come from the parent interfaces.
 */
package IxreDor.Data;

import IxreDor.Data.Program.DataProcessing;

//******************************************************************************************************************************
//******************************************************************************************************************************
public interface AbstractPacketPreface extends AbstractCommonScPreface {
  public abstract void putAppDataProcessing(DataProcessing progs);
}
//******************************************************************************************************************************
