package EllaLia;

import General.SmoothingFilter;

import Recognizer.Clusters;
import Recognizer.Drawing;
import Recognizer.Rotors;
import Recognizer.TraceSegment;
import Recognizer.TraceSegments;

import java.awt.Color;
import java.util.Vector;

/**
 * This class builds segments from clusters, using one of the 2 algorithms:
 * -- removing frequency duplicates;
 * -- building multiply-membered segments.
 */
public class SegmentsBuilder {
	// logic
	public static final int NONE_MEMBERSHIP = -1;
	/**
	 * Each dot can belong to at most this many segments; addMemberShip reports false once every
	 * slot is taken.
	 */
	public static final int MAXIMUM_MEMBERSHIP = 5;
	public static final String BUILDER_ALGORITHM_DUPLICATE_REMOVAL = "Remove frequency duplicates";
	public static final String BUILDER_ALGORITHM_MULTIPLE_MEMBERSHIP = "Multiple membership";
	public static final String[] segmentBuilderAlgorithmTitles = 
		new String[]{ 
		BUILDER_ALGORITHM_DUPLICATE_REMOVAL, 
		BUILDER_ALGORITHM_MULTIPLE_MEMBERSHIP
		};
	public static final int MIN_ADMITTABLE_SEGMENT_LENGTH = 3;
	public String builderAlgorithm = BUILDER_ALGORITHM_MULTIPLE_MEMBERSHIP;
	public int minAdmittableSegmentLength = MIN_ADMITTABLE_SEGMENT_LENGTH;
	/**
	 * Row per dot, one slot per membership. Filled slots come first and the rest hold
	 * NONE_MEMBERSHIP, because isMember stops at the first empty slot.
	 */
	int[][] dotSegments; // THE implicit transient data structure for multi-membership
	int totalDots = 0;
	Rotors rotors;
	Clusters clusters;
	TraceSegments traceSegments;
	SmoothingFilter smoothingFilter;
	Drawing pImage = null;
	boolean 
	    batchMode = false,
		consoleMode = false,
		stepMode = false,
		verboseOption = false;
	public int maximumMembership = MAXIMUM_MEMBERSHIP; // to be allocated in the stage of init
// =========================   c o n s t r u c t o r  ===============================================
	public SegmentsBuilder(SmoothingFilter smoothingFilter) {
		super();
		this.smoothingFilter = smoothingFilter;
	}
	/** sets the drawing for this object, in the step-by-step mode */
	public void setDrawing(Drawing image)
	{
		pImage = image;
	}
// =========================   m e t h o d s  ===============================================
	/** allocating sufficient memory for the algorithm 
	 * @param rotors - Rotors object reference
	 * @param clusters - Clusters objects reference
	 * @param traceSegments - TraceSegments object reference
	 */
	void allocateMemory(Rotors rotors, Clusters clusters, TraceSegments traceSegments)
	{
		this.rotors = rotors;
		totalDots = rotors.totalNumber;
 		this.clusters = clusters;
		this.traceSegments = traceSegments;
		// Must be called before run, because the multiple-membership steps index this array by
		// dot.
		dotSegments = null;// desperately needed in the multi-member algorithm only
		dotSegments = new int[totalDots][maximumMembership];
	}
	/**
	 * main procedure, runs the code and builds trace segments
	 */
	void run()
	{
		// Each algorithm fills the segments from scratch; a title outside the two listed here
		// leaves the segments untouched.
		if(builderAlgorithm.equals(BUILDER_ALGORITHM_DUPLICATE_REMOVAL)) {
			removeFrequencyDuplicates();
			clustersToSegments();
		}
		if(builderAlgorithm.equals(BUILDER_ALGORITHM_MULTIPLE_MEMBERSHIP)) {
			transfer2DotSegment();
			reviewClusters();
			dotSegmentsToSegments();
		}
	} // run
//	------------- the Algorithm 1 (general code) ----------------------------
			 /** The cleanup procedure needed because for every x, only one dot 
			* can survive. This dot can be withdrawn from future consideration 
			*/


	public void removeFrequencyDuplicates()
	{
		int totalDots = rotors.totalNumber();
		int currentIndex;
		double currentX;
		// 1. scan the clusters which are non-empty
		for(int i = 0; i < totalDots; i++)
		{
			// is it empty?
			// a record whose cluster number equals its own index heads a cluster
			if(clusters.number[i] == i)
			{
				currentIndex = -1;
				currentX = -1;
				for(int j = 0; j < totalDots; j++)
				{
					if(clusters.number[j] == i)
					{
						// Careful! When comparing, identical doubles can finish up being different.
						// In our case, if the dots have not been repaired, 
						// then all raw X numbers are just integers and coming from integer 
						// screen values.
						if( currentIndex != -1 && rotors.getX(j) == currentX)
						{
							double currFit = rotors.getFit(currentIndex);
							double jFit = rotors.getFit(j);
							// On equal fits the later dot, j, is the one removed.
							int whichOneIsWorse = currFit > jFit ? j : currentIndex;
							// merge clusters= copy dot cluster numbers from the worse to the better
							if(clusters.number[whichOneIsWorse] == whichOneIsWorse)
							{
								int whichOneIsBetter = currFit > jFit ? currentIndex : j;
								for(int k = 0; k < totalDots; k++)
								{
									if(clusters.number[k] == whichOneIsWorse) { clusters.number[k] = whichOneIsBetter;}
								}
							}
							// A cluster number of -1 takes the dot out of every cluster; later
							// code skips such dots.
							clusters.number[whichOneIsWorse] = -1;
							// draw in the step mode
							if((stepMode || verboseOption) && !consoleMode) pImage.drawDot( whichOneIsWorse, Color.lightGray);
							if( whichOneIsWorse == currentIndex ){
								currentIndex = j;
							}
						} else 
						{
							// not yet, wait
							currentX = rotors.getX(j);
							currentIndex = j;
						}
					} // if j is in the right cluster
				} // for j
			} // if i not empty
		} // for i
	}
	/**
	 * After cleansing is done, convert clusters to segments 
	 */
	private void clustersToSegments()
	{
		traceSegments.removeAllSegments();
		TraceSegment segment = null;
		for(int i = 0; i < rotors.totalNumber(); i++)
		{
			if(clusters.number[i]== i) // non-empty
			{
				// Clusters shorter than minAdmittableSegmentLength are dropped and never become
				// segments.
				if(clusters.length(i) >= minAdmittableSegmentLength) {
					segment = new TraceSegment(clusters.collectDotIndeces(i), traceSegments.tracelPool, smoothingFilter);
					traceSegments.addSegment(segment);
				}
			}
		}
	}
	
//	------------- the Algorithm 2 (general code) ----------------------------

	/** copies the cluster numbers into the first membership slot of every dot
	 * and clears the other slots
	 */
	private void transfer2DotSegment() {
		for(int i = 0; i < totalDots; i++)
		{
			dotSegments[i][0] = clusters.number[i];
			for(int j = 1; j < maximumMembership; j++) dotSegments[i][j] = NONE_MEMBERSHIP;
		}
	}

	/** adds membership to dot 
	 * @param dot - the dot number
	 * @param seg - the segment index
	 * @return true is successfully added
	 */
	boolean addMemberShip(int dot, int seg){
		boolean added = false;
		// Bounded by the constant rather than maximumMembership, so the array rows must have at
		// least MAXIMUM_MEMBERSHIP slots.
		for(int i = 0; i < MAXIMUM_MEMBERSHIP; i++)
		{
			if(dotSegments[dot][i]  == NONE_MEMBERSHIP){
				dotSegments[dot][i] = seg;
				added = true;
				break;
			}
		}
		return added;
	}
	/** deletes membership from a dot
	 * @param dot - the dot's number
	 * @param seg - the segment to delete from
	 * @return true if successfully deleted
	 */
	boolean deleteMemberShip(int dot, int seg){
		boolean deleted = false;
		for(int i = 0; i < MAXIMUM_MEMBERSHIP; i++)
		{
			if(dotSegments[dot][i] == seg){
				// Leaves a hole in the slots, and isMember stops at the first hole, so any
				// memberships after it stop being seen.
				dotSegments[dot][i] = NONE_MEMBERSHIP;
				deleted = true;
				break;
			}
		}
		return deleted;
	}
	/** changes membership from one segment to another, if possible
	 * @param dot - the dot's number
	 * @param fromSeg - segment index from which to strip
	 * @param toSeg - new segment index to join
	 * @return true if successfully changed
	 */
	boolean changeMemberShip(int dot, int fromSeg, int toSeg){
		boolean changed = false;
		for(int i = 0; i < MAXIMUM_MEMBERSHIP; i++)
		{
			if(dotSegments[dot][i] == fromSeg){
				dotSegments[dot][i] = toSeg;
				changed = true;
				break;
			}
		}
		return changed;
	}
	/** checks if a dot belong to the segment by tag
	 * @param dot - the dot number
	 * @param segmentTag - segment tag
	 * @return true if the dot belongs, false otherwise
	 */
	boolean isMember(int dot, int segmentTag)
	{
		boolean member = false;
		for(int i = 0; i < MAXIMUM_MEMBERSHIP; i++)
		{
			// Membership checks stop at the first empty slot, so addMemberShip must keep filled
			// slots packed at the front.
			if(dotSegments[dot][i] !=  NONE_MEMBERSHIP)
			{
				if(dotSegments[dot][i] == segmentTag) {
					member = true;
					break;
				}
			}else{
				break;
			}
		}
		return member;
	}
	/** The segment given by the segment index, is returned as an int[] array, 
	 * containing the indices of member dots listed in a row.
	 * @param segmentTag the tag of the segment
	 * @return an int[] array containing the dot indices of this segment
	 */
	int[] getSegmentAsArray( int segmentTag )
	{
		// 1. Allocate the dynamic vector (to avoid scanning the segment twice)
		Vector v = new Vector(20,20);
		// 2. Copy the segment dots
		for( int i = 0; i < rotors.totalNumber; i++ )
		{
			if(isMember(i, segmentTag))
				v.addElement(new Integer(i));
		}
		// 3. Fill in the static vector 
		int segment[] = new int[v.size()];
		for(int i = 0; i < v.size(); i++)
			segment[i] = ((Integer)v.elementAt(i)).intValue();
		return segment;
	}
	/** Segment total length
	 * @param segmentTag
	 * @return segment length in dots
	 */
	int getSegmentSize(int segmentTag)
	{
		int segmentSize = 0;
		for( int i = 0; i < rotors.totalNumber; i++ )
		{
			if(isMember(i, segmentTag)) segmentSize++;
		}
		return segmentSize;
	}
	/** Reviews the clusters of dots to divide them into segments marked with distinct numbers.
	 */
	public void reviewClusters()
	{
		int  nextIndex,
		  	 startSegmentTag;
		// Tags start at totalDots, so a tag can never be mistaken for a cluster number. The check
		// below relies on this to skip dots that have already been retagged.
		int nextSegmentTag = totalDots; // segment tags start from totalDots, above all cluster numbers
		boolean isAnyThere;
		for(int i = 0; i < totalDots; i++)
		{
			int segmentTag = dotSegments[i][0];
			if(segmentTag < totalDots && segmentTag != NONE_MEMBERSHIP) // only dots belonging to any cluster 
														 // indexing is done from 0 
			{
				isAnyThere = false;
				startSegmentTag = nextSegmentTag; // the smallest tag of the segments built from this cluster
				while(true) 
				{ // loop to follow a segment in the left-to-right direction
					nextIndex = -1; // flag next dot is unknown
					// the first, expensive cycle. Could be improved if needed
					isAnyThere = false;
					for(int j = 0; j < totalDots; j++)
					{
						// One pass follows next links through the cluster's dots in index order.
						// This works because every next link points to a larger index.
						if(dotSegments[j][0] == segmentTag) //
						{
							isAnyThere = true; // i.e. the cluster still exists
							// go to the next cluster of the dot
							if(nextIndex == -1 ) // the first dot of the chain
							{
								dotSegments[j][0] = nextSegmentTag;
								nextIndex = rotors.getNext(j);
								if(nextIndex == -1)
									break;
							} 
							else if(j == nextIndex)
							{
								// only change the one with the next tag
								dotSegments[nextIndex][0] = nextSegmentTag;
								nextIndex = rotors.getNext(nextIndex);
								if(nextIndex == -1)
									break; 
							}	
							else if(j > nextIndex)
							{
								// we can break here because everything else will follow the rotor chain 
								// and will be picked up by a later pass
								break; 
							} 
						}
					}
					// the whole rotor-following cycle is finished
					// we don't need to explore any further to the right if:
					// 1. we have not found any dots still untagged in this cycle;
					// 2. the cycle is finished at the end of a chain
					if(isAnyThere) nextSegmentTag++;
					if(!isAnyThere)
					{
						// following the chain is over but we have to make sure
						// that we were not too primitive - there could be some 
						// connections in between
						nextSegmentTag = unJoint(startSegmentTag, nextSegmentTag - 1);
						nextSegmentTag++;
						break; // while(true) - following the chain in two directions in this cycle
					}
				} // while 
			} // if segment not a zero cluster
		} // for i
		// end of outer task
	}
	/** Moves the start of a segment to another segment joining it, 
	 * if that one fits better at the join
	 * @param first, last - segment tags to examine
	 */
	private void tryToRecombineSegments(int first, int last)
	{
		int joinIndex;
		int[] firstSeg = getSegmentAsArray(first);
		int[] otherSeg;
		// a joinable segment means that this segment's next rotor belongs to it
		for(int i = first + 1; i <= last; i++)
		{
			otherSeg = getSegmentAsArray(i);
			joinIndex = getJoinIndex(firstSeg, otherSeg);// only invoked if this segment has anything at all (fits)
			if(joinIndex >= 0)
			{
				if(isBetterToStartFromOther(firstSeg, otherSeg, joinIndex))
				{
					// then change membership from other to first for all rotors
					// in otherSeg
					for(int j = 0; j < otherSeg.length; j++) {
						changeMemberShip(otherSeg[j], i, first);
					}
					// and then vice versa from first to other for rotors #0 ... joinIndex
					for(int j = 0; j < joinIndex; j++) { 
						changeMemberShip(firstSeg[j], first, i); 
					}
					firstSeg = getSegmentAsArray(first);
				} // if should join
			} // if have something to join
		} // for all to the right
	}
//	---- the seg.2 block, specific to the algorithm in question -------------------

	/** Turning back to the first minimum segment (i.e. the closest to the current 
	 * index i). 
	 * Co doing so, we check if the sgment can be split, being actually a cluster
	 * belonging to two separate branches. If this the case, (even if we cannot 
	 * uniquely declare which branch to assign it to), we can at least remove this
	 * cluster from this segment and build its own segment. 
	 * @param first, last segment tags to start from and end with
	 * @return the last segment tag in use after splitting
	 */
	private int unJoint(int first, int last)
	{
		int joinIndex;
		int[] firstSeg = null;
		int[] otherSeg = null;
		for(int i = first; i < last; i++)
		{
			firstSeg = getSegmentAsArray(i);
			for(int j = i + 1; j <= last; j++)
			{
				otherSeg = getSegmentAsArray(j);
				// insurance against counting a joint twice or more than twice
				if(firstSeg[firstSeg.length-1] == otherSeg[0] || otherSeg[otherSeg.length-1] == firstSeg[0]) continue;
				joinIndex = getJoinIndex(firstSeg, otherSeg);// only invoked if this segment has anything at all (fits)
				// A join at index 0 is skipped. It would make the whole main segment a tail, and
				// isBetterToStartFromOther would read index -1.
				if(joinIndex > 0) // alhough cases like this are possible even in the middle of a segment
								  // it is easier to program this way and does not do much harm
				{
					// If all membership slots are full, addMemberShip quietly ignores the shared
					// membership.
					addMemberShip(firstSeg[joinIndex], j); // the joint is made bigamous and shared by both branches
					if(joinIndex < firstSeg.length-1){
						// this means there's a clearly incorrect branch to divide
						last++;
						addMemberShip(firstSeg[joinIndex], last);
						// convert the artificlally appending part of the main branch
						// into an own branch
						for(int k = joinIndex + 1; k < firstSeg.length; k++)
						{// the known incorrectly classified branch
							changeMemberShip(firstSeg[k], i, last);
						}
					}
					firstSeg = getSegmentAsArray(i);
				} else {
					joinIndex = getJoinIndex(otherSeg, firstSeg);//swapped
					if(joinIndex > 0){
						// does not matter much that otherSeg.length > firstSeg.length
						// because we are prepared to have one rotor membered twice. 
						// Then turn them into separate segments 
						addMemberShip(otherSeg[joinIndex], i); // the joint is made bigamous and shared by both branches
						if(joinIndex < otherSeg.length-1){
							// this means there's a clearly incorrect branch to divide
							last++;
							addMemberShip(otherSeg[joinIndex], last);
							// convert the artificially appending part of the main branch
							// into an own branch
							for(int k = joinIndex + 1; k < otherSeg.length; k++)
							{// the known incorrectly classified branch
								changeMemberShip(otherSeg[k], j, last);
							}
						}
					}
				}
			} 
		} 
		return last;
	}
	/** the branch detection method. Checks if the branchSeg has born as the child segment 
	 * of mainSeg, i.e. whether the next rotor of the branch's last dot belongs to mainSeg. 
	 * @param mainSeg - main segment
	 * @param branchSeg - potentially bastard branch
	 * @return -1 if no join happened, or the index of the main segment rotor which 
	 * is allegedly the branching point, as the branch rotor points to it
	 */
	private int getJoinIndex(int[] mainSeg, int[] branchSeg)
	{
		int joinIndex = -1;
		if(branchSeg.length > 0 && mainSeg.length > 0)
		{
			// Only the next link of the branch's last dot is checked, so a branch counts only if
			// it runs into the main segment.
			int nextDot = rotors.getNext(branchSeg[branchSeg.length-1]);
			if(nextDot >= 0)
			{
				for(int i = 0; i < mainSeg.length; i++)
				{
					if(nextDot == mainSeg[i]) {
						joinIndex = i;
						break;
					}
				}
			}
		}
		return joinIndex;
	}
	/** the main-branch rule for deciding winners between allegedly equal branches:
	 * compares the fit of the main segment dot just before the join point with the fit
	 * of the other segment's last dot.
	 * @param mainSeg - main segment
	 * @param otherSeg - the segment joining the main one
	 * @param joinIndex - index of the join point in mainSeg
	 * @return true if the other segment fits better at the join
	 */
	private boolean isBetterToStartFromOther(int[] mainSeg, int[] otherSeg, int joinIndex) {
		boolean isBetter = false;
		// joinIndex must be at least 1, otherwise the index is out of bounds.
		isBetter = rotors.getFit(mainSeg[joinIndex - 1]) < rotors.getFit(otherSeg[otherSeg.length-1]);
		return isBetter;
	}

	/**
	 * dotSegments are ready here, transporting them into segments array
	 */
	private void dotSegmentsToSegments()
	{
		traceSegments.removeAllSegments();
		// When no dot has any membership, min stays at Integer.MAX_VALUE, so the loop below never
		// runs.
		setMinMaxSegmentTags();
		TraceSegment segment = null;
		for(int i = minSegmentTag; i <= maxSegmentTag; i++)
		{
			segment = new TraceSegment(collectDotIndecesFromDotSegment(i),
					traceSegments.tracelPool, smoothingFilter);
			// Segments are built for every tag between min and max, including unused tags with no
			// dots, and are then filtered by length.
			if(segment.totalTracels >= minAdmittableSegmentLength)
				traceSegments.addSegment(segment);
		}
	}
	/**
	 * Collects all indeces of dots belonging to this segment
	 * @param segmentTag
	 * @return the int[] array of all indeces of all dots belonging to segment  
	 */
	private int[] collectDotIndecesFromDotSegment(int segmentTag)
	{
		int dotCounter = 0;
		for(int i = 0; i < rotors.totalNumber(); i++)
		{
			if(isMember(i, segmentTag)){
				dotCounter++;
			}
		}
		int[] indexArray = new int[dotCounter];
		dotCounter = 0;
		for(int i = 0; i < rotors.totalNumber(); i++)
		{
			if(isMember(i, segmentTag)){
				indexArray[dotCounter++] = i;
			}
		}
		return indexArray;		
	}
	transient int minSegmentTag;
	transient int maxSegmentTag;
	/** finds the smallest and the largest segment tags in use */
	void setMinMaxSegmentTags()
	{
		minSegmentTag = Integer.MAX_VALUE;
		maxSegmentTag = Integer.MIN_VALUE;
		for(int i = 0; i < totalDots; i++)
		{
			for(int j = 0; j < MAXIMUM_MEMBERSHIP; j++){
				if(dotSegments[i][j] != NONE_MEMBERSHIP) {
					if(dotSegments[i][j] < minSegmentTag) minSegmentTag = dotSegments[i][j];
					if(dotSegments[i][j] > maxSegmentTag) maxSegmentTag = dotSegments[i][j];
				}
			}
		}
	}
} // the class
