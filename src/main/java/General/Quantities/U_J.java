/*
 * Energy units with FACTOR 1, created on demand by get and registered under the Energy category.
 */
package General.Quantities;

/**
 * Units for energy. Base unit is joules.
 */
public class U_J extends GU_Energy{
  private static final String  NAME   = "J";
  private static final double FACTOR = 1;

  protected U_J(String name, double factor){
    super(name, factor);
  }

  public static U_J get(){
    return get(1);
  }

  /**
   * Synchronized so two first calls cannot both construct, since the second registration of the
   * same name would throw IllegalArgumentException.
   */
  public static synchronized U_J get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    U_J u= (U_J)getUnits(name, factor);
    if (u==null)
      u= new U_J(name, factor);
    return u;
  }

  @Override
  public Qy<U_J> qy(double value){return new Qy<U_J>(value, this);}
}
