/*
 * Averages source azimuths as vectors, with the zenith as length and the azimuth as angle, and
 * reports the direction of the mean vector.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_deg;
import General.R2;
import General.SkySubcaseIx;

public class SKYAvgCharAzimuth extends SKYAvgChar<U_deg>
{
	private double avgThetaXProjInDeg = 0.;
	private double avgThetaYProjInDeg = 0.;
	
	private SKYCharZenith charZenith;
	
	public SKYAvgCharAzimuth() {
		super(new SKYCharAzimuth());
		charZenith = new SKYCharZenith();
	}

	@Override
	public SKYAggregativeChar<U_deg> create() {
		return new SKYAvgCharAzimuth();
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
		double th = charZenith.getValue(si, srcIdx);
		double fi = Math.toRadians(characteristic.getValue(si, srcIdx));
		// Summing components handles wrap-around: equal zeniths at 350° and 10° have opposite
		// sines, so the Y sum is 0.
		avgThetaXProjInDeg += th*Math.cos(fi);
		avgThetaYProjInDeg += th*Math.sin(fi);
		count++;
	}
	
	@Override
	public void calcEnd() {
		// The parent calcEnd runs first; its own sum stays 0 here because calcNext is overridden,
		// so the value it sets is overwritten below.
		super.calcEnd();
		if (count > 0) {
			double avgAzimuthInRad;
			avgThetaXProjInDeg /= count;
			avgThetaYProjInDeg /= count;
			avgAzimuthInRad = R2.phaseAngle(avgThetaXProjInDeg, avgThetaYProjInDeg);
			value = Math.toDegrees(avgAzimuthInRad);
		}
	}

	@Override
	public Qy<U_deg> getQty() {
		return U_deg.get().qy(value);
	}
}
