/*
 * Integer field whose constructor passes the static descriptor FD_LogCoarseFreqStep.desc upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_LogCoarseFreqStep extends IntegerField
{
	public F_LogCoarseFreqStep ()
	{
		super(FD_LogCoarseFreqStep.desc);
	}
}
