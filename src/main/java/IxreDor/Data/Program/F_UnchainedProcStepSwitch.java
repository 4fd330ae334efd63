/*
 * Integer field whose constructor passes the static descriptor FD_UnchainedProcStepSwitch.desc
 * upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_UnchainedProcStepSwitch extends IntegerField
{
	public F_UnchainedProcStepSwitch ()
	{
		super(FD_UnchainedProcStepSwitch.desc);
	}
}
