/*
 * Describes an eight-byte floating-point field that holds the data scale factor, stored internally
 * as a double.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.ExternalType;
import IxreDor.constants.InternalType;

public final class FD_ScaleFactor extends ByteFieldDesc
{
public static final String NAME = "Data Scale Factor";
public static final String MNEMONIC = "SCALE_FACTOR";
/**
 * Eight bytes matches the size of a Java double.
 */
public static final int    LENGTH       = 8;
public static final String DESCRIPTION = "Data Scale Factor";

//--------------------------------------------------------------------------------------

public static final FD_ScaleFactor desc = new FD_ScaleFactor();
//======================================================================================

private FD_ScaleFactor()
   {
   super(NAME,
         U_number.get(),
         InternalType.I_TYPE_DOUBLE,
         LENGTH, 
         MNEMONIC,
         DESCRIPTION
         );
   // This is the only descriptor in this group that also sets an external type, here double to
   // match the internal type; it is done before checkInit sees the descriptor.
   setExtType(ExternalType.E_TYPE_DOUBLE);
   checkInit();
   }
} //class FD_ScaleFactor
