package CyvaVo;

public class Dimensions
{
  /** Start frequency */
  public double sFreq;
  /** Stop frequency */
  public double eFreq;
  /** Frequency increment */
  public double iFreq;
  /** Total number of frequencies */
  public int    tFreq;

  /** Start range */
  public double sHeight;
  /** Stop range */
  public double eHeight;
  /** Range index step */
  public double iHeight;
  /** Total number of ranges */
  public int    tHeight;

  /** High altitude voids. */
  public double emptyHeights;


  /**
   * emptyHeights is not reset here.
   */
  public void init()
  {
    sFreq=0;
    eFreq=0;
    iFreq=0;
    tFreq=0;

    sHeight=0;
    eHeight=0;
    iHeight=0;
    tHeight=0;
  }

  public void set(double sFreq,double eFreq,double iFreq,double sHeight,double eHeight,double iHeight)
  {
    this.sFreq=sFreq;
    this.eFreq=eFreq;
    this.iFreq=iFreq;
    setTotalNumberOfFreqs();

    this.sHeight=sHeight;
    this.eHeight=eHeight;
    this.iHeight=iHeight;
    setTotalNumberOfHeights();
  }


  /**
   * A tenth of a step is added so rounding error cannot drop a count; e.g. 1 to 10 by 0.1 gives
   * (9+0.01)/0.1, truncated to 90. This is the number of steps, not points, and a zero step
   * divides by zero.
   */
  public void setTotalNumberOfFreqs()
  { tFreq = (int)((eFreq-sFreq+iFreq/10)/iFreq); }

  public void setTotalNumberOfHeights()
  { tHeight = (int)((eHeight-sHeight+iHeight/10)/iHeight); }

  public boolean anyDataAvailable()
  {
    // Only a zero start and stop frequency together mean no data.
    if (sFreq==0 && eFreq==0) return false;
    else return true;
  }

  /** Calculates height steps for empty void at high altitudes.
   * @return      number of height steps covered by the void at high altitudes.
   **/
  public int emptyHeightSteps()
  {
    // Rounds to the nearest step; a zero height step gives an undefined result.
    return (int)Math.round(emptyHeights/iHeight);
  }

} // end of Dimensions
