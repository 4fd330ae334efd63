/*
 * Describes a two-byte unsigned field that holds the tracker band step frequency in kHz. It is
 * shared through the single instance desc.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_kHz;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_TrackerBandStep extends ByteFieldDesc {
  
  public static final Units FREQ_UNITS=U_kHz.get(); 
  /**
   * Passed to setMinVal, so a negative step is out of range; no upper bound is set here.
   */
  public static final int MIN_FREQ=0;  
  
  public static final String NAME="Step Frequency of Tracker Band";
  public static final String MNEMONIC="STEP_FREQ";
  public static final int LENGTH=2;
  public static final String DESCRIPTION
       ="Step Frequency of Tracker Band, "
       +"in ["+FREQ_UNITS.getName()+"]";
  
  public static final FD_TrackerBandStep desc=new FD_TrackerBandStep();
  
  private FD_TrackerBandStep() {
    super(NAME,FREQ_UNITS,InternalType.I_TYPE_UINT,LENGTH,MNEMONIC,DESCRIPTION);
    setMinVal(MIN_FREQ);
    // Called only after setMinVal, so any check it performs covers the configured minimum too.
    checkInit();
  }//FD_TrackerBandStep
  
}//FD_TrackerBandStep
