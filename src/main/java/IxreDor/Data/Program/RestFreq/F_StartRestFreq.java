/*
 * Integer field whose format and limits come from FD_StartRestFreq.
 */
package IxreDor.Data.Program.RestFreq;

import IxreDor.Data.IntegerField;

public class F_StartRestFreq extends IntegerField{

	public F_StartRestFreq() {
		super(FD_StartRestFreq.desc);
	}

}
