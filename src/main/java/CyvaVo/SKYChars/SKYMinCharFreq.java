/*
 * Minimum of the SKYCharFreq characteristic, returned in kHz; create returns a new aggregator of
 * the same kind.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_kHz;

public class SKYMinCharFreq extends SKYMinChar<U_kHz> {

	public SKYMinCharFreq() {
		super(new SKYCharFreq());
	}

	public SKYAggregativeChar<U_kHz> create() {
		return new SKYMinCharFreq();
	}

	public Qy<U_kHz> getQty() {
		return U_kHz.get().qy(value);
	}
}
