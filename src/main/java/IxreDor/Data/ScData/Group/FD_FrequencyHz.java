/*
 * Describes a four-byte unsigned field that holds a frequency in hertz, exposed as one shared
 * descriptor.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_Hz;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_FrequencyHz extends ByteFieldDesc
{
   public static final String NAME = "Frequency in Hz";
   public static final String MNEMONIC = "FR_H";
   public static final int LENGTH = 4;
   public static final String DESCRIPTION = "Frequency, in [Hz] units";
   public static final FD_FrequencyHz desc = new FD_FrequencyHz();
   
   //======================================================================================
   
   private FD_FrequencyHz()
         {
         super(NAME,
               U_Hz.get(),
               InternalType.I_TYPE_UINT,
               LENGTH, 
               MNEMONIC,
               DESCRIPTION
               );
         checkInit();
         }
}//class FD_FrequencyHz
