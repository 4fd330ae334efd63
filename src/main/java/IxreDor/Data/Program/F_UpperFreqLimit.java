/*
 * Integer field whose constructor passes the static descriptor FD_UpperFreqLimit.desc upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_UpperFreqLimit extends IntegerField
{
	public F_UpperFreqLimit ()
	{
		super( FD_UpperFreqLimit.desc );
	}
}
