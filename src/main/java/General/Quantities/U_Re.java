/*
 * Length units in Earth radii; FACTOR is the count of these units per factor-1 length unit, so
 * convert multiplies a value from such a unit by it.
 */
package General.Quantities;

/**
 * Units for length in Earth radii. Base unit is meter.
 */
public class U_Re extends GU_Length{
  private static final String NAME   = "Re";
  private static final double FACTOR = 1.5678552054360676e-07;

  protected U_Re(String name, double factor){
    super(name, factor);
  }

  public static U_Re get(){
    return get(1);
  }

  /**
   * Synchronized so two first calls cannot both construct, as the second registration would throw.
   */
  public static synchronized U_Re get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    U_Re u= (U_Re)getUnits(name, factor);
    if (u==null)
      u= new U_Re(name, factor);
    return u;
  }

  @Override
  public Qy<U_Re> qy(double value){return new Qy<U_Re>(value, this);}
}
