/*
 * Getters for a subcase's sources, frequency, range, dB values, zenith limit and ordinary flag.
 */
package General;

public interface SkySubcaseIx {

  public SKYSource[] getSources();

  public double getFreq_kHz();

  public double getRange_km();

  public double getMPA_dB();

  public boolean isOrdinary();

  public double getThreshold_dB();

  public double getZenithMax_deg();

}
