/*
 * Converts latitude and longitude in degrees to the spherical angles that SphereMath uses, then
 * hands distance, angle and midpoint to it on a sphere of radius 6371, so distances are in
 * kilometres.
 */
package edu.zenvero.ssl.utils;

/**
 * Conversion from geographic coordinates (Lat,Lon) to spherical (&theta;,&phi;)
 * and back.
 *
 */
public class EarthSphere extends SphereMath
{
	private static final double EARTH_RADIUS_KM = 6371;
	
	public EarthSphere()
	{
		super(EARTH_RADIUS_KM);
	}
	
	public double distanceOnEarth_km(double lat1_deg, double lon1_deg, double lat2_deg, double lon2_deg)
	{
		check(lat1_deg);
		check(lat2_deg);
		// Adding 720 before the remainder keeps theta in [0,360) for longitudes down to -720,
		// because Java's % keeps the sign; for example -30 gives 690 % 360 = 330.
		double theta1_deg = (lon1_deg + 720) % 360;
		double phi1_deg   = 90 - lat1_deg;
		double theta2_deg = (lon2_deg + 720) % 360;
		double phi2_deg   = 90 - lat2_deg;
		return distance_pDeg(theta1_deg, phi1_deg, theta2_deg, phi2_deg);
	}
	
	public double angleOnEarth(double lat1_deg, double lon1_deg, double lat2_deg, double lon2_deg)
	{
		check(lat1_deg);
		check(lat2_deg);
		double theta1_deg = (lon1_deg + 720) % 360;
		double phi1_deg   = 90 - lat1_deg;
		double theta2_deg = (lon2_deg + 720) % 360;
		double phi2_deg   = 90 - lat2_deg;
		return angle_pDeg(theta1_deg, phi1_deg, theta2_deg, phi2_deg);
	}

	public double[] midpointOnEarth(double lat1_deg, double lon1_deg, double lat2_deg, double lon2_deg)
	{
		check(lat1_deg);
		check(lat2_deg);
		double theta1_deg = (lon1_deg + 720) % 360;
		double phi1_deg   = 90 - lat1_deg;
		double theta2_deg = (lon2_deg + 720) % 360;
		double phi2_deg   = 90 - lat2_deg;
		double[] midPointOnSphere = midpoint_pDeg(theta1_deg, phi1_deg, theta2_deg, phi2_deg);
		if (midPointOnSphere != null)
		{
			// Latitude is recovered as 90 - phi and longitude as theta, so a western midpoint
			// comes back in [0,360), e.g. 330 rather than -30.
			return new double[] {90 - midPointOnSphere[1], midPointOnSphere[0]};
		}
		else
		{
			System.out.println("antipodes points on Earth (lat,lon):  ("+lat1_deg+","+lon1_deg+") and ("+lat2_deg+","+lon2_deg+")");
			return null; 
		}
	}

	/**
	 * Enforced only when assertions are enabled.
	 */
	private static void check(double lat_deg) 
	{
		assert lat_deg >= -90 && lat_deg <= 90;
	}
}
