/*
 * Reports the subcase frequency in kHz and ignores srcIdx, so all sources of one subcase share it.
 */
package CyvaVo.SKYChars;

import General.Quantities.U_kHz;
import General.SkySubcaseIx;

public class SKYCharFreq extends SKYChar<U_kHz>
{
	public static final String NAME = "Freq";
	
	public SKYCharFreq() {
		super(NAME, U_kHz.get());
	}

	@Override
	public double getValue(SkySubcaseIx s, int srcIdx) {
		return s.getFreq_kHz();
	}
}
