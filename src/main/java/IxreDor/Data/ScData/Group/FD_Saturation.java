/*
 * Describes a two-byte unsigned number field for saturation, the largest absolute magnitude value.
 * UNDEFINED_SATURATION names the value 0.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Saturation extends ByteFieldDesc
{
public static final String NAME = "Saturation";
public static final String MNEMONIC = "SAT";
public static final int LENGTH = 2;
public static final String DESCRIPTION = "Saturaion, maximum absolute value of magnitude";
public static final int UNDEFINED_SATURATION = 0;

//--------------------------------------------------------------------------------------

public static final FD_Saturation desc = new FD_Saturation();
//======================================================================================

private FD_Saturation()
   {
   // Unlike the other descriptors here, this call passes no description argument, so it uses the
   // five-argument superclass constructor.
   super(NAME,
         U_number.get(),
         InternalType.I_TYPE_UINT,
         LENGTH, 
         MNEMONIC
         );
   // Runs once the superclass constructor has returned, completing the shared instance.
   checkInit();
   }
} //class FD_Saturation
