/*
 * Integer field whose constructor passes the static descriptor FD_RxGain.desc upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_RxGain extends IntegerField
{
	public F_RxGain ()
	{
		super(FD_RxGain.desc);
	}
}
