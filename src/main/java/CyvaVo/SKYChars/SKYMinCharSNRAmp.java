/*
 * Minimum of the SKYCharSNRAmp characteristic as a decibel quantity; create returns a new instance
 * of this aggregator.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_dB;

public class SKYMinCharSNRAmp extends SKYMinChar<U_dB> {

	public SKYMinCharSNRAmp() {
		super(new SKYCharSNRAmp());
	}

	public SKYAggregativeChar<U_dB> create() {
		return new SKYMinCharSNRAmp();
	}

	public Qy<U_dB> getQty() {
		return U_dB.get().qy(value);
	}
}
