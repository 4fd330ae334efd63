/*
 * An abstract long field for group numbers; each subclass passes its own descriptor, such as
 * FD_LookNumber.desc.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.Data.LongField;

public abstract class F_GroupNumber extends LongField 
{
protected F_GroupNumber(final ByteFieldDesc desc)
   {
   super(desc);
   }
} // class F_GroupNumber
