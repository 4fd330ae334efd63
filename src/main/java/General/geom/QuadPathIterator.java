/*
 * Turns a list of points into Java2D path segments. The first point becomes a move. Each following
 * pair becomes a quadratic segment, whose first point is the control point, and a single leftover
 * point becomes a straight line. A closed path then ends with a close segment. The constructor
 * copies the coordinates and already steps to the first segment, so currentSegment is valid at
 * once, and next advances until isDone.
 */
package General.geom;

import General.R2;

import java.awt.geom.PathIterator;
import java.util.Arrays;

public class QuadPathIterator implements PathIterator {
	// TODO QuadPathIterator should work with SetsR2...
	
	private double[] xArr;
	private double[] yArr;
	/**
	 * Number of points used, which may be fewer than the arrays passed in.
	 */
	private int nPoints;	// for flexibility
	private boolean closed = false;
	
	/**
	 * Set once the current segment is the final one; the following next only marks the iterator
	 * done.
	 */
	private boolean isLastSegment = false;
	private boolean done = false;
	/**
	 * Index of the first point not yet emitted.
	 */
	private int nextPosInArray = 0;
	
	private int segType;
	/**
	 * Only the first four slots are ever written, so the rest stay zero.
	 */
	private double[] currSegment = new double[6];
	
	private static double[] getXArray(R2[] p) {
		double[] x = new double[p.length];
		for (int i=0; i<p.length; i++) {
			x[i] = p[i].getX();
		}
		return x;
	}

	private static double[] getYArray(R2[] p) {
		double[] y = new double[p.length];
		for (int i=0; i<p.length; i++) {
			y[i] = p[i].getY();
		}
		return y;
	}

	public QuadPathIterator(R2[] p) {
		this(p, false);
	}

	public QuadPathIterator(R2[] p, boolean closed) {
		this(getXArray(p), getYArray(p), closed);
	}

	public QuadPathIterator(double[] xArr, double[] yArr) {
		this(xArr, yArr, false);
	}

	public QuadPathIterator(double[] xArr, double[] yArr, boolean closed) {
		this(xArr, yArr, closed, xArr.length);
	}
	
	public QuadPathIterator(double[] xArr, double[] yArr, boolean closed, int qtyPoints) {
		this.nPoints = qtyPoints;
		this.closed = closed;
		// With no points the iterator starts out done, and no arrays are copied.
		if (nPoints != 0) {
			this.xArr = Arrays.copyOf(xArr, qtyPoints);
			this.yArr = Arrays.copyOf(yArr, qtyPoints);
			// Prepares the opening move, so the iterator meets the PathIterator contract before
			// the first next call.
			next();
		}
		else {
			isLastSegment = true;
			done = true;
		}
	}
	
	
	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public void next() {
		if (isLastSegment) {
			done = true;
			return;
		}
		
		int leftPointsN; // left points in array including next
		if (nextPosInArray < nPoints) {
			if (nextPosInArray == 0) {	// first point
				segType = PathIterator.SEG_MOVETO;
				currSegment[0] = xArr[nextPosInArray];
				currSegment[1] = yArr[nextPosInArray];
				nextPosInArray++;
			}
			else if ((leftPointsN = nPoints - nextPosInArray) >= 2) {
				segType = PathIterator.SEG_QUADTO;
				currSegment[0] = xArr[nextPosInArray];
				currSegment[1] = yArr[nextPosInArray];
				
				currSegment[2] = xArr[nextPosInArray + 1];
				currSegment[3] = yArr[nextPosInArray + 1];
				nextPosInArray += 2;
				
			}
			else { // leftPointsN == 1
				segType = PathIterator.SEG_LINETO;
				currSegment[0] = xArr[nextPosInArray];
				currSegment[1] = yArr[nextPosInArray];
				nextPosInArray += 1;
			}
			// check if curve is closed
			if (!closed && nextPosInArray >= nPoints) {
				isLastSegment = true;
			}
		}
		else {	// closing
			segType = PathIterator.SEG_CLOSE;
			isLastSegment = true;			
		}
	}	

	@Override
	public int currentSegment(double[] coords) {
		// All six slots are copied, so the caller's array must hold at least six values.
		for (int i=0; i<6; i++) {
			coords[i] = currSegment[i];		
		}
		return segType;
	}

	@Override
	public int currentSegment(float[] coords) {
		for (int i=0; i<6; i++) {
			coords[i] = (float)currSegment[i];		
		}
		return segType;
	}

	@Override
	public int getWindingRule() {
		// Non-zero winding: a point counts as inside when the path winds around it a non-zero
		// number of times.
		return PathIterator.WIND_NON_ZERO;
	}

}
