/*
 * Angle units whose FACTOR of 10 makes convert multiply a value from a factor-1 angle unit by 10,
 * e.g. 4.5 becomes 45.
 */
package General.Quantities;

/**
 * Units for angle measurements in 10th of sexagecimal degrees.
 */
public class U_10thDeg extends GU_Angle{
  private static final String  NAME   = "deg/10";
  private static final double FACTOR = 10;

  protected U_10thDeg(String name, double factor){
    super(name, factor);
  }

  public static U_10thDeg get(){
    return get(1);
  }

  /**
   * Synchronized because two callers that both get null from getUnits would both construct, and
   * the second registration throws IllegalArgumentException in MeasureCat.registerUnits.
   */
  public static synchronized U_10thDeg get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    U_10thDeg u= (U_10thDeg)getUnits(name, factor);
    if (u==null)
      u= new U_10thDeg(name, factor);
    return u;
  }

  @Override
  public Qy<U_10thDeg> qy(double value){return new Qy<U_10thDeg>(value, this);}
}
