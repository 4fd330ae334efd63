/*
 * An integer field bound to the shared FD_FreqOffset descriptor for two-byte signed offsets.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_FreqOffset extends IntegerField 
{
public F_FreqOffset() { super(FD_FreqOffset.desc); }
} // class F_FreqOffset
