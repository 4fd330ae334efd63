/*
 * Integer field tied to the shared FD_Month descriptor and its 1..12 range.
 */
package BRIRIRIX.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Month extends IntegerField {
//---------------------------------------------
public F_Month() {
	super(FD_Month.desc);
}
//---------------------------------------------
};//--end of class definition
