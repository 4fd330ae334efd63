/*
 * Averages zenith as the length of a mean vector built from zenith as radius and azimuth as angle,
 * not as a plain mean.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_deg;
import General.SkySubcaseIx;

public class SKYAvgCharZenith extends SKYAvgChar<U_deg>
{
	private double avgThetaXProjInDeg;
	private double avgThetaYProjInDeg;
	
	private SKYCharAzimuth charAzimuth;
	
	public SKYAvgCharZenith() {
		super(new SKYCharZenith());
		charAzimuth = new SKYCharAzimuth();
	}
	
	@Override
	public SKYAggregativeChar<U_deg> create() {
		return new SKYAvgCharZenith();
	}

	@Override
	public void calcInit() {
		super.calcInit();
		this.avgThetaXProjInDeg = 0.;
		this.avgThetaYProjInDeg = 0.;
		count = 0;
	}

	@Override
	public void calcNext(SkySubcaseIx si, int srcIdx) {
		double th = this.characteristic.getValue(si, srcIdx);
		double fi = Math.toRadians(charAzimuth.getValue(si, srcIdx));
		avgThetaXProjInDeg += th*Math.cos(fi);
		avgThetaYProjInDeg += th*Math.sin(fi);
		count++;
	}
	
	@Override
	public void calcEnd() {
		super.calcEnd();
		if (count > 0) {
			avgThetaXProjInDeg /= count;
			avgThetaYProjInDeg /= count;
			// Opposite directions shrink the result: zenith 10 at azimuths 0° and 90° gives X and
			// Y of 5 each, so value is sqrt(50), about 7.07, not 10.
			value = Math.sqrt(avgThetaXProjInDeg*avgThetaXProjInDeg + avgThetaYProjInDeg*avgThetaYProjInDeg);
		}
	}
	
	@Override
	public Qy<U_deg> getQty() {
		return U_deg.get().qy(value);
	}
}
