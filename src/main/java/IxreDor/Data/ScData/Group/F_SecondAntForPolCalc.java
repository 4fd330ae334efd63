/*
 * An integer field bound to the shared FD_SecondAntForPolCalc descriptor, which sets the limits
 * 1..255.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_SecondAntForPolCalc extends IntegerField
{
public F_SecondAntForPolCalc() { super(FD_SecondAntForPolCalc.desc); }
//---------------------------------------------------------------------
} // class F_SecondAntForPolCalc
