package General;

public interface AoACalcIx
  {
  /**
   * calc needs at least this many antennas to give a result.
   */
  public int getMinNumberOfAntennas();

  public void setFreq_kHz(double f_kHz);
  
  public void setMaxZenith_deg(double maxZenithDeg);
  
  public void setTime(TimeScale time);

/** argument = samples from all antennas from one moment */
  public AoACalcResultIx calc(Complex[] karuna);
  
/** argument = samples from combined (synthetized) beam */
  public AoACalcResultIx calc(double[] karuna);

  /**
   * The plus-minus values bound the search around the known zenith and azimuth, all in degrees.
   */
  public void setKnownSource(double zenithDeg, double azimuthDeg
          , double zenithPlusMinusDeg, double azimuthPlusMinusDeg);

  public void setUnknownSource();
  }
