/*
 * Unchecked exception whose constructors each build one message: "Illegal constant value: " plus
 * the value, or the caller's text joined to the value by " - ".
 */
package General;

public class IllegalConstant extends RuntimeException {

  public IllegalConstant(int val) {
    this("Illegal constant value: " + val);
  }

  public IllegalConstant(double val) {
    this("Illegal constant value: " + val);
  }

  /**
   * For example, mess "Bad mode" with val 3 yields the message "Bad mode - 3".
   */
  public IllegalConstant(String mess, int val) {
    this(mess + " - " + val);
  }

  public IllegalConstant(String mess, double val) {
    this(mess + " - " + val);
  }

  public IllegalConstant(String mess, String val) {
    this(mess + " - " + val);
  }

  public IllegalConstant(String mess) {
    super(mess);
  }
}
