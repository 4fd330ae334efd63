/*
 * An integer field bound to the shared FD_GainSelection descriptor, limited to codes 0..7.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_GainSelection extends IntegerField
{
public F_GainSelection() { super(FD_GainSelection.desc); }
} // class F_GainSelection
