/*
 * Keeps a list of `TraceSegment`s that share one tracel pool and one smoothing filter, and joins
 * pairs of segments by X. A right or left join first rejects a second segment that starts no later
 * than the first or lies within it. When the two overlap, it cuts the overlapping part from one
 * side. A cut piece longer than three tracels is saved in `candidatesList` as a separate segment.
 */
package Recognizer;

import General.SmoothingFilter;

import java.util.Vector;

/**
 * Class TraceSegments is similar to the Clusters in the TraceRecognizer,
 * however this recognizer deals with trace segmentation.
 */
public class TraceSegments implements Content {

	public TraceSegment[] segments;
	public Tracels tracelPool;
	protected SmoothingFilter filter;
	/**
	 * Main segments accessed by index; `candidatesList` only gathers pieces cut off during joins.
	 */
	public Vector list = new Vector(10,10);
	public Vector candidatesList = new Vector(10,10);

	public boolean active = false;

	public TraceSegments() {}

	public TraceSegments(Tracels tracelPool, SmoothingFilter filter){
		this.tracelPool = tracelPool;
		this.filter = filter;
	}

	public void setTracels(Tracels tracelPool){
		this.tracelPool = tracelPool;
	}

	public void setFilter(SmoothingFilter filter) {
		this.filter = filter;

	}

	public boolean isItWrongOrder(TraceSegment seg1, TraceSegment seg2 ){
		if(seg2.firstX() <= seg1.firstX()){
			return(true);
		}
		return(false);
	}

	public boolean isSecondIncluded(TraceSegment seg1, TraceSegment seg2 ){
		if(seg2.lastX() <= seg1.lastX() && seg2.firstX() >= seg1.firstX()){
			return(true);
		}
		return(false);
	}

	/**
	 * True only when seg2 starts strictly between seg1's first and last X.
	 */
	public boolean isOverlaped(TraceSegment seg1, TraceSegment seg2 ){
		if(seg2.firstX() < seg1.lastX() && seg2.firstX() > seg1.firstX()){
			return(true);
		}
		return(false);
	}

	public TraceSegment rightJoin2Segments(TraceSegment seg1, TraceSegment seg2 ){
		TraceSegment segment = null;


		if(isItWrongOrder(seg1, seg2)){
			return(segment);
		}
		if(isSecondIncluded(seg1, seg2)){
			return(segment);
		}
		if(isOverlaped(seg1, seg2)){
			// Finds the first seg2 tracel to the right of seg1's end. For example, with seg1 at X
			// 0..10 and seg2 at X 5..20 in steps of 1, this gives index 6, at X 11.
			int startSeg2Index = seg2.findIndexLagerThenX(tracelPool.getX(seg1.lastTracelNumber()));

			if(startSeg2Index==-1){
				return(segment);
			}

			// In that example, the 6 cut tracels (X 5..10) become a candidate segment, and the
			// joined segment is seg1 followed by seg2 from X 11.
			if(startSeg2Index>3){
				int[] indexArray = new int[startSeg2Index];
				for (int i = 0; i < startSeg2Index; i++) {
					indexArray[i]=seg2.tracelIndeces[i];
				}
				TraceSegment newSegment = new TraceSegment(indexArray, tracelPool,  filter);
				candidatesList.addElement(newSegment);
			}

			return(join2Segments(seg1, 0, seg1.totalTracels, seg2, startSeg2Index, seg2.totalTracels-startSeg2Index));
		}
		//the segments do not overlap: join them whole
		return(join2Segments(seg1, 0, seg1.totalTracels, seg2, 0, seg2.totalTracels));
	}

	public TraceSegment leftJoin2Segments(TraceSegment seg1, TraceSegment seg2 ){
		TraceSegment segment = null;


		if(isItWrongOrder(seg1, seg2)){
			return(segment);
		}
		if(isSecondIncluded(seg1, seg2)){
			return(segment);
		}
		if(isOverlaped(seg1, seg2)){
			// The mirror of the right join: seg1 is cut at the first tracel beyond seg2's start,
			// and seg2 is kept whole.
			int startSeg1Index = seg1.findIndexLagerThenX(tracelPool.getX(seg2.firstTracelNumber()));

			if(startSeg1Index==-1){
				return(segment);
			}

			if(seg1.totalTracels - startSeg1Index>3){
				int[] indexArray = new int[(seg1.totalTracels - startSeg1Index)];
				int nextIndex = 0;
				for (int i = startSeg1Index; i < seg1.totalTracels; i++) {
					indexArray[nextIndex++]=seg1.tracelIndeces[i];
				}
				TraceSegment newSegment = new TraceSegment(indexArray, tracelPool,  filter);
				candidatesList.addElement(newSegment);
			}
			return(join2Segments(seg1, 0, startSeg1Index, seg2, 0, seg2.totalTracels));
		}
		//the segments do not overlap: join them whole
		return(join2Segments(seg1, 0, seg1.totalTracels, seg2, 0, seg2.totalTracels));
	}



	/**
	 * Lengths are tracel counts, not end indices. The new segment works out its own length and
	 * smoothness in its constructor.
	 */
	private TraceSegment join2Segments (TraceSegment seg1, int startSeg1Index, int seg1Length, TraceSegment seg2, int startSeg2Index, int seg2Length){
		int[] indexArray = new int[seg1Length + seg2Length];
		System.arraycopy(seg1.tracelIndeces, startSeg1Index, indexArray, 0, seg1Length);
		System.arraycopy(seg2.tracelIndeces, startSeg2Index, indexArray, seg1Length, seg2Length);
		return(new TraceSegment(indexArray, tracelPool,  filter));

	}


	public TraceSegment getSegment(int i){
		return(	(TraceSegment)list.elementAt(i));
	}
	public void setSegment(TraceSegment segment, int i) {
		list.setElementAt(segment, i);
	}

	public void addSegment(TraceSegment segment) {
		list.addElement(segment);
	}

	public void removeSegment (int i) {
		list.removeElementAt(i);
	}

	/**
	 * Candidates are cleared together with the main list, so they do not outlast the segments they
	 * came from.
	 */
	public void removeAllSegments() {
		list.removeAllElements(); 	// Removes all components from this vector
								// and sets its size to zero.
		candidatesList.removeAllElements();
	}

	public int size(){
		return(list.size());
	}

}
