/*
 * Electric-potential units with FACTOR 1, looked up by MeasureCat.getUnitsByName("V") through the
 * static get with no arguments.
 */
package General.Quantities;

/**
 * Units for electric potential. Base unit is Volt
 */
public class U_V extends GU_ElectricPotential{
  private static final String  NAME   = "V";
  private static final double FACTOR = 1;

  protected U_V(String name, double factor){
    super(name, factor);
  }

  public static U_V get(){
    return get(1);
  }

  /**
   * Synchronized so that concurrent first calls do not both register the same name.
   */
  public static synchronized U_V get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    U_V u= (U_V)getUnits(name, factor);
    if (u==null)
      u= new U_V(name, factor);
    return u;
  }

  @Override
  public Qy<U_V> qy(double value){return new Qy<U_V>(value, this);}
}
