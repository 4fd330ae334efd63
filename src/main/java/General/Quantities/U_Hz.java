/*
 * Frequency units with FACTOR 1, the value that the GHz and MHz FACTOR constants are divided
 * against in convert.
 */
package General.Quantities;

/**
 * Units for frequency. Base unit is Hz.
 */
public class U_Hz extends GU_Frequency{
  private static final String  NAME   = "Hz";
  private static final double FACTOR = 1;

  protected U_Hz(String name, double factor){
    super(name, factor);
  }

  /**
   * Invoked reflectively by MeasureCat.getUnitsByName("Hz"), which needs a public static get with
   * no arguments.
   */
  public static U_Hz get(){
    return get(1);
  }

  public static synchronized U_Hz get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    U_Hz u= (U_Hz)getUnits(name, factor);
    if (u==null)
      u= new U_Hz(name, factor);
    return u;
  }

  @Override
  public Qy<U_Hz> qy(double value){return new Qy<U_Hz>(value, this);}
}
