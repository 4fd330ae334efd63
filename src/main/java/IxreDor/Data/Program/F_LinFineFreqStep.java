/*
 * Integer field whose constructor passes the static descriptor FD_LinFineFreqStep.desc upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_LinFineFreqStep extends IntegerField
{
	public F_LinFineFreqStep ()
	{
		super(FD_LinFineFreqStep.desc);
	}
}
