/*
 * Maximum of the SKYCharSNRAmp characteristic as a decibel quantity; create returns a new instance
 * of this aggregator.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_dB;

public class SKYMaxCharSNRAmp extends SKYMaxChar<U_dB> {

	public SKYMaxCharSNRAmp() {
		super(new SKYCharSNRAmp());
	}

	public SKYAggregativeChar<U_dB> create() {
		return new SKYMaxCharSNRAmp();
	}

	public Qy<U_dB> getQty() {
		return U_dB.get().qy(value);
	}
}
