/*
 * Models a closed plane segment whose constructor reorders the endpoints so the start has the
 * smaller x, or the smaller y when the x values are within 1e-11. When both coordinates are that
 * close, the constructor collapses the segment to a single point. Membership, containment,
 * distance and intersection all depend on that order, on the bounding box set in normalize and on
 * the supporting line cached by getLine.
 */
package General;

public class SetR2StraightSegment extends SetR2Analytical {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_POINT  = 1;
	
	private static final double SMALL_NUMBER = 1e-11;//for using in equality comparison for points
	
	protected R2 p1;
	protected R2 p2;
	
	private double xMin;
	private double xMax;
	private double yMin;
	private double yMax;
	
	private int type;
	
	private SetR2StraightLine sLine = null;
	
	
	public SetR2StraightSegment(R2 p1, R2 p2){
		this.p1 = p1;
		this.p2 = p2;
		
		normalize();
	}
	
	public boolean memberOf(Object element){
		boolean result = false;
		
		if (element instanceof R2) {
			R2 p = (R2)element;
			if (type==TYPE_NORMAL) {
				// The box test allows a coordinate within tolerance of either bound, and then the
				// line decides; for (0,0)-(2,2), the point (3,3) lies on the line but fails the
				// box.
				if (((p.getX() >= xMin && p.getX() <= xMax) || (ExtMath.areClose(p.getX(), xMin, SMALL_NUMBER) || ExtMath.areClose(p.getX(), xMax, SMALL_NUMBER))) &&
					((p.getY() >= yMin && p.getY() <= yMax) || (ExtMath.areClose(p.getY(), yMin, SMALL_NUMBER) || ExtMath.areClose(p.getY(), yMax, SMALL_NUMBER)))) {
					result = this.getLine().memberOf(p);
				}
			}else{
				result = this.p1.equals(p);
			}
		}
		
		return result;
	}
	
	public boolean contains(Object object){
		boolean result = false;
		
		if (object instanceof SetR2Analytical) {
			if (object instanceof SetR2StraightSegment) {
				result = this.contains((SetR2StraightSegment)object);
			}else if (object instanceof SetR2ZigzagLine) {
				result = this.contains((SetR2ZigzagLine)object);
			}else if (object instanceof SetR2StraightLine) {
				result = this.contains((SetR2StraightLine)object);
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
    	
    	if (this.type!=TYPE_POINT) {
    		SetR2StraightLine sl = this.getLine();
    		R2 start = seg.getStart();
    		R2 end = seg.getEnd();
    		
    		if (sl.contains(start)&&sl.contains(end)) {
				// Both segments are normalized, so start to end runs in increasing x, or in
				// increasing y when this one is vertical; e.g. (0,0)-(4,4) contains (1,1)-(3,3)
				// since 0<=1 and 3<=4.
				if (this.p1.getX()<this.p2.getX()) {
					if (this.p1.getX()<=start.getX()&&end.getX()<=this.p2.getX()) {
						result = true;
					}
				}else{
					if (this.p1.getY()<=start.getY()&&end.getY()<=this.p2.getY()) {
						result = true;
					}
				}
			}
    	}else{
    		if (seg.type==TYPE_POINT) {
				result = this.getStart().equals(seg.getStart());
			}
    	}
    	
		return result;
    }
    
    protected boolean contains(SetR2StraightLine line){
    	if (line.getType() == 2) {
			return true;
		}
    	return false;
    }
    
    protected boolean contains(SetR2ZigzagLine zigzag){
    	boolean result = true;
    	
    	// A zigzag with fewer than two vertices has no segments and counts as contained.
    	for (int i=0; i<zigzag.qtyOfVertices()-1; i++) {
			if (!this.contains(zigzag.getSegment(i))) {
				result = false;
				break;
			}
		}
    	
		return result;
    }
	
	public int getType(){
		return this.type;
	}
	
	public R2 getStart(){
		return this.p1;
	}

	public R2 getEnd(){
		return this.p2;
	}
	
	public double length(){
		return this.p1.dist(this.p2);
	}
	
	public double distance(R2 p){
		double dist = p.dist(this.p1); // for point segment
		
		// For (0,0)-(2,0) and p=(1,3), t is 0.5 so the line distance also counts; for p=(5,1), t
		// is 2.5 and only the endpoints count, giving sqrt(10).
		if (!this.p1.equals(this.p2)) {// for normal segment
			dist = Math.min(dist, p.dist(this.p2));
			// the line distance counts only when the foot of the perpendicular lies inside the segment
			double dx = this.p2.getX() - this.p1.getX();
			double dy = this.p2.getY() - this.p1.getY();
			// t places the foot of the perpendicular along the segment, with 0 at p1 and 1 at p2.
			double t = ((p.getX() - this.p1.getX())*dx + (p.getY() - this.p1.getY())*dy) / (dx*dx + dy*dy);
			if (t > 0 && t < 1) {
				dist = Math.min(dist, this.getLine().distance(p));
			}
		}
		
		return dist;
	}
	
	
	public Object intersection(SetR2StraightLine sLine){
		Object object = null;
		
		// Only a line whose getType is 0 gives a result. A sign change of the line's value between
		// the endpoints puts them on opposite sides, so the two lines cross inside the segment.
		if (sLine.getType() == 0) {
			if (sLine.memberOf(this.p1)) {
				if (sLine.memberOf(this.p2)) {
					object = new SetR2StraightSegment(p1, p2);
				}else{
					object = new R2(this.p1);
				}			
			}else if (sLine.memberOf(this.p2)) {
				object = new R2(this.p2);
			}else if (sLine.calcValueAtPoint(this.p1) * sLine.calcValueAtPoint(this.p2) < 0) {
				object = (R2)sLine.intersection(this.getLine());
			}
		}
		
		return object;
	}
	
	public Object intersection(SetR2StraightSegment seg){
		Object object = null;
		
		// A point from this first step is only where seg's line meets this segment, so it is
		// rechecked by intersecting seg with this segment's line, which can give null.
		SetR2StraightLine sLineSeg = new SetR2StraightLine(seg.p1, seg.p2);
		
		object = this.intersection(sLineSeg);
		
		if (object != null) {
			if (object instanceof R2) {
				object = seg.intersection(this.getLine());
			}else{
				// Collinear case: the overlap is built from the endpoints lying in the other
				// segment; e.g. (0,0)-(5,0) with seg (3,0)-(8,0) gives (3,0)-(5,0). If seg has no
				// endpoint inside but covers this.p1, this whole segment stays as the result.
				if (this.memberOf(seg.p1)) {
					if (this.memberOf(seg.p2)) {
						object = new SetR2StraightSegment(seg.p1, seg.p2);
					}else{
						object = new SetR2StraightSegment(seg.p1, this.p2);
					}
				}else if (this.memberOf(seg.p2)) {
					object = new SetR2StraightSegment(this.p1, seg.p2);
				}else if (!seg.memberOf(this.p1)) {//the segments lie on the same line but do not overlap
					object = null;
				}
			}
		}
		
		return object;
	}
	
	public boolean equals(Object object){
		boolean result = false;
		
		if (object instanceof SetR2StraightSegment) {
			// Endpoints are normalized, so segments given in opposite directions compare equal.
			result = this.p1.equals(((SetR2StraightSegment)object).p1) && this.p2.equals(((SetR2StraightSegment)object).p2);
		}
		
		return result;
	}
	
	public SetR2StraightLine getLine(){
		if (this.sLine == null) {
			this.sLine = new SetR2StraightLine(this.p1, this.p2);
		}
		
		return this.sLine;
	}
	
	/**
	 * E.g. (3,1) and (1,4) become p1=(1,4), p2=(3,1), giving xMin 1, xMax 3, yMin 1, yMax 4; the y
	 * bounds need min and max because an x-ordered segment may go down.
	 */
	private void normalize(){
		this.type = TYPE_NORMAL;
		if (!ExtMath.areClose(this.p1.getX(),this.p2.getX(), SMALL_NUMBER)) {
			if (this.p1.getX()>this.p2.getX()) {
				R2 temp = this.p1;
				this.p1 = this.p2;
				this.p2 = temp;
			}
		}else{
			if (!ExtMath.areClose(this.p1.getY(),this.p2.getY(), SMALL_NUMBER)) {
				if (this.p1.getY()>this.p2.getY()) {
					R2 temp = this.p1;
					this.p1 = this.p2;
					this.p2 = temp;
				}
			}else{
				// p2 becomes a copy of p1 so a point segment has identical ends.
				this.p2 = new R2(this.p1);
				this.type = TYPE_POINT;
			}
		}
		
		this.xMin = this.p1.getX();
		this.xMax = this.p2.getX();
		
		this.yMin = Math.min(this.p1.getY(),this.p2.getY());
		this.yMax = Math.max(this.p1.getY(),this.p2.getY());
	}

	

}
