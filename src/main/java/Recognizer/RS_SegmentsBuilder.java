package Recognizer;

import General.SmoothingFilter;
import General.SmoothingFilterConst;

/**
 * Base RecognitionStep that builds trace segments from clusters.
 * @see RecognitionStep
 */
public abstract class RS_SegmentsBuilder extends RecognitionStep{
	/**
	 * Trace Segment that have number of tracels less than this parameter will be rejected.
	 */
	public static final int MIN_ADMITTABLE_SEGMENT_LENGTH = 3;
	/**
	 * Trace Segment that have number of tracels less than this parameter will be rejected.
	 */
	public int minAdmittableSegmentLength = MIN_ADMITTABLE_SEGMENT_LENGTH;

	Rotors	rotors;
	Clusters clusters;
	TraceSegments traceSegments;
	Tracels	tracelPool;
	protected	SmoothingFilter smoothingFilter = new SmoothingFilterConst();

	/**
	 * Returns the name of the content class that can be accepted by this RecognitionStep.
	 */
	public String getInputContentClassName(){ return "Recognizer.Clusters";}
	/**
	 * Returns the name of the content class that seems to be the result of this RecognitionStep.
	 */
	public String getOutputContentClassName(){ return "Recognizer.TraceSegments";}
	/**
	 * No parameters to tune.
	 */
	public void tuneParameters(){

	}
	public void loadParameters(){
	}

	public void startOver(){
		super.startOver();
		// The input must be a Clusters; any other content fails this cast.
		clusters = (Clusters)inputContent;
		rotors = clusters.rotors;
		// Slopes are computed here before segments are built from the rotors.
		rotors.computeSlopes();
		// The rotors serve as the tracel pool, so segments index dots by rotor index.
		tracelPool = rotors;
		traceSegments = new TraceSegments(tracelPool, smoothingFilter);
		traceSegments.setTracels(tracelPool);
		outputContent = traceSegments;
	}
	public boolean nextStep(){
		// No clusters means no segments to build.
		if (clusters.number.length <= 0) return false;
		buildSegments();
		return false;
	}
	
	abstract void buildSegments();
}
