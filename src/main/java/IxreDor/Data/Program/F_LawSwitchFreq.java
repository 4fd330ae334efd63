/*
 * Integer field whose constructor passes the static descriptor FD_LawSwitchFreq.desc upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_LawSwitchFreq extends IntegerField
{
	public F_LawSwitchFreq ()
	{
		super(FD_LawSwitchFreq.desc);
	}
}
