/*
 * Describes the data-processing index for the tracker calibration operation, sized by that
 * operation's number of DPs.
 */
package BRIRIRIX.Data.Program;

import IxreDor.AllProcSteps;
import IxreDor.Data.Program.FD_AbstractDPIndex;

public final class FD_TrackerCalDPIndex extends FD_AbstractDPIndex {

  public static final FD_TrackerCalDPIndex desc=new FD_TrackerCalDPIndex();
  
  /**
   * The DP count is read once, when the static desc is built at class initialization, and is not
   * refreshed later.
   */
  private FD_TrackerCalDPIndex(){
    // 4 is the tracker calibration operation code
    super(AllProcSteps.getOperationDPs(4)
                      .getNumberOfDPs());
  }//FD_TrackerCalDPIndex
  
}//FD_TrackerCalDPIndex
