/*
 * Base step that merges trace segments in place: startOver passes the input TraceSegments object
 * on as the output, and each nextStep returns whatever a subclass's combineSegments returns.
 */
package Recognizer;

/**
 * This abstract RecognitionStep combines TraceSegments;
 * subclasses decide how in combineSegments ().
 */
public abstract class RS_CombineSegments extends RecognitionStep
{
  protected Tracels tracelPool;
  protected TraceSegments traceSegments;

  public String getStepShortName ()
  { return "CombineSegments";
  }

  public String getStepFullName  ()
  { return "Combine segments";
  }

  public String getInputContentClassName ()
  { return "Recognizer.TraceSegments";
  }
  public String getOutputContentClassName ()
  { return "Recognizer.TraceSegments";
  }

  public void startOver ()
  {
    super.startOver ();
    traceSegments = (TraceSegments) inputContent;
    tracelPool = traceSegments.tracelPool;
    // Input and output are the same object, so combineSegments changes the segments it received.
    outputContent = traceSegments;
  }

  public boolean nextStep ()
  {
    return combineSegments ();
  }

  abstract boolean combineSegments ();

}
