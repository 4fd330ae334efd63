/*
 * Power units with FACTOR 1e-6, so against U_W's FACTOR of 1, convert turns 3.2e6 W into 3.2 MW
 * and back.
 */
package General.Quantities;

/**
 * Units for power. Base unit is Watt.
 */
public class U_MW extends GU_Power{
  private static final String  NAME   = "MW";
  private static final double FACTOR = 1./1.e6;

  protected U_MW(String name, double factor){
    super(name, factor);
  }

  public static U_MW get(){
    return get(1);
  }

  /**
   * Synchronized so concurrent first calls cannot both construct and register the same name.
   */
  public static synchronized U_MW get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    U_MW u= (U_MW)getUnits(name, factor);
    if (u==null)
      u= new U_MW(name, factor);
    return u;
  }

  @Override
  public Qy<U_MW> qy(double value){return new Qy<U_MW>(value, this);}
}
