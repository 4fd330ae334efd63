/*
 * An integer field bound to FD_Polarization, whose codes 1 and 2 have names attached.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_Polarization extends IntegerField 
{
public F_Polarization() { super(FD_Polarization.desc); }
} // class F_Polarization
