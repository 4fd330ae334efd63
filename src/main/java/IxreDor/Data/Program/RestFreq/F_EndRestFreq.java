/*
 * Integer field whose format and limits come from FD_EndRestFreq.
 */
package IxreDor.Data.Program.RestFreq;

import IxreDor.Data.IntegerField;

public class F_EndRestFreq extends IntegerField{

	public F_EndRestFreq() {
		super(FD_EndRestFreq.desc);
	}

}
