/*
 * Gives the arithmetic mean, in dB, of how far each source's amplitude lies above the subcase MPA,
 * using the shared averaging steps.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_dB;

public class SKYAvgCharSNRAmp extends SKYAvgChar<U_dB>
{
	public SKYAvgCharSNRAmp() {
		super(new SKYCharSNRAmp());
	}

	@Override
	public SKYAggregativeChar<U_dB> create() {
		return new SKYAvgCharSNRAmp();
	}
	
	@Override
	public Qy<U_dB> getQty() {
		return U_dB.get().qy(value);
	}
}
