/*
 * An integer field bound to the shared FD_Saturation descriptor for two-byte unsigned values.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_Saturation extends IntegerField
{
public F_Saturation() { super(FD_Saturation.desc); }
} // class F_Saturation
