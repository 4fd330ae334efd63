/*
 * Holds a double value bound to one units object; put, add and sub convert each incoming value
 * into those units through convert, and none of these methods change the stored units. Quantities
 * are made through a unit's qy(value) method, since the constructor is protected.
 */
package General.Quantities;

import General.LinearVectorSpace;

public class Qy<T extends Units> implements LinearVectorSpace<Qy<T>> {
  private static final double SMALL= 1.e-7;

  protected double value;
  protected T units;

  protected Qy(double value, T units){
    this.value= value;
    this.units= units;
  }

  public double get(Units out){
    return convert(value, units, out);
  }

  public Qy<T> put(Qy<T> quantity){
    return put(quantity.value,quantity.units);
  }

  @Override
  public void zero(){value=0;}

  @Override
  public final void add(Qy<T> quantity){
    add(quantity.value,quantity.units);
  }

  public final void sub(Qy<T> quantity){
    sub(quantity.value,quantity.units);
  }

  @Override
  public void scalar(double scalar){
    value*= scalar;
  }

  public Qy<T> put(double value, T in){
    this.value= convert(value,in,units);
    return this;
  }

  public <U extends Units> Qy<T> add(double value, U in){
    this.value+= convert(value,in,units);
    return this;
  }

  public <U extends Units> Qy<T> sub(double value, U in){
    this.value-= convert(value,in,units);
    return this;
  }

  /**
   * Categories are compared by reference and a mismatch throws IllegalArgumentException; otherwise
   * the value is scaled by out's factor over in's, e.g. 1500 MHz to GHz is 1500*(1e-9/1e-6)=1.5.
   */
  private static <U extends Units, V extends Units> double convert(double value, U in, V out){
    if (in.getCategory()!=out.getCategory())
      throw new IllegalArgumentException("Quantity.convert: incompatible units");
    if (in==out)
      return value;
    else{
      value= value*(out.getFactor()/in.getFactor());
      //Snap values just below an integer to that integer
      double rintValue= Math.rint(value);
      // Only values within SMALL below an integer are snapped, e.g. 2.99999995 becomes 3; values
      // just above an integer stay as they are.
      if ((value>(rintValue-SMALL))&&(value<rintValue))
        value= rintValue;
      return value;
    }
  }

  public T getUnits(){
    return units;
  }

  public double getValue(){
    return value;
  }

  public String getName(){
    return units.getName();
  }
}
