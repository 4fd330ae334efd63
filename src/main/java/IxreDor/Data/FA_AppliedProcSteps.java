package IxreDor.Data;

/**<p><b>Array of Applied Process Steps</b> </p>
 * Name: "Applied Process Steps"   <br>
 * Mnemonic: "APS"                 <br>
 */

//---------------------------------------------------------------------------
public class FA_AppliedProcSteps extends ArrayOfProFields<F_ProcStep>
                                                       implements AttachedArraySupport{
//                                                       --------------
  public static final String NAME = "Applied Process Steps";
  public static final String MNEMONIC = "APS";
//                                                       --------------
 public FA_AppliedProcSteps(){
   // The F_ProcStep passed here is the element field this array is built on.
   super( MNEMONIC, NAME, new F_ProcStep());
 }

 /** Return the length of the attached array.
  * For this array:<br>
  * if array size is 0 then LengthOfAttachedArray = 0.<br>
  * Otherwise, LengthOfAttachedArray = (array_size + 1).
  * @return int
  */
 public int getLengthOfAttachedArray(){
   // An empty array has length 0; otherwise the length is size+1, for example 3 steps give 4.
   int numberOfAppliedProcSteps = getSize();
   // The extra 1 is added only when there is at least one step.
   if( numberOfAppliedProcSteps == 0) return 0;
   else                               return numberOfAppliedProcSteps + 1;
 }


 /** @stub Get maximal LengthOfAttachedArray (in case when all items in the
  * array have maximal length). It is a stub which returns always 256.
  * @return 256.
  */
 public int getMaxLengthOfAttachedArray(){ return 256;}

 /** @stub Get minimal LengthOfAttachedArray (in case when all items in the
  * array have minimal length). It is a stub which returns always 0.
  * @return 0.
  */
 public int getMinLengthOfAttachedArray(){ return 0;}

} // FA_AppliedProcSteps
