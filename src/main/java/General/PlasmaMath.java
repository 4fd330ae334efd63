/*
 * Converts between frequency and density with a square law, n = coef × f²; for example f = 2 gives
 * 4 × 12406.95. The _m3 pair uses a coefficient 10^6 times larger.
 */
package General;

public class PlasmaMath {

  private static final double coef2Ne = 12406.94789081886;
  private static final double coef2Ne_m3 = 1.240694789081886E10;


  public static double freq2Concentration( double freq ) {
    return coef2Ne * freq * freq;
  }

  public static double concentraion2Freq( double n ) {
    return Math.sqrt(n / coef2Ne);
  }

  public static double freq2density_m3( double freq_MHz ) {
    return freq_MHz * freq_MHz * coef2Ne_m3;
  }

  public static double density2freq_m3( double density_m3 ) {
    return Math.sqrt(density_m3 / coef2Ne_m3);
  }

}
