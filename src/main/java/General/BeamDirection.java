package General;

/***
 * 
 * Stores parameters of the beam direction (i.e. angles) and some "received"
 * data associated with the direction.
 * 
 */
public class BeamDirection {

  /***
   * the most beamed direction (in degrees)
   */
  public double zenith_deg, azimuth_deg;

  /**
   * Filled in by users of this class; these fields are not set here.
   */
  public double summedInPhaseAmp, summedInPhasePhase;

  /**
   * the threshold (with respect to the zero) of the direction in degrees
   */
  public double zenithThreshold_deg;

  /**
   * Defaults to true; it is changed only through setCalculable.
   */
  private boolean isCalculable = true;

  public BeamDirection() {
  }

  public BeamDirection(double zenithThreshold_deg) {

    this.zenithThreshold_deg = zenithThreshold_deg;
  }

  public boolean isCalculable() {
    return isCalculable;
  }

  public void setCalculable(boolean isCalculable) {
    this.isCalculable = isCalculable;
  }

}
