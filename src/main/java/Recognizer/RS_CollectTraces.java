/*
 * Turns trace segments into the final Traces output. startOver takes the TraceSegments input and a
 * fresh Traces container, and a single nextStep call runs createTraceList, which filters segments
 * by length, tracel count and gap percentage, snaps each survivor to the x grid and adds it as a
 * Trace. The two thresholds are set from the options dialog or from properties and are read only
 * inside createTraceList.
 */
package Recognizer;

import General.ExtMath;
import General.FC;
import General.StrictProperties;

/**
 * This is the final step to produce the Traces structure 
 * from the trace segments.
 */
public class RS_CollectTraces extends RecognitionStep
{
  /**
   * Defaults for the instance thresholds below: a segment needs a length of at least 8 and gaps of
   * at most 90 percent to be kept.
   */
  public static final int MIN_TRACE_LENGTH = 8;
  public static final int MAX_TRACE_GAPS_PERCENT = 90;

  public int    minTraceLength = MIN_TRACE_LENGTH;
  public int    maxTraceGapsPercent = MAX_TRACE_GAPS_PERCENT;

  private Tracels tracelPool;
  private TraceSegments traceSegments;
  private Traces traces;

  public RS_CollectTraces ()
  {
    tuneParametersEnabled = true;
  }

  public String getStepShortName ()
  { return "CollectTraces";
  }

  public String getStepFullName  ()
  { return "Collect Traces";
  }

  public String description      ()
  { return "Collect Traces using criteria";
  }

  public String getInputContentClassName ()
  { return "Recognizer.TraceSegments";
  }
  public String getOutputContentClassName ()
  { return "Recognizer.Traces";
  }

  public void tuneParameters ()
  { RSO_CollectTraces options;

    options = new RSO_CollectTraces (hostFrame);

    options.tfMinTraceLength.setText ("" + minTraceLength);
    options.tfMaxTraceGapsPercent.setText ("" + maxTraceGapsPercent);

    options.setVisible (true);
    if (options.ok)
    { String str;
      str = options.tfMinTraceLength.getText ();
      minTraceLength = FC.LenientStringToInteger (str, 0, minTraceLength);
      // Both values are clamped to 0..100 only on this dialog path; setAlgorithmParameters stores
      // property values as they come.
      minTraceLength = ExtMath.restrictValue (minTraceLength, 0, 100);
      str = options.tfMaxTraceGapsPercent.getText ();
      maxTraceGapsPercent = FC.LenientStringToInteger (str, 0, maxTraceGapsPercent);
      maxTraceGapsPercent = ExtMath.restrictValue (maxTraceGapsPercent, 0, 100);
    }
    options.dispose ();
    options = null;
  }

  @Override   // abstract method implementation
  public void setAlgorithmParameters (StrictProperties properties)
  {
    minTraceLength = properties.get ("minTraceLength", minTraceLength);
    maxTraceGapsPercent = properties.get ("maxTraceGapsPercent", maxTraceGapsPercent);
  }
  @Override   // abstract method implementation
  public void getAlgorithmParameters (StrictProperties properties)
  {
    properties.put ("minTraceLength", minTraceLength);
    properties.put ("maxTraceGapsPercent", maxTraceGapsPercent);
  }

  public void startOver ()
  {
    // startOver must run before nextStep, because createTraceList reads traceSegments and fills
    // the traces object created here.
    super.startOver ();
    traceSegments = (TraceSegments) inputContent;
    tracelPool = traceSegments.tracelPool;
    traces = new Traces ();
    outputContent = traces;
  }

  public boolean nextStep ()
  {
    // All traces are built in this one call, so returning false ends the step after a single pass.
    createTraceList ();
    return false;  // Final step
  }

  /** 
    Keeps the segments that are at least minTraceLength long, have more than
    three tracels and no more than maxTraceGapsPercent of gaps, snaps them to
    the x grid and collects them as traces. Returns the number of traces.
   */
  public int createTraceList ()
  { int i, j;
    Tracel[] tracels;
    Tracel[] snappedTracels;

    // Clearing first makes a repeated call rebuild the list instead of appending the same traces
    // again.
    traces.removeAllTraces();
    for (i = 0; i < traceSegments.size (); i++)
    {
      TraceSegment aSegment = traceSegments.getSegment (i);
      // With the defaults, a segment of length 8 with 4 tracels and 90 percent gaps passes, while
      // one of length 7, or one with only 3 tracels, is skipped.
      if (aSegment.length >= minTraceLength &&
          aSegment.totalTracels > 3 &&
          aSegment.getGapsPercent () <= maxTraceGapsPercent)
      {
	tracels = new Tracel[aSegment.totalTracels];
	for (j=0; j < aSegment.totalTracels; j++)
	{
          // The first totalTracels entries of tracelIndeces are positions in the segment's pool,
          // resolved here into Tracel objects in segment order.
          tracels[j] = aSegment.tracelPool.getTracel (aSegment.tracelIndeces [j]);
	}
	snappedTracels = Trace.snapTraceToXGridWithGapInterpolation (tracels);

	// A null snap result is reported on standard output and the segment is dropped, so the
	// returned count can be lower than the number of segments that passed the filter.
	if (snappedTracels != null)
	{
	  traces.addTrace (new Trace (snappedTracels));
	}
	else
	{
	  System.out.println ("RS_TraceCollector" + " reports bad segment #" + i +
	                      " after snapping it to frequency grid.");
	}
      }
    }
    return traces.getSize();
  }
}
