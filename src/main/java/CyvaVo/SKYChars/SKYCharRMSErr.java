/*
 * Reads the fit error in degrees of the source at srcIdx, which must index the subcase's sources.
 */
package CyvaVo.SKYChars;

import General.Quantities.U_deg;
import General.SkySubcaseIx;

public class SKYCharRMSErr extends SKYChar<U_deg>
{
	public static final String NAME = "RMS Err";
	
	public SKYCharRMSErr() {
		super(NAME, U_deg.get());
	}

	@Override
	public double getValue(SkySubcaseIx s, int srcIdx) {
		return s.getSources()[srcIdx].getFitErr_deg();
	}
}
