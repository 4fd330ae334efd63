/*
 * Integer field whose format and limits come from FD_RFILVersion.
 */
package IxreDor.Data.Program.RestFreq;

import IxreDor.Data.IntegerField;

public class F_RFILVersion extends IntegerField{

	public F_RFILVersion() {
		super(FD_RFILVersion.desc);
	}

}
