/*
 * Immutable result holder pairing a flag telling whether input data were accepted with an integer
 * mpa_dB value.
 */
package IxreDor.Data;

public class MpaCalcResult {
  private final boolean dataAccepted;
  private final int mpa_dB;

  public MpaCalcResult(boolean dataAccepted, int mpa_dB) {
    this.dataAccepted = dataAccepted;
    this.mpa_dB = mpa_dB;
  }

  public boolean isDataAccepted() {
    return dataAccepted;
  }

  public int getMpa_dB() {
    return mpa_dB;
  }
}
