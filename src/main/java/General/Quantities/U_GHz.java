/*
 * Frequency units whose FACTOR of 1e-9, set against U_Hz's FACTOR of 1, makes convert turn 2.4e9
 * Hz into 2.4 GHz.
 */
package General.Quantities;

/**
 * Units for frequency. Base unit is Hz.
 */
public class U_GHz extends GU_Frequency{
  private static final String  NAME   = "GHz";
  private static final double FACTOR = 1./1.e9;

  protected U_GHz(String name, double factor){
    super(name, factor);
  }

  public static U_GHz get(){
    return get(1);
  }

  public static synchronized U_GHz get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    // The cast assumes that whatever getUnits returns for this name is a U_GHz instance.
    U_GHz u= (U_GHz)getUnits(name, factor);
    if (u==null)
      u= new U_GHz(name, factor);
    return u;
  }

  @Override
  public Qy<U_GHz> qy(double value){return new Qy<U_GHz>(value, this);}
}
