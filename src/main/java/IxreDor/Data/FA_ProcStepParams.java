/*
 * Array field of processing step parameters under the mnemonic ARR_STEP_PARAMS; its constructor
 * passes a new ProcStepParams instance to the superclass.
 */
package IxreDor.Data;

/*
 * Array of Processing Step Parameters
 */

//--------------------------------------------------------------------
public class FA_ProcStepParams extends ArrayOfProFields<ProcStepParams>{
//                                                       --------------
  public static final String NAME   = "Array of Processing Step Parameters";
  public static final String MNEMONIC = "ARR_STEP_PARAMS";
//                                                       --------------
 public FA_ProcStepParams(){
   super( MNEMONIC, NAME, new ProcStepParams());
 }

} //FA_ProcStepParams
