/*
 * Integer field whose descriptor is fetched from AppSpecificForge.getProgramVersionDesc() on each
 * construction.
 */
package IxreDor.Data.Program;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.IntegerField;

public class F_ProgramVersion extends IntegerField
{
	public F_ProgramVersion ()
	{
		super(AppSpecificForge.getProgramVersionDesc());
	}
}
