/*
 * Reports the subcase range in km and ignores srcIdx, so all sources of one subcase share it.
 */
package CyvaVo.SKYChars;

import General.Quantities.U_km;
import General.SkySubcaseIx;

public class SKYCharRange extends SKYChar<U_km>
{
	public static final String NAME = "Range";
	
	public SKYCharRange() {
		super(NAME, U_km.get());
	}
	
	@Override
	public double getValue(SkySubcaseIx s, int srcIdx) {
		return s.getRange_km();
	}
}
