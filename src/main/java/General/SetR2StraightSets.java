/*
 * Holds a union of straight pieces in the plane, each a segment, a whole line or a single R2
 * point, kept in straightSets. The array constructor runs normalize, which groups inputs lying on
 * a common line and then merges overlapping or touching pieces within each group. Every
 * intersection result is passed back through that constructor so it comes out merged. Point
 * queries and distance scan the pieces and ask each one, while containsSet, includes and equals
 * compare pieces by equals only.
 */
package General;

import java.util.Vector;

public class SetR2StraightSets extends SetR2Analytical {
	
	private final static double SMALL_NUMBER = 1e-11;//for using in equality comparison for points
	
	/**
	 * Normalized pieces; the no-argument constructor leaves this unset, so it must be assigned
	 * before any method that reads it.
	 */
	protected Vector straightSets;
	
	public SetR2StraightSets(){
		
	}
	
	public SetR2StraightSets(Object[] objects){
		normalize(objects);
	}
	
	public boolean memberOf(Object element){
		boolean result = false;
		
		if (element instanceof R2) {
			// True as soon as one piece holds the point; a set with no pieces gives false.
			for (int i=0; i<this.qtyOfSubsets(); i++) {
				Object object = this.getSubset(i);
				
				if (object instanceof SetR2StraightSegment) {
					if (((SetR2StraightSegment)object).contains(element)) {
						result = true;
						break;
					}
				}else if (object instanceof R2) {
					if (((R2)object).equals(element)) {
						result = true;
						break;
					}
				}else if (object instanceof SetR2StraightLine) {
					if (((SetR2StraightLine)object).contains(element)) {
						result = true;
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	public boolean contains(Object object){
		boolean result = false;
		
		if (object instanceof SetR2Analytical) {
			if (object instanceof SetR2StraightSegment) {
				result = this.contains((SetR2StraightSegment)object);
			}else if (object instanceof SetR2StraightLine) {
				result = this.contains((SetR2StraightLine)object);
			}else if (object instanceof SetR2StraightSets) {
				result = this.contains((SetR2StraightSets)object);
			}
		}else if (object instanceof SetR2Finite) {
			result = super.contains((SetR2Finite)object);
		}else if (object instanceof R2) {
			result = this.contains((R2)object);
		}

		return result;
	}

	protected boolean contains(R2 p){
		return memberOf(p);
	}
	
    protected boolean contains(SetR2StraightSegment seg){
    	boolean result = false;
    	
    	// The segment must fit inside a single piece, which works because normalize has already
    	// merged overlapping pieces on one line; a point segment can also match a stored point.
    	for (int i=0; i<this.qtyOfSubsets(); i++) {
			Object object = this.getSubset(i);
			
			if (object instanceof SetR2StraightSegment) {
				if (((SetR2StraightSegment)object).contains(seg)) {
					result = true;
					break;
				}
			}else if (object instanceof R2) {
				if (seg.getType() == SetR2StraightSegment.TYPE_POINT && ((R2)object).equals(seg.getStart())) {
					result = true;
					break;
				}
			}else if (object instanceof SetR2StraightLine) {
				if (((SetR2StraightLine)object).contains(seg)) {
					result = true;
					break;
				}
			}
		}
    	
		return result;
    }
    
    protected boolean contains(SetR2StraightLine line){
    	boolean result = false;
    	
    	// A line cannot fit inside a segment or a point, so for getType 0 only an equal stored
    	// line counts.
    	if (line.getType() == 0) {
			for (int i=0; i<this.qtyOfSubsets(); i++) {
				Object object = this.getSubset(i);
				
				if (object instanceof SetR2StraightLine) {
					if (((SetR2StraightLine)object).equals(line)) {
						result = true;
						break;
					}
				}
			}
		}else if (line.getType() == 2) {
			result = true;
		}
    	
		return result;
    }
    
    protected boolean contains(SetR2StraightSets sets){
    	boolean result = true;
    	
    	// Each piece of sets goes through contains(Object); a set with no pieces is contained.
    	for (int i=0; i<sets.qtyOfSubsets(); i++) {
			if (!this.contains(sets.getSubset(i))) {
				result = false;
				break;
			}
		}
    	
		return result;
    }
    
    public double distance(R2 p){
		// Stays Double.MAX_VALUE when there are no pieces.
		double dist = Double.MAX_VALUE;
		
		for (int i=0; i<this.qtyOfSubsets(); i++) {
			Object object = this.getSubset(i);
			
			if (object instanceof SetR2Analytical) {
				dist = Math.min(dist, ((SetR2Analytical)object).distance(p));
			}else if (object instanceof R2) {
				dist = Math.min(dist, ((R2)object).dist(p));
			}
		}
		
		return dist;
	}
	
	public int qtyOfSubsets(){
		return this.straightSets.size();
	}
	
	public Object getSubset(int i){
		return this.straightSets.elementAt(i);
	}
	
	public Object[] intersection(SetR2StraightLine sLine){
		// Stays null when nothing meets the line, or when the line's getType is not 0.
		Object[] objects = null;
		Vector v = new Vector();
		
		if (sLine.getType() == 0) {
			for (int i=0; i<this.qtyOfSubsets(); i++) {
				Object subset = this.getSubset(i);
				Object object = null;
				
				if (subset instanceof SetR2StraightSegment) {
					object = sLine.intersection((SetR2StraightSegment)subset);
				}else if (subset instanceof SetR2StraightLine) {
					object = sLine.intersection((SetR2StraightLine)subset);
				}else if (subset instanceof R2){
					if (sLine.memberOf(subset)) {
						object = subset;
					}
				}
				
				if (object != null) {
					v.addElement(object);
				}
			}
			
			if (v.size()>0) {
				objects = new Object[v.size()];
				v.copyInto(objects);
				// Re-normalizing merges pieces found separately, e.g. two stored segments on the
				// query line that touch come back as one segment.
				objects = (new SetR2StraightSets(objects)).getArrayOfSets();
			}
		}
		
		return objects;
	}
	
	public Object[] intersection(SetR2StraightSegment segment){
		Object[] objects = null;
		Vector v = new Vector();
		
		for (int i=0; i<this.qtyOfSubsets(); i++) {
			Object subset = this.getSubset(i);
			Object object = null;
			
			if (subset instanceof SetR2StraightSegment) {
				object = segment.intersection((SetR2StraightSegment)subset);
			}else if (subset instanceof SetR2StraightLine) {
				object = segment.intersection((SetR2StraightLine)subset);
			}else if(subset instanceof R2){
				if (segment.memberOf(subset)) {
					object = subset;
				}
			}
			
			if (object != null) {
				v.addElement(object);
			}
		}
			
		if (v.size()>0) {
			objects = new Object[v.size()];
			v.copyInto(objects);
			objects = (new SetR2StraightSets(objects)).getArrayOfSets();
		}

		return objects;
	}
	
	public Object[] intersection(SetR2StraightSets sets){
		Object[] objects = null;
		Vector v = new Vector();
		
		for (int i=0; i<this.qtyOfSubsets(); i++) {
			Object subset = this.getSubset(i);
			Object[] tmpObjects = null;
			
			if (subset instanceof SetR2StraightSegment) {
				tmpObjects = sets.intersection((SetR2StraightSegment)subset);
			}else if (subset instanceof SetR2StraightLine) {
				tmpObjects = sets.intersection((SetR2StraightLine)subset);
			}else {
				if (sets.memberOf(subset)) {
					tmpObjects = new Object[1];
					tmpObjects[0] = subset;
				}
			}
			
			if (tmpObjects != null) {
				for (int j=0; j<tmpObjects.length; j++) {
					v.addElement(tmpObjects[j]);
				}
			}
		}
			
		if (v.size()>0) {
			objects = new Object[v.size()];
			v.copyInto(objects);
			objects = (new SetR2StraightSets(objects)).getArrayOfSets();
		}

		return objects;
	}

	private Object[] getArrayOfSets(){
		// The array is new, but its elements are the same objects held in straightSets.
		Object[] objects = new Object[this.straightSets.size()];
		this.straightSets.copyInto(objects);
		return objects;
	}
	
	public boolean containsSet(Object object){
		boolean result = false;
		
		// Unlike contains, this matches only a piece equal to the argument; e.g. a set holding
		// (0,0)-(10,0) contains (2,0)-(5,0), but containsSet of it is false.
		if (object instanceof SetR2StraightSegment ||
			object instanceof SetR2StraightLine ||
			object instanceof R2) {
			for (int i=0; i<this.qtyOfSubsets(); i++) {
				if (object.equals(this.getSubset(i))) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}

	public boolean includes(SetR2StraightSets sets){
		boolean result = false;
		
		// A set with more pieces cannot be included; otherwise each of its pieces must equal one
		// of ours.
		if (sets.qtyOfSubsets()<=this.qtyOfSubsets()) {
			result = true;
			
			for (int i=0; i<sets.qtyOfSubsets(); i++) {
				if (!this.containsSet(sets.getSubset(i))) {
					result = false;
					break;
				}
			}
		}
		
		return result;
	}
	
	public boolean equals(Object object){
		boolean result = false;
		
		if (object instanceof SetR2StraightSets &&
			this.qtyOfSubsets() == ((SetR2StraightSets)object).qtyOfSubsets()) {
			// Same count plus inclusion both ways, so the order of pieces does not matter.
			result = this.includes((SetR2StraightSets)object) &&
					 ((SetR2StraightSets)object).includes(this);
		}
		
		return result;
	}
	
	private void normalize(Object[] objects){
		// clusters[i] is the index of the first object in i's group, or -1 once the object has
		// been merged away; each object starts as its own group.
		int[] clusters = new int[objects.length];
		this.straightSets = new Vector();
		
		int i;
		for (i = 0; i<clusters.length; i++) {
			clusters[i] = i;
		}
		
		for (i = 0; i<clusters.length-1; i++) {
			if (i==clusters[i]) {
				Object objForComparing = objects[i];
				
				// A group started by a point compares by that point until it meets a segment or
				// line. It then switches to that object and rescans the points between i and j,
				// which were only compared with the first point. E.g. point (1,1), point (2,2) and
				// segment (0,0)-(3,3) all end in group 0.
				boolean foundLine = objForComparing instanceof R2?false:true;
				
				for (int j=i+1; j<clusters.length; j++) {
					// Only objects still heading their own group are compared, so each object
					// joins the first group that matches it.
					if (clusters[j]==j && isOnTheSameLine(objForComparing, objects[j])) {
						clusters[j] = clusters[i];
						
						if (!foundLine && !(objects[j] instanceof R2)) {
							objForComparing = objects[j];
							foundLine = true;
							
							for (int k=i+1; k<j; k++) {
								if (clusters[k]==k && objects[k] instanceof R2 && isOnTheSameLine(objForComparing, objects[k])) {
									clusters[k] = clusters[i];
								}
							}
						}
					}
				}
			}
		}

		for (i=0; i<clusters.length; i++) {
			// Every object not yet merged away starts a merge, including later members of a group
			// that earlier pieces did not absorb, so disjoint pieces on one line all stay.
			if (clusters[i]>=0) {
				Object obj = null;
				Object coalescedObj = objects[i];
				
				// After each successful merge the scan restarts, because the grown piece may now
				// reach objects it missed earlier; e.g. segments (0,0)-(1,0), (2,0)-(3,0) and
				// (1,0)-(2,0) end as one segment (0,0)-(3,0).
				while (true) {// checking if we can coalesce coalescedObj with unprocessed object in objects[]
					boolean coalesced = false;
					
					for (int j=i+1; j<clusters.length; j++) {
						if (clusters[j]==clusters[i]) {
							if ((obj=coalesceOnTheSameLine(coalescedObj,objects[j])) != null) {
								coalesced = true;
								coalescedObj = obj;
								clusters[j] = -1;
								break;
							}
						}
					}
					
					if (!coalesced) {
						this.straightSets.addElement(coalescedObj);
						break;
					}
				}
			}
		}
		
	}
	
	/**
	 * Segments are compared by their supporting lines, a point against a line by membership, and
	 * two points by equality; any other pairing gives false.
	 */
	public static boolean isOnTheSameLine(Object object1, Object object2){//you'd better replace R2 to SetR2StraightLine/SetR2StraightSegment in arguments
		boolean result = false;
		
		SetR2StraightLine sl1 = null;
		SetR2StraightLine sl2 = null;
		
		if (object1 instanceof SetR2StraightSegment) {
			sl1 = ((SetR2StraightSegment)object1).getLine();
		}else if (object1 instanceof SetR2StraightLine) {
			sl1 = (SetR2StraightLine)object1;
		}
		
		if (object2 instanceof SetR2StraightSegment) {
			sl2 = ((SetR2StraightSegment)object2).getLine();
		}else if (object2 instanceof SetR2StraightLine) {
			sl2 = (SetR2StraightLine)object2;
		}
		
		if (sl1 != null && sl2 != null) {
			result = sl1.equals(sl2);
		}else if (sl1 != null) {
			if (object2 instanceof R2) {
				result = sl1.memberOf(object2);
			}
		}else if (sl2 != null) {
			if (object1 instanceof R2) {
				result = sl2.memberOf(object1);
			}
		}else if (object1 instanceof R2 && object2 instanceof R2) {
			result = object1.equals(object2);
		}
		
		return result;
	}
	
	/**
	 * Returns the merged piece, or null when the two are not on one line or cannot be merged.
	 */
	public static Object coalesce(Object object1, Object object2){//you'd better replace R2 to SetR2StraightLine/SetR2StraightSegment in arguments
		Object coalescedObject = null;
		
		if (isOnTheSameLine(object1, object2)) {
			coalescedObject = coalesceOnTheSameLine(object1, object2);
		}
		
		return coalescedObject;
	}
	
	/**
	 * Assumes both arguments share a line and returns whichever argument or new segment covers
	 * both, or null when they are disjoint. E.g. a segment and a line give the line only when both
	 * segment ends lie on it.
	 */
	private static Object coalesceOnTheSameLine(Object object1, Object object2){//you'd better replace R2 to SetR2StraightLine/SetR2StraightSegment in arguments
		Object coalescedObject = null;
		
		if (object1 instanceof SetR2StraightSegment) {
			if (object2 instanceof SetR2StraightSegment) {
				R2 start1 = ((SetR2StraightSegment)object1).getStart();
				R2 end1   = ((SetR2StraightSegment)object1).getEnd();
				R2 start2 = ((SetR2StraightSegment)object2).getStart();
				R2 end2   = ((SetR2StraightSegment)object2).getEnd();
				
				SetR2StraightSegment[] seg = new SetR2StraightSegment[2];
				seg[0] = (SetR2StraightSegment)object1;
				seg[1] = (SetR2StraightSegment)object2;
				
				// Overlap is checked along x unless the first segment is vertical, in which case
				// normalized segments run in increasing y.
				int[] resultSegRef = null;
				if (start1.getX()<end1.getX()) {
					resultSegRef = refCoalescedR1Seg(start1.getX(), end1.getX(), start2.getX(), end2.getX());
				}else{
					resultSegRef = refCoalescedR1Seg(start1.getY(), end1.getY(), start2.getY(), end2.getY());
				}
				
				if (resultSegRef != null) {// it means that segments on the same line can be coalesced
					// resultSegRef picks which segment supplies the start and which supplies the
					// end.
					coalescedObject = new SetR2StraightSegment(seg[resultSegRef[0]].getStart(), seg[resultSegRef[1]].getEnd());
				}
			}else if (object2 instanceof SetR2StraightLine) {
				if (((SetR2StraightLine)object2).memberOf(((SetR2StraightSegment)object1).getStart()) && ((SetR2StraightLine)object2).memberOf(((SetR2StraightSegment)object1).getEnd())) {
					coalescedObject = object2;
				}
			}else if (object2 instanceof R2) {
				if (((SetR2StraightSegment)object1).memberOf(object2)) {
					coalescedObject = object1;
				}
			}
		}else if (object1 instanceof SetR2StraightLine) {
			if (object2 instanceof SetR2StraightSegment) {
				if (((SetR2StraightLine)object1).memberOf(((SetR2StraightSegment)object2).getStart()) && ((SetR2StraightLine)object1).memberOf(((SetR2StraightSegment)object2).getEnd())) {
					coalescedObject = object1;
				}
			}else if (object2 instanceof SetR2StraightLine) {
				if (object1.equals(object2)) {
					coalescedObject = object1;
				}
			}else if (object2 instanceof R2) {
				if (((SetR2StraightLine)object1).memberOf(object2)) {
					coalescedObject = object1;
				}
			}
		}else if (object1 instanceof R2) {
			if (object2 instanceof SetR2StraightSegment) {
				if (((SetR2StraightSegment)object2).memberOf(object1)) {
					coalescedObject = object2;
				}
			}else if (object2 instanceof SetR2StraightLine) {
				if (((SetR2StraightLine)object2).memberOf(object1)) {
					coalescedObject = object2;
				}
			}else if (object2 instanceof R2) {
				if (object1.equals(object2)) {
					coalescedObject = object2;
				}
			}
		}
		
		return coalescedObject;
	}
	
	/**
	 * Takes two intervals on one axis, each with start<=end, and returns which one gives the
	 * merged start (index 0) and end (index 1), or null when they are disjoint; touching ends
	 * count as overlap and unset entries stay 0. E.g. [0,5] and [3,8] give {0,1}, so the merge is
	 * [0,8]; [2,6] and [0,4] give {1,0}, so the merge is [0,6].
	 */
	private static int[] refCoalescedR1Seg(double startSeg1, double endSeg1, double startSeg2, double endSeg2){
		int[] coalescedSegRef = null;
		
		if (startSeg2<startSeg1) {
			if (endSeg2 >= startSeg1) {
				if (endSeg2 <= endSeg1) {
					coalescedSegRef = new int[2];
					coalescedSegRef[0] = 1;
				}else{
					coalescedSegRef = new int[2];
					coalescedSegRef[0] = 1;
					coalescedSegRef[1] = 1;
				}
			}
		}else{
				if (startSeg2 <= endSeg1) {
				if (endSeg2 <= endSeg1) {
					coalescedSegRef = new int[2];
				}else{
					coalescedSegRef = new int[2];
					coalescedSegRef[1] = 1;
				}
			}
		}
		
		return coalescedSegRef;
	}
}
