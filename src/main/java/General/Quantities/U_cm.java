/*
 * Length units with FACTOR 100, so convert from a factor-1 length unit multiplies by 100, e.g. 1.5
 * becomes 150 cm.
 */
package General.Quantities;

/**
 * Units for length. Base unit is meter.
 */
public class U_cm extends GU_Length{
  private static final String  NAME   = "cm";
  private static final double FACTOR = 100;

  protected U_cm(String name, double factor){
    super(name, factor);
  }

  public static U_cm get(){
    return get(1);
  }

  /**
   * Synchronized so two first calls cannot both construct, since the second registration would
   * throw.
   */
  public static synchronized U_cm get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    U_cm u= (U_cm)getUnits(name, factor);
    if (u==null)
      u= new U_cm(name, factor);
    return u;
  }

  @Override
  public Qy<U_cm> qy(double value){return new Qy<U_cm>(value, this);}
}
