/*
 * Represents the curve y = hR + 1/(hA + hB·x), fitted through three points and then shifted,
 * inverted or walked to find where it flattens or crosses limits. Accepted fits have hB negative
 * and hA non-negative, so y climbs toward a vertical asymptote at x = -hA/hB, which must lie at or
 * beyond the first point's x.
 */
package ARTIST;

import General.R2;

public class Hyperbola {
    private double hR, hA, hB;

    public boolean fitToTriplet(R2 one, R2 two, R2 three) {
        double a, b0, b, c0, c1, c, x, rx, d0, d1;
        double firstX = one.getX();
        double x13 = one.getX() - three.getX();
        double y12 = one.getY() - two.getY();
        double y23 = two.getY() - three.getY();
        double y13 = one.getY() - three.getY();
        double x1y23 = one.getX() * y23;
        double x2y13 = two.getX() * y13;
        double x3y12 = three.getX() * y12;
        a = 2 * x13;
        b0 = x2y13 - 2 * one.getX() * one.getY() + x1y23 + 2 * three.getX() * three.getY() + x3y12;
        c0 = two.getY() * x2y13 - one.getY() * x1y23 - three.getY() * x3y12;
        c1 = x2y13 - x1y23 - x3y12;
        if(c1 == 0)
            return false;
        // The level hR is solved first. hB and hA then come from the reciprocals of the first and
        // third heights measured from the adjusted level rx.
        hR = (c1 * b0 + 2 * a * c0) / (a * c1);
        b = b0 + a * hR;
        c = 1 - 4 * a * (c0 - c1 * hR) / (b * b);
        if(c < 0)
            return false;
        x = b / (2 * a) * (Math.sqrt(c) - 1);
        rx = hR + x;
        x = one.getY() - rx;
        if(x == 0)
            return false;
        d0 = 1 / x;
        x = three.getY() - rx;
        if(x == 0)
            return false;
        d1 = 1 / x;
        hB = (d0 - d1) / x13;
        if(hB >= 0)
            return false;
        hA = d1 - three.getX() * hB;
        if(hA < 0)
            return false;
        if(getSingularity() < firstX)
            return false;
        return true;
    }

    public boolean equals(Object obj){
	boolean result = false;
	if(obj instanceof Hyperbola)
	    result = hA == ((Hyperbola)obj).hA && hB == ((Hyperbola)obj).hB && hR == ((Hyperbola)obj).hR;
	return result;
    }
    public double getY(double x) {
        return hR + 1 / (hA + x * hB);
    }

    public double getX(double y) {
        return (1 / (y - hR) - hA) / hB;
    }

    /**
     * Adding hB·deltaX to hA makes the new getY(x) equal the old getY(x + deltaX), which moves the
     * curve left.
     */
    public void shiftLeft(double deltaX) {
        hA = hA + hB * deltaX;
    }

    public void shiftRight(double deltaX) {
        shiftLeft(-deltaX);
    }

    public void shiftUp(double deltaY) {
        hR = hR + deltaY;
    }

    public void shiftDown(double deltaY) {
        shiftUp(-deltaY);
    }

    public void copy(Hyperbola in) {
        hR = in.hR;
        hA = in.hA;
        hB = in.hB;
    }

    /**
     * Starts just below the asymptote, truncated to a whole number and capped at rightLimit. Steps
     * left until y is at most upperLimit or x reaches 0, and returns -1 if y there is negative.
     */
    public double getLastX(double upperLimit, double rightLimit, double xStep) {
        double xCusp;
        xCusp = (int) (getSingularity() - 0.001 * xStep);
        if(xCusp > rightLimit)
            xCusp = rightLimit;
        while(xCusp > 0) {
            if(getY(xCusp) > upperLimit)
                xCusp = xCusp - xStep;
            else
                break;
        }
        if(getY(xCusp) < 0)
            xCusp = -1;
        return xCusp;
    }

    public double getSingularity() {
        return -hA / hB;
    }

    /**
     * Walks left one unit at a time from one unit before the asymptote while each step lowers y by
     * more than dy. Returns the first point where the drop is smaller, or where y or x is no
     * longer positive.
     */
    public R2 findPlato(double dy){
	double x = getSingularity() - 1;
	double yNow = getY(x);
	double y;
	do{
	    y = yNow;
	    x -= 1;
	    yNow = getY(x);
	}
	while((y - yNow) > dy && yNow > 0 && x>0);
	return new R2(x, yNow);
    }
}
