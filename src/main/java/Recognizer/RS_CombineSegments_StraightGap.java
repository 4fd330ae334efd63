/*
 * Merges trace segments one pair per call. combineSegments scores every ordered pair of segments
 * through tryToJoin2Segments and keeps the pair with the lowest score below
 * maximumConnectionCriterion. It then rebuilds that join and writes it back into traceSegments.
 * The score combines the bend angle at the join with the gap between the two joined tracels,
 * weighted by angleDistLambda and scaled by distanceScale. tryToJoin2Segments returns its score
 * through the connectionCriterion field and leaves side results in traceSegments.candidatesList,
 * so both must be read before the next call overwrites them.
 */
package Recognizer;

import General.ExtMath;
import General.StrictProperties;

public class RS_CombineSegments_StraightGap extends RS_CombineSegments
{
	public static final int MAXIMUM_CONNECTION_CRITERION = 35; /* 0-100 */
	public static final int LAMBDA = 60; /* 0-100 */
	public static final double DISTANCE_SCALE = 200.;

	public int maximumConnectionCriterion = MAXIMUM_CONNECTION_CRITERION;
	public int angleDistLambda = LAMBDA;
	public double distanceScale = DISTANCE_SCALE;
	public boolean  allowSegmentReconnection = false;
	/**
	 * Score of the most recent tryToJoin2Segments call; combineSegments reads it right after each
	 * call, because the next call replaces it.
	 */
	private double connectionCriterion;

	public RS_CombineSegments_StraightGap()
	{
		this.tuneParametersEnabled = true;
	}

	public String getStepShortName() {
		return "CombineSegmentsSLG1";
	}
	public String getStepFullName() {
		return "Combine segments, straight line gap interpolation";
	}
	public void tuneParameters() {
		RSO_CombineSegments_StraightGap options = new RSO_CombineSegments_StraightGap(this.hostFrame);
		options.tfMaximumConnectionCriterion.setText(""+maximumConnectionCriterion);
		options.tfAngleDistLambda.setText(""+angleDistLambda);
		options.tfDistanceScale.setText(""+distanceScale);
		options.ckbAllowReconnection.setSelected(allowSegmentReconnection);
		options.setVisible(true);
		if (options.ok){
			String str = options.tfAngleDistLambda.getText();
			// Text that cannot be parsed keeps the current value, and the result is clamped to
			// 0..100 because both values are percentages; distanceScale below gets no clamp.
			angleDistLambda = General.FC.LenientStringToInteger(str,0,angleDistLambda);
			angleDistLambda = ExtMath.restrictValue(angleDistLambda,0,100);
			str = options.tfMaximumConnectionCriterion.getText();
			maximumConnectionCriterion = General.FC.LenientStringToInteger(str,0,maximumConnectionCriterion);
			maximumConnectionCriterion = ExtMath.restrictValue(maximumConnectionCriterion,0,100);
			str = options.tfDistanceScale.getText();
			distanceScale = General.FC.StringToDouble(str,4,distanceScale);
			allowSegmentReconnection = options.ckbAllowReconnection.isSelected();
		}
		options.dispose();
	}

	public void setAlgorithmParameters(StrictProperties props) {
		maximumConnectionCriterion = props.get("SegmentConnectionThreshold",maximumConnectionCriterion);
		angleDistLambda = props.get("AngleDistLambda",angleDistLambda);
		distanceScale = props.get("DistanceScale",distanceScale);
		allowSegmentReconnection = props.get("AllowSegmentReconnection",allowSegmentReconnection);
	}
	public void getAlgorithmParameters(StrictProperties props) {
		props.put("SegmentConnectionThreshold",maximumConnectionCriterion);
		props.put("AngleDistLambda",angleDistLambda);
		props.put("DistanceScale",distanceScale);
		props.put("AllowSegmentReconnection",allowSegmentReconnection);
	}
	public boolean combineSegments() {
		int indexOfBest1 = -1;
		int indexOfBest2 = -1;
		TraceSegment segment = null;
		double bestCriterion = Double.MAX_VALUE;
		for (int i = 0; i < traceSegments.size(); i++)
			for (int j = 0; j < traceSegments.size(); j++)
			  if ( j != i){
					TraceSegment seg1 = traceSegments.getSegment(i);
					TraceSegment seg2 = traceSegments.getSegment(j);
					// Pairs that traceSegments reports as overlapping are scored only when
					// allowSegmentReconnection is set.
					if (!traceSegments.isOverlaped(seg1,seg2) || this.allowSegmentReconnection) {
						segment = this.tryToJoin2Segments(seg1,seg2);
						if (segment != null && this.connectionCriterion < this.maximumConnectionCriterion &&
												this.connectionCriterion < bestCriterion){
							bestCriterion = this.connectionCriterion;
							indexOfBest1 = i;
							indexOfBest2 = j;
						}
					}
			  }
		if (indexOfBest1 != -1){
			// The winning join is rebuilt because later calls in the scan replaced the segment and
			// candidatesList left by earlier calls.
			segment = this.tryToJoin2Segments(traceSegments.getSegment(indexOfBest1),
																				traceSegments.getSegment(indexOfBest2));
			// The merged segment is stored before indexOfBest2 is removed, so it lands in the slot
			// the scan found even if the removal shifts later entries.
			traceSegments.setSegment(segment,indexOfBest1);
			traceSegments.removeSegment(indexOfBest2);
			// Only the first candidate left by the winning join is added back as a segment.
			if (traceSegments.candidatesList.size() > 0)
				traceSegments.addSegment((TraceSegment)traceSegments.candidatesList.elementAt(0));
		}
		if (indexOfBest1 != -1)
	  	return true;
  	else return false;
	}
	private TraceSegment tryToJoin2Segments (TraceSegment seg1, TraceSegment seg2) {
		TraceSegment segment = null;
		traceSegments.candidatesList.removeAllElements();
		segment = this.traceSegments.rightJoin2Segments(seg1,seg2);
		if (segment != null) {
			// The join lies between the last tracel of seg1 and the tracel that follows it in the
			// right join.
			int fractureIndex = seg1.totalTracels - 1;
			int fractureDotNumber1 = segment.tracelIndeces[fractureIndex];
			int fractureDotNumber2 = segment.tracelIndeces[fractureIndex + 1];
			double distance = tracelPool.distance(fractureDotNumber1,fractureDotNumber2);
			double angle = tracelPool.getFractureWithBetweenInterpolation(segment.tracelIndeces,fractureIndex);
			// Example with lambda 60 and distanceScale 200: a 45 degree bend gives
			// 60*sqrt(0.25)=30 and a 50 unit gap gives 50*40/200=10, so the score is 40, which the
			// default threshold of 35 rejects.
			this.connectionCriterion = this.angleDistLambda * Math.sqrt(angle/180.) +
																	  distance * (100-this.angleDistLambda) / distanceScale;
			// also try left connection
			if (this.traceSegments.isOverlaped(seg1,seg2)) {
				// Candidate count after the right join, used below to drop whichever candidate
				// belongs to the join that loses.
				int candidateSize = traceSegments.candidatesList.size();
				TraceSegment segmentLeft = this.traceSegments.leftJoin2Segments(seg1,seg2);
				if (segmentLeft != null) {
					// In the left join seg2 sits at the end, so the join is just before its first
					// tracel.
					fractureIndex = segmentLeft.totalTracels - seg2.totalTracels - 1;
					fractureDotNumber1 = segmentLeft.tracelIndeces[fractureIndex];
					fractureDotNumber2 = segmentLeft.tracelIndeces[fractureIndex + 1];
					double distanceLeft = tracelPool.distance(fractureDotNumber1,fractureDotNumber2);
					double angleLeft = tracelPool.getFractureWithBetweenInterpolation(segmentLeft.tracelIndeces,fractureIndex);
					double connectionCriterionLeft = this.angleDistLambda * Math.sqrt(angleLeft/180.) +
																	      distanceLeft * (100-this.angleDistLambda) / distanceScale;
					// A better left score replaces the right join and removes a single candidate
					// left by the right join; otherwise any candidate that the left join added is
					// removed.
					if (connectionCriterionLeft < this.connectionCriterion) {
						this.connectionCriterion = connectionCriterionLeft;
						segment = segmentLeft;
						if (candidateSize == 1)
						  traceSegments.candidatesList.removeElementAt(0);
					}
					else if (traceSegments.candidatesList.size() > candidateSize)
						traceSegments.candidatesList.removeElementAt(traceSegments.candidatesList.size() - 1);
				}
			}
		}
		else this.connectionCriterion = 1000;
		return segment;
	}
}
