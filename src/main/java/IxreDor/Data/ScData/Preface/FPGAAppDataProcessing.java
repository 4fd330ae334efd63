package IxreDor.Data.ScData.Preface;

import General.IllegalDataFieldException;

import IxreDor.Data.Program.DataProcessing;

/**
* <p> Class responsible for the FPGA data processing. </p>
*
*/
public class FPGAAppDataProcessing extends DataProcessing {
  
//===================================
// constants
//===================================    
public static final String MNEMONIC = "FPGA_PROC";
public static final String NAME = "Data processing that preferably should be done in FPGA";
    
//===================================    
//===================================

private static FPGAAppDataProcessing dp = new FPGAAppDataProcessing();

        
//============================================
//                                            =
// C O N S T R U C T O R S =========== C O N S T R U C T O R S ==============
//                                            =
//============================================

//---------------------------------------------------------
//=========================================================
public FPGAAppDataProcessing() { 
  super(MNEMONIC, NAME);
  }
//---------------------------------------------------------

    
//---------------------------------------------------------
//=========================================================
/**
 * Creates Data Processing object responding code specified operationCode argument.
 * @param  operationCode supported operation code
 * @throws  IllegalFieldCodeException  if operation code does not correspond to any of supported values 
 */
 public FPGAAppDataProcessing(int operationCode) {
  super(MNEMONIC, NAME, operationCode);
 }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
 * Extracts data processing object from SC data starting with <i>index=0</i> of <i>chBuf</i> array.
 * @param  operationCode supported operation code
 * @param chBuf the data to extract by
 * @throws IllegalDataFieldException in a case of unexpected code of operation
 */
  public FPGAAppDataProcessing(int operationCode, byte[] chBuf) throws IllegalDataFieldException {  
  // This delegates to the indexed constructor with extraction starting at index 0.
  this(operationCode, chBuf, 0);
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
 * Extracts data processing object from SC data starting with <i>index</i> of <i>chBuf</i> array.
 * @param  operationCode supported operation code
 * @param chBuf the data to extract by
 * @param index index of <i>chBuf</i> array for which the extracting is begun
 * @throws IllegalDataFieldException in a case of unexpected code of operation
 */
public FPGAAppDataProcessing(int operationCode, byte[] chBuf, int index) throws IllegalDataFieldException {
  super(MNEMONIC, NAME, operationCode, chBuf, index);
  }
//---------------------------------------------------------

  
//------------------------------------------------------------
//============================================================
/**
 * Initializes data processing object on the basis of given arguments.
 * Adds automatically a 'short' version bit and 'optional processing step' bits to total message.
 * @param  operationCode         supported operation code
 * @param  dpIndex          Index of Processing Step (for the very first step - value should be 0)
 * @param  optionalProcStepSwitches   optional processing step switches (true->on, false-> off)
 *                                  or null (optional processing steps for code `operationCode` are all absent)
 */
public FPGAAppDataProcessing(int    operationCode,
                             int    dpIndex, 
                             boolean[] optionalProcStepSwitches) throws IllegalDataFieldException 
  {
  super(MNEMONIC, NAME, operationCode,  dpIndex, optionalProcStepSwitches);
  }
//------------------------------------------------------------

  
//---------------------------------------------------------
//=========================================================
/** 
 * Returns length (bytes) of minimal FPGAAppDataProcessing.
 * @return length (bytes) of minimal FPGAAppDataProcessing
 */
public static int getMinLength() { return dp.getMinWholeBytesLength(); }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
 * Returns length (bytes) of maximal FPGAAppDataProcessing.
 * @return length (bytes) of maximal FPGAAppDataProcessing
 */
public static int getMaxLength() { return dp.getMaxWholeBytesLength(); }
//---------------------------------------------------------
}
