/*
 * Paired internal and portable string forms, each readable and settable.
 */
package General;

public interface Portable {
  public String getInternal();
  public void setInternal(String internal);
  public String getPortable();
  public void setPortable(String portable);
}
