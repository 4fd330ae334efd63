/*
 * Integer field whose format and limits come from FD_NumberOfIntervals.
 */
package IxreDor.Data.Program.RestFreq;

import IxreDor.Data.IntegerField;

public class F_NumberOfIntervals extends IntegerField{

	public F_NumberOfIntervals() {
		super(FD_NumberOfIntervals.desc);
	}

}
