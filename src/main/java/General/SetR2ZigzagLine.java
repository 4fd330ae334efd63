package General;

/**
 * Zigzag line (subset of R^2).
 * <BR>This is set of points consisting of sequence of straight line segments.<BR><BR>
 */
public class SetR2ZigzagLine extends SetR2Analytical {

  /**
   * Normal type of zigzag line
   */
  public static final int TYPE_NORMAL = 0;

  /**
   * Line is one point
   */
  public static final int TYPE_POINT = 1;

  /**
   * Consecutive input points closer than this in both x and y count as one vertex, so segments
   * shorter than this tolerance never reach the straight sets.
   */
  private static final double SMALL_NUMBER = 1e-11;  // Must be less than distance
                                                      // between Vertices of zigzag line

  /**
   * Set of vertices forming zigzag line
   */
  protected R2[] vs;

  /**
   * Straight sets for all Segments
   */
  protected SetR2StraightSets sets;

  /**
   * Bounding box of the kept vertices, filled in by normalize.
   */
  private double xMin, xMax, yMin, yMax;

  /**
   * TYPE_POINT when all given points collapse to one vertex; then the line has no segments.
   */
  private int type;

  /**
   * Creates Zigzag line as set of points.
   * <BR>Duplicate verticies are removed if they follow one another
   * (are close, with accuracy <code>SMALL_NUMBER</code>).
   * <BR>
   * @param	points	R2[]
   *			Set of vertices forming zigzag line
   *			(two ends for line, four points for rectangle, etc.)
   */
  public SetR2ZigzagLine (R2[] points) {
    this (points, 0);
  }

  /**
   * Creates Zigzag line as set of points.
   * <BR>Verticies with index less than pos are skipped (suppressed).
   * <BR>Duplicate verticies are removed if they follow one another
   * (are close, with accuracy <code>SMALL_NUMBER</code>).
   * <BR>
   * @param	points	R2[]
   *			Set of vertices forming zigzag line
   *			(two ends for line, four points for rectangle, etc.)
   * @param	pos	int
   *			Position of the first point of indexes
   */
  public SetR2ZigzagLine (R2[] points, int pos) {
    this (points, pos, points.length - pos);
  }


  /**
   * Creates Zigzag line as set of points.
   * <BR>Verticies with index less than pos are skipped (suppressed).
   * <BR>Duplicate verticies are removed if they follow one another
   * (are close, with accuracy <code>SMALL_NUMBER</code>).
   * <BR>
   * @param	points	R2[]
   *			Set of vertices forming zigzag line
   *			(two ends for line, four points for rectangle, etc.)
   * @param	pos	int
   *			Position of the first point of indicies
   * @param	n	int
   *			Number of points considered
   *			('points[pos] ... points[pos+n-1]')
   */
  public SetR2ZigzagLine (R2[] points, int pos, int n) {
    // normalize must run first because createStraightSets builds segments from vs.
    normalize (points, pos, n);
    createStraightSets();
  }


  /**
   * Checks membership of an element in the straight sets making up the line.
   * @param	element	Object
   *			element given
   * @return	<CODE>boolean</CODE>
   *			result of the membership check of the straight sets
   */
  @Override
  public boolean memberOf (Object element) {
    // With TYPE_POINT the straight sets hold no segments, so this checks against an empty
    // collection of sets.
    return sets.memberOf (element);
  }

  /**
   * Checks containing of a element <CODE>object</CODE>.
   * @param	object	Object
   *			<CODE>Object</CODE> specified
   * @return	<CODE>true</CODE> if <CODE>object</CODE> is contained
   */
  @Override
  public boolean contains (Object object) {
    return sets.contains (object);
  }

  /**
   * Returns length of the zigzag line
   * @return	<CODE>double</CODE> total length
   */
  public double length () {
    // Sums the lengths of the segments in order. A TYPE_POINT line has length 0.
    double length = 0.;
    if (type == TYPE_NORMAL) {
      for (int i = 0; i < vs.length - 1; i++)
        length += vs[i].dist (vs[i + 1]);
      return length;
    }
    return length;
  }

  /**
   * Returns distance from the point (<CODE>R2</CODE>) specified
   * to zigzag line.
   * @param	point	R2
   *			<CODE>R2</CODE> specified
   * @return	<CODE>double</CODE>
   *			distance from <CODE>point</CODE> to the line.
   */
  @Override
  public double distance (R2 point) {
    // A line with no segments cannot reach the loop result, so it falls through to the distance to
    // its single vertex.
    double dist = Double.MAX_VALUE;
    if (type == TYPE_NORMAL) {
      for (int i = 0; i < vs.length - 1; i++) {
        // Builds a temporary segment for each pair of vertices instead of reusing sets, so the
        // result depends only on vs.
        SetR2StraightSegment seg = new SetR2StraightSegment (vs[i], vs[i + 1]);
        dist = Math.min (dist, seg.distance(point));
      }
      return dist;
    }
    dist = point.dist (vs[0]);
    return dist;
  }


  /**
   * Returns straight sets which make up this zigzag line
   * @return	<CODE>SetR2StraightSets</CODE>
   *			straight sets which make up this zigzag line
   */
  public SetR2StraightSets getSets() {
    return sets;
  }
    

  /**
   * Intersection of zigzag line with straight line
   * @param	sLine	SetR2StraightLine
   *			specified straight line
   * @return	<CODE>Object[]</CODE>
   *			result of intersection
   */
  public Object[] intersection (SetR2StraightLine sLine) {
    return sets.intersection (sLine);
  }

  /**
   * Intersection of zigzag line with straight segment
   * @param	segment	SetR2StraightSegment
   *			specified straight segment
   * @return	<CODE>Object[]</CODE>
   *			result of intersection
   */
  public Object[] intersection (SetR2StraightSegment segment) {
    return sets.intersection (segment);
  }

  /**
   * Intersection of zigzag line with zigzag line
   * @param	zLine	SetR2ZigzagLine
   *			specified zigzag line
   * @return	<CODE>Object[]</CODE>
   *			result of intersection
   */
  public Object[] intersection (SetR2ZigzagLine zLine) {
    return sets.intersection (zLine.getSets());
  }

  /**
   * Returns quantity of vertices
   * @return	<CODE>int</CODE>
   *			quantity of vertices
   */
  public int qtyOfVertices() { return vs.length; }

  /**
   * Returns copy of vertex i (counting from 0)
   * @return	<CODE>R2</CODE>
   *			vertex i (counting from 0),
   *			or <CODE>null</CODE> if out of bounds
   */
  public R2 getVertex (int i) { 
    // Returns a copy, so callers cannot change the line's vertices through it.
    R2 vertex = null;
    if (i >= 0 && i < vs.length)
      vertex = new R2 (vs[i]);
    return vertex;
  }

  // Returns vertex i itself (not a copy), or null if out of bounds
  protected R2 get_Vertex (int i) { 
    // Returns the stored vertex itself. Callers that change it change this line, but sets is not
    // rebuilt.
    R2 vertex = null;
    if (i >= 0 && i < vs.length)
      vertex = vs[i];
    return vertex;
  }

  /**
   * Returns segment i (counting from 0)
   * @return	<CODE>SetR2StraightSegment</CODE>
   *			SetR2StraightSegment i (counting from 0),
   *			or <CODE>null</CODE> if out of bounds
   */
  public SetR2StraightSegment getSegment (int i) {
    SetR2StraightSegment seg = null;
    // There is one segment fewer than there are vertices; a TYPE_POINT line has no valid index.
    if (i >= 0 && i < vs.length - 1)
      seg = new SetR2StraightSegment (vs[i], vs[i + 1]);
    return seg;
  }

  /**
   * Comparison with another <code>SetR2ZigzagLine</code>
   * @param	object	Object
   *			zigzag line specified
   * @return	<CODE>boolean</CODE>
   *			<CODE>true</CODE> if zigzag lines are equal,
   *			<CODE>false</CODE> otherwise
   */
  @Override
  public boolean equals (Object object) {
    boolean result = false;
    if (object instanceof SetR2ZigzagLine) {
      SetR2ZigzagLine zLine = (SetR2ZigzagLine) object;
      // Compares the normalized vertices with R2.equals in order, so tolerance merging and
      // reversal apply before comparison. Lines given in opposite directions can compare equal
      // after normalization.
      if (qtyOfVertices() == zLine.qtyOfVertices()) {
        result = true;
        for (int i = 0; i < qtyOfVertices(); i++)
          if (!get_Vertex (i).equals (zLine.get_Vertex (i))) {
            result = false;
            break;
          }
      }
    }
    return result;
  }


  /**
   * Creation of new <CODE>SetR2ZigzagLine</CODE> as a set of given points.
   * @param	points	R2[]
   *			points specified
   */
  private void normalize (R2[] points) {
    normalize (points, 0);
  }

  /**
   * Generating SetR2ZigzagLine as a set of given points.
   * <BR>Verticies with index less than pos are skipped (suppressed).
   * <BR>Duplicate verticies are removed if they follow one another
   * (are close, with accuracy <code>SMALL_NUMBER</code>).
   * <BR>
   * @param	points	R2[]
   *			points given
   * @param	pos		int
   *			position of the first point to be considered
   */
  private void normalize (R2[] points, int pos) {
    normalize (points, pos, points.length - pos);
  }

  /**
   * Generating SetR2ZigzagLine as a set of given points.
   * <BR>Verticies with index less than pos are skipped (suppressed).
   * <BR>Duplicate verticies are removed if they follow one another
   * (are close, with accuracy <code>SMALL_NUMBER</code>).
   * <BR>Vertex order is reversed if the end vertices precede the start ones
   * in x or y.
   * <BR>
   * @param	points	R2[]
   *			points given
   * @param	pos		int
   *			position of the first point to be considered
   * @param	n		int
   *			max number of points to be considered
   */
  private void normalize (R2[] points, int pos, int n) {
    // First pass counts the kept vertices and the bounding box so that vs can be sized exactly. A
    // point is skipped only when it is within SMALL_NUMBER of the last kept vertex, not of the
    // previous input point. Example: (0,0),(0,0),(1,0) gives j = 2.
    R2 pCurr = points[pos];
    int j = 1;
    // The first point sets both min and max, so a later value can only pass one bound; this is why
    // the else-if checks are enough.
    xMin = xMax = pCurr.getX();
    yMin = yMax = pCurr.getY();
    for (int i = pos + 1; i < pos + n; i ++) {
      if (!(ExtMath.areClose (points[i].getX(), pCurr.getX(), SMALL_NUMBER)
            && ExtMath.areClose (points[i].getY(), pCurr.getY(), SMALL_NUMBER))) {
        j++;
        pCurr = points[i];
        if (pCurr.getX() < xMin)
          xMin = pCurr.getX();
        else if (pCurr.getX() > xMax)
          xMax = pCurr.getX();
        if (pCurr.getY() < yMin)
          yMin = pCurr.getY();
        else if (pCurr.getY() > yMax)
          yMax = pCurr.getY();
      }
    }

    // Second pass must use the same skip test as the first pass, or j would overrun or underfill
    // vs.
    vs = new R2[j];
    pCurr = points[pos];
    vs[0] = new R2 (pCurr);
    j = 1;

    for (int i = pos + 1; i < pos + n; i ++) {
    if (!(ExtMath.areClose (points[i].getX(), pCurr.getX(), SMALL_NUMBER)
            && ExtMath.areClose (points[i].getY(), pCurr.getY(), SMALL_NUMBER))) {
        pCurr = points[i];
        vs[j++] = new R2 (pCurr);
      }
    }

    // Vertices are paired from the two ends inward. If any end vertex has a smaller x or y than
    // its mirror, the order is reversed. Example: (2,0),(0,0) becomes (0,0),(2,0).
    boolean reverseOrder = false;
    for (int i = 0; i < vs.length / 2; i ++) {
		if (vs[vs.length - 1 - i].getX() < vs[i].getX())
      reverseOrder = true;
	    if (vs[vs.length - 1 - i].getY() < vs[i].getY())
      reverseOrder = true;
	    if (reverseOrder)
        break;
    }
    if (reverseOrder) {
      for (int i = 0; i < vs.length / 2; i ++) {
        pCurr = vs[i];
        vs[i] = vs[vs.length - 1 - i];
        vs[vs.length - 1 - i] = pCurr;
      }
    }

    type = TYPE_NORMAL;

    // A single kept vertex means a point. createStraightSets then gets a zero-length segment
    // array.
    if (vs.length == 1)
      type = TYPE_POINT;
  }


  /**
   * Adding segments to make straight sets
   */
  private void createStraightSets () {
    // There are vs.length - 1 segments, so this array is empty for TYPE_POINT.
    SetR2StraightSegment[] seg = new SetR2StraightSegment[vs.length - 1];
    for (int i = 0; i < seg.length; i++)
      seg[i] = new SetR2StraightSegment (vs[i], vs[i+1]);
    sets = new SetR2StraightSets (seg);
  }

}
