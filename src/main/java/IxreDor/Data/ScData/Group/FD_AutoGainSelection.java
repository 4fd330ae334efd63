/*
 * A single shared one-byte signed description of an auto gain selection value in dB. The
 * constructor sets no minimum or maximum, so checkInit runs on the base defaults alone.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_dB;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

    public final class FD_AutoGainSelection extends ByteFieldDesc {
 public static final String NAME = "Auto Gain Selection"; // "Автоматическая Регулировка Усиления"
 public static final String MNEMONIC = "AGS";
 public final static int LENGTH = 1;
 public static final String DESCRIPTION = "Auto Gain Selection, in dB";
 
 /**
  * Declared last so that every string constant above is initialized when the constructor runs.
  */
 public static final FD_AutoGainSelection desc = new FD_AutoGainSelection();

 private FD_AutoGainSelection() {
         super (
                 NAME, U_dB.get(), InternalType.I_TYPE_INT, LENGTH, MNEMONIC, DESCRIPTION
          );
               checkInit();
     }   
    
}
