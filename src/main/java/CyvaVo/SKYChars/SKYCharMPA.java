/*
 * Reports the subcase-wide MPA in dB and ignores srcIdx, so all sources of one subcase share it.
 */
package CyvaVo.SKYChars;

import General.Quantities.U_dB;
import General.SkySubcaseIx;

public class SKYCharMPA extends SKYChar<U_dB>
{
	public static final String NAME = "MPA";
	
	public SKYCharMPA() {
		super(NAME, U_dB.get());
	}
	
	@Override
	public double getValue(SkySubcaseIx s, int srcIdx) {
		return s.getMPA_dB();
	}
}
