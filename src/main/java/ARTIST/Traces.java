package ARTIST;

import Recognizer.Content;

import java.util.Vector;

/**
 * this class keeps a collection of Traces and is used in identification logic
 */
public class Traces implements Content
{
  /**
   * Untyped, so every read casts to Trace.
   */
  private Vector list;

  public Traces()
  {
    list = new Vector(10,10);
  }

  public int getSize()
  {
    return list.size();
  }

  public Trace getTrace(int index)
  {
    return (Trace) list.elementAt(index);
  }

  public void removeAllTraces()
  {
    list.removeAllElements();
  }

  public void addTrace(Trace trace)
  {
    list.addElement(trace);
  }

  public void removeTrace(int index)
  {
    list.removeElementAt(index);
  }

  /**
   * Compares references, not equality, and removes only the first match.
   */
  public void removeTrace(Trace trace)
  {
    for ( int i = 0; i < list.size(); i++)
    {
      if ( getTrace(i) == trace)
      {
        list.removeElementAt(i);
        return;
      }
    }
  }

  //-----------------------------------------------------------------------
  /**
   * picks the best trace in the collection
   * @return index of the best trace
   * @return -1 if there are no traces in the collection
   **/
  public int bestCandidate()
  {
    Trace trace;
    int theIndex = -1;

    if ( list.size() > 0)
    {
      theIndex = 0;
      trace = getTrace(0);
      double bestQuality = trace.getQuality();

      for (int i = 1; i < list.size(); i++)
      {
        trace = getTrace(i);
        double quality = trace.getQuality();
        if ( quality > bestQuality)
        {
          theIndex = i;
          bestQuality = quality;
        }
      }
      return theIndex;
    }
    else
      return theIndex;
  }

  //-----------------------------------------------------------------------
  public boolean areAvailableAbove_X(double x)
  {
    Trace trace;

    if (list.size() == 0)
      return false;

    for ( int i = 0; i < list.size(); i++)
    {
      trace = getTrace(i);
      // True as soon as any trace ends strictly beyond x; an empty list gives false.
      if ( trace.lastX() > x)
        return true;   // to be here, a trace must extend over x
    }
    return false;
  }
  //-----------------------------------------------------------------------
  public boolean areAvailableAbove_MHz(double mhz)
  {
    Trace trace;

    if (list.size() == 0)
      return false;

    for ( int i = 0; i < list.size(); i++)
    {
      trace = getTrace(i);
      if ( trace.freqMax > mhz)
        return true;   // to be here, a trace must extend over frq
    }
    return false;
  }
  //-----------------------------------------------------------------------
  public boolean areAvailableWithin(SearchArea sa)
  {
    Trace trace;

    if (list.size() == 0)
      return false;

    for ( int i = 0; i < list.size(); i++)
    {
      trace = getTrace(i);
      if ( !trace.isCompletelyOutside(sa))
        return true;  // to be here, a trace must be within the SearchArea
    }
    return false;
  }
}
