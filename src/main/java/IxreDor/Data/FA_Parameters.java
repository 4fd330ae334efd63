package IxreDor.Data;

/**<p><b> Array of Parameter's</b> </p>
 * Name: "Parameters"            <br>
 * Mnemonic: "PARAMS"            <br>
 */
//--------------------------------------------------------------------
public class FA_Parameters extends ArrayOfProFields<Parameter>{
//                                                    --------------
  public static final String NAME = "Parameters";
  public static final String MNEMONIC = "PARAMS";
//                                                    --------------

 public FA_Parameters(){
   // MNEMONIC is passed before NAME, the same order as in the other arrays.
   super( MNEMONIC, NAME, new Parameter());
 }

} // FA_Parameters
