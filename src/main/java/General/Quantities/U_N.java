/*
 * Force units with FACTOR 1, registered in the Force category by the GU_Force constructor.
 */
package General.Quantities;

/**
 * Units for force. Base unit is Newton.
 */
public class U_N extends GU_Force{
  private static final String  NAME   = "N";
  private static final double FACTOR = 1;

  protected U_N(String name, double factor){
    super(name, factor);
  }

  public static U_N get(){
    return get(1);
  }

  public static synchronized U_N get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    U_N u= (U_N)getUnits(name, factor);
    // Only a null lookup leads to construction; MeasureCat.registerUnits rejects a second units
    // object with the same name in any category.
    if (u==null)
      u= new U_N(name, factor);
    return u;
  }

  @Override
  public Qy<U_N> qy(double value){return new Qy<U_N>(value, this);}
}
