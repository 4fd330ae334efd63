/*
 * Lays out and paints one straight numeric axis on the shared Graphics of a GraphBase: the axis
 * line, small and big ticks, numeric or text annotations, and a label, placed from a start point,
 * one of four screen directions and an annotation side. Subclasses supply the value/offset mapping
 * and a sequence of candidate annotations, which calcAnnotationLayout filters into the annotations
 * vector while keeping running counts, retrying layouts until numbers do not crowd each other and
 * no item exceeds its density. Almost every setter ends in calcAllStuff, which only marks the axis
 * stale until draw or setAllStuff clears recalcBeforeDrawing. draw then recomputes once and paints
 * axis, small ticks, big ticks, annotations and label in that order. A border-adjusted axis moves
 * its start so everything drawn across it fits between the line and the graph edge.
 */
package Graph;

import General.ExtMath;
import General.FC;
import General.Util;
import General.VerticalStr;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public abstract class NumericAxis implements Cloneable {

	/**
	 * Where drawLabel puts the label: on the annotation side, on the other side of the axis line,
	 * before the axis start, or past the axis end; getSizeAcrossAxis reserves space differently
	 * for each.
	 */
	public  static final int LABEL_LOCATION_WHERE_ANNOT          = 0;
	public  static final int LABEL_LOCATION_OPPOSITE_ANNOT       = 1;
	public  static final int LABEL_LOCATION_AXIS_START           = 2;
	public  static final int LABEL_LOCATION_AXIS_END             = 3;

	/**
	 * HORIZONTAL and VERTICAL are screen orientations, ALONG_AXIS and ACROSS_AXIS are
	 * axis-relative; setGraphicRelatedItemOrientation and setAxisRelatedItemOrientation translate
	 * any of them into each view for the current direction.
	 */
	public  static final int ITEM_ORIENTATION_HORIZONTAL         = 0;
	public  static final int ITEM_ORIENTATION_VERTICAL           = 1;
	public  static final int ITEM_ORIENTATION_ALONG_AXIS         = 2;
	public  static final int ITEM_ORIENTATION_ACROSS_AXIS        = 3;

	/**
	 * setLabelAlignment(int) maps START, END and CENTER to label coefficients 0, 1 and 0.5.
	 */
	public  static final int LABEL_ALIGNMENT_START               = 0;
	public  static final int LABEL_ALIGNMENT_END                 = 1;
	public  static final int LABEL_ALIGNMENT_CENTER              = 2;
	public  static final int LABEL_ALIGNMENT_OTHER               = 3;

	/**
	 * GAP_BEFORE_ANNOT separates tick ends from annotation text and pads end-located labels past
	 * the axis; GAP_BEFORE_LABEL separates annotations from the label; MAX_DECIMALS_TO_DISPLAY
	 * caps how far calcDecimalsToDisplay raises the decimal count.
	 */
	protected static final int GAP_BEFORE_ANNOT                  = 3;
	protected static final int GAP_BEFORE_LABEL                  = 12;
	protected static final int MAX_DECIMALS_TO_DISPLAY           = 16;


    /**
     * Source of the Graphics (gb.g) used for all drawing and font measuring, of the foreground and
     * background colors, and of the graph size used for border and margin fitting.
     */
    private GraphBase gb;
	private Color foreground = Color.white;
	private FrameGraph frameGraph;
	private ColorValueLegend colorValueLegend;


    private int xStart, yStart;										/* axis start coordinates         */
	/**
	 * getX, getY, getBorderSide and setStartEndMargins all switch on this code; a code outside
	 * 0..3 makes getX and getY return 0.
	 */
	private int axisDirection = 0;									/* 0: left-to-right (bottom axis) */
																	/* 1: bottom-to-top (vert. axis)  */
																	/* 2: right-to-left (top axis)    */
																	/* 3: top-to-bottom (vert. axis)  */
	protected int length;

	/**
	 * Side of the axis that carries ticks and annotations, 0 or 1 as read by getBorderSide;
	 * setTickVector turns it into the perpendicular tick vector.
	 */
	private int annotSide = 0;
	protected String label;

	/**
	 * The annotation gap is a multiple of the width of the digit 9 along the axis, the tick gaps
	 * are multiples of the tick thickness, and each density is the percentage of the axis length
	 * that numbers, big ticks or small ticks may occupy before a layout is rejected.
	 */
	private double annotMinimalGap = 1;
	private double annotDensity = 50;
	private double smallTickMinimalGap = 1;
	private double smallTickDensity = 30;
	private double bigTickMinimalGap = 2;
	private double bigTickDensity = 30;

	/**
	 * Never changed in this class, so with the default gaps two big ticks crowd when 2 pixels or
	 * less apart and two small ticks when 1 pixel or less apart.
	 */
	private int smallTickThickness = 1, bigTickThickness = 1;

	/**
	 * Present flags decide whether an item takes space across the axis and enters the layout; the
	 * visible flags below only stop painting, so hiding an item leaves the layout and the reserved
	 * space unchanged.
	 */
	protected boolean isLabelPresent = true;
	protected boolean isTickPresent = true;
	protected boolean isAnnotPresent = true;

	protected boolean isLabelVisible = true;
	protected boolean isTickVisible = true;
	protected boolean isAnnotVisible = true;
	/**
	 * Alpha handed to Util.makeComposite while the label alone is painted.
	 */
	protected double labelTransparency = 1.0;

	protected Font annotFont = new Font("Dialog", Font.BOLD, 11);
	protected Font labelFont = new Font("Dialog", Font.BOLD, 15);

	protected Color axisColor = Color.white;
	protected Color tickColor = Color.white;
	protected Color annotColor = Color.white;
	protected Color hotValueColor = Color.yellow;
	protected Color labelColor = Color.white;

	/**
	 * While a flag is true the matching getter returns the shared foreground rather than the
	 * stored color; setting an explicit color clears the flag and the force methods set it again.
	 */
	private boolean axisColorForeground = true;
	private boolean tickColorForeground = true;
	private boolean annotColorForeground = true;
	private boolean labelColorForeground = true;
	private boolean hotValueColorForeground = false;

	/**
	 * When true, calcAnnotationLayout strips number and text from every candidate, adds no start
	 * or end margin values, and the accepted layout is also checked for too many big ticks per
	 * number.
	 */
	private boolean useOnlyHotValues = false;

	/**
	 * User-chosen codes; the graphic- and axis-related copies further down are derived from these
	 * and the direction, and sizing and drawing read only those copies.
	 */
	private int annotOrientation = ITEM_ORIENTATION_HORIZONTAL;
	private int labelLocation = LABEL_LOCATION_WHERE_ANNOT;
	private int labelOrientation = ITEM_ORIENTATION_ALONG_AXIS;
	private int labelAlignment = LABEL_ALIGNMENT_CENTER;

	/**
	 * drawMarginValues is kept true exactly while both the start and end flags are true; the
	 * setters below maintain that.
	 */
	private boolean drawMarginValues = true;
	private boolean drawStartMarginValue = true;
	private boolean drawEndMarginValue = true;

	/**
	 * When adjustToBorder is set, setStartAdjusted moves the start so the line sits borderMargin
	 * pixels plus the across-axis size away from the graph edge.
	 */
	private boolean adjustToBorder = false;
	private int borderMargin = 0;

	/**
	 * When adjustToStartEnd is set, a change of direction refits start and length from startMargin
	 * and endMargin against the graph size.
	 */
	private boolean adjustToStartEnd = false;
	private int startMargin = 0;
	private int endMargin = 0;

	/**
	 * startValue and endValue are written as margin annotations at offsets 0 and length-1;
	 * minValue and maxValue drive the size estimates and the near-zero snapping threshold.
	 */
	protected double startValue, endValue;
	protected double minValue, maxValue;

	/**
	 * getAnnotationString tests these in order integer, scientific, then decimals;
	 * decimalsToDisplay is the working count reset to minDecimalsToDisplay on each layout try and
	 * possibly raised during it.
	 */
	private boolean isInteger = false;
	private boolean isScientific = false;
	private int minDecimalsToDisplay = 1;
	private int decimalsToDisplay = 1;
	private int exponentSize = 2;
	private boolean isDecimalsFixed = false;
	private boolean isDiscardTrailingZeroes = false;

	/**
	 * Derived by setEndPosition as the screen point of offset length-1.
	 */
	private int xEnd, yEnd;											/* axis end coordinates         */
	/**
	 * Per-axis step vectors: positions are built as a start coordinate plus a vector component
	 * times a pixel count, and drawing code tests components against -1 to place text on the
	 * negative screen side.
	 */
	private int xTickVector, yTickVector;							/* orthogonal to axis	*/
	private int xAxisVector, yAxisVector;							/* direction along axis	*/


	/**
	 * Graphic-related orientation tells drawing whether text is painted with drawString or
	 * VerticalStr; axis-related orientation tells sizing whether text runs along the axis
	 * (HORIZONTAL) or across it (VERTICAL).
	 */
	private int graphicRelatedAnnotOrientation;
	private int axisRelatedAnnotOrientation;

	private int graphicRelatedLabelOrientation;
	private int axisRelatedLabelOrientation;

	/**
	 * Position of the label along its free space: 0 at the axis start, 1 at the end, 0.5 centred;
	 * setLabelAlignmentCoefficient ignores values outside [0, 1].
	 */
	private double labelAlignmentCoefficient = 0.5;


	/**
	 * Current layout; null until a layout first builds it. Each Annotation may hold a number, a
	 * big tick and a small tick and is removed once all three are cleared; the prev/next searches
	 * and findNextAnnotFromOffset treat it as ordered by offset.
	 */
	protected Vector annotations = null;

	/**
	 * Running totals that must stay in step with annotations: totalAnnotations is compared against
	 * in every index guard, each tick adds 1 to its length total, and totalAnnotNumberLength sums
	 * the on-axis widths from annotSizeAlongAxisInside.
	 */
	private int totalAnnotations = 0;
	private int totalAnnotNumbers = 0;
	private int totalBigTicks = 0;
	private int totalSmallTicks = 0;
	private int totalAnnotNumberLength = 0;
	private int totalBigTickLength = 0;
	private int totalSmallTickLength = 0;

	/**
	 * annotStrings only widens the across-axis size in annotSizeAcrossAxis; hotValues holds
	 * HotValue entries merged into an accepted layout by addHotValuesToAnnotations.
	 */
	protected Vector annotStrings = new Vector(20, 10);
	protected Vector hotValues = new Vector(20, 10);

	/**
	 * While recalcBeforeDrawing is true, calcAllStuff only sets needToRecalc; draw and setAllStuff
	 * clear it so the recalculation actually runs.
	 */
	private boolean recalcBeforeDrawing = true;
	private boolean needToRecalc = true;

	/**
	 * Cursors of the tick iterators; they persist between calls and only getFirstTickOffset and
	 * getFirstBigTickOffset reset them.
	 */
	private int indexOfAnyTick = 0;
	private int indexOfBigTick = 0;

	/**
	 * Re-entrancy guard: a calcAllStuff call made while one is already running returns at once
	 * without even setting needToRecalc.
	 */
	private transient boolean iAmHere = false;

	/**
	 * Painter for text whose graphic-related orientation is vertical, built on gb.g with the
	 * foreground at construction and given font and color before each use.
	 */
	VerticalStr     verticalStr;


	/**
	 * Both arguments are 0, i.e. direction left-to-right and annotSide 0; down the chain the label
	 * becomes "" and border margin -1, which ends as a plain start at (0, 0) with length 50.
	 */
	public NumericAxis(GraphBase gb)												   {
		this(gb, ITEM_ORIENTATION_HORIZONTAL, LABEL_LOCATION_WHERE_ANNOT)			   ;
	}
	
	public NumericAxis(GraphBase gb, int direction ,int annotSide)					   {
		this(gb, direction, annotSide, "")											   ;
	}

	public NumericAxis(GraphBase gb, int direction, int annotSide, String label)	   	{
		this(gb, direction, annotSide, label, -1)									  	;
	}


	
	/**
	 * Encodes a border margin m as the negative start coordinate -m-1, which setXStartAdjusted and
	 * setYStartAdjusted decode back to m: margin 5 arrives as -6. The default -1 becomes 0, an
	 * ordinary non-adjusted start.
	 */
	public NumericAxis(GraphBase gb, int direction ,int annotSide, String label, int borderMargin)	{
		this(gb, direction, annotSide, label, -borderMargin - 1, -borderMargin - 1, 50)	;
		}
	
	public NumericAxis(FrameGraph frameGraph, int axisIndex)						  {
		this(frameGraph, axisIndex, "")												  ;
		}

	/**
	 * Reads direction, side and border margin for this slot from the frame, builds a
	 * border-encoded axis, then registers itself in that slot.
	 */
	public NumericAxis(FrameGraph frameGraph, int axisIndex, String label)	   	   {
		int direction = frameGraph.getDirection(axisIndex);
		int annotSide = frameGraph.getAnnotSide(axisIndex);
		int borderMargin = frameGraph.getBorderMargin(axisIndex);
		initialConstructor(frameGraph.getGraphBase(), direction, annotSide, label, -borderMargin - 1, -borderMargin - 1, 50);
		frameGraph.setAxis(this, axisIndex);
		}


	public NumericAxis(ColorValueLegend colorValueLegend)							   {
		this(colorValueLegend, "")													   ;
		}

	/**
	 * Places the axis at the legend's origin with its direction, side and length, then registers
	 * itself with the legend.
	 */
	public NumericAxis(ColorValueLegend colorValueLegend, String label)	   	       {
		int direction = colorValueLegend.getDirection();
		int annotSide = colorValueLegend.getSide();
		int xStart = colorValueLegend.getOrigin().x;
		int yStart = colorValueLegend.getOrigin().y;
		int length = colorValueLegend.getLength();
		initialConstructor(colorValueLegend.gb, direction, annotSide, label, xStart, yStart, length);
		colorValueLegend.setAxis(this);
		}


	public NumericAxis(GraphBase gb, int direction, int annotSide, String label, int xStart, int yStart, int length)	   {
		initialConstructor(gb, direction, annotSide, label, xStart, yStart, length);
		}


	/**
	 * Shared body of every constructor. The direction and vectors are set before the start
	 * coordinates because setXStartAdjusted and setYStartAdjusted branch on axisDirection, and
	 * orientations and end point are derived only after both coordinates are final.
	 */
	private void initialConstructor(GraphBase gb, int direction, int annotSide, String label, int xStart, int yStart, int length)	   {

		this.gb = gb;
		foreground = gb.foreground;

		this.length = length;
		this.annotSide	= annotSide;
		if(label != null)
			this.label = label;
		else
			this.label = "";

		verticalStr  = new VerticalStr(gb.g, gb.foreground);

		// With fromConstructor true the direction is always applied and the vectors set, with no
		// coordinate rewriting and no recalculation.
		setAxisDirection(direction, true);
		// A negative y on a vertical axis resets borderMargin and adjustToBorder; adjust and
		// tempMargin save a border set up by x so that reset is undone. E.g. direction 1 with x =
		// y = -6: x sets margin 5, y clears it, then it is restored to 5.
		boolean adjust = false;
		int tempMargin = 0;
		setXStartAdjusted(xStart);
		if(adjustToBorder){
			adjust = true;
			tempMargin = borderMargin;
			}
		setYStartAdjusted(yStart);
		if(adjust) {
			adjustToBorder = true;
			borderMargin = tempMargin;
			}
		// Orientations depend on the direction and setEndPosition on start and length, so both run
		// after the start is final.
		setVariousOrientation();
		setEndPosition();

		// A border-adjusted axis moves its start to leave room for its ticks, annotations and
		// label, and the end point follows it.
		if(adjustToBorder){
			setStartAdjusted();
			setEndPosition();
            }
		}



	/**
	 * Object.clone makes a shallow copy, so the clone shares the annotations, annotStrings and
	 * hotValues vectors, the GraphBase and the VerticalStr until one side replaces a vector; the
	 * catch cannot trigger since the class is Cloneable.
	 */
	public Object clone()	{
		NumericAxis cloned = null;
		try {
           cloned = (NumericAxis)super.clone();
         } catch (CloneNotSupportedException e) { }
         return cloned;
	}



    /**
     * Subclasses map between values, pixel offsets along the axis and integer indices; offsets are
     * distances from the start point as turned into screen coordinates by getX and getY.
     */
    abstract public int offsetToIndex(int offset);

	abstract public int     valueToOffset(double value);
	abstract public int     valueToUnrestrictedOffset(double value);

    abstract public int     indexToOffset(int index);
    abstract public int     indexToOffsetCenter(int index);
    abstract public int     indexToOffsetEnd(int index);
    abstract public int     indexToSegmentWidth(int index);

    abstract public int     indexToInsideOffset(int index);
    abstract public int     indexToInsideOffsetCenter(int index);
    abstract public int     indexToInsideOffsetEnd(int index);
    abstract public int     indexToInsideSegmentWidth(int index);

    abstract public int     indexToUnrestrictedOffset(int index);
    abstract public int     indexToUnrestrictedOffsetCenter(int index);
    abstract public int     indexToUnrestrictedOffsetEnd(int index);
    abstract public int     indexToUnrestrictedSegmentWidth(int index);


	/**
	 * Empty here, so on a subclass that does not override them these calls change nothing.
	 */
	public void addOneHot(double value)	{}
	public void addOneHot(double value, String str) {}

	public void addHots(double[] values) {}


	/**
	 * Does nothing when already border-adjusted with this margin; otherwise marks the axis stale
	 * so the next recalculation moves its start.
	 */
	public void setAdjustToBorder(int borderMargin)	{
		if(!this.adjustToBorder || this.borderMargin != borderMargin){
			this.adjustToBorder = true;
	    	this.borderMargin = borderMargin;
			calcAllStuff();
		    }
		}

	/**
	 * Package-level hooks for the owning frame or legend; only the back reference changes, with no
	 * recalculation.
	 */
	void detachFromFrame()	{
		frameGraph = null;
		}

	void attachToFrame(FrameGraph frameGraph)	{
		this.frameGraph = frameGraph;
		}

	void detachFromLegend()	{
		colorValueLegend = null;
		}

	void attachToLegend(ColorValueLegend colorValueLegend)	{
		this.colorValueLegend = colorValueLegend;
		}

	/**
	 * Public form: besides fitting start and length it stores the margins, refreshes orientations
	 * and end point, requests a recalculation and turns on adjustToStartEnd.
	 */
	public void setStartEndMargins(int startMargin, int endMargin)	{
		setStartEndMargins(startMargin, endMargin, false);
		}


	abstract public double    offsetToValue(int offset);
	abstract public double    unrestrictedOffsetToValue(int offset);

	/**
	 * Clearing recalcBeforeDrawing lets calcAllStuff really run; it is set back afterwards so
	 * setter calls between draws only mark the axis stale. With length 0 only the recalculation
	 * happens.
	 */
	public void draw(){
		recalcBeforeDrawing = false;
		if(needToRecalc){
			calcAllStuff();
			}

		if(length > 0) {
			drawAxis();

			// Big ticks are gated here by the annotation flags and again inside drawBigTicks by
			// the tick flags, so they need both present and visible.
			if(isTickPresent && isTickVisible) drawSmallTicks();

			if(isAnnotPresent && isAnnotVisible){
				drawBigTicks();
				drawAnnotations();
	    	    }

			if(isLabelPresent && isLabelVisible)drawLabel();
			}

		// Restores deferral so setters after this draw only flag the axis until the next draw.
		recalcBeforeDrawing = true;
		}

	/**
	 * Forces the layout now without drawing; recalcBeforeDrawing stays false afterwards, so later
	 * setter calls recalculate at once until draw resets it.
	 */
	public void setAllStuff(){
		recalcBeforeDrawing = false;
		calcAllStuff();
		}

	/**
	 * Pixels needed across the axis including the label. A stale axis gets only a fresh annotation
	 * layout here, without border repositioning, and needToRecalc stays set.
	 */
	public int getLengthAcross()	{
		if(needToRecalc && (isTickPresent || isAnnotPresent)){
			calcAnnotationLayout();
			}

		return getSizeAcrossAxis();
		}


	/**
	 * Same as getLengthAcross but without the label's share.
	 */
	public int getLengthAcrossWithoutLabel()	{
		if(needToRecalc && (isTickPresent || isAnnotPresent)){
			calcAnnotationLayout();
			}

		return getSizeAcrossAxisWithoutLabel();
		}

	/**
	 * Central recalculation. Nested calls are ignored; otherwise the axis is flagged stale and,
	 * unless deferred, a border-adjusted axis is repositioned, annotations are laid out, and it is
	 * repositioned again because the new layout can change the size across the axis.
	 */
	protected void calcAllStuff(){
		if(iAmHere) return;

		needToRecalc = true;

		if(recalcBeforeDrawing) return;

		iAmHere = true;

		// The first reposition gives the layout current coordinates to work with.
		if(adjustToBorder){
			setVariousOrientation();
			setStartAdjusted();
			setEndPosition();
            }

		if(isTickPresent || isAnnotPresent){
			calcAnnotationLayout();
			// The second reposition accounts for the size the fresh layout needs.
			if(adjustToBorder){
					setStartAdjusted();
					setEndPosition();
                }
			}

		iAmHere = false;
		needToRecalc = false;
		}

	/**
	 * Acts only when the direction changes; the private overload refits margins if enabled,
	 * refreshes vectors and recalculates.
	 */
	public void setAxisDirection(int direction){
		setAxisDirection(direction, false);
		}

	/**
	 * The tick vector depends on the side, so it is refreshed before the recalculation that the
	 * new side needs.
	 */
	public void setAnnotSide(int annotSide)	{
		if(this.annotSide != annotSide){
			this.annotSide	= annotSide;
			setTickVector();

			calcAllStuff();
			}
		}



    public int getXOrigin()	{
        return xStart;
        }

    /**
     * Places the start explicitly and turns off both border and start/end adjustment so no
     * recalculation moves it; unlike setXOrigin it requests no recalculation itself.
     */
    public void setOrigin(int xStart, int yStart)	{
        this.xStart = xStart;
        this.yStart = yStart;
		setEndPosition();
		adjustToBorder = false;
		adjustToStartEnd = false;
        }

    /**
     * Recalculates, then on a horizontal axis (x runs along it) enables start/end adjustment,
     * while on a vertical axis (x is across it) drops border adjustment.
     */
    public void setXOrigin(int xStart)	{
        this.xStart = xStart;
		setVariousOrientation();
		setEndPosition();
		calcAllStuff();
		if(axisDirection != 1 && axisDirection != 3)
			adjustToStartEnd = true;
		else
			adjustToBorder = false;
        }


    public int getYOrigin() {
        return yStart;
        }


    /**
     * Mirror of setXOrigin: on a vertical axis y runs along it and enables start/end adjustment,
     * on a horizontal axis border adjustment is dropped.
     */
    public void setYOrigin(int yStart) {
        this.yStart = yStart;
		setVariousOrientation();
		setEndPosition();
		calcAllStuff();
		if(axisDirection != 0 && axisDirection != 2)
			adjustToStartEnd = true;
		else
			adjustToBorder = false;
        }





	public int getLength()	{
		return length;
		}

	/**
	 * Negative lengths clamp to 0, which makes draw skip painting; length also sets the end point
	 * and is the divisor of the density ratios.
	 */
	public void setLength(int length)	{
		if(length < 0) length = 0;
		this.length = length;
		setEndPosition();
		calcAllStuff();
		}        

	/**
	 * Replaces the vector rather than clearing it, so a clone that shares the old vector keeps its
	 * strings.
	 */
	public void clearAnnotStrings() {
		annotStrings = null;
		annotStrings = new Vector(20, 10);
		calcAllStuff();
		}

	/**
	 * Extra strings only widen the across-axis size in annotSizeAcrossAxis, reserving room for
	 * text wider than the formatted min and max values.
	 */
	public void addToAnnotStrings(String annotStr) {
		annotStrings.addElement(annotStr);
		calcAllStuff();
		}


	public void addToAnnotStrings(String[] annotStr) {
		for (int i = 0; i < annotStr.length; i++)
			annotStrings.addElement(annotStr[i]);
		calcAllStuff();
		}

	/**
	 * Min and max feed the size estimates in annotSizeAcrossAxis and averageAnnotSizeAlongAxis and
	 * the near-zero threshold in calcAnnotationLayout; these setters request no recalculation.
	 */
	protected double getMinValue()	{
		return minValue;
		}

	protected double getMaxValue()	{
		return maxValue;
		}

	protected void setMinValue(double minValue)	{
		this.minValue = minValue;
		}

	protected void setMaxValue(double maxValue)	{
		this.maxValue = maxValue;
		}


	public double getStartValue()	{
		return get_StartValue();
		}


	protected void setStartValue(double startValue)	{
		this.startValue = startValue;
		}


	public double getEndValue()	{
		return get_EndValue();
		}


	protected void setEndValue(double endValue)	{
		this.endValue = endValue;
		}


	/**
	 * The GraphBase provides the Graphics, colors and graph size that all measuring, drawing and
	 * border fitting read.
	 */
	public GraphBase getGraphBase()	{
		return gb;
		}

	/**
	 * Adopts the new base's foreground, recalculating through setForeground only if needed, and
	 * then marks the axis stale regardless.
	 */
	public void setGraphBase(GraphBase gb)	{
		this.gb = gb;
		setForeground(gb.foreground);
		calcAllStuff();
		}

    /**
     * Swaps the Graphics on the shared GraphBase itself, so every user of gb draws and measures
     * with it from now on.
     */
    public void setGraphicsContext(Graphics g)   {
        gb.g = g;
        }

	public Color getBackground()	{
		return gb.background;
		}

	public Color getForeground()	{
		return foreground;
		}

	/**
	 * Changes the foreground without re-attaching items that have explicit colors.
	 */
	public void setForeground(Color foreground)	{
		setForeground(foreground, false);
		}

	/**
	 * Passes the current foreground, so only the re-attachment of every item to the foreground
	 * takes effect.
	 */
	public void forceAllToForeground()	{
		setForeground(foreground, true);
		}

	public void setAndForceToForeground(Color foreground)	{
		setForeground(foreground, true);
		}

	public Color getAxisColor()	{
		return (axisColorForeground ? foreground : axisColor);
		}

	/**
	 * Setting a color always detaches the axis line from the foreground, even when the color
	 * equals the stored one; a recalculation is requested only when the stored color changes.
	 */
	public void setAxisColor(Color axisColor)	{
		axisColorForeground = false;
		if(!this.axisColor.equals(axisColor)){
			this.axisColor = axisColor;
			calcAllStuff();
		    }
		}

	/**
	 * Re-attaches to the foreground and recalculates only if that changes the color actually used.
	 */
	public void forceAxisToForeground()	{
		if(!axisColorForeground){
			  axisColorForeground = true;
			  if(!axisColor.equals(foreground)){
					calcAllStuff();
				}
		}
	} 

	public Color getTickColor()	{
		return (tickColorForeground ? foreground : tickColor);
		}

	public void setTickColor(Color tickColor)	{
		tickColorForeground = false;
		if(!this.tickColor.equals(tickColor)){
			this.tickColor = tickColor;
			calcAllStuff();
		    }
		}

	public void forceTickToForeground()	{
		if(!tickColorForeground){
			  tickColorForeground = true;
			  if(!tickColor.equals(foreground)){
					calcAllStuff();
				}
		}
	}

	public Color getAnnotColor()	{
		return (annotColorForeground ? foreground : annotColor);
		}

	public void setAnnotColor(Color annotColor)	{
		annotColorForeground = false;
		if(!this.annotColor.equals(annotColor)){
			this.annotColor = annotColor;
			calcAllStuff();
		    }
		}

	public void forceAnnotToForeground()	{
		if(!annotColorForeground){
			  annotColorForeground = true;
			  if(!annotColor.equals(foreground)){
					calcAllStuff();
				}
		}
	} 

	public Color getLabelColor()	{
		return (labelColorForeground ? foreground : labelColor);
		}

	public void setLabelColor(Color labelColor)	{
		labelColorForeground = false;
		if(!this.labelColor.equals(labelColor)){
			this.labelColor = labelColor;
			calcAllStuff();
		    }
		}

	public void forceLabelToForeground()	{
		if(!labelColorForeground){
			  labelColorForeground = true;
			  if(!labelColor.equals(foreground)){
					calcAllStuff();
				}
		}
	} 

	public Color getHotValueColor()	{
		return (hotValueColorForeground ? foreground : hotValueColor);
		}

	public void setHotValueColor(Color hotValueColor)	{
		hotValueColorForeground = false;
		if(!this.hotValueColor.equals(hotValueColor)){
			this.hotValueColor = hotValueColor;
			calcAllStuff();
		    }
		}

	public void forceHotValueToForeground()	{
		if(!hotValueColorForeground){
			  hotValueColorForeground = true;
			  if(!hotValueColor.equals(foreground)){
					calcAllStuff();
				}
		}
	} 

	public Font getAnnotFont()	{
		return annotFont;
		}

	/**
	 * Font changes alter every measured size and hence the layout; equals avoids recalculating for
	 * an identical font.
	 */
	public void setAnnotFont(Font annotFont)	{
		if(!this.annotFont.equals(annotFont)){
			this.annotFont = annotFont;
			calcAllStuff();
		    }
		}

	public Font getLabelFont()	{
		return labelFont;
		}

	public void setLabelFont(Font labelFont)	{
		if(!this.labelFont.equals(labelFont)){
			this.labelFont = labelFont;
			calcAllStuff();
		    }
		}

    public int getMinDecimalsToDisplay() {
    	return minDecimalsToDisplay;
    	}

    /**
     * Also resets the working count, since calcDecimalsToDisplay only raises it from this minimum.
     */
    public void setMinDecimalsToDisplay(int minDecimalsToDisplay) {
    	this.minDecimalsToDisplay = minDecimalsToDisplay;
    	decimalsToDisplay = minDecimalsToDisplay;
		calcAllStuff();
        }


    public int getDecimalsToDisplay() {
    	return decimalsToDisplay;
    	}

    public int getExponentSize() {
    	return exponentSize;
    	}

    public void setExponentSize(int value) {
    	exponentSize = value;
		calcAllStuff();
        }


    public boolean getDecimalsFixed() {
    	return isDecimalsFixed;
    	}

    /**
     * A fixed count stops calcDecimalsToDisplay from adding digits, so neighbouring numbers may
     * print alike instead.
     */
    public void setDecimalsFixed() {
    	isDecimalsFixed = true;
		calcAllStuff();
        }

    public void clearDecimalsFixed() {
    	isDecimalsFixed = false;
		calcAllStuff();
        }


    public boolean getDiscardTrailingZeroes() {
    	return isDiscardTrailingZeroes;
    	}

    /**
     * Makes getAnnotationString use FC.doubleToString with its trailing-zero flag instead of the
     * fixed-width FC.DoubleToString.
     */
    public void setDiscardTrailingZeroes() {
    	isDiscardTrailingZeroes = true;
		calcAllStuff();
        }

    public void clearDiscardTrailingZeroes() {
    	isDiscardTrailingZeroes = false;
		calcAllStuff();
        }

	public int getAnnotOrientation()	{
		return annotOrientation;
		}

	/**
	 * Both derived orientation views are refreshed before the layout because sizing and drawing
	 * read them, not annotOrientation.
	 */
	public void setAnnotOrientation(int annotOrientation)	{
		this.annotOrientation = annotOrientation;
		setGraphicRelatedAnnotOrientation();
		setAxisRelatedAnnotOrientation();

		calcAllStuff();
		}

	/**
	 * The gap is in widths of the digit 9 along the axis: with 1 and a 7-pixel digit, two
	 * annotation boxes crowd unless more than 7 pixels remain between them after one padding pixel
	 * per side.
	 */
	public void setAnnotMinimalGap(double annotMinimalGap)	{
    	this.annotMinimalGap = annotMinimalGap;
		calcAllStuff();
        }


	public String getLabel()	{
		return label;
		}

	/**
	 * Both constants tested equal 3, so a recalculation is requested only for
	 * ITEM_ORIENTATION_ACROSS_AXIS, where the label's text width is its size across the axis.
	 */
	public void setLabel(String label)	{
    	this.label = label;
		if(labelOrientation == LABEL_ALIGNMENT_OTHER || labelOrientation == ITEM_ORIENTATION_ACROSS_AXIS)
			calcAllStuff();
        }

	public int getLabelLocation()	{
		return labelLocation;
		}

	/**
	 * The location decides how much space getSizeAcrossAxis reserves for the label and which
	 * branch of drawLabel places it.
	 */
	public void setLabelLocation(int labelLocation)	{
		this.labelLocation = labelLocation;
		calcAllStuff();
		}

	public int getLabelOrientation()	{
		return labelOrientation;
		}

	/**
	 * Refreshes both derived label orientations before recalculating.
	 */
	public void setLabelOrientation(int labelOrientation)	{
		this.labelOrientation = labelOrientation;
		setGraphicRelatedLabelOrientation();
		setAxisRelatedLabelOrientation();
		calcAllStuff();
		}

	public int getLabelAlignment()	{
		return labelAlignment;
		}

	/**
	 * For an unknown code the coefficient candidate is the current code number: 0 and 1 equal the
	 * coefficients of START and END, while 2 and 3 fall outside [0, 1] and are ignored, so the
	 * coefficient is left consistent with the current code.
	 */
	public void setLabelAlignment(int labelAlignment)	{
		double alignment = this.labelAlignment;
		switch (labelAlignment) {
			case LABEL_ALIGNMENT_START:
				this.labelAlignment = LABEL_ALIGNMENT_START;
				alignment = 0;
				break;
			case LABEL_ALIGNMENT_END:
				this.labelAlignment = LABEL_ALIGNMENT_END;
				alignment = 1;
				break;
			case LABEL_ALIGNMENT_CENTER:
				this.labelAlignment = LABEL_ALIGNMENT_CENTER;
				alignment = 0.5;
				break;
			}

		setLabelAlignmentCoefficient(alignment, false);

		calcAllStuff();
		}


	public double getLabelAlignmentCoefficient() {
    	return labelAlignmentCoefficient;
    	}

	/**
	 * Public form that stores an in-range coefficient and always requests a recalculation; the
	 * alignment code is not updated.
	 */
	public void setLabelAlignmentCoefficient(double labelAlignmentCoefficient) {
		setLabelAlignmentCoefficient(labelAlignmentCoefficient, true);
		}

	public double getSmallTickDensity()	{
		return smallTickDensity;
		}

	/**
	 * Densities are whole percentages of the axis length, compared as density/100 in the too-thick
	 * checks.
	 */
	public void setSmallTickDensity(int smallTickDensity)	{
		this.smallTickDensity = smallTickDensity;
		calcAllStuff();
		}

	public double getBigTickDensity()	{
		return bigTickDensity;
		}

	public void setBigTickDensity(int bigTickDensity)	{
		this.bigTickDensity = bigTickDensity;
		calcAllStuff();
		}

	public double getAnnotDensity()	{
		return annotDensity;
		}

	public void setAnnotDensity(int annotDensity)	{
		this.annotDensity = annotDensity;
		calcAllStuff();
		}

	public boolean getDrawMarginValues()	{
		return get_DrawMarginValues();
		}

	/**
	 * Turns both margin flags on together; a no-op when they are already on.
	 */
	public void setDrawMarginValues()	{
		if(!drawMarginValues){
			drawMarginValues = true;
			drawStartMarginValue = true;
			drawEndMarginValue = true;
			calcAllStuff();
        	}
		}

	public void clearDrawMarginValues()	{
		if(drawMarginValues){
			drawMarginValues = false;
			drawStartMarginValue = false;
			drawEndMarginValue = false;
			calcAllStuff();
        	}
		}

	public boolean getDrawStartMarginValue()	{
		return get_DrawStartMarginValue();
		}

	/**
	 * Turning the start value on restores the combined flag only if the end value is already on.
	 */
	public void setDrawStartMarginValue()	{
		if(!drawStartMarginValue){
			drawStartMarginValue = true;
			if(drawEndMarginValue) drawMarginValues = true;
			calcAllStuff();
        	}
		}

	/**
	 * Clearing either margin flag also clears the combined flag.
	 */
	public void clearDrawStartMarginValue()	{
		if(drawStartMarginValue){
			drawStartMarginValue = false;
			drawMarginValues = false;
			calcAllStuff();
        	}
		}

	public boolean getDrawEndMarginValue()	{
		return get_DrawEndMarginValue();
		}

	public void setDrawEndMarginValue()	{
		if(!drawEndMarginValue){
			drawEndMarginValue = true;
			if(drawStartMarginValue) drawMarginValues = true;
			calcAllStuff();
        	}
		}

	public void clearDrawEndMarginValue()	{
		if(drawEndMarginValue){
			drawEndMarginValue = false;
			drawMarginValues = false;
			calcAllStuff();
        	}
		}                                        

	/**
	 * Out-of-range coefficients are ignored entirely. Otherwise the code comes from rounding twice
	 * the coefficient: 0.2 gives round(0.4)=0 START, 0.3 gives round(0.6)=1 CENTER, 0.8 gives
	 * round(1.6)=2 END, while the exact coefficient is kept.
	 */
	protected void setLabelAlignment(double labelAlignmentCoefficient) {

		if(labelAlignmentCoefficient < 0 || labelAlignmentCoefficient > 1) return;

		setLabelAlignmentCoefficient(labelAlignmentCoefficient, false);
		labelAlignment = LABEL_ALIGNMENT_OTHER;
		switch((int)Math.round(2 * labelAlignmentCoefficient)){
			case 0:
				labelAlignment = LABEL_ALIGNMENT_START;
			break;
			case 1:
				labelAlignment = LABEL_ALIGNMENT_CENTER;
			break;
			case 2:
				labelAlignment = LABEL_ALIGNMENT_END;
			break;
			}
		calcAllStuff();
	}


	public boolean getIntegerValuesFlag() {
    	return isInteger;
    	}

    public void setIntegerValuesFlag() {
    	isInteger = true;
		calcAllStuff();
        }

    public void clearIntegerValuesFlag() {
    	isInteger = false;
		calcAllStuff();
        }

    public boolean getScientificValuesFlag() {
    	return isScientific;
    	}

    public void setScientificValuesFlag() {
    	isScientific = true;
		calcAllStuff();
        }

    public void clearScientificValuesFlag() {
    	isScientific = false;
		calcAllStuff();
        }

	/**
	 * Screen x of an offset: rightward axes add it, leftward ones subtract it, vertical ones keep
	 * xStart; direction 2 with xStart 300 maps offset 40 to 260.
	 */
	public int getX(int offset){
		int xCoordinate = 0;

		switch(axisDirection){
			case 0:
				xCoordinate = xStart + offset;
				break;
			case 1:
				xCoordinate = xStart;
				break;
			case 2:
				xCoordinate = xStart - offset;
				break;
			case 3:
				xCoordinate = xStart;
				break;
			}
		return xCoordinate;
		}


	/**
	 * Screen y grows downward, so the bottom-to-top direction 1 subtracts: yStart 400 and offset
	 * 40 give 360.
	 */
	public int getY(int offset){
		int yCoordinate = 0;

		switch(axisDirection){
			case 0:
				yCoordinate = yStart;
				break;
			case 1:
				yCoordinate = yStart - offset;
				break;
			case 2:
				yCoordinate = yStart;
				break;
			case 3:
				yCoordinate = yStart + offset;
				break;
			}

		return yCoordinate;
		}



	/**
	 * Restarts the cursor; repeated getNextTickOffset calls then return the offset of each entry
	 * with either kind of tick, and -1 when none remain.
	 */
	public int getFirstTickOffset()	{
		indexOfAnyTick = 0;
		return getNextTickOffset();
		}

	public int getNextTickOffset()	{
		int offset = -1;
		// && binds tighter than ||, so this returns -1 when ticks are disabled or there are
		// neither small nor big ticks; the count check also keeps the loop off the vector before
		// any layout has created it.
		if(!isTickPresent || totalSmallTicks <= 0 && totalBigTicks <= 0) return offset;

		while(indexOfAnyTick < annotations.size()){
			Annotation annotation = (Annotation)annotations.elementAt(indexOfAnyTick);
			if(annotation.isSmallTick || annotation.isBigTick) break;
			++indexOfAnyTick;
			}

		if(indexOfAnyTick < annotations.size()){
			offset = ((Annotation)annotations.elementAt(indexOfAnyTick)).offset;
			++indexOfAnyTick;
			}

		return offset;
		}

	public int getFirstBigTickOffset()	{
		indexOfBigTick = 0;
		return getNextBigTickOffset();
		}

	
	/**
	 * Same walk as getNextTickOffset but only over entries with a big tick, using its own cursor.
	 */
	public int getNextBigTickOffset()	{
		int offset = -1;
		if(!isTickPresent || totalBigTicks <= 0) return offset;

		while(indexOfBigTick < annotations.size()){
			Annotation annotation = (Annotation)annotations.elementAt(indexOfBigTick);
			if(annotation.isBigTick) break;
			++indexOfBigTick;
			}

		if(indexOfBigTick < annotations.size()){
			offset = ((Annotation)annotations.elementAt(indexOfBigTick)).offset;
			++indexOfBigTick;
			}

		return offset;
		}



	/**
	 * Presence changes request no recalculation; they take effect at the next one.
	 */
	public void disableLabel() {
        isLabelPresent = false;
		}

	public void enableLabel() {
        isLabelPresent = true;
		}

	public boolean isLabelPresent() {
		return isLabelPresent;
		}


    public boolean isLabelVisible()   {
		return isLabelVisible;
        }

     public void setLabelVisible(boolean flag)   {
		isLabelVisible = flag;
        }


	/**
	 * Not range-checked; cast to float and used as label alpha in drawLabel.
	 */
	public void setLabelTransparency(double value) {
		labelTransparency = value;
		}


	public void disableAnnot() {
        isAnnotPresent = false;
		}

	public void enableAnnot() {
        isAnnotPresent = true;
		}

	public boolean isAnnotPresent() {
		return isAnnotPresent;
		}


    public boolean isAnnotVisible()   {
		return isAnnotVisible;
        }

     public void setAnnotVisible(boolean flag)   {
		isAnnotVisible = flag;
        }


	public void disableTicks() {
        isTickPresent = false;
		}

	public void enableTicks() {
        isTickPresent = true;
		}

	public boolean isTickPresent() {
		return isTickPresent;
		}


    public boolean isTickVisible()   {
		return isTickVisible;
        }

     public void setTickVisible(boolean flag)   {
		isTickVisible = flag;
        }

     /**
      * Takes effect at the next layout; no recalculation is requested.
      */
     public void setUseOnlyHotValues(boolean flag)   {
		useOnlyHotValues = flag;
        }

	/**
	 * When annotations run across the axis their along-axis size is the font's ascent for any
	 * text, so the size measured at the min value serves as is.
	 */
	protected double averageAnnotSizeAlongAxis()	{
		double averageSize = annotSizeAlongAxis(getMinValue());
		if(!isFixedAnnotSizeAlongAxis())
			averageSize = (averageSize + annotSizeAlongAxis(getMaxValue())) / 8;

		return averageSize;
		}



	/**
	 * Draws from the start point to the end point at offset length-1 and restores the caller's
	 * color.
	 */
	protected void drawAxis(){
		Color prevColor = gb.g.getColor();
		gb.g.setColor(getAxisColor());
	
		gb.g.drawLine(xStart, yStart, xEnd, yEnd);

		gb.g.setColor(prevColor);
		}

	/**
	 * Paints only entries flagged as numbers; the number count check also covers the case of no
	 * layout yet.
	 */
	protected void drawAnnotations(){
		if (!isAnnotVisible || totalAnnotNumbers <= 0) return;

		for (int ind = 0; ind < annotations.size(); ind++){
			Annotation annotation = (Annotation)annotations.elementAt(ind);
			if (annotation.isAnnotNumber)
				drawAnnotation(annotation);			
			}
		}


	/**
	 * Text is annotStr when set, otherwise the formatted number; a null color falls back to the
	 * annotation color.
	 */
	protected void drawAnnotation(Annotation annotation){
		drawAnnotString(getAnnotationString(annotation), annotation.offset, annotation.color);
		}


	/**
	 * Skips work when ticks are absent, hidden or none were placed, which also avoids touching a
	 * vector no layout has built.
	 */
	protected void drawSmallTicks(){
		if (!isTickPresent || !isTickVisible || totalSmallTicks <= 0) return;

		for (int ind = 0; ind < annotations.size(); ind++){
			Annotation annotation = (Annotation)annotations.elementAt(ind);
			if (annotation.isSmallTick)
				drawSmallTick(annotation.offset, annotation.color);
			}
		}

	protected void drawBigTicks(){
		if (!isTickPresent || !isTickVisible || totalBigTicks <= 0) return;

		for (int ind = 0; ind < annotations.size(); ind++){
			Annotation annotation = (Annotation)annotations.elementAt(ind);
			if (annotation.isBigTick)
				drawBigTick(annotation.offset, annotation.color);
			}

		}

	/**
	 * Small ticks reach 3 pixels and big ticks 6 across the axis; the 6 reappears in the size
	 * helpers as the width of the tick band.
	 */
	protected void drawSmallTick(int offset, Color color){
		if(!isTickPresent || !isTickVisible) return;

		drawTick(offset, 3, color);
		}

	protected void drawBigTick(int offset, Color color){
		if(!isTickPresent || !isTickVisible) return;

		drawTick(offset, 6, color);
		}



	/**
	 * Text running across the axis occupies only the font's ascent along it, whatever the string.
	 */
	protected boolean isFixedAnnotSizeAlongAxis(){
		if(axisRelatedAnnotOrientation == ITEM_ORIENTATION_VERTICAL)
			return true;

		return false;
		}

	protected int annotSizeAlongAxis(double annotation){
		if(!isAnnotPresent)
			return 0;

		return stringItemSizeAlongAxis(getAnnotationString(annotation), annotFont, axisRelatedAnnotOrientation);
		}


	protected int annotSizeAlongAxis(Annotation annotation){
		if(!isAnnotPresent)
			return 0;

		return stringItemSizeAlongAxis(getAnnotationString(annotation), annotFont, axisRelatedAnnotOrientation);
		}



	protected int annotSizeAcrossAxis(double annotation){
		if(!isAnnotPresent)
			return 0;

		return stringItemSizeAcrossAxis(getAnnotationString(annotation), annotFont, axisRelatedAnnotOrientation);
		}

	protected int annotSizeAcrossAxis(Annotation annotation){
		if(!isAnnotPresent)
			return 0;

		return stringItemSizeAcrossAxis(getAnnotationString(annotation), annotFont, axisRelatedAnnotOrientation);
		}

	/**
	 * Widest across-axis extent among the formatted min and max values and every extra
	 * annotString, using the current decimal count, so it can grow after a layout raises that
	 * count.
	 */
	protected int annotSizeAcrossAxis(){
		int sizeAcrossAxis;

        sizeAcrossAxis = Math.max(annotSizeAcrossAxis(getMaxValue()), annotSizeAcrossAxis(getMinValue()));
        for(int i = 0; i < annotStrings.size(); i++){
			sizeAcrossAxis = Math.max(sizeAcrossAxis, stringItemSizeAcrossAxis((String)annotStrings.elementAt(i), annotFont, axisRelatedAnnotOrientation));
			}

		return sizeAcrossAxis;
		}


	protected int labelSizeAlongAxis(){
		if(!isLabelPresent || label.length() == 0)
			return 0;

		return stringItemSizeAlongAxis(label, labelFont, axisRelatedLabelOrientation);
		}


	protected int labelSizeAcrossAxis(){
		if(!isLabelPresent || label.length() == 0)
			return 0;

		return stringItemSizeAcrossAxis(label, labelFont, axisRelatedLabelOrientation);
		}


	/**
	 * The digit 9's extent along the axis is the unit that annotMinimalGap multiplies.
	 */
	protected int annotSymbolSizeAlongAxis(){
		return stringItemSizeAlongAxis("9", annotFont, axisRelatedAnnotOrientation);
		}

	protected int annotSymbolSizeAcrossAxis(){
		return stringItemSizeAcrossAxis("9", annotFont, axisRelatedAnnotOrientation);
		}


	/**
	 * Text is anchored at the tick tip plus GAP_BEFORE_ANNOT, 9 pixels from the axis with ticks
	 * present, then shifted by its measured size so it is centred on the offset and grows away
	 * from the axis.
	 */
	protected void drawAnnotString(String annotation, int offset, Color color){
		if(!isAnnotPresent)
			return;
	
		int xS = getX(offset) + xTickVector * getSizeAcrossAxisUptoAnnot();
		int yS = getY(offset) + yTickVector * getSizeAcrossAxisUptoAnnot();

		Font prevFont = gb.g.getFont();
		Color prevColor = gb.g.getColor();

		gb.g.setFont(annotFont);
		if(color == null)
			gb.g.setColor(getAnnotColor());
		else
			gb.g.setColor(color);

		// Font height without leading, used to centre rotated text across its own height.
		int height = gb.g.getFontMetrics().getHeight() - gb.g.getFontMetrics().getLeading();
		int width = gb.g.getFontMetrics().stringWidth(annotation);

		// Horizontal text on a horizontal axis is centred on the tick; with ticks pointing up the
		// baseline sits one descent above the anchor so the text stays above it, otherwise one
		// ascent below so it hangs under it.
		if(graphicRelatedAnnotOrientation == ITEM_ORIENTATION_HORIZONTAL){
			if(axisDirection == 0 || axisDirection == 2){
				xS -= width / 2;
				if(yTickVector == -1)
					yS -= gb.g.getFontMetrics().getDescent();
				else
					yS += gb.g.getFontMetrics().getAscent() ;
				}
			else
				{
				// Beside a vertical axis the text extends leftward when ticks point left, and the
				// baseline is lowered by half the ascent to centre the text on the tick.
				if(xTickVector == -1)
					xS -= width;
				yS = yS + gb.g.getFontMetrics().getAscent() / 2 - 1;
				}
			
			gb.g.drawString(annotation, xS, yS);
			}
		else{
			// Rotated text: on a horizontal axis it is centred across its height and, with ticks
			// pointing up, raised by its full width; on a vertical axis it moves left by its
			// height when ticks point left and is centred along its width.
			if(axisDirection == 0 || axisDirection == 2){
				xS -= height / 2;
				if(yTickVector == -1)
					yS -= width;
				}
			else
				{
				if(xTickVector == -1)
					xS -= height;
				yS -= width / 2;
				}

			verticalStr.setFont(annotFont);
			verticalStr.setColor(getAnnotColor());
			verticalStr.drawString(annotation, xS, yS);
			}

		gb.g.setColor(prevColor);
		gb.g.setFont(prevFont);
		}




	/**
	 * Blank labels are skipped. The start point sits past ticks, annotations and GAP_BEFORE_LABEL
	 * across the axis, and the branches below adjust it for location, orientation and side, with
	 * labelAlignmentCoefficient sliding the text over the free space.
	 */
	public void drawLabel(){
		if(!isLabelPresent || label.trim().equals(""))
			return;

		int xLabel = xStart + xTickVector * getSizeAcrossAxisUptoLabel();
		int yLabel = yStart + yTickVector * getSizeAcrossAxisUptoLabel();

        Graphics2D g = (Graphics2D) gb.g;
		Font prevFont = gb.g.getFont();
		Color prevColor = gb.g.getColor();
		int labelDirection;
	
		gb.g.setFont(labelFont);
		gb.g.setColor(getLabelColor());

        Composite prevComposite = g.getComposite();
        // The label's alpha applies to everything drawn until the previous composite is restored
        // at the end.
        g.setComposite(Util.makeComposite((float)labelTransparency));

		int height = gb.g.getFontMetrics().getHeight() - gb.g.getFontMetrics().getLeading();
		int width = gb.g.getFontMetrics().stringWidth(label);
		// Ascent plus leading, used to pull text back toward the axis in the annotation-side
		// branches.
		int adjusting = gb.g.getFontMetrics().getAscent() + gb.g.getFontMetrics().getLeading();


		if(labelLocation == LABEL_LOCATION_WHERE_ANNOT || labelLocation == LABEL_LOCATION_OPPOSITE_ANNOT){
			// +1 when the label sits on the annotation side; comparing it with the tick vector
			// tells whether the text must grow toward negative screen coordinates.
			labelDirection = (labelLocation == LABEL_LOCATION_WHERE_ANNOT ? 1 : -1);
			if(graphicRelatedLabelOrientation == ITEM_ORIENTATION_HORIZONTAL){
				if(axisDirection != 0 && axisDirection != 2){
					// An opposite-side label starts one pixel on the other side of the axis line.
					if(labelLocation == LABEL_LOCATION_OPPOSITE_ANNOT)
						xLabel = xStart - xTickVector;

					if(xTickVector != labelDirection)
						xLabel -= width;

					if(yAxisVector == -1)
						yLabel -= height;

					yLabel += gb.g.getFontMetrics().getAscent();
					// Slides the text over the axis: a 200-pixel vertical axis with 20-pixel-high
					// text and coefficient 0.5 moves it 90 pixels in the axis direction.
					yLabel = (int)(yLabel + yAxisVector * labelAlignmentCoefficient * (length - height));
					}
				else
					{
					if(xAxisVector == -1)
						xLabel -= width;
					// Coefficient times the leftover length: on a 300-pixel axis with
					// 100-pixel-wide text, 1 moves the text 200 pixels, putting its end at the
					// axis end.
					xLabel = (int)(xLabel + xAxisVector * labelAlignmentCoefficient * (length - width));

					if(labelLocation == LABEL_LOCATION_OPPOSITE_ANNOT)
						yLabel = yStart - yTickVector;

					if(yTickVector != labelDirection)
						yLabel -= gb.g.getFontMetrics().getDescent();
					else
						yLabel = yLabel + gb.g.getFontMetrics().getAscent() - (int)(0.75 * adjusting);
					}
				
				gb.g.drawString(label, xLabel, yLabel);
				}
			else{
				if(axisDirection != 0 && axisDirection != 2){
					if(labelLocation == LABEL_LOCATION_OPPOSITE_ANNOT)
						xLabel = xStart - xTickVector;

					if(xTickVector != labelDirection)
						xLabel -= height;
					else
						xLabel -= adjusting;

					if(yAxisVector == -1)
						yLabel -= width;
					yLabel = (int)(yLabel + yAxisVector * labelAlignmentCoefficient * (length - width));
					}
				else
					{
					if(xAxisVector == -1)
						xLabel -= height;
					xLabel = (int)(xLabel + xAxisVector * labelAlignmentCoefficient * (length - height));

					if(labelLocation == LABEL_LOCATION_OPPOSITE_ANNOT)
						yLabel = yStart - yTickVector;

					if(yTickVector != labelDirection)
						yLabel -= width;
					}

				verticalStr.setFont(labelFont);
				verticalStr.setColor(getLabelColor());
				verticalStr.drawString(label, xLabel, yLabel);
				}
			}
		else{
			// For end-located labels the direction is +1 at the end and -1 at the start, and the
			// text begins GAP_BEFORE_ANNOT pixels before offset 0.
			labelDirection = (labelLocation == LABEL_LOCATION_AXIS_END ? 1 : -1);
		
			xLabel = xStart - xAxisVector * GAP_BEFORE_ANNOT;
			yLabel = yStart - yAxisVector * GAP_BEFORE_ANNOT;
			if(graphicRelatedLabelOrientation == ITEM_ORIENTATION_HORIZONTAL){
				if(axisDirection == 0 || axisDirection == 2){
					if(labelLocation == LABEL_LOCATION_AXIS_END)
						xLabel += xAxisVector * (GAP_BEFORE_ANNOT + length + GAP_BEFORE_ANNOT);

					if(xAxisVector != labelDirection)
						xLabel -= width;

					if(yTickVector == -1)
						yLabel -= height;

					yLabel += gb.g.getFontMetrics().getAscent();
					// Here the coefficient shifts the text across the axis by a fraction of its
					// own height, against the tick direction.
					yLabel = (int)(yLabel - yTickVector * labelAlignmentCoefficient * height);
					}
				else
					{
					if(labelLocation == LABEL_LOCATION_AXIS_END)
						yLabel += yAxisVector * (GAP_BEFORE_ANNOT + length + GAP_BEFORE_ANNOT);

					if(yAxisVector != labelDirection)
						yLabel -= gb.g.getFontMetrics().getDescent();
					else
						yLabel += gb.g.getFontMetrics().getAscent();

					if(xTickVector == -1)
						xLabel -= width;
					xLabel = (int)(xLabel - xTickVector * labelAlignmentCoefficient * width);
					}
				
				gb.g.drawString(label, xLabel, yLabel);
				}
			else{
				if(axisDirection == 0 || axisDirection == 2){
					if(labelLocation == LABEL_LOCATION_AXIS_END)
						xLabel += xAxisVector * (GAP_BEFORE_ANNOT + length + GAP_BEFORE_ANNOT);

					if(xAxisVector != labelDirection)
						xLabel -= height;

					if(yTickVector == -1)
						yLabel -= width;
				
					yLabel = (int)(yLabel - yTickVector * labelAlignmentCoefficient * width);
					}
				else
					{
					if(labelLocation == LABEL_LOCATION_AXIS_END)
						yLabel += yAxisVector * (GAP_BEFORE_ANNOT + length + GAP_BEFORE_ANNOT);

					if(yAxisVector != labelDirection)
						yLabel -= width;

					if(xTickVector == -1)
						xLabel -= height;

					xLabel = (int)(xLabel - xTickVector * labelAlignmentCoefficient * height);
					}

				verticalStr.setFont(labelFont);
				verticalStr.setColor(getLabelColor());
				verticalStr.drawString(label, xLabel, yLabel);
				}
			}

        g.setComposite(prevComposite);
		gb.g.setColor(prevColor);
		gb.g.setFont(prevFont);
		}


	/**
	 * Empties the layout and zeroes every running total together, so the counters match the vector
	 * from the start; the vector is replaced, not cleared.
	 */
	protected void startAnnotationProcess()	{
		annotations = null;
		annotations = new Vector(20, 10);
		totalAnnotations = 0;
		totalAnnotNumbers = 0;
		totalBigTicks = 0;
		totalSmallTicks = 0;
		totalAnnotNumberLength = 0;
		totalBigTickLength = 0;
		totalSmallTickLength = 0;
		}

	/**
	 * Layout protocol: startFirstLayout before the first try, getNextAnnotation until null,
	 * startNextLayout after a rejected try; while forceThisLayout is true candidates are added
	 * without spacing checks and the try is accepted.
	 */
	abstract protected void startFirstLayout();
	abstract protected void startNextLayout();
	abstract protected boolean forceThisLayout();
	abstract protected Annotation getNextAnnotation();


	/**
	 * Tries layouts until one is accepted: each try takes candidates through addAnnotation and the
	 * crowding rules below, adds margin values, and rejects the try when anything is too dense;
	 * acceptance merges hot values. The annotations vector is not emptied here between tries.
	 */
	protected void calcAnnotationLayout(){
		boolean result = false;
		boolean isStartMarginStandAlone = false;
		boolean isEndMarginStandAlone = false;
		boolean needToCheckOverlappingWithStart = false;
		boolean keepExactNumber = false;

		Annotation annotation;
		int prevIndexOfHigherPriorAnnot = -1;

		// Numbers below 1e-10 of the smaller bound magnitude are snapped to exact 0 later; if a
		// bound is 0 the larger one sets the threshold, so [0, 50] gives 5e-9.
		double smallValue = 1e-10 * Math.min(Math.abs(getMinValue()), Math.abs(getMaxValue()));
		if(smallValue == 0)
			smallValue = 1e-10 * Math.max(Math.abs(getMinValue()), Math.abs(getMaxValue()));
		
		startFirstLayout();
		while(!result){
			// Called at the start of every try, before any candidate is taken.
			reFillHotValues();

			// Each try starts from the minimum decimals, since earlier tries may have raised the
			// shared count.
			decimalsToDisplay = minDecimalsToDisplay;
			isStartMarginStandAlone = false;
			isEndMarginStandAlone = false;
	        needToCheckOverlappingWithStart = false;
			
			int totalQty = 0;
			int totalAnnotNumberQty = 0;
			result = true;

			prevIndexOfHigherPriorAnnot = -1;

			// Stops taking candidates once an addition fails and no rule below restores result.
			while((annotation = getNextAnnotation()) != null && result) {
				if(useOnlyHotValues){
					annotation.isAnnotNumber = false;
					annotation.annotStr = null;
					}

				// Skips candidates that carry nothing, and any outside [0, length-1].
				if(!(annotation.isAnnotNumber ||
					annotation.isSmallTick ||
					annotation.isBigTick) ||
					annotation.offset < 0 ||
					annotation.offset >= length)
					continue;

				// A forced layout accepts every candidate as is, bypassing margin values, snapping
				// and crowding rules.
				if(forceThisLayout()){
					addAnnotation(annotation);
					continue;
					}

				// From the second placed number on, the special crowding rules for a separate
				// start value no longer apply.
				if(totalAnnotNumberQty >= 2){
					needToCheckOverlappingWithStart = false;
					}

				keepExactNumber = false;

				// On the first kept candidate, the start value needs its own number when start
				// margin values are drawn and the candidate is not a number close to startValue:
				// far values get a new entry at offset 0, a close tick-only candidate is moved to
				// offset 0 and given the exact start value.
				if(!useOnlyHotValues && totalQty == 0){
					if(isAnnotPresent && get_DrawStartMarginValue()){
						isStartMarginStandAlone =
							!ExtMath.areClose(annotation.number, get_StartValue()) || !annotation.isAnnotNumber;
						}

					needToCheckOverlappingWithStart = isStartMarginStandAlone;
					if(isStartMarginStandAlone){
						if(!ExtMath.areClose(annotation.number, get_StartValue())){
							addAnnotation(new Annotation(0, get_StartValue(), true, false, true));
							++totalQty;
							++totalAnnotNumberQty;
							}
						else
							{
							annotation.offset = 0;
							annotation.number = get_StartValue();
							annotation.isAnnotNumber = true;
							annotation.isSmallTick = false;
							annotation.isBigTick = true;
							// Keeps the exact start value from being snapped to zero below.
							keepExactNumber = true;
							}
						}
					}

				// Snaps rounding residue to exact 0, e.g. a computed -3e-17 with a range of [-1,
				// 1].
				if(!keepExactNumber && Math.abs(annotation.number) < smallValue){
					annotation.number = 0;
					}
				
				if(annotation.offset == 18) annotation.offset= 18;

				// addAnnotation reports false when the new entry crowds the previous entry of the
				// same kind, or when extra decimals made any pair of numbers collide.
				result = addAnnotation(annotation);                                               
				++totalQty;

				if(annotation.isAnnotNumber) ++totalAnnotNumberQty;

				if(!result){
					// A failing lowest-priority candidate near a separate start value: a bare big
					// tick survives only as the second entry; a second number crowding the start
					// loses its text, and the try continues only if ticks are not crowded too.
					if(annotation.priority == Annotation.MIN_PRIORITY){
						if(needToCheckOverlappingWithStart &&
								(annotation.isAnnotNumber || annotation.isBigTick)){
							if(!annotation.isAnnotNumber){
								if(totalQty == 2) result = true;
								continue;
								}
								
							if(totalAnnotNumberQty >= 2){
								if(totalAnnotNumberQty == 2 && isAnnotNumbersTooClose()){
									if(!isSmallTickTooClose() && (!isBigTickTooClose() || totalQty == 2))
										result = true;

									if(clearAnnotNumber(totalQty - 1)) --totalQty;
									--totalAnnotNumberQty;
									}
								needToCheckOverlappingWithStart = false;
								}
							continue;
							}

						// Elsewhere a failing lowest-priority candidate is tolerated only next to
						// a number of higher priority; with no previous number, or one of equal or
						// lower priority, result stays false and the try fails.
						int prevAnnot = findPrevAnnotNumberInd(totalQty - 1);
						if(prevAnnot < 0 || ((Annotation)annotations.elementAt(prevAnnot)).priority <= annotation.priority)
							continue;

						// A tick-only candidate passes only when it directly follows that
						// higher-priority number.
						if(!annotation.isAnnotNumber){
							if(totalQty - 1 - prevAnnot == 1) result = true;
							continue;
							}

						// A higher-priority number may push away one lower-priority neighbour's
						// text; a second collision with the same number fails the try.
						if(prevAnnot == prevIndexOfHigherPriorAnnot) continue;

						prevIndexOfHigherPriorAnnot = prevAnnot;
						result = true;
						if(clearAnnotNumber(totalQty - 1)) --totalQty;
						--totalAnnotNumberQty;
						
						continue;
						}

	 			// Higher-priority candidates: in a number clash the lower-priority side loses its
	 			// text.
	 			if(isAnnotNumbersTooClose()) {
					int prevAnnot = findPrevAnnotNumberInd(totalQty - 1);
					// isAnnotNumbersTooClose being true guarantees an earlier number, so prevAnnot
					// is a valid index here.
					if(((Annotation)annotations.elementAt(prevAnnot)).priority > annotation.priority)
						{
						if(prevAnnot == prevIndexOfHigherPriorAnnot) continue;
	 					prevIndexOfHigherPriorAnnot = prevAnnot;
 						result = true;
						if(clearAnnotNumber(totalQty - 1)) --totalQty;
						--totalAnnotNumberQty;
						continue;
						}
					// Equal priorities fall through with result still false, rejecting the try.
					if(((Annotation)annotations.elementAt(prevAnnot)).priority < annotation.priority)
						{
						if(clearAnnotNumber(prevAnnot)) --totalQty;
						--totalAnnotNumberQty;
						result = true;
						}
					}
				else
					{
					// A failure caused only by crowded ticks is tolerated for candidates above the
					// lowest priority.
					result = true;
					}
				}
				}

			// The end value mirrors the start: a tick-only last entry close to endValue gains the
			// exact value and a big tick in place of a small one, a last entry not close to it
			// gets a new entry at length-1 appended, and a close number needs nothing.
			if(!forceThisLayout()){
				if(result &&
					!useOnlyHotValues &&
					totalQty > 0){
					annotation = getAnnotation(totalQty - 1);
					if(isAnnotPresent && get_DrawEndMarginValue()){
						isEndMarginStandAlone =
							!annotation.isAnnotNumber || !ExtMath.areClose(annotation.number, get_EndValue());
						}

					if(isEndMarginStandAlone){
						if(ExtMath.areClose(annotation.number, get_EndValue())){
							setAnnotNumber(totalQty - 1, get_EndValue());
							setBigTick(totalQty - 1);
							clearSmallTick(totalQty - 1);
							}
						else
							{
							addAnnotation(new Annotation(length - 1, get_EndValue(), true, false, true));
							++totalQty;
							}
						++totalAnnotNumberQty;
						// If the end number crowds its neighbour, the previous number loses its
						// text when there are more than two numbers, otherwise the end number
						// itself does.
						if(isAnnotNumbersTooClose()) {
							if(totalAnnotNumberQty > 2){
								if(clearAnnotNumber(findPrevAnnotNumberInd(totalQty - 1))) --totalQty;
							}
							else{
								if(clearAnnotNumber(totalQty - 1)) --totalQty;
							}
							--totalAnnotNumberQty;
							}
						}
					}

				// Density check: 220 pixels of number text on a 400-pixel axis is 0.55, over the
				// default limit of 50 percent, so the try is rejected.
				if(result && (isAnnotTooThick() || isBigTickTooThick() || isSmallTickTooThick()))
					result = false;

				if(!result) {
					startNextLayout();		
					}
				else {
					// Hot values are merged only into an accepted layout; with useOnlyHotValues a
					// layout with too many big ticks per number is rejected and the next one
					// tried.
					addHotValuesToAnnotations();
               		if(useOnlyHotValues){
                    	result = checkForExcessiveBigTicks();
                    	if(!result){
							startNextLayout();
							}
                   	 	}
					}
				}
			}
		}												

    /**
     * Called at the start of every layout try in calcAnnotationLayout.
     */
    abstract protected void reFillHotValues();

		/**
		 * Merges hot values in list order, the first with MAX_USER_PRIORITY and each next one a
		 * point lower, so earlier hot values win conflicts with later ones.
		 */
		private void addHotValuesToAnnotations(){
		int qtyDeleted = 0;
		int totAnnotQty = totalAnnotNumbers;
		int nextHotValuePriority = Annotation.MAX_USER_PRIORITY;
		for(int i = 0; i < hotValues.size(); i++){
			HotValue hotValue = (HotValue)hotValues.elementAt(i);
			qtyDeleted += addHotValueToAnnotations(hotValue, nextHotValuePriority);
			--nextHotValuePriority;
 			}
		}


	/**
	 * Places one hot value as a number with the hot color and optional text. It finds the first
	 * entry at or after the hot offset and the nearest numbers around it, gives up if a coinciding
	 * or crowding number has priority at least as high, otherwise substitutes or inserts and
	 * strips crowding neighbours; returns how many numbers it removed.
	 */
	private int addHotValueToAnnotations(HotValue hotValue, int priority){
		int qtyDeleted = 0;
		int prevIndex = -1, nextIndex = -1, nextAnnot;
		Annotation thisAnnotation, prevAnnotation, nextAnnotation;
		thisAnnotation = prevAnnotation = nextAnnotation = null;

		boolean coincide = false, isLeftClosed = false, isRightClosed = false;

		nextAnnot = findNextAnnotFromOffset(hotValue.offset);
		if(nextAnnot == -1){
			prevIndex = findPrevAnnotNumberInd(annotations.size());
			if(prevIndex >= 0)
				prevAnnotation = (Annotation)annotations.elementAt(prevIndex);
			}
		else
			{
			thisAnnotation = (Annotation)annotations.elementAt(nextAnnot);
			if(hotValue.offset == thisAnnotation.offset){
				coincide = true;
				// A number already at this offset with at least equal priority keeps its place and
				// the hot value is dropped.
				if(thisAnnotation.isAnnotNumber && thisAnnotation.priority >= priority)
					return 0;
				}
			if(nextAnnot > 0){
				prevIndex = findPrevAnnotNumberInd(nextAnnot);
				if(prevIndex >= 0)
					prevAnnotation = (Annotation)annotations.elementAt(prevIndex);
				}
			// Without coincidence the search starts at nextAnnot-1 so the entry at nextAnnot can
			// be the next number; with coincidence that entry is being replaced, so the search
			// begins after it.
			nextIndex = findNextAnnotNumberInd(nextAnnot - (coincide ? 0 : 1));
			if(nextIndex >= 0)
				nextAnnotation = (Annotation)annotations.elementAt(nextIndex);
			}

		Annotation hotAnnotation = new Annotation(hotValue.offset, hotValue.number, true, true, false, priority, hotValue.str);
		hotAnnotation.setColor(getHotValueColor());

		if(prevAnnotation != null)
			isLeftClosed = isClosedAnnot(prevAnnotation, hotAnnotation);
		if(nextAnnotation != null)
			isRightClosed = isClosedAnnot(hotAnnotation, nextAnnotation);

		// A crowded neighbour of equal or higher priority wins, leaving the layout untouched.
		if(isLeftClosed && prevAnnotation.priority >= hotAnnotation.priority)
			return 0;
		if(isRightClosed && nextAnnotation.priority >= hotAnnotation.priority)
			return 0;

		// The coinciding entry keeps its offset and ticks and takes the hot value's number, text
		// and color.
		if(coincide){
			if(thisAnnotation.isAnnotNumber)
				++qtyDeleted;

			substAnnotWith(nextAnnot, hotAnnotation);
			}
		else
			{
			if(nextAnnot < 0)
				addAnnotation(hotAnnotation);
			else
				{
				insertAnnotation(hotAnnotation, nextAnnot);

				// Insertion shifts later entries right, so the saved next-number index is bumped
				// to keep pointing at the same entry.
				if(nextIndex >= 0) ++nextIndex;
				}
			}

		// The right neighbour is cleared before the left: a clear may delete its entry and shift
		// later indices, which would leave prevIndex unaffected but not nextIndex.
		if(isRightClosed){
			clearAnnotNumber(nextIndex);
			++qtyDeleted;
			}

		if(isLeftClosed){
			clearAnnotNumber(prevIndex);
			++qtyDeleted;
			}

		return qtyDeleted;
		}
			

	/**
	 * Linear scan for the first entry whose offset is at least the given one; -1 when every entry
	 * lies before it.
	 */
	private int findNextAnnotFromOffset(int offset){
        int nextAnnot;

		for(nextAnnot = 0; nextAnnot < annotations.size() &&
				((Annotation)annotations.elementAt(nextAnnot)).offset < offset; ++nextAnnot);

		if(nextAnnot == annotations.size())
            nextAnnot = -1;

		return nextAnnot;
		}


	/**
	 * Counts are subtracted and re-added around the change so the number total and its width
	 * reflect the new text; the entry's priority is not copied.
	 */
	private void substAnnotWith(int index, Annotation hotAnnotation){
		Annotation annotation = (Annotation)annotations.elementAt(index);

		maintainCountsOnAnnotDelete(annotation);

		annotation.isAnnotNumber = true;
		annotation.number = hotAnnotation.number;
		annotation.annotStr = hotAnnotation.annotStr;
		annotation.color = hotAnnotation.color;

		maintainCountsOnAnnotAdd(annotation);
		}


	private void insertAnnotation(Annotation hotAnnotation, int beforeIndex){
		annotations.insertElementAt(hotAnnotation, beforeIndex);
        ++totalAnnotations;

		maintainCountsOnAnnotAdd(hotAnnotation);
		}


	/**
	 * Reverses maintainCountsOnAnnotAdd for whatever roles the entry holds.
	 */
	private void maintainCountsOnAnnotDelete(Annotation annotation){
		if(annotation.isAnnotNumber){
			--totalAnnotNumbers;
			totalAnnotNumberLength -= annotSizeAlongAxisInside(annotation);
			}
		if(annotation.isBigTick){
			--totalBigTicks;
			--totalBigTickLength;
			}
		if(annotation.isSmallTick){
			--totalSmallTicks;
			--totalSmallTickLength;
			}
		}


	private void maintainCountsOnAnnotAdd(Annotation annotation){
		if(annotation.isAnnotNumber){
			++totalAnnotNumbers;
			totalAnnotNumberLength += annotSizeAlongAxisInside(annotation);
			}
		if(annotation.isBigTick){
			++totalBigTicks;
			++totalBigTickLength;
			}
		if(annotation.isSmallTick){
			++totalSmallTicks;
			++totalSmallTickLength;
			}
		}


	/**
	 * Replaces the vector rather than clearing it, so a clone sharing the old one keeps its hot
	 * values.
	 */
	protected void clearHotValues() {
		hotValues = null;
		hotValues = new Vector(20, 10);
		calcAllStuff();
		}

	protected void addHotValue(HotValue hotValue)	{
		hotValues.addElement(hotValue);
		calcAllStuff();
		}

	/**
	 * Appends at the end; the crowding checks only compare this last entry with earlier entries of
	 * the same kind.
	 */
	private boolean addAnnotation(Annotation annotation){
		boolean isNotClose = true;
		annotations.addElement(annotation);
		++totalAnnotations;

		if(annotation.isAnnotNumber){
			totalAnnotNumberLength += annotSizeAlongAxisInside(annotation);
			++totalAnnotNumbers;
			// Under a forced layout no decimal growth or crowding checks run, and the result is
			// always true.
			if(!forceThisLayout())
				isNotClose = calcDecimalsToDisplay();
			}
		if(annotation.isBigTick){
			++totalBigTicks;
			++totalBigTickLength;
			}
		if(annotation.isSmallTick){
			++totalSmallTicks;
			++totalSmallTickLength;
			}

		if(isNotClose && !forceThisLayout())
			isNotClose = !isAnnotNumbersTooClose() && !isBigTickTooClose() && !isSmallTickTooClose();

		return isNotClose;
		}


	/**
	 * Adds decimals while the two latest numbers print alike and are not crowded, up to
	 * MAX_DECIMALS_TO_DISPLAY: values such as 1.01 and 1.04, which agree at one decimal, push the
	 * count to 2. The count is shared, so earlier numbers widen too, and totals and every pair are
	 * rechecked.
	 */
	private boolean calcDecimalsToDisplay()	{
		boolean isNotClose = true;

		if(isDecimalsFixed ||
			isInteger ||
			isScientific ||
			decimalsToDisplay >= MAX_DECIMALS_TO_DISPLAY ||
			annotations.size() <= 1)
			return isNotClose;

		int ind1, ind2 = annotations.size() - 1;

		ind1 = findPrevAnnotNumberInd(ind2);

		if(ind1 >= 0){
			Annotation annot1 = (Annotation)annotations.elementAt(ind1);
			Annotation annot2 = (Annotation)annotations.elementAt(ind2);

			// Numbers with their own text are not compared.
			if(annot1.annotStr != null || annot2.annotStr != null)
				return isNotClose;
				
			String annotation1 = getAnnotationString(annot1.number);
			String annotation2 = getAnnotationString(annot2.number);
			boolean expanded = false;
			// The pair is checked for crowding before each increment, so growth stops as soon as
			// the wider text makes it crowd.
			while(!isAnnotNumbersTooClose(ind2) &&
				annotation1.equals(annotation2) &&
				decimalsToDisplay < MAX_DECIMALS_TO_DISPLAY){
				++decimalsToDisplay;
				expanded = true;

				annotation1 = getAnnotationString(((Annotation)annotations.elementAt(ind1)).number);
				annotation2 = getAnnotationString(((Annotation)annotations.elementAt(ind2)).number);
				}
			// Only when the count grew are the width total rebuilt and all pairs checked; a
			// crowded pair anywhere reports false.
			if(expanded){
				recalcTotalAnnotNumberLength();
				isNotClose = !isAnyAnnotNumbersTooClose();
				}
			}
		return isNotClose;
		}


	private void recalcTotalAnnotNumberLength(){
		int ind;

		for(ind = totalAnnotNumberLength = 0; ind < annotations.size(); ind++) {
			Annotation annotation = (Annotation)annotations.elementAt(ind);
			if(annotation.isAnnotNumber)
				totalAnnotNumberLength += annotSizeAlongAxisInside(annotation);
			}
		}

	/**
	 * Checks each number against its previous number and stops at the first crowded pair.
	 */
	private boolean isAnyAnnotNumbersTooClose(){
		boolean isClosed = false;

		for(int ind = 1; !isClosed && ind < annotations.size(); ++ind){
			if(((Annotation)annotations.elementAt(ind)).isAnnotNumber)
				isClosed = isAnnotNumbersTooClose(ind);
			}

		return isClosed;
		}


	/**
	 * Returns null for an index outside the counted range instead of throwing.
	 */
	private Annotation getAnnotation(int ind){
		Annotation annotation = null;
		if(ind >= 0 && ind < totalAnnotations){
			annotation = (Annotation)annotations.elementAt(ind);
			}

		return annotation;
		}


	private boolean isAnnotNumbersTooClose(){
		return isAnnotNumbersTooClose(totalAnnotations - 1);
		}


	/**
	 * False unless the entry at ind is a number and an earlier number exists.
	 */
	private boolean isAnnotNumbersTooClose(int ind){
		boolean isClose = false;

		if(ind > 0 && ind < totalAnnotations){
			Annotation annotation1, annotation2;
			int prevInd;

			annotation2 = (Annotation)annotations.elementAt(ind);
			if(annotation2.isAnnotNumber){
				prevInd = findPrevAnnotNumberInd(ind);
				if(prevInd >= 0){
					annotation1 = (Annotation)annotations.elementAt(prevInd);

					isClose = isClosedAnnot(annotation1, annotation2);
					}
				}
			}

		return isClose;
		}


	/**
	 * Treats each text as a box centred on its offset with one padding pixel per side: offsets 100
	 * and 130 with widths 20 and 24 leave 130-12-1-(100+10+1) = 6 pixels, crowded when
	 * annotMinimalGap times the digit width is 6 or more.
	 */
	private boolean isClosedAnnot(Annotation annotation1, Annotation annotation2){
		boolean isClose = false;
		int annotSize1, annotSize2;


        // Swapping makes the check independent of argument order.
        if(annotation1.offset > annotation2.offset){
        	Annotation tempAnnot = annotation1;
            annotation1 = annotation2;
            annotation2 = tempAnnot;
            }

        annotSize1 = annotSizeAlongAxis(annotation1);
        annotSize2 = annotSizeAlongAxis(annotation2);

		isClose = annotation2.offset - annotSize2/2.0 - 1 - (annotation1.offset + annotSize1/2.0 + 1) <=
			annotMinimalGap * annotSymbolSizeAlongAxis();

		return isClose;
	}


	private boolean isBigTickTooClose(){
		return isBigTickTooClose(totalAnnotations - 1);
		}


	/**
	 * Big ticks crowd when their offsets differ by at most bigTickMinimalGap times
	 * bigTickThickness, 2 pixels by default.
	 */
	private boolean isBigTickTooClose(int ind){
		boolean isClose = false;

		if(ind > 0 && ind < totalAnnotations){
			Annotation annotation1, annotation2;
			int prevInd;

			annotation2 = (Annotation)annotations.elementAt(ind);
			if(annotation2.isBigTick){
				prevInd = findPrevBigTickInd(ind);
				if(prevInd >= 0){
					annotation1 = (Annotation)annotations.elementAt(prevInd);
					isClose = (annotation2.offset - annotation1.offset <= bigTickMinimalGap * bigTickThickness);
					}
				}
			}

		return isClose;
		}



	private boolean isSmallTickTooClose(){
		return isSmallTickTooClose(totalAnnotations - 1);
		}


	/**
	 * Small ticks crowd when their offsets differ by at most smallTickMinimalGap times
	 * smallTickThickness, 1 pixel by default.
	 */
	private boolean isSmallTickTooClose(int ind){
		boolean isClose = false;

		if(ind > 0 && ind < totalAnnotations){		
			Annotation annotation1, annotation2;
			int prevInd;
	
			annotation2 = (Annotation)annotations.elementAt(ind);
			if(annotation2.isSmallTick){
				prevInd = findPrevSmallTickInd(ind);
				if(prevInd >= 0){
					annotation1 = (Annotation)annotations.elementAt(prevInd);
					isClose = (annotation2.offset - annotation1.offset <= smallTickMinimalGap * smallTickThickness);
					}
				}
			}

		return isClose;
		}


	/**
	 * Removes the number role and its width from the totals; if no tick remains the entry is
	 * deleted, and a true result tells callers that later indices have shifted down by one.
	 */
	private boolean clearAnnotNumber(int ind)	{
		boolean	isDeleted = false;
		if(ind >= 0 && ind < totalAnnotations){
			Annotation annotation;
			annotation = (Annotation)annotations.elementAt(ind);
			if(annotation.isAnnotNumber){
				totalAnnotNumberLength -= annotSizeAlongAxisInside(annotation);
				--totalAnnotNumbers;
				annotation.isAnnotNumber = false;
				}

			// Runs even when the entry had no number, so an already empty entry is removed as
			// well.
			isDeleted = deleteIfEmpty(ind);
			}

		return isDeleted;
		}

	/**
	 * Subtracts an existing number first so setting a number twice does not double count it.
	 */
	private void setAnnotNumber(int ind, double number){
		if(ind >= 0 && ind < totalAnnotations){
			Annotation annotation = (Annotation)annotations.elementAt(ind);
			if(annotation.isAnnotNumber){
				totalAnnotNumberLength -= annotSizeAlongAxisInside(annotation);
				--totalAnnotNumbers;
				}
			annotation.number = number;
			annotation.isAnnotNumber = true;
			++totalAnnotNumbers;
			totalAnnotNumberLength += annotSizeAlongAxisInside(annotation);
			}
		}

	private void setAnnotNumberFlag(int ind){
		if(ind >= 0 && ind < totalAnnotations){
			Annotation annotation = (Annotation)annotations.elementAt(ind);
			if(annotation.isAnnotNumber){
				totalAnnotNumberLength -= annotSizeAlongAxisInside(annotation);
				--totalAnnotNumbers;
				}
			annotation.isAnnotNumber = true;
			++totalAnnotNumbers;
			totalAnnotNumberLength += annotSizeAlongAxisInside(annotation);
			}
		}

	private boolean isSetAnnotNumber(int ind){
		boolean isSet = false;

		if(ind >= 0 && ind < totalAnnotations){
			Annotation annotation = (Annotation)annotations.elementAt(ind);
			isSet = annotation.isAnnotNumber;
			}
		return isSet;
		}



	private boolean clearBigTick(int ind)	{
		boolean	isDeleted = false;
		if(ind >= 0 && ind < totalAnnotations){
			Annotation annotation;
			annotation = (Annotation)annotations.elementAt(ind);
			if(annotation.isBigTick){
				--totalBigTickLength;
				--totalBigTicks;
				annotation.isBigTick = false;
				}
			
			isDeleted = deleteIfEmpty(ind);
			}

		return isDeleted;
		}

	/**
	 * Counts move only when the flag was off, so repeated calls are harmless.
	 */
	private void setBigTick(int ind)	{
		boolean	isDeleted = false;
		if(ind >= 0 && ind < totalAnnotations){
			Annotation annotation = (Annotation)annotations.elementAt(ind);
			if(!annotation.isBigTick){
				++totalBigTickLength;
				++totalBigTicks;
				annotation.isBigTick = true;
				}
			}
		}

	private boolean isSetBigTick(int ind){
		boolean isSet = false;

		if(ind >= 0 && ind < totalAnnotations){
			Annotation annotation = (Annotation)annotations.elementAt(ind);
			isSet = annotation.isBigTick;
			}
		return isSet;
		}



	/**
	 * Unlike the other clear helpers this has no index guard, so ind must be a valid index.
	 */
	private boolean clearSmallTick(int ind)	{
		boolean	isDeleted = false;
		Annotation annotation = (Annotation)annotations.elementAt(ind);
		if(annotation.isSmallTick){
			--totalSmallTickLength;
			--totalSmallTicks;
			annotation.isSmallTick = false;
			}
		
		isDeleted = deleteIfEmpty(ind);

		return isDeleted;
		}

	private void setSmallTick(int ind)	{
		boolean	isDeleted = false;
		if(ind >= 0 && ind < totalAnnotations){
			Annotation annotation = (Annotation)annotations.elementAt(ind);
			if(!annotation.isSmallTick){
				++totalSmallTickLength;
				++totalSmallTicks;
				annotation.isSmallTick = true;
				}
			}
		}

	private boolean isSetSmallTick(int ind){
		boolean isSet = false;

		if(ind >= 0 && ind < totalAnnotations){
			Annotation annotation = (Annotation)annotations.elementAt(ind);
			isSet = annotation.isSmallTick;
			}
		return isSet;
		}




	/**
	 * Share of the axis covered by number text compared with annotDensity percent; length must be
	 * positive for the ratio to be meaningful.
	 */
	private boolean isAnnotTooThick(){
		double coeff = (double)totalAnnotNumberLength/length;

		if(coeff > annotDensity/100)
			return true;

		return false;
		}


	/**
	 * Each big tick counts one pixel, so the default 30 allows up to 0.3 times the length, e.g.
	 * 120 big ticks on a 400-pixel axis.
	 */
	private boolean isBigTickTooThick(){
		if((double)totalBigTickLength/length > bigTickDensity/100)
			return true;

		return false;
		}


	private boolean isSmallTickTooThick(){
		if((double)totalSmallTickLength/length > smallTickDensity/100)
			return true;

		return false;
		}


	/**
	 * Searches backwards from ind-1; ind may equal totalAnnotations to search the whole vector.
	 * Returns -1 when none exists or ind is out of range.
	 */
	private int findPrevAnnotNumberInd(int ind){
		int prevInd = -1;

		if(ind > 0 && ind <= totalAnnotations){
			Annotation annotation;
			for(prevInd = ind - 1; prevInd >= 0; --prevInd){
				annotation = (Annotation)annotations.elementAt(prevInd);
				if(annotation.isAnnotNumber)
					return prevInd;
				}
			}

		return prevInd;
		}



	private int findPrevBigTickInd(int ind){
		int prevInd = -1;

		if(ind > 0 && ind <= totalAnnotations){
			Annotation annotation;
			for(prevInd = ind - 1; prevInd >= 0; --prevInd){
				annotation = (Annotation)annotations.elementAt(prevInd);
				if(annotation.isBigTick)
					return prevInd;
				}
			}

		return prevInd;
		}



	private int findPrevSmallTickInd(int ind){
		int prevInd = -1;

		if(ind > 0 && ind <= totalAnnotations){
			Annotation annotation;
			for(prevInd = ind - 1; prevInd >= 0; --prevInd){
				annotation = (Annotation)annotations.elementAt(prevInd);
				if(annotation.isSmallTick)
					return prevInd;
				}
			}

        return prevInd;
		}



	/**
	 * Searches forward from ind+1, so -1 starts at the first entry; returns -1 when none exists or
	 * ind is out of range.
	 */
	private int findNextAnnotNumberInd(int ind){
		int nextInd = -1;

		if(ind >= -1 && ind < totalAnnotations - 1){
			Annotation annotation;
			for(nextInd = ind + 1; nextInd < totalAnnotations; ++nextInd){
				annotation = (Annotation)annotations.elementAt(nextInd);
				if(annotation.isAnnotNumber)
					break;
				}

			if(nextInd == totalAnnotations)
				nextInd = -1;
			}

		return nextInd;
		}



	private int findNextBigTickInd(int ind){
		int nextInd = -1;

		if(ind >= -1 && ind < totalAnnotations - 1){
			Annotation annotation;
			for(nextInd = ind + 1; nextInd < totalAnnotations; ++nextInd){
				annotation = (Annotation)annotations.elementAt(nextInd);
				if(annotation.isBigTick)
					break;
				}

			if(nextInd == totalAnnotations)
				nextInd = -1;
			}

		return nextInd;
		}



	private int findNextSmallTickInd(int ind){
		int nextInd = -1;

		if(ind >= -1 && ind < totalAnnotations - 1){
			Annotation annotation;
			for(nextInd = ind + 1; nextInd < totalAnnotations; ++nextInd){
				annotation = (Annotation)annotations.elementAt(nextInd);
				if(annotation.isSmallTick)
					break;
				}

			if(nextInd == totalAnnotations)
				nextInd = -1;
			}

		return nextInd;
		}


    /**
     * Removes an entry that holds neither a number nor any tick and keeps totalAnnotations in step
     * with the vector size.
     */
    private boolean deleteIfEmpty(int ind){
		Annotation annotation = (Annotation)annotations.elementAt(ind);
		boolean isEmpty = !annotation.isAnnotNumber && !annotation.isBigTick && !annotation.isSmallTick;
		if(isEmpty){
			annotations.removeElementAt(ind);
			--totalAnnotations;
			}
		
		return isEmpty;
		}


	/**
	 * Draws from one pixel off the axis out to tickLength pixels along the tick vector, leaving
	 * the axis pixel itself untouched; a null color means the tick color.
	 */
	private void drawTick(int offset, int tickLength, Color color){
		int xTickStart = getX(offset);
		int yTickStart = getY(offset);

		Color prevColor = gb.g.getColor();
		if(color == null)
			gb.g.setColor(getTickColor());
		else
			gb.g.setColor(color);

		gb.g.drawLine(xTickStart + xTickVector, yTickStart + yTickVector,
					  xTickStart + xTickVector * tickLength, yTickStart + yTickVector * tickLength);

		gb.g.setColor(prevColor);
		}

	
	/**
	 * Counts only the part of the text box inside [0, length-1]: offset 5 with width 20 on a
	 * 300-pixel axis gives min(15, 299) - max(-5, 0) = 15 instead of 20.
	 */
	private int annotSizeAlongAxisInside(Annotation annotation){
		int annotSize = annotSizeAlongAxis(annotation);

		return Math.min(annotation.offset + annotSize / 2, length - 1) - Math.max(annotation.offset - annotSize / 2, 0);
		}


	private void setGraphicRelatedAnnotOrientation(){
		graphicRelatedAnnotOrientation = setGraphicRelatedItemOrientation(annotOrientation);
		}


	private void setGraphicRelatedLabelOrientation(){
		graphicRelatedLabelOrientation = setGraphicRelatedItemOrientation(labelOrientation);
		}


	private void setAxisRelatedAnnotOrientation(){
		axisRelatedAnnotOrientation = setAxisRelatedItemOrientation(annotOrientation);
		}


	private void setAxisRelatedLabelOrientation(){
		axisRelatedLabelOrientation = setAxisRelatedItemOrientation(labelOrientation);
		}



	/**
	 * Screen codes pass through; along a horizontal axis means horizontal, along a vertical axis
	 * vertical, and across means the opposite. Unknown codes give horizontal.
	 */
	private int setGraphicRelatedItemOrientation(int itemOrientation){
		int graphicRelatedItemOrientation = ITEM_ORIENTATION_HORIZONTAL;

		switch(itemOrientation){
			case ITEM_ORIENTATION_HORIZONTAL:
				graphicRelatedItemOrientation = ITEM_ORIENTATION_HORIZONTAL;
			break;
			case ITEM_ORIENTATION_VERTICAL:
				graphicRelatedItemOrientation = ITEM_ORIENTATION_VERTICAL;
			break;
			case ITEM_ORIENTATION_ALONG_AXIS:
				if(axisDirection == 0 || axisDirection == 2)
					graphicRelatedItemOrientation = ITEM_ORIENTATION_HORIZONTAL;
				else
					graphicRelatedItemOrientation = ITEM_ORIENTATION_VERTICAL;
			break;
			case ITEM_ORIENTATION_ACROSS_AXIS:
				if(axisDirection == 0 || axisDirection == 2)
					graphicRelatedItemOrientation = ITEM_ORIENTATION_VERTICAL;
				else
					graphicRelatedItemOrientation = ITEM_ORIENTATION_HORIZONTAL;
			break;
			}

		return graphicRelatedItemOrientation;
		}


	/**
	 * Axis view: HORIZONTAL means text runs along the axis, VERTICAL that it runs across;
	 * screen-horizontal text on a vertical axis is thus axis-VERTICAL.
	 */
	private int setAxisRelatedItemOrientation(int itemOrientation){
		int axisRelatedItemOrientation = ITEM_ORIENTATION_HORIZONTAL;

		switch(itemOrientation){
			case ITEM_ORIENTATION_HORIZONTAL:
				if(axisDirection == 0 || axisDirection == 2)
					axisRelatedItemOrientation = ITEM_ORIENTATION_HORIZONTAL;
				else
					axisRelatedItemOrientation = ITEM_ORIENTATION_VERTICAL;
			break;
			case ITEM_ORIENTATION_VERTICAL:
				if(axisDirection == 0 || axisDirection == 2)
					axisRelatedItemOrientation = ITEM_ORIENTATION_VERTICAL;
				else
					axisRelatedItemOrientation = ITEM_ORIENTATION_HORIZONTAL;
			break;
			case ITEM_ORIENTATION_ALONG_AXIS:
				axisRelatedItemOrientation = ITEM_ORIENTATION_HORIZONTAL;
			break;
			case ITEM_ORIENTATION_ACROSS_AXIS:
				axisRelatedItemOrientation = ITEM_ORIENTATION_VERTICAL;
			break;
			}

		return axisRelatedItemOrientation;
		}


	/**
	 * Integer mode truncates toward zero (2.9 prints 2), scientific and decimal modes go through
	 * FC, and zero decimals round with Math.round (2.5 prints 3).
	 */
	private String getAnnotationString(double annotation) {
		String strAnnotation;

		if (isInteger)
			strAnnotation = Integer.toString((int)annotation);
		else if (isScientific)
			strAnnotation = FC.ScientificToString(annotation, 20,
												  decimalsToDisplay,
												  exponentSize);
		else if (decimalsToDisplay > 0){
			if(!isDiscardTrailingZeroes){
				strAnnotation = FC.DoubleToString(annotation,
												  25,
												  decimalsToDisplay);
				}
			else
				strAnnotation = FC.doubleToString(annotation, decimalsToDisplay, true);

			strAnnotation = strAnnotation.trim();

			// Supplies a missing leading zero: ".5" becomes "0.5" and "-.5" becomes "-0.5".
			if(strAnnotation.startsWith("."))
				strAnnotation = "0" + strAnnotation;
			else if(strAnnotation.startsWith("-."))
				strAnnotation = "-0" + strAnnotation.substring(1);
			}
		else
			strAnnotation = "" + Math.round(annotation);

		strAnnotation = strAnnotation.trim();

		return strAnnotation;
		}


	/**
	 * Fixed text takes precedence over the number, and its width is what all size checks measure.
	 */
	private String getAnnotationString(Annotation annotation) {
		String strAnnotation;

		if(annotation.annotStr != null)
			strAnnotation = annotation.annotStr;
		else
			strAnnotation = getAnnotationString(annotation.number);

		return strAnnotation;
		}


	/**
	 * From the constructor it only applies the direction and vectors. Otherwise, with
	 * adjustToStartEnd set, start and length are refitted to the stored margins for the new
	 * direction before the vectors are rebuilt and a recalculation is requested.
	 */
	private void setAxisDirection(int direction, boolean fromConstructor){
		if(fromConstructor || axisDirection != direction){
			axisDirection = direction;

			if(!fromConstructor){
				if(adjustToStartEnd){
					setStartEndMargins();
					}
                else
					{
					if((direction == 0 || direction == 2) &&
						(axisDirection == 0 || axisDirection == 2)){
						xStart = xEnd;
						xEnd = getX(length);
						}
                    else if((direction == 1 || direction == 3) &&
						(axisDirection == 1 || axisDirection == 3)){
						yStart = yEnd;
						yEnd = getY(length);
						}
					}
				}
		
			// The tick vector is derived from the axis vector, so the axis vector must be set
			// first.
			setAxisVector();
			setTickVector();
			if(!fromConstructor) calcAllStuff();
			}
		}


	private void setAxisVector(){
		Point point = Draw.getScrVectorDirection(axisDirection);
		xAxisVector = point.x;
		yAxisVector = point.y;
		}


	private void setTickVector()
	{
		Point p;

		// Perpendicular screen step toward the annotation side, taken from the current axis
		// vector.
		p = Draw.getScrSideVector(new Point(xAxisVector, yAxisVector), annotSide).getP();
		xTickVector = p.x;
		yTickVector = p.y;
	}


	/**
	 * Out-of-range values leave the stored coefficient unchanged, but a recalculation is still
	 * requested when asked for.
	 */
	private void setLabelAlignmentCoefficient(double labelAlignmentCoefficient, boolean recalculate)	{
		if(labelAlignmentCoefficient >= 0 &&
			labelAlignmentCoefficient <= 1)
			this.labelAlignmentCoefficient = labelAlignmentCoefficient;

		if(recalculate) calcAllStuff();
		}


	/**
	 * Measures with itemFont set on gb.g, restoring the previous font: text running across the
	 * axis spans its ascent (height minus leading and descent) along it, otherwise its string
	 * width.
	 */
	private int stringItemSizeAlongAxis(String stringItem, Font itemFont, int axisRelatedItemOrientation)	{
		int size = 0;

        Font prevFont = gb.g.getFont();
		gb.g.setFont(itemFont);
		if(axisRelatedItemOrientation == ITEM_ORIENTATION_VERTICAL)
			size = gb.g.getFontMetrics().getHeight() - gb.g.getFontMetrics().getLeading() -
					gb.g.getFontMetrics().getDescent();
		else
			size = gb.g.getFontMetrics().stringWidth(stringItem);

		gb.g.setFont(prevFont);

		return size;

		}



	/**
	 * Across the axis: string width for across-running text, otherwise font height without
	 * leading.
	 */
	private int stringItemSizeAcrossAxis(String stringItem, Font itemFont, int axisRelatedItemOrientation)	{
		int size = 0;

        Font prevFont = gb.g.getFont();
		gb.g.setFont(itemFont);
		if(axisRelatedItemOrientation == ITEM_ORIENTATION_VERTICAL)
			size = gb.g.getFontMetrics().stringWidth(stringItem);
		else
			size = gb.g.getFontMetrics().getHeight() - gb.g.getFontMetrics().getLeading();

		gb.g.setFont(prevFont);

		return size;
		}


	/**
	 * Distance from the axis to annotation text: 6 for the big-tick band when ticks are present
	 * plus GAP_BEFORE_ANNOT, i.e. 9 or 3 pixels.
	 */
	private int getSizeAcrossAxisUptoAnnot(){
		int size = 0;

		if(isTickPresent)
			size += 6;
		size += GAP_BEFORE_ANNOT;

		return size;
		}


	/**
	 * With ticks and 14-pixel annotations this is 6 + 3 + 14 + 12 = 35 pixels from the axis to the
	 * label.
	 */
	private int getSizeAcrossAxisUptoLabel(){
		int size = 0;

		if(isTickPresent)
			size += 6;
		if(isAnnotPresent)
			size += GAP_BEFORE_ANNOT + annotSizeAcrossAxis();

		size += GAP_BEFORE_LABEL;

		return size;
		}


	/**
	 * A label on the annotation side adds its gap and extent; an end-located label only needs the
	 * part its alignment leaves, so a 40-pixel label at 0.25 needs 30; a label opposite the
	 * annotations adds nothing here.
	 */
	private int getSizeAcrossAxis(){
		int width = getSizeAcrossAxisWithoutLabel();

		if(isLabelPresent){
			if(labelLocation == LABEL_LOCATION_WHERE_ANNOT){
				width += GAP_BEFORE_LABEL + labelSizeAcrossAxis();
				}
			else if(labelLocation == LABEL_LOCATION_AXIS_START || labelLocation == LABEL_LOCATION_AXIS_END){
				width = Math.max(width, (int)(labelSizeAcrossAxis() * (1 - labelAlignmentCoefficient)));
				}
				
			}

		return width;
		}


	private int getSizeAcrossAxisWithoutLabel(){
		int width = 0;

		if(isTickPresent)
			width += 6;
		if(isAnnotPresent){
			width += GAP_BEFORE_ANNOT + annotSizeAcrossAxis();
			}

		return width;
		}


	/**
	 * Places the line just far enough from its edge for everything drawn across it: bottom edge,
	 * height 500, margin 10 and size 35 give yStart 455.
	 */
	private void setStartAdjusted(){
		int borderSide = getBorderSide(axisDirection, annotSide);

		if(borderSide == 0)
			yStart = gb.size.height - borderMargin - getSizeAcrossAxis();
		else if(borderSide == 2)
			yStart = borderMargin + getSizeAcrossAxis();
		else if(borderSide == 1)
			xStart = gb.size.width - borderMargin - getSizeAcrossAxis();
		else if(borderSide == 3)
			xStart = borderMargin + getSizeAcrossAxis();
		}


	private void setVariousOrientation(){
		setGraphicRelatedAnnotOrientation();
		setGraphicRelatedLabelOrientation();
		setAxisRelatedAnnotOrientation();
		setAxisRelatedLabelOrientation();
		}

	private void setEndPosition(){
		xEnd = getX(length - 1);
		yEnd = getY(length - 1);
		}



	/**
	 * A negative x encodes border margin -x-1 and matters only for vertical directions 1 and 3,
	 * where x is across the axis; for other directions x becomes 0 and border adjustment is
	 * cancelled.
	 */
	private void setXStartAdjusted(int xStart)	{
        if(xStart < 0)  {
	    	borderMargin = -xStart - 1;
            adjustToBorder = true;
			if(axisDirection == 1){
				length = gb.size.width - borderMargin;
				if(annotSide == 0){
					this.xStart = gb.size.width - borderMargin;
					}
				else
					this.xStart = borderMargin;
				}
			else if(axisDirection == 3){
				length = gb.size.width - borderMargin;
				if(annotSide == 0){
					this.xStart = borderMargin;
					}
				else
					this.xStart = gb.size.width - borderMargin;
				}
			else
				{
				this.xStart = 0;
				borderMargin = 0;
                adjustToBorder = false;
                }

		    }
        else
			{
		    this.xStart = xStart;
            }
		}


	/**
	 * Mirror of setXStartAdjusted for the horizontal directions 0 and 2, where y is across the
	 * axis.
	 */
	private void setYStartAdjusted(int yStart)	{
		if(yStart < 0){
			borderMargin = -yStart - 1;
            adjustToBorder = true;
			if(axisDirection == 0){
				length = gb.size.height - borderMargin;
				if(annotSide == 0){
					this.yStart = gb.size.height - borderMargin;
					}
				else
					this.yStart = borderMargin;
				}
			else if(axisDirection == 2){
				length = gb.size.height - borderMargin;
				if(annotSide == 0){
					this.yStart = borderMargin;
					}
				else
					this.yStart = gb.size.height - borderMargin;
				}
			else
				{
				this.yStart = 0;
				borderMargin = 0;
                adjustToBorder = false;
                }

		    }
        else
			{
			this.yStart = yStart;
		    }
		}

	/**
	 * Edge codes as setStartAdjusted uses them: 0 bottom, 1 right, 2 top, 3 left. A left-to-right
	 * axis with annotSide 1 gets 2, the top edge.
	 */
	private int getBorderSide(int direction, int annotSide){
		int borderSide = 0;
		
		if(direction == 0){
			if(annotSide == 1)
				borderSide = 2;
			else
				borderSide = 0;
			}
		else if(direction == 2){
			if(annotSide == 1)
				borderSide = 0;
			else
				borderSide = 2;
		}
		else if(direction == 1){
			if(annotSide == 1)
				borderSide = 3;
			else
				borderSide = 1;
		}
		else if(direction == 3){
			if(annotSide == 1)
				borderSide = 1;
			else
				borderSide = 3;
		}

		return borderSide;
		}

	private void setStartEndMargins(){
		setStartEndMargins(startMargin, endMargin, true);
		}

	/**
	 * Fits the axis between the two margins along its direction: direction 1 on a 600-pixel-high
	 * graph with margins 40 and 20 gives length 540 and yStart 560. The internal call only
	 * rewrites start and length.
	 */
	private void setStartEndMargins(int startMargin, int endMargin, boolean internalCall){
		int height = gb.size.height;
		int width = gb.size.width;

		switch(axisDirection){
			case 0:
				length = width - startMargin - endMargin;
				xStart = startMargin;
				break;
			case 1:
				length = height - startMargin - endMargin;
				yStart = height - startMargin;
				break;
			case 2:
				length = width - startMargin - endMargin;
				xStart = width - startMargin;
				break;
			case 3:
				length = height - startMargin - endMargin;
				yStart = startMargin;
				break;
			}

		if(!internalCall){
			setVariousOrientation();
			setEndPosition();

			this.startMargin = startMargin;
			this.endMargin = endMargin;

			calcAllStuff();

			adjustToStartEnd = true;
			}
		}


	/**
	 * Recalculates only if the color changed while some item follows it, or if forcing re-attached
	 * any item; the hot value color joins the foreground only when forced.
	 */
	private void setForeground(Color foreground, boolean forceAllItemsToForeground)	{
		boolean	recalc = false;

		if(!this.foreground.equals(foreground))	{
			this.foreground = foreground;

			if(axisColorForeground ||
				tickColorForeground ||
				annotColorForeground ||
				labelColorForeground)
					recalc = true;
			}

		if(forceAllItemsToForeground)	{
			if(!axisColorForeground)	{
				axisColorForeground = true;
				recalc = true;
				}

			if(!tickColorForeground)	{
				tickColorForeground = true;
				recalc = true;
				}

		    if(!annotColorForeground)	{
			   annotColorForeground = true;
			   recalc = true;
			   }

		    if(!labelColorForeground)	{
			   labelColorForeground = true;
			   recalc = true;
			   }

		    if(!hotValueColorForeground)	{
			   hotValueColorForeground = true;
			   recalc = true;
			   }
			}

		if(recalc)	calcAllStuff();
		}


	private double get_StartValue()	{
		return startValue;
		}


	private double get_EndValue()	{
		return endValue;
		}

	private boolean get_DrawMarginValues()	{
		return drawMarginValues;
		}

	private boolean get_DrawStartMarginValue()	{
		return drawStartMarginValue;
		}

	private boolean get_DrawEndMarginValue()	{
		return drawEndMarginValue;
		}


	private void dropExcessiveBigTicks()	{
		if(!isTickPresent || totalBigTicks <= 0) return;

		int count = 0;
		for (int ind = 0; ind < annotations.size(); ind++)	{
			Annotation annotation = (Annotation)annotations.elementAt(ind);
			if(annotation.isBigTick &&
				!annotation.isAnnotNumber)
				++count;
			else	{
				if(count == 3)	{
					annotations.removeElementAt(ind - 1);
					annotations.removeElementAt(ind - 3);
					totalAnnotations -= 2;
					ind -= 2;
					count = 0;
					}
				count = 0;
				}
			if(count == 5)	{
				annotations.removeElementAt(ind);
				annotations.removeElementAt(ind - 1);
				annotations.removeElementAt(ind - 3);
				annotations.removeElementAt(ind - 4);
				totalAnnotations -= 4;
				ind -= 4;
				setAnnotNumberFlag(ind);
				count = 0;
				}			
			}
		}


	/**
	 * Passes when ticks are off, no big ticks exist or any small tick exists; otherwise up to four
	 * big ticks per number pass, so 12 with 3 numbers passes and 13 fails, and with no numbers the
	 * ratio is infinite and fails.
	 */
	private boolean checkForExcessiveBigTicks()	{
		boolean result = true;

		if(!isTickPresent || totalBigTicks <= 0 || totalSmallTicks != 0) return result;

		result = ((double)totalBigTicks/totalAnnotNumbers <= 4);

		return result;
		}

    }
