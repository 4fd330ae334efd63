/*
 * Describes a two-byte signed integer field that holds the frequency offset applied relative to
 * the nominal frequency. Its units are taken from Const when the class loads.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_FreqOffset extends ByteFieldDesc
{
   /**
    * Must stay above DESCRIPTION, whose initializer reads UNITS.getNameSq(); a simple forward
    * reference to it there would not compile.
    */
   public static final Units UNITS      = Const.getFreqOffsetUnits();
   
   public static final String NAME = "Frequency Offset";
   public static final String MNEMONIC = "F_OFF";
   public static final int    LENGTH   = 2;
   public static final String DESCRIPTION = "Applied Frequency Offset relatively to Nominal frequency, in "
                                            + UNITS.getNameSq();
   
         public static final FD_FreqOffset desc = new FD_FreqOffset();

//--------------------------------------------------------------------------------------

private FD_FreqOffset()
{
   super(NAME,
         UNITS,
         InternalType.I_TYPE_INT,
         LENGTH,
         MNEMONIC, 
         DESCRIPTION
      );
   checkInit();
}
//--------------------------------------------------------------------------------------
} // class FD_FreqOffset
