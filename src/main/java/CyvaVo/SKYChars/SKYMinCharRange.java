/*
 * Minimum of the SKYCharRange characteristic, returned in kilometres; create supplies a fresh
 * aggregator with its own state.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_km;

public class SKYMinCharRange extends SKYMinChar<U_km> {
	public SKYMinCharRange() {
		super(new SKYCharRange());
	}

	@Override
	public SKYAggregativeChar<U_km> create() {
		return new SKYMinCharRange();
	}

	@Override
	public Qy<U_km> getQty() {
		return U_km.get().qy(value);
	}
}
