/*
 * Warning about an incomplete DFT record. It passes the subcase counts, file offset and time to
 * the drift base class, tagged with the format name "DFT".
 */
package CyvaVo;

import General.TimeScale;

/** 
 * Contains information about the incomplete record.
 */
public class DFTIncompleteRecordWarningMessage extends DriftIncompleteRecordWarningMessage
{
  public DFTIncompleteRecordWarningMessage( int numberOfSubcases, 
                                            int qtyPol, 
                                            int subcasesInCIT,  
                                            long offset, 
                                            TimeScale time )
  {
    super("DFT", numberOfSubcases, qtyPol, subcasesInCIT, offset, time );
  }
}
