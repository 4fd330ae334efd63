/*
 * Averages the subcase MPA; each calcNext call adds it again, so each subcase is weighted by its
 * number of calls.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_dB;

public class SKYAvgCharMPA extends SKYAvgChar<U_dB>
{
	public SKYAvgCharMPA() {
		super(new SKYCharMPA());
	}

	@Override
	public SKYAggregativeChar<U_dB> create() {
		return new SKYAvgCharMPA();
	}
	
	@Override
	public Qy<U_dB> getQty() {
		return U_dB.get().qy(value);
	}
}
