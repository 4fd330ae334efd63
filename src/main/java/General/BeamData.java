/*
 * Computes the phase offset that a plane wave arriving from a given zenith and azimuth angle
 * produces at each antenna, using each antenna's first two coordinates. setFrequency_Hz must be
 * called before any phase or data method, because it sets the wavelength those methods divide by.
 * setRoundedSpeedOfLight only has an effect if it is called before setFrequency_Hz.
 */
package General;

public class BeamData {

  // --- interior ---

  protected final double[][] antCoords;

  // --- work ---

  protected double
      lambda,
      speedOfLight_km_s = C.SPEED_OF_LIGHT_KM_PER_S;

  /**
   * Each row gives an antenna's x at index 0 and y at index 1. The array reference is stored as
   * given, not copied.
   */
  public BeamData(double[][] antCoords) {

    assert (antCoords != null);
    assert (antCoords.length > 0);

    this.antCoords = antCoords;
  }

  // --- Configuring ---

  public void setRoundedSpeedOfLight() {

    speedOfLight_km_s = C.ROUNDED_SPEED_OF_LIGHT_KM_PER_S;
  }

  public void setFrequency_Hz(double frequency_Hz) {
    // frequency_Hz measure is not checked, but value must be big enough
    assert (frequency_Hz >= 1000.0);
    // Gives the wavelength in metres, since km/s times 1000 is m/s. Example: rounded speed and 3e8
    // Hz give 1000*300000/3e8 = 1 m.
    lambda = 1000.0 * speedOfLight_km_s / frequency_Hz;
  }

  // --- Public ---

  public double[] getPhasesForAllAntennas
      (double zenith_Deg, double azimuth_Deg) {

    double[] phases = new double[antCoords.length];

    for (int antennaIndex = 0; antennaIndex < antCoords.length; ++antennaIndex)

      phases[antennaIndex] =
          getPhaseForOneAntenna(zenith_Deg, azimuth_Deg, antennaIndex);

    return phases;
  }

  public double[][] getDataForAllAntennas
      (double zenith_Deg, double azimuth_Deg) {

    double[][] data = new double[antCoords.length][];

    for (int antennaIndex = 0; antennaIndex < antCoords.length; ++antennaIndex)

      data[antennaIndex] =
          getDataForOneAntenna(zenith_Deg, azimuth_Deg, antennaIndex);

    return data;
  }

  public double getPhaseForOneAntenna
      (double zenith_Deg, double azimuth_Deg, int antennaIndex) {

    assert (lambda != 0) : "frequency was not set";

    // For zenith 90 and lambda 1 m, const1 = 2π. An antenna at (0.5, 0) with azimuth 0 then gets
    // phase π.
    double const1 = 2.0 * Math.PI *
        Math.sin(Math.toRadians(zenith_Deg)) / lambda;

    return getPhaseForOneAntenna(
        const1,
        Math.cos(Math.toRadians(azimuth_Deg)),
        Math.sin(Math.toRadians(azimuth_Deg)),
        antennaIndex);
  }

  public double[] getDataForOneAntenna
      (double zenith_Deg, double azimuth_Deg, int antennaIndex) {

    assert (lambda != 0) : "frequency was not set";

    double const1 = 2.0 * Math.PI *
        Math.sin(Math.toRadians(zenith_Deg)) / lambda;

    double phase = getPhaseForOneAntenna(
        const1,
        Math.cos(Math.toRadians(azimuth_Deg)),
        Math.sin(Math.toRadians(azimuth_Deg)),
        antennaIndex);

    return getReImByPhase(phase);
  }

  protected double getPhaseForOneAntenna
      (double const1, double cosAzimuth, double sinAzimuth, int antennaIndex) {

    // Projects the antenna position onto the horizontal azimuth direction, then scales the result
    // into radians.
    return const1 * (antCoords[antennaIndex][0] * cosAzimuth + antCoords[antennaIndex][1] * sinAzimuth);
  }

  protected static double[] getReImByPhase(double phase) {

    // Unit complex number {re, im}; phase π gives about {-1, 0}.
    return new double[]{Math.cos(phase), Math.sin(phase)};
  }

}
