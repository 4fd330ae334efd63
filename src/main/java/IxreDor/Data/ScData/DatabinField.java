/*
 * Key for one field in a data bin, with its maximum and scaling mode.
 */
package IxreDor.Data.ScData;

public interface DatabinField {
  public DatabinField getTagObject();
  public String getMnem();
  public double getMaxVal();
  public boolean isAutoScaledMax();
}
