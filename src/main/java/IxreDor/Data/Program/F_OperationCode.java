/*
 * Integer field whose descriptor is fetched from AppSpecificForge.getOperationCodeDesc() on each
 * construction.
 */
package IxreDor.Data.Program;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.IntegerField;

public class F_OperationCode extends IntegerField
{
	public F_OperationCode ()
	{ super(AppSpecificForge.getOperationCodeDesc()); }
}
