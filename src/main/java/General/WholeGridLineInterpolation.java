/*
 * Fills in the whole-number steps between consecutive vertices of a polyline, so every unit step
 * along the longer axis of each segment gets an entry. countGaps sizes the output array, and
 * getInterpolated copies each vertex and asks one reused instance to write the entries in between.
 * setNewLine must run before getLength or fillLineArray, since both read the direction, step and
 * slope it sets.
 */
package General;

public class WholeGridLineInterpolation {

  private double x1, y1;
  private double x2, y2;
  private int length = 0; // length of interpolated line
  private boolean xDirection = true; // if not then y stands as arguments of function
  private int step = 1;
  private double tang = 1.0; // tang for the line

  private double current; 
  
  public WholeGridLineInterpolation() {
  }
  
  public WholeGridLineInterpolation(double x1, double y1, double x2, double y2) {
    setNewLine(x1, y1, x2, y2);
  }
  
  public void setNewLine(double x1, double y1, double x2, double y2) {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;

    // The axis with the larger span drives the walk, and ties go to x; from (0,0) to (4,2), x
    // drives with step 1, tang 0.5 and length 3.
    if (Math.abs(x2-x1) >= Math.abs(y2-y1)) {
      xDirection = true;
      // The interior count leaves out both ends, so coincident ends give -1 and adjacent ends give
      // 0.
      length = ((int)Math.abs(x2 - x1)) - 1;
      if (x2 > x1) {
        step = 1;
      } else { // if x2 <= x1
        step = -1;
      }
      tang = (y2-y1)/(x2-x1);
    } else {
      xDirection = false;
      length = ((int)Math.abs(y2 - y1)) - 1;
      if (y2 > y1) {
        step = 1;
      } else { // if y2 < y1
        step = -1;
      }
      tang = (x2-x1)/(y2-y1);
    }
  }
  
  public int getLength() {
    return length;
  }
  
  /**
   * The interpolated line excludes starting point and extreme, R2 for them will be put elsewhere
   * @param line
   * @param start
   */
  public void fillLineArray(R2[] line, int start) {
    if (xDirection) {
      current = x1;
      // Stops one unit short of the end, so (0,0)-(4,2) writes (1,0.5), (2,1) and (3,1.5) and
      // leaves the end vertex to the caller.
      while (Math.abs(x2 - current) > 1.0) {
        current += step;
        // Measured back from the end point, so entries follow the exact line between the two ends.
        line[start++] = new R2(current, y2 - tang*(x2 - current));
      }
    } else {
      current = y1;
      while (Math.abs(y2 - current) > 1.0) {
        current += step;
        line[start++] = new R2(x2 - tang*(y2 - current), current);
      }
    }
  }

  public static R2[] getInterpolated(R2[] p) {
    return getInterpolated(p, 0, p.length);
  }
  
  public static R2[] getInterpolated(R2[] p, int start, int length) {
    int gaps = countGaps(p, start, length);
    
    // Each vertex gets one slot, plus the interior entries counted by countGaps; for (0,0),(4,2)
    // that is 2 + 3 = 5.
    R2[] interpolated = new R2[length + gaps];
    int outIndex = 0;
    WholeGridLineInterpolation line = new WholeGridLineInterpolation();
    double currentX, nextX, currentY, nextY;
    for (int i = start; i < start + length - 1; i++) {
      // copy the point instead of referring to it
      interpolated[outIndex++] = new R2(p[i].getX(), p[i].getY());
      currentX = p[i].getX();
      nextX = p[i+1].getX();
      currentY = p[i].getY();
      nextY = p[i+1].getY();
      line.setNewLine(currentX, currentY, nextX, nextY);
      line.fillLineArray(interpolated, outIndex);
      // A negative length from coincident vertices is clamped to zero, so outIndex never moves
      // backwards.
      outIndex += Math.max(0, line.getLength());
    }
    // last point
    interpolated[outIndex] = new R2(p[start + length - 1].getX(), p[start + length - 1].getY());
    
    return interpolated;
  }
  
  public static int countGaps(R2[] p) {
    return countGaps(p, 0, p.length);
  }
  
  public static int countGaps(R2[] p, int start, int length) {
    double gaps = 0, gapX, gapY;
    for (int i = start + 1; i < start + length; i++) {
      // Uses the same span-minus-one rule as setNewLine and keeps the larger axis, so for
      // whole-number coordinates the total matches what fillLineArray writes.
      gapX = Math.abs(p[i].getX() - p[i-1].getX()) - 1;
      gapY = Math.abs(p[i].getY() - p[i-1].getY()) - 1;
      if (gapX >= gapY) {
        if (gapX > 0) {
          gaps += gapX;
        }
      } else {
        if (gapY > 0) {
          gaps += gapY;
        }
      }
    }
    if (gaps < 0) {
      gaps = 0;
    }
    return (int)Math.round(gaps);
  }
}
