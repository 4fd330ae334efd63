/*
 * An integer field bound to the shared FD_FirstAntForPolCalc descriptor, which sets the limits
 * 1..255.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_FirstAntForPolCalc extends IntegerField
{
public F_FirstAntForPolCalc() { super(FD_FirstAntForPolCalc.desc); }
//---------------------------------------------------------------------
} // class F_FirstAntForPolCalc
