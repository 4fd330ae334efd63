/*
 * Models how plasma frequency falls off with height from a peak, using a Chapman-style profile
 * whose shape parameters change with place, season and magnetic local time. init must run first.
 * It stores the time and passes the geographic position through Geopack to get magnetic latitude
 * and magnetic local time. From those it sets alpha, from the month and geographic latitude the
 * transition height, and from that height beta. getModelFrequency_MHz then turns the inherited
 * critical frequency into a peak density, scales it by the shape function S and its integral y at
 * the given height, and converts the result back to frequency.
 */
package General;

import java.util.Calendar;

public class TopsideProfileVaryChap extends TopsideProfileAlphaChapman
{
	static final String NAME = "VaryChap2017";
	static final String VERSION = "1.0";
	
	/**
	 * Offset and slope of the straight line computeBeta uses to map the transition height in km to
	 * beta.
	 */
	static final double Beta0 = -31.34;
	static final double Beta1 = 0.234;
	/**
	 * Number of trapezoid intervals that y uses between the peak and the requested height; each
	 * extra step costs one more S evaluation.
	 */
	static final int NUMBER_OF_INTEGRATION_STEPS = 1400;
	
	private TimeScale referenceTime = new TimeScale();
	/**
	 * 9999 marks the value as not yet set; getModelFrequency_MHz asserts that mlt has moved off
	 * it, so with assertions on, a call before init fails.
	 */
	private double mlt = 9999;
	private double mlat = 9999;
	private double[] geo = new double[3];
	private double[] mag = new double[3];
	private double[] sm  = new double[3];
	private double alpha;
	private double beta;
	private double transitionHeight;
	
	Geopack geopack = new Geopack();
	
	public void init(TimeScale time, double latitude_deg, double longitude_deg) 
	{ 
		referenceTime.setTimeInMillis(time.getTimeInMillis());
		geopack.recalc(referenceTime);
		
		geo[0] = latitude_deg;
		geo[1] = longitude_deg;
		geo[2] = 0;
		// The position is made Cartesian so Geopack can rotate it into the magnetic and SM frames;
		// mag is turned back into map order, which is why mag[0] is read as magnetic latitude.
		Geopack.geomapToSpher(geo);
		Geopack.spherToCart(geo);
		
		geopack.GeoToMag(geo, mag);
		Geopack.cartToSpher(mag);
		Geopack.spherToGeomap(mag);
		
		geopack.GeoToSm(geo, sm);
		mlt = Geopack.getMLT(sm[0], sm[1]);
		mlat = mag[0];
		
		// Order matters: computeBeta reads the transition height, so it has to follow
		// computeTransitionHeight.
		computeAlpha();
		computeTransitionHeight(latitude_deg);
		computeBeta();
	}
	
	private void computeAlpha()
	{
		double[] alpha0 = {2.0, 2.0, 1.9, 1.2, 2.05, 1.85, 2.1, 2.15, 2.25};
		double[] alpha1 = {0.45, 0.45, 0.45, 0.65, 1.3, 0.4, 0.5, 0.3, 0.3};
		double[] alpha2 = {0.84, 0.9, 0.76, 0.45, 0.74, 0.27, 0.01, 0.01, 0.39};
		
		double absLatitude = Math.abs(mlat);
		// Each table entry covers a 10-degree band of absolute magnetic latitude; 80 degrees and
		// above, for example 85, all fall into the last entry, index 8.
		int index = (int)(absLatitude / 10.0);
		index = Math.min(index, 8);

		// Example: at magnetic latitude 25 the index is 2, giving 1.9 + 0.45*cos(0.76*pi*(mlt-12)/12).
		setAlpha(alpha0[index] + alpha1[index]*Math.cos(alpha2[index]*Math.PI*(mlt-12.0)/12.0));
	}
	
	private void computeTransitionHeight(double latitude)
	{
		double ht0 = 0, ht1 = 0, ht2 = 0, ht3 = 0;
	  
			// Coefficients depend on the three-month season and on hemisphere, picked by the sign
			// of geographic latitude, so latitude 0 takes the southern values; the northern and
			// southern sets swap between opposite seasons.
			switch (referenceTime.get(Calendar.MONTH))
			{
				case Calendar.DECEMBER: case Calendar.JANUARY: case Calendar.FEBRUARY:
					ht0 = latitude > 0 ? 58 : 80;
					ht1 = latitude > 0 ? 40 : 10;
					ht2 = 0.011;
					ht3 = latitude > 0 ? 630 : 660;
					break;
				case Calendar.MARCH: case Calendar.APRIL: case Calendar.MAY:
					ht0 = latitude > 0 ? 46.5 : 79;
					ht1 = latitude > 0 ? 10 : 30;
					ht2 = latitude > 0 ? 0.009 : 0.011;
					ht3 = latitude > 0 ? 700 : 610;
					break;
				case Calendar.JUNE: case Calendar.JULY: case Calendar.AUGUST:
					ht0 = latitude > 0 ? 80 : 58;
					ht1 = latitude > 0 ? 10 : 40;
					ht2 = 0.011;
					ht3 = latitude > 0 ? 660 : 630;
					break;
				case Calendar.SEPTEMBER: case Calendar.OCTOBER: case Calendar.NOVEMBER:
					ht0 = latitude > 0 ? 79 : 46.5;
					ht1 = latitude > 0 ? 30 : 10;
					ht2 = latitude > 0 ? 0.011 : 0.009;
					ht3 = latitude > 0 ? 610 : 700;
			}		
		
		// Example: on the equator in December the southern set applies, giving 80 + 10*cos(0) +
		// 660*cosh(0) = 750 km.
		setTransitionHeight(ht0 + ht1*Math.cos((ExtMath.TWO_PI/90.0)*latitude) + ht3*Math.cosh(ht2*latitude));
	}
	
	private void computeBeta()
	{
	  // Continuing the 750 km example: beta = -31.34 + 0.234*750 = 144.16.
	  setBeta(Beta0 + Beta1*getTransitionHeight());
	}
	
	/**
	 * Normalisation term built from the current transition height, peak height, alpha and beta; it
	 * and c1 are recomputed on every S call.
	 */
	private double c2()	{ 
		return (transitionHeight/peakHeight_km/
        (Math.pow((1+Math.pow((transitionHeight/peakHeight_km),2)),alpha)
        *Math.pow(Math.cosh((transitionHeight/peakHeight_km-1)/(beta/peakHeight_km)),-2)))+
        Math.pow(2,(-alpha)); 
	}  
	
	/**
	 * Chosen so that S equals 1 at the peak height: there the cosh term is 1, so 1/c1 = 1 -
	 * 1/(c2*2^alpha), and the second term of S adds back exactly 1/(c2*2^alpha).
	 */
	private double c1()
	{
		return 1/(1-(1/(c2()*Math.pow(2,alpha))));
	}
	
	/**
	 * Adds a sech-squared term centred on the peak to a power-law term; the inverse of their sum
	 * is the shape factor used by dy and by the density.
	 */
	private double S(double h)
	{
		return 1/(1/c1()*Math.pow(Math.cosh((h/peakHeight_km-1)/(beta/peakHeight_km)),-2)+
        (h/peakHeight_km/(c2()*Math.pow((1+Math.pow((h/peakHeight_km),2)),alpha))));
	}
	
	private double dy(double h)
	{
		return 1/(S(h)*peakHeight_km);
	}
	
	/**
	 * Trapezoid rule: the two end values are half-weighted and the 1399 interior points fully
	 * weighted. At the peak height dh is 0, so y is 0; below the peak dh and y turn negative.
	 */
	private double y(double h)
	{
		double x = 0, y = 0;
		double dh = (h-peakHeight_km)/NUMBER_OF_INTEGRATION_STEPS;
		y += 0.5 * (dy(peakHeight_km) + dy(h)) * dh;
		for(int i=1; i<NUMBER_OF_INTEGRATION_STEPS; i++)
		{
			x = peakHeight_km+i*dh;
			y += dy(x) * dh;
		}
		return y;
	}
	
	public double getModelFrequency_MHz(double height_km)
	{
		assert mlt != 9999;
		assert height_km != 9999;
		assert peakScaleHeight_km != 9999;
		assert criticalFrequency_MHz != 999.9;
		
		double peakDensity_m3 = PlasmaMath.freq2density_m3(criticalFrequency_MHz);
		
		// At the peak, S is 1 and y is 0, so the exponent is 0.5*(1-0-1) = 0 and the density
		// equals the peak density.
		double profileDensity_m3 =   peakDensity_m3 * (1/Math.sqrt(S(height_km)))
		                * Math.exp(0.5*(1-y(height_km)-Math.exp(y(height_km))));
		
		return PlasmaMath.density2freq_m3(profileDensity_m3);
	}
	
	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	public double getTransitionHeight() {
		return transitionHeight;
	}

	public void setTransitionHeight(double ht) {
		this.transitionHeight = ht;
	}

	public double getBeta() {
		return beta;
	}

	public void setBeta(double beta) {
		this.beta = beta;
	}

}
