/*
 * Describes a one-byte unsigned flag for the restricted frequency, stored as code 0 or 1 with the
 * names "no" and "yes" attached.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_RestFreqFlag extends ByteFieldDesc
{
//--------------------------------------------------------------------------------------

public static final String NAME = "RestFreqFlag";
public static final String MNEMONIC = "RFF";
public static final int    LENGTH = 1;
public static final String DESCRIPTION = "Restricted Frequency Flag";

//--------------------------------------------------------------------------------------

private static final long  [] codes  = {0,    1    };
/**
 * Pairs with codes by index, so 0 reads as "no" and 1 as "yes"; the two arrays must keep matching
 * lengths.
 */
private static final String[] names  = {"no", "yes"};
//--------------------------------------------------------------------------------------

public static final FD_RestFreqFlag desc = new FD_RestFreqFlag();
//======================================================================================

private FD_RestFreqFlag()
{
   super(NAME,
         U_code.get(),
         InternalType.I_TYPE_UINT,
         LENGTH, 
         MNEMONIC,
         DESCRIPTION
              );
   // codes and names are filled before desc is built only because they are declared above it;
   // declaring desc first would hand null arrays to this call.
   setCodesNames(codes, names);
   // Called after the code table is installed, so it sees the finished descriptor.
   checkInit();
}
} //class FD_RestFreqFlag
