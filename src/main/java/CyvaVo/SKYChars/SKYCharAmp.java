/*
 * Reads the amplitude in dB of the source at srcIdx; the index must lie within the subcase's
 * source array.
 */
package CyvaVo.SKYChars;

import General.Quantities.U_dB;
import General.SkySubcaseIx;

public class SKYCharAmp extends SKYChar<U_dB>
{
	public static final String NAME = "Amp";
	
	public SKYCharAmp() {
		super(NAME, U_dB.get());
	}
	
	@Override
	public double getValue(SkySubcaseIx s, int srcIdx) {
		return s.getSources()[srcIdx].getAmp_dB();
	}
}
