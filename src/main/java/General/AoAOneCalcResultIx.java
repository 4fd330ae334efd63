/*
 * A single AoA result: a calculable flag plus zenith, azimuth and fit error in degrees.
 */
package General;

public interface AoAOneCalcResultIx
  {
  public boolean isCalculable();
  
  public double getZenithDeg();
  
  public double getAzimuthDeg();
  
  public double getFitErrorDeg();
  }
