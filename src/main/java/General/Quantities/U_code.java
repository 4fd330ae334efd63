/*
 * Count units named "code" that extend Units directly and register themselves in the Count
 * category, as the GU_ classes do for their own categories.
 */
package General.Quantities;

/**
 * Units for count quantities, named "code".
 */
public class U_code extends Units{
  private static final MeasureCat count= MeasureCat.getCount(); 
  private static final String  NAME   = "code";
  private static final double FACTOR = 1;

  protected U_code(String name, double factor){
    super(name,count,factor);
    MeasureCat.registerUnits(this);
  }

  /**
   * There is no multiplier variant; synchronized so concurrent first calls cannot both construct,
   * since the second registration would throw.
   */
  public static synchronized U_code get(){
    U_code u= (U_code)getUnits(NAME,count,FACTOR);
    if (u==null)
      u= new U_code(NAME,FACTOR);
    return u;
  }

  @Override
  public Qy<U_code> qy(double value){return new Qy<U_code>(value, this);}
}
