/*
 * Count units named "count" that extend Units directly and register themselves with MeasureCat in
 * the Count category from the constructor.
 */
package General.Quantities;

/**
 * Units for count quantities, named "count".
 */
public class U_count extends Units{
  private static final MeasureCat count= MeasureCat.getCount(); 
  private static final String  NAME   = "count";
  private static final double FACTOR = 1;

  protected U_count(String name, double factor){
    super(name,count,factor);
    MeasureCat.registerUnits(this);
  }

  public static U_count get(){
    return get(1);
  }

  /**
   * Builds the name and factor for mul with the inherited helpers and passes the Count category to
   * getUnits explicitly, since no GU_ base supplies it. It constructs only when that lookup
   * returns null, and is synchronized so concurrent first calls do not both construct.
   */
  public static synchronized U_count get(int mul){
    String name= getEffectiveName(NAME, mul);
    double factor= getEffectiveFactor(FACTOR, mul);
    U_count u= (U_count)getUnits(name,count, factor);
    if (u==null)
      u= new U_count(name,factor);
    return u;
  }

  @Override
  public Qy<U_count> qy(double value){return new Qy<U_count>(value, this);}
}
