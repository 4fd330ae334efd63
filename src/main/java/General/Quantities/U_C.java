/*
 * Electric-charge units with FACTOR 1, registered under the Electric Charge category by the
 * constructor inherited from GU_ElectricCharge.
 */
package General.Quantities;

/**
 * Units for electric charge. Base unit is Coulomb.
 */
public class U_C extends GU_ElectricCharge{
  private static final String  NAME   = "C";
  private static final double FACTOR = 1;

  protected U_C(String name, double factor){
    super(name, factor);
  }

  public static U_C get(){
    return get(1);
  }

  /**
   * Synchronized so concurrent first calls cannot both construct; a second construction for an
   * already registered name throws IllegalArgumentException.
   */
  public static synchronized U_C get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    U_C u= (U_C)getUnits(name, factor);
    if (u==null)
      u= new U_C(name, factor);
    return u;
  }

  @Override
  public Qy<U_C> qy(double value){return new Qy<U_C>(value, this);}
}
