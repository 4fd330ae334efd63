/*
 * Describes a one-byte signed integer field that holds the first antenna used for the polarization
 * calculation. A private constructor builds the single shared instance desc, and every
 * F_FirstAntForPolCalc field reuses that one descriptor.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_FirstAntForPolCalc extends ByteFieldDesc
{
   public static final Units UNITS      = Const.getFreqOffsetUnits();
   
   public static final String NAME = "First antenna for polarizations calculation";
   public static final String MNEMONIC = "FIRST_ANT_POL_CALC";
   public static final int    LENGTH   = 1;
   public static final String DESCRIPTION = "First antenna for polarizations calculation. " +
                                            "Counted from 1";
   
         public static final FD_FirstAntForPolCalc desc = new FD_FirstAntForPolCalc();

//--------------------------------------------------------------------------------------

private FD_FirstAntForPolCalc()
{
   super(NAME,
         UNITS,
         InternalType.I_TYPE_INT,
         LENGTH,
         MNEMONIC,
         DESCRIPTION
      );
   // The lower bound of 1 follows from antennas being counted from 1, so a stored 0 falls outside
   // the allowed range.
   setMinMaxVal(1,
                   255
          );
   // Runs last, after the limits are set, so it sees the descriptor in its final state.
   checkInit();
}
//--------------------------------------------------------------------------------------
} // class FD_FirstAntForPolCalc
