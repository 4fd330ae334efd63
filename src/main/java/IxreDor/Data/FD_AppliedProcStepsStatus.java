/*
 * Single shared descriptor for a one-byte unsigned status field with four codes, 0 to 3, named
 * unfinished, finished, continued and different. The code and name arrays are aligned by index.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

//----------------------------------------------------------------------------
public final class FD_AppliedProcStepsStatus extends ByteFieldDesc{
//------------------------------------------------public --static final
 public static final int STATUS_UNFINISHED = 0;
 public static final int STATUS_FINISHED   = 1;
 public static final int STATUS_CONTINUED  = 2;
 public static final int STATUS_DIFFERENT  = 3;
 public static final int[] STATUS_CODES
     = { STATUS_UNFINISHED, STATUS_FINISHED, STATUS_CONTINUED, STATUS_DIFFERENT};
 public static final String[] STATUS_NAMES
     = { "unfinished", "finished", "continued", "different"};

 public static final String NAME = "Applied Process Steps Status";
 public static final String MNEMONIC = "APS_STATUS";
 public static final int LENGTH = 1;
//                                                  ---------------
//                                                        private data
 private static String tmpDesc = NAME + ":";
 static{
   // Builds the description as NAME and a colon, then one line per code: Applied Process Steps
   // Status:, followed by 0 - unfinished, and so on up to 3 - different.
   for ( int i = 0; i < STATUS_CODES.length; i++)
     tmpDesc += "\n" + STATUS_CODES[i] + " - " + STATUS_NAMES[i];
 } 
 /**
  * Static fields initialize in textual order, so DESCRIPTION and the code arrays must stay
  * declared before desc; otherwise the constructor below would receive null for them.
  */
 public static final String DESCRIPTION = tmpDesc;
//                                                  ---------------
//                                                        public object
 public static final FD_AppliedProcStepsStatus desc = new FD_AppliedProcStepsStatus();
//                                                  ---------------
//                                                        private constructor
 private FD_AppliedProcStepsStatus(){
   super( NAME, U_number.get(), InternalType.I_TYPE_UINT,
          LENGTH, MNEMONIC, DESCRIPTION);
   setCodesNames( STATUS_CODES, STATUS_NAMES);
   checkInit();
 }

} // FD_AppliedProcStepsStatus
