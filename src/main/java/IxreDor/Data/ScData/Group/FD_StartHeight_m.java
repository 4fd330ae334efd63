/*
 * Describes a four-byte unsigned field that holds a start height in metres, with one shared
 * descriptor instance.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_m;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_StartHeight_m extends ByteFieldDesc
{
public static final String NAME = "Start Height in m";
public static final String MNEMONIC = "S_HGT";
public static final int    LENGTH       = 4;
public static final String DESCRIPTION = "Start Height, in [m] units";

//--------------------------------------------------------------------------------------

public static final FD_StartHeight_m desc = new FD_StartHeight_m();
//======================================================================================

private FD_StartHeight_m()
   {
   super(NAME,
         U_m.get(),
         InternalType.I_TYPE_UINT,
         LENGTH, 
         MNEMONIC,
         DESCRIPTION
         );
   checkInit();
   }
} //class FD_StartHeight_m
