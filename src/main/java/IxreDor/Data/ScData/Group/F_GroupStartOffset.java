/*
 * A long field for start offsets, built on whichever descriptor the caller or subclass supplies.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.Data.LongField;

public class F_GroupStartOffset extends LongField
{
public F_GroupStartOffset(final ByteFieldDesc fieldDesc)
   {
   super(fieldDesc);
   }
} // class F_GroupStartOffset
