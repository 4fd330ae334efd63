/*
 * Integer field whose constructor passes the static descriptor FD_NumberOfFineSteps.desc upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_NumberOfFineSteps extends IntegerField
{
	public F_NumberOfFineSteps ()
	{
		super(FD_NumberOfFineSteps.desc);
	}
}
