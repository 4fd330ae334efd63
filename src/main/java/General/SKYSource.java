/*
 * One sky source, described by zenith and azimuth angles, a linear amplitude, a dopNumber and a
 * fit error, all checked when it is built. Only the azimuth can change later, through rotate. getX
 * and getY project the source onto a flat plot where the zenith angle maxZenith_deg lands at
 * radius NORMALIZED_PROJ_RADIUS (20) and azimuth 0 points along +x. calcAzimuth_deg and
 * calcZenith_deg turn plot coordinates back into angles.
 */
package General;

public class SKYSource implements Cloneable {
    
    
    
//--- Constants ---------------------------------------------------------------
 
public static final double NORMALIZED_PROJ_RADIUS = 20;

       
//--- Instance variables ------------------------------------------------------

private final double zenith_deg;
private double azimuth_deg;
private final int dopNumber;

private final double amplitude_lin;
private final double fitErr_deg;

/**
 * Computed once in the constructor from amplitude_lin: the linToDb value, floored at 0.
 */
private final transient double amplitude_dB;


//--- Constructors ------------------------------------------------------------

public SKYSource (
    double zenith_deg, double azimuth_deg, double amplitude_lin, int dopNumber, double fitErr_deg
) {

    // Zenith must lie in [0,90) and azimuth in [0,360), and amplitude and fit error must not be
    // negative. dopNumber is not checked.
    if (zenith_deg < 0) {
        throw new IllegalArgumentException (
            "negative zenith, " + zenith_deg
        );
    }
    
    if (zenith_deg >= 90) {
        throw new IllegalArgumentException (
            "zenith > 90 deg, " + zenith_deg
        );
    }    
    
    if (azimuth_deg < 0) {
        throw new IllegalArgumentException (
            "negative azimuth, " + azimuth_deg
        );
    }
    if (azimuth_deg >= 360) {
        throw new IllegalArgumentException (
            "azimuth >= 360, " + azimuth_deg
        );
    }
    
    if (amplitude_lin < 0) {
        throw new IllegalArgumentException (
            "negative amplitude, " + amplitude_lin
        );
    }
    
    if (fitErr_deg < 0) {
        throw new IllegalArgumentException (
            "negative fitErr_deg, " + fitErr_deg
        );
    }

    this.zenith_deg = zenith_deg;
    this.azimuth_deg = azimuth_deg;

    this.amplitude_lin = amplitude_lin; 

    this.dopNumber = dopNumber;
    this.fitErr_deg = fitErr_deg;    
                
    amplitude_dB = Math.max (ExtMath.linToDb (amplitude_lin), 0.0);

} // SKYSource


//--- Public methods ----------------------------------------------------------

public double getZenith_deg () {return zenith_deg;}


public double getAzimuth_deg () {return azimuth_deg;}


public double getAmp_lin () {return amplitude_lin;}


public double getAmp_dB () {return amplitude_dB;}


public int getDopNumber () {return dopNumber;}


public double getFitErr_deg () {return fitErr_deg;}


/**
 * Only one correction is applied, so the result stays in [0,360) for any angle of magnitude below
 * 360. For example, 350 + 20 gives 10, and 10 - 30 gives 340.
 */
public void rotate (double angle_deg) {
    
    azimuth_deg += angle_deg;
    
    if (azimuth_deg >= 360) azimuth_deg -= 360;
    else if (azimuth_deg < 0) azimuth_deg += 360;
    
} // rotate


@Override
public Object clone () {
    try {
        // Every field is a primitive, so the shallow clone is independent: rotating the copy
        // leaves the original unchanged.
        return (SKYSource)super.clone();
    }
    catch(CloneNotSupportedException e) {
        throw new RuntimeException (e);
    }
} // clone


/**
 * The scale 20 / sin(maxZenith) puts a source at maxZenith on radius 20. For example, with
 * maxZenith 30 the scale is 40, and a source at zenith 30, azimuth 0 gives x = 40·0.5 = 20.
 */
public double getX (double maxZenith_deg) {
    
    double normRadius = Math.abs(
        NORMALIZED_PROJ_RADIUS / Math.sin (Math.toRadians(maxZenith_deg))
    );
    
    double sinZen = Math.abs (Math.sin (Math.toRadians(zenith_deg)));
    double cosAz = Math.cos (Math.toRadians(azimuth_deg));
    
    return normRadius * sinZen * cosAz;
    
} // getX


/**
 * Uses the same scale as getX, with sin of the azimuth, so azimuth 90 points along +y.
 */
public double getY (double maxZenith_deg) {
    
    double normRadius = Math.abs(
        NORMALIZED_PROJ_RADIUS / Math.sin (Math.toRadians(maxZenith_deg))
    );
    
    double sinZen = Math.abs (Math.sin (Math.toRadians(zenith_deg)));
    double sinAz = Math.sin (Math.toRadians(azimuth_deg));

    return normRadius * sinZen * sinAz;
    
} // getY


public static double calcAzimuth_deg (double x, double y) {
    
    double phi = Math.toDegrees (Math.atan2 (y, x));
    
    // atan2 returns (-180,180], so negative angles are moved up by 360. A tiny negative value plus
    // 360 can round to exactly 360, which is mapped to 0.
    if (phi < 0) phi += 360;
    if (phi >= 360) phi = 0;
    
    return phi;
    
} // calcAzimuth_deg


public static double calcZenith_deg (
    double x, double y, double maxZenith_deg
) {

    double normRadius = Math.abs(
        NORMALIZED_PROJ_RADIUS / Math.sin (Math.toRadians(maxZenith_deg))
    );
    // This reverses getX and getY: the radius divided by the scale is sin(zenith). For example,
    // (20,0) with maxZenith 30 gives 20 / 40 = 0.5, so 30°. A point beyond the scale radius gives
    // a ratio above 1, and asin returns NaN.
    double r = Math.hypot (x, y);
    double sinZen = r / normRadius;
    
    return Math.toDegrees (Math.asin (sinZen));
    
} // calcZenith_deg


//-----------------------------------------------------------------------------
} // SKYSource
