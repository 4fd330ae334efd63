/*
 * Integer field tied to the shared FD_Day descriptor and its 1..31 range.
 */
package BRIRIRIX.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Day extends IntegerField {
//---------------------------------------------
public F_Day() {
	super(FD_Day.desc);
}
//---------------------------------------------
};//--end of class definition
