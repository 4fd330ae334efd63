/*
 * Electric-current units with FACTOR 1; get() is the method that MeasureCat.getUnitsByName("A")
 * looks up and invokes by reflection, so it must stay public, static and without arguments.
 */
package General.Quantities;

/**
 * Units for electric current. Base unit is Ampere.
 */
public class U_A extends GU_ElectricCurrent{
  private static final String  NAME   = "A";
  private static final double FACTOR = 1;

  protected U_A(String name, double factor){
    super(name, factor);
  }

  public static U_A get(){
    return get(1);
  }

  public static synchronized U_A get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    U_A u= (U_A)getUnits(name, factor);
    // On a null lookup the constructor both creates and registers the units.
    if (u==null)
      u= new U_A(name, factor);
    return u;
  }

  @Override
  public Qy<U_A> qy(double value){return new Qy<U_A>(value, this);}
}
