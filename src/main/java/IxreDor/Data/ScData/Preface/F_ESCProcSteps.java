/*
 * Integer field bound to the shared FD_ESCProcSteps descriptor, so every instance uses that
 * one-byte unsigned layout.
 */
package IxreDor.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

public class F_ESCProcSteps extends IntegerField {
    
 //----------------------------------------------------------
 public F_ESCProcSteps() {
        super(FD_ESCProcSteps.desc);
 }
 //----------------------------------------------------------
}
