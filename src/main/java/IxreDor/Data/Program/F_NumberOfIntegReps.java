/*
 * Integer field whose constructor passes the static descriptor FD_NumberOfIntegReps.desc upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_NumberOfIntegReps extends IntegerField
{
	public F_NumberOfIntegReps ()
	{
		super(FD_NumberOfIntegReps.desc);
	}
}
