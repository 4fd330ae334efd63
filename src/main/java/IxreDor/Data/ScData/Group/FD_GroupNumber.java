/*
 * Base for four-byte unsigned descriptors that count plain numbers. FD_FreqGroupNumber and
 * FD_LookNumber pass up only their name, mnemonic and description.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public abstract class FD_GroupNumber extends ByteFieldDesc
{
public static final int    LENGTH   = 4;

protected FD_GroupNumber(final String    name,
                         final String    mnemonic,
                         final String    desc
                         )
{
   super(name,
         U_number.get(),
         InternalType.I_TYPE_UINT,
         LENGTH, 
         mnemonic,
         desc
         );
   // Runs here in the base constructor, so subclasses that only call super need no call of their
   // own.
   checkInit();
}
//======================================================================================

}
