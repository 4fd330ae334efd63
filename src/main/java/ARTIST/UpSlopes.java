package ARTIST;

import CyvaVo.Ionogram;

import java.util.Vector;

public class UpSlopes
{

// Note: UpSlopes.size() is the number of all upsloping segments in all Traces,
// including continuing subsegments. Any apparent ambiguity in this method's
// exposition is this simple fact.

  private Vector list;

  /**
   * One reusable builder; addUpSlope stores clones, so it can be refilled for the next upslope.
   */
  UpSlope upslope = new UpSlope();
  //-----------------------------------------------------------------------
  private final int    MINIMUM_UPSLOPE_LENGTH = 3;
  private final double MAXIMUM_WIGGLE_DEGREES = 15.0;
  private final int    MAXIMUM_NOSLOPE_TRACELS = 3;
  private final double MAXIMUM_SEGMENT_MISMATCH_Y = 4.0;
//------------------------------------------------------------------------
  public UpSlopes()
  {
    list = new Vector(10,10);
  }
  public int getSize()
  {
    return list.size();
  }

  public UpSlope getUpslope(int index)
  {
    return (UpSlope) list.elementAt(index);
  }
    
  public void removeAll()
  {
    list.removeAllElements();
  }
//------------------------------------------------------------------------
  public void add(UpSlope u)
  {
    list.addElement(u);
  }
  
  //-----------------------------------------------------------------------
  /**
   * Searching through all traces and collecting all traces data ranges with one
   * or more non-negative slopes into this collection.
   */
  public void scanTraces(Traces traces, Ionogram II)
  {
    for(int i=0; i < traces.getSize(); i++)
    {
      scanTrace(traces.getTrace(i), i, traces.getTrace(i).getPolarization(), II);
    }
  }
//------------------------------------------------------------------------------
  /**
   * Searching through the traces data range(s) for non-negative slopes, decide
   * that inside the whole data range between two collective traces points the slope is positive.
   * If a range of more than 3 sequential points with undefined slopes is found,
   * the continuity of the neighbouring segments is checked and another upslope
   * may be started.
   */
  public void scanTrace(Trace trace, int status, int polarization, Ionogram II)
  {
    int i;
    double[] slop = new double[trace.size()];
    double lastSlope=0;
    boolean goingUp=false;
    int noSlopeCounter = 0;
    int iFreq;

    for(i = 0; i < trace.size(); i++)
    {
      slop[i] = trace.getSlope(i);
    }

    //fill min/max singularities
    //(the first and last points are excluded here)
    for(i = 1; i< trace.size()-1; i++)
    {
      if( (slop[i-1]>80.0 || slop[i+1]>80.0) && slop[i-1]>50.0 && slop[i+1]>50.0 && slop[i]<-80)
      {
        slop[i] = (slop[i+1] + slop[i-1])/2;
        i++;
      }
    }

    for(i = 0; i < trace.size(); i++)
    {
      if (slop[i] == Double.MAX_VALUE) //tracels[i] has not-defined slope
      {
        noSlopeCounter++;
        //exclude from counting 'bad' ranges (like supposed gaps due to blanketing )
        iFreq = (int)trace.tracels[i].getX();
        // Undefined tracels on restricted frequencies do not count towards a gap.
        if(iFreq > 0 && iFreq < II.getDataPassport().total_freqs() && II.isRestricted(iFreq))
        {
          noSlopeCounter--;
        }
      }
      else //tracels[i] has a defined slope
      {
        if(noSlopeCounter > MAXIMUM_NOSLOPE_TRACELS && goingUp && slop[i]>0)
        {
          //Check the continuity of the current and the previous segments
          double last_y = trace.tracels[i - noSlopeCounter].getY();
          double aver_slope = (lastSlope + slop[i])*.5;
          double segm_sl = Math.tan(Math.toRadians(aver_slope));
          double pred_y = last_y + segm_sl*(noSlopeCounter+1);
          double this_y = trace.tracels[i].getY();
          double mismatch=0;

          //recognize a large segment of the predicted mismatch per step
          //(when this_y -last_y is not small enough)
          if(this_y - last_y > 15)
            mismatch = 1;

          if(Math.abs(pred_y - this_y) > MAXIMUM_SEGMENT_MISMATCH_Y+mismatch)
          {
            addUpSlope(trace, i-noSlopeCounter);
            goingUp = false;
          }
        }

        noSlopeCounter = 0; //reset the counter because the slope was defined
        if(slop[i] > 0)  //going up
        {
          // A rising slope may flatten by up to 15 degrees from the previous slope and still
          // continue the same upslope.
          if(goingUp && slop[i] >= (lastSlope-MAXIMUM_WIGGLE_DEGREES))  //going up
          {
            lastSlope = slop[i];
            //do nothing, simply wait in until this upslope goes down
          }
          else  //was not going up, start going up
          {
            //close the old one if it existed
            if(goingUp)
            addUpSlope(trace, i - 1);  // beginning of current step

            //init new upslope
            upslope.trace = trace;
            upslope.polarization = polarization;
            upslope.iLeft = i;
            upslope.bottom_km = trace.getHeight_km(i);
            upslope.left_MHz = trace.getFrequency_MHz(i);

            lastSlope = slop[i];
            goingUp = true;
          }
        }
        else  //going down
        {
          //no more upward slope, as this one goes downhill
          if(goingUp)
          {
            addUpSlope(trace, i-1);  // beginning of current step
            goingUp = false;
          }
        }
      }
    }
    // After the loop, i equals trace.size(), so i-1 is the last tracel.
    if(goingUp) //close the upslope reaching the end of the trace
    {
      addUpSlope(trace, i-1);
      goingUp = false;
      lastSlope = 0.0;
    }
  }
//----------------------------------------------------
  private void addUpSlope(Trace trace, int i)
  {
   
    // Upslopes shorter than 3 tracels are dropped, leaving the builder unchanged.
    if (i - upslope.iLeft + 1 >= MINIMUM_UPSLOPE_LENGTH) // no less than MINIMUM_UPSLOPE_LENGTH points
    {
     
      upslope.iRight = i;
      upslope.top_km = trace.getHeight_km(i);
      upslope.right_MHz = trace.getFrequency_MHz(i);
      // Status becomes this upslope's index in the list.
      upslope.status = getSize();

      add( (UpSlope) upslope.clone()); // add a clone of it
      
    }
    
  } // addUpSlope
//------------------------------------------------------------------------
  public int findLongest(int[] iUpSlopes, int howMany)
  {
    // These finders return a position within iUpSlopes, not a list index; 0 is returned when
    // howMany is 0 or no length is positive.
    double length;
    int ibest=0;
    double bestLength = 0.0;
    for (int i=0; i < howMany; i++)
    {
      length = getUpslope(iUpSlopes[i]).stepwiseLength();
      if (length > bestLength)
      {
        ibest = i;
        bestLength = length;
      }
    }
    return ibest;
  }//-----------------------------------------------------------------------
  public int findLongestByFrequency(int[] iUpSlopes, int howMany)
  {
    double length;
    int ibest=0;
    double bestLength = 0.0;
    for (int i=0; i < howMany; i++)
    {
      length = getUpslope(iUpSlopes[i]).length_MHz();
      if (length > bestLength)
      {
        ibest = i;
        bestLength = length;
      }
    }
    return ibest;
  }
  
//------------------------------------------------------------------------
  public int findLongestTrace(int[] iUpSlopes, int howMany)
  {
    double length;
    int ibest=0;
    double bestLength = 0.0;
    for (int i=0; i < howMany; i++)
    {
      length = getUpslope(iUpSlopes[i]).trace.getStepwiseLength();
      if (length > bestLength)
      {
        ibest = i;
        bestLength = length;
      }
    }
    return ibest;
  }  

//------------------------------------------------------------------------
  public int findFarthest(int[] iUpSlopes, int howMany)
  {
    double freq;
    int ibest=0;

    double bestFreq = 0.0;
    for (int i=0; i < howMany; i++)
    {
      freq = getUpslope(iUpSlopes[i]).right_MHz;
      if (freq > bestFreq)
      {
        ibest = i;
        bestFreq = freq;
      }
    }
    return ibest;
  }
}
