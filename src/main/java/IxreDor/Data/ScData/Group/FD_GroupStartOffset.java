/*
 * Base for four-byte unsigned start-offset descriptors measured in milliseconds.
 * FD_FreqGroupStartOffset and FD_LookStartOffset supply only their name, mnemonic and description.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_ms;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public abstract class FD_GroupStartOffset extends ByteFieldDesc
{
   public static final int LENGTH   = 4;
   
   public FD_GroupStartOffset(final String    name,
                              final String    mnemonic,
                              final String    desc
                              )
   {
   super(name,
         U_ms.get(),
         InternalType.I_TYPE_UINT,
         LENGTH, 
         mnemonic,
         desc
         );
   checkInit();
   }

}
