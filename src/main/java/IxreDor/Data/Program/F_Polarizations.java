/*
 * Integer field whose descriptor is supplied by the caller, not fixed statically.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_Polarizations extends IntegerField
{
	public F_Polarizations (FD_Polarizations desc)
	{
		super(desc);
	}
}
