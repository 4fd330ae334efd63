/*
 * Integer field tied to the shared FD_Year descriptor and its 0..9999 range.
 */
package BRIRIRIX.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Year extends IntegerField {
//---------------------------------------------
public F_Year() {
	super(FD_Year.desc);
}
//---------------------------------------------
};//--end of class definition
