/*
 * Radian angle that passes 2π to its CA base constructor and then sets its value from the
 * argument. The static mean, deviation and distance helpers all delegate to one shared instance
 * created when the class loads.
 */
package General;

public class Angle extends CA
  {
  private static final Angle angle = new Angle();

  public Angle()
    {
    this(0.);
    }

  public Angle(double angleRad)
    {
    super(2.*Math.PI);
    set(angleRad);
    }

  public static double meanValue(double[] angleRad)
    {
    return angle.getMeanValue(angleRad);
    }

  public static double meanValue(double[] angleRad, int startInd, int qty)
    {
    return angle.getMeanValue(angleRad,startInd,qty);
    }

  public static double deviation(double[] angleRad)
    {
    return angle.getDeviation(angleRad);
    }

  public static double deviation(double[] angleRad, double meanValueRad)
    {
    return angle.getDeviation(angleRad,meanValueRad);
    }

  public static double deviation(double[] angleRad, int startInd, int qty)
    {
    return angle.getDeviation(angleRad,startInd,qty);
    }

  /**
   * Although not static, this overload also delegates to the shared instance, so the receiver's
   * own value plays no part.
   */
  public double deviation(double[] angleRad, int startInd, int qty, double meanValueRad)
    {
    return angle.getDeviation(angleRad,startInd,qty,meanValueRad);
    }

/** @return distance of two angles in radians */
  public static double distance(double angle1, double angle2)
    {
    return angle.getDistance(angle1,angle2);
    }
  }
