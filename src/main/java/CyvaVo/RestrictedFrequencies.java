package CyvaVo;

import java.util.Vector;

/**
 * This is utility class to store lower and upper frequency limits
 */

public class RestrictedFrequencies {
  //-- permanent part --
  Vector<Double> lowerLimit = new Vector<Double>(10, 10); // as Doubles
  /**
   * add() appends to both vectors together, so index i pairs a lower limit with an upper limit.
   */
  Vector<Double>  upperLimit = new Vector<Double>(10, 10);

  public RestrictedFrequencies() {
    init();
  }
  public void init() {
    lowerLimit.clear();
    upperLimit.clear();
  }
  public void add(double lowerLimit_MHz, double upperLimit_MHz) {
    lowerLimit.addElement( new Double(lowerLimit_MHz));
    upperLimit.addElement( new Double(upperLimit_MHz));
  }
  public double getLowerLimit(int i) {
    // An index at or past length() gives NO_VALUE.MHZ. A negative index still throws from
    // Vector.get.
    return i < length() ?  lowerLimit.get(i).doubleValue() : NO_VALUE.MHZ;
  }
  public double getUpperLimit(int i) {
    return i < length() ?  upperLimit.get(i).doubleValue() : NO_VALUE.MHZ;
  }
  public int length() {
    return lowerLimit.size();
  }
  /**
   * construct method to decide is the list defined or not
   * @return boolean
   */
  public boolean isAvailable() {
    if (length() > 0) return true;
    else return false;
  }

}
