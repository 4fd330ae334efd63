package General;

import edu.zenvero.ssl.utils.Formatter;

/**
 * This class implements general station routines.
 */
public abstract class GeneralStation implements AbstractStation
{

/**
 * Overrides equals().
 */
public boolean equals(Object object)
	{
	boolean result = false;
	String str = null;

	// A String is matched against the unique name directly. Another station gives its URSI or its
	// name depending on whether that station is mobile.
	if(object instanceof String){
		str = (String) object;
	}else if(object instanceof AbstractStation){
		if(!((AbstractStation) object).isMobile()){
			str = ((AbstractStation) object).getUrsi();
		}else{
			str = ((AbstractStation) object).getName();
		}
	}

	if(str != null){
		result = this.getUniqueName().equalsIgnoreCase(str);
	}
	return result;
	}

/**
 * Overrides hashCode().
 */
public int hashCode()
	{
	// Upper-casing keeps hashes equal for names that equals() matches ignoring case.
	return getUniqueName().toUpperCase().hashCode();
	}

/**
 * Overrides toString().
 */
public String toString()
	{
	if(!isMobile()){
		return getUrsi();
	}else{
		return getName();
	}
	}

public int compareTo(AbstractStation station)
	{
	// The sort key follows this station's mobility.
	if(!this.isMobile()){
		return this.getUrsi().compareToIgnoreCase(station.getUrsi());
	}else{
		return this.getName().compareToIgnoreCase(station.getName());
	}
	}

public double getLatitude(TimeScale time)
	{
	if(!isMobile()){
		return getLatitude();
	}else{
		// This base answers only for fixed stations, so mobile subclasses must override it.
		throw new RuntimeException("Should be reimplemented for mobile stations");
	}
	}

public double getLongitude(TimeScale time)
	{
	if(!isMobile()){
		return getLongitude();
	}else{
		throw new RuntimeException("Should be reimplemented for mobile stations");
	}
	}

public double getLocalTimeShiftInMin(TimeType localTimeType)
	{
	// This uses getLongitude() without a time, so the shift never changes with time.
	return TimeScale.getLocalTimeShiftInMin(getLongitude(), localTimeType);
	}

public double[] getGEIPosition(TimeScale time)
	{
	Geopack geopack = new Geopack();
	// recalc() must run before the conversion so that the transform matches this time.
	geopack.recalc(time);
	double[] geo = getGEOPosition(time);
	double[] gei = new double[3];
	geopack.GeoToGei(geo, gei);

	return gei;
	}

/**
 * Returns MagMap coordinates of the station as: rho, Psi, Lambda
 *
 * @param time for which position is calculated
 * @return array of MagMap coordinates
 */
public double[] getMagmapPosition(TimeScale time)
	{
// Transformation from geomap coordinates to magmap coordinates is:
//  rho(magmap)    = rho(magmap)
//	Psi(magmap)    = Lambda(geomap) + 69.8
//	Lambda(magmap) = Psi(geomap)
// _____________
//	rho(magmap)    = rho(geomap)
//	Psi(magmap)    =                    phi(sph)
//	Lambda(magmap) = Pi()/2 - theta(sph)

	Geopack geopack = new Geopack();
	geopack.recalc(time);

	// Calculate base value in "geo" coordinates
	double[] geo = getGEOPosition(time);

	// Recalc values to MAG coordinates
	double[] magmap = new double[3];
	geopack.GeoToMag(geo, magmap);

	// Recalc MAG coordinates to spherical MAGMAP
	Geopack.cartToSpher(magmap);
	// Both calls convert the array in place, and the geomap step expects spherical input, so the
	// order matters.
	Geopack.spherToGeomap(magmap);

	return magmap;
	}

/**
 * Returns Geomap coordinates of the station as: rho, Psi, Lambda
 *
 * @param time for which position is calculated
 * @return array of Geomap coordinates
 */
public double[] getGeomapPosition(TimeScale time)
	{
// Transformation from geomap coordinates to geo coordinates is:
//	x(geo) = rho(geomap)*cos(Lambda)
//	y(geo) = rho(geomap)*sin(Lambda)*cos(Psi)
//	z(geo) = rho(geomap)*sin(Lambda)*sin(Psi)
// _____________
//	rho(sph)   = rho(geomap)
//	theta(sph) = Pi()/2 - Lambda
//	phi(sph)   = Psi

	// Calculate base value in "geo" coordinates
	double[] coord = getGEOPosition(time);
	// Both calls rewrite coord in place, so the Cartesian values are lost after these steps.
	Geopack.cartToSpher(coord);
	Geopack.spherToGeomap(coord);

	return coord;
	}

/**
 * Returns unique name consisting either from URSI or name.
 * To get human readable string representation use toString()
 *
 * @return unique name
 */
public String getUniqueName()
	{
	if(!isMobile()){
		return getUrsi();
	}else{
		return getName();
	}
	}

public String getGeographicCoordinatesAsString()
	{
	return getGeographicCoordinatesAsString(false);
	}

/**
 * Longitudes above 180 are shown as west: 290.0 becomes "70.0 W". Exactly 180 stays east, and a
 * latitude of 0 shows as N.
 */
public String getGeographicCoordinatesAsString(boolean fullName)
	{
// Get latitude
		String geoCoordinates = Formatter.format("%4.1f", Math.abs(getLatitude())).trim() + " " + getDirName(getLatitude() >=
		 0 ? 'N' : 'S', fullName) + "   ";

// Get longitude
		geoCoordinates += getLongitude() <= 180 ? Formatter.format("%5.1f", Math.abs(getLongitude())).trim() + " " + getDirName('E',
		 fullName) : Formatter.format("%5.1f", Math.abs(360 - getLongitude())).trim() + " " + getDirName('W', fullName);
	return geoCoordinates;
	}

/**
 * Without fullName, or for a code other than N, S, E or W, the single letter is returned as it is.
 */
private static String getDirName(char dirCode, boolean fullName)
	{
	String dirName = "" + dirCode;
	if(fullName){
		if(dirCode == 'N'){
			dirName = "North";
		}else if(dirCode == 'S'){
			dirName = "South";
		}else if(dirCode == 'E'){
			dirName = "East";
		}else if(dirCode == 'W'){
			dirName = "West";
		}
	}
	return dirName;
	}
}
