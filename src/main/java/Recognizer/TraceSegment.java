package Recognizer;

import General.SmoothingFilter;

import java.util.Vector;

/**
 * Class TraceSegment
 * A part of a stroke, stored as indices into a pool of tracels.
 * Besides jitter, a segment carries fracture, which is roughness.
 * Although it is very similar to jitter, it is different, because fracture is about
 * local area of small steps rather than about deviation of almost regular steps.
 *
 */
public class TraceSegment {

	Tracels tracelPool;
	public int[] tracelIndeces;
	public int totalTracels;

	public double length; /* sum of distances between consecutive tracels */

	public double totalJitter;
	public double jitter;
	public int smoothnessPercent;

	public double totalFracture;
	public double fracture;
	public int maxLocalSmoothnessPercent;
	SmoothingFilter filter;
	private Vector tmpTrace;



	private final static double EXCELLENT_DEVIATION=0.1;
	private final static double POOR_DEVIATION=2.0;
	private final static double EXCELLENT_LOCAL_DEVIATION=0.0;
	private final static double POOR_LOCAL_DEVIATION=180.0;




	public TraceSegment(int[] tracelIndeces, Tracels tracelPool, SmoothingFilter filter){
		this.tracelPool = tracelPool;
		this.filter = filter;
		this.tracelIndeces = tracelIndeces;
		totalTracels = tracelIndeces.length;
		calculateSegmentProperties();
	}


	/**
	 * resets jitter and fracture, derives the smoothness percents from them
	 * and sums up the segment length
	 */
	void calculateSegmentProperties() {

		jitter = 0.0;
		fracture = 0.0;
		// Both deviations are fixed at zero, so smoothness is always 100 and local smoothness 100.
		smoothnessPercent = averageDeviationToSmoothnessPercent(jitter);
		maxLocalSmoothnessPercent = maxLocalDeviationToSmoothnessPercent(fracture);

		length = 0;
		for (int i=0; i<totalTracels-1; i++) {
			// Length follows index order, not x order.
			length += tracelPool.distance(tracelIndeces[i], tracelIndeces[i+1]);
		}
	}


	public int getGapsPercent() {
		// Percent of integer columns within the x span that have no tracel; e.g. 6 tracels over a
		// span of 10 give 50. A zero span divides by zero.
		double xSpan = tracelPool.getX(tracelIndeces[totalTracels-1])-tracelPool.getX(tracelIndeces[0]);
		double gabsPercent = 100.0 - (totalTracels-1)/xSpan*100;
		return (int)Math.round(gabsPercent);
	}


	public static int averageDeviationToSmoothnessPercent (double deviation) {
		int smoothnessPercent = 0;

		if (deviation<=EXCELLENT_DEVIATION) {
			smoothnessPercent = 100;
		} else if (deviation>=POOR_DEVIATION){
			smoothnessPercent = 0;
		} else {
			// Linear between 0.1 (100%) and 2.0 (0%); e.g. deviation 1.05 gives 50.
			smoothnessPercent = (int)(100*(2-deviation)/1.9);
		}

		return smoothnessPercent;
	}


	public static int maxLocalDeviationToSmoothnessPercent (double deviation) {
		int smoothnessPercent = 0;

		if (deviation<=EXCELLENT_LOCAL_DEVIATION) {
			smoothnessPercent = 100;
		} else if (deviation>=POOR_LOCAL_DEVIATION){
			smoothnessPercent = 0;
		} else {
			// Linear over 0 to 180 degrees; e.g. 90 gives 50.
			smoothnessPercent = (int)(100*(180-deviation)/180);
		}

		return smoothnessPercent;
	}




	/**
	 * Inverse of averageDeviationToSmoothnessPercent; 0 or less means any deviation, returned as
	 * Double.MAX_VALUE.
	 */
	public static double smoothnessPercentToAverageDeviation (double smoothPercent) {
		double avrDev = Double.MAX_VALUE;

		if (smoothPercent>100) smoothPercent = 100;

		if (smoothPercent>0) {
			avrDev = EXCELLENT_DEVIATION + 0.019*(100 - smoothPercent);
		}

		return avrDev;
	}


	public static double smoothnessPercentToMaxLocalDeviation (double smoothPercent) {
		double maxLocalDeviation = Double.MAX_VALUE;

		if (smoothPercent>100) smoothPercent = 100;

		if (smoothPercent>0) {
			// Inverse of the local mapping; e.g. 50 percent gives 90 degrees.
			maxLocalDeviation = EXCELLENT_LOCAL_DEVIATION + 1.8*(100 - smoothPercent);
		}

		return maxLocalDeviation;
	}


	/**
	 * @return true if the segment's smoothness percent reaches the required one
	 */
	public boolean isSmooth (int requiredSmoothnessPercent) {

		if (smoothnessPercent>=requiredSmoothnessPercent) {
			return true;
		} else {
			return false;
		}
	}


	public boolean isLocalSmooth (int requiredLocalSmoothnessPercent) {

		if (maxLocalSmoothnessPercent>=requiredLocalSmoothnessPercent) {
			return true;
		} else {
			return false;
		}
	}

	public int findIndexLagerThenX(double x) {
		for(int i=0; i<totalTracels; i++){
			if(tracelPool.getX(tracelIndeces[i])>x){
				return(i);
			}
		}
		return(-1);
	}

	public double lastX(){
		return(tracelPool.getX(lastTracelNumber()));
	}

	public double firstX(){
		return(tracelPool.getX(firstTracelNumber()));
	}

	public int lastTracelNumber(){
		return(tracelIndeces[tracelIndeces.length-1]);
	}

	public int firstTracelNumber(){
		return(tracelIndeces[0]);
	}


}
