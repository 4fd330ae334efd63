/*
 * Integer field tied to the shared FD_Hour descriptor and its 0..23 range.
 */
package BRIRIRIX.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Hour extends IntegerField {
//---------------------------------------------
public F_Hour() {
	super(FD_Hour.desc);
}
//---------------------------------------------
};//--end of class definition
