/*
 * Maximum of the SKYCharFreq characteristic; create returns a fresh instance and getQty wraps the
 * aggregated value in kHz.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_kHz;

public class SKYMaxCharFreq extends SKYMaxChar<U_kHz> {
	public SKYMaxCharFreq() {
		super(new SKYCharFreq());
	}

	@Override
	public SKYAggregativeChar<U_kHz> create() {
		return new SKYMaxCharFreq();
	}

	@Override
	public Qy<U_kHz> getQty() {
		return U_kHz.get().qy(value);
	}
}
