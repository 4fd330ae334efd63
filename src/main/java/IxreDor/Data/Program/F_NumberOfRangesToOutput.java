/*
 * Integer field whose constructor passes the static descriptor FD_NumberOfRangesToOutput.desc
 * upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_NumberOfRangesToOutput extends IntegerField
{
	public F_NumberOfRangesToOutput ()
	{
		super(FD_NumberOfRangesToOutput.desc);
	}
}
