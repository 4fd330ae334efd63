/*
 * Describes a field holding the number of process steps done by ESC, as an unsigned integer with a
 * plain-number unit. Every F_ESCProcSteps field is built from the single shared desc instance.
 */
package IxreDor.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Final with a private constructor, so the static desc is the only instance that can exist.
 */
public final class FD_ESCProcSteps extends ByteFieldDesc {
    
 //=============================================================================================================================    
 // C O N S T A N T S ========================================================================================= C O N S T A N T S === 
 //=============================================================================================================================
    
 public static final String NAME = "ESC Processes Steps";
 public static final String MNEMONIC = "NP_ESC";
 /**
  * Field length given to ByteFieldDesc; read as one byte of an unsigned integer, it holds values 0
  * to 255.
  */
 public static final int LENGTH = 1;
 public static final String DESCRIPTION = "Number of Process Steps that have been done by ESC";
  
 //=============================================================================================================================
 
 //=============================================================================================================================
 
 public static final FD_ESCProcSteps desc = new FD_ESCProcSteps();

  //----------------------------------------------------------
  private FD_ESCProcSteps() {
         // Arguments follow the superclass constructor order: name, unit, internal type, length,
         // mnemonic, description.
         super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);              
         // Called only after the superclass constructor has stored every descriptor value.
         checkInit();
  }
  //----------------------------------------------------------
  
}
