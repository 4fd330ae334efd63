/*
 * Gives the arithmetic mean of the per-source fit error in degrees, using the shared averaging
 * steps.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_deg;

public class SKYAvgCharRMSErr extends SKYAvgChar<U_deg>
{
	public SKYAvgCharRMSErr() {
		super(new SKYCharRMSErr());
	}

	@Override
	public SKYAggregativeChar<U_deg> create() {
		return new SKYAvgCharRMSErr();
	}
	
	@Override
	public Qy<U_deg> getQty() {
		return U_deg.get().qy(value);
	}
}
