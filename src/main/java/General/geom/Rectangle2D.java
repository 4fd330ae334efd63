package General.geom;

import General.R2;

/**
 * Rectangle in double precision that also takes the project's own points (R2).
 */
public class Rectangle2D extends java.awt.geom.Rectangle2D.Double {
	private static final long serialVersionUID = 1L;

	public Rectangle2D() {
		super();
	}

	/**
	 * Points on the left or top edge count as inside, those on the right or bottom edge do not.
	 */
	public boolean contains(R2 point) {
		return contains(point.getX(), point.getY());
	}
}
