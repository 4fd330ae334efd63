/*
 * Describes a one-byte unsigned code field for polarization and attaches a readable name to each
 * raw code.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Polarization extends ByteFieldDesc
{
public static final String NAME         = "Polarization";
public static final String MNEMONIC     = "POL";
public static final int    LENGTH       = 1;
public static final String DESCRIPTION  = "Polarization";

/**
 * CODES and NAMES are parallel arrays: index 0 pairs code 1 with "ordinary" and index 1 pairs code
 * 2 with "extraordinary", so both arrays must keep the same length and order.
 */
private static final long  [] CODES     = {1,               2              };
private static final String[] NAMES     = {"ordinary", "extraordinary"};
//--------------------------------------------------------------------------------------

public static final FD_Polarization desc = new FD_Polarization();
//======================================================================================

private FD_Polarization()
   {
   super(NAME,
         U_code.get(),
         InternalType.I_TYPE_UINT,
         LENGTH, 
         MNEMONIC,
         DESCRIPTION
         );
         // The arrays are initialized before desc because they are declared above it; moving desc
         // higher would pass null here.
         setCodesNames(CODES,  NAMES );
         checkInit();
   }
} //class FD_Polarization
