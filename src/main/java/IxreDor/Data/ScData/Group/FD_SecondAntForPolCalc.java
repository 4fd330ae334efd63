/*
 * Describes a one-byte signed integer field that holds the second antenna used for the
 * polarization calculation. One shared instance, desc, is built privately and bound by
 * F_SecondAntForPolCalc.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_SecondAntForPolCalc extends ByteFieldDesc
{
   public static final Units UNITS      = Const.getFreqOffsetUnits();
   
   public static final String NAME = "Second antenna for polarizations calculation";
   public static final String MNEMONIC = "SECOND_ANT_POL_CALC";
   public static final int    LENGTH   = 1;
   public static final String DESCRIPTION = "Second antenna for polarizations calculation. " +
                                            "Counted from 1";
   
         public static final FD_SecondAntForPolCalc desc = new FD_SecondAntForPolCalc();

//--------------------------------------------------------------------------------------

private FD_SecondAntForPolCalc()
{
   super(NAME,
         UNITS,
         InternalType.I_TYPE_INT,
         LENGTH,
         MNEMONIC,
         DESCRIPTION
      );
   // Antennas are counted from 1, so the minimum is 1 and a value of 0 is rejected by the range.
   setMinMaxVal(1,
                   255
          );
   // Comes after setMinMaxVal, so the limits are already in place when it runs.
   checkInit();
}
//--------------------------------------------------------------------------------------
} // class FD_SecondAntForPolCalc
