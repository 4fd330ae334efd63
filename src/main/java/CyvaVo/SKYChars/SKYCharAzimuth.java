/*
 * Reads the azimuth in degrees of the source at srcIdx, which must be a valid index into the
 * subcase's sources.
 */
package CyvaVo.SKYChars;

import General.Quantities.U_deg;
import General.SkySubcaseIx;

public class SKYCharAzimuth extends SKYChar<U_deg>
{
	public static final String NAME = "Azimuth";
	
	public SKYCharAzimuth() {
		super(NAME, U_deg.get());
	}
	
	@Override
	public double getValue(SkySubcaseIx s, int srcIdx) {
		return s.getSources()[srcIdx].getAzimuth_deg();
	}
}
