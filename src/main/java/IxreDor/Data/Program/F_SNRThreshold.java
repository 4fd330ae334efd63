/*
 * Integer field whose constructor passes the static descriptor FD_SNRThreshold.desc upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_SNRThreshold extends IntegerField
{
	public F_SNRThreshold ()
	{
		super(FD_SNRThreshold.desc);
	}
}
