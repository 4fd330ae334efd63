/*
 * Integer field tied to the shared FD_Second descriptor and its 0..59 range.
 */
package BRIRIRIX.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Second extends IntegerField {
//---------------------------------------------
public F_Second() {
	super(FD_Second.desc);
}
//---------------------------------------------
};//--end of class definition
