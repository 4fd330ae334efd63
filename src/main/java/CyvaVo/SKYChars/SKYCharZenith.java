/*
 * Reads the zenith angle in degrees of the source at srcIdx; an index outside the subcase's source
 * array throws ArrayIndexOutOfBoundsException.
 */
package CyvaVo.SKYChars;

import General.Quantities.U_deg;
import General.SKYSource;
import General.SkySubcaseIx;

public class SKYCharZenith extends SKYChar<U_deg>
{
	public static final String NAME = "Zenith";
	
	public SKYCharZenith() {
		super(NAME, U_deg.get());
	}
	
	@Override
	public double getValue(SkySubcaseIx s, int srcIdx) {
		SKYSource sc = s.getSources()[srcIdx]; 
		return sc.getZenith_deg();
	}
}
