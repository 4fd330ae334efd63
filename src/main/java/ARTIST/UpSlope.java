package ARTIST;

/**
 * this class is needed to keep information about upsloping traces, it has
 * a reference to the Trace, starting and end indices into that trace's tracels array,
 */
public class UpSlope {

    /**
     * Package-private fields are set directly by UpSlopes while scanning.
     */
    Trace trace;
    int polarization;
    int iLeft;
    int iRight;
    double bottom_km;
    double top_km;
    double left_MHz;
    double right_MHz;
    int status; //status of the upslope
                
    //Constructors:
  public UpSlope(){}  
  public UpSlope(Trace trace,int polarization, int iLeft, int iRight, 
                 double bottom_km, double top_km, double left_MHz, double right_MHz, int status)
  {
    this.trace = trace;
    this.polarization = polarization;
    this.iLeft = iLeft;
    this.iRight = iRight;
    this.bottom_km = bottom_km;
    this.top_km = top_km;
    this.left_MHz = left_MHz;
    this.right_MHz= right_MHz;
    this.status = status;
  }
  @Override
  public Object clone()
  {
    return new UpSlope( trace, 
                        polarization, 
                        iLeft,
                        iRight, 
                        bottom_km, 
                        top_km, 
                        left_MHz, 
                        right_MHz,
                        status);
  }
  
  public double length_MHz()
  {
    // Negative if right_MHz is below left_MHz; it is not clamped.
    return right_MHz - left_MHz;
  }
  
  public int size()
  {
    // Inclusive count: iLeft 3 and iRight 5 give 3.
    return iRight - iLeft + 1;
  }
  
  public double stepwiseLength()
  {
    double length = 0.0;
    // Sums the distances between neighbouring tracels; a single-tracel slope gives 0.
    for(int i = iLeft+1; i <= iRight; i++)
    {
      length += trace.tracels[i-1].dist(trace.tracels[i]);
    }
    return length;
  }
  //-----------------------------------------------------------------------
  //the segment of the trace is outside the range.
  public boolean isCompletelyOutside(SearchArea sa)
  {
     if (left_MHz > sa.getMaxFreq_MHz() ||
       right_MHz < sa.getMinFreq_MHz() ||
       top_km < sa.getMinHeight_km() ||
       bottom_km > sa.getMaxHeight_km())
    {
      return true;
    }
    else
      return false;
  }
  //-----------------------------------------------------------------------
  /**
   * Calculate which percent of the subtrace is within search area
   */
  public int percentInside(SearchArea sa)
  {
    int i, countInside;
    
    countInside=0;
    for( i=iLeft; i <=iRight; i++)
    {
      // Uses physValueList at the same indices as tracels, so both lists must line up.
      if (sa.contains(trace.physValueList[i], 0))
        countInside++;
    }
    // Integer division truncates, e.g. 2 of 3 inside gives 66.
    return countInside*100/(iRight-iLeft+1);
  }
  //-----------------------------------------------------------------------
  /**
   * Calculates an average of the amplitude by intensity values 
   * which belong to the upslope points.
   * @return average amplite by intensity (0...255)
   */
  public double getAverageAmplitude()
  {
    double amplitude=0.0;
    int length = iRight - iLeft + 1;
    
    for (int i=iLeft;i<=iRight;i++)
    {
       if (!trace.isRestrictedFrequency(i))
         amplitude += trace.getAmplitudeValue(i);
       else
         length--;
    }
    // If every tracel is restricted, length becomes 0 and the result is NaN, or an infinity when
    // amplitudes are nonzero.
    return amplitude/length;
  }
  //-----------------------------------------------------------------------
  /**
   * Calculates which percent of the upslope points are interpolated
   * (not counting restricted frequencies).
   * @return percent of gaps
   */
  public double getPercentOfGaps()
  {
    int length = iRight - iLeft + 1;
    int gaps=0;
    
    for (int i=iLeft;i<=iRight;i++)
    {
       if (!trace.isRestrictedFrequency(i))
         if(trace.isInterpolated(i))
           gaps++;
    }
    // The divisor counts restricted tracels as well, so they lower the percentage but are never
    // counted as gaps.
    return (double) gaps*100/length;
  }
} //UpSlope class
