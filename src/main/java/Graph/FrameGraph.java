package Graph;

import General.R2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
Defines a graph frame: two mutually perpendicular axes and corresponding
mechanisms to handle activity inside and out of the graph frame.

Changes to the graph (are not done directly on the object):<br>
<code>
    FrameGraph gr = new FrameGraph(new GraphBase(g, bounds.getSize(), getBackground(), getForeground()));<br>
    .....<br>
    gr.setOrigin(leftMargin, bottomMargin);<p>
</code>
<i>setGraphBase(GraphBase gb)</i>, <i>setGraphicsContext(Graphics g)</i>, <i>setForeground(Color
foreground), setAndForceToForeground(Color foreground)</i> and <i>setAnnotFont(Font f)</i> methods
are provided to simplify modification of the crucial entities of the graph.

<p>There are two orientations for the current FrameGraph coordinate system: direct orientation and
indirect orientation, selected by the orientation type. With orientation type 0 the internal
coordinates are mirrored before the rotation defined by the origin type is applied.
*/
public class FrameGraph implements Cloneable {

	/** Defines number of dimensions of the FrameGraph class: <i>2</i>.  */
	public final static int MAXIMUM_DIMENSION = 2;
	/** Defines default value of the quality setting used to control drawing: <i>true</i>. */
	private static final boolean DEFAULT_QUALITY = true;

	/** Defines NORTH direction. */
	public static final int NORTH = 1;

	/** Defines EAST direction. */
	public static final int EAST = 2;

	/** Defines SOUTH direction. */
	public static final int SOUTH = 3;

	/** Defines WEST direction. */
	public static final int WEST = 4;

	private static final int DIMENSION = 2;
    /** Axes of the frame: X axis at index 0, Y axis at index 1. */
    private NumericAxis[] axes;
    private int[] axesDirections;
    private int[] axesAnnotSides;
    private int[] axesBorderMargins;
    private int[] axesStartMargins;
    private int[] axesEndMargins;
/** Offsets of the Graph Origin in the graphics environment.
*/
    private int scrXOrigin, scrYOrigin;
    private double a11, a12, a21, a22;
    private Rectangle clipRegion;

/** GraphBase object storing current graphics of the object.
*/
    protected GraphBase gb;

    private int originType = 0, orientationType = 0;
    private int topMargin, leftMargin, bottomMargin, rightMargin;
    private Color gridColor = new Color(90, 100, 120);
    private boolean gridsVisible = true, xGridVisible = gridsVisible, yGridVisible = gridsVisible,
                    xAxisVisible = true, yAxisVisible = true, frameVisible = true, quality = DEFAULT_QUALITY;
/** While this flag is set, calcAllStuff() does nothing; it is cleared only for the duration of
setAllStuff() and draw().
*/
	private boolean recalcBeforeDrawing = true;
/** Automatic adjustment of axes parameters to coordinate system parameters.
*/
	private boolean adjust = true;
/** Guard to avoid infinite looping during adjustment of axes and boundaries.
*/
	private transient boolean iAmHere = false;
	private transient Polygon triangle = new Polygon(new int[3], new int[3], 3);

/** Constructor that initializes the reference to output graphics GraphBase to the supplied value for
a GraphBase instance. Uses origin type 0 and orientation type 0. All margins are set to five pixels.
*/

    public FrameGraph(GraphBase gb)	{
	this(gb, 0);
    }

    public FrameGraph(GraphBase gb, int originType) {
	this(gb, originType, 0);
    }

    public FrameGraph(GraphBase gb, int originType, int orientationType) {
	this(gb, originType, orientationType, 5, 5, 5, 5);
    }

/** Constructor that initializes the reference to output graphics GraphBase object to the supplied value
for a GraphBase object, origin type, orientation type and four axes margin values in pixels.

@param gb output graphics object for all graph outputs;
@param originType origin type;
@param orientationType coordinate system orientation;
@param topMargin width of the top axes margin in graphic intervals (pixel numbers);
@param leftMargin width of the left axes margin in graphic intervals (pixel numbers);
@param bottomMargin width of the bottom axes margin in graphic intervals (pixel numbers);
@param rightMargin width of the right axes margin in graphic intervals (pixel numbers).
*/
    public FrameGraph(GraphBase gb, int originType, int orientationType,
		      int topMargin, int leftMargin, int bottomMargin, int rightMargin) {
	this.gb = gb;
	this.originType = originType;
	this.orientationType = orientationType;
	this.topMargin = topMargin;
	this.leftMargin = leftMargin;
	this.bottomMargin = bottomMargin;
	this.rightMargin = rightMargin;

	axes = new NumericAxis[DIMENSION];
	axesDirections = new int[DIMENSION];
	axesAnnotSides = new int[DIMENSION];
	axesBorderMargins = new int[DIMENSION];
	axesStartMargins = new int[DIMENSION];
	axesEndMargins = new int[DIMENSION];

	setAxisLocationControl(0);
        setAxisLocationControl(1);
    }

    @Override
    public Object clone() {
		try {
			// The arrays and axes are copied rather than shared so that changing the clone's axes
			// or margins does not alter this frame. The GraphBase is rebuilt from the same fields,
			// so the Graphics context itself is still shared. Cloning fails with a
			// NullPointerException if an axis, clipRegion or gb is null.
			FrameGraph cloned =(FrameGraph)super.clone();
			cloned.axes = new NumericAxis[DIMENSION];
			cloned.axesDirections = new int[DIMENSION];
			cloned.axesAnnotSides = new int[DIMENSION];
			cloned.axesBorderMargins = new int[DIMENSION];
			cloned.axesStartMargins = new int[DIMENSION];
			cloned.axesEndMargins = new int[DIMENSION];
			System.arraycopy(axesDirections, 0, cloned.axesDirections, 0, DIMENSION);
			System.arraycopy(axesAnnotSides, 0, cloned.axesAnnotSides, 0, DIMENSION);
			System.arraycopy(axesBorderMargins, 0, cloned.axesBorderMargins, 0, DIMENSION);
			System.arraycopy(axesStartMargins, 0, cloned.axesStartMargins, 0, DIMENSION);
			System.arraycopy(axesEndMargins, 0, cloned.axesEndMargins, 0, DIMENSION);
			for(int i = 0; i < DIMENSION; i++) {
				cloned.axes[i] = (NumericAxis)axes[i].clone();
			}
			cloned.clipRegion = new Rectangle(clipRegion);
			// Colors and the Graphics reference are passed through, not duplicated.
			cloned.gb = new GraphBase(gb.g, gb.size, gb.background, gb.foreground);
			return cloned;
		}
		catch(CloneNotSupportedException e) {throw new RuntimeException(e);}
    }

    public NumericAxis getXAxis() {
	return getAxis(0);
    }

    public NumericAxis getYAxis() {
	return getAxis(1);
    }

    public void setXAxis(NumericAxis xAxis) {
		setXAxis(xAxis, false);
    }

    public void setXAxis(NumericAxis xAxis, boolean asis) {
		setAxis(xAxis, 0, asis);
    }

    public void setYAxis(NumericAxis yAxis) {
		setYAxis(yAxis, false);
    }

    public void setYAxis(NumericAxis yAxis, boolean asis) {
		setAxis(yAxis, 1, asis);
    }

	public void draw() {
		draw(null);
	}

/** Draws the frame, grid and constituent axes in the current foreground color. <p>If background is
supplied, fills the internal part of the frame with the supplied background color and redraws all.
@see FrameGraph#setAllStuff
@see FrameGraph#drawGrids
@see NumericAxis#draw
*/
    public void draw(Color bk) {

	// Nothing is drawn until both axes are attached; clipping and scaling need both lengths.
	if(axes[0] == null || axes[1] == null) {
		return;
	}

	// Recalculation is enabled only for the duration of drawing and restored afterwards, so state
	// changes between draws are not recomputed until the next draw() or setAllStuff().
	recalcBeforeDrawing = false;
	setAllStuff();

	drawFrame(bk);
	if(xAxisVisible) {
		axes[0].draw();
	}
	if(yAxisVisible) {
		axes[1].draw();
	}
	if(xGridVisible) {
		drawXAxisGrid();
	}
	if(yGridVisible) {
		drawYAxisGrid();
	}
	recalcBeforeDrawing = true;
    }

	public void setAdjust(boolean flag) {
		adjust = flag;
	}

	public void setAllStuff() {
		recalcBeforeDrawing = false;
		calcAllStuff();
		recalcBeforeDrawing = true;
	}

    private void calcAllStuff() {

	// Re-entry guard: axis setters called below may call back into this frame, and without the
	// guard they would recurse without end.
	if(iAmHere) {
		return;
	}

// Recalculation is done only while setAllStuff() has cleared the flag.
	if(recalcBeforeDrawing) {
		return;
	}

// Prevent endless loops
	iAmHere = true;

	if(axes[0] == null || axes[1] == null) {
	    // The guard is cleared on this early return too; leaving it set would block every later
	    // recalculation.
	    iAmHere = false;
	    return;
	}

	if(adjust) {

		resetAxisLocation(0);
		resetAxisLocation(1);

// To leave space for the adornments (labels and titles) of the crossing axes,
// each axis start margin is increased by the length of the opposite axis across it.

		axes[0].setStartEndMargins(axesStartMargins[0] + axes[1].getLengthAcross(), axesEndMargins[0]);
		axes[1].setStartEndMargins(axesStartMargins[1] + axes[0].getLengthAcross(), axesEndMargins[1]);

// Reapply the current axes lengths after the margins have changed
		axes[0].setLength(axes[0].getLength());
		axes[1].setLength(axes[1].getLength());

		axes[0].setAllStuff();
	        axes[1].setAllStuff();
		
	}

	// Both origin coordinates come from the X axis; the Y axis is expected to share the same
	// origin.
	scrXOrigin = axes[0].getXOrigin();
	scrYOrigin = axes[0].getYOrigin();
	setClipRegion();

	iAmHere = false;
    }

/** Sets new origin location for the frame graph; for practical use the new origin should be within
the boundaries of the target graphics or at least around it to insure validity of the calculations
on the graphics surface of the host graphic context.

@param xStart x coord of the origin (in graphic coordinates of the host graphic context);
@param yStart y coord of the origin (in graphic coordinates of the host graphic context).
*/
    public void setOrigin(int xStart, int yStart) {
	scrXOrigin = xStart;
	scrYOrigin = yStart;
	axes[0].setOrigin(xStart, yStart);
	axes[1].setOrigin(xStart, yStart);
	setClipRegion();
    }

/** Returns the current direction value of the axis specified by the axisIndex parameter.
*/
    public int getDirection(int axisIndex) {
	return axesDirections[axisIndex];
    }

/** Returns the current side for the annotations of the axis specified by the axisIndex parameter.
*/
    public int getAnnotSide(int axisIndex) {
	return axesAnnotSides[axisIndex];
    }

    public int getBorderMargin(int axisIndex) {
	return axesBorderMargins[axisIndex];
    }

/** Returns reference to the GraphBase object used by current FrameGraph for its needs.

@see FrameGraph#setGraphBase(GraphBase gb)
@see GraphBase
*/
	public GraphBase getGraphBase() {
		return gb;
	}

/** Sets the reference to the GraphBase object used by current FrameGraph for its needs.

@see FrameGraph#getGraphBase()
@see GraphBase
*/
	public void setGraphBase(GraphBase gb) {
		this.gb = gb;
		for(int i = 0; i < DIMENSION; i++) {
			if(axes[i] != null)
				axes[i].setGraphBase(gb);
		}
		calcAllStuff();
	}

/** Sets a link to the graphic context within the GraphBase object of the current FrameGraph instance.

@see FrameGraph#getGraphBase()
@see GraphBase
*/
	public void setGraphicsContext(Graphics g) {
		gb.g = g;
		for(int i = 0; i < DIMENSION; i++) {
			if(axes[i] != null)
				axes[i].setGraphicsContext(g);
		}
	}

/** Returns background color of the GraphBase object of the current FrameGraph instance
@see FrameGraph#getForeground()
@see GraphBase
*/
    public Color getBackground() {
	return gb.background;
    }

/** Returns foreground color of the GraphBase object of the current FrameGraph instance
@see FrameGraph#setForeground()
@see FrameGraph#setForeground(Color foreground)
@see GraphBase
*/
    public Color getForeground() {
	return gb.foreground;
    }

/** Sets foreground color of the graph and constituent axes to the foreground of the GraphBase object
used by current FrameGraph instance.

@see FrameGraph#getForeground()
@see FrameGraph#setAndForceToForeground()
@see GraphBase
*/
    public void setForeground() {
	setForeground(gb.foreground);
    }

/** Sets foreground color of the graph axes to the foreground supplied as a parameter. The foreground
of the object may be set during creation of the object or any time latter.

@see FrameGraph#getForeground()
@see FrameGraph#setForeground()
@see GraphBase
*/
    public void setForeground(Color foreground) {
	gb.foreground = foreground;
	for(int i = 0; i < DIMENSION; i++) {
		if(axes[i] != null)
			axes[i].setForeground(foreground);
	}
    }

	public void setQuality(boolean value) {
		quality = value;
	}

/** Sets foreground color of the graph and constituent axes to the foreground color of the GraphBase
object used by current FrameGraph instance and forces the axes to that color.

@see FrameGraph#getForeground()
@see FrameGraph#setForeground()
@see GraphBase
*/
    public void setAndForceToForeground() {
	setAndForceToForeground(gb.foreground);
    }

/** Sets foreground color of the graph axes to the foreground supplied as a parameter and forces the
axes to that color.

@see FrameGraph#getForeground()
@see FrameGraph#setForeground()
@see GraphBase
*/
    public void setAndForceToForeground(Color foreground) {
	gb.foreground = foreground;
	for(int i = 0; i < DIMENSION; i++) {
		if(axes[i] != null)
			axes[i].setAndForceToForeground(foreground);
	}
    }

/** Return an integer offset of the provided pixel coordinates pair along one of the axis of the
current FrameGraph coordinate system.

@see FrameGraph#getOffset(Point, int)
*/
    public int getOffset(Point point, NumericAxis axis) {
	// Stays -1 for an axis not attached to this frame, which makes getOffset(Point, int) return
	// Integer.MAX_VALUE.
	int axisIndex = -1;
	for(int i = 0; i < DIMENSION; i++) {
		if(axis == axes[i]) {
			axisIndex = i;
			break;
		}
	}
	return getOffset(point, axisIndex);
    }

/** Return an integer coordinate of the provided point along the axis specified by the axisIndex
parameter: x for axis 0, y for axis 1.
*/
    public int getOffset(Point point, int axisIndex) {
	 // Integer.MAX_VALUE is returned for an unknown axis
	 int coordinate = Integer.MAX_VALUE;

	 if(axisIndex == 0)
		coordinate = point.x;
	 else if(axisIndex == 1)
		coordinate = point.y;

	return coordinate;
    }

/** Returns the position of the provided external graph coordinates within the internal User Space
coordinate system, comprised by the graph axes, if they are within complete graph boundaries;
otherwise returns null. The method is primary used to react on user input within the canvas area
of a graph.

@see FrameGraph#toInternalUnbound(Point)
*/
	public Point toInternal(Point point) {
		Point intPoint = null;

		intPoint = toInternalUnbound(point.x, point.y);
		// Points outside [0, length) on either axis give null, so callers must check for null.
		if(!isInsideGraphAxes(intPoint)) {
			intPoint = null;
		}
		return intPoint;
    }

/** Sets grids on/off flag. The provided value is applied to both internal grids.
*/
	public void setGridsVisible(boolean flag) {
		gridsVisible = flag;
		xGridVisible = flag;
		yGridVisible = flag;
    }

/** Sets X axis grid on/off flag.
*/
	public void setXGridVisible(boolean flag) {
		xGridVisible = flag;
	}

/** Sets Y axis grid on/off flag.
*/
	public void setYGridVisible(boolean flag) {
		yGridVisible = flag;
	}

/** Sets visibility of the outer border-frame.
*/
	public void setFrameVisible(boolean flag) {
		frameVisible = flag;
    }

/** Sets X axis visibility.
*/
	public void setXAxisVisible(boolean flag) {
		xAxisVisible = flag;
	}

/** Sets Y axis visibility.
*/
	public void setYAxisVisible(boolean flag) {
		yAxisVisible = flag;
	}

	public void setGridColor(Color value) {
		gridColor = value;
	}

/** Applies inverse coordinate transform to the screen coordinates point integer coordinates pair to
return its coordinates in internal User Space coordinate system assuming that the origin lies at the
origin point of the X and Y axes and the Graph size is defined by the length of the axes without any
margins.

@see FrameGraph#toInternal(Point)
@param x x external coordinate;
@param y y external coordinate.
*/
    public Point toInternalUnbound(int x, int y) {
	return toInternalUnbound(new Point(x, y));

    }

/** Applies inverse coordinate transform to the screen coordinates point integer coordinates pair to
return its coordinates in internal User Space coordinate system assuming that the origin lies at the
origin point of the X and Y axes and the Graph size is defined by the length of the axes without any
margins.

@see FrameGraph#toInternal(Point)
@param scrPoint point with external coordinates.
*/
    public Point toInternalUnbound(Point scrPoint) {
	R2 point = new R2(scrPoint); 
	point.subtract(new R2(scrXOrigin, scrYOrigin));
	// Passes a21 and a12 in swapped positions compared with getScrPoint(), i.e. applies the
	// transpose. For a pure rotation the transpose is the inverse, so this undoes the forward
	// transform; the mirror is then applied after the rotation, the reverse of the forward order.
	point.applyLinearOperator(a11, a21, a12, a22);
	if(orientationType == 0)
		point.mirror();
	return new Point((int)Math.round(point.getX()), (int)Math.round(point.getY()));
    }

/** Converts the provided external graph coordinates Point to internal coordinates and checks if the
point is within the complete boundaries of the internal User Space coordinate system of the graph.
The method is primary used to react on user input within the canvas area of a graph.

@see FrameGraph#toInternalUnbound(Point)
@see FrameGraph#toInternalUnbound(int, int)
*/
	public boolean contains(Point inExtCoord) {
		return isInsideGraphAxes(toInternalUnbound(inExtCoord));
	}

/** Converts the provided external graph coordinates to internal coordinates and checks if the point
is within the complete boundaries of the internal User Space coordinate system of the graph. The
method is primary used to react on user input within the canvas area of a graph.

@see FrameGraph#contains(Point)
@see FrameGraph#toInternalUnbound(int, int)
*/
	public boolean contains(int x, int y) {
		return isInsideGraphAxes(toInternalUnbound(x, y));
	}

/** Returns the internal point in the graphics space if it lies inside the graph axes; otherwise
returns null.
*/
    public Point getScrPointInside(Point frmPoint) {
	Point scrPoint = null;
	if(isInsideGraphAxes(frmPoint)) {
		scrPoint = getScrPoint(frmPoint);
	}
	return scrPoint;
    }

/** Returns the internal point (x, y) in the graphics space.
@see FrameGraph#getScrPoint(Point)
*/
    public Point getScrPoint(int x, int y) {
	return getScrPoint(new Point(x, y));
    }

/** Returns the internal point (gx, gy) in the graphics space (sx, sy). Applies standard linear
operator to the pair of integer coordinates and the graph origin in the graphic space.
@see FrameGraph#toInternalUnbound(Point)
*/
    public Point getScrPoint(Point frmPoint) {
	R2 point = new R2(frmPoint); 
	// Orientation type 0 mirrors the internal point before rotating; toInternalUnbound() mirrors
	// after the inverse rotation so the two stay exact inverses up to rounding.
	if(orientationType == 0) {
		point.mirror();
	}
	point.applyLinearOperator(a11, a12, a21, a22);
	// Each coordinate is rounded separately and then added to the integer origin, so a round trip
	// through toInternalUnbound() can be off by one pixel for non-axis-aligned results.
	return new Point(scrXOrigin + (int)Math.round(point.getX()),
				   scrYOrigin + (int)Math.round(point.getY()));
    }

    public Point2D.Double getScrPoint(Point2D.Double frmPoint) {
	return getScrPoint(frmPoint.getX(), frmPoint.getY());
    }

    public Point2D.Double getScrPoint(double x, double y) {
	R2 point = new R2(x, y); 
	if(orientationType == 0) {
		point.mirror();
	}
	point.applyLinearOperator(a11, a12, a21, a22);
	return new Point2D.Double(scrXOrigin + point.getX(),
						      scrYOrigin + point.getY());
    }

/** Draws a line with end points (gx1, gy1) and (gx2, gy2) in the graph internal coordinate
space located dynamically in the internal clip region of the image.
@see FrameGraph#drawLineUnbound(int, int, int, int)
*/
    public void drawLine(int gx1, int gy1, int gx2, int gy2) {
	// clipRect() intersects with the current clip, and the previous clip is restored afterwards so
	// clipping never leaks into later drawing. The same pattern is repeated in every bounded
	// drawing method.
	Shape prevClip = gb.g.getClip();
	gb.g.clipRect(clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height);
	drawLineUnbound(gx1, gy1, gx2, gy2);
	gb.g.setClip(prevClip);
    }

/** Draws a line with end points (gx1, gy1) and (gx2, gy2) in the graph internal coordinate space
located dynamically with no regard to any type of clipping within or out of the internal clip region
of the image.
*/
    public void drawLineUnbound(int gx1, int gy1, int gx2, int gy2) {
	Color prevColor = gb.g.getColor();
	gb.g.setColor(gb.foreground);
	Point p1 = getScrPoint(gx1, gy1);
	Point p2 = getScrPoint(gx2, gy2);
	gb.g.drawLine(p1.x, p1.y, p2.x, p2.y);
gb.g.setColor(prevColor);
    }

/** Draws a line with end points (gx1, gy1) and (gx2, gy2) in the graph internal coordinate space
located dynamically in the internal clip region of the image.
@see FrameGraph#drawLineUnbound(double, double, double, double)
*/
    public void drawLine(double gx1, double gy1, double gx2, double gy2) {
	Shape prevClip = gb.g.getClip();
	gb.g.clipRect(clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height);
	drawLineUnbound(gx1, gy1, gx2, gy2);
	gb.g.setClip(prevClip);
    }

/** Draws a line with end points (gx1, gy1) and (gx2, gy2) in the graph internal coordinate space
located dynamically with no regard to any type of clipping within or out of the internal clip region
of the image.
*/
    public void drawLineUnbound(double gx1, double gy1, double gx2, double gy2) {
	Color prevColor = gb.g.getColor();
gb.g.setColor(gb.foreground);
	Point2D.Double p1 = getScrPoint(gx1, gy1);
	Point2D.Double p2 = getScrPoint(gx2, gy2);
	Line2D.Double line = new Line2D.Double(p1, p2);
((Graphics2D)gb.g).draw(line);
gb.g.setColor(prevColor);
    }

/** Draws a line with end points (gx1, gy1) and (gx2, gy2) in the graph internal coordinate space
located dynamically in the internal clip region of the image.
@see FrameGraph#drawSparseLineUnbound(int, int, int, int)
@see FrameGraph#drawLineUnbound(int, int, int, int)
*/
    public void drawSparseLine(int gx1, int gy1, int gx2, int gy2) {
	drawSparseLine(gx1, gy1, gx2, gy2, null);
    }

/** Draws a line with end points (gx1, gy1) and (gx2, gy2) in the graph internal coordinate space
located dynamically in the internal clip region of the image.
@see FrameGraph#drawSparseLineUnbound(int, int, int, int, Color)
@see FrameGraph#drawLineUnbound(int, int, int, int)
*/
    public void drawSparseLine(int gx1, int gy1, int gx2, int gy2, Color background) {
	Shape prevClip = gb.g.getClip();
	gb.g.clipRect(clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height);
	drawSparseLineUnbound(gx1, gy1, gx2, gy2, background);
	gb.g.setClip(prevClip);
    }

/** Draws a line with end points (gx1, gy1) and (gx2, gy2) in the graph internal coordinate space
located dynamically with no regard to any type of clipping within or out of the internal clip region
of the image. If <i>quality</i> is <i>true</i> a thin line is drawn, otherwise a sparse line.
@see FrameGraph#setQuality(boolean)
*/
    public void drawSparseLineUnbound(int gx1, int gy1, int gx2, int gy2) {
	drawSparseLineUnbound(gx1, gy1, gx2, gy2, null);
    }

/** Draws a line with end points (gx1, gy1) and (gx2, gy2) in the graph internal coordinate space
located dynamically with no regard to any type of clipping within or out of the internal clip region
of the image. If <i>quality</i> is <i>true</i> a thin line is drawn, otherwise a sparse line using
the supplied background.
@see FrameGraph#setQuality(boolean)
*/
    public void drawSparseLineUnbound(int gx1, int gy1, int gx2, int gy2, Color background) {
	Color prevColor = gb.g.getColor();
	gb.g.setColor(gb.foreground);
	Point p1 = getScrPoint(gx1, gy1);
	Point p2 = getScrPoint(gx2, gy2);
	if(quality) {
		Draw.drawThinLine(gb.g, p1.x, p1.y, p2.x, p2.y);
	}
	else {
		Draw.drawSparseLine(gb.g, p1.x, p1.y, p2.x, p2.y, background);
	}
	gb.g.setColor(prevColor);
    }

/** Draws a string clipped to the internal clip region. Invokes <i>drawString(String str, int x,
int y)</i> method of the Graphics class at the screen point of (gx, gy).
*/
    public void drawString(String str, int gx, int gy) {
	Shape prevClip = gb.g.getClip();
	gb.g.clipRect(clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height);
	drawStringUnbound(str, gx, gy);
	gb.g.setClip(prevClip);
    }

/** Draws a string with no regard to any type of clipping within or out of the internal clip region of
the image. Invokes <i>drawString(String str, int x, int y)</i> method of the Graphics class at the
screen point of (gx, gy).
*/
    public void drawStringUnbound(String str, int gx, int gy) {
	Color prevColor = gb.g.getColor();
	gb.g.setColor(gb.foreground);
	Point p = getScrPoint(gx, gy);
	gb.g.drawString(str, p.x, p.y);
	gb.g.setColor(prevColor);
    }

/** Sets font for the local graphics context. */
	public void setFont(Font font) {
		gb.g.setFont(font);
	}

/** Draws a rectangle at the internal point <i>x, y</i>, width <i>width</i> and height
<i>height</i>, rotated according to the orientation of the graph and clipped to the internal
clip region.
*/
    public void drawRect(int x, int y, int width, int height) {
	Shape prevClip = gb.g.getClip();
	gb.g.clipRect(clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height);
	drawRectUnbound(x, y, width, height);
	gb.g.setClip(prevClip);
    }

/** Draws a rectangle at the internal point <i>x, y</i>, width <i>width</i> and height
<i>height</i>, rotated according to the orientation of the graph with no regard to any type of
clipping within or out of the internal clip region of the image.
*/

    public void drawRectUnbound(int x, int y, int width, int height) {
	Color prevColor = gb.g.getColor();
	gb.g.setColor(gb.foreground);
	Rectangle r = rectTranslate(x, y, width, height);
	gb.g.drawRect(r.x, r.y, r.width, r.height);
	gb.g.setColor(prevColor);
    }

/** Fills the rectangle at the internal point <i>x, y</i>, width <i>width</i> and height
<i>height</i>, rotated according to the orientation of the graph, using the foreground color of the
canvas and clipped to the internal clip region.

@see FrameGraph#fillRectUnbound(int x, int y, int width, int height)
@see FrameGraph#fillRect(int x, int y, int width, int height, Color custom)
*/
    public void fillRect(int x, int y, int width, int height) {
	fillRect(x, y, width, height, null);
    }

/** Fills the rectangle at the internal point <i>x, y</i>, width <i>width</i> and height
<i>height</i>, rotated according to the orientation of the graph, using the supplied custom color
and clipped to the internal clip region.

If null is supplied instead of the custom color, the foreground color of the canvas is used instead.

@see FrameGraph#fillRectUnbound(int x, int y, int width, int height, Color custom)
*/
	public void fillRect(int x, int y, int width, int height, Color custom) {
		Shape prevClip = gb.g.getClip();
		gb.g.clipRect(clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height);
		fillRectUnbound(x, y, width, height, custom);
		gb.g.setClip(prevClip);
    }

/** Fills the rectangle at the internal point <i>x, y</i>, width <i>width</i> and height
<i>height</i>, rotated according to the orientation of the graph, using the foreground color of the
canvas with no regard to any type of clipping within or out of the internal clip region of the image.
*/
	public void fillRectUnbound(int x, int y, int width, int height) {
		fillRectUnbound(x, y, width, height, null);
    }

/** Fills the rectangle at the internal point <i>x, y</i>, width <i>width</i> and height
<i>height</i>, rotated according to the orientation of the graph, using the supplied custom color
with no regard to any type of clipping within or out of the internal clip region of the image.
If null is supplied instead of the custom color, the foreground color of the canvas is used instead.
*/
	public void fillRectUnbound(int x, int y, int width, int height, Color custom) {
		Color prevColor = gb.g.getColor();
		if(custom == null) {custom = gb.foreground;}
		gb.g.setColor(custom);
		// Corners are computed from width - 1 and height - 1 so that, after rotation, the
		// rectangle covers exactly width by height pixels. For example, width 10 at x 0 maps to
		// corners 0 and 9, and fills 9 + 1 = 10 pixels.
		Rectangle r = rectTranslate(x, y, width - 1, height - 1);

// The translated corners are inclusive, so the filled size is widened by one pixel.

		gb.g.fillRect(r.x, r.y, r.width + 1, r.height + 1);

		gb.g.setColor(prevColor);
    }

	public void fillTriangleUnbound(int x, int y, int height, int direction) {
		Color prevColor = gb.g.getColor();
		gb.g.setColor(gb.foreground);

// Calculate the length of the side of the triangle relative to the height
// a = h * 2/sqrt(3), height = a/2 * sqrt(3)

		int sideLength = (int)(2 * height / Math.sqrt(3));

		// The apex is transformed to screen space, but the other two corners are offset in screen
		// pixels, so the triangle's direction is independent of the graph rotation. Direction
		// values other than NORTH, EAST and SOUTH are drawn as WEST. The shared triangle polygon
		// is overwritten on each call.
		Point p = getScrPoint(x, y);
		triangle.xpoints[0] = p.x;
		triangle.ypoints[0] = p.y;
		switch(direction) {
			case NORTH: 
				triangle.xpoints[1] = p.x - sideLength/2;
				triangle.ypoints[1] = p.y + height;
				triangle.xpoints[2] = p.x + sideLength/2;
				triangle.ypoints[2] = p.y + height;
				break;

			case EAST: 
				triangle.xpoints[1] = p.x - height;
				triangle.ypoints[1] = p.y + sideLength/2;
				triangle.xpoints[2] = p.x - height;
				triangle.ypoints[2] = p.y - sideLength/2;
				break;

			case SOUTH: 
				triangle.xpoints[1] = p.x - sideLength/2;
				triangle.ypoints[1] = p.y - height;
				triangle.xpoints[2] = p.x + sideLength/2;
				triangle.ypoints[2] = p.y - height;
				break;

			default: // WEST
				triangle.xpoints[1] = p.x + height;
				triangle.ypoints[1] = p.y + sideLength/2;
				triangle.xpoints[2] = p.x + height;
				triangle.ypoints[2] = p.y - sideLength/2;
				break;
		}
	    gb.g.fillPolygon(this.triangle);
		gb.g.setColor(prevColor);
	}

/** Draws an oval bounded by the given rectangular size at the specified x, y internal point,
clipped to the internal clip region.

@param x x coordinate in the internal system;
@param y y coordinate in the internal system;
@param width - width of the oval along the x axis;
@param height - height of the oval along the y axis.
*/
    public void drawOval(int x, int y, int width, int height) {
	Shape prevClip = gb.g.getClip();
	gb.g.clipRect(clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height);
	drawOvalUnbound(x, y, width, height);
	gb.g.setClip(prevClip);
    }

/**
Draws an oval bounded by the given rectangular size at the specified x, y internal point
with no regard to any type of clipping within or out of the internal clip region of the image.
*/
    public void drawOvalUnbound(int x, int y, int width, int height) {
	Color prevColor = gb.g.getColor();
	gb.g.setColor(gb.foreground);
	Rectangle r = rectTranslate(x, y, width, height);
	// drawOval() with a size of 0 or 1 draws little or nothing, so thin ovals are filled with
	// lines. The loop bound is inclusive: width 1 draws two vertical lines.
	if(r.width <= 1 || r.height <= 1) {

// Degenerate ovals are drawn as a set of lines.

		if(r.width <= 1) {
			for(int i = 0; i <= r.width; i++) {
				gb.g.drawLine(r.x + i, r.y, r. x + i, r. y + r.height);
			}
}
		else {
			for(int i = 0; i <= r.height; i++) {
				gb.g.drawLine(r.x, r.y + i, r. x + r.width, r. y + i);
			}
		}
}
	else {
		gb.g.drawOval(r.x, r.y, r.width, r.height);
}
	gb.g.setColor(prevColor);
    }

/** Fills an oval bounded by the given rectangular size at the specified x, y internal point,
clipped to the internal clip region.
@see FrameGraph#fillOvalUnbound(int x, int y, int width, int height)
*/
    public void fillOval(int x, int y, int width, int height) {
	Shape prevClip = gb.g.getClip();
	gb.g.clipRect(clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height);
	fillOvalUnbound(x, y, width, height);
	gb.g.setClip(prevClip);
    }

/**
Fills an oval bounded by the given rectangular size at the specified x, y internal point
with no regard to any type of clipping within or out of the internal clip region of the image.
*/
    public void fillOvalUnbound(int x, int y, int width, int height) {
	Color prevColor = gb.g.getColor();
	gb.g.setColor(gb.foreground);
	Rectangle r = rectTranslate(x, y, width, height);
	gb.g.fillOval(r.x, r.y, r.width, r.height);
	gb.g.setColor(prevColor);
    }

/** Connects two circles of diameter d centered at (x1, y1) and (x2, y2) with a line that runs
between their outlines, clipped to the internal clip region. Circles that touch or overlap are
not connected.
*/
    public void connectCircles(int x1, int y1, int x2, int y2, int d) {
	double dx = x2 - x1;
	double dy = y2 - y1;
	double dist = Math.sqrt(dx * dx + dy * dy);
	double r = d / 2.0;
	if(dist <= 2 * r)
		return;
	double kx = dx * r / dist;
	double ky = dy * r / dist;
	drawLine(x1 + kx, y1 + ky, x2 - kx, y2 - ky);
    }

/** Draws a circle of diameter d centered at the specified x, y point.
@see FrameGraph#drawCircleED(int x, int y, int d)
*/
    public void drawCircle(int x, int y, int d) {
	drawCircleED(x, y, d);
    }

/** Draws a circle centered at x, y with its bounding size d - 1, clipped to the internal clip region.
@see FrameGraph#drawCircleEDUnbound(int x, int y, int d)
*/
    public void drawCircleED(int x, int y, int d) {
	// Bounding size d - 1 makes the drawn outline span d pixels; d = 8 gives offset 4 and size 7.
	drawOval(x - d/2, y - d/2, d - 1, d - 1);
    }

/** Draws a circle centered at x, y with its bounding size rounded down to an even number.
*/
    public void drawCircleEC(int x, int y, int d) {
	// Odd d is rounded down: d = 7 gives offset 3 and size 6, centered exactly on x, y.
	drawOval(x - d/2, y - d/2, 2 * (d / 2), 2 * (d / 2));
    }

/** Draws a circle of diameter d centered at the specified <i>x, y</i> point with no regard to any
type of clipping within or out of the internal clip region of the image.
@see FrameGraph#drawOvalUnbound(int x, int y, int width, int height)
*/
    public void drawCircleUnbound(int x, int y, int d) {
	drawCircleEDUnbound(x, y, d);
    }

/**
Draws a circle centered at x, y with its bounding size d - 1, without clipping.
*/
    public void drawCircleEDUnbound(int x, int y, int d) {
	drawOvalUnbound(x - d/2, y - d/2, d - 1, d - 1);
    }

/**
Draws a circle centered at x, y with its bounding size rounded down to an even number, without clipping.
*/
    public void drawCircleECUnbound(int x, int y, int d) {
	drawOvalUnbound(x - d/2, y - d/2, 2 * (d/2), 2 * (d/2));
    }

/** Fills a circle of diameter r centered at the specified x, y point.
@see FrameGraph#fillOvalUnbound(int x, int y, int width, int height)
@see FrameGraph#fillCircleED(int x, int y, int d)
@see FrameGraph#fillCircleEC(int x, int y, int d)
*/
    public void fillCircle(int x, int y, int r) {
	fillCircleED(x, y, r);
    }

/** Fills a circle centered at x, y with its bounding size d, clipped to the internal clip region.
*/
    public void fillCircleED(int x, int y, int d) {
	fillOval(x - d/2, y - d/2, d, d);
    }

/** Fills a circle centered at x, y with an odd bounding size, clipped to the internal clip region.
*/
    public void fillCircleEC(int x, int y, int d) {
	// Always an odd size so the fill has a single center pixel: d = 6 gives offset 3 and size 7.
	fillOval(x - d/2, y - d/2, 2 * (d / 2) + 1, 2 * (d / 2) + 1);
    }

/** Fills a circle of diameter d centered at x, y without clipping.
@see FrameGraph#fillOvalUnbound(int x, int y, int width, int height)
*/
    public void fillCircleUnbound(int x, int y, int d) {
	fillCircleEDUnbound(x, y, d);
    }

/** Fills a circle centered at x, y with its bounding size d, without clipping.
*/
    public void fillCircleEDUnbound(int x, int y, int d) {
	fillOvalUnbound(x - d/2, y - d/2, d, d);
    }

/** Fills a circle centered at x, y with an odd bounding size, without clipping.
*/
    public void fillCircleECUnbound(int x, int y, int d) {
	fillOvalUnbound(x - d/2, y - d/2, 2 * (d/2) + 1, 2 * (d/2) + 1);
    }

/** Fills a circle of the given size centered at x, y with the foreground color, e.g. to mark
points of a series on the graph.
@see FrameGraph#fillCircle(int x, int y, int r)
*/
    public void fillCircleCentered(int x, int y, int size) {
	fillCircle(x, y, size);
    }

    public void fillPolygon(Polygon pol) {
	Shape prevClip = gb.g.getClip();
	gb.g.clipRect(clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height);
	fillPolygonUnbound(pol);
	gb.g.setClip(prevClip);
    }

    public void fillPolygonUnbound(Polygon pol) {
	Color prevColor = gb.g.getColor();
	gb.g.setColor(gb.foreground);
	// The supplied polygon is modified in place: its points become screen coordinates, so passing
	// the same polygon twice transforms it twice.
	for(int i = 0; i < pol.npoints; i++) {
		Point p = getScrPoint(pol.xpoints[i], pol.ypoints[i]);
		pol.xpoints[i] = p.x;
		pol.ypoints[i] = p.y;
	}
	gb.g.fillPolygon(pol);
	gb.g.setColor(prevColor);
    }

/** Clears the frame area; same as erase(). */
	public void clearFrameArea() {
		erase();
	}

/** Clears the frame area by painting it in the background color.*/
    public void erase() {
	Color prevColor = getForeground();
	// Temporarily changes the shared foreground, which also resets the axes' foreground, then
	// restores it. The area starts at 1 and is reduced by 1 so the frame border lines are left
	// intact.
	setForeground(gb.background);
	fillRectUnbound(1, 1, axes[0].getLength() - 1, axes[1].getLength() - 1);
	setForeground(prevColor);
    }

/** Draws the frame of the current FrameGraph using the current foreground color of the canvas. */
	public void drawFrame() {
		drawFrame(null);
    }

/** Draws the frame of the current FrameGraph using the current foreground color of the canvas. If
the flag <i>frameVisible</i> is set, draws the current rectangular border (FrameGraph frame) and, if
the provided <i>background</i> parameter is not null, fills the internal area of the frame with this
color. */
	public void drawFrame(Color background) {
		if(frameVisible) {
			if(background != null) {
				fillRectUnbound(0, 0, axes[0].getLength(), axes[1].getLength(), background);
			}
			drawRectUnbound(0, 0, axes[0].getLength(), axes[1].getLength());
		}
    }

    public void drawGrids() {
	drawGrid(0);
	drawGrid(1);
    }

/**
Draws grid along selected axis: X axis if axisIndex = 0, Y axis if axisIndex = 1.

@see NumericAxis#getFirstBigTickOffset()
@see NumericAxis#getNextBigTickOffset()
*/
    public void drawGrid(int axisIndex) {
	if(axisIndex == 0) {
		drawXAxisGrid();
	}
	else if(axisIndex == 1) {
		drawYAxisGrid();
	}
    }

/**
Draws grid along X axis at the big ticks of the axis.

@see NumericAxis#getFirstBigTickOffset()
@see NumericAxis#getNextBigTickOffset()
*/
    public void drawXAxisGrid() {
	NumericAxis xAxis = axes[0];
	NumericAxis yAxis = axes[1];

	// The grid color is swapped into the GraphBase foreground because the sparse line drawing
	// always uses that foreground; it is restored after the loop.
	Color prevColor = gb.foreground;
	gb.foreground = gridColor;

	// Offsets are produced by the axis as an iterator; a negative value ends the loop.
	for(int offset = xAxis.getFirstBigTickOffset(); offset >= 0; offset = xAxis.getNextBigTickOffset()) {
// Background grid must not overdraw the position of Y axis.
		if(offset > 0) {
			// The line stops one pixel short of each end so it does not cover the frame border.
			drawSparseLine(offset, 1, offset, yAxis.getLength() - 1);
		}
	}

	gb.foreground = prevColor;
    }

/**
Draws grid along Y axis at the big ticks of the axis.

@see NumericAxis#getFirstBigTickOffset()
@see NumericAxis#getNextBigTickOffset()
*/
    public void drawYAxisGrid() {
	NumericAxis xAxis = axes[0];
	NumericAxis yAxis = axes[1];

	Color prevColor = gb.foreground;
	gb.foreground = gridColor;

	for(int offset = yAxis.getFirstBigTickOffset(); offset >= 0; offset = yAxis.getNextBigTickOffset()) {
// Background grid must not overdraw the position of X axis.
		if(offset > 0) {
			drawSparseLine(1, offset, xAxis.getLength() - 1, offset);
		}
	}

	gb.foreground = prevColor;
    }

/** Returns a reference to the graphics context used by current FrameGraph object.*/
	public Graphics getGraphics() {
		return gb.g;
    }

/** Sets a reference to the graphics context for the current FrameGraph object.*/
	public void setGraphics(Graphics g) {
		gb.g = g;
    }

/** Returns the current origin type.*/
	public int getOriginType() {
		return originType;
    }

/** Returns the orientation type of the coordinate system used by the FrameGraph.*/
	public int getOrientation() {
		return orientationType;
    }

/** Returns copy of the clip region of the current FrameGraph object. Changing the values of the
Rectangle object would <i>not</i> affect operation of the FrameGraph object.*/
	public Rectangle getClipRegion() {
		return new Rectangle(clipRegion);
    }

/** Returns copy of the clip size of the current FrameGraph object. Changing the values of the
Dimension object would <i>not</i> affect operation of the FrameGraph object.*/
	public Dimension getClipSize() {
		return clipRegion.getSize();
    }

/** Returns copy of the clip location of the current FrameGraph object. Changing the values of the
Point object would <i>not</i> affect operation of the FrameGraph object.*/
	public Point getClipLocation() {
		return clipRegion.getLocation();
    }

	public NumericAxis getAxis(int axisIndex) {
		return axes[axisIndex];
    }

/** Sets axis which should be adjusted to use graph direction and origin parameters. */
	public void setAxis(NumericAxis axis, int axisIndex) {
		setAxis(axis, axisIndex, false);
    }

	public void setAxis(NumericAxis axis, int axisIndex, boolean asis) {
		// Detach the axis being replaced
		NumericAxis thisAxis = axes[axisIndex];
		if(thisAxis != null) {
			thisAxis.detachFromFrame();
		}
		axes[axisIndex] = axis;
		axis.attachToFrame(this);

		// With asis true, or with adjust off, the axis keeps its own direction, annotation side
		// and border margin instead of the frame's values.
		if(!asis && adjust) {
			resetAxisLocation(axisIndex);
		}
    }

    /**
     * The mappings below assign, per origin type and orientation, a direction, annotation side and
     * the three margins taken from the frame's four margins. Within one origin type the two axes
     * swap their settings when the orientation changes, keeping them perpendicular.
     */
    private void setAxisLocationControl(int axisIndex) {
	int direction = 0;
	int annotSide = 0;
	int borderMargin = bottomMargin;
	int startMargin = leftMargin;
	int endMargin = rightMargin;
	double angle = 0.0;

	switch(originType) {
	    case 0:

		angle = Math.PI/2;

		break;
	    case 1:

		angle = Math.PI;

		break;
	    case 2:

		angle = 0;

		break;
	    case 3:

		angle = 3 * Math.PI/2;

		break;
	}

	// The rotation matrix is shared by both axes, so calling this for axis 1 recomputes the same
	// coefficients as for axis 0. Origin type 0 gives angle pi/2: a11 = 0, a12 = 1, a21 = -1, a22
	// = 0. Origin types outside 0..3 keep angle 0, the identity rotation.
	a11 = Math.cos(angle);
	a12 = Math.sin(angle);
	a21 = -Math.sin(angle);
	a22 = Math.cos(angle);

	switch(originType) {
	    case 0:
		switch(axisIndex) {
		    case 0:
			if(orientationType == 0) {
				direction = 0;
				annotSide = 0;
				borderMargin = bottomMargin;
				startMargin = leftMargin;
				endMargin = rightMargin;
			    }
			else {
				direction = 1;
				annotSide = 1;
				borderMargin = leftMargin;
				startMargin = bottomMargin;
				endMargin = topMargin;
			  }

			break;
		    case 1:
			if(orientationType == 0) {
				direction = 1;
				annotSide = 1;
				borderMargin = leftMargin;
				startMargin = bottomMargin;
				endMargin = topMargin;
			    }
			else {
				direction = 0;
				annotSide = 0;
				borderMargin = bottomMargin;
				startMargin = leftMargin;
				endMargin = rightMargin;
			    }

			break;
		}

		break;
	    case 1:
		switch(axisIndex) {
		    case 0:
			if(orientationType == 0) {
				direction = 1;
				annotSide = 0;
				borderMargin = rightMargin;
				startMargin = bottomMargin;
				endMargin = topMargin;
			    }
			else {
				direction = 2;
				annotSide = 1;
				borderMargin = bottomMargin;
				startMargin = rightMargin;
				endMargin = leftMargin;
			    }

			break;
		    case 1:
			if(orientationType == 0) {
				direction = 2;
				annotSide = 1;
				borderMargin = bottomMargin;
				startMargin = rightMargin;
				endMargin = leftMargin;
			    }
			else {
				direction = 1;
				annotSide = 0;
				borderMargin = rightMargin;
				startMargin = bottomMargin;
				endMargin = topMargin;
			    }

			break;
		}

		break;
	    case 2:
		switch(axisIndex) {
		    case 0:
			if(orientationType == 0) {
				direction = 3;
				annotSide = 0;
				borderMargin = leftMargin;
				startMargin = topMargin;
				endMargin = bottomMargin;
			    }
			else {
				direction = 0;
				annotSide = 1;
				borderMargin = topMargin;
				startMargin = leftMargin;
				endMargin = rightMargin;
			    }

			break;
		    case 1:
			if(orientationType == 0) {
				direction = 0;
				annotSide = 1;
				borderMargin = topMargin;
				startMargin = leftMargin;
				endMargin = rightMargin;
			    }
			else {
				direction = 3;
				annotSide = 0;
				borderMargin = leftMargin;
				startMargin = topMargin;
				endMargin = bottomMargin;
			    }

			break;
		}

		break;
	    case 3:
		switch(axisIndex) {
		    case 0:
			if(orientationType == 0) {
				direction = 2;
				annotSide = 0;
				borderMargin = topMargin;
				startMargin = rightMargin;
				endMargin = leftMargin;
			    }
			else {
				direction = 3;
				annotSide = 1;
				borderMargin = rightMargin;
				startMargin = topMargin;
				endMargin = bottomMargin;
			    }

			break;
		    case 1:
			if(orientationType == 0) {
				direction = 3;
				annotSide = 1;
				borderMargin = rightMargin;
				startMargin = topMargin;
				endMargin = bottomMargin;
			    }
			else {
				direction = 2;
				annotSide = 0;
				borderMargin = topMargin;
				startMargin = rightMargin;
				endMargin = leftMargin;
			    }

			break;
		}

		break;
	}

	axesDirections[axisIndex] = direction;
	axesAnnotSides[axisIndex] = annotSide;
	axesBorderMargins[axisIndex] = borderMargin;
	axesStartMargins[axisIndex] = startMargin;
	axesEndMargins[axisIndex] = endMargin;
    }

    private void setClipRegion() {
	// The clip region starts at internal x = 1 and ends at y = length - 1, so the frame border at
	// x = 0 and the top line stay outside it and clipped drawing never paints over the Y axis line
	// or the top border. It is recomputed whenever the origin or axes change, so clipped drawing
	// calls assume calcAllStuff() or setOrigin() has run at least once; before that clipRegion is
	// null.
	clipRegion = R2.getRectangle(getScrPoint(1, 0),
				     getScrPoint(1, axes[1].getLength() - 1),
				     getScrPoint(axes[0].getLength(), axes[1].getLength() - 1),
				     getScrPoint(axes[0].getLength(), 0));
    }

    private void resetAxisLocation(int axisIndex) {
	NumericAxis axis = axes[axisIndex];
	axis.setAxisDirection(axesDirections[axisIndex]);
	axis.setAnnotSide(axesAnnotSides[axisIndex]);
	axis.setAdjustToBorder(axesBorderMargins[axisIndex]);
    }

    public boolean isInsideGraphAxes(int x, int y) {
	return isInsideGraphAxes(new Point(x, y));
    }

    public boolean isInsideGraphAxes(Point point) {
	// Upper bounds are exclusive: a point at x = axis length is outside.
	if(point.x >= 0 && point.x < axes[0].getLength()
	   && point.y >= 0 && point.y < axes[1].getLength()) {
		return true;
	}
	else {
		return false;
	}
    }

/** Returns the screen rectangle bounding the provided internal rectangle.
*/
    private Rectangle rectTranslate(Rectangle rect) {
	return rectTranslate(rect.x, rect.y, rect.width, rect.height);
    }

/** Returns the screen rectangle bounding the four translated corners of the provided internal
rectangle.
*/
    private Rectangle rectTranslate(int x, int y, int width, int height) {
	return R2.getRectangle(getScrPoint(x, y),
			getScrPoint(x + width, y),
			getScrPoint(x + width, y + height),
			getScrPoint(x, y + height));
    }

    /* Sets a font used to paint the annotations of both axes.

       @param font annotation font.
       @see Font
       @see NumericAxis#setLabelFont(Font)
     */
    public void setAnnotFont(Font font) {
	// The array is never null after construction; an unattached axis still throws here.
	if(axes != null) {
		axes[0].setAnnotFont(font);
		axes[1].setAnnotFont(font);
	}
     }

     public void setLabelFont(Font font) {
	if(axes != null) {
		axes[0].setLabelFont(font);
		axes[1].setLabelFont(font);
	}
     }

}
