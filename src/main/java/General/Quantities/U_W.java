/*
 * Power units with FACTOR 1, the value that U_MW's FACTOR of 1e-6 is divided against in convert.
 */
package General.Quantities;

/**
 * Units for power. Base unit is Watt.
 */
public class U_W extends GU_Power{
  private static final String  NAME   = "W";
  private static final double FACTOR = 1;

  protected U_W(String name, double factor){
    super(name, factor);
  }

  public static U_W get(){
    return get(1);
  }

  public static synchronized U_W get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    U_W u= (U_W)getUnits(name, factor);
    // Constructing here also registers the units, so this branch runs at most once per name.
    if (u==null)
      u= new U_W(name, factor);
    return u;
  }

  @Override
  public Qy<U_W> qy(double value){return new Qy<U_W>(value, this);}
}
