/*
 * Gives source amplitude minus subcase MPA, both in dB; for example, 40 dB against an MPA of 25 dB
 * gives 15.
 */
package CyvaVo.SKYChars;

import General.Quantities.U_dB;
import General.SkySubcaseIx;

public class SKYCharSNRAmp extends SKYChar<U_dB>
{
	public static final String NAME = "SNR Amp";
	
	public SKYCharSNRAmp() {
		super(NAME, U_dB.get());
	}

	@Override
	public double getValue(SkySubcaseIx s, int srcIdx) {
		return s.getSources()[srcIdx].getAmp_dB() - s.getMPA_dB();
	}
}
