/*
 * Integer field whose constructor passes the static descriptor FD_MultipleFreqOperation.desc
 * upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_MultipleFreqOperation extends IntegerField
{
	public F_MultipleFreqOperation ()
	{
		super(FD_MultipleFreqOperation.desc);
	}
}
