package General;

/**
 * Straight line on the plane.
 * Definition: All points on the plane whose coordinates x and y satisfy the equation:
 * <br>a*x + b*y + c = 0, where a, b, c are real numbers; at least one of them is NOT equal to 0
 * <br><br>Attention: there are 3 types of straight lines:
 * <br>TYPE_UNDEF - all real x any real y are included in the set (straight line passes through each point)
 * <br>TYPE_EMPTY - empty set (there is no straight line)
 * <br>TYPE_NORMAL - real straight line
 *
 */
public class SetR2StraightLine extends SetR2Analytical {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_UNDEF = 1;
    public static final int TYPE_EMPTY = 2;
    /**
     * Tolerance used for membership and parallelism tests.
     */
    private static final double SMALL_NUMBER = 1E-11;

    protected double a = 0, b = 0, c = 0;
    protected int type = TYPE_UNDEF;

    /**
     * Creates an object for the given straight line.
     * <br>Definition: All points on the plane whose coordinates x and y satisfy the equation:
     * <br>a*x + b*y + c = 0, where a, b, c are real numbers; at least one of them is NOT equal to 0
     * @param a Coefficient in front of var x
     * @param b Coefficient in front of var y
     * @param c Free coefficient
     */
    public SetR2StraightLine(double a, double b, double c) {
        this.a = a;
        this.b = b;
        this.c = c;
        // Afterwards a*a+b*b = 1 with a fixed sign, so calcValueAtPoint gives the signed distance
        // and equals can compare coefficients directly.
        normalize(); //A2 + B2 = 1
    }

    /**
     * Creates an object for the given straight line.
     * <br>Definition: All points on the plane whose coordinates x and y satisfy the equation:
     * <br>a*x + b*y + c = 0, where a, b, c are real numbers; at least one of them is NOT equal to 0
     * @param sLine Straight line
     */
    public SetR2StraightLine(SetR2StraightLine sLine) {
        this(sLine.a, sLine.b, sLine.c);
    }

    /**
     * Creates an object for the given straight line.
     * <br>Definition: All points on the plane whose coordinates x and y satisfy the equation:
     * <br>a*x + b*y + c = 0, where a, b, c are real numbers; at least one of them is NOT equal to 0
     * @param p1 First point on the plane
     * @param p2 Second point on the plane
     */
    public SetR2StraightLine(R2 p1, R2 p2) {
        // With differing y it solves x + b*y + c = 0 through both points. Equal y gives a
        // horizontal line. Equal points give 0,0,1, which normalizes to TYPE_EMPTY.
        if (!p1.equals(p2)) {
            if (p1.getY() != p2.getY()) {
                a = 1.0;
                b = -(p2.getX() - p1.getX()) / (p2.getY() - p1.getY());
                c = -p1.getX() - b * p1.getY();
            } else {
                a = 0.0;
                b = 1.0;
                c = -p1.getY();
            }
        } else {
            a = 0.0;
            b = 0.0;
            c = 1.0;
        }
        normalize(); //A2 + B2 = 1
    }

    /**
     * Returns the type of the straight line.
     * <br>type = TYPE_UNDEF - all real x any real y are included in the set (straight line passes through each point)
     * <br>type = TYPE_EMPTY - empty set (there is no straight line)
     * <br>type = TYPE_NORMAL - real straight line
     * @return Type of the straight line
     */
    public int getType() {
        return type;
    }

    /**
     * Accessorial function. Calculates function value a*x + b*y + c for the given point
     * @param p Point on the plane
     * @return Function value a*p.x + b*p.y + c
     */
    public double calcValueAtPoint(R2 p) {
        return a * p.getX() + b * p.getY() + c;
    }

    /**
     * Determines whether the point is on this straight line.
     * <br>Definition: member of the set - if the coordinates x and y of the point satisfy
     * the equation a*x + b*y + c = 0
     * @param element Object being checked (must be of the class R2)
     * @return TRUE - if the point is on this straight line, FALSE - otherwise (if point is not an object of class R2)
     */
    @Override
    public boolean memberOf(Object element) {
        boolean result = false;
        
        if (element instanceof R2) {
            result = ExtMath.areClose(calcValueAtPoint((R2)element), 0.0, SMALL_NUMBER);
        }
        return result;
    }

    @Override
    public boolean contains(Object object) {
        boolean result = false;
        
        // An empty line contains nothing. An undefined line contains any point, finite set or
        // analytical set. Any other object yields false.
        if (type == TYPE_EMPTY) {
            result = false;
        } else {
            if (object instanceof SetR2Analytical) {
                if (type == TYPE_UNDEF) {
                    result = true;
                } else {
                    if (object instanceof SetR2StraightSegment) {
                        result = contains((SetR2StraightSegment)object);
                    } else if (object instanceof SetR2ZigzagLine) {
                        result = contains((SetR2ZigzagLine)object);
                    } else if (object instanceof SetR2StraightLine) {
                        result = contains((SetR2StraightLine)object);
                    }
                }
            } else if (object instanceof SetR2Finite) {
                if (type == TYPE_UNDEF) {
                    result = true;
                } else {
                    // For a finite set, each element is checked through memberOf, which here means
                    // lying on the line within tolerance.
                    result = super.contains((SetR2Finite)object);
                }
            } else if (object instanceof R2) {
                if (type == TYPE_UNDEF) {
                    result = true;
                } else {
                    result = contains((R2)object);
                }
            }
        }
        return result;
    }

    protected boolean contains(R2 p) {
        return memberOf(p);
    }

    protected boolean contains(SetR2StraightSegment seg) {
        if (memberOf(seg.getStart()) && memberOf(seg.getEnd())) {
            return true;
        }
        return false;
    }

    protected boolean contains(SetR2StraightLine line) {
        boolean result = false;

        if (type == TYPE_UNDEF) {
            result = true;
        } else if (type == TYPE_EMPTY) {
            result = false;
        } else {
            // Only an identical normalized line is contained; a segment or zigzag is handled by
            // its own overload.
            result = this.equals(line);
        }
        return result;
    }

    /**
     * Every consecutive segment must lie on the line; a zigzag with fewer than two vertices is
     * contained.
     */
    protected boolean contains(SetR2ZigzagLine zigzag) {
        boolean result = true;

        for (int i = 0; i < zigzag.qtyOfVertices() - 1; i++) {
            if (!contains(zigzag.getSegment(i))) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Calculates the distance from the straight line to the given point.
     * distance = abs(a*p.x + b*p.y + c), if a*a+b*b = 1
     * @param p Point on the plane
     * @return The distance (Warning: if the given point is a member of this line then the distance = 0.0!)
     */
    @Override
    public double distance(R2 p) {
        // Points within tolerance give 0. An undefined line always gives 0, and an empty line
        // gives Double.MAX_VALUE.
        double dist = 0.0;

        if (!memberOf(p)) {
            if (type == TYPE_NORMAL) {
                dist = Math.abs(calcValueAtPoint(p));
            } else if (type == TYPE_EMPTY) {
                dist = Double.MAX_VALUE;
            }
        }
        return dist;
    }

    /**
     * Creates a straight line which passes though the given point and in the same time parallel to the given vector
     * @param p Point on the plane
     * @param vector Vector on the plane
     * @return Straight line
     */
    public SetR2StraightLine getLineUsingPointAndVector(R2 p, R2 vector) {
        SetR2StraightLine sLine = null;
        R2 p1;

        // A zero vector defines no direction, so null is returned.
        if (vector.getX() != 0.0 || vector.getY() != 0.0) {
            p1 = new R2(vector);
            sLine = new SetR2StraightLine(p, p1.add(p));
        }
        return sLine;
    }

    /**
     * Creates a straight line which is, first, parallel to this one and, second, passing through the given point
     * @param p Point on the plane
     * @return Straight line
     */
    public SetR2StraightLine getParallel(R2 p) {
        SetR2StraightLine sLine = null;
        
        if (type == TYPE_NORMAL) {
            // (-b, a) is the line's direction vector, and (a, b) is its normal.
            sLine = getLineUsingPointAndVector(p, new R2(-b, a));
        }
        return sLine;
    }

    /**
     * Creates a straight line which is, first, perpendicular to this one and, second, passing through the given point
     * @param p Point on the plane
     * @return Straight line
     */
    public SetR2StraightLine getPerpendicular(R2 p) {
        SetR2StraightLine sLine = null;

        if (type == TYPE_NORMAL) {
            sLine = getLineUsingPointAndVector(p, new R2(a, b));
        }
        return sLine;
    }

    /**
     * Calculates the projection of the point onto this straight line
     * <br>Definition of the projection of the point onto the line: the point of intersection of this line
     * and the perpendicular line passing through the given point
     * <br>Function getPerpendicular(p) used here
     * @param p Point on the plane
     * @return Point on the plane
     */
    public R2 projection(R2 p) {
        R2 projection = null;

        if (type == TYPE_NORMAL) {
            // A parallel normal line always meets it, so the cast to R2 holds for TYPE_NORMAL
            // lines.
            projection = (R2) intersection(getPerpendicular(p));
        }
        return projection;
    }

    /**
     * Calculates the vector of projection: it is simply a vector from the projection of p1 onto line to the projection of p2 onto line
     * <br>Function projection(p) used here
     * @param p1 Point on the plane
     * @param p2 Another one point on the plane
     * @return Vector on the plane
     */
    public R2 direction(R2 p1, R2 p2) {
        R2 dir = null;

        if (type == TYPE_NORMAL) {
            dir = projection(p2).subtract(projection(p1));
        }
        return dir;
    }

    /**
     * Calculates intersection between this line and the given one. There are 3 possible results depending on the relative location
     * of the two lines: (1) intersection is an R2 point; (2) no intersection is calculated; (3) intersection is a straight line
     * <br><br>Here are 3 possible kinds of the result intersection:
     * <br>(1) Object of the class R2 - one-point set if two lines are different and they are not parallel
     * <br>(2) null - if two lines are different but parallel, or if either line is not of the type TYPE_NORMAL
     * <br>(3) Object of the class SetR2StraightLine - whole one of given lines if the lines are equivalent
     * @param sLine Straight line on the plane
     * @return Either null or Object of the class R2 or Object of the class SetR2StraightLine
     */
    public Object intersection(SetR2StraightLine sLine) {
        Object object = null;
        double det, x, y;

        if (type == TYPE_NORMAL && sLine.type == TYPE_NORMAL) {
            if (!equals(sLine)) {
                det = a * sLine.b - b * sLine.a;
                if (!ExtMath.areClose(det, 0.0, SMALL_NUMBER)) { //lines are not parallel
                    // Cramer's rule on the equations a*x+b*y=-c. Example: x=0 and y=0 give det=1
                    // and the point (0,0).
                    x = (-c * sLine.b + b * sLine.c) / det;
                    y = (-a * sLine.c + c * sLine.a) / det;
                    object = new R2(x, y);
                }
            } else {
                object = new SetR2StraightLine(sLine);
            }
        }
        return object;
    }
    
    public Object intersection(SetR2StraightSegment seg) {
        return seg.intersection(this);
    }
    
    /**
     * Compares two straight lines. (Warning: supposing that a >= 0; if a=0 then b >= 0; if a=b=0 then c is either 0 or 1)
     * @param object Object being checked
     * @return TRUE - if coefficients of the given straight line are equivalent to those of this line, FALSE -  otherwise
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof SetR2StraightLine) {
            // Exact comparison works only because both lines are normalized; nearly equal lines
            // compare unequal.
            result = (((SetR2StraightLine)object).a == a &&
                      ((SetR2StraightLine)object).b == b &&
                      ((SetR2StraightLine)object).c == c);
        }
        return result;
    }

    /**
     * Calculates the fitting (sum of squares of distances) of this straight line to the given points.
     * The straight line is fixed.
     * @param p Array of points on the plane
     * @return Fitting error for the given line
     */
    public double squareFitting(R2[] p) {
        return squareFitting(p, 0, p.length);
    }

    /**
     * Calculates the fitting (sum of squares of distances) of this straight line to the given points.
     * The straight line is fixed.
     * @param p Array of points on the plane
     * @param start Start position in the array of points (index)
     * @param length How many values should be used starting from the start position
     * @return Fitting error for the given line
     */
    public double squareFitting(R2[] p, int start, int length) {
        double fit = 0;
        double dist;

        for (int i = start; i < start + length; i++) {
            dist = distance(p[i]);
            fit += dist * dist;
        }
        return fit;
    }

    /**
     * Function performing linear least square fitting to the given points.
     * It tries both vertical and non-vertical lines and returns the best result.
     * @param p Array of points on the plane
     * @return Straight line with best fitted parameters
     */
    public static SetR2StraightLine leastSquareFitting(R2[] p) {
        return leastSquareFitting(p, 0, p.length);
    }

    /**
     * Function performing linear least square fitting to the given points.
     * It tries both vertical and non-vertical lines and returns the best result.
     * @param p Array of points on the plane
     * @param start Start position in the array of points (index)
     * @param length How many values should be used starting from the start position
     * @return Straight line with best fitted parameters
     */
    public static SetR2StraightLine leastSquareFitting(R2[] p, int start, int length) {
        SetR2StraightLine sLine = null;
        double a = 0, b = 0, c, temp;
        double fitNonVert = Double.MAX_VALUE, fitVert;
        boolean nonVertFound = false;
        double b1, a1;
        double sumX = 0, sumY = 0, sumXX = 0, sumYY = 0, sumXY = 0;
        double div, bigB;

        for (int i = start; i < start + length; i++) {
            sumX += p[i].getX();
            sumY += p[i].getY();
            sumXX += p[i].getX() * p[i].getX();
            sumYY += p[i].getY() * p[i].getY();
            sumXY += p[i].getX() * p[i].getY();
        }

        // Orthogonal regression of y = b*x + a. The two roots of b^2 + 2B*b - 1 = 0 are tried and
        // the one with the smaller error is kept. The vertical line x = mean x is the fallback.
        // With length 0 the sums divide by zero, giving NaN.
        div = sumX * sumY / length - sumXY;
        if (!ExtMath.areClose(div, 0.0, SMALL_NUMBER)) {
            bigB = 0.5 * ((sumYY - sumY * sumY / length) - (sumXX - sumX * sumX / length)) / div;
            b = -bigB + Math.sqrt(bigB * bigB + 1.0);
            a = (sumY - b * sumX) / length;
            b1 = -bigB - Math.sqrt(bigB * bigB + 1.0);
            a1 = (sumY - b1 * sumX) / length;
            fitNonVert = new SetR2StraightLine(b, -1.0, a).squareFitting(p, start, length);
            temp = new SetR2StraightLine(b1, -1.0, a1).squareFitting(p, start, length);
            if (fitNonVert > temp) {
                a = a1;
                b = b1;
                fitNonVert = temp;
            }
            nonVertFound = true;
        } else {
            bigB = sumYY - sumY * sumY / length - (sumXX - sumX * sumX / length);
            if (!ExtMath.areClose(bigB, 0.0, SMALL_NUMBER)) {
                b = 0.0;
                a = sumY / length;
                fitNonVert = new SetR2StraightLine(b, -1.0, a).squareFitting(p, start, length);
                nonVertFound = true;
            }
        }
        c = sumX / length;

        fitVert = 0.0;
        for (int i = start; i < start + length; i++) {
            fitVert += (c - p[i].getX()) * (c - p[i].getX());
        }

        // On a tie the vertical line wins.
        if (nonVertFound && fitNonVert < fitVert) {
            sLine = new SetR2StraightLine(b, -1.0, a);
        } else {
            sLine = new SetR2StraightLine(1.0, 0.0, -c);
        }
        return sLine;
    }

    /**
     * Scales so that a*a+b*b = 1, then makes a positive, or b positive when a is 0. Example:
     * 0,-2,4 becomes 0,1,-2. All-zero coefficients give UNDEF, and only c nonzero gives EMPTY with
     * c=1.
     */
    private void normalize() {
        type = TYPE_NORMAL;

        if (a == 0.0 && b == 0.0) {
            if (c != 0.0) {
                c = 1.0;
                type = TYPE_EMPTY;
            } else {
                type = TYPE_UNDEF;
            }
        } else {
            double temp = Math.sqrt(a * a + b * b);
            a /= temp;
            b /= temp;
            c /= temp;
            if (a < 0.0) {
                a = -a;
                b = -b;
                c = -c;
            } else if (a == 0.0 && b < 0) {
                b = -b;
                c = -c;
            }
        }
    }

}
