/*
 * Describes a field holding the index of the processing step reached so far, as an unsigned
 * integer with a plain-number unit. F_IndexOfProcStepSoFar fields all share the one static desc
 * instance.
 */
package IxreDor.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Not final, but the private constructor keeps any other class from creating or subclassing it, so
 * desc is the only instance.
 */
public class FD_IndexOfProcStepSoFar extends ByteFieldDesc {
    
    //=============================================================================================================================    
    // C O N S T A N T S ========================================================================================= C O N S T A N T S === 
    //=============================================================================================================================
    
    public static final String NAME = "Index Of Proc Step So Far";
    public static final String MNEMONIC = "PROC_IND_SO_FAR";
    /**
     * Twice the length of the ESC step count; read as two bytes of an unsigned integer, it holds
     * values 0 to 65535.
     */
    public static final int LENGTH = 2;
    public static final String DESCRIPTION = "Index Of Processing Step So Far";
  
    //=============================================================================================================================
    
    //=============================================================================================================================
    
    public static final FD_IndexOfProcStepSoFar desc = new FD_IndexOfProcStepSoFar();
    
   //----------------------------------------------------------
    private FD_IndexOfProcStepSoFar() {
           // Arguments follow the superclass constructor order: name, unit, internal type, length,
           // mnemonic, description.
           super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);              
           // Called only after the superclass constructor has stored every descriptor value.
           checkInit();
    }
    //----------------------------------------------------------
}
