package General;

/**
 * Class converts geographical coordinates to magnetic and
 * vice versa.
 *
 * Variables used in the class have the following meaning:
 *
 * latitude    - geographic latitude [degrees]
 * longitude   - geographic longitude [degrees]
 * magLatitude - geomagnetic latitude [degrees]
 * magLongitude- geomagnetic longitude [degrees]
 */
public class GroundCoord
{
private static final int TO_MAGNETIC = 0;
private static final int TO_GEOGRAPHICAL = 1;

private double latitude = 0.0;
private double longitude = 0.0;
/**
 * Only calc() fills these. The constructor runs it, so both pairs are set once an object exists.
 */
private double magLatitude;
private double magLongitude;

/**
 * Constructs new ground coordinates temporary structure.
 *
 * @param latitude geographic latitude [degrees]
 * @param longitude geographic longitude [degrees]
 */
public GroundCoord(double latitude, double longitude)
	{
	setGeoCoord(latitude, longitude);
	}

/**
 * Sets new set of geocentric coordinates and recalculates geomagnetic
 * ones.
 *
 * @param latitude geographical latitude [degrees]
 * @param longitude geographical longitude [degrees]
 */
public void setGeoCoord(double latitude, double longitude)
	{
	this.latitude = latitude;
	this.longitude = longitude;
	// Each setter recomputes the other pair, so the two pairs always describe the same point.
	calc(TO_MAGNETIC);
	}

/**
 * Sets magnetic coordinates and recalculares geographical ones.
 *
 * @param magLatitude geomagnetic latitude [degrees]
 * @param magLongitude geomagnetic longitude [degrees]
 */
public void setMagCoord(double magLatitude, double magLongitude)
	{
	this.magLatitude = magLatitude;
	this.magLongitude = magLongitude;
	calc(TO_GEOGRAPHICAL);
	}

/**
 * @return returns geographic latitude [degrees]
 */
public double getLatitude()
	{
	return latitude;
	}

/**
 * @return returns geographic longitude [degrees]
 */
public double getLongitude()
	{
	return longitude;
	}

/**
 * @return returns geomagnetic latitude [degrees]
 */
public double getMagLatitude()
	{
	return magLatitude;
	}

/**
 * @return returns geomagnetic longitude [degrees]
 */
public double getMagLongitude()
	{
	return magLongitude;
	}

/**
 * Recalculates between geografic and geomagnetic functions
 */
private void calc(int convertDirection)
	{
	double twoPI = 2.*Math.PI;
	double cbg, sbg, slg, ylg, clg;
	double cbm, sbm, slm, clm;
	double ci, si;

// Convert decimal degree to radians
	cbg = Math.toRadians(11.4);

	// The same 11.4 degree angle and 69.8 degree offset are used in both directions, so the two
	// conversions invert each other.
	ci = Math.cos(cbg);
	si = Math.sin(cbg);

	if(convertDirection == TO_MAGNETIC){
		ylg = longitude + 69.8; // Longitude, reckoned from the Greenwich meridian
		cbg = Math.cos(Math.toRadians(latitude));
		sbg = Math.sin(Math.toRadians(latitude));
		clg = Math.cos(Math.toRadians(ylg));
		slg = Math.sin(Math.toRadians(ylg));

	//Geomagnetic latitude
		sbm = sbg*ci + cbg*clg*si;
		// Rounding can push the value just outside [-1, 1], where asin returns NaN.
		sbm = Math.max(Math.min(sbm,  1.0), -1.0);
		magLatitude = Math.asin(sbm);

	// Geomagnetic longitude
		cbm = Math.cos(magLatitude);
		slm = cbg*slg/cbm;
		clm = (-sbg*si + cbg*clg*ci)/cbm;
		clm = Math.max(Math.min(clm,  1.0), -1.0);
		magLongitude = Math.acos(clm);

		// acos gives only 0 to pi, and the sign of the sine picks the other half, so magLongitude
		// ends in 0 to 360 degrees.
		if(slm < 0.) magLongitude = twoPI - magLongitude;

		magLatitude = Math.toDegrees(magLatitude);
		magLongitude = Math.toDegrees(magLongitude);

	}else{	// Convert to Geographic coordinates

		cbm = Math.cos(Math.toRadians(magLatitude));
		sbm = Math.sin(Math.toRadians(magLatitude));
		clm = Math.cos(Math.toRadians(magLongitude));
		slm = Math.sin(Math.toRadians(magLongitude));

	//Geographic latitude
		sbg = sbm*ci - cbm*clm*si;
		sbg = Math.max(Math.min(sbg,  1.0), -1.0);
		latitude = Math.asin(sbg);

	// Geographic longitude
		cbg = Math.cos(latitude);
		slg = cbm*slm/cbg;
		clg = (sbm*si + cbm*clm*ci)/cbg;
		clg = Math.max(Math.min(clg,  1.0), -1.0);
		longitude = Math.acos(clg);

		if(slg < 0.) longitude = twoPI - longitude;

		latitude = Math.toDegrees(latitude);
		longitude = Math.toDegrees(longitude);

		// Removing the offset can go negative: 30.0 becomes -39.8, and then 320.2 after the wrap
		// below.
		longitude -= 69.8;
		// (According to equation ZGL=YGM-ZN: Longitude is reckoned from the Greenwich meridian)

	// Check to fit the range in one period (degrees)
		if(longitude < 0) longitude += 360.0;
	}
	}
}
