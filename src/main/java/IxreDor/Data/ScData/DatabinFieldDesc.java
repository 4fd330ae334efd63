/*
 * Describes one bin field: its key, bit width and scaling.
 */
package IxreDor.Data.ScData;

public interface DatabinFieldDesc<F extends DatabinField> {

  public F getDatabinField();
  public int getSize_bits();
  public double getMaxVal();
  public boolean isAutoScaledMax();
  
}
