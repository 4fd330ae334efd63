/*
 * Turns the cluster labels of the rotor dots into trace segments in which one dot can belong to
 * several segments at once. startOver must run first: it lets the superclass set up clusters,
 * rotors and the output TraceSegments, then sizes the per-dot membership table. buildSegments then
 * copies each dot's cluster number into slot 0 and splits each cluster into getNext chains with
 * fresh tags. It also splits chains where one runs into the middle of another, so the meeting dot
 * is shared, and finally turns each tag into a TraceSegment, dropping short ones.
 */
package Recognizer;

import General.SmoothingFilter;
import General.SmoothingFilterConst;

import java.util.Vector;

/**
 * Builds trace segments where a dot may belong to several segments.
 *
 * @see RS_SegmentsBuilder
 */
public class RS_SegmentsBuilder_MultipleMembership extends RS_SegmentsBuilder{

	/**
	 * Marks an empty membership slot; a dot whose cluster number is -1 therefore starts with no
	 * membership and is skipped by reviewClusters.
	 */
	public static final int NONE_MEMBERSHIP = -1;
	public static final int MAXIMUM_MEMBERSHIP = 5;

	/**
	 * Trace Segment that have number of tracels less than this parameter will be rejected.
	 */
	public static final int MIN_ADMITTABLE_SEGMENT_LENGTH = 3;
	/**
	 * Trace Segment that have number of tracels less than this parameter will be rejected.
	 */
	public int minAdmittableSegmentLength = MIN_ADMITTABLE_SEGMENT_LENGTH;

	/**
	 * One row per rotor dot, holding that dot's segment tags from slot 0 onward, with
	 * NONE_MEMBERSHIP in unused slots.
	 */
	int[][] dotSegments;
	int totalDots = 0;

	/**
	 * These fields hide the superclass fields of the same names; allocateMemory copies the
	 * superclass values into them so both refer to the same objects.
	 */
	Rotors	rotors;
	Clusters clusters;
	Tracels	 tracelPool = new Tracels();
	TraceSegments traceSegments;

	private SmoothingFilter smoothingFilter = new SmoothingFilterConst();

	public int maximumMembership = MAXIMUM_MEMBERSHIP;

	transient int minSegmentTag;
	transient int maxSegmentTag;

	/**
	 * Step short description.
	 * @see Recognizer.RecognitionStep#getStepShortName
	 */
	public String getStepShortName(){ return "SegmentsBuilderWithMultipleMembership";}
	/**
	 * Full name of this recognition step.
	 * @see Recognizer.RecognitionStep#getStepFullName
	 */
	public String getStepFullName(){ return "Build segments using Multiple Membership";}

	/**
	 * super.startOver must run before allocateMemory, which reads the rotors, traceSegments and
	 * tracelPool set up there.
	 */
	public void startOver(){
		super.startOver();
		allocateMemory(super.clusters);
	}

	void allocateMemory(Clusters clusters){
		rotors = super.rotors;
		totalDots = rotors.totalNumber;
		
		this.clusters = clusters;
		traceSegments = super.traceSegments;
		tracelPool = super.tracelPool;
		dotSegments = null;
		// Rebuilt on each startOver, so a new dot count or maximumMembership takes effect there.
		dotSegments = new int[totalDots][maximumMembership];
	}

	void buildSegments(){
		transfer2DotSegment();
		reviewClusters();
		dotSegmentsToSegments();
	}

	private void transfer2DotSegment(){
		for (int i = 0; i < totalDots; i++){
			dotSegments[i][0] = clusters.number[i];
			for (int j = 1; j < maximumMembership; j++)
				dotSegments[i][j] = NONE_MEMBERSHIP;
		}
	}

	/**
	 * Puts seg into the first empty slot; returns false and changes nothing when every slot is
	 * taken.
	 */
	boolean addMemberShip(int dot, int seg){
		boolean added = false;
		for (int i = 0; i < MAXIMUM_MEMBERSHIP; i ++)
			if (dotSegments[dot][i] == NONE_MEMBERSHIP){
				dotSegments[dot][i] = seg;
				added = true; break;
			}
		return added;
	}
	boolean deleteMemberShip(int dot, int seg){
		boolean deleted = false;
		for (int i = 0; i < MAXIMUM_MEMBERSHIP; i ++)
			if (dotSegments[dot][i] == seg){
				dotSegments[dot][i] = NONE_MEMBERSHIP;
				deleted = true; break;
			}
		return deleted;
	}
	/**
	 * Try to find a memeber that have from segment and set it to toSeg.
	 */
	boolean changeMemberShip(int dot, int fromSeg, int toSeg){
		boolean changed = false;
		for (int i = 0; i < MAXIMUM_MEMBERSHIP; i ++)
			if (dotSegments[dot][i] == fromSeg){
				dotSegments[dot][i] = toSeg;
				changed = true; break;
			}
		return changed;
	}
	/**
	 * The scan stops at the first empty slot, so a tag stored after an emptied slot is not found.
	 */
	boolean isMember(int dot, int segmentTag){
		boolean member = false;
		for (int i = 0; i < MAXIMUM_MEMBERSHIP; i ++){
			if (dotSegments[dot][i] == NONE_MEMBERSHIP) break;
			if (dotSegments[dot][i] == segmentTag){
				member = true; break;
			}
		}
		return member;
	}
	/**
	 * Member dots come out in ascending index order, which unJoint relies on when it reads the
	 * first and last dot of a chain.
	 */
	int[] getSegmentAsArray(int segmentTag){
		Vector v = new Vector(20,20);
		for(int i = 0; i < rotors.totalNumber; i++)
			if (isMember(i,segmentTag)) v.addElement(new Integer(i));
		int[] segment = new int[v.size()];
		for(int i = 0; i < v.size(); i++)
			segment[i] = ((Integer)v.elementAt(i)).intValue();
		return segment;
	}
	int getSegmentSize(int segmentTag){
		int segmentSize = 0;
		for (int i = 0; i < rotors.totalNumber; i++)
			if (isMember(i,segmentTag)) segmentSize++;
		return segmentSize;
	}

	/**
	 * Splits each cluster into chains of dots linked by rotors.getNext,
	 * giving every chain a new segment tag, then separates joined chains.
	 */
	public void reviewClusters(){
	// New tags start at totalDots so they stay apart from cluster numbers; a slot-0 tag of
	// totalDots or more counts as already relabelled and is skipped.
	int nextSegmentTag = totalDots;
	int startSegmentTag;
	int segmentTag;
	int nextIndex;
	boolean isAnyThere = false;
	for (int i = 0; i < totalDots; i++){
		segmentTag = dotSegments[i][0];
		if (segmentTag >= totalDots || segmentTag == NONE_MEMBERSHIP) continue;
		isAnyThere = false;
		startSegmentTag = nextSegmentTag;
		// Each pass tags one chain: the first remaining dot of the cluster, then the dots getNext
		// leads to, as long as they come later in index order and still carry the cluster tag.
		// Example with totalDots 10: if cluster 2 holds dots 4, 5 and 7 with getNext 4→5, 5→7 and
		// 7→-1, the first pass tags all three 10, and the next pass finds none left.
		for (;;){
			nextIndex = -1;
			isAnyThere = false;
			for (int j = 0; j < totalDots; j++)
				if (dotSegments[j][0] == segmentTag){
					isAnyThere = true;
					if (nextIndex == -1){ 
						dotSegments[j][0] = nextSegmentTag;
						nextIndex = rotors.getNext(j);
						if (nextIndex == -1) break;
					}
					else if (j==nextIndex){
						dotSegments[nextIndex][0] = nextSegmentTag;
						nextIndex = rotors.getNext(nextIndex);
						if (nextIndex == -1) break;
					}
					else if (j > nextIndex) break;
				}
			if (isAnyThere) nextSegmentTag++;
			if (!isAnyThere){
				// unJoint may create extra tags, so numbering resumes after the last tag it
				// returns.
				nextSegmentTag = unJoint(startSegmentTag, nextSegmentTag-1)+1;
				break;
			}
		}
	}
}


	private void tryToRecombineSegments(int first, int last){
		int[] firstSeg = getSegmentAsArray(first);
		for (int i = first+1; i <= last; i++){
			int[] otherSeg = getSegmentAsArray(i);
			int joinIndex = getJoinIndex(firstSeg, otherSeg);
			if (joinIndex < 0) continue;
			if (isBetterToStartFromOther(firstSeg, otherSeg, joinIndex)){
				for (int j = 0; j < otherSeg.length; j++) 
					changeMemberShip(otherSeg[j], i, first);
				for (int j = 0; j < joinIndex; j++) 
					changeMemberShip(firstSeg[j], first, i);
				firstSeg = getSegmentAsArray(first);
			}
		}
	}

	/**
	 * Example: tag 10 = dots 1,3,6,8 and tag 11 = dots 2,4 with getNext(4)=6 gives joinIndex 2.
	 * Dot 6 also joins 11, and a new tag 12 takes dots 6 and 8. The result is 10 = 1,3,6, then 11
	 * = 2,4,6 and 12 = 6,8.
	 */
	private int unJoint(int first, int last){
		int[] firstSeg = null;
		int[] otherSeg = null;
		for (int i = first; i < last; i++){
			firstSeg = getSegmentAsArray(i);
			for (int j = i+1; j <= last; j++){
				otherSeg = getSegmentAsArray(j);
				// Pairs already meeting end to start are left unchanged.
				if (firstSeg[firstSeg.length-1] == otherSeg[0] ||
						otherSeg[otherSeg.length-1] == firstSeg[0] ) continue;
				int joinIndex = getJoinIndex(firstSeg, otherSeg);
				// A joinIndex of 0 is not split, since the branch then just runs into the start of
				// the other chain.
				if (joinIndex > 0){
					addMemberShip(firstSeg[joinIndex], j);
					if (joinIndex < firstSeg.length - 1){
						last++;
						addMemberShip(firstSeg[joinIndex], last);
						for (int k = joinIndex+1; k < firstSeg.length; k++) 
							changeMemberShip(firstSeg[k], i, last);
					}
					firstSeg = getSegmentAsArray(i);
				}
				else {
					joinIndex = getJoinIndex(otherSeg, firstSeg);
					if (joinIndex > 0){
						addMemberShip(otherSeg[joinIndex], i);
						if (joinIndex < otherSeg.length - 1){
							last++;
							addMemberShip(otherSeg[joinIndex], last);
							for (int k = joinIndex+1; k < otherSeg.length; k++) 
								changeMemberShip(otherSeg[k], j, last);
						}
					}
				}
			}
		}
		return last;
	}

	/**
	 * Returns the position in mainSeg of the dot that getNext gives for the last dot of branchSeg,
	 * or -1 when either array is empty, that next dot is negative or it is not in mainSeg.
	 */
	private int getJoinIndex(int[] mainSeg, int[] branchSeg){
		int joinIndex = -1;
		if (branchSeg.length <= 0 || mainSeg.length <= 0) return joinIndex;
		int nextDot = rotors.getNext(branchSeg[branchSeg.length-1]);
		if (nextDot < 0) return joinIndex;
		for (int i = 0; i < mainSeg.length; i++)
			if (nextDot == mainSeg[i]){
				joinIndex = i;
				break;
			}
		return joinIndex;
	}
	private boolean isBetterToStartFromOther(int[] mainSeg, int[] otherSeg, int joinIndex){
		boolean isBetter = false;
		isBetter = rotors.getFit(mainSeg[joinIndex-1]) < rotors.getFit(otherSeg[otherSeg.length-1]);
		return isBetter;
	}
	
	private void dotSegmentsToSegments(){
		traceSegments.removeAllSegments();
		setMinMaxSegmentTags();
		// When no dot has any tag, min stays Integer.MAX_VALUE and max Integer.MIN_VALUE, so this
		// loop builds nothing.
		for (int i = minSegmentTag; i <= maxSegmentTag; i++){
			TraceSegment segment = null;
			segment = new TraceSegment(collectDotIndecesFromDotSegment(i),tracelPool,smoothingFilter);
			// Compares against this class's own minAdmittableSegmentLength field, not the
			// superclass one.
			if (segment.totalTracels >= minAdmittableSegmentLength)
				traceSegments.addSegment(segment);
		}
	}
	/**
	 * Counts the members first to size the array, then fills it in ascending dot order.
	 */
	private int[] collectDotIndecesFromDotSegment(int segmentTag){
		int dotCounter = 0;
		for (int i = 0; i < rotors.totalNumber(); i++)
			if (isMember(i,segmentTag)) dotCounter++;
		int[] indexArray = new int[dotCounter];
		dotCounter = 0;
		for (int i = 0; i < rotors.totalNumber(); i++)
			if (isMember(i, segmentTag)) indexArray[dotCounter++] = i;
		return indexArray;
	}

	void setMinMaxSegmentTags(){
	int i,j;
		minSegmentTag = Integer.MAX_VALUE;
		maxSegmentTag = Integer.MIN_VALUE;
		for (i = 0; i < totalDots; i++) 
			for (j = 0; j < MAXIMUM_MEMBERSHIP; j++)
				if (dotSegments[i][j] != NONE_MEMBERSHIP){
					if (dotSegments[i][j] < minSegmentTag) minSegmentTag = dotSegments[i][j];
					if (dotSegments[i][j] > maxSegmentTag) maxSegmentTag = dotSegments[i][j];
				}
	}

}
