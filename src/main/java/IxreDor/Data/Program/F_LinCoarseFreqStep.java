/*
 * Integer field whose constructor passes the static descriptor FD_LinCoarseFreqStep.desc upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_LinCoarseFreqStep extends IntegerField
{
	public F_LinCoarseFreqStep ()
	{
		super(FD_LinCoarseFreqStep.desc);
	}
}
