/*
 * A long field bound to the shared FD_GroupFrequency descriptor for the group header.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.LongField;

public class F_GroupFrequency extends LongField 
{
public F_GroupFrequency() { super(FD_GroupFrequency.desc); }
} // class F_GroupFrequency
