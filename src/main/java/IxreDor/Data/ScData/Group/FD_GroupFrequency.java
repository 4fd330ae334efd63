/*
 * Describes the unsigned frequency field in a group header. Both its units and its byte length
 * come from Const when the class loads instead of being fixed here.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_GroupFrequency extends ByteFieldDesc
{
   public static final Units UNITS     = Const.getDebugFrequencyUnits();
   
   public static final String NAME = "Frequency in Group Header";
   public static final String MNEMONIC = "GROUP_FREQ";
   /**
    * Not a compile-time constant, so its value is set at class initialization from Const and is
    * not inlined into classes that read it.
    */
   public static final int    LENGTH   = Const.getDebugFrequencyNOfBytes();
   /**
    * Must follow UNITS, which it reads while the class initializes.
    */
   public static final String DESCRIPTION = "Frequency, in " + UNITS.getNameSq() + " units";
   
         public static final FD_GroupFrequency desc = new FD_GroupFrequency();

//--------------------------------------------------------------------------------------

private FD_GroupFrequency()
{
   super(NAME,
         UNITS,
         InternalType.I_TYPE_UINT,
         LENGTH,
         MNEMONIC,
         DESCRIPTION
      );
   checkInit();
}
//--------------------------------------------------------------------------------------
} // class FD_GroupFrequency
