/*
 * Minimum of the SKYCharRMSErr characteristic, returned in degrees; create gives a new aggregator
 * of the same kind.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_deg;

public class SKYMinCharRMSErr extends SKYMinChar<U_deg> {

	public SKYMinCharRMSErr() {
		super(new SKYCharRMSErr());
	}

	public SKYAggregativeChar<U_deg> create() {
		return new SKYMinCharRMSErr();
	}

	public Qy<U_deg> getQty() {
		return U_deg.get().qy(value);
	}
}
