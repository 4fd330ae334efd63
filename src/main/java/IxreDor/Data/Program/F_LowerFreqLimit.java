/*
 * Integer field whose constructor passes the static descriptor FD_LowerFreqLimit.desc upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_LowerFreqLimit extends IntegerField
{
	public F_LowerFreqLimit ()
	{
		super(FD_LowerFreqLimit.desc);
	}
}
