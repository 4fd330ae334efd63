package Recognizer;

/**
 * The Ruler class defines a virtual ruler that serves as a unified distance
 * measure common to different recognition steps. Each TraceRecognizer may
 * need to determine whether different primitive elements are close to one
 * another; this Ruler is used for that judgment, so the results of different
 * recognition steps are comparable.
 */

public class Ruler
{
	/**
	 * Shared static state: one ruler for all recognition steps, so any setter changes the
	 * closeness test everywhere.
	 */
	static float x,y;
	static float ix,iy;
	static float r;
	static float phi;
	static float r2;


	public static void setRadius(float radius)
	{
		r = radius;
		r2 = r*r;
		// Fixes the angle at 45 degrees, so after setRadius x and y are equal, each r times cos
		// 45, about 0.707r.
		phi = 0.7853982f;
		polarToCartesian();
	}


	public static void setProjections(float xin, float yin)
	{
		x = xin;
		y = yin;
		ix = x;
		iy = y;
		// Radius becomes the length of (xin, yin); e.g. 3 and 4 give r 5 and r2 25.
		cartesianToPolar();
	}


	private static void polarToCartesian()
	{
		x=r*(float)java.lang.Math.cos(phi);
		y=r*(float)java.lang.Math.sin(phi);
		ix = x;
		iy = y;
	}


	private static void cartesianToPolar()
	{
		r=(float)java.lang.Math.sqrt(x*x+y*y);
		r2 = r*r;
		phi = (float)java.lang.Math.atan2(y,x);
	}


	public static float getRadius()
	{
		return(r);
	}


	public static void incrementRadius(float dr)
	{
		r+=dr;
		// r2 is recomputed here, so areClose uses the squared radius of the new r.
		r2 = r*r;
		polarToCartesian();
	}


	public static boolean areClose(float x1, float y1, float x2, float y2)
	{
		float dx,dy;

		dx = x1-x2;
		dy = y1-y2;

		// Compares squared distances to avoid a square root; points exactly r apart are not close.
		if(((dx*dx+dy*dy)<r2))
		{
			return(true);
		}
		return(false);
	}


	public static boolean areClose_lite(float x1, float y1, float x2, float y2)
	{
		// Checks only the vertical gap against the y projection; the x arguments are ignored.
		if((java.lang.Math.abs(y2-y1)<y))
		{
			return(true);
		}
		return(false);
	}
}
