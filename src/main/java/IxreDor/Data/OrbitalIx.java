package IxreDor.Data;

import General.TimeScale;

/**
 * Supplies antenna selection for polarization calculations; the choice may depend on the time
 * passed in.
 */
public interface OrbitalIx {

  /**
   * Returns numbers of the two antennas whose received data
   * are used for polarization calculations.
   *
   * @return int [] length=2
   */

  public int[] getTwoAntennasForPolCalc(TimeScale astra);

}
