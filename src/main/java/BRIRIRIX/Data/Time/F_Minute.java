/*
 * Integer field tied to the shared FD_Minute descriptor and its 0..59 range.
 */
package BRIRIRIX.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Minute extends IntegerField {
//---------------------------------------------
public F_Minute() {
	super(FD_Minute.desc);
}
//---------------------------------------------
};//--end of class definition
