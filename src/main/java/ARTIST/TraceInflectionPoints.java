package ARTIST;

import java.util.Vector;

/**
 * TraceInflectionPoints class is needed to keep inflection points of
 * ionospheric traces. The inflection points are those on ionospheric traces
 * where the two traces cross -- in other words where the upslope of one trace
 * meets the downslope of another trace.
 *
 * For example:    \
 *                  \    /
 *                   \  /
 *                    \/     <= soft point
 *                    /
 *                   /
 *                  /
 *
 *                   \     /
 *                    \   /
 *                     \ /  <= hard point
 *                      X
 *                     / \
 *                    /   \
 */
public class TraceInflectionPoints
{
  /**
   * Minimum slope difference, in the same units as Trace slopes, that takeNextPoint treats as a
   * real change; smaller differences are skipped over.
   */
  public static final double TRACE_INFLECTION_ANGLE_SENSITIVITY = 5.0;

  public Vector<TraceInflectionPoint> softPoints = new Vector<TraceInflectionPoint>(5,5);
  public Vector<TraceInflectionPoint> hardPoints = new Vector<TraceInflectionPoint>(5,5);

  public Trace trace; //reference to the trace being processed

  // enum for result from takeNextPoint:
  private static final int NO_MORE_POINTS   = 0;
  private static final int KEEP_GOING      = 1;
  private static final int STEEPER_DOWN    = 2;
  private static final int STEEPER_UP      = 3;
  private static final int SHALLOWER_DOWN  = 4;
  private static final int SHALLOWER_UP    = 5;

  /**
   * Scanning runs from the last tracel towards index 0, so iFreq only decreases.
   */
  private int iFreq;    //traces interator, i.e. index into Trace.tracels array
  private int iFreq0;   //initial iFreq before iFreq is changed within takeNextPoint

  private boolean turning;
  private double slope0;
//-------------------------------------------------------------------------
  public TraceInflectionPoints() {}
//-------------------------------------------------------------------------
  public void init()
  {
    softPoints.removeAllElements();
    hardPoints.removeAllElements();
  }
//-------------------------------------------------------------------------
  /**
   * Find and keep in SoftPoints and HardPoints all points where upslope
   * meets downslope.
   */
  public void findAllInflectionPoints(Trace trace)
  {
    this.trace = trace;
    // An empty trace gives iFreq = -1 and the loop below returns at once.
    iFreq = trace.size()-1;
    iFreq0 = iFreq;

    //Find bottommost point (the one with iFreq = trace.size()-1)
    // with slope other than infinite
    while(iFreq >= 0 && trace.tracels[iFreq].getSlope() == Double.MAX_VALUE) iFreq--;
    if (iFreq < 0) return;

    // Starting on an upslope counts as turning, so the first downslope found records a soft point.
    turning = trace.tracels[iFreq].getSlope() >= 0; //we are "turning" if we are going up

    // Ends only through NO_MORE_POINTS, which takeNextPoint returns once iFreq reaches 0 or below;
    // each pass moves iFreq down by at least one.
    while (true)
    {
      if (trace.tracels[iFreq].getSlope() >= 0) // going up
      {
        if (stepDownTheTrace() == NO_MORE_POINTS)
          return;
      }
      else //going down
      {
        if (stepUpTheTrace() == NO_MORE_POINTS)
          return;
      }
    }
  }
//-------------------------------------------------------------------------
  /**
   * If we are going down - find a soft inflection point where the slope changes sign
   * based on significant difference in slopes.
   * If we are turning (i.e. not going down) keep a soft inflection point.
   *
   * Take next point so that significant changes in slope are considered
   * when placing a hard or soft mark of inflection.
   */
  private int stepDownTheTrace()
  {
    // After this call iFreq0 holds the previous index and iFreq the next one whose slope differs
    // by at least the sensitivity.
    int status = takeNextPoint();
    while (true)
    {
      switch(status)
      {
        case NO_MORE_POINTS:
          return NO_MORE_POINTS;
        case STEEPER_DOWN: //the downslope is still going
          if(turning)
          {
            //a change from up to down is a softPoint
            turning = false;
            TraceInflectionPoint tip = new TraceInflectionPoint(trace);
            tip.setIndex(iFreq0); //keep the last point considered before going down
            softPoints.addElement(tip);
          }
          break;
        // Returning lets findAllInflectionPoints choose the direction again from the slope at the
        // new iFreq.
        case STEEPER_UP:   //turning up at iFreq=iFreq0
          turning = false;
          return KEEP_GOING;
        case SHALLOWER_DOWN:
          turning = true;
          break;
        case SHALLOWER_UP:
          turning = false;
          return KEEP_GOING;
      }
      //this code is reached if status = STEEPER_DOWN or SHALLOWER_DOWN
      //check if it is necessary to put a special "hard" inflection point
      // in terms of pixels:
      // the horizontal distance is larger than 2 pixels and
      // the vertical distance is larger than 10 pixels
      if ((trace.getX(iFreq0) - trace.getX(iFreq)) > 2.0 &&
        (trace.getY(iFreq) - trace.getY(iFreq0)) > 10.0)
      {
        //the current downslope continues beyond the region where it became
        //downward, in other words, it is returning back to the main trace,
        //we hard-mark this.
        TraceInflectionPoint tip = new TraceInflectionPoint(trace);
        tip.setIndex(iFreq); //keep the last point considered before going down
        hardPoints.addElement(tip);
      }

      status = takeNextPoint();
    }
  }
//-------------------------------------------------------------------------
  /**
   * If we are going up - find hard inflection point where the slope changes sign
   * based on significant difference in slopes.
   * If we are turning (i.e. not going up) keep a soft inflection point.
   *
   * Take next point so that significant changes in slope are considered
   * when placing a hard or soft mark of inflection.
   */
  private int stepUpTheTrace()
  {
    int softIndex, hardIndex;
    // Defaults to the starting index so a STEEPER_UP before any turn still has a valid soft index.
    softIndex = iFreq;

    int status = takeNextPoint();
    while (true)
    {
      switch(status)
      {
        case NO_MORE_POINTS:
          return NO_MORE_POINTS;
        case STEEPER_DOWN: //turning down at iFreq=iFreq0, trace is going steeper up to iFreq
        case SHALLOWER_DOWN:
        case SHALLOWER_UP:
          if(!turning) //was going down
          {
            //a change from down to up is a softPoint
            turning = true;
            softIndex = iFreq; //keep the last point considered before going down
          }

          if (status == SHALLOWER_DOWN || status == STEEPER_DOWN)
          {
            //search for most-likely hard inflection index
            hardIndex = softIndex;
            double x0 = trace.getX(hardIndex);

            // search upwards to 4 tracels further or at X+4:
            int counter = 0;
            while(counter < 4 && hardIndex != (trace.size()-1) &&
              trace.getX(hardIndex+1) <= (x0 + 4.0))
            {
              hardIndex++;
              counter++;
            }

            // search downwards to 2 tracels back:
            int toIndex = iFreq - 2;

            if (toIndex < 0)
              toIndex = 0;

            // Each rule re-reads hardIndex after earlier rules may have moved it, so the order of
            // the three tests changes the result.
            for (int i = hardIndex - 1; i >= toIndex; i--)
            {
              if (trace.getY(i)>trace.getY(hardIndex) && trace.getSlope(hardIndex)<45.0
                || trace.getSlope(hardIndex)==Double.MAX_VALUE)
              {
                hardIndex = i;
              }
              if (trace.getY(i)-trace.getY(hardIndex) > 3)
              {
                hardIndex = i;
              }
              if (trace.getY(i)==trace.getY(hardIndex) && Math.abs(trace.getSlope(hardIndex))<20.0
                || trace.getSlope(hardIndex)==Double.MAX_VALUE)
              {
                hardIndex = i;
              }
            }
            // Leaves turning set only when the current slope is negative or undefined.
            turning = trace.getSlope(iFreq)<0.0 || trace.getSlope(iFreq)==Double.MAX_VALUE;

            TraceInflectionPoint tip = new TraceInflectionPoint(trace);
            tip.setIndex(hardIndex); //keep the last point considered before going down
            hardPoints.addElement(tip);
            // Only one hard point is kept per call on this branch.
            return KEEP_GOING;
          }

          //SHALLOWER_UP: a large vertical drop is marked as a hard point
          if (trace.getY(iFreq0) - trace.getY(iFreq) > 20.0)
          {
            turning = false;
            TraceInflectionPoint tip = new TraceInflectionPoint(trace);
            tip.setIndex(iFreq);
            hardPoints.addElement(tip);
          }
          break;
        case STEEPER_UP:
          if(turning)
          {
            TraceInflectionPoint tip = new TraceInflectionPoint(trace);
            tip.setIndex(softIndex);
            softPoints.addElement(tip);
            turning = false;
          }
          break;
      }

      //check if it is necessary to put a special inflection point in terms of pixels
      if ((trace.getX(iFreq0) - trace.getX(iFreq)) > 2.0 &&
        (trace.getY(iFreq0) - trace.getY(iFreq)) > 10.0)
      {
        TraceInflectionPoint tip = new TraceInflectionPoint(trace);
        tip.setIndex(iFreq0);
        hardPoints.addElement(tip);
      }

      status = takeNextPoint();
    }
  }
//-------------------------------------------------------------------------
  /**
   * Take next point so that significant changes in slope are considered
   * when placing a hard or soft mark of inflection.
   * Here soft and hard inflection points are not determined.
   * Nevertheless, the values are remembered in iFreq0 and slope0.
   */
  private int takeNextPoint()
  {
    iFreq0 = iFreq;
    slope0 = trace.getSlope(iFreq);

    // Steps at least once, then skips undefined slopes and slopes within the sensitivity of
    // slope0.
    do{iFreq--;}
    while(iFreq >= 0 && (trace.getSlope(iFreq) == Double.MAX_VALUE ||
      Math.abs(trace.getSlope(iFreq)-slope0) < TRACE_INFLECTION_ANGLE_SENSITIVITY));

    // Index 0 is never classified, because <= 0 returns here as well as -1.
    if (iFreq <= 0) return NO_MORE_POINTS;

    // Only the sign of the new slope splits each case: positive gives a _DOWN result and zero or
    // negative gives _UP.
    if (trace.getSlope(iFreq) > slope0) //going down, continue going down (steeper)
    {
        return (trace.getSlope(iFreq) > 0.0) ? STEEPER_DOWN : STEEPER_UP;
    }
    //going down, start going up
    return (trace.getSlope(iFreq) > 0.0) ? SHALLOWER_DOWN : SHALLOWER_UP;
  }
//------------------------- calculateAlphaAngles ----------------------------
  public void calculateAlphaAngles()
  {
    int i;
    for(i=0; i < softPoints.size(); i++)
    {
      softPoints.elementAt(i).calculateAlphaAngle();
    }
    for(i=0; i < hardPoints.size(); i++)
    {
      hardPoints.elementAt(i).calculateAlphaAngle();
    }
  }
//-------------------------------------------------------------------------
  /**
   * Test each break in the trace and set a hard inflection point based
   * on a big enough difference in slopes.
  */
  public void testBaselineGaps(Trace trace)
  {
    int iStart = 0;
    int iEnd = 0;
    boolean gapFound = false;
    int gapLength = 0;

    this.trace = trace;

    // Scan trace back-to-front until MaxFreq break found
    iFreq = trace.size() - 1;

    // Runs from the last index to 0, so iEnd is the defined index just above the first undefined
    // tracel met and iStart is the first defined one below the gap.
    while (iFreq >= 0) //the cycle stops when iFreq = -1
    {
      //--Gaps and endpoints processing--
      if (trace.getSlope(iFreq) == Double.MAX_VALUE) //gap
      {
        if (gapFound)
          gapLength++;
        else
        {
          gapFound = true;
          iEnd = iFreq + 1;
          gapLength = 1;
        }
      }
      else
      {
        if (gapFound)
        {
          iStart = iFreq;
          // Only gaps of 5 or more undefined tracels are studied, e.g. indices 20 to 16; a gap
          // reaching index 0 is never closed, so it is not studied.
          if (gapLength > 4 && iEnd < trace.size())       // Threshold defined heuristically
            studyGap(trace, iStart, iEnd);

          gapFound = false;
        }
      }
      iFreq--;
    }
  }
//-------------------------------------------------------------------------
  /**
   * Insert a hard TraceInflectionPoint with one of the traces's tracels
   * (closest to the left) if a gap in the trace appears to be significant.
   * @param trace Trace to process
   * @param iStart index to the closest to gap boundary to the left
   * @param iEnd index to the closest to gap boundary to the right
   */
  private void studyGap(Trace trace, int iStart, int iEnd)
  {
    double midGapSlope;

    //check in softPoints - if the iStart is already there
    for(int i=0; i<softPoints.size();i++)
    {
      if(softPoints.elementAt(i).getIndex() == iStart)
        return;
    }

    //check in hardPoints - if the iStart is already there
    for(int i=0; i<hardPoints.size();i++)
    {
      if(hardPoints.elementAt(i).getIndex() == iStart)
        return;
    }

    //zero slope would end upslope and start another (downslope+upslope) => bad.
    if(trace.getSlope(iStart) <= 0 || trace.getSlope(iEnd) <= 0)
    {
      return;
    }

    // Compute an angle (in degress) at which a straight line is drawn from [iStart]-th point
    // to the [iEnd]-th point.
    midGapSlope = Math.toDegrees(Math.atan2(
                  trace.tracels[iEnd].getY() - trace.tracels[iStart].getY(),
                  trace.tracels[iEnd].getX() - trace.tracels[iStart].getX()
                  ));

    //check the slope change, the gap would always inflect to decrease the slope
    if(trace.getSlope(iStart) - midGapSlope > 40.0)
    {
      //make the inflection hard
      TraceInflectionPoint tip = new TraceInflectionPoint(trace);
      tip.setIndex(iStart);
      hardPoints.addElement(tip);
    }
  }
} //TraceInflectionPoints class
