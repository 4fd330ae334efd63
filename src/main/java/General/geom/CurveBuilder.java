/*
 * Builds a smooth closed outline from sampled points. Every takeEveryNth-th point becomes a node,
 * and each node's tangent runs parallel to the chord between its two neighbouring samples. The
 * intersection of two adjacent tangents serves as the control point of the quadratic segment
 * joining those nodes. The resulting node, control, node sequence goes to QuadPathIterator as a
 * closed path and is appended to a GeneralPath.
 */
package General.geom;

import General.R2;
import General.SetR2StraightLine;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

public class CurveBuilder {

	public static GeneralPath buildClosedCurve(double[] x, double[] y, int takeEveryNth) {
		// TODO check boundaries of x, y
		
		R2[] p = buildClosedCurveArray(x, y, takeEveryNth);
		PathIterator iterator = new QuadPathIterator(p, true);
		
		GeneralPath path = new GeneralPath();
		path.append(iterator, true);
		
		return path;
	}
	
	
	/**
	 * Fills p as node, control, node, control and so on, ending with the first node again. For 12
	 * points with takeEveryNth 3, the nodes are indices 0, 3, 6 and 9, and p has 9 entries.
	 */
	private static R2[] buildClosedCurveArray(double[] x, double[] y, int takeEveryNth) {
		int arrLen = x.length;
		if (takeEveryNth <= 1) throw new IllegalArgumentException("takeEveryNth should be greater than 1");
		// The length must be an exact multiple, so that the last group wraps cleanly back to the
		// first node.
		if (arrLen % takeEveryNth != 0) throw new IllegalArgumentException("array length should be multiple to takeEveryNth");
		
		final int qtyOfGroups = arrLen/takeEveryNth;
		final R2[] p = new R2[2*qtyOfGroups+1];
		SetR2StraightLine tangent[] = new SetR2StraightLine[qtyOfGroups];
		
		// build tangent (straight lines)
		for (int nG=0; nG<qtyOfGroups; nG++) {
			int n = takeEveryNth*nG;
			final int k;
			if (nG > 0) {
				// The sample before the node; for the first node this wraps to the last sample,
				// which keeps the curve smooth at the seam.
				k = n - 1; 
			}
			else {
				k = arrLen -1;
			}
			// Because takeEveryNth is above 1, n+1 stays inside the array for every node.
			R2 dir = new R2(x[k], y[k]).subtract(new R2(x[n+1], y[n+1]));
			tangent[nG] = new SetR2StraightLine(new R2(x[n], y[n]), new R2(x[n], y[n]).add(dir));
		}
		
		// building quad bezier curve
		Object intersection = null;
		int nG;
		for (nG=0; nG<qtyOfGroups; nG++) {
			int n = takeEveryNth*nG;
			int k = 2*nG;
			
			p[k] = new R2(x[n], y[n]);
			
			SetR2StraightLine otherLine;
			if (nG < qtyOfGroups-1) {
				otherLine = tangent[nG+1];
			}
			else {
				otherLine = tangent[0];
			}
			// The last node pairs with the first node's tangent, which closes the loop.
			intersection = tangent[nG].intersection(otherLine);
			if (intersection instanceof R2) {
				p[k+1] = (R2)intersection;
			}
			else {
				break;
			}
		}
		// The loop stopped early. A null intersection is reported as non-intersecting tangents,
		// and any other non-point result as coinciding tangents.
		if (nG != qtyOfGroups) {
			if (intersection == null) throw new RuntimeException("tangent lines do not intersect!");
			throw new RuntimeException("tangent lines coincide (nG = " + nG + ")");
		}
		
		// close line
		p[2*qtyOfGroups] = p[0];
		
		return p;
	}
}
