/*
 * Describes the gain selection field, an unsigned code limited to 0..7. Unlike the other
 * descriptors here, it extends FieldDesc rather than ByteFieldDesc and uses that class's
 * constructor form.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.FieldDesc;
import IxreDor.constants.InternalType;

public final class FD_GainSelection extends FieldDesc
{
public static final int MIN_GAIN_CODE  =  0;
public static final int MAX_GAIN_CODE  =  7;
public static final String NAME = "Gain Selection";
public static final String MNEMONIC = "GAIN";
public static final int LENGTH = 6;
public static final String DESCRIPTION = "Gain Selection";

//--------------------------------------------------------------------------------------

public static final FD_GainSelection desc = new FD_GainSelection();
//======================================================================================

private FD_GainSelection()
   {
   super(NAME,
         U_number.get(),
         InternalType.I_TYPE_UINT,
         0,
         LENGTH, 
         MNEMONIC,
         false
         );
         // The bounds come from MIN_GAIN_CODE and MAX_GAIN_CODE, so changing those constants
         // changes the accepted codes; with the current values, 8 is out of range.
         setMinMaxVal(MIN_GAIN_CODE, MAX_GAIN_CODE);
         checkInit();
   }
} //class FD_GainSelection
