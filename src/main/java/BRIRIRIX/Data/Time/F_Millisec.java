/*
 * Integer field tied to the shared FD_Millisec descriptor and its 0..999 range.
 */
package BRIRIRIX.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Millisec extends IntegerField {
//---------------------------------------------
public F_Millisec() {
	super(FD_Millisec.desc);
}
//---------------------------------------------
};//--end of class definition
