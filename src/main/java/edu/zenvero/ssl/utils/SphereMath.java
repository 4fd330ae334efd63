package edu.zenvero.ssl.utils;

import General.R3;

/**
 * 
 * Conversion from Spherical (&theta;,&phi;) to Cartesian coordinates and back.
 *
 */
public class SphereMath
{

	private final double radius;

	private final double radius2;

	private final double minDotProduct;

	private final double maxDotProduct;

	public SphereMath()
	{
		this(1);
	}
	
	public SphereMath(double radius)
	{
		if (radius <= 0)
		{
			throw new IllegalArgumentException("radius <= 0");
		}
		this.radius = radius;
		radius2 = radius * radius;
		// Dot products beyond plus or minus r squared are snapped to pi or 0, since rounding
		// can push the ratio outside the domain of acos.
		minDotProduct = -radius2;
		maxDotProduct =  radius2;
	}

	public double angle_pDeg(double theta1_deg, double phi1_deg, double theta2_deg, double phi2_deg)
	{
		return Math.toDegrees(angle_pRad(Math.toRadians(theta1_deg), Math.toRadians(phi1_deg), Math.toRadians(theta2_deg), Math.toRadians(phi2_deg)));
	}

	public double angle_pRad(double theta1_rad, double phi1_rad, double theta2_rad, double phi2_rad)
	{
		// Arc length divided by radius is the central angle in radians.
		return distance_pRad(theta1_rad, phi1_rad, theta2_rad, phi2_rad)/radius;
	}

	public double distance_pDeg(double theta1_deg, double phi1_deg, double theta2_deg, double phi2_deg)
	{
		return distance_pRad(Math.toRadians(theta1_deg), Math.toRadians(phi1_deg), Math.toRadians(theta2_deg), Math.toRadians(phi2_deg));
	}

	/**
	 * The arguments <code>theta1_rad, phi1_rad, theta2_rad, phi2_rad</code> are spherical coordinates
	 * in radians.
	 */
	public double distance_pRad(double theta1_rad, double phi1_rad, double theta2_rad, double phi2_rad)
	{
		checkSphericalCoords(theta1_rad, phi1_rad);
		checkSphericalCoords(theta2_rad, phi2_rad);

		R3 v1 = toDecartes(theta1_rad, phi1_rad);
		R3 v2 = toDecartes(theta2_rad, phi2_rad);
		double dotProduct = R3.dotProduct(v1, v2);

		if (dotProduct < minDotProduct)
		{
			//the mathematically precise likely result is 180
			return radius * Math.PI;
		}
		else if (dotProduct > maxDotProduct)
		{
			//the mathematically precise likely result is 0
			return 0;
		}
		else
		{
			return radius * Math.acos(dotProduct / radius2);
		}
	}

	public double[] midpoint_pDeg(double theta1_deg, double phi1_deg, double theta2_deg, double phi2_deg)
	{
		double[] result_rad = midpoint_pRad(Math.toRadians(theta1_deg), Math.toRadians(phi1_deg), Math.toRadians(theta2_deg), Math.toRadians(phi2_deg));
		if (result_rad != null)
		{
			return new double[] {Math.toDegrees(result_rad[0]), Math.toDegrees(result_rad[1])};
		}
		else { return null; }
	}

	/**
	 * The midpoint is the direction of the sum of the two position vectors; it returns (theta,
	 * phi) in radians.
	 */
	public double[] midpoint_pRad(double theta1_rad, double phi1_rad, double theta2_rad, double phi2_rad)
	{
		checkSphericalCoords(theta1_rad, phi1_rad);
		checkSphericalCoords(theta2_rad, phi2_rad);
		R3 v = toDecartes(theta1_rad, phi1_rad);
		v.add(toDecartes(theta2_rad, phi2_rad));
		double length = v.length();

		// A near-zero sum means the points are opposite each other, where every great-circle
		// midpoint is equally valid; callers receive null.
		if (length < 0.000001)
		{
			return null;
		}

		//project vector to plane (XY -plane) z = 0 and find the angle between the normalized
		//projection and the X axis
		double theta_rad = Math.atan2(v.getY(), v.getX());
		// atan2 gives a result in [-pi, pi]; this shifts it into [0, 2pi), e.g. -pi/2 becomes
		// 3pi/2.
		if (theta_rad < 0)
		{
			theta_rad += 2 * Math.PI;
		}
		else if (theta_rad >= 2 * Math.PI)
		{
			theta_rad = 0;
		}

		//find normalized z component
		double cos = v.getZ() / length;
		// Rounding can push z/length slightly outside [-1, 1], which would make acos return NaN.
		if (cos < -1)
		{
			cos = -1;
		}
		else if (cos > 1)
		{
			cos = 1;
		}

		//get inverse cosine
		double phi_rad = Math.acos(cos);
		return new double[] {theta_rad, phi_rad};
	}

	public R3 toDecartes(double theta_rad, double phi_rad)
	{
		checkSphericalCoords(theta_rad, phi_rad);
		// phi is the polar angle from +z and theta the azimuth from +x in the XY plane.
		double x = radius * Math.cos(theta_rad) * Math.sin(phi_rad);
		double y = radius * Math.sin(theta_rad) * Math.sin(phi_rad);
		double z = radius * Math.cos(phi_rad);
		return new R3(x, y, z);
	}

	private static void checkSphericalCoords(double theta_rad, double phi_rad)
	{
		assert theta_rad >= 0 && theta_rad <= 2 * Math.PI;
		assert theta_rad >= 0 && theta_rad <= 2 * Math.PI;
	}
}
