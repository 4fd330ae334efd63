/*
 * Result of an AoA calculation: a calculable flag, zenith, azimuth and fit error in degrees, plus
 * the best and all single results.
 */
package General;

public interface AoACalcResultIx
  {
  public boolean isCalculable();
  
  public double getZenithDeg();
  
  public double getAzimuthDeg();
  
  public double getFitErrorDeg();
  
  public AoAOneCalcResultIx getBestResult();
  
  public AoAOneCalcResultIx[] getAllresults();
  }
