/*
 * Integer field whose constructor passes the static descriptor FD_MaxNadir.desc upward.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_MaxNadir extends IntegerField
{
	public F_MaxNadir ()
	{
		super(FD_MaxNadir.desc);
	}
}
