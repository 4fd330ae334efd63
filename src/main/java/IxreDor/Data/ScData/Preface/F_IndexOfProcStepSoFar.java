/*
 * Integer field bound to the shared FD_IndexOfProcStepSoFar descriptor, so every instance uses
 * that two-byte unsigned layout.
 */
package IxreDor.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

public class F_IndexOfProcStepSoFar extends IntegerField {
    
    //----------------------------------------------------------
    public F_IndexOfProcStepSoFar() {
           super(FD_IndexOfProcStepSoFar.desc);
    }
    //----------------------------------------------------------
}
