package IxreDor.Data;

import General.R2;

/** Calculates the polarization O and X from incoming R2 vectors. 
    Sums the antenna one sample with the rotated antenna two sample.
 */
public class CalcPol {
	private static final double ROTATE_ANGLE = Math.PI / 2;

	/**
	 * Calculates the O and X polarisation
	 * @param ant1AmpPhase	= double [][] { { amp1, phase(deg)1}, { amp2, phase(deg)2}, ...}
	 * @param ant2AmpPhase	= double [][] { { amp1, phase(deg)1}, { amp2, phase(deg)2}, ...}
	 * @param oResult	= double [][] { { amp1, phase(deg)1}, { amp2, phase(deg)2}, ...}
	 * @param xResult	= double [][] { { amp1, phase(deg)1}, { amp2, phase(deg)2}, ...}
	 */
	public static void calc(double[][] ant1AmpPhase, double[][] ant2AmpPhase, double[][] oResult,
			double[][] xResult) {
		int size = ant1AmpPhase.length;
		for (int i = 0; i < size; i++)
			calc(ant1AmpPhase, ant2AmpPhase, oResult, xResult, i);
	}

	public static void calc(double[][] ant1AmpPhase, double[][] ant2AmpPhase, double[][] oResult,
			double[][] xResult, int offset) {
		// Inputs store the phase in degrees; convert to Cartesian form before combining.
		double phi_rad = Math.toRadians(ant1AmpPhase[offset][1]);
		R2 ant1Sample = new R2(ant1AmpPhase[offset][0] * Math.cos(phi_rad), ant1AmpPhase[offset][0]
				* Math.sin(phi_rad));
		phi_rad = Math.toRadians(ant2AmpPhase[offset][1]);
		R2 ant2Sample = new R2(ant2AmpPhase[offset][0] * Math.cos(phi_rad), ant2AmpPhase[offset][0]
				* Math.sin(phi_rad));
		calc(ant1Sample, ant2Sample, oResult[offset], xResult[offset]);
	}

	public static void calc(R2 ant1Sample, R2 ant2Sample, double[] oResultAmpPhase,
			double[] xResultAmpPhase) {
		// O adds antenna two turned by +90 degrees, X adds it turned by 180 degrees, both to
		// antenna one.
		R2 result = R2.add(ant1Sample, ant2Sample.rotate(ROTATE_ANGLE));
		oResultAmpPhase[0] = result.length();
		oResultAmpPhase[1] = Math.toDegrees(result.phaseAngle());
		result = R2.add(ant1Sample, ant2Sample.rotate(-Math.PI));
		xResultAmpPhase[0] = result.length();
		xResultAmpPhase[1] = Math.toDegrees(result.phaseAngle());
	}

	public static boolean calcPolTag(double ant1Re, double ant1Im, double ant2Re, double ant2Im) {
		return calcPolTag(new R2(ant1Re, ant1Im), new R2(ant2Re, ant2Im));
	}

	/**
	 * Tells polarisation from complex values.
	 * @param ant1Sample	complex value of an antenna one sample
	 * @param ant2Sample	complex value of an antenna two sample
	 * @return true, if O-polarization or both have the same power.  false, if sample is X-polarisized.
	 */
	public static boolean calcPolTag(R2 ant1Sample, R2 ant2Sample) {
		double[] oResultAmpPhase = new double[2];
		double[] xResultAmpPhase = new double[2];
		calc(ant1Sample, ant2Sample, oResultAmpPhase, xResultAmpPhase);
		// Equal O and X power counts as O.
		if (oResultAmpPhase[0] >= xResultAmpPhase[0])
			return true;
		else
			return false;
	}

}
