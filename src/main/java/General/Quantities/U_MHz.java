/*
 * Frequency units with FACTOR 1e-6: convert from MHz to GHz scales by 1e-9/1e-6, so 900 MHz
 * becomes 0.9 GHz.
 */
package General.Quantities;

/**
 * Units for frequency. Base unit is Hz.
 */
public class U_MHz extends GU_Frequency{
  private static final String  NAME   = "MHz";
  private static final double FACTOR = 1./1.e6;

  protected U_MHz(String name, double factor){
    super(name, factor);
  }

  public static U_MHz get(){
    return get(1);
  }

  public static synchronized U_MHz get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    // The cast assumes that whatever getUnits returns for this name is a U_MHz instance.
    U_MHz u= (U_MHz)getUnits(name, factor);
    if (u==null)
      u= new U_MHz(name, factor);
    return u;
  }

  @Override
  public Qy<U_MHz> qy(double value){return new Qy<U_MHz>(value, this);}
}
