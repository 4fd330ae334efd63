/*
 * Maximum of the SKYCharRMSErr characteristic, returned in degrees; create gives a new aggregator
 * of the same kind.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_deg;

public class SKYMaxCharRMSErr extends SKYMaxChar<U_deg> {

	public SKYMaxCharRMSErr() {
		super(new SKYCharRMSErr());
	}

	public SKYAggregativeChar<U_deg> create() {
		return new SKYMaxCharRMSErr();
	}

	public Qy<U_deg> getQty() {
		return U_deg.get().qy(value);
	}
}
