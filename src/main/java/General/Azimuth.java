package General;

/**
 * Used to compute the clockwise azimuth angle from THIS point
 * to OTHER point on a sphere.
 * Azimuth is a horizontal angle that is measured clockwise from a meridian, where
 * the meridian is often a north-south line through the observer's position.
 */

public class Azimuth {
	private double cwAzimuth_deg;
	private double normCWazimuth_deg;
	private boolean calculated;

	/**Calculates Forward Azimuth angle from (lat1,long1) 
	 * to (lat2,long2).
	 * Exception is thrown if any of the Latitudes
	 * is out of acceptable range or the points cannot define a direction:
	 *
	 * <p>Valid Latitude range is from -90 through +90;</p>
	 * 
	 * <p>Start and end points should not be the same;</p>
	 * 
	 * <p>Start and end points should not be antipodes.</p>
	 * 
	 * <p>If a point lies on a pole its longitude is replaced
	 * by the longitude of the other point.</p>
	 * 
	 * <li>lat1,long1 - starting point coordinates
	 * in decimal degrees;</li>
	 * <li>lat2,long2 - ending point coordinates
	 * in decimal degrees;</li>
	 * */

	public void calc(double lat1,double long1,
			double lat2,double long2){
		
		if(Math.abs(lat1)>90. || Math.abs(lat2)>90.){
			throw new IllegalArgumentException(
			"Azimuth: latitude is greater than 90 deg");
		}
		// At a pole longitude has no meaning; copying the other point's longitude makes
		// sin(long2-long1) zero, so the sign branch gives a negative value.
		if(Math.abs(lat1)==90){
		    long1=long2;
		}
		if(Math.abs(lat2)==90){
		    long2=long1;
		}
		// Antipode test: latitudes mirror each other and longitudes differ by 180 modulo 360,
		// e.g. (10,20) and (-10,200), or the points are opposite poles. It also catches two
		// equator points 180 apart, where the great circle is undefined.
		if(lat1==-lat2 && (Math.abs((long1-long2)%360)==180 || Math.abs(lat1)==90)){
			throw new IllegalArgumentException(
			"Azimuth: two points are antipodes");
		}
		// Same point check allows longitudes that differ by whole turns, e.g. 20 and 380 or -340.
		// Without it sin(D) below would be zero and the formula would divide by zero.
		if(lat1==lat2 && (long1-long2)%360==0){
			throw new IllegalArgumentException(
			"Azimuth: Coordinates are the same");
		}
		
		long1=Math.toRadians(long1);
		long2=Math.toRadians(long2);
		lat1=Math.toRadians(lat1);
		lat2=Math.toRadians(lat2);
		calcIt1(lat1,long1,lat2,long2);
		calculated=true;
	}

	private void calcIt1(double lat1,double long1,
			double lat2,double long2){
	
		//calculation via spherical trigonometry using formula
		/* cos(Az)= (sin(fi2)-sin(fi1)*cos(D))/(cos(fi1)*sin(D)), where:
		 cos(D)= cos(f1)*cos(f2)*cos(x2-x1)+sin(f1)*sin(f2),
		 f1,x1,f2,x2 - lat1,long1,lat2,long2*/
		
		double cos_1x2=Math.cos(long2-long1)*
		Math.cos(lat1)*Math.cos(lat2)
		+Math.sin(lat1)*Math.sin(lat2);
		double angle_1x2=Math.acos(cos_1x2);
		
		cwAzimuth_deg=
			Math.acos((Math.sin(lat2)-Math.sin(lat1)*cos_1x2)/
		(Math.cos(lat1)*Math.sin(angle_1x2)));
		// acos returns 0..180 only; the sign of the longitude difference chooses east (positive)
		// or west (negative), so cwAzimuth_deg lies in -180..180.
		if(Math.sin(long2-long1)>0){
		    cwAzimuth_deg=Math.toDegrees(cwAzimuth_deg);
		}
		else {
		    cwAzimuth_deg=-Math.toDegrees(cwAzimuth_deg);
		}
		// The normalised value comes from ExtMath.rangeAngle_deg applied to the signed angle.
		normCWazimuth_deg=ExtMath.rangeAngle_deg(cwAzimuth_deg);
	}
	
	public double getCWazimuth_deg(){
		// Getters are valid only after a successful calc; a failed calc leaves the previous result
		// and flag unchanged.
		if(!calculated){
			throw new RuntimeException(
			"illegal use");
		}
		return cwAzimuth_deg;
	}

	public double getNormCWazimuth_deg(){
		if(!calculated){
			throw new RuntimeException(
			"illegal use");
		}
		return normCWazimuth_deg;
	}
}
