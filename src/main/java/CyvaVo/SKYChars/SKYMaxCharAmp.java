/*
 * Maximum of the SKYCharAmp characteristic over the aggregated nodes, returned as a quantity in
 * decibels.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_dB;

public class SKYMaxCharAmp extends SKYMaxChar<U_dB> {

	public SKYMaxCharAmp() {
		super(new SKYCharAmp());
	}

	public SKYAggregativeChar<U_dB> create() {
		return new SKYMaxCharAmp();
	}

	public Qy<U_dB> getQty() {
		return U_dB.get().qy(value);
	}
}
