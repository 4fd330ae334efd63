/*
 * An integer field bound to the shared FD_AutoGainSelection descriptor instance.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_AutoGainSelection extends IntegerField 
{
public F_AutoGainSelection() { super(FD_AutoGainSelection.desc); }
} // class F_AutoGainSelection
