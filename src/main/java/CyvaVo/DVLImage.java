package CyvaVo;

import General.AngleDeg;
import General.ControlPar;
import General.FC;
import General.GraphConstants;
import General.GroundSolar;
import General.LocalCoordSys;
import General.LogoAdjuster;
import General.Statistic;
import General.TimeScale;
import General.TimeType;
import General.Util;
import General.VerticalStr;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.TimeAxis;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.ImageIcon;

// ================================================== class DVLImage

/**
 * It's built upon "Graph" classes.
 */
public class DVLImage extends DVLAbstractImage {
	
	/**
	 * Day kinds used by drawSunMarks: a normal day that has a sunrise and a sunset, or a day on
	 * which GroundSolar reports the sun above the horizon all day or below it all day.
	 */
	private static final int SUN_TRAJECTORY_TYPE_NORMAL       = 0;
	private static final int SUN_TRAJECTORY_TYPE_ALWAYS_ABOVE = 1;
	private static final int SUN_TRAJECTORY_TYPE_ALWAYS_BELOW = 2;
	
	/**
	 * Paint targets accepted by setPaintMode. UNDEF is only the state before the first call, so
	 * the constructor's first switch is always allowed; PRINT and IMAGE count as foreign modes in
	 * isForeignMode, which turns off mouse overlays.
	 */
	public static final int PAINT_MODE_SCREEN = 0;
	public static final int PAINT_MODE_PRINT  = 1;
	public static final int PAINT_MODE_IMAGE  = 2;
	public static final int PAINT_MODE_UNDEF  = -1;
	
	/**
	 * Hatch density handed to hatchPolygon: the spacing between diagonal hatch lines is round(100
	 * / 25 * 1/sqrt(2)) = round(2.83) = 3 pixels.
	 */
	private static final int HATCH_DENSITY_PERC = 25;

	/**
	 * Selector for drawVelForOneStation: circles and connecting lines only, error bars only, or
	 * both. With both, errors are drawn first so the circles sit on top of the bars.
	 */
	private static final int DRAW_VALUES            = 0;
	private static final int DRAW_ERRORS            = 1;
	private static final int DRAW_ERRORS_AND_VALUES = 2;
	
	// vel component indices
	private static final int VEL_EAST       = 0; 
	/**
	 * Slot 0 holds east velocity in Cartesian mode and azimuth in cylindric mode, and slot 1 holds
	 * north or horizontal speed, so one set of per-slot arrays serves both coordinate modes;
	 * getVelocityComponent reads the matching entry field for each mode.
	 */
	private static final int VEL_AZIMUTH    = VEL_EAST;
	private static final int VEL_NORTH      = 1; 
	private static final int VEL_HORIZONTAL = VEL_NORTH;
	private static final int VEL_VERT       = 2;
	/**
	 * Size of every per-component velocity array. The actual plot list is vPlots, which has
	 * between zero and three entries.
	 */
	private static final int MAX_VEL_COMP_TO_DRAW  = 3; 

	// aux component indices
	private static final int AUX_HEIGHT    = 0; 
	/**
	 * Aux slots: height band and frequency band, each built from a low and an upper value of an
	 * entry (getAuxComponent).
	 */
	private static final int AUX_FREQUENCY = 1;
	private static final int MAX_AUX_COMP_TO_DRAW = 2; 

	/**
	 * Used by hatchPolygon both to turn the vertical span of the plot into the horizontal run of
	 * one hatch line and to turn the density percentage into a pixel spacing.
	 */
	private static final double INV_SQRT2 = 1 / Math.sqrt(2);
	
	/**
	 * Fixed title prefix; UpperBox appends which region is shown.
	 */
	private static final String title = "Digisonde drift";
	
	/**
	 * Margins in pixels around the whole chart; doLayoutBoxes adds the box sizes to them to get
	 * the offsetFrom* values.
	 */
	private static final int UPPER_INSET  = 6;
	private static final int LEFT_INSET   = 6;
	private static final int BOTTOM_INSET = 6;
	private static final int RIGHT_INSET  = 6;

	/**
	 * Logo position and the size of the space kept free for it in the top-left corner.
	 * prepareForPaint widens the Y-axis column so no axis reaches into this 74 x 39 area, and
	 * UpperBox starts its text right of it.
	 */
	private static final int LOGO_X  = 2;
	private static final int LOGO_Y  = 2;
	private static final int LOGO_SPACE_WIDTH  = 74;
	private static final int LOGO_SPACE_HEIGHT = 39;

	/**
	 * Created once, in the first prepareForPaint, from the logotype option and the two built-in
	 * icons, and reused by every later paint.
	 */
	private LogoAdjuster logoAdjuster = null;
	
	/**
	 * Long Cartesian axis labels. adjustSizeOfVelYLabels switches to the short set below when a
	 * long label is wider than 90 percent of its axis length at every font size down to 9.
	 */
	private static final String[] vDecartOrdinateLabels = new String[MAX_VEL_COMP_TO_DRAW];
	static {
		vDecartOrdinateLabels[VEL_EAST]    = "Veast, m/s";
		vDecartOrdinateLabels[VEL_NORTH]   = "Vnorth, m/s";
		vDecartOrdinateLabels[VEL_VERT]    = "Vz, m/s";
	}
	/**
	 * Short Cartesian labels, the fallback tried after the long ones fail to fit.
	 */
	private static final String[] vDecartShortOrdinateLabels = new String[MAX_VEL_COMP_TO_DRAW];
	static {
		vDecartShortOrdinateLabels[VEL_EAST]    = "vE";
		vDecartShortOrdinateLabels[VEL_NORTH]   = "vN";
		vDecartShortOrdinateLabels[VEL_VERT]    = "vZ";
	}
	
	/**
	 * Long cylindric labels, selected by setVAxisAttributes when the Cartesian option is off.
	 */
	private static final String[] vCylindricOrdinateLabels = new String[MAX_VEL_COMP_TO_DRAW];
	static {
		vCylindricOrdinateLabels[VEL_AZIMUTH]    = "Azimuth, deg";
		vCylindricOrdinateLabels[VEL_HORIZONTAL] = "Vh, m/s";
		vCylindricOrdinateLabels[VEL_VERT]       = "Vz, m/s";
	}
	/**
	 * Short cylindric labels, the fallback for cylindric mode.
	 */
	private static final String[] vCylindricShortOrdinateLabels = new String[MAX_VEL_COMP_TO_DRAW];
	static {
		vCylindricShortOrdinateLabels[VEL_AZIMUTH]    = "vAzim";
		vCylindricShortOrdinateLabels[VEL_HORIZONTAL] = "vHznt";
		vCylindricShortOrdinateLabels[VEL_VERT]       = "vZ";
	}
	
	/**
	 * Value ranges per component, filled on every prepareForPaint by setVAxisAttributes from the
	 * current VelRangeOptions. Being static, these arrays are shared by every DVLImage instance.
	 */
	private static final double[][] vDecartStartEnds    = new double[MAX_VEL_COMP_TO_DRAW][2];
	private static final double[][] vCylindricStartEnds = new double[MAX_VEL_COMP_TO_DRAW][2];
	
	/**
	 * Hot values per component, also rewritten by setVAxisAttributes on every prepareForPaint;
	 * createRawYAxis applies them only where the matching use flag is true.
	 */
	private static final double[][] vDecartHotValues    = new double[MAX_VEL_COMP_TO_DRAW][];
	private static final double[][] vCylindricHotValues = new double[MAX_VEL_COMP_TO_DRAW][];

	/**
	 * All-null label arrays that replace the label sets when value labels are switched off.
	 */
	private static final String[] vEmptyLabels = new String[MAX_VEL_COMP_TO_DRAW];
	
	/**
	 * Per Cartesian component, whether the start and end values of the Y axis get annotations:
	 * east annotates both ends, north and vertical only the end.
	 */
	private static final boolean[][] vDecartUseStartEndAnnots    = new boolean[MAX_VEL_COMP_TO_DRAW][2];
	static {
		vDecartUseStartEndAnnots[VEL_EAST]    = new boolean[]{true, true};
		vDecartUseStartEndAnnots[VEL_NORTH]   = new boolean[]{false, true};
		vDecartUseStartEndAnnots[VEL_VERT]    = new boolean[]{false, true};
	}
	/**
	 * Same rule for cylindric mode: azimuth annotates both ends, horizontal speed and vertical
	 * speed only the end.
	 */
	private static final boolean[][] vCylindricUseStartEndAnnots = new boolean[MAX_VEL_COMP_TO_DRAW][2];
	static {
		vCylindricUseStartEndAnnots[VEL_AZIMUTH]    = new boolean[]{true, true};
		vCylindricUseStartEndAnnots[VEL_HORIZONTAL] = new boolean[]{false, true};
		vCylindricUseStartEndAnnots[VEL_VERT]       = new boolean[]{false, true};
	}

	/**
	 * Bases handed to LinearAxis.setBase for Cartesian axes.
	 */
	private static final int[] vDecartAxisBases    = new int[MAX_VEL_COMP_TO_DRAW];
	static {
		vDecartAxisBases[VEL_EAST]    = 10;
		vDecartAxisBases[VEL_NORTH]   = 10;
		vDecartAxisBases[VEL_VERT]    = 10;
	}
	/**
	 * Bases for cylindric axes: 90 for azimuth degrees, 10 for the speeds.
	 */
	private static final int[] vCylindricAxisBases = new int[MAX_VEL_COMP_TO_DRAW];
	static {
		vCylindricAxisBases[VEL_AZIMUTH]    = 90;
		vCylindricAxisBases[VEL_HORIZONTAL] = 10;
		vCylindricAxisBases[VEL_VERT]       = 10;
	}
	
	
	/**
	 * Only the cylindric azimuth axis uses hot values in place of regular annotations (0, 90, 180
	 * and 270, set in setVAxisAttributes); every other slot keeps the default false.
	 */
	private static final boolean[] vDecartUseHotValues    = new boolean[MAX_VEL_COMP_TO_DRAW];
	private static final boolean[] vCylindricUseHotValues = new boolean[MAX_VEL_COMP_TO_DRAW];
	static {
		vCylindricUseHotValues[VEL_AZIMUTH] = true;
	}

	// aux

	private static final String[] auxDecartOrdinateLabels = new String[MAX_AUX_COMP_TO_DRAW];
	static {
		// Long aux labels; adjustSizeOfAuxYLabels falls back to the short set when these do not
		// fit.
		auxDecartOrdinateLabels[AUX_HEIGHT]    = "Height, km";
		auxDecartOrdinateLabels[AUX_FREQUENCY] = "Freq, MHz";
	}
	
	/**
	 * Short aux labels tried after the long ones.
	 */
	private static final String[] auxDecartShortOrdinateLabels = new String[MAX_AUX_COMP_TO_DRAW];
	static {
		auxDecartShortOrdinateLabels[AUX_HEIGHT]    = "H";
		auxDecartShortOrdinateLabels[AUX_FREQUENCY] = "F";
	}
	
	/**
	 * Aux ranges, rewritten by setAuxAxisAttributes from the height and frequency maxima in the
	 * options on each prepareForPaint.
	 */
	private static final double[][] auxDecartStartEnds    = new double[MAX_AUX_COMP_TO_DRAW][2];
	
	/**
	 * Aux hot values, filled by setAuxAxisAttributes; they take effect only where
	 * auxDecartUseHotValues is true.
	 */
	private static final double[][] auxDecartHotValues    = new double[MAX_AUX_COMP_TO_DRAW][];

	/**
	 * All-null aux labels used when value labels are switched off.
	 */
	private static final String[] auxEmptyLabels = new String[MAX_AUX_COMP_TO_DRAW];
	
	/**
	 * Both aux axes annotate their start and end values.
	 */
	private static final boolean[][] auxDecartUseStartEndAnnots    = new boolean[MAX_AUX_COMP_TO_DRAW][2];
	static {
		auxDecartUseStartEndAnnots[AUX_HEIGHT]    = new boolean[]{true, true};
		auxDecartUseStartEndAnnots[AUX_FREQUENCY] = new boolean[]{true, true};
	}

	/**
	 * Both aux axes use base 10.
	 */
	private static final int[] auxDecartAxisBases    = new int[MAX_AUX_COMP_TO_DRAW];
	static {
		auxDecartAxisBases[AUX_HEIGHT]    = 10;
		auxDecartAxisBases[AUX_FREQUENCY] = 10;
	}
	
	/**
	 * All false, so every aux axis uses regular annotations, and createRawYAxis adds the start
	 * value as a hot value for each aux axis after the first.
	 */
	private static final boolean[] auxDecartUseHotValues    = new boolean[MAX_AUX_COMP_TO_DRAW];

	/**
	 * Two built-in logo icons loaded from the classpath at class initialisation and handed to
	 * LogoAdjuster, which picks one depending on the screen-colour flag.
	 */
	public static final ImageIcon BUILTIN_LOGO_ICON_W = new ImageIcon(DVLImage.class.getResource("/Images/digiLogo.gif"));
	public static final ImageIcon BUILTIN_LOGO_ICON_B = new ImageIcon(DVLImage.class.getResource("/Images/digiLogo_b.gif"));

	/**
	 * Handed only to LogoAdjuster.draw.
	 */
	private Frame     frame   = null;

	/**
	 * Source of Station objects by index and of the index check in isStationIndexLegal.
	 */
	private DVLData   data   = null;

	/**
	 * Station indices into DVLData; -1 means none. The reader takes indices, while layout and time
	 * conversion use the Station objects below.
	 */
	private int mainStationIndex = -1;
	private int altStationIndex  = -1;

	/**
	 * Resolved from the indices in setMainStationIndex and setAltStationIndex; a null main station
	 * makes paintComponent and mouseMoved return early.
	 */
	private Station mainStation = null;
	private Station altStation  = null;

	/**
	 * start and end are the pair shown on the time axes and in the title, reassigned by
	 * setStartEndTime() after every change of either stored pair or of the local-time option.
	 */
	private TimeScale start   = null; // depends on options.getLocalTimeEnable() 
	private TimeScale end     = null; // depends on options.getLocalTimeEnable()
	/**
	 * The UT and LT pairs are kept consistent through the main station's longitude; the reader is
	 * always given the UT pair, and without a main station the derived pair becomes null.
	 */
	private TimeScale startUT = null; 
	private TimeScale endUT   = null;
	private TimeScale startLT = null;
	private TimeScale endLT   = null;
	
	/**
	 * Read on every paint and mouse event; almost every drawing decision depends on its flags.
	 */
	protected DVLOptions options = null;
	
	/**
	 * Supplies entries, nearest-sample lookups, the typical sampling interval and the coordinate
	 * rotation; its current station is switched while drawing and left on the main station
	 * afterwards.
	 */
	private DVLReader reader = null;

	/**
	 * Supplies the application name and version printed by drawVersion.
	 */
	private ControlPar cp    = null;
	
	// true, if daily averaged data are drawn
	private boolean dailyAVG = false;
	
	/**
	 * Reporting coordinate system, refreshed from the options in each prepareForPaint and named in
	 * the bottom box.
	 */
	LocalCoordSys coordSystemForRep;

	/**
	 * Chooses how drawAboveRange and drawBelowRange mark a mean outside the axis range: a filled
	 * circle at the axis edge when true, a short vertical line when false.
	 */
	private boolean useCircleForOutOfRange = true; // false - line

	/**
	 * Diameter of the sunrise and sunset marks; prepareForPaint recomputes it from the axis
	 * lengths and canvas size and makes it odd, so 11 is only the initial value.
	 */
	private int sunDiameter = 11;

	/**
	 * showCanvasSize is toggled by single left clicks; showERegion selects the region text in the
	 * title and is passed on to the reader.
	 */
	private boolean showCanvasSize         = false;
	private boolean showERegion            = false;
	private boolean titleForBothRegions    = false;
	private boolean justReserveSpaceForLogo = false;
	private boolean considerInsideTimeAxis = false;

	/**
	 * Starts UNDEF so the constructor's first setPaintMode call is never refused.
	 */
	private int paintMode = PAINT_MODE_UNDEF;
	
	/**
	 * Size of the area drawn, recomputed by setSizeAndPrincipalLayout; in region mode it is the
	 * region size.
	 */
	private Dimension graphSize    = null; // for both screen and print
	/**
	 * Optional print size set by setPrintDimension; getGraphSize copies it and then scales the
	 * copy by 0.95.
	 */
	private Dimension printSize    = null;
	/**
	 * True when the last size recompute left graphSize unchanged; UpperBox then keeps its
	 * previously measured height instead of measuring again.
	 */
	private boolean   theSameSize = false;

	// set in prepareForPaint() ... 
	private GraphBase gb = null;

	//    ...from 0 to MAX_VEL_COMP_TO_DRAW
	private FrameGraph[] vFrameGraph = new FrameGraph[MAX_VEL_COMP_TO_DRAW];
	
	/**
	 * Slot i belongs to the component vPlots[i], not to component index i; for example with only
	 * north and vertical enabled, slot 0 is the north axis.
	 */
	private LinearAxis[] vYAxis = new LinearAxis[MAX_VEL_COMP_TO_DRAW];
	/**
	 * Time axes per velocity slot; slot 0 may be the provisional axis from createFirstTimeAxis,
	 * the others are rebuilt in prepareForPaint.
	 */
	private TimeAxis[]   vTimeAxis   = new TimeAxis[MAX_VEL_COMP_TO_DRAW];
	
	/**
	 * Indices of the velocity components to draw, in the fixed order east or azimuth, north or
	 * horizontal, vertical, rebuilt by setVelPlotsToDraw on each paint; length 0 means no velocity
	 * plot.
	 */
	private int[] vPlots;
	
	//    ...from 0 to MAX_AUX_COMP_TO_DRAW

	private FrameGraph[] auxFrameGraph = new FrameGraph[MAX_AUX_COMP_TO_DRAW];
	
	/**
	 * Aux Y axes and time axes by slot, slot i belonging to auxPlots[i].
	 */
	private LinearAxis[] auxYAxis = new LinearAxis[MAX_AUX_COMP_TO_DRAW];
	private TimeAxis[]   auxTimeAxis   = new TimeAxis[MAX_AUX_COMP_TO_DRAW];
	
	/**
	 * Indices of the aux components to draw, rebuilt by setAuxPlotsToDraw on each paint; length 0
	 * means no aux plot.
	 */
	private int[] auxPlots;

	// timeAxis and yAxis and frameGraph
	//   belonging to the first of plots to draw
	//   (the aux plots if any, otherwise the vel plots)
	private FrameGraph baseFrameGraph;
	private LinearAxis baseYAxis;
	/**
	 * Mouse handling converts a screen x to a time through this axis, and the bottom and top boxes
	 * align their text to its origin and length.
	 */
	private TimeAxis   baseTimeAxis;

	//    ...from 0 to MAX_VEL_COMP_TO_DRAW

	private String[] vOrdinateLabels;
	/**
	 * These v* references point at either the static Cartesian or the static cylindric arrays,
	 * chosen by setVAxisAttributes; prepareForPaint and adjustSizeOfVelYLabels may repoint the
	 * label references to the empty or short sets for the current paint.
	 */
	private String[] vShortOrdinateLabels;
	
	/**
	 * Range per component for the current coordinate mode, read by createRawYAxis.
	 */
	private double[][] vStartEnds;
	
	private boolean[][] vUseStartEndAnnots;

	private int[] vAxisBases;

	private boolean[] vUseHotValues;
	
	/**
	 * Hot values per component for the current coordinate mode.
	 */
	private double[][] vHotValues;
	
	/**
	 * Width of each Y axis across, including annotations and label, used to line every Y axis up
	 * on the widest one.
	 */
	private int[] vYAxisWidthAcross = new int[MAX_VEL_COMP_TO_DRAW]; 


	//    ...from 0 to MAX_AUX_COMP_TO_DRAW

	private String[] auxOrdinateLabels;
	private String[] auxShortOrdinateLabels;

	private double[][] auxStartEnds;

	private boolean[][] auxUseStartEndAnnots;

	private int[] auxAxisBases;

	private boolean[] auxUseHotValues;

	private double[][] auxHotValues;

	/**
	 * Width across of each aux Y axis, measured like the velocity ones.
	 */
	private int[] auxYAxisWidthAcross = new int[MAX_AUX_COMP_TO_DRAW]; 


	/**
	 * Width of the column left of the plots that holds the Y axes; computed in prepareForPaint and
	 * recomputed in drawContent, where it places the vertical labels.
	 */
	private int maxYAxisWidthAcross;


	// see doLayoutBoxes()
	private AbstractBox[] boxes = new AbstractBox[4];
	
	/**
	 * Plot area left after the insets, the boxes and the instant-values strip; contentX and
	 * contentY are its top-left corner.
	 */
	private int contentWidth;
	private int contentHeight;
	private int contentX;
	private int contentY;
	
	// see doLayoutBoxes()
	private int offsetFromUpper;
	/**
	 * Set from the insets and box sizes by doLayoutBoxes; setSizeAndPrincipalLayout uses the
	 * values from the previous layout.
	 */
	private int offsetFromLeft;
	private int offsetFromBottom;
	private int offsetFromRight;
	
	/**
	 * Size and position of the instant-values box; the position is set in prepareForPaint to the
	 * right edge of the plot area just below the top box.
	 */
	private int showBoxWidth;
	private int showBoxHeight;
	private int showBoxOffsetX;
	private int showBoxOffsetY;
	
	/**
	 * 9 pixels of gap plus showBoxWidth in screen mode with instant values on, otherwise 0;
	 * subtracted from every time-axis length and from the content width.
	 */
	private int currentIVDWidth; // if > 0, Instant values box is drawn 

	/**
	 * Measured from the component in the constructor and again from the paint Graphics in each
	 * paintComponent, so sizes follow the device actually drawn on.
	 */
	private FontMetrics basicFontMetrics;
	private FontMetrics labelFontMetrics;
	private FontMetrics titleFontMetrics;
	private FontMetrics smallFontMetrics;
	
	/**
	 * Current palette, replaced field by field by setPrinterColorScheme or setDefaultColorScheme.
	 */
	private Color bgColor;
	private Color fgColor;
	private Color altfgColor;
	private Color gridColor;
	private Color highlightingTimeAnnotColor;
	private Color instantParamColor;
	private Color errorBarColor;
	private Color outOfRangeColor;
	private Color zeroLineColor;

	// ============================================================ DVLImage()
	
	/**
	 */
	public DVLImage(Frame frame, DVLData data,
	                DVLReader reader, DVLOptions options, ControlPar cp)
	{
		// Stores the collaborators, then measures fonts, sizes the instant box and creates the
		// boxes before the first setPaintMode, because that call may run prepareForPaint, which
		// reads all of these.
		this.frame = frame;
		this.data = data;
		this.reader = reader;
		this.options = options;
		this.cp = cp;

		basicFontMetrics = getFontMetrics(GraphConstants.BASIC_FONT);
		labelFontMetrics = getFontMetrics(GraphConstants.LABEL_FONT);
		titleFontMetrics = getFontMetrics(GraphConstants.TITLE_FONT);
		smallFontMetrics = getFontMetrics(GraphConstants.SMALL_FONT);

		// Width fits the sample row "AE 9999.99", a label plus a value, with 3 pixels of padding
		// on each side.
		showBoxWidth  = 3
		              + basicFontMetrics.stringWidth("AE 9999.99")
		              + 3;
		// 17 text rows: date, time, the separator line, ten velocity and error rows and four
		// height and frequency rows, with 3 pixels of padding at top and bottom.
		showBoxHeight = 3
		              + 17 * basicFontMetrics.getHeight()
		              + 3;
		              
		// Sets the component font; text is still drawn with explicit fonts from GraphConstants.
		setFont(GraphConstants.BASIC_FONT);

		// Gives every colour field a value before anything can paint; setPrinterColors below then
		// applies the configured scheme.
		ensureDefaultColorScheme();
		
		// 2 - upper box
		boxes[2] = new UpperBox(this);
		// Only the top box (slot 2) and bottom box (slot 0) exist; the right (1) and left (3)
		// slots stay null, and all box code tests for null.
		boxes[3] = null;
		// 0 - down box
		boxes[0] = new DownBox(this);
		boxes[1] = null;

		// Printer colours are used when screen colours are switched off in the options.
		setPrinterColors(!options.getScreenColorsEnable());

		// First transition out of UNDEF: computes size and content area, and builds axes only if
		// the component already has a Graphics and a non-empty size.
		setPaintMode(PAINT_MODE_SCREEN);
		
	}
	
	// ============================================================ setPaintMode()

	@Override
	public boolean setPaintMode(int newPaintMode) {
		// Refuses a direct change between print and image mode; such a change must go through
		// screen mode. For example PRINT to IMAGE returns false and leaves PRINT in place, while
		// PRINT to SCREEN and then SCREEN to IMAGE both succeed. Asking for the current mode
		// returns true and does nothing.
		boolean result = true;
		
		if (newPaintMode != paintMode) {
			// Blocks only print-to-image and image-to-print: the old mode must be defined and
			// neither the old nor the new mode may be screen.
			if ( paintMode != PAINT_MODE_UNDEF &&
			     newPaintMode != PAINT_MODE_SCREEN && paintMode != PAINT_MODE_SCREEN) 
			{
				System.out.println("can't switch from Image to Print mode and vice versa!");
				result = false;
			} else {
				if ( newPaintMode == PAINT_MODE_SCREEN || newPaintMode == PAINT_MODE_PRINT ||
				     newPaintMode == PAINT_MODE_IMAGE )
				{
					// Layout is computed for the target mode before paintMode changes, so the
					// instant strip and the print scaling already match the new mode.
					setSizeAndPrincipalLayout(newPaintMode);
				} else {
					System.out.println("Unknown paint mode: " + newPaintMode);
					result = false;
				}
				if ( result )  {
					// getGraphics returns null while the component is not displayable, and an
					// empty size would give zero-length axes; in either case the axes are built
					// later by paintComponent.
					Graphics g = getGraphics();
					if ( g != null && graphSize.width > 0 && graphSize.height > 0 ) {
						prepareForPaint(g);
					}
					// The mode is committed only after layout; an unknown mode leaves paintMode
					// unchanged and returns false.
					paintMode = newPaintMode;
				}
			}
		}
		
		return result;
	}
	
	// ============================================================ setPrintPaint()

	@Override
	public void setPrintPaint() {
		// Superclass bookkeeping first, then the mode switch, which setPaintMode refuses if the
		// current mode is image.
		super.setPrintPaint();
		setPaintMode(PAINT_MODE_PRINT);
	}
	
	// ============================================================ setScreenPaint()

	@Override
	public void setScreenPaint() {
		// Superclass bookkeeping first, then the switch back to screen mode, which is always
		// allowed.
		super.setScreenPaint();
		setPaintMode(PAINT_MODE_SCREEN);
	}

	public void setTitleForBothRegions(boolean value) {
		titleForBothRegions = value;
	}
	
	// ============================================================ optionsChanged()
	/**
	 */
	@Override
	public void optionsChanged() {
		
	}
	
	// ============================================================ presentationQualityChanged()

	@Override
	public synchronized void presentationQualityChanged() {
		// Applies the quality flag to the frame graphs from the last prepareForPaint; it needs a
		// prior paintComponent, which creates vPlots, auxPlots and the frame graphs.
		for ( int i = 0; i < vPlots.length; i++ ) {
			vFrameGraph[i].setQuality(options.getPresentationQualityEnable());
		}
		for ( int i = 0; i < auxPlots.length; i++ ) {
			auxFrameGraph[i].setQuality(options.getPresentationQualityEnable());
		}
	}
	
	// ============================================================ setJustReserveSpaceForLogo()

	public void setJustReserveSpaceForLogo(boolean value) {
		// When true, drawIt skips the logo while the layout still keeps its space free.
		this.justReserveSpaceForLogo = value;
	}
	
	// ============================================================ setSizeAndPrincipalLayout()
	
	private void setSizeAndPrincipalLayout() {
		// Uses the current paintMode; setPaintMode calls the overload with the target mode
		// instead.
		setSizeAndPrincipalLayout(paintMode);
	}
	
	// ============================================================ setSizeAndPrincipalLayout(paintMode)
	/**
	 */
	private void setSizeAndPrincipalLayout(int paintMode) {
		
		// Sets graphSize and the instant-strip width for the given mode, then the content size
		// from the offsets of the previous doLayoutBoxes; prepareForPaint runs doLayoutBoxes again
		// and recomputes the content size.
		Dimension dim = getGraphSize(paintMode);

		// theSameSize is true only when the new size equals the old one, which lets UpperBox keep
		// its measured height.
		theSameSize = dim.equals(graphSize);
		graphSize = dim;
		
		if ( paintMode == PAINT_MODE_SCREEN ) {
			if ( options.getShowInstantValuesEnable() ) {
				// The strip for the instant-values box is reserved only on screen and only when
				// instant values are enabled.
				currentIVDWidth = 9 + showBoxWidth;
			} else {
				currentIVDWidth = 0;
			}
		} else if ( paintMode == PAINT_MODE_PRINT ) {
			currentIVDWidth = 0;
		} else if ( paintMode == PAINT_MODE_IMAGE ) {
			currentIVDWidth = 0;
		}

		contentWidth = graphSize.width - offsetFromLeft
		                               - offsetFromRight
					                   - currentIVDWidth;
					  
		contentHeight = graphSize.height - offsetFromUpper
		                                 - offsetFromBottom;
		
	}
	
	// ============================================================ getGraphSize
	
	/**
	 */
	private Dimension getGraphSize(int paintMode) {
		
		// Starts at 0 x 0, so an unknown mode yields an empty size. In region mode the size set by
		// the *InRegion caller replaces the component size.
		Dimension dim = new Dimension(0, 0);
		
		if ( paintMode == PAINT_MODE_SCREEN ) {
			if ( !regionMode ) {
				dim = this.getSize();
			} else {
				dim = new Dimension(widthRegion, heightRegion);
			}
		} else if ( paintMode == PAINT_MODE_PRINT ) {
			if ( !regionMode ) {
				// copy, so that the stored print size is not shrunk on every call
				dim = (printSize != null) ? new Dimension(printSize) : getSize();
			} else {
				dim = new Dimension(widthRegion, heightRegion);
			}
			
			// Print output keeps a 5 percent margin: 800 x 600 becomes 760 x 570, since the
			// compound assignment truncates the double result back to int.
			dim.width  *= 0.95;
			dim.height *= 0.95;
			
		} else if ( paintMode == PAINT_MODE_IMAGE ) {
			if ( !regionMode ) {
				dim = getSize();
			} else {
				dim = new Dimension(widthRegion, heightRegion);
			}
		}
		
		return dim;
	}
	
	// ============================================================ isForeignMode

	public boolean isForeignMode() {
		// Print and image modes count as foreign: mouse overlays, the canvas-size text and
		// cross-hair redraws are skipped for them.
		if ( paintMode == PAINT_MODE_PRINT || paintMode == PAINT_MODE_IMAGE ) {
			return true;
		} else {
			return false;
		}
	}
	
	// ============================================================ setPrintDimension
	/**
	 */
	public void setPrintDimension(Dimension dimension) {
		// Used only in print mode outside region mode; a null value makes getGraphSize fall back
		// to the component size.
		printSize = dimension;
	}
	
	// ============================================================ setPrinterColors
	/** 
	 * Switches between the printer and the default color schemes.
	 */
	@Override
	public void setPrinterColors(boolean printer) {
		// Scheme 1 for printer colours, 0 for screen colours.
		if ( printer ) {
			changeColorScheme(1);
		} else {
			changeColorScheme(0);
		}
	}
	
	// ============================================================ setPrinterColorScheme
	
	/**
	 */
	@Override
	public void setPrinterColorScheme()	{
		// Printer palette: the GraphConstants printer colours for background, foreground, instant
		// box and error bars, plus fixed colours for the alternate station, grid, highlighted time
		// annotations, out-of-range marks and zero lines.
		bgColor                   = GraphConstants.BG_PRN_COLOR;
		fgColor                   = GraphConstants.FG_PRN_COLOR;
		altfgColor                = new Color(220, 0, 220);
		gridColor                 = Color.green;
		highlightingTimeAnnotColor = new Color(150, 150, 0);
		instantParamColor         = GraphConstants.INSTANT_PARAM_PRN_COLOR;
		errorBarColor             = GraphConstants.GRID_PRN_COLOR;
		outOfRangeColor           = Color.blue;
		zeroLineColor             = new Color(218, 0, 60);
	}

	/**
	 * When true, a pointer over the time-axis span counts like a pointer inside a plot for the
	 * cross-hair and the instant box.
	 */
	public void setConsiderInsideTimeAxisEnable(boolean value) {
		this.considerInsideTimeAxis = value;
	}
	
	
	// ============================================================ ensureDefaultColorScheme
	/**
	 */
	private void ensureDefaultColorScheme() {
		// Switches to scheme 0 and then assigns the default colour fields directly.
		setPrinterColors(false);
		setDefaultColorScheme();
	}
	
	// ============================================================ setDefaultColorScheme
	
	/**
	 * Sets the default (screen) color scheme.
	 */
	@Override
	public void setDefaultColorScheme()	{
		// Screen palette, the counterpart of setPrinterColorScheme with darker grid and different
		// fixed colours.
		bgColor                   = GraphConstants.BG_SCR_COLOR;
		fgColor                   = GraphConstants.FG_SCR_COLOR;
		altfgColor                = new Color(180, 0, 180);
		gridColor                 = new Color(0,80,0);
		highlightingTimeAnnotColor = Color.cyan ;
		instantParamColor         = GraphConstants.INSTANT_PARAM_SCR_COLOR;
		errorBarColor             = GraphConstants.GRID_SCR_COLOR;
		outOfRangeColor           = new Color(100,100,250);
		zeroLineColor             = new Color(169, 120, 56);
	}
	
	// ============================================================ setDailyAVG
	/**
	 */
	@Override
	public void setDailyAVG(boolean flag) {
		// Also forwarded to the reader; locally the flag only adds the averaging note to the title
		// and the bottom time label.
		dailyAVG = flag;
		reader.setDailyAVG(flag);
	}
	
	// ============================================================ setStartEndTime(start, end)
	/**
	 */
	@Override
	public void setStartEndTime(TimeScale start, TimeScale end) {
		// A plain range change, not a switch between usual and averaged modes.
		setStartEndTime(start, end, false);
	}
	
	// ============================================================ setStartEndTime(start, end, switchingBetweenUsualAndAverageModes)
	/**
	 */
	@Override
	public void setStartEndTime(
	                TimeScale start,
	                TimeScale end,
	                boolean switchingBetweenUsualAndAverageModes)
	{
		
		// The range is read in the time base currently shown; the other base is derived from it,
		// and the reader always receives the UT pair.
		if ( options.getLocalTimeEnable() ) {
			setStartEndLT(start, end);
		} else {
			setStartEndUT(start, end);
		}
		
		// The switching flag is passed to the reader unchanged.
		reader.setTimeRange(startUT, endUT, switchingBetweenUsualAndAverageModes);
		
	}
	
	// ============================================================ setLocalTimeEnable
	/**
	 * LT - local time instead of universal one
	 */
	@Override
	public void setLocalTimeEnable(boolean flag) {
		// Only the option and the displayed pair change; both stored pairs already match, so the
		// reader range stays as it is.
		if ( flag != options.getLocalTimeEnable() ) {
			options.setLocalTimeEnable(flag);
			setStartEndTime();
		}
	}
	
	// ============================================================ setMainStationIndex
	/**
	 */
	@Override
	public void setMainStationIndex(int index) {
		
		// The reader switches first. Local time depends on the station longitude, so the derived
		// pair is recomputed for the new station while the displayed base is kept: in local-time
		// mode the LT range stays and UT moves, otherwise UT stays and LT moves.
		reader.setMainStation(index);

		mainStationIndex = index;
		// A negative index clears the station, which makes both derived times null in the
		// conversions below.
		if ( mainStationIndex >= 0 ) {
			mainStation = (Station) data.getStation(mainStationIndex);
		} else {
			mainStation = null;
		}

		if ( options.getLocalTimeEnable() ) {
			setStartEndUTFromLT();
		} else {
			setStartEndLTFromUT();
		}
		
		// The reader gets the possibly shifted UT range of the new station.
		reader.setTimeRange(startUT, endUT);
		
		// Reselects the displayed pair after the recompute.
		setStartEndTime();
		
	}
	
	// ============================================================ setAltStationIndex
	/**
	 */
	@Override
	public void setAltStationIndex(int index) {
		// Only the reader and the local fields change; the alternate station appears in altfgColor
		// on the next paint, and null hides it.
		altStationIndex = index;
		if ( altStationIndex >= 0 ) {
			altStation = (Station) data.getStation(altStationIndex);
		} else {
			altStation = null;
		}
		reader.setAltStation(index);
	}
	
	// ==================================================== setShowERegion
	
	@Override
	public void setShowERegion(boolean value) {
		// Stored for the title text and forwarded to the reader.
		showERegion = value;
		reader.setShowERegion(showERegion);
	}
	



	// ============================================================ setStartEndUT(startUT, endUT)
	/**
	 * Sets eithter startUT or endUT and startLT or endLT
	 */
	private void setStartEndUT(TimeScale startUT, TimeScale endUT) {
		// Stores the UT pair, derives LT from it and reselects the displayed pair.
		this.startUT = startUT;
		this.endUT = endUT;
		setStartEndLTFromUT();
		setStartEndTime();
	}

	// ============================================================ setStartEndLTFromUT()
	/**
	 * Sets startLT or endLT from startUT or endUT
	 */
	private void setStartEndLTFromUT() {
		
		// Conversion needs the main station's longitude, so without a station both LT values are
		// null; each end converts on its own, so a null UT end gives a null LT end.
		if ( mainStation != null ) {
			
			if ( startUT != null ) {
				startLT = TimeScale.convertUT2Local(mainStation.getLongitude(), startUT, options.getLocalTimeType());
			} else {
				startLT = null;
			}
			
			if ( endUT != null ) {
				endLT = TimeScale.convertUT2Local(mainStation.getLongitude(), endUT, options.getLocalTimeType());
			} else {
				endLT = null;
			}
			
		} else {
			startLT = null;
			endLT   = null;
		}
		
	}
	
	// ============================================================ setStartEndLT(startLT, endLT)
	/**
	 * Sets eithter startUT or endUT and startLT or endLT
	 */
	private void setStartEndLT(TimeScale startLT, TimeScale endLT) {
		// Stores the LT pair, derives UT from it and reselects the displayed pair.
		this.startLT = startLT;
		this.endLT = endLT;
		setStartEndUTFromLT();
		setStartEndTime();
	}

	// ============================================================ setStartEndUTFromLT()
	/**
	 * Sets startUT or endUT from startLT or endLT
	 */
	private void setStartEndUTFromLT() {
		
		// Mirror of setStartEndLTFromUT: converts local times back to UT with the station
		// longitude and local time type; a missing station or a null end gives null.
		if ( mainStation != null ) {
			
			if ( startLT != null ) {
				startUT = TimeScale.convertLocal2UT(mainStation.getLongitude(), startLT, options.getLocalTimeType());
			} else {
				startUT = null;
			}
			
			if ( endLT != null ) {
				endUT = TimeScale.convertLocal2UT(mainStation.getLongitude(), endLT, options.getLocalTimeType());
			} else {
				endUT = null;
			}
			
		} else {
			startUT = null;
			endUT   = null;
		}
		
	}
	
	// ============================================================ setStartEndTime()
	/**
	 * 
	 */
	private void setStartEndTime() {
		// Selects which stored pair the axes and title use; call it after any change of either
		// pair or of the local-time option.
		if ( options.getLocalTimeEnable() ) {
			start = startLT;
			end = endLT;
		} else {
			start = startUT;
			end = endUT;
		}
	}
	
	// ============================================================ mouseClickedInRegion

	private boolean regionMode = false;
	/**
	 * Region size used by getGraphSize while regionMode is on; the *InRegion methods set these
	 * before each call.
	 */
	private int widthRegion = -1;
	private int heightRegion = -1;

	/**
	 */
	synchronized public void mouseClickedInRegion(
	                Graphics g, MouseEvent e,
	                int xRegion, int yRegion,
	                int widthRegion, int heightRegion)
	{
		// Region size must be in place before the layout; the Graphics origin and the event point
		// are shifted into region coordinates for the call and shifted back afterwards. regionMode
		// is reset at the end, so only this call sees the region size.
		regionMode = true;

		this.widthRegion = widthRegion;
		this.heightRegion = heightRegion;

		setSizeAndPrincipalLayout();

		g.translate(xRegion, yRegion);
		e.translatePoint(-xRegion, -yRegion);
		mouseClicked(e, g);
		g.translate(-xRegion, -yRegion);
		e.translatePoint(xRegion, yRegion);
		
		regionMode = false;
	}
	
	// ============================================================ mouseClicked

	/**
	 * ...from MouseListener
	 */
	@Override
	synchronized public void mouseClicked(MouseEvent e) {
		// Uses this component's own Graphics, with quality hints applied by getGraphics.
		Graphics g = getGraphics();
		mouseClicked(e, g);
	}
	
	// ============================================================ mouseClicked

	/**
	 * Toggles the display of the canvas size.
	 */
	synchronized public void mouseClicked(MouseEvent e, Graphics g) {
		// Only single left-button clicks toggle the size label; double clicks and other buttons
		// are ignored.
		if ( e.getClickCount() <= 1 ) {
			if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0 ) return;
			showCanvasSize = !showCanvasSize;
			if ( showCanvasSize ) {
				drawCanvasSize(g);
			} else {
				// repaint canvas size area
				String sizeStr = graphSize.width + " x " + graphSize.height;
				// Same size computation as drawCanvasSize, so the clip covers exactly the label
				// area and the repaint restores the chart under it.
				int sizeWidth  = 1 + smallFontMetrics.stringWidth(sizeStr) + 1;
				int sizeHeight = 1 + smallFontMetrics.getAscent() + 1;
				g.setClip(0, 0, sizeWidth, sizeHeight);
				paintComponent(g);
			}
		}
	}
	
	// ============================================================ drawCanvasSize
	
	private void drawCanvasSize(Graphics g) {
		// Paints "width x height" in the top-left corner on a background-coloured rectangle with 1
		// pixel of padding, then restores the font and colour of g.
		String sizeStr = graphSize.width + " x " + graphSize.height;
		int sizeWidth  = 1 + smallFontMetrics.stringWidth(sizeStr) + 1;
		int sizeHeight = 1 + smallFontMetrics.getAscent() + 1;
		
		Color prevColor = g.getColor();
		Font  prevFont  = g.getFont();
		g.setFont(GraphConstants.SMALL_FONT);
		g.setColor(bgColor);
		g.fillRect(0, 0, sizeWidth, sizeHeight);
		g.setColor(fgColor);
		g.drawString(sizeStr, 1, sizeHeight-2);
		g.setColor(prevColor);
		g.setFont(prevFont);
	}

	/**
	 * Pointer state from the previous mouseMoved; overlays are erased once when the pointer
	 * leaves, and these flags prevent repeated erasing.
	 */
	private boolean prevMousePositionInsideGraph = false;
	private boolean prevMousePositionInsideTimeAxis = false;
	/** Set to true by mouseMoved() once a cross-hair line has been drawn. */
	private transient boolean crossHairLineWasDrawn = false;
	/**
	 * Points where the XOR cross-hair lines are currently drawn, or null when none is shown;
	 * drawing the same XOR line a second time removes it.
	 */
	private Point prevCrossHairTimePoint;
	private Point prevCrossHairValuePoint;

	/**
	 * Pointer of the last instant-values box; an equal x skips the redraw. Cleared on each paint
	 * and whenever the pointer leaves the plot.
	 */
	private Point prevInstantValuesPosition;
	/**
	 * Heights of the main and alternate boxes last drawn, needed to erase exactly the area they
	 * covered.
	 */
	private int prevBoxHeight;
	private int prevAltBoxHeight;

	/**
	 * Host component of the last region move; repainted instead of this component when a
	 * cross-hair appears for the first time in region mode.
	 */
	private Component canvasForRegions;
	
	// ============================================================ mouseMovedInRegion
	/**
	 */
	synchronized public Point mouseMovedInRegion(
		Component canvas,
		MouseEvent e,
		int xRegion, int yRegion,
		int widthRegion, int heightRegion)
	{
		// Same translate, call and restore pattern as mouseClickedInRegion; the returned pointer
		// is in region coordinates.
		regionMode = true;
		canvasForRegions = canvas;
		
		Graphics g = canvas.getGraphics();
		
		this.widthRegion = widthRegion;
		this.heightRegion = heightRegion;

		setSizeAndPrincipalLayout();

		g.translate(xRegion, yRegion);
		e.translatePoint(-xRegion, -yRegion);
		Point adjustedPointer = mouseMoved(e, g);
		g.translate(-xRegion, -yRegion);
		e.translatePoint(xRegion, yRegion);
		
		regionMode = false;
		
		return adjustedPointer;
	}
	
	// ============================================================ mouseMoved
	/**
	 * ...from MouseMotionListener
	 * @return adjusted pointer
	 */
	@Override
	synchronized public Point mouseMoved(MouseEvent e) {
		// Uses this component's own Graphics, with quality hints applied by getGraphics.
		Graphics g = getGraphics();
		return mouseMoved(e, g);
	}
	
	// ============================================================ mouseMoved
	/**
	 * @return adjusted pointer
	 */
	private Point mouseMoved(MouseEvent e, Graphics g) {
		// Returns the pointer unchanged until a main station and axes exist, and in print or image
		// mode. Inside the plot the pointer may be snapped to the nearest sample, then the instant
		// box and XOR cross-hair lines are redrawn; when it leaves, they are erased once.
		Point mousePosition = e.getPoint();
		
		if ( mainStation == null ) return mousePosition;
		if ( baseTimeAxis == null ) return mousePosition;
		
		// Region mode may have changed the size since the last paint, so the layout is recomputed
		// first.
		setSizeAndPrincipalLayout();
		
		if ( isForeignMode() ) return mousePosition;

		Point adjustedMousePosition = mousePosition;
		
		boolean insideFrame = insideFrameGraph(mousePosition);
		boolean insideTimeAxis = insideTimeAxis(mousePosition);
		if (insideFrame || (considerInsideTimeAxis && insideTimeAxis)) {
			if ( options.getStickToExactValuesEnable() ) {
				// Snapping: screen x becomes an internal offset, then a time in the displayed
				// base, then UT for the reader, which returns the offset of the nearest entry or a
				// negative value when there is none.
				Point p = baseFrameGraph.toInternalUnbound(mousePosition);
				TimeScale time = baseTimeAxis.offsetToTime(p.x);
				TimeScale timeUT = null;
				if ( options.getLocalTimeEnable() ) {
					timeUT = TimeScale.convertLocal2UT(mainStation.getLongitude(), time, options.getLocalTimeType());
				} else {
					timeUT = time;
				}
				
				int x = reader.getNearestExactOffset(timeUT, baseTimeAxis, p.x);
				if ( x >= 0 ) adjustedMousePosition = baseFrameGraph.getScrPoint(new Point(x, p.y));
			}
			
			// Before the first cross-hair appears, quality rendering is turned off for this
			// Graphics so the XOR lines are drawn without anti-aliasing. Since && binds tighter
			// than ||, the test reads: time line enabled, or value line enabled with the pointer
			// within the time-axis span.
			if (!crossHairLineWasDrawn
					&& ((options.getShowCrossHairTimeLineEnable() || options.getShowCrossHairValueLineEnable() && insideTimeAxis)
							&& options.getPresentationQualityEnable())) {
				Util.setQualityRendering(g, false);
			}
			
			if ( options.getShowInstantValuesEnable() ) showInstantValues(g, adjustedMousePosition);
			
			if ( options.getShowCrossHairTimeLineEnable() ) {
				showCrossHairTimeLine(g, adjustedMousePosition);
			}
			if ( options.getShowCrossHairValueLineEnable() ) {
				if ( insideTimeAxis ) {
					// The value line follows the raw pointer, not the snapped one, and is drawn
					// only while the pointer's x is within the time-axis span.
					showCrossHairValueLine(g, mousePosition);
				} else {
					if ( !prevMousePositionInsideTimeAxis ) {
						eraseCrossHairValueLine(g);
					}
				}
			}
			
			// Remembered so the next move knows what has to be erased.
			prevMousePositionInsideTimeAxis = insideTimeAxis;
			prevMousePositionInsideGraph = true;
			
			// On the first cross-hair the flag is set once, quality rendering is restored and a
			// full repaint is requested; drawIt then redraws the cross-hair on the fresh image.
			if (!crossHairLineWasDrawn
					&& ((options.getShowCrossHairTimeLineEnable() || options.getShowCrossHairValueLineEnable() && insideTimeAxis))) {
				crossHairLineWasDrawn = true;
			
				if (options.getPresentationQualityEnable()) {
					Util.setQualityRendering(g, true);
				}
				
				if (!regionMode) {
					repaint();
				} else {
					canvasForRegions.repaint();
				}
			}
		} else {
			// Leaving the plot: the instant box and time line are erased once, then the flag is
			// cleared.
			if ( prevMousePositionInsideGraph ) {
				if ( options.getShowInstantValuesEnable() ) eraseInstantBox(g, prevBoxHeight, prevAltBoxHeight);
				if ( options.getShowCrossHairTimeLineEnable() ) {
					eraseCrossHairTimeLine(g);
				}
				prevMousePositionInsideGraph = false;
			}
			// The value line is erased separately, because it depends on the time-axis span rather
			// than on the plot area.
			if ( prevMousePositionInsideTimeAxis ) {
				if ( options.getShowCrossHairValueLineEnable() ) {
					eraseCrossHairValueLine(g);
				}
				prevMousePositionInsideTimeAxis = false;
			}
			
			// Cleared so the next entry into the plot always draws the box, even at the old x.
			prevInstantValuesPosition = null;
		}
		
		return adjustedMousePosition;
	}
	
	// ============================================================ eraseInstantBox
	
	private void eraseInstantBox(Graphics g, int prevBoxHeight, int prevAltBoxHeight) {
		
		// Fills the previous box with the background, limited so it ends above the small-font line
		// at the bottom. The alternate box below it is cleared only if it had room for three rows,
		// the same test showInstantValues used when drawing it.
		int boxHeight = Math.min(prevBoxHeight, graphSize.height-showBoxOffsetY-smallFontMetrics.getHeight());

		if ( boxHeight > 0 ) {
			
			g.setColor(bgColor);
			g.fillRect(showBoxOffsetX, showBoxOffsetY, showBoxWidth+1, boxHeight+1);

			
			boxHeight = Math.min(prevAltBoxHeight, graphSize.height
			                     - showBoxOffsetY
			                     - prevBoxHeight
			                     - smallFontMetrics.getHeight());
		 	if ( altStation != null &&
		 	     boxHeight >= 3*basicFontMetrics.getHeight() )
		 	{
				g.fillRect(showBoxOffsetX, showBoxOffsetY+prevBoxHeight, showBoxWidth+1, boxHeight+2);
		 	}
		}
	}
	
	// ============================================================ insideFrameGraph()
	/**
	 * At screen coordinates
	 */
	private boolean insideFrameGraph(Point p) {
		// Only the slots built by prepareForPaint() for the current velocity plots are checked.
		for ( int i = 0; i < vPlots.length; i++ ) {
			if ( vFrameGraph[i].contains(p) ) return true;
		}
		// Aux slots are tested with a null check, since the array keeps the slots of earlier
		// paints.
		for ( FrameGraph frameGraph : auxFrameGraph ) {
			if ( frameGraph != null && frameGraph.contains(p) ) return true;
		}
		return false;
	}
	
	// ============================================================ insideTimeAxis()
	/**
	 * At screen coordinates
	 */
	private boolean insideTimeAxis(Point p) {
		// Checks only x against the base time axis span, half-open. The second branch covers an
		// axis whose end lies left of its origin; for example with ends at 60 and 560, x = 560
		// counts as outside.
		int start = baseTimeAxis.getXOrigin();
		int end = baseTimeAxis.getX(baseTimeAxis.getLength());
		
		if (start < end) {
			if (p.x >= start && p.x < end) {
				return true;
			} else {
				return false;
			}
		} else {
			if (p.x <= start && p.x > end) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	// ============================================================ eraseCrossHairTimeLineInRegion
	
	synchronized public void eraseCrossHairTimeLineInRegion(Graphics g, int xRegion, int yRegion, int widthRegion, int heightRegion) {
		
		// Same region pattern as mouseClickedInRegion, for erasing the time line from a host
		// component.
		regionMode = true;
		
		this.widthRegion = widthRegion;
		this.heightRegion = heightRegion;

		setSizeAndPrincipalLayout();

		g.translate(xRegion, yRegion);
		eraseCrossHairTimeLine(g);
		g.translate(-xRegion, -yRegion);
		
		regionMode = false;
		
	}
	
	// ============================================================ eraseCrossHairTimeLine
	
	/**
	 *
	 * @param g - graphics of image (not screen image)
	 */
	@Override
	public void eraseCrossHairTimeLine(Graphics g) {
		// Redrawing the stored line in XOR mode removes it; paint mode and foreground are then
		// restored.
		if ( prevCrossHairTimePoint != null ) {
			g.setColor(options.getScreenColorsEnable() ? Color.cyan : Color.blue);
			g.setXORMode(bgColor);
			drawCrossHairTimeLine(g, prevCrossHairTimePoint);
			prevCrossHairTimePoint = null;
			g.setPaintMode();
			g.setColor(fgColor);
		}
	}
	
	// ============================================================ redrawCrossHairTimeLine
	
	/**
	 * Assumes that the CrossHair was drawn before.
	 */
	public void redrawCrossHairTimeLine(Graphics g) {
		
		// Puts the time line back after a repaint covered it. If the repaint was clipped to part
		// of the chart, the line is drawn only inside that part, per plot, because an XOR draw
		// over the untouched area would erase the line still visible there.
		if ( prevCrossHairTimePoint != null ) {
			
			Shape rect  = g.getClip();
			Shape full  = new Rectangle2D.Double(0, 0, graphSize.width, graphSize.height);
			Rectangle boundClip = null;
			if ( rect != null ) boundClip  = rect.getBounds();
			Rectangle boundFull = full.getBounds();

			// A null clip, or a clip equal to the chart bounds, means a full repaint and a single
			// full redraw.
			boolean clippedRegion = boundClip != null && !boundClip.equals(boundFull);
			
			g.setXORMode(bgColor);
			g.setColor(options.getScreenColorsEnable() ? Color.cyan : Color.blue);
			// The clip is widened to the whole chart here and narrowed per plot below; the
			// original clip is restored at the end.
			g.setClip(full);
			
			if ( clippedRegion ) {
				
				for ( int i = 0; i < vPlots.length; i++ ) {
					Point startP = vFrameGraph[i].getScrPoint(0, 0);
					int left = startP.x;
					int width = vTimeAxis[i].getLength();
					int height = vFrameGraph[i].getYAxis().getLength();
					int upper = startP.y - height;

					// Draws in a plot only if its vertical extent overlaps the repainted area.
					if ( setClipForRedrawVertical(boundClip, left, upper, width, height, g) ) {
						g.drawLine(
						        prevCrossHairTimePoint.x,
						        startP.y,
						        prevCrossHairTimePoint.x,
						        startP.y-height);
					}
				}
				
				for ( int i = 0; i < auxPlots.length; i++ ) {
					Point startP = auxFrameGraph[i].getScrPoint(0, 0);
					int left = startP.x;
					int width = auxTimeAxis[i].getLength();
					int height = auxFrameGraph[i].getYAxis().getLength();
					int upper = startP.y - height;

					if ( setClipForRedrawVertical(boundClip, left, upper, width, height, g) ) {
						g.drawLine(
						        prevCrossHairTimePoint.x,
						        startP.y,
						        prevCrossHairTimePoint.x,
						        startP.y-height);
					}
				}
				
			} else {
				// Full repaint: the line is drawn across every plot as in normal tracking.
				drawCrossHairTimeLine(g, prevCrossHairTimePoint);
			}
			
			g.setPaintMode();
			g.setColor(fgColor);
			g.setClip(rect);

		}
		
	}
	
	// ============================================================ redrawCrossHairValueLine
	
	/**
	 * Assumes that the CrossHair was drawn before.
	 */
	public void redrawCrossHairValueLine(Graphics g) {
		
		// Horizontal counterpart of redrawCrossHairTimeLine: after a clipped repaint, the value
		// line is redrawn only in the plot containing the stored point and only inside the
		// repainted part.
		if ( prevCrossHairValuePoint != null ) {
			
			Shape rect  = g.getClip();
			Shape full  = new Rectangle2D.Double(0, 0, graphSize.width, graphSize.height);
			Rectangle boundClip = null;
			if ( rect != null ) boundClip  = rect.getBounds();
			Rectangle boundFull = full.getBounds();

			// A null clip, or a clip equal to the chart bounds, means a full repaint.
			boolean clippedRegion = boundClip != null && !boundClip.equals(boundFull);
			
			g.setXORMode(bgColor);
			g.setColor(options.getScreenColorsEnable() ? Color.cyan : Color.blue);
			g.setClip(full);
			
			if ( clippedRegion ) {
				
				for ( int i = 0; i < vPlots.length; i++ ) {
					// Only the first velocity plot and the first aux plot that contain the point
					// are redrawn; each loop breaks after its hit.
					if ( vFrameGraph[i].contains(prevCrossHairValuePoint) ) {
						Point startP = vFrameGraph[i].getScrPoint(0, 0);
						int left = startP.x;
						int width = vTimeAxis[i].getLength();
						int height = vFrameGraph[i].getYAxis().getLength();
						int upper = startP.y - height;

						if ( setClipForRedrawHorizontal(boundClip, left, upper, width, height, g) ) {
							// The line ends at the last internal x of the time axis, offset length
							// - 1.
							Point endP = vFrameGraph[i].getScrPoint(vTimeAxis[i].getLength()-1, 0);
							g.drawLine(
							                startP.x,
							                prevCrossHairValuePoint.y,
							                endP.x,
							                prevCrossHairValuePoint.y);
						}
						break;
					}
				}
				
				for ( int i = 0; i < auxPlots.length; i++ ) {
					if ( auxFrameGraph[i].contains(prevCrossHairValuePoint) ) {
						Point startP = auxFrameGraph[i].getScrPoint(0, 0);
						int left = startP.x;
						int width = auxTimeAxis[i].getLength();
						int height = auxFrameGraph[i].getYAxis().getLength();
						int upper = startP.y - height;

						if ( setClipForRedrawHorizontal(boundClip, left, upper, width, height, g) ) {
							Point endP = auxFrameGraph[i].getScrPoint(auxTimeAxis[i].getLength()-1, 0);
							g.drawLine(
							                startP.x,
							                prevCrossHairValuePoint.y,
							                endP.x,
							                prevCrossHairValuePoint.y);
						}
						break;
					}
				}
				
			} else {
				drawCrossHairValueLine(g, prevCrossHairValuePoint);
			}
			
			g.setPaintMode();
			g.setColor(fgColor);
			g.setClip(rect);

		}
		
	}
	
	// ============================================================ showCrossHairTimeLine
	
	private void showCrossHairTimeLine(Graphics g, Point p) {
		
		// Same x means the line is already in place; otherwise the old line is XOR-erased before
		// the new one is drawn.
		if ( prevCrossHairTimePoint != null && prevCrossHairTimePoint.x == p.x ) return;
		
		g.setXORMode(bgColor);
		g.setColor(options.getScreenColorsEnable() ? Color.cyan : Color.blue);

		if ( prevCrossHairTimePoint != null ) drawCrossHairTimeLine(g, prevCrossHairTimePoint);
		drawCrossHairTimeLine(g, p);
		prevCrossHairTimePoint = p;
		g.setPaintMode();
		g.setColor(fgColor);

	}
	
	// ============================================================ drawCrossHairTimeLine
	
	private void drawCrossHairTimeLine(Graphics g, Point p) {
		// At the pointer's screen x, spans each plot from internal y 0 to the top offset length -
		// 1.
		Point startP, endP;
		
		for ( int i = 0; i < vPlots.length; i++ ) {
			startP = vFrameGraph[i].getScrPoint(0, 0);
			endP   = vFrameGraph[i].getScrPoint(0, vYAxis[i].getLength()-1);
			
			g.drawLine(p.x, startP.y, p.x, endP.y);
		}
		for ( int i = 0; i < auxPlots.length; i++ ) {
			startP = auxFrameGraph[i].getScrPoint(0, 0);
			endP   = auxFrameGraph[i].getScrPoint(0, auxYAxis[i].getLength()-1);
			
			g.drawLine(p.x, startP.y, p.x, endP.y);
		}
	}
	
	// ============================================================ eraseCrossHairValueLineInRegion
	
	synchronized public void eraseCrossHairValueLineInRegion(Graphics g, int xRegion, int yRegion, int widthRegion, int heightRegion) {
		// Same region pattern as mouseClickedInRegion, for erasing the value line from a host
		// component.
		regionMode = true;
		
		this.widthRegion = widthRegion;
		this.heightRegion = heightRegion;

		setSizeAndPrincipalLayout();

		g.translate(xRegion, yRegion);
		eraseCrossHairValueLine(g);
		g.translate(-xRegion, -yRegion);
		
		regionMode = false;
	}
	
	// ============================================================ eraseCrossHairValueLine
	
	/**
	 *
	 * @param g - graphics of image (not screen image)
	 */
	@Override
	public void eraseCrossHairValueLine(Graphics g) {
		// Redrawing the stored line in XOR mode removes it; paint mode and foreground are then
		// restored.
		if ( prevCrossHairValuePoint != null ) {
			g.setColor(options.getScreenColorsEnable() ? Color.cyan : Color.blue);
			g.setXORMode(bgColor);
			drawCrossHairValueLine(g, prevCrossHairValuePoint);
			prevCrossHairValuePoint = null;
			g.setPaintMode();
			g.setColor(fgColor);
		}
	}
	
	// ============================================================ setClipForRedrawVertical
	
	private boolean setClipForRedrawVertical(
	                Rectangle boundClip,
	                int left,
	                int upper,
	                int width,
	                int height,
	                Graphics g)
	{
		// Intersects the plot's vertical extent with the clip's, keeping the plot's full width,
		// and returns false when they do not overlap. Example: plot upper 100 and height 200, clip
		// y 150 and height 300 gives the clip (left, 150, width, 150).
		boolean clipSet = false;
		
		if ( upper < boundClip.y ) {
			if ( upper + height >= boundClip.y ) {
				if ( upper + height <= boundClip.y + boundClip.height ) {
					g.setClip(left, boundClip.y, width, upper + height - boundClip.y);
				} else {
					g.setClip(left, boundClip.y, width, boundClip.height);
				}
				clipSet = true;
			}
		} else {
			if ( upper < boundClip.y + boundClip.height ) {
				if ( upper + height <= boundClip.y + boundClip.height ) {
					g.setClip(left, upper, width, height);
				} else {
					g.setClip(left, upper, width, boundClip.y + boundClip.height - upper);
				}
				clipSet = true;
			}
		}

		return clipSet;
	}
	
	// ============================================================ setClipForRedrawHorizontal
	
	private boolean setClipForRedrawHorizontal(
	                Rectangle boundClip,
	                int left,
	                int upper,
	                int width,
	                int height,
	                Graphics g)
	{
		// Intersects the plot's horizontal extent with the clip's, keeping the plot's full height.
		// Example: plot left 50 and width 400, clip x 0 and width 300 gives the clip (50, upper,
		// 250, height).
		boolean clipSet = false;
		
		if ( left < boundClip.x ) {
			if ( left + width >= boundClip.x ) {
				if ( left + width <= boundClip.x + boundClip.width ) {
					g.setClip(boundClip.x, upper, left + width - boundClip.x, height);
				} else {
					g.setClip(boundClip.x, upper, boundClip.width, height);
				}
				clipSet = true;
			}
		} else {
			if ( left < boundClip.x + boundClip.width ) {
				if ( left + width <= boundClip.x + boundClip.width ) {
					g.setClip(left, upper, width, height);
				} else {
					g.setClip(left, upper, boundClip.x + boundClip.width - left, height);
				}
				clipSet = true;
			}
		}

		return clipSet;
	}
	
	// ============================================================ showCrossHairValueLine
	
	private void showCrossHairValueLine(Graphics g, Point p) {
		
		// Unlike the time line there is no early return for an unchanged point: the old line is
		// XOR-erased and the new one drawn on every call.
		g.setXORMode(bgColor);
		g.setColor(options.getScreenColorsEnable() ? Color.cyan : Color.blue);

		if ( prevCrossHairValuePoint != null ) drawCrossHairValueLine(g, prevCrossHairValuePoint);
		prevCrossHairValuePoint = p;
		drawCrossHairValueLine(g, p);
		g.setPaintMode();
		g.setColor(fgColor);

	}
	
	// ============================================================ drawCrossHairValueLine
	
	private void drawCrossHairValueLine(Graphics g, Point p) {
		// Draws only in the first plot containing the point, velocity plots before aux plots.
		Point startP, endP;
		
		boolean shown = false;
		
		for ( int i = 0; i < vPlots.length; i++ ) {
			if ( vFrameGraph[i].contains(p) ) {
				startP = vFrameGraph[i].getScrPoint(0, 0);
				endP = vFrameGraph[i].getScrPoint(vTimeAxis[i].getLength()-1, 0);
				g.drawLine(startP.x, p.y, endP.x, p.y);
				shown = true;
				break;
			}
		}
		if ( !shown ) {
			for ( int i = 0; i < auxPlots.length; i++ ) {
				if ( auxFrameGraph[i].contains(p) ) {
					startP = auxFrameGraph[i].getScrPoint(0, 0);
					endP   = auxFrameGraph[i].getScrPoint(auxTimeAxis[i].getLength()-1, 0);
					
					g.drawLine(startP.x, p.y, endP.x, p.y);
					break;
				}
			}
		}
	}
	
	// ============================================================ showInstantValues
	
	private void showInstantValues(Graphics g, Point p) {
		
		// Looks up the entry at the pointer's x and draws one box for the main station and, when
		// an alternate station is set and at least three text rows fit below, a second box for it.
		// An equal x to the last box returns at once.
		if ( prevInstantValuesPosition != null && prevInstantValuesPosition.x == p.x ) return;
		
		// Number of boxes to draw: 1, or 2 when the alternate station has room.
		int stQty = 1;

		// Pointer x relative to the base time axis origin, used both for the time and for the
		// reader's nearest-entry lookup.
		int xOffset = p.x - baseTimeAxis.getXOrigin();
		
		TimeScale time = baseTimeAxis.offsetToTime(xOffset);
		
		DVLEntry entry = reader.getDVLEntry(time, baseTimeAxis, xOffset);

		int boxHeight = showBoxHeight;

		// Without height and frequency data the box has 13 rows instead of 17.
		if ( entry == null || !entry.isHeightFreqPresent() ) {
			boxHeight = 3
		              + 13 * basicFontMetrics.getHeight()
		              + 3;
		}

		int boxOffsetY = showBoxOffsetY;

		int ascent = basicFontMetrics.getAscent();
		int height = basicFontMetrics.getHeight();

		Font prevFont = g.getFont();
		Color prevColor = g.getColor();
		Shape prevClip = null;

		DVLEntry altEntry = null;
		TimeScale altTime = null;

		// With an entry, the box shows the entry's own time, converted to local time when that is
		// displayed; without one it shows the time under the pointer.
		if ( entry != null ) {
			if ( options.getLocalTimeEnable() ) {
				time = TimeScale.convertUT2Local(mainStation.getLongitude(), entry.getTime(), options.getLocalTimeType());
			} else {
				time = entry.getTime();
			}
		}
		
		int altBoxHeight = 0;

		// The alternate box is drawn only if at least three text rows fit below the main box.
		if ( altStation != null &&
		     graphSize.height - offsetFromUpper - boxHeight - smallFontMetrics.getHeight() >= 3*basicFontMetrics.getHeight() )
		{
			// The reader is switched to the alternate station just for this lookup and back to the
			// main one afterwards.
			reader.onAltStation();
			altTime = baseTimeAxis.offsetToTime(xOffset);
			altEntry = reader.getDVLEntry(altTime, baseTimeAxis, xOffset);
			if ( altEntry != null ) {
				if ( options.getLocalTimeEnable() ) {
					altTime = TimeScale.convertUT2Local(altStation.getLongitude(), altEntry.getTime(), options.getLocalTimeType());
				} else {
					altTime = altEntry.getTime();
				}
			}
			
			if ( altEntry != null && altEntry.isHeightFreqPresent() ) {
				altBoxHeight = showBoxHeight;
			} else {
				altBoxHeight = 3
				             + 13 * basicFontMetrics.getHeight()
				             + 3;
			}
			stQty = 2;
			
			reader.onMainStation();
		}

		// When a box height changed, the old, possibly taller box is erased first so no remnants
		// stay below the new one.
		if ( prevMousePositionInsideGraph ||
		     (considerInsideTimeAxis && prevMousePositionInsideTimeAxis) ) {
			if ( prevBoxHeight != boxHeight || prevAltBoxHeight != altBoxHeight ) {
				eraseInstantBox(g, prevBoxHeight, prevAltBoxHeight);
			}
		}

		prevBoxHeight = boxHeight;
		prevAltBoxHeight = altBoxHeight;

		// Clamps the main box so it ends above the small-font line at the bottom; for example
		// height 600, top offset 30 and small font height 12 allow at most 558.
		boxHeight = Math.min(boxHeight, graphSize.height-offsetFromUpper-smallFontMetrics.getHeight());
		
		String dateStr; 
		String timeStr;

		for ( int st = 0; st < stQty; st++ ) {
			
			if ( st == 1 ) {
				entry = altEntry;
				time = altTime;
				// The alternate box starts one pixel below the main box and takes the remaining
				// height.
				boxOffsetY += boxHeight + 1;
				boxHeight = Math.min(altBoxHeight, graphSize.height
			                     - offsetFromUpper
				                 - boxHeight
			                     - smallFontMetrics.getHeight());
			}
			
			// The time's own formatting methods are used whether it holds UT or local time.
			dateStr = time.toShortDateUT(); 
			timeStr = time.toTimeUT();

			g.setColor(instantParamColor);
			g.fillRect(showBoxOffsetX+1, boxOffsetY+1, showBoxWidth-1, boxHeight-1);

			if ( st == 0 ) {
				g.setColor(fgColor);
			} else {
				g.setColor(altfgColor);
			}
			g.drawRect(showBoxOffsetX, boxOffsetY, showBoxWidth, boxHeight);
			
			prevClip = g.getClip();
			// Clipping keeps the rows inside a box that was shortened by the clamp.
			g.clipRect(showBoxOffsetX, boxOffsetY, showBoxWidth, boxHeight);
			
			int x = showBoxOffsetX + 3;
			int y = boxOffsetY + 3 + ascent;

			g.setFont(GraphConstants.BASIC_FONT);
			g.drawString(dateStr, x, y);
			y += height;
	
			g.drawString(timeStr, x, y);
			y += height;
	
			g.drawLine(x, y, showBoxOffsetX + showBoxWidth - 3, y);
			y += height;
			

			if ( entry != null ) {
	
				// Labels stay at the left; drawInstValue right-aligns each value formatted by FC.
				drawInstValue(g, "X ", FC.DoubleToString(entry.getVX(), 7, 2), y);
				y += height;
	
				drawInstValue(g, "Y ", FC.DoubleToString(entry.getVY(), 7, 2), y);
				y += height;
	
				drawInstValue(g, "Z ", FC.DoubleToString(entry.getVZ(), 7, 2), y);
				y += height;
	
				drawInstValue(g, "A ", FC.DoubleToString(entry.getAZ(), 7, 2), y);
				y += height;
	
				drawInstValue(g, "H ", FC.DoubleToString(entry.getVH(), 7, 2), y);
				y += height;
	
				drawInstValue(g, "XE ", FC.DoubleToString(entry.getVX_err(), 7, 2), y);
				y += height;
	
				drawInstValue(g, "YE ", FC.DoubleToString(entry.getVY_err(), 7, 2), y);
				y += height;
	
				drawInstValue(g, "ZE ", FC.DoubleToString(entry.getVZ_err(), 7, 2), y);
				y += height;
	
				drawInstValue(g, "AE ", FC.DoubleToString(entry.getAZ_err(), 7, 2), y);
				y += height;
	
				drawInstValue(g, "HE ", FC.DoubleToString(entry.getVH_err(), 7, 2), y);
				y += height;
	
				// The four height and frequency rows appear only for entries that have them;
				// heights are cast to int.
				if ( entry.isHeightFreqPresent() ) {
	
	    			drawInstValue(g, "uF ", FC.DoubleToString(entry.getUpperFreq(), 6, 2), y);
					y += height;
					
					drawInstValue(g, "lF ", FC.DoubleToString(entry.getLowFreq(), 6, 2), y);
					y += height;
					
					drawInstValue(g, "uH ", FC.IntegerToString((int) entry.getUpperHgt()), y);
					y += height;
					
					drawInstValue(g, "lH ", FC.IntegerToString((int) entry.getLowHgt()), y);
					y += height;
				}
	
			} else {
				// No entry under the pointer: every velocity row shows UNDEF.
				drawInstValue(g, "X ", "UNDEF", y);
				y += height;
					
				drawInstValue(g, "Y ", "UNDEF", y);
				y += height;
					
				drawInstValue(g, "Z ", "UNDEF", y);
				y += height;
					
				drawInstValue(g, "A ", "UNDEF", y);
				y += height;
					
				drawInstValue(g, "H ", "UNDEF", y);
				y += height;
					
				drawInstValue(g, "XE ", "UNDEF", y);
				y += height;
					
				drawInstValue(g, "YE ", "UNDEF", y);
				y += height;
					
				drawInstValue(g, "ZE ", "UNDEF", y);
				y += height;
					
				drawInstValue(g, "AE ", "UNDEF", y);
				y += height;
					
				drawInstValue(g, "HE ", "UNDEF", y);
				y += height;
			}
			
			// Clip, font and colour are restored per box, then once more after the loop.
			g.setClip(prevClip);
		}
		
		g.setFont(prevFont);
		g.setColor(prevColor);
		
		// Remembered for the early return at the next call.
		prevInstantValuesPosition = p;

	}
	
	// ============================================================ drawInstValue()
	/**
	 */	
	private void drawInstValue(Graphics g, String label, String strVal, int y) {
		// Right-aligns the value 3 pixels inside the right edge: x = left + 3 + width - 6 - value
		// width.
		int x = showBoxOffsetX + 3;
		
		g.drawString(label, x, y);
		
		x += showBoxWidth - 6
		                  - g.getFontMetrics().stringWidth(strVal);
		g.drawString(strVal, x, y);

	}	
	// ============================================================ paintRegion
	
	synchronized public void paintRegion(Graphics g, int xRegion, int yRegion, int widthRegion, int heightRegion) {
		
		// Paints into a region of a host component's Graphics; paintComponent lays the chart out
		// for the region size because regionMode is on during the call.
		regionMode = true;
		this.widthRegion = widthRegion;
		this.heightRegion = heightRegion;

		g.translate(xRegion, yRegion);
		paintComponent(g);
		g.translate(-xRegion, -yRegion);
		
		regionMode = false;
	}
	
	// ============================================================ getGraphics

	@Override
	public Graphics getGraphics() {
		
		// Adds anti-aliasing hints when presentation quality is on; a null Graphics is passed
		// through unchanged.
		Graphics g = super.getGraphics();
		
		if ( options.getPresentationQualityEnable() ) {
			setQualityRendering(g);
		}
		
		return g;
	}
	
	// ============================================================ setQualityRendering
	
	private void setQualityRendering(Graphics g) {
		if ( g != null ) {
			// The cast relies on AWT and Swing handing out Graphics2D objects.
			Graphics2D g2D = (Graphics2D) g;
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
	}
	
	// ============================================================ paintComponent
	
	@Override
    synchronized protected void paintComponent(Graphics gMaster) {
        
    	// Every paint rebuilds everything: metrics from the actual Graphics, the plot lists from
    	// the options, layout and axes, then the drawing. Without a main station nothing is drawn.
    	if ( mainStation == null ) return;
    	
    	if ( gMaster == null ) return;
    	
    	// A copy is drawn on and disposed at the end, so hint and state changes do not reach the
    	// caller's Graphics.
    	Graphics g = gMaster.create();
    	
    	Util.setQualityRendering(g, options.getPresentationQualityEnable());
    	
		// Metrics come from the paint Graphics so sizes match the device being drawn on, for
		// example a printer.
		basicFontMetrics = g.getFontMetrics(GraphConstants.BASIC_FONT);
		labelFontMetrics = g.getFontMetrics(GraphConstants.LABEL_FONT);
		titleFontMetrics = g.getFontMetrics(GraphConstants.TITLE_FONT);
		smallFontMetrics = g.getFontMetrics(GraphConstants.SMALL_FONT);

		showBoxWidth  = 3
		              + basicFontMetrics.stringWidth("AE 9999.99")
		              + 3;
		showBoxHeight = 3
		              + 17 * basicFontMetrics.getHeight()
		              + 3;

		// Reapplies the colour scheme in case the screen-colour option changed.
		setPrinterColors(!options.getScreenColorsEnable());
		
		// The paint covers any instant box, so the next mouse move must draw it again.
		prevInstantValuesPosition = null;
		
		// The plot lists must be set before the layout, since prepareForPaint builds axes per
		// plot.
		setVelPlotsToDraw();
		
		setAuxPlotsToDraw();
		
		setSizeAndPrincipalLayout();

		prepareForPaint(g);
		
		drawIt(g);

		g.dispose();
    }
    
	// ============================================================ setVelPlotsToDraw()
	/**
	 * Sets vPlots[]
	 */
	private void setVelPlotsToDraw() {
		// Two passes: count the enabled components, then fill them in fixed order. For example
		// with north and vertical enabled, vPlots is {1, 2} and slot 0 holds north.
		int qty = 0;
		if ( options.getShowVEastEnable() ) qty++;
		if ( options.getShowVNorthEnable() ) qty++;
		if ( options.getShowVzEnable() ) qty++;
		vPlots = new int[qty];
		if ( qty == 0 ) return;

		qty = 0;
		if ( options.getShowVEastEnable() ) vPlots[qty++]  = VEL_EAST; 
		if ( options.getShowVNorthEnable() ) vPlots[qty++] = VEL_NORTH;
		if ( options.getShowVzEnable() ) vPlots[qty++]     = VEL_VERT;
		
	}
	
	// ============================================================ setAuxPlotsToDraw()
	/**
	 * Sets auxPlots[]
	 */
	private void setAuxPlotsToDraw() {
		// Same two passes for aux plots; for example with only frequency enabled, auxPlots is {1}.
		int qty = 0;
		if ( options.getShowHeightEnable() ) qty++;
		if ( options.getShowFreqEnable() ) qty++;
		auxPlots = new int[qty];
		if ( qty == 0 ) return;

		qty = 0;
		if ( options.getShowHeightEnable() ) auxPlots[qty++]  = AUX_HEIGHT; 
		if ( options.getShowFreqEnable() ) auxPlots[qty++] = AUX_FREQUENCY;
		
	}
	
	// ============================================================ setVAxisAttributes()
	/**
	 */
	private void setVAxisAttributes() {
		// vel axes start ends;
		VelRangeOptions velRange = options.getVelRange();

		// East uses the VY limit and north the VX limit, both symmetric around 0;
		// getVelocityComponent likewise reads VY for east and VX for north.
		vDecartStartEnds[VEL_EAST][0]  = -1 * velRange.getVYMax();
		vDecartStartEnds[VEL_EAST][1]  = velRange.getVYMax();
		vDecartStartEnds[VEL_NORTH][0] = -1 * velRange.getVXMax();
		vDecartStartEnds[VEL_NORTH][1] = velRange.getVXMax();
		vDecartStartEnds[VEL_VERT][0]  = -1 * velRange.getVZMax();
		vDecartStartEnds[VEL_VERT][1]  = velRange.getVZMax();

		// Hot values at -max/2, 0 and +max/2; createRawYAxis uses them only where the matching use
		// flag is true.
		vDecartHotValues[VEL_EAST]  = new double[]{-velRange.getVYMax()/2.0, 0, velRange.getVYMax()/2.0};
		vDecartHotValues[VEL_NORTH] = new double[]{-velRange.getVXMax()/2.0, 0, velRange.getVXMax()/2.0};
		vDecartHotValues[VEL_VERT]  = new double[]{-velRange.getVZMax()/2.0, 0, velRange.getVZMax()/2.0};

		// Azimuth spans the full circle 0 to 360 degrees and horizontal speed runs from 0 to
		// VHMax.
		vCylindricStartEnds[VEL_AZIMUTH][0]  = 0;
		vCylindricStartEnds[VEL_AZIMUTH][1]  = 360;
		vCylindricStartEnds[VEL_HORIZONTAL][0] = 0;
		vCylindricStartEnds[VEL_HORIZONTAL][1] = velRange.getVHMax();
		vCylindricStartEnds[VEL_VERT][0]     = -1 * velRange.getVZMax();
		vCylindricStartEnds[VEL_VERT][1]     = velRange.getVZMax();

		// Azimuth hot values at the quarter circles, used in place of regular annotations;
		// horizontal speed is split into thirds.
		vCylindricHotValues[VEL_AZIMUTH]    = new double[]{0, 90, 180, 270};
		vCylindricHotValues[VEL_HORIZONTAL] = new double[]{
                          0,
                          velRange.getVHMax()/3.0,
                          2*velRange.getVHMax()/3.0,
                          velRange.getVHMax()};
		vCylindricHotValues[VEL_VERT]       = new double[]{
                          -velRange.getVZMax()/2.0,
                          0,
                          velRange.getVZMax()/2.0};
		
		// Swaps the whole label, range, annotation, base and hot-value set by reference; the
		// static arrays themselves are shared, not copied.
		if ( options.getCartesianEnable() ) {
			vOrdinateLabels          = vDecartOrdinateLabels;
			vShortOrdinateLabels     = vDecartShortOrdinateLabels;
			vStartEnds               = vDecartStartEnds;
			vUseStartEndAnnots       = vDecartUseStartEndAnnots;
			vAxisBases               = vDecartAxisBases;
			vUseHotValues            = vDecartUseHotValues;
			vHotValues               = vDecartHotValues;
		} else {
			vOrdinateLabels          = vCylindricOrdinateLabels;
			vShortOrdinateLabels     = vCylindricShortOrdinateLabels;
			vStartEnds               = vCylindricStartEnds;
			vUseStartEndAnnots       = vCylindricUseStartEndAnnots;
			vAxisBases               = vCylindricAxisBases;
			vUseHotValues            = vCylindricUseHotValues;
			vHotValues               = vCylindricHotValues;
		}
	}
	
	// ============================================================ setAuxAxisAttributes()
	/**
	 */
	private void setAuxAxisAttributes() {
		
		// aux axes start ends;
		auxDecartStartEnds[AUX_HEIGHT][0]    = 0;
		// Aux axes run from 0 to the configured maxima.
		auxDecartStartEnds[AUX_HEIGHT][1]    = options.getHeightMax();
		auxDecartStartEnds[AUX_FREQUENCY][0] = 0;
		auxDecartStartEnds[AUX_FREQUENCY][1] = options.getFreqMax();

		// Fixed hot values; they take effect only where auxDecartUseHotValues is true.
		auxDecartHotValues[AUX_HEIGHT]    = new double[]{0, 200, 400, 600, 800};
		auxDecartHotValues[AUX_FREQUENCY] = new double[]{0, 2, 4, 6, 8, 10, 12};
		
		// There is a single aux set, so no coordinate-mode choice is made here.
		auxOrdinateLabels          = auxDecartOrdinateLabels;
		auxShortOrdinateLabels     = auxDecartShortOrdinateLabels;
		auxStartEnds               = auxDecartStartEnds;
		auxUseStartEndAnnots       = auxDecartUseStartEndAnnots;
		auxAxisBases               = auxDecartAxisBases;
		auxUseHotValues            = auxDecartUseHotValues;
		auxHotValues               = auxDecartHotValues;
		
	}
	
	// ============================================================ createRawYAxis
	/**
	 * Creates a Y axis. If hot values are not used and the axis is not the first one,
	 * the start value is added as a hot value.
	 */
	private LinearAxis createRawYAxis(
	                double[] startEnds,
	                String ordinateLabel,
	                int axisBase,
	                boolean useHotValues,
	                double[] hotValues,
	                boolean[] useStartEndAnnots,
	                boolean first) {
	                	
		// Builds a LinearAxis over [start, end] with the ordinate label and left offset. At this
		// stage it spans the whole content height; prepareForPaint later gives it its own share of
		// the height and its final origin.
		LinearAxis yAxis = new LinearAxis(gb,
	                                      startEnds[0],
	                                      startEnds[1],
	                                      1,
	                                      1,
	                                      ordinateLabel,
	                                      offsetFromLeft);

		yAxis.setBase(axisBase);
		yAxis.setIntegerValuesFlag();
		
		// Hot values replace the regular annotations entirely and are drawn in the foreground
		// colour.
		if ( useHotValues ) {
			yAxis.addHots(hotValues);
			yAxis.setUseOnlyHotValues(true);
			yAxis.setHotValueColor(fgColor);
		} else {
			if ( !first ) {
				yAxis.addOneHot(startEnds[0], "");
			}
		}
		
		// Start and end annotations follow the per-component flags.
		if ( useStartEndAnnots[0] ) {
			yAxis.setDrawStartMarginValue();
		} else {
			yAxis.clearDrawStartMarginValue();
		}
		
		if ( useStartEndAnnots[1] ) { 
			yAxis.setDrawEndMarginValue();
		} else {
			yAxis.clearDrawEndMarginValue();
		}

		// With value axes hidden, label, annotations and ticks are all disabled, so nothing of the
		// axis is drawn.
		if ( !options.getShowValueLabelEnable() )  {
			yAxis.disableLabel();
		}
		
		if ( !options.getShowValueAxesEnable() ) {
			yAxis.disableLabel();
			yAxis.disableAnnot();
			yAxis.disableTicks();
		}

		// Annotation spacing settings common to every Y axis.
		yAxis.setAnnotDensity(80);
		yAxis.setAnnotMinimalGap(0.66);
		
		// Bottom of the content area; prepareForPaint moves it up by the time axis height and then
		// stacks the axes.
		yAxis.setYOrigin(graphSize.height-offsetFromBottom);
		yAxis.setLength(graphSize.height-offsetFromBottom-offsetFromUpper);
		
		return yAxis;
	}
	
	// ============================================================ createFirstTimeAxis()
	/**
	 */
	private TimeAxis createFirstTimeAxis(GraphBase gb) {
		
		// Provisional first time axis with an estimated length: width minus both insets, one text
		// line for the vertical label, 6 pixels and the instant strip. prepareForPaint later sets
		// the final origin and length on the base axis.
		TimeAxis timeAxis = new TimeAxis(gb, start, end, 0, 0, null);
		
		if ( !options.getShowTimeAxesEnable() )  {
			timeAxis.disableLabel();
			timeAxis.disableAnnot();
			timeAxis.disableTicks();
		}

		timeAxis.setLength(graphSize.width-LEFT_INSET-basicFontMetrics.getHeight()-6-RIGHT_INSET
		                   -currentIVDWidth);
		
		return timeAxis;
    }

	
	// ============================================================ prepareForPaint()
	/**
     * Sets {@link #vAxisBases} and {@link #vUseHotValues}.
	 */
	private void prepareForPaint(Graphics g) {
		
		int temp;

		// Builds the layout in stages: axis attributes, GraphBase, provisional time axes, box
		// layout, Y axes and their common column, base axis placement, height split between plots,
		// label fitting, remaining time axes, sun mark size, frame graphs and box width
		// corrections. Each stage reads positions from the earlier ones, so the order matters.
		coordSystemForRep = options.getLocalCoordSys();
		
		if ( logoAdjuster == null ) {
			logoAdjuster = new LogoAdjuster(options.getLogotype(), BUILTIN_LOGO_ICON_W, BUILTIN_LOGO_ICON_B, LOGO_SPACE_WIDTH, LOGO_SPACE_HEIGHT);
		}
		
		setVAxisAttributes();
		setAuxAxisAttributes();
		
		// Empty labels replace the label sets when value labels are off; setVAxisAttributes has
		// just reassigned the sets, so this has to come after it.
		if ( !options.getShowValueLabelEnable() ) {
			vOrdinateLabels = vEmptyLabels;
			vShortOrdinateLabels = vEmptyLabels;
			auxOrdinateLabels = auxEmptyLabels;
			auxShortOrdinateLabels = auxEmptyLabels;
		}

		// A new GraphBase for each layout, bound to this Graphics; every axis and frame graph
		// built below draws through it.
		gb = new GraphBase(g, graphSize, bgColor, fgColor);

		// vTimeAxis[0] and auxTimeAxis[0] must have length > 0
		if ( vPlots.length > 0 ) {
			vTimeAxis[0] = createFirstTimeAxis(gb);
		}
		if ( auxPlots.length > 0 ) {
			auxTimeAxis[0] = createFirstTimeAxis(gb);
		}
		
		// Box layout fixes the offsetFrom* values that every position below depends on.
		doLayoutBoxes(g);
		
		// can be set, because it doesn't depend on the adjusted widths of axes
		showBoxOffsetX = graphSize.width - offsetFromRight - showBoxWidth;
		// The instant box starts just below the top box.
		showBoxOffsetY = offsetFromUpper;
		
		// before YAxis.getLengthAcross()
		maxYAxisWidthAcross = 0;

		// First pass: creates the Y axes and records the widest one, because every axis shares a
		// single x origin so the plots line up.
		for ( int i = 0; i < vPlots.length; i++ ) {
			int p = vPlots[i];
			vYAxis[i] = createRawYAxis(vStartEnds[p],
			                           vOrdinateLabels[p],
			                           vAxisBases[p],
			                           vUseHotValues[p],
			                           vHotValues[p],
			                           vUseStartEndAnnots[p],
			                           i == 0);
			vYAxisWidthAcross[i] = vYAxis[i].getLengthAcross();
			maxYAxisWidthAcross = Math.max(vYAxisWidthAcross[i], maxYAxisWidthAcross);
		}
		for ( int i = 0; i < auxPlots.length; i++ ) {
			int p = auxPlots[i];
			auxYAxis[i] = createRawYAxis(auxStartEnds[p],
			                             auxOrdinateLabels[p],
			                             auxAxisBases[p],
			                             auxUseHotValues[p],
			                             auxHotValues[p],
			                             auxUseStartEndAnnots[p],
			                             i == 0);
			auxYAxisWidthAcross[i] = auxYAxis[i].getLengthAcross();
			maxYAxisWidthAcross = Math.max(auxYAxisWidthAcross[i], maxYAxisWidthAcross);
		}
		
		
		// adjust maxYAxisWidthAcross for the logo
		if ( options.getShowLogoEnable()
		     && logoAdjuster.getLogo(options.getScreenColorsEnable()) != null )
		{
			// With a logo the column must also fit the logo space plus the top axis without its
			// label. Example: left offset 6, widest axis 40, top axis without label 30 gives max(2
			// + 74 + 30, 6 + 40) - 6 = 100.
			if ( vPlots.length > 0 ) {
				maxYAxisWidthAcross = Math.max(LOGO_X+LOGO_SPACE_WIDTH + vYAxis[vPlots.length-1].getLengthAcrossWithoutLabel(),
	                                           offsetFromLeft+maxYAxisWidthAcross) - offsetFromLeft;
			}
				
			if ( auxPlots.length > 0 ) {
				maxYAxisWidthAcross = Math.max(LOGO_X+LOGO_SPACE_WIDTH + auxYAxis[auxPlots.length-1].getLengthAcrossWithoutLabel(),
	                                           offsetFromLeft+maxYAxisWidthAcross) - offsetFromLeft;
			}
		}
		
		for ( int i = 0; i < vPlots.length; i++ ) {
			vYAxis[i].setXOrigin(offsetFromLeft+maxYAxisWidthAcross);
			if ( options.getShowValueAxesEnable() ) {
				if ( options.getShowValueLabelEnable() ) {
					// Labels are hidden on the axes themselves because drawContent draws them
					// vertically with VerticalStr.
					vYAxis[i].setLabelVisible(false);
				}
			}
		}
		for ( int i = 0; i < auxPlots.length; i++ ) {
			auxYAxis[i].setXOrigin(offsetFromLeft+maxYAxisWidthAcross);
			if ( options.getShowValueAxesEnable() ) {
				if ( options.getShowValueLabelEnable() ) {
					auxYAxis[i].setLabelVisible(false);
				}
			}
		}

		// Height across the base time axis; stays 0 when there is no plot at all.
		temp = 0;
		
		// 3 - set attributes of timeAxis[0] and yAxis[0] with source attributes
		if ( auxPlots.length > 0 ) {
			// The lowest plot carries the visible time axis: aux plots are stacked at the bottom
			// when present, otherwise the velocity plots.
			baseTimeAxis = auxTimeAxis[0];
			baseYAxis    = auxYAxis[0];
		} else if ( vPlots.length > 0 ) {
			baseTimeAxis = vTimeAxis[0];
			baseYAxis    = vYAxis[0];
		}

		if ( vPlots.length > 0  || auxPlots.length > 0 ) {
			
			// The base time axis starts at the common Y column and ends before the right offset
			// and the instant strip; its height across is kept off the bottom so annotations fit,
			// and the base Y axis starts on top of it.
			baseTimeAxis.setXOrigin(baseYAxis.getXOrigin());
			baseTimeAxis.setLength(graphSize.width - baseYAxis.getXOrigin() - offsetFromRight - currentIVDWidth);
			baseTimeAxis.setAdjustToBorder(offsetFromBottom);
			temp = baseTimeAxis.getLengthAcross();
			baseTimeAxis.setYOrigin(graphSize.height-offsetFromBottom-temp);
			baseTimeAxis.setHighlightAnnot(highlightingTimeAnnotColor);
			baseTimeAxis.setTimeType(options.getLocalTimeEnable() ? options.getLocalTimeType() : TimeType.UT);
    
			baseYAxis.setYOrigin(graphSize.height-offsetFromBottom-temp);
		}
		
		// 4 - set rest timeAxes
		
		int   totTemp = graphSize.height - offsetFromBottom - temp - offsetFromUpper;
		// Gap in pixels between the aux stack and the velocity stack.
		int   delimHeight = 15;
		int   vTemp = 0;
		int   auxTemp = 0;
		int   vTotTemp = 0;
		int   auxTotTemp = 0;

		if ( auxPlots.length > 0 ) {
			if ( vPlots.length > 0 ) {
				// Plot height is shared in proportion to plot counts after removing the gap.
				// Example: 515 pixels with 1 aux and 2 velocity plots gives aux (500 * 1/3) = 166,
				// velocity total 334, and 167 per velocity plot.
				auxTotTemp = (int) ((double) (totTemp-delimHeight)*auxPlots.length/(vPlots.length+auxPlots.length));
				vTotTemp = totTemp-delimHeight-auxTotTemp;
				vTemp = vTotTemp/vPlots.length;
			} else {
				auxTotTemp = totTemp;	
			}
			// Each aux plot gets an equal share; the last takes the remainder below.
			auxTemp = auxTotTemp/auxPlots.length;
		} else if ( vPlots.length > 0 ) {
			vTotTemp = totTemp;
			vTemp = vTotTemp/vPlots.length;
		}
		
		// 4.1 - aux axes
		if ( auxPlots.length > 0 ) {
			for ( int i = 0; i < auxPlots.length; i++ ) {
				if ( i < auxPlots.length-1 ) {
					auxYAxis[i].setLength(auxTemp);
				} else {
					// The last axis absorbs the rounding remainder; for example 334 pixels over 3
					// plots of 111 leave 112 for the last.
					auxYAxis[i].setLength(auxTotTemp-(auxPlots.length-1)*auxTemp);
				}
			}
			// first is already located
			for ( int i = 1; i < auxPlots.length; i++ ) {
				// Each next axis starts where the previous one reaches auxTemp, stacking the
				// plots.
				auxYAxis[i].setYOrigin(auxYAxis[i-1].getY(auxTemp));
			}
						
		}
		
		// 4.2 - vel axes
		if ( vPlots.length > 0 ) {
			for ( int i = 0; i < vPlots.length; i++ ) {
				if ( i < vPlots.length-1 ) {
					vYAxis[i].setLength(vTemp);
				} else {
					vYAxis[i].setLength(vTotTemp-(vPlots.length-1)*vTemp);
				}
			}
			if ( auxPlots.length > 0 ) {
				// The first velocity axis starts delimHeight beyond the far end of the last aux
				// axis.
				vYAxis[0].setYOrigin(
				                auxYAxis[auxPlots.length-1].getY(
				                                auxYAxis[auxPlots.length-1].getLength()-1)
				                - delimHeight);
			}
			// Velocity axes are stacked the same way as the aux ones.
			for ( int i = 1; i < vPlots.length; i++ ) {
				vYAxis[i].setYOrigin(vYAxis[i-1].getY(vTemp));
			}
						
		}

		// Label fitting may switch to short labels or smaller fonts; the widest resulting axis
		// sets the common column, and both stacks then use the smaller of their two label font
		// sizes.
		if ( (auxPlots.length > 0 || vPlots.length > 0) && options.getShowValueAxesEnable() ) {
			if ( options.getShowValueLabelEnable() ) {
				int yAxisAcrossMax = 0;
				if ( auxPlots.length > 0 ) {
					yAxisAcrossMax = Math.max(yAxisAcrossMax, adjustSizeOfAuxYLabels(g));
				}
				if ( vPlots.length > 0 ) {
					yAxisAcrossMax = Math.max(yAxisAcrossMax, adjustSizeOfVelYLabels(g));
				}
				for ( int i = 0; i < vPlots.length; i++ ) {
					vYAxis[i].setXOrigin(offsetFromLeft+yAxisAcrossMax);
				}
				for ( int i = 0; i < auxPlots.length; i++ ) {
					auxYAxis[i].setXOrigin(offsetFromLeft+yAxisAcrossMax);
				}
			
				
				if ( auxPlots.length > 0 && vPlots.length > 0 ) {
					Font auxFont = auxYAxis[0].getLabelFont();
					Font vFont   = vYAxis[0].getLabelFont();
					if ( auxFont.getSize() < vFont.getSize() ) {
						for ( int i = 0; i < vPlots.length; i++ ) {
							vYAxis[i].setLabelFont(auxFont);
						}
					} else {
						if ( vFont.getSize() < auxFont.getSize() ) {
							for ( int i = 0; i < auxPlots.length; i++ ) {
								auxYAxis[i].setLabelFont(vFont);
							}
						}
					}
				}
			}
			
		}

		// Remaining time axes: every aux slot after the first gets a new unlabelled axis at its
		// plot's Y origin, and all take the common x origin and length.
		if ( auxPlots.length > 0 ) {
			for ( int i = 0; i < auxPlots.length; i++ ) {
				if ( i > 0 ) {
					auxTimeAxis[i] = new TimeAxis(gb, start, end, 0, 0, null);
					auxTimeAxis[i].setLabel("");
					auxTimeAxis[i].setYOrigin(auxYAxis[i].getYOrigin());
				}
				auxTimeAxis[i].setXOrigin(auxYAxis[i].getXOrigin());
				auxTimeAxis[i].setLength(graphSize.width - auxYAxis[i].getXOrigin() - offsetFromRight - currentIVDWidth);
				if ( i > 0 ) {
					auxTimeAxis[i].setHighlightAnnot(highlightingTimeAnnotColor);
					// Extra time axes hide their label when extra axes are off, or on screen while
					// the time cross-hair is on.
					if ( !options.getShowExtraTimeAxesEnable()
					     || paintMode == PAINT_MODE_SCREEN && options.getShowCrossHairTimeLineEnable()
					     )
					{
						auxTimeAxis[i].disableLabel();
						// With time axes off entirely, annotations and ticks are disabled;
						// otherwise they are only made invisible.
						if ( !options.getShowTimeAxesEnable() ) {
							auxTimeAxis[i].disableAnnot();
							auxTimeAxis[i].disableTicks();
						} else {
							auxTimeAxis[i].setAnnotVisible(false);
							auxTimeAxis[i].setTickVisible(false);
						}
					}
				}
				
				// Forced time measure and rollover notation apply to every time axis, the base one
				// included.
				if ( options.getTimeAxis().getForceTimeMeasureEnable() ) {
					auxTimeAxis[i].forceTimeMeasure(options.getTimeAxis().getTimeMeasure());
				}
				
				if ( options.getTimeAxis().getRolloverTimeNotationEnable() ) {
					auxTimeAxis[i].setRollOverNotation(1);
				} else {
					auxTimeAxis[i].setRollOverNotation(0);
				}
	
			}
						
		}
		if ( vPlots.length > 0 ) {
			for ( int i = 0; i < vPlots.length; i++ ) {
				
				// Velocity slot 0 keeps the provisional axis only when there are no aux plots,
				// because only then is it the base axis.
				if ( i > 0 || auxPlots.length > 0 ) {
					vTimeAxis[i] = new TimeAxis(gb, start, end, 0, 0, null);
					vTimeAxis[i].setLabel("");
					vTimeAxis[i].setYOrigin(vYAxis[i].getYOrigin());
				}
				vTimeAxis[i].setXOrigin(vYAxis[i].getXOrigin());
				vTimeAxis[i].setLength(graphSize.width - vYAxis[i].getXOrigin() - offsetFromRight - currentIVDWidth);
				if ( i > 0 || auxPlots.length > 0 ) {
					vTimeAxis[i].setHighlightAnnot(highlightingTimeAnnotColor);
					if ( !options.getShowExtraTimeAxesEnable()
					     || paintMode == PAINT_MODE_SCREEN && options.getShowCrossHairTimeLineEnable()
					     )
					{
						vTimeAxis[i].disableLabel();
						if ( !options.getShowTimeAxesEnable() ) {
							vTimeAxis[i].disableAnnot();
							vTimeAxis[i].disableTicks();
						} else {
							vTimeAxis[i].setAnnotVisible(false);
							vTimeAxis[i].setTickVisible(false);
						}
					}
				}
				
				if ( options.getTimeAxis().getForceTimeMeasureEnable() ) {
					vTimeAxis[i].forceTimeMeasure(options.getTimeAxis().getTimeMeasure());
				}
				
				if ( options.getTimeAxis().getRolloverTimeNotationEnable() ) {
					vTimeAxis[i].setRollOverNotation(1);
				} else {
					vTimeAxis[i].setRollOverNotation(0);
				}
	
			}

		}

		if ( vPlots.length > 0 || auxPlots.length > 0 ) {
			// Sun mark size is min(Y length / 10, time length / 20, min(width, height) / 50), made
			// odd so the concentric circles share a centre. Example: 300, 600 and an 800 x 600
			// canvas give min(30, 30, 12) = 12, then 13.
			sunDiameter = Math.min(baseYAxis.getLength()/10, baseTimeAxis.getLength()/20);
			sunDiameter = Math.min(sunDiameter, Math.min(graphSize.width, graphSize.height)/50);
			if ( sunDiameter > 0 && sunDiameter % 2 == 0 ) sunDiameter++;
		}

		// 5
		for ( int i = 0; i < auxPlots.length; i++ ) {
			

			// Each frame graph pairs a plot's time axis with its Y axis and carries the grid and
			// axis visibility settings.
			auxFrameGraph[i] = new FrameGraph(gb, 0, 0);
			auxFrameGraph[i].setAdjust(false);
			auxFrameGraph[i].setXAxis(auxTimeAxis[i], true);
			auxFrameGraph[i].setYAxis(auxYAxis[i], true);
			auxFrameGraph[i].setGridsVisible(options.getShowGridEnable());
			auxFrameGraph[i].setGridColor(gridColor);
			
			if ( !options.getShowTimeAxesEnable() ) {
				auxFrameGraph[i].setXAxisVisible(false);
			}

			if ( !options.getShowValueAxesEnable() ) {
				auxFrameGraph[i].setYAxisVisible(false);
			}
			
		}
		
		// 6
		for ( int i = 0; i < vPlots.length; i++ ) {

			// Velocity frame graphs are set up like the aux ones.
			vFrameGraph[i] = new FrameGraph(gb, 0, 0);
			vFrameGraph[i].setAdjust(false);
			vFrameGraph[i].setXAxis(vTimeAxis[i], true);
			vFrameGraph[i].setYAxis(vYAxis[i], true);
			vFrameGraph[i].setGridsVisible(options.getShowGridEnable());
			vFrameGraph[i].setGridColor(gridColor);

			if ( !options.getShowTimeAxesEnable() ) {
				vFrameGraph[i].setXAxisVisible(false);
			}

			if ( !options.getShowValueAxesEnable() ) {
				vFrameGraph[i].setYAxisVisible(false);
			}

		}

		// The base frame graph belongs to the same plot as the base axes.
		if ( auxPlots.length > 0 ) {
			baseFrameGraph = auxFrameGraph[0];
		} else if ( vPlots.length > 0 ) {
			baseFrameGraph = vFrameGraph[0];
		}
		
		// correct box widths/heights
		for ( int i = 0; i < 4; i++ ) {
			// Top and bottom boxes are shortened by any side boxes and by the instant strip; with
			// only slots 0 and 2 present this subtracts just currentIVDWidth. Side boxes are
			// shortened by the top and bottom heights.
			AbstractBox box = boxes[i];
			switch ( i ) {
			case 0: // down 
				if ( box != null ) {
					int correctedWidth = box.getWidth();
					if ( boxes[3] != null ) {
						box.setX(box.getX()+boxes[3].getWidth());
						correctedWidth -= boxes[3].getWidth();
					}
					if ( boxes[1] != null ) {
						correctedWidth -= boxes[1].getWidth();
					}
					correctedWidth -= currentIVDWidth;
					box.setWidth(correctedWidth);
				}
				break;
			case 1: // right 
				if ( box != null ) {
					int correctedHeight = box.getHeight();
					if ( boxes[2] != null ) {
						box.setY(box.getY()+boxes[2].getHeight());
						correctedHeight -= boxes[2].getHeight();
					}
					if ( boxes[0] != null ) {
						correctedHeight -= boxes[0].getHeight();
					}
					box.setHeight(correctedHeight);
				}
				break;
			case 2: // upper 
				if ( box != null ) {
					int correctedWidth = box.getWidth();
					if ( boxes[3] != null ) {
						box.setX(box.getX()+boxes[3].getWidth());
						correctedWidth -= boxes[3].getWidth();
					}
					if ( boxes[1] != null ) {
						correctedWidth -= boxes[1].getWidth();
					}
					correctedWidth -= currentIVDWidth;
					box.setWidth(correctedWidth);
				}
				break;
			case 3: // left 
				if ( box != null ) {
					int correctedHeight = box.getHeight();
					if ( boxes[2] != null ) {
						box.setY(box.getY()+boxes[2].getHeight());
						correctedHeight -= boxes[2].getHeight();
					}
					if ( boxes[0] != null ) {
						correctedHeight -= boxes[0].getHeight();
					}
					box.setHeight(correctedHeight);
				}
				break;
			}
		}
		

		// Finalises each frame graph after every axis is placed.
		for ( int i = 0; i < auxPlots.length; i++ ) auxFrameGraph[i].setAllStuff();
		for ( int i = 0; i < vPlots.length; i++ ) vFrameGraph[i].setAllStuff();
	
	}
	

	
	// ============================================================ adjustSizeOfVelYLabels()
	/**
	 * Uses long labels if they are small enough (no need to adjust) or short
	 * labels if long ones are too big.  Sets labels in vYAxis[].
	 *
	 * If not enough space, disables labels.<br> 
	 *
	 * Also, it may be necessary to reduce label font size, if number and size of short
	 * labels is too big.
	 *
	 * Adjusts and returns yAxisAcrossAdjusted.
	 */
	private int adjustSizeOfVelYLabels(Graphics g) {
		
		// Tries the long labels, then the short ones. For each set the font shrinks one point at a
		// time until every label fits within 90 percent of its axis length, stopping at size 9; if
		// nothing fits, labels are disabled. Returns the widest axis width, adjusted for the logo.
		if ( vPlots.length == 0 ) return 0;
		
		boolean sizeOK = false;
		Font prevFont = g.getFont();
		
alterLabels:
		for ( int labelType = 0; labelType < 2; labelType++ ) {
			
			if ( labelType == 1 ) {
				vOrdinateLabels = vShortOrdinateLabels;
				for ( int i = 0; i < vPlots.length; i++ ) {
					vYAxis[i].setLabel(vOrdinateLabels[vPlots[i]]);
				}
			}
			
			// The starting font is read from axis 0; for the short labels it is the last font
			// tried with the long labels, so shrinking continues from there.
			Font font = vYAxis[0].getLabelFont();
			String fontName = font.getName();
			int fontStyle = font.getStyle();
			int fontSize = font.getSize();
			
tryNextFize:
			while ( !sizeOK ) {
				
				sizeOK = true;
				
				g.setFont(font);
				FontMetrics fm = g.getFontMetrics();
				
noSpace:
				for ( int i = 0; i < vPlots.length; i++ ) {
					vYAxis[i].setLabelFont(font);
					// A label fits if it is no wider than 90 percent of its axis length; for
					// example an axis of 150 pixels allows labels up to 135 pixels.
					if ( fm.stringWidth(vOrdinateLabels[vPlots[i]])
					     > 9*vYAxis[i].getLength()/10 ) {
						sizeOK = false;
						break noSpace;
					}
				}
				
				// Size 9 is the floor; the fit test at that size has already run, so sizeOK holds
				// its result.
				if ( fontSize == 9 ) {
					break tryNextFize;
				}
				if ( !sizeOK ) {
					// decrease font size (and thus height) of labels
					fontSize--;
					// A new font at one point smaller, same name and style.
					font = new Font(fontName, fontStyle, fontSize);
					
					fontName = font.getName();
					fontStyle = font.getStyle();
					fontSize = font.getSize();
					
				}
			}
			
			g.setFont(prevFont);

			// Short labels are tried only when the long ones failed at every size.
			if ( sizeOK ) break alterLabels;
		}

		if ( !sizeOK ) {
			for ( int i = 0; i < vPlots.length; i++ ) {
				vYAxis[i].disableLabel();
			}
		}
		
		// Width is measured after the labels and fonts are settled, so the column fits exactly.
		int yAxisAcrossAdjusted = 0;
		for ( int i = 0; i < vPlots.length; i++ ) {
			yAxisAcrossAdjusted = Math.max(yAxisAcrossAdjusted, vYAxis[i].getLengthAcross());
		}
		
		// The topmost plot, next to the logo, is the last velocity plot, so the logo space is
		// checked against it.
		if ( options.getShowLogoEnable()
		     && logoAdjuster.getLogo(options.getScreenColorsEnable()) != null )
		{
			yAxisAcrossAdjusted = Math.max(LOGO_X+LOGO_SPACE_WIDTH + vYAxis[vPlots.length-1].getLengthAcrossWithoutLabel(),
			                               offsetFromLeft+yAxisAcrossAdjusted) - offsetFromLeft;
		}
		
		return yAxisAcrossAdjusted;
	}

	// ============================================================ adjustSizeOfAuxYLabels()
	/**
	 * Uses long labels if they are small enough (no need to adjust) or short
	 * labels if long ones are too big.  Sets labels in auxYAxis[].
	 *
	 * If not enough space, disables labels.<br> 
	 *
	 * Also, it may be necessary to reduce label font size, if number and size of short
	 * labels is too big.
	 * 
	 * Adjusts and returns yAxisAcrossAdjusted.
	 */
	private int adjustSizeOfAuxYLabels(Graphics g) {
		
		// Same procedure as adjustSizeOfVelYLabels, for the aux axes.
		if ( auxPlots.length == 0 ) return 0;
		
		boolean sizeOK = false;
		Font prevFont = g.getFont();
		
alterLabels:
		for ( int labelType = 0; labelType < 2; labelType++ ) {
			
			if ( labelType == 1 ) {
				auxOrdinateLabels = auxShortOrdinateLabels;
				for ( int i = 0; i < auxPlots.length; i++ ) {
					auxYAxis[i].setLabel(auxOrdinateLabels[auxPlots[i]]);
				}
			}
			
			Font font = auxYAxis[0].getLabelFont();
			String fontName = font.getName();
			int fontStyle = font.getStyle();
			int fontSize = font.getSize();
			
tryNextFize:
			while ( !sizeOK ) {
				
				sizeOK = true;
				
				g.setFont(font);
				FontMetrics fm = g.getFontMetrics();
				
noSpace:
				for ( int i = 0; i < auxPlots.length; i++ ) {
					auxYAxis[i].setLabelFont(font);
					if ( fm.stringWidth(auxOrdinateLabels[auxPlots[i]])
					     > 9*auxYAxis[i].getLength()/10 ) {
						sizeOK = false;
						break noSpace;
					}
				}
				
				if ( fontSize == 9 ) {
					break tryNextFize;
				}
				if ( !sizeOK ) {
					// decrease font size (and thus height) of labels
					fontSize--;
					font = new Font(fontName, fontStyle, fontSize);
					
					fontName = font.getName();
					fontStyle = font.getStyle();
					fontSize = font.getSize();
					
				}
			}
			
			g.setFont(prevFont);

			if ( sizeOK ) break alterLabels;
		}

		if ( !sizeOK ) {
			for ( int i = 0; i < auxPlots.length; i++ ) {
				auxYAxis[i].disableLabel();
			}
		}
		
		int yAxisAcrossAdjusted = 0;
		for ( int i = 0; i < auxPlots.length; i++ ) {
			yAxisAcrossAdjusted = Math.max(yAxisAcrossAdjusted, auxYAxis[i].getLengthAcross());
		}
		
		// The logo is considered here only when there are no velocity plots, because otherwise the
		// topmost plot is a velocity plot.
		if ( options.getShowLogoEnable()
		     && logoAdjuster.getLogo(options.getScreenColorsEnable()) != null
		     && vPlots.length == 0 )
		{
			yAxisAcrossAdjusted = Math.max(LOGO_X+LOGO_SPACE_WIDTH + auxYAxis[auxPlots.length-1].getLengthAcrossWithoutLabel(),
			                               offsetFromLeft+yAxisAcrossAdjusted) - offsetFromLeft;
		}
		
		return yAxisAcrossAdjusted;
	}
	
	
	// ============================================================ doLayoutBoxes
	/**
	 */
	private void doLayoutBoxes(Graphics g) {
		// Each box measures itself first; the offset from each edge is then the inset plus that
		// box's size.
		for ( AbstractBox box : boxes ) {
			if ( box != null ) box.doLayout(g);
		}
		AbstractBox box;
		for ( int i = 0; i < 4; i++ ) {
			box = boxes[i];
			switch ( i ) {
			case 0: // down
				if ( box != null ) {
					offsetFromBottom = BOTTOM_INSET + box.getHeight();
					// Top and bottom boxes take the full width between insets; prepareForPaint
					// later subtracts side boxes and the instant strip.
					box.setWidth(graphSize.width
					             -LEFT_INSET-RIGHT_INSET); // for other bounding boxes
				} else {
					offsetFromBottom = BOTTOM_INSET;
				}
				break;
			case 1: // right
				if ( box != null ) {
					offsetFromRight = RIGHT_INSET + box.getWidth();
				} else {
					offsetFromRight = RIGHT_INSET;
				}
				break;
			case 2: // upper
				if ( box != null ) {
					offsetFromUpper = UPPER_INSET + box.getHeight();
					box.setWidth(graphSize.width
					             -LEFT_INSET-RIGHT_INSET); // for other bounding boxes
				} else {
					offsetFromUpper = UPPER_INSET;
				}
				break;
			case 3: // left
				if ( box != null ) {
					offsetFromLeft = LEFT_INSET + box.getWidth();
				} else {
					offsetFromLeft = LEFT_INSET;
				}
				break;
			}
		}

		// if no space in vertical direction, turn off titles
		if ( offsetFromUpper + offsetFromBottom >= 0.3 * graphSize.height ) {
			// When top and bottom together take 30 percent of the height, both boxes are dropped:
			// for a 200-pixel chart that happens at 60 pixels. Box heights become 0 so they paint
			// nothing.
			offsetFromUpper = UPPER_INSET;
			if ( boxes[2] != null ) boxes[2].setHeight(0);
			offsetFromBottom = BOTTOM_INSET;
			if ( boxes[0] != null ) boxes[0].setHeight(0);
		}
		
		// if no space in horizontal direction, turn off horizontal band
		if ( offsetFromLeft + offsetFromRight >= 0.3 * graphSize.width ) {
			// The same 30 percent rule for the side boxes across the width.
			offsetFromLeft = LEFT_INSET;
			if ( boxes[3] != null ) boxes[3].setWidth(0);
			offsetFromRight = RIGHT_INSET;
			if ( boxes[1] != null ) boxes[1].setWidth(0);
		}

		// Side boxes span the height between the top and bottom offsets, never negative.
		if ( boxes[3] != null ) boxes[3].setHeight(Math.max(0, graphSize.height-offsetFromUpper-offsetFromBottom)); // for other bounding boxes
		if ( boxes[1] != null ) boxes[1].setHeight(Math.max(0, graphSize.height-offsetFromUpper-offsetFromBottom)); // for other bounding boxes
			
		// set coordinates of boxes
		if ( boxes[2] != null ) {
			// Top box sits at the insets, bottom box just above the bottom offset.
			boxes[2].setX(LEFT_INSET);
			boxes[2].setY(UPPER_INSET);
		}
		if ( boxes[3] != null ) {
			boxes[3].setX(LEFT_INSET);
			boxes[3].setY(offsetFromUpper);
		}
		if ( boxes[0] != null ) {
			boxes[0].setX(LEFT_INSET);
			boxes[0].setY(graphSize.height-offsetFromBottom);
		}
		if ( boxes[1] != null ) {
			boxes[1].setX(graphSize.width-offsetFromRight);
			boxes[1].setY(offsetFromUpper);
		}

		// Content area from the final offsets; contentX and contentY mark its top-left corner.
		contentWidth = graphSize.width - offsetFromLeft
		                               - offsetFromRight
					                   - currentIVDWidth;
					  
		contentHeight = graphSize.height - offsetFromUpper
		                                 - offsetFromBottom;

		contentX = offsetFromLeft;
		contentY = offsetFromUpper;
		
	}
	
	// ============================================================ drawIt()
	/**
	 */
	private void drawIt(Graphics g) {
		
		// Background first, then boxes, logo, plots, version and canvas size; cross-hairs are
		// XOR-redrawn last so they sit on the fresh image.
		g.setColor(bgColor);
		g.fillRect(0, 0, graphSize.width, graphSize.height);
		
		// boxes should be painted before drawing others
		for ( AbstractBox box : boxes ) {
			if ( box != null ) box.paint(g);
		}

		// With justReserveSpaceForLogo the layout still leaves room, but no logo is drawn.
		if (options.getShowLogoEnable() && !justReserveSpaceForLogo) {
			logoAdjuster.draw(g, LOGO_X, LOGO_Y, frame,
			                  options.getScreenColorsEnable());
		}
		
		drawContent(g);

		if ( options.getShowAppVersionEnable() ) drawVersion(g);
		
		// The size label and cross-hairs appear only on screen.
		if ( showCanvasSize && !isForeignMode() ) drawCanvasSize(g);

		if ( !isForeignMode() ) {
			if ( options.getShowCrossHairTimeLineEnable() ) redrawCrossHairTimeLine(g);
			if ( options.getShowCrossHairValueLineEnable() ) redrawCrossHairValueLine(g);
		}

	}

	// ============================================================ drawContent
	
	/**
	 */
	private void drawContent(Graphics g) {
		
		// Frame graphs draw axes and grids before the data.
		for ( int i = 0; i < vPlots.length; i++ ) {
			vFrameGraph[i].draw();
		}
		for ( FrameGraph frameGraph : auxFrameGraph ) {
			if ( frameGraph != null ) frameGraph.draw();
		}

		if ( options.getShowValueAxesEnable()
		     && options.getShowValueLabelEnable() ) {
		     	
			Font prevFont = g.getFont();
			Color prevColor = g.getColor();
			VerticalStr vs = new VerticalStr(g, fgColor);

			// Widths are measured again here; only axes with a label present count, which sets
			// where the vertical labels go.
			maxYAxisWidthAcross = 0;
			for ( int i = 0; i < vPlots.length; i++ ) {
				if ( vYAxis[i].isLabelPresent() ) {
					vYAxisWidthAcross[i] = vYAxis[i].getLengthAcross();
					maxYAxisWidthAcross = Math.max(maxYAxisWidthAcross, vYAxisWidthAcross[i]);
				}
			}
			for ( int i = 0; i < auxPlots.length; i++ ) {
				if ( auxYAxis[i].isLabelPresent() ) {
					auxYAxisWidthAcross[i] = auxYAxis[i].getLengthAcross();
					maxYAxisWidthAcross = Math.max(maxYAxisWidthAcross, auxYAxisWidthAcross[i]);
				}
			}
			
			int x;
			// Labels are drawn at the left edge of the Y-axis column, rotated by VerticalStr.
			if ( baseTimeAxis != null ) {
				x = baseTimeAxis.getXOrigin() - maxYAxisWidthAcross;
			} else {
				x = -1;
			}
			int y = -1;

			for ( int i = 0; i < vPlots.length; i++ ) {
				if ( vYAxis[i].isLabelPresent() ) {

					String label = vYAxis[i].getLabel();
					Font font = vYAxis[i].getLabelFont();
					
					g.setFont(font);
					FontMetrics fm = g.getFontMetrics();

					// The topmost velocity label is placed between the axis origin and the bottom
					// of the logo. Example: origin 400, logo bottom 50 and label 100 pixels give
					// min(300, 400 - (350 + 100) / 2) = 175.
					if ( i >= vPlots.length-1
					     && options.getShowLogoEnable()
					     && logoAdjuster.getLogo(options.getScreenColorsEnable()) != null )
					{
						int stopBefore = LOGO_Y + logoAdjuster.getHeight(options.getScreenColorsEnable()); 
						y = Math.min(vYAxis[i].getYOrigin() - fm.stringWidth(label),
						             vYAxis[i].getYOrigin() - (vYAxis[i].getYOrigin()-stopBefore + fm.stringWidth(label))/2);
					} else {
						// Other labels are centred on their axis; for example origin 400, length
						// 150 and label 100 give 400 - 125 = 275.
						y = vYAxis[i].getYOrigin() - (vYAxis[i].getLength()
						                          + fm.stringWidth(label)) / 2;
					}

					Color color = vYAxis[i].getLabelColor();
					
					vs.setFont(font);
					vs.setColor(color);
					vs.drawString(label, x+fm.getLeading(), y);

				}
			}
			for ( int i = 0; i < auxPlots.length; i++ ) {
				if ( auxYAxis[i].isLabelPresent() ) {

					String label = auxYAxis[i].getLabel();
					Font font = auxYAxis[i].getLabelFont();
					
					g.setFont(font);
					FontMetrics fm = g.getFontMetrics();
					
					// The aux logo placement applies only to the topmost aux label when there are
					// no velocity plots.
					if ( vPlots.length > 0 || i < auxPlots.length-1
					     || !options.getShowLogoEnable()
					     || logoAdjuster.getLogo(options.getScreenColorsEnable()) == null ) {
						y = auxYAxis[i].getYOrigin() - (auxYAxis[i].getLength()
						                          + fm.stringWidth(label)) / 2;
					} else {
						int stopBefore = LOGO_Y + logoAdjuster.getHeight(options.getScreenColorsEnable()); 
						y = Math.min(auxYAxis[i].getYOrigin() - fm.stringWidth(label),
						             auxYAxis[i].getYOrigin() - (auxYAxis[i].getYOrigin()-stopBefore + fm.stringWidth(label))/2);
					}
					
					Color color = auxYAxis[i].getLabelColor();
					
					vs.setFont(font);
					vs.setColor(color);
					vs.drawString(label, x+fm.getLeading(), y);
				}
			}

			g.setFont(prevFont);
			g.setColor(prevColor);

		}
		
		// draw zero lines
		for ( int i = 0; i < vPlots.length; i++ ) {
			// A zero line in each velocity plot; for azimuth, value 0 is the bottom of the axis.
			Color prevColor = vFrameGraph[i].getForeground();
			int x = vTimeAxis[i].getLength();
			int y = vFrameGraph[i].getYAxis().valueToOffset(0.0);
			vFrameGraph[i].setForeground(zeroLineColor);
			vFrameGraph[i].drawLine(0, y, x, y);
			vFrameGraph[i].setForeground(prevColor);
		}
		
		// draw vel and aux for main and alt (if necessary) station
		if ( altStation == null ) {
			// With one station, error bars and circles are drawn per station in one pass.
			drawVelForOneStation(DRAW_ERRORS_AND_VALUES, mainStationIndex, fgColor);
			drawAuxForOneStation(mainStationIndex, fgColor, false, HATCH_DENSITY_PERC);
		} else {
	        // With two stations all error bars of both are drawn before any circles, so bars never
	        // cover the other station's circles; the alternate station's bands are hatched in the
	        // other direction.
	        if ( options.getShowErrorsEnable() ) {
				drawVelForOneStation(DRAW_ERRORS, mainStationIndex, fgColor);
				drawVelForOneStation(DRAW_ERRORS, altStationIndex, altfgColor);
			}
			drawVelForOneStation(DRAW_VALUES, mainStationIndex, fgColor);
			drawVelForOneStation(DRAW_VALUES, altStationIndex, altfgColor);
			
			drawAuxForOneStation(mainStationIndex, fgColor, false, HATCH_DENSITY_PERC);
			drawAuxForOneStation(altStationIndex, altfgColor, true, HATCH_DENSITY_PERC);
			
			// Leaves the reader on the main station for mouse lookups.
			reader.onMainStation();
		}
		
		// Anti-sunward lines are drawn only in cylindric mode and only when azimuth is the first
		// velocity plot.
		if ( !options.getCartesianEnable()
		     && options.getAntiSunwardLineEnable()
		     && vPlots.length > 0
		     && vPlots[0] == 0 ) drawASL();
		
		if ( options.getShowSunriseSunsetEnable()
		     && vPlots.length > 0
		     && baseTimeAxis != null ) drawSunMarks();
			
		
	}

	// ============================================================ drawVersion
	
	private void drawVersion(Graphics g) {
		
		Font prevFont = g.getFont();
		Color prevColor = g.getColor();

		// Printed at the bottom-right corner with its baseline on the last pixel row.
		String version = cp.getAppName() + " v " + cp.getAppVersion();
		
		g.setFont(GraphConstants.SMALL_FONT);
		g.setColor(fgColor);
		
		FontMetrics fm = g.getFontMetrics();
		int length = fm.stringWidth(version);
		g.drawString(version, graphSize.width - length, graphSize.height);
		
		g.setFont(prevFont);
		g.setColor(prevColor);
	}
	
	// ============================================================ drawSunMarks
	/**
	 */
	private void drawSunMarks() {

		// Walks day by day from startUT on a separate TimeScale so startUT itself is not advanced.
		// GroundSolar at that time gives sunrise and sunset, or reports the sun above or below the
		// horizon all day.
		TimeScale time = new TimeScale(startUT.getTimeInMinutes());
		GroundSolar gs;
		TimeScale sunrise, sunset;
		int trajectoryType;

		TWilight:
		while ( true ) {

			gs = new GroundSolar(mainStation.getLatitude(),
			                     mainStation.getLongitude(),
			                     300.0,
			                     time);
			
			trajectoryType = SUN_TRAJECTORY_TYPE_NORMAL;
			if ( gs.isAlwaysAbove() ) {
				trajectoryType = SUN_TRAJECTORY_TYPE_ALWAYS_ABOVE;
			} else if ( gs.isAlwaysBelow() ) {
				trajectoryType = SUN_TRAJECTORY_TYPE_ALWAYS_BELOW;
			}
			
			if ( trajectoryType == SUN_TRAJECTORY_TYPE_NORMAL ) {
			
				sunrise = gs.getSunriseTimeUT();
				// Events before startUT are skipped; the first event after endUT ends the walk.
				if ( !sunrise.before(startUT) ) {
					if ( endUT.before(sunrise) ) break TWilight;
					drawSunriseMark(sunrise);
				}
				
				sunset = gs.getSunsetTimeUT();
				if ( !sunset.before(startUT) ) {
					if ( endUT.before(sunset) ) break TWilight;
					drawSunsetMark(sunset);
				}
				
				// On a normal day the next day is computed at the same time of day.
				time.add(Calendar.DATE, 1);
				
			} else {
				// On an all-day-above or all-day-below day, the day is stripe-marked, and the walk
				// stops once the next day starts after endUT.
				if ( trajectoryType == SUN_TRAJECTORY_TYPE_ALWAYS_ABOVE ) {
					drawSunAlwaysAboveHorizon(time);
				} else {
					drawSunAlwaysBelowHorizon(time);
				}
				time.add(Calendar.DATE, 1);
				if ( time.startOfDay().after(endUT) ) break TWilight;
			}

		}
		
	}
	
	// ============================================================ drawSunriseMark
	/**
	 */
	private void drawSunriseMark(TimeScale timeUT) {
		
		TimeScale time;

		// Marks use the displayed time base, so UT events are converted to local time when that is
		// shown.
		if ( !options.getLocalTimeEnable() ) {
			time = timeUT;
		} else {
			time = TimeScale.convertUT2Local(mainStation.getLongitude(), timeUT, options.getLocalTimeType());
		}
		
		TimeAxis timeAxis;
		FrameGraph frameGraph;
		
		if ( vPlots.length > 0 ) {
			// Marks go on velocity slot min(1, n - 1): the second velocity plot if there is one,
			// else the only one.
			int ind = Math.min(VEL_NORTH, vPlots.length-1);
			timeAxis = vTimeAxis[ind];
			frameGraph = vFrameGraph[ind];
		} else { // >= 1 aux components
			// only one time axis is used for mark
			timeAxis = auxTimeAxis[0];
			frameGraph = auxFrameGraph[0];
		}
		
		// Internal y 0 is the bottom edge of the plot.
		int x = timeAxis.timeToOffset(time.getTimeInMinutes());
		
		int y = 0;
		Color prevColor = frameGraph.getForeground();

		Color[] colors = new Color[]{Color.yellow, Color.red};
		int colorInd = 0;
		
		// Concentric filled circles shrinking by 2, alternating colour and starting with red; a
		// diameter of 13 gives seven circles of 13, 11, 9, 7, 5, 3 and 1.
		for ( int i = sunDiameter; i >= 1; i = i - 2 ) {
		
			colorInd = (colorInd + 1) % 2;
			frameGraph.setForeground(colors[colorInd]);
			frameGraph.fillCircleED(x, y, i);
			
		}
		
		// draw external rays
		for ( int i = 0; i <= 180; i += 30 ) {
			// Seven rays every 30 degrees from 0 to 180, each from just outside the radius to one
			// diameter from the centre.
			int x1 = x + (int) ( ((sunDiameter/2+1) * Math.cos(Math.toRadians(i))) );
			int y1 = y + (int) ( ((sunDiameter/2+1) * Math.sin(Math.toRadians(i))) );
			int x2 = x + (int) ( (sunDiameter * Math.cos(Math.toRadians(i))) );
			int y2 = y + (int) ( (sunDiameter * Math.sin(Math.toRadians(i))) );

			colorInd = (colorInd + 1) % 2;
			frameGraph.setForeground(colors[colorInd]);
			
			frameGraph.drawSparseLine(x1, y1, x2, y2, colors[(colorInd+1)%2]);
		}
		frameGraph.setForeground(prevColor);

	}
	
	// ============================================================ drawSunsetMark
	/**
	 */
	private void drawSunsetMark(TimeScale timeUT) {
		
		TimeScale time;

		if ( !options.getLocalTimeEnable() ) {
			time = timeUT;
		} else {
			time = TimeScale.convertUT2Local(mainStation.getLongitude(), timeUT, options.getLocalTimeType());
		}
		
		TimeAxis timeAxis;
		FrameGraph frameGraph;
		
		if ( vPlots.length > 0 ) {
			int ind = Math.min(VEL_NORTH, vPlots.length-1);
			timeAxis = vTimeAxis[ind];
			frameGraph = vFrameGraph[ind];
		} else { // >= 1 aux components
			// only one time axis is used for mark
			timeAxis = auxTimeAxis[0];
			frameGraph = auxFrameGraph[0];
		}
		
		int x = timeAxis.timeToOffset(time.getTimeInMinutes());
		
		int y = 0;
		Color prevColor = frameGraph.getForeground();
		
		// Sunset is a single filled red circle of the same diameter.
		frameGraph.setForeground(Color.red);
		frameGraph.fillCircleED(x, y, sunDiameter);
		frameGraph.setForeground(prevColor);
		
	}
	
	// ============================================================ drawSunAlwaysAboveHorizon
	/**
	 */
	private void drawSunAlwaysAboveHorizon(TimeScale time) {
		// Yellow and red stripes for a day with the sun above the horizon all day.
		drawNoSunrise(time, new Color[]{Color.yellow, Color.red});
	}
	
	// ============================================================ drawSunAlwaysBelowHorizon
	/**
	 */
	private void drawSunAlwaysBelowHorizon(TimeScale time) {
		// Blue and red stripes for a day with the sun below the horizon all day.
		drawNoSunrise(time, new Color[]{Color.blue, Color.red});
	}
	
	// ============================================================ drawNoSunrise
	/**
	 * Drawn between the start and the end of the day, limited by startUT and endUT
	 */
	private void drawNoSunrise(TimeScale time, Color[] colors) {
		// The day is clamped to the shown UT range; stripes are drawn every 2 pixels, each 5
		// pixels tall, in alternating colours.
		TimeScale start = time.startOfDay();
		TimeScale end   = time.endOfDay();

		if ( start.before(startUT) ) start = startUT;
		if ( endUT.before(end) )     end = endUT;

		TimeAxis timeAxis;
		FrameGraph frameGraph;
		
		if ( vPlots.length > 0 ) {
			int ind = Math.min(VEL_NORTH, vPlots.length-1);
			timeAxis = vTimeAxis[ind];
			frameGraph = vFrameGraph[ind];
		} else { // >= 1 aux components
			// only one time axis is used for mark
			timeAxis = auxTimeAxis[0];
			frameGraph = auxFrameGraph[0];
		}

		int x1 = timeAxis.timeToOffset(start.getTimeInMinutes());
		int x2 = timeAxis.timeToOffset(end.getTimeInMinutes());
		
		int y = 0;
		Color prevColor = frameGraph.getForeground();

		int colorInd = 0;
		for ( int i = x1; i <= x2; i += 2 ) {
			colorInd = (colorInd + 1) % 2;
			frameGraph.setForeground(colors[colorInd]);
			frameGraph.drawSparseLine(i, y, i, y + 5, colors[(colorInd+1)%2]);
		}
		frameGraph.setForeground(prevColor);

	}
	
	// ============================================================ isStationIndexLegal()
	/**
	 */
	private boolean isStationIndexLegal(int stationIndex) {
		// True when DVLData has a station at the index; the draw methods return early otherwise.
		if ( data.getStation(stationIndex) != null) {
			return true;
		}
		return false;
	}

	// current entry and its components, see getVelocityComponent() and getAuxComponent()
	private transient DVLEntry dvlEntry = null;
	/**
	 * Scratch output of getVelocityComponent and getAuxComponent, read right after the call.
	 */
	private transient double value = Double.NaN;
	private transient double error = Double.NaN;
	private transient double lowValue = Double.NaN;
	private transient double upperValue = Double.NaN;
			
	// ============================================================ drawVelForOneStation()
	/**
	 */
    private void drawVelForOneStation(
                    int whatToDraw,
                    int stInd,
                    Color color)
	{
		// Sets each velocity frame graph's foreground to the station colour, switches the reader
		// to the station, draws, then restores the colour saved from slot 0 to every slot.
		if ( !isStationIndexLegal(stInd) ) return;
		if ( vPlots.length == 0 ) return;
		// A zero-length time axis leaves no room to draw.
		if ( vTimeAxis[0].getLength() <= 0 ) return;

		Color prevColor = vFrameGraph[0].getForeground();
		for ( int i = 0; i < vPlots.length; i++ ) {
			vFrameGraph[i].setForeground(color);
		}
		
		reader.onStation(stInd);
			
		// Error bars come before values so circles are drawn on top of the bars.
		if ( whatToDraw == DRAW_ERRORS ||
		     whatToDraw == DRAW_ERRORS_AND_VALUES ) {
			if ( options.getShowErrorsEnable() ) drawVelForOneStation(DRAW_ERRORS);
		}
		if ( whatToDraw == DRAW_VALUES ||
		     whatToDraw == DRAW_ERRORS_AND_VALUES ) {
			drawVelForOneStation(DRAW_VALUES);
		}
		
		for ( int i = 0; i < vPlots.length; i++ ) {
			vFrameGraph[i].setForeground(prevColor);
		}
		
	}
		
	// ============================================================ drawAuxForOneStation()
	/**
	 */
	private void drawAuxForOneStation(
                    int stInd,
                    Color color,
                    boolean leanLeft,
                    int hatchDensityPerc)
	{
		// Saves each frame graph's Graphics colour and its foreground, then applies the station
		// colour to both, because hatchPolygon draws through the Graphics directly.
		if ( !isStationIndexLegal(stInd) ) return;
		if ( auxPlots.length == 0 ) return;
		if ( auxTimeAxis[0].getLength() <= 0 ) return;

		Color[] prevColors = new Color[auxPlots.length];
		Color prevColor = auxFrameGraph[0].getForeground();
		for ( int i = 0; i < auxPlots.length; i++ ) {
			prevColors[i] = auxFrameGraph[i].getGraphics().getColor();
		}

		for ( int i = 0; i < auxPlots.length; i++ ) {
			auxFrameGraph[i].setForeground(color);
			auxFrameGraph[i].getGraphics().setColor(color);
		}
		
		reader.onStation(stInd);
			
		drawAuxForOneStation(leanLeft, hatchDensityPerc);
		
		for ( int i = 0; i < auxPlots.length; i++ ) {
			auxFrameGraph[i].setForeground(prevColor);
			auxFrameGraph[i].getGraphics().setColor(prevColors[i]);
		}
		
	}
		
	// ============================================================ drawAuxForOneStation()
	/**
	 * ...for current station
	 */
	private void drawAuxForOneStation(
	                boolean leanLeft,
	                int hatchDensityPerc)
	{
		
		// Averages the low and upper values of entries that fall in the same pixel column. Each
		// column is joined to the previous one by lines or, when connecting is off or the gap is
		// too long, the current band is closed and a new one started; each band is then hatched.
		double mostProbableInterval = reader.getMostProbableInterval();
		// Longest mean spacing still connected; for example factor 1.5 and a typical interval of
		// 15 give round(22.5) = 23.
		int maxConnectedInterval = (int)
		                Math.round(options.getConnectionFactor() * mostProbableInterval);

		int[] yLowOffCPrev = new int[auxPlots.length];
		int[] yUpperOffCPrev = new int[auxPlots.length];
		
		List<List<Double>> lowValArr   = new ArrayList<List<Double>>(auxPlots.length);
		List<List<Double>> upperValArr = new ArrayList<List<Double>>(auxPlots.length);

		double[] avgLowValues   = new double[auxPlots.length];
		double[] avgUpperValues = new double[auxPlots.length];
		
		int prevSumQty = 0;
		int sumQty = 0;

		// polygon for hatch
		List<List<int[]>> polLow   = new ArrayList<List<int[]>>(auxPlots.length);
		List<List<int[]>> polUpper = new ArrayList<List<int[]>>(auxPlots.length);

		for ( int i = 0; i < auxPlots.length; i++ ) {
			lowValArr.add(new ArrayList<Double>());
			upperValArr.add(new ArrayList<Double>());
			// MIN_VALUE marks that there is no previous column yet.
			yLowOffCPrev[i] = Integer.MIN_VALUE;
			yUpperOffCPrev[i] = Integer.MIN_VALUE;
			polLow.add(new ArrayList<int[]>(300));
			polUpper.add(new ArrayList<int[]>(300));
		}
		
		double timePrev = Double.MIN_VALUE;
		double time = Double.MIN_VALUE;
		int xOffPrev = Integer.MIN_VALUE;
		int xOff = Integer.MIN_VALUE;
		
		prevSumQty = 0;
		sumQty = 0;

		int first = reader.getFirstIndex();
		int last = reader.getLastIndex();
		
		// A negative first index means the reader has no entries in range.
		if ( first < 0 ) return;
		
		for ( int ind = first; ind <= last; ind++ ) {
			dvlEntry = reader.getDVLEntry(ind);
			// Entries without height and frequency data are skipped entirely and do not break a
			// band.
			if ( dvlEntry.isHeightFreqPresent() ) {
				double timeNext = dvlEntry.getTimeInMinutes();
				// Only aux slot 0's time axis maps times to columns; every aux time axis shares
				// the same x origin and length.
				int xOffNext = auxTimeAxis[0].timeToUnrestrictedOffset(timeNext);
				int yLowOffC, yUpperOffC;
				
				dvlEntry = reader.getDVLEntry();
	
				// iteration on height and frequency for one time moment
				for ( int i = 0; i < auxPlots.length; i++ ) {
						
					getAuxComponent(auxPlots[i]);
	
					// Values are stored at index sumQty: indices 0 to sumQty - 1 hold the current
					// column, and index sumQty holds the newest entry, which may open the next
					// column.
					put(lowValArr.get(i), lowValue, sumQty);
					put(upperValArr.get(i), upperValue, sumQty);
					
				}
				
				// Same column as the running group: its time is added for averaging.
				if ( xOffNext == xOff ) {
					time += timeNext;
					sumQty++;
				} else {
					
					// draw
					
					if ( sumQty > 0 ) {
						
						time /= sumQty;
					
						for ( int i = 0; i < auxPlots.length; i++ ) {
							
							avgLowValues[i]   = Statistic.mean(lowValArr.get(i), 0, sumQty);
							avgUpperValues[i] = Statistic.mean(upperValArr.get(i), 0, sumQty);
		
							yLowOffC   = auxYAxis[i].valueToUnrestrictedOffset(avgLowValues[i]);
							yUpperOffC = auxYAxis[i].valueToUnrestrictedOffset(avgUpperValues[i]);
							
							// Connected when the mean spacing 2 * (t - tPrev) / (nPrev + n) is
							// below the limit; for example tPrev 100, t 130 and one entry each
							// give 30, connected when the limit is 45.
							if ( xOffPrev != Integer.MIN_VALUE
							     && options.getConnectCirclesEnable()
							     && (2.0*(time-timePrev)/(prevSumQty + sumQty) < maxConnectedInterval) ) {
								auxFrameGraph[i].drawLine(xOffPrev, yLowOffCPrev[i], xOff, yLowOffC);
								auxFrameGraph[i].drawLine(xOffPrev, yUpperOffCPrev[i], xOff, yUpperOffC);
							} else {
								// polygon for hatch
								hatchPolygon(auxFrameGraph[i], polLow.get(i), polUpper.get(i), leanLeft, hatchDensityPerc);
								polLow.get(i).clear();
								polUpper.get(i).clear();
							}
		
							// polygon for hatch
							polLow.get(i).add(new int[]{xOff, yLowOffC});
							// Each column adds one low and one upper point to the open band.
							polUpper.get(i).add(new int[]{xOff, yUpperOffC});
		
							yLowOffCPrev[i] = yLowOffC;
							yUpperOffCPrev[i] = yUpperOffC;
								
						}
						

					}
	
					for ( int i = 0; i < auxPlots.length; i++ ) {
						// The entry that opened the new column sits at index sumQty and moves to
						// slot 0, and the count resets to 1.
						lowValArr.get(i).set(0, lowValArr.get(i).get(sumQty));
						upperValArr.get(i).set(0, upperValArr.get(i).get(sumQty));
					}
					
					prevSumQty = sumQty;
					sumQty = 1;
					xOffPrev = xOff;
					xOff = xOffNext;
					timePrev = time;
					time = timeNext;
					

				}
	
			}
			
		}
		
		// Flushes the last column, then hatches the open band.
		if ( sumQty > 0 ) {
			for ( int i = 0; i < auxPlots.length; i++ ) {
				avgLowValues[i]   = Statistic.mean(lowValArr.get(i), 0, sumQty);
				avgUpperValues[i] = Statistic.mean(upperValArr.get(i), 0, sumQty);

				int yLowOffC   = auxYAxis[i].valueToUnrestrictedOffset(avgLowValues[i]);
				int yUpperOffC = auxYAxis[i].valueToUnrestrictedOffset(avgUpperValues[i]);
				
				if ( xOffPrev != Integer.MIN_VALUE
				     && options.getConnectCirclesEnable()
				     && (2.0*(time-timePrev)/(prevSumQty + sumQty) < maxConnectedInterval) ) {
					auxFrameGraph[i].drawLine(xOffPrev, yLowOffCPrev[i], xOff, yLowOffC);
					auxFrameGraph[i].drawLine(xOffPrev, yUpperOffCPrev[i], xOff, yUpperOffC);
				} else {
					// polygon for hatch
					hatchPolygon(auxFrameGraph[i], polLow.get(i), polUpper.get(i), leanLeft, hatchDensityPerc);
					polLow.get(i).clear();
					polUpper.get(i).clear();
				}
				
				// polygon for hatch
				polLow.get(i).add(new int[]{xOff, yLowOffC});
				polUpper.get(i).add(new int[]{xOff, yUpperOffC});

				// polygon for hatch
				hatchPolygon(auxFrameGraph[i], polLow.get(i), polUpper.get(i), leanLeft, hatchDensityPerc);

			}
		}

	}

	// ============================================================ hatchPolygon
	/**
	 * assumes polLow and polUpper contain the same number of points  
	 */
	private void hatchPolygon(
	                FrameGraph frameGraph,
	                List<int[]> polLow,
	                List<int[]> polUpper,
	                boolean leanLeft,
	                int densityPerc)
	{
		// Hatches the band between the low and upper point lists, which must have equal sizes; an
		// empty list draws nothing.
		int size = polLow.size();
		if ( size == 0 ) return;

		Color color = frameGraph.getForeground();
		// Fill colour lies halfway to white per channel: (c + 255) / 2, so (0, 0, 255) becomes
		// (127, 127, 255).
		int red   = (color.getRed() + 255) / 2;
		int green = (color.getGreen() + 255) / 2;
		int blue  = (color.getBlue() + 255) / 2;
		Color fillColor = new Color(red, green, blue);

		if ( size == 1 ) {
			// single point: vertical line between low and upper values
			Color prevColor = frameGraph.getForeground();
			// A band of one column has no area, so a single vertical line joins its low and upper
			// values.
			frameGraph.setForeground(fillColor);
			int[] pair = polLow.get(0);
			frameGraph.drawLine(pair[0], pair[1], pair[0], polUpper.get(0)[1]);
			frameGraph.setForeground(prevColor);
			return;
		}

		Graphics2D g = (Graphics2D) frameGraph.getGraphics();

		Color prevColor = g.getColor();

		// The polygon runs along the low points and back along the upper points, in screen
		// coordinates.
		Polygon polygon = new Polygon();

		// direct
		for ( int i = 0; i < size; i++ ) {
			int[] pair = polLow.get(i);
			Point p = frameGraph.getScrPoint(pair[0], pair[1]);
			polygon.addPoint(p.x, p.y);
		}
		// reverse
		for ( int i = size-1; i >= 0; i-- ) {
			int[] pair = polUpper.get(i);
			Point p = frameGraph.getScrPoint(pair[0], pair[1]);
			polygon.addPoint(p.x, p.y);
		}
		
		// hatch lines are clipped by the polygon
		
		Shape prevClip = g.getClip();
		
		// Hatching covers only the x range where the polygon, the frame's clip region and the
		// current clip overlap.
		Rectangle rect = polygon.getBounds().intersection(frameGraph.getClipRegion());
		if ( prevClip != null ) {
			rect = rect.intersection(prevClip.getBounds());
		}

		int xMin = rect.x;
		int xMax = rect.x + rect.width;
		// screen y of the top and of the bottom of the Y axis
		int yMin = frameGraph.getYAxis().getY(frameGraph.getYAxis().getLength()-1);
		// Screen y of the axis bottom; every hatch line spans from it to the axis top.
		int yMax = frameGraph.getYAxis().getY(0);
		
		g.setColor(fillColor);
		// Clipping to the polygon cuts the long diagonal lines to the band's shape.
		g.clip(polygon);

		// Horizontal run of one hatch line across the full axis height.
		int deltaX = (int) ((yMax-yMin)*INV_SQRT2 + 0.5);
		// distance between diagonal hatch lines
		int delta = Math.max(1, (int) Math.round(100.0/densityPerc*INV_SQRT2));
		
		// Starts one run left of the area and snaps to a multiple of delta, so bands of one
		// station share one global grid; for example delta 3 and -7 give floor(-7 / 3) = -3, so
		// -9.
		int x1 = xMin-deltaX;
		// x1 must be == floor(xMin-deltaX)/delta
		x1 = delta * (int) Math.floor((double) x1 / delta);
		int x2 = x1 + deltaX;
		int y1 = yMax;
		int y2 = yMin;
		// leanLeft swaps the line ends, giving the other diagonal; drawContent passes true for the
		// alternate station.
		if ( leanLeft ) {
			y1 = yMin;
			y2 = yMax;
		}
		while ( x1 < xMax ) {
			g.drawLine(x1, y1, x2, y2);
			x1 += delta;
			x2 += delta;
		}

		// Colour and clip are restored because this Graphics belongs to the frame graph.
		g.setColor(prevColor);
		g.setClip(prevClip);

	}
	
	// ============================================================ drawVelForOneStation()
	/**
	 * Draws velocity values or error bars for the current station.
	 */
	private void drawVelForOneStation(int whatToDraw) {
		
		// Reads every entry through rewind and isMoreEntry, grouping entries whose times fall in
		// the same pixel column; entries without data count for the time average but not for
		// values. Each column gets a circle at the mean, error bars, out-of-range marks and a line
		// to the previous column when both have data and the spacing is short enough.
		int circleDiameter = options.getCircleDiameter();
		int circleRadius   = circleDiameter / 2;
		int errEmphasizeEndLength = Math.max(1, circleRadius);
		// evenCompensate is 1 for even diameters; for diameter 6 the radius is 3, so the upper bar
		// starts 3 pixels and the lower bar 4 pixels from the centre.
		int evenCompensate        = 1 - circleDiameter % 2;

		double mostProbableInterval = reader.getMostProbableInterval();
		// Same connection limit as for the aux bands.
		int maxConnectedInterval = (int)
		                Math.round(options.getConnectionFactor() * mostProbableInterval);

		// Used for the mean of azimuth values.
		AngleDeg angle = new AngleDeg(); // for mean Angle value (like azimuth)
		
		int[]    yOffCPrev = new int[vPlots.length];
		double[] avgValues = new double[vPlots.length];
		double[] errors = new double[vPlots.length];
		double[] avgErrors = new double[vPlots.length];

		List<List<Double>> valList = new ArrayList<List<Double>>(vPlots.length);

		for ( int i = 0; i < vPlots.length; i++ ) {
			valList.add(new ArrayList<Double>());
			yOffCPrev[i] = Integer.MIN_VALUE;
		}
		
		double timePrev = Double.MIN_VALUE;
		double time = Double.MIN_VALUE;
		int xOffPrev = Integer.MIN_VALUE;
		int xOff = Integer.MIN_VALUE;
		
		int prevSumQty = 0;
		int sumQty = 0;
		int sameXQty = 0;
		int yOffC, yOffMin, yOffMax;
		
		for ( int i = 0; i < vPlots.length; i++ ) {
			avgErrors[i] = 0;
		}

		reader.rewind();
		
		while ( reader.isMoreEntry() ) {
			
			double timeNext = reader.getTime();
			// Only velocity slot 0's time axis maps times to columns; all velocity time axes share
			// origin and length.
			int xOffNext = vTimeAxis[0].timeToUnrestrictedOffset(timeNext);

			
			// The reader computes the velocity components of the current entry before it is read.
			reader.calcVelocityComponents();

			dvlEntry = reader.getDVLEntry();

			if ( !dvlEntry.noData() ) {

			    // iteration on the drawn velocity components for one time moment
			    for ( int i = 0; i < vPlots.length; i++ ) {
			    	
			    	int p = vPlots[i];
	
			    	getVelocityComponent(p);
	
			    	// Same slot scheme as the aux loop: index sumQty holds the newest value.
			    	put(valList.get(i), value, sumQty); 
	
			    	// Keeps only the newest error; it is added to the running sum when the entry
			    	// joins the column.
			    	errors[i] = error; 
			    }

			}
			
			// sumQty counts entries with data, sameXQty every entry in the column for the time
			// average.
			if ( xOffNext == xOff ) {
				if ( !dvlEntry.noData() ) {
			    	for ( int i = 0; i < vPlots.length; i++ ) {
			    		avgErrors[i] += errors[i];
			    	}
			    	sumQty++;
				}
				time += timeNext;
				sameXQty++;
			} else {

				if ( sameXQty > 0 ) {

					time /= sameXQty;
					
				    for ( int i = 0; i < vPlots.length; i++ ) {
				    	
				    	int p = vPlots[i];

						if ( sumQty > 0 ) {
							if ( !isAngleValues(p) ) {
						    	avgValues[i] = Statistic.mean(valList.get(i), 0, sumQty);
							} else {
								if ( valList.get(i).size() > 0 ) {
									// Azimuth goes through AngleDeg.getMeanValue instead of the
									// arithmetic mean.
									avgValues[i] = angle.getMeanValue(valList.get(i), 0, sumQty);
								} else {
									avgValues[i] = 0;
								}
							}
							// The error shown is the arithmetic mean of the errors in the column.
							avgErrors[i] = avgErrors[i] / sumQty;
						} else {
							avgValues[i] = 0;
							avgErrors[i] = 0;
						}

				    	yOffC   = vYAxis[i].valueToUnrestrictedOffset(avgValues[i]);
				    	yOffMin = vYAxis[i].valueToUnrestrictedOffset(avgValues[i] - avgErrors[i]);
				    	yOffMax = vYAxis[i].valueToUnrestrictedOffset(avgValues[i] + avgErrors[i]);
	
						if ( whatToDraw == DRAW_VALUES ) {
							
							Color prevColor = null;
							
							// A column made only of no-data entries is drawn at value 0 in
							// errorBarColor.
							if ( sumQty == 0 ) {
								prevColor = vFrameGraph[i].getForeground();
								vFrameGraph[i].setForeground(errorBarColor);
							}
								
							if ( !options.getFillCirclesEnable() ) {
								vFrameGraph[i].drawCircleED(xOff, yOffC, circleDiameter);
							} else {
								vFrameGraph[i].fillCircleED(xOff, yOffC, circleDiameter);
							}
	
							if ( sumQty == 0 ) {
								vFrameGraph[i].setForeground(prevColor);
							}
										
										
							// Both columns need data, and the mean spacing must stay under the
							// limit.
							if ( xOffPrev != Integer.MIN_VALUE
							     && options.getConnectCirclesEnable()
								 && prevSumQty > 0
							     && sumQty > 0
							     && (2.0*(time-timePrev)/(prevSumQty+sumQty) < maxConnectedInterval) ) {
							         
								connectCircles(vFrameGraph[i], xOffPrev, yOffCPrev[i], xOff, yOffC, circleDiameter, isAngleValues(p));
	
							}

						}
						
				    	if ( whatToDraw == DRAW_ERRORS && options.getShowErrorsEnable() ) {
							if ( sumQty > 0 ) {
								// vertical line
								Color prevColor = vFrameGraph[i].getForeground();
								vFrameGraph[i].setForeground(errorBarColor);
								
								// Each bar starts just outside the circle and ends in a short
								// crossbar errEmphasizeEndLength long on each side.
								if ( yOffMax - yOffC > circleRadius-evenCompensate ) {
									vFrameGraph[i].drawLine(xOff, yOffC + (circleRadius-evenCompensate) + 1, xOff, yOffMax);
									vFrameGraph[i].drawLine(xOff-errEmphasizeEndLength, yOffMax, xOff+errEmphasizeEndLength, yOffMax);
								}
								if ( yOffC - yOffMin > circleRadius ) {
									vFrameGraph[i].drawLine(xOff, yOffC - circleRadius - 1, xOff, yOffMin);
									vFrameGraph[i].drawLine(xOff-errEmphasizeEndLength, yOffMin, xOff+errEmphasizeEndLength, yOffMin);
								}
								
								vFrameGraph[i].setForeground(prevColor);
							}
				    	}
								
						
						if (whatToDraw == DRAW_VALUES && options.getShowOutOfRangeEnable()) {
							
							if ( sumQty > 0 ) {
								// Internal offsets past the axis length or below 0 mean the mean
								// lies outside the axis range.
								if ( yOffC > vYAxis[i].getLength() ) {
									drawAboveRange(vFrameGraph[i], xOff);
								} else if ( yOffC < 0 ) {
									drawBelowRange(vFrameGraph[i], xOff);
								}
							}
						}
	
						yOffCPrev[i] = yOffC;
				    }

				}
				
				prevSumQty = sumQty;

				// The next column starts with the current entry: its value moves to slot 0 and its
				// error begins the sum, or the column starts empty if the entry had no data.
				if ( !dvlEntry.noData() ) {
			    	for ( int i = 0; i < vPlots.length; i++ ) {
						valList.get(i).set(0, valList.get(i).get(sumQty));
						avgErrors[i] = errors[i];
			    	}
					sumQty = 1;
				} else {
			    	for ( int i = 0; i < vPlots.length; i++ ) {
						avgErrors[i] = 0;
			    	}
					sumQty = 0;
				}

				sameXQty = 1;
				xOffPrev = xOff;
				xOff = xOffNext;
				timePrev = time;
				time = timeNext;

			}

		}
		
		// Flushes the last column with the same drawing rules, except that a no-data column keeps
		// the normal colour.
		if ( sameXQty > 0 ) {

			time /= sameXQty;
			
		    for ( int i = 0; i < vPlots.length; i++ ) {
		    	int p = vPlots[i];
		    	
				if ( sumQty > 0 ) {
					if ( !isAngleValues(p) ) {
				    	avgValues[i] = Statistic.mean(valList.get(i), 0, sumQty);
					} else {
						if ( valList.get(i).size() > 0 ) {
							avgValues[i] = angle.getMeanValue(valList.get(i), 0, sumQty);
						} else {
							avgValues[i] = 0;
						}
					}
					avgErrors[i] = avgErrors[i] / sumQty;
				} else {
					avgValues[i] = 0;
					avgErrors[i] = 0;
				}

		    	yOffC   = vYAxis[i].valueToUnrestrictedOffset(avgValues[i]);
		    	yOffMin = vYAxis[i].valueToUnrestrictedOffset(avgValues[i] - avgErrors[i]);
		    	yOffMax = vYAxis[i].valueToUnrestrictedOffset(avgValues[i] + avgErrors[i]);
		    	

				if ( whatToDraw == DRAW_VALUES ) {
						
					if ( !options.getFillCirclesEnable() ) {
						vFrameGraph[i].drawCircleED(xOff, yOffC, circleDiameter);
					} else {
						vFrameGraph[i].fillCircleED(xOff, yOffC, circleDiameter);
					}
								
					if ( xOffPrev != Integer.MIN_VALUE
					     && options.getConnectCirclesEnable()
						 && prevSumQty > 0
					     && sumQty > 0
					     && (2.0*(time-timePrev)/(prevSumQty + sumQty) < maxConnectedInterval) ) {
					         
						connectCircles(vFrameGraph[i], xOffPrev, yOffCPrev[i], xOff, yOffC, circleDiameter, isAngleValues(p));

					}

				}
						
		    	if ( whatToDraw == DRAW_ERRORS && options.getShowErrorsEnable() ) {
					if ( sumQty > 0 ) {
						// vertical line
						Color prevColor = vFrameGraph[i].getForeground();
						vFrameGraph[i].setForeground(errorBarColor);
						
		
						if ( yOffMax - yOffC > circleRadius-evenCompensate ) {
							vFrameGraph[i].drawLine(xOff, yOffC + (circleRadius-evenCompensate) + 1, xOff, yOffMax);
							vFrameGraph[i].drawLine(xOff-errEmphasizeEndLength, yOffMax, xOff+errEmphasizeEndLength, yOffMax);
						}
						if ( yOffC - yOffMin > circleRadius ) {
							vFrameGraph[i].drawLine(xOff, yOffC - circleRadius - 1, xOff, yOffMin);
							vFrameGraph[i].drawLine(xOff-errEmphasizeEndLength, yOffMin, xOff+errEmphasizeEndLength, yOffMin);
						}
	
	
						vFrameGraph[i].setForeground(prevColor);
					}
		    	}
						
				
				if (whatToDraw == DRAW_VALUES && options.getShowOutOfRangeEnable()) {
					
					if ( sumQty > 0 ) {
						if ( yOffC > vYAxis[i].getLength() ) {
							drawAboveRange(vFrameGraph[i], xOff);
						} else if ( yOffC < 0 ) {
							drawBelowRange(vFrameGraph[i], xOff);
						}
					}
				}
		    }

		}
		
	}

	// ============================================================ connectCircles

	private void connectCircles(
	                FrameGraph frameGraph,
	                int x1, int y1, int x2, int y2,
	                int circleDiameter,
	                boolean angleData)
	{
		// For angles the axis length stands for a full circle. Jumps below 40 percent of it are
		// joined directly; jumps above 60 percent are drawn as two lines leaving through opposite
		// edges, as if wrapping past 360; jumps in between are not joined.
		if ( !angleData ) {
			// Hollow circles of 3 or more pixels are joined by FrameGraph.connectCircles; others
			// by a plain line.
			if ( circleDiameter >= 3 && !options.getFillCirclesEnable() ) {
				frameGraph.connectCircles(x1, y1, x2, y2, circleDiameter);
			} else {
				frameGraph.drawLine(x1, y1, x2, y2);
			}
		} else {
			int twoPIinDots = frameGraph.getYAxis().getLength();
			
			if ( Math.abs(y2 - y1) < 0.4 * twoPIinDots ) {
				if ( circleDiameter >= 3
				     && !options.getFillCirclesEnable() ) {
					frameGraph.connectCircles(x1, y1, x2, y2, circleDiameter);
				} else {
					frameGraph.drawLine(x1, y1, x2, y2);
				}
			} else if ( Math.abs(y2 - y1) > 0.6 * twoPIinDots ) {
				int y2im, y1im;
				
				// Example: length 360, y1 20, y2 340 give a jump of 320, above 216; y1 is below
				// 144, so the lines are (x1, 20) to (x2, -20) and (x1, 380) to (x2, 340).
				if ( y1 < 0.4 * twoPIinDots ) {
					y2im = y2 - twoPIinDots; 
					y1im = twoPIinDots + y1; 
				} else {
					y2im = twoPIinDots + y2; 
					y1im = y1 - twoPIinDots; 
					
				}
				if ( circleDiameter >= 3
				     && !options.getFillCirclesEnable() ) {
					frameGraph.connectCircles(x1, y1, x2, y2im, circleDiameter);
					frameGraph.connectCircles(x1, y1im, x2, y2, circleDiameter);
				} else {
					frameGraph.drawLine(x1, y1, x2, y2im);
					frameGraph.drawLine(x1, y1im, x2, y2);
				}
			}
		}
	}
	
	// ============================================================ put
	
	private <T extends Number> void put(List<T> vlist, T value, int index) {
		// Sets the value at index, padding with nulls when index lies past the end; for example
		// size 2 and index 4 add nulls at 2 and 3, then the value at 4.
		if ( index < vlist.size() ) {
			vlist.set(index, value);
		} else {
			if ( index > vlist.size() ) {
				for ( int i = vlist.size(); i < index; i++ ) vlist.add(null);
			}
			vlist.add(value);
		}
	}
	
	// ============================================================ getVelocityComponent()
	/**
	 * Sets {@link #value} and {@link #error}.
	 * @param componentIndex = 0 - East or Azimuth, 1 - North or Horizontal, 2 - vertical
	 */
	private void getVelocityComponent(int componentIndex) {
		// Cartesian mode reads VY and VX for east and north; cylindric mode reads azimuth and
		// horizontal speed; vertical is the same in both.
		if ( componentIndex == VEL_EAST ) {
			if ( options.getCartesianEnable() ) {
				value      = dvlEntry.getVY();
				error      = dvlEntry.getVY_err();
			} else {
				value      = dvlEntry.getAZ();
				error      = dvlEntry.getAZ_err();
				
			}
		} else if (componentIndex == VEL_NORTH) {
			if ( options.getCartesianEnable() ) {
				value      = dvlEntry.getVX();
				error      = dvlEntry.getVX_err();
			} else {
				value      = dvlEntry.getVH();
				error      = dvlEntry.getVH_err();
			}
		} else if (componentIndex == VEL_VERT) {
			value      = dvlEntry.getVZ();
			error      = dvlEntry.getVZ_err();
		}
		
	}
	
	// ============================================================ getAuxComponent()
	/**
	 * Sets {@link #lowValue} and {@link #upperValue}.
	 * @param componentIndex = 0 - height, 1 - frequency
	 */
	private void getAuxComponent(int componentIndex) {
		// Height uses the low and upper heights, frequency the low and upper frequencies.
		if ( componentIndex == AUX_HEIGHT ) {
			lowValue   = dvlEntry.getLowHgt();
			upperValue = dvlEntry.getUpperHgt();
		} else if ( componentIndex == AUX_FREQUENCY ) {
			lowValue   = dvlEntry.getLowFreq();
			upperValue = dvlEntry.getUpperFreq();
		}
		
	}
	
	// ============================================================ isAngleValues()
	/**
	 */
	private boolean isAngleValues(int componentIndex) {
		// Only slot 0 in cylindric mode, the azimuth, holds angles.
		if ( componentIndex == VEL_EAST && !options.getCartesianEnable() ) {
			return true;
		} else {
			return false;
		}
	}
	
	// ============================================================ drawAboveRange()
	/**
	 */
	private void drawAboveRange(FrameGraph vFrameGraph, int x) {
		
		Color prevColor = vFrameGraph.getForeground();
		vFrameGraph.setForeground(outOfRangeColor);

		int circleDiameter = options.getCircleDiameter();
		int evenCompensate = 1 - circleDiameter % 2;
	
		// The mark sits at the top edge of the axis, a circle or a line one diameter long.
		if ( !useCircleForOutOfRange ) {
			vFrameGraph.drawLine(x,
			                     vFrameGraph.getYAxis().getLength() - 1,
			                     x,
			                     vFrameGraph.getYAxis().getLength() - circleDiameter); 
		} else {
			vFrameGraph.fillCircleED(x,
			                         vFrameGraph.getYAxis().getLength() - 1 + evenCompensate,
			                         circleDiameter); 
		}
		vFrameGraph.setForeground(prevColor);
	}
	
	// ============================================================ drawBelowRange()
	/**
	 */
	private void drawBelowRange(FrameGraph vFrameGraph, int x) {

		Color prevColor = vFrameGraph.getForeground();
		vFrameGraph.setForeground(outOfRangeColor);
		
		int circleDiameter = options.getCircleDiameter();
		
		// The mark sits at the bottom edge, one pixel up.
		if ( !useCircleForOutOfRange ) {
			vFrameGraph.drawLine(x, 1, x, circleDiameter); 
		} else {
			vFrameGraph.fillCircleED(x, 1, circleDiameter); 
		}
		
		vFrameGraph.setForeground(prevColor);
	}
	
	// ============================================================ drawASL
	/**
	 */
	private void drawASL() {
		
		// Draws red diagonal lines on the first velocity plot, one per day, from the axis bottom
		// to its top, shifted by the coordinate rotation.
		if ( mainStation == null ) return;
		
		int axisLength = vTimeAxis[0].getLength();
		// Pixels per day on the time axis, taken from the range length in minutes.
		double dotsPerDay = axisLength * 1440.0 / (end.getTimeInMinutes() - start.getTimeInMinutes());

		// Example for the pixels-per-day value: 600 pixels over 2880 minutes give 300 pixels per
		// day.
		int yAxisLength = vYAxis[0].getLength();

		// Rotation from the geographic frame to the reporting frame; 360 degrees shift the lines
		// by one day.
		double rotAngle_deg = -reader.getRotationAngle_deg(LocalCoordSys.GEO, reader.getCoordSystemForRep());
		
		// rotAngle_deg == 0 -> coordDisplacement == 0
		// rotAngle_deg == 360 -> coordDisplacement == dotsPerDay
		double coordDisplacement = rotAngle_deg / 360 * dotsPerDay;  
		
		// Starts at local midnight of the start day, moved to local noon for positive latitude and
		// a day back when the start lies before it.
		TimeScale first0 = startLT.startOfDay();

		if ( mainStation.getLatitude() > 0 ) {
			first0.add(Calendar.HOUR_OF_DAY, 12);
			if ( startLT.before(first0) ) {
				first0.add(Calendar.HOUR_OF_DAY, -24);
			}	
		}
		
		// In UT mode the local start is converted, moving one day back if the range starts before
		// it.
		if ( !options.getLocalTimeEnable() ) {
			first0 = TimeScale.convertLocal2UT(mainStation.getLongitude(), first0, options.getLocalTimeType());
			if ( start.before(first0) ) {
				first0.add(Calendar.HOUR_OF_DAY, -24);
			}
		}
		
		int offset = vTimeAxis[0].timeToUnrestrictedOffset(first0.getTimeInMinutes());
		
		offset -= (int) coordDisplacement;
		
		Color prevColor = vFrameGraph[0].getForeground();
		vFrameGraph[0].setForeground(Color.red);

		double off = offset;
		// Each line rises over one day's width; for example offset -50 with 300 pixels per day
		// gives lines from -50 to 250 and from 250 to 550.
		while ( offset < axisLength ) {
			
			vFrameGraph[0].drawLine(offset, 0, (int) (off+dotsPerDay), yAxisLength);
			off += dotsPerDay;
			offset = (int) off;
		}

		vFrameGraph[0].setForeground(prevColor);
		
	}
	
	
	// ============================================================ class DownBox
	/**
	 * Bottom box: time label, geographic coordinates and coordinate system.
	 */
	private class DownBox extends AbstractBox {
		
		/**
		 */
		DownBox(DVLImage dvlImage) {
			super(dvlImage);
		}
		
		/**
		 */
		@Override
		public void doLayout(Graphics g) {
			// Height is a label-font line plus 3 pixels when the time label goes here, else a
			// small-font line when coordinates are shown, else 0, which makes paint return.
			if ( DVLImage.this.mainStationIndex < 0 ) return;
			
			width  = image.graphSize.width - LEFT_INSET - RIGHT_INSET;
				
			// font
			if ( options.getShowTimeAxesEnable()
			     && !options.getShowTimeInTitleEnable()
			     && options.getTimeAxis().getShowTimeLabelEnable()) {
				
				height = 3 + image.labelFontMetrics.getHeight();
				
			} else {
				if ( options.getShowCoordTypeEnable() ) {
				    height = 3 + image.smallFontMetrics.getHeight();
				} else {
					height = 0;
				}
			}

		}

		/** 
		 */
		@Override
		public void paint(Graphics g) {

			if ( height == 0 ) return;
			
			if ( mainStation == null ) return;
			
			
			int descentSmallFont = smallFontMetrics.getDescent();
			int descentLabelFont = labelFontMetrics.getDescent();
			int descent = descentLabelFont;
			
			String geographicCoordinates = "";
			String geographicCoordinates1 = "";
			String geographicCoordinates2 = "";
			String geographicCoordinates3 = "";
			String timeLabel = "";
			String coordForRepStr = "";
			
			// Coordinates of the main station, followed by those of the alternate one after a
			// separator drawn in its own colour.
			if ( options.getShowCoordTypeEnable() ) {
				geographicCoordinates1 = mainStation.getGeographicCoordinatesAsString(true);
				if ( altStation != null ) {
					geographicCoordinates2 = " versus ";
					geographicCoordinates3 = altStation.getGeographicCoordinatesAsString();
				}
				geographicCoordinates = geographicCoordinates1 + geographicCoordinates2 + geographicCoordinates3;
				coordForRepStr = coordSystemForRep.longName(true) + " coordinates";
			}

			if ( options.getShowTimeAxesEnable()
			     && !options.getShowTimeInTitleEnable()
			     && options.getTimeAxis().getShowTimeLabelEnable()
			     && baseTimeAxis != null) {
				timeLabel = baseTimeAxis.getFullDefaultLabel(dailyAVG);
			}


			int lenCoord    = smallFontMetrics.stringWidth(geographicCoordinates);
			int lenCoordSys = smallFontMetrics.stringWidth(coordForRepStr);
			int lenLabel = labelFontMetrics.stringWidth(timeLabel);


			g.setColor(image.fgColor);
				
			// choose font size for middle label
			Font labelFont = GraphConstants.LABEL_FONT;
			
			int start = LEFT_INSET;
			
			int availableLength = graphSize.width - offsetFromLeft
			                                   - currentIVDWidth
			                                   - offsetFromRight;
			int axisLength = contentWidth;
			int axisStart  = 0;
			if ( baseTimeAxis != null ) {
				axisLength = baseTimeAxis.getLength();
				axisStart  = baseTimeAxis.getXOrigin();
			}
			boolean useAllAvailableWidth = false;

			// A time label that does not fit beside the coordinate texts with 10 pixels to spare
			// switches to the small font, and is skipped if it still does not fit.
			if ( lenLabel >=
			     availableLength - lenCoord - lenCoordSys - 10 ) {
				labelFont = GraphConstants.SMALL_FONT;
				lenLabel = smallFontMetrics.stringWidth(timeLabel);
				descent = descentSmallFont;
			}
			if ( lenLabel <
			     availableLength - lenCoord - lenCoordSys - 10 ) {
				
				// if lenLabel < axisLength - lenCoord - lenCoordSys - 10 - align timeLabel by timeAxis
				// else - discard lenCoord and lenCoordSys
				if ( lenLabel < axisLength - lenCoord - lenCoordSys - 10 ) {
					// Alignment with the time axis is tried first; otherwise the full available
					// width is used, and the later texts keep that choice.
					start = axisStart;
					availableLength = axisLength;
				} else {
					useAllAvailableWidth = true;
				}

				g.setFont(labelFont);
				g.drawString(timeLabel,
				             start +
				             lenCoord + (availableLength - lenCoord - lenCoordSys - lenLabel)/2,
				             y + height - 3 - descent);
			}
			
			g.setFont(GraphConstants.SMALL_FONT);
			descent = descentSmallFont;
			// Coordinates start 3 pixels inside the left edge; the coordinate-system name is
			// right-aligned 3 pixels from the right edge.
			if ( lenCoord < availableLength - lenCoordSys - 10 ) {
				
				if ( !useAllAvailableWidth ) {
					// if lenCoord < axisLength - lenCoordSys - 10 - align coordinates by timeAxis
					if ( lenCoord < axisLength - lenCoordSys - 10 ) {
						start = axisStart;
						availableLength = axisLength;
					} else {
						useAllAvailableWidth = true;
					}
				}
				int xOff = start + 3;
				int yOff = y + height - 3 - descent;
				// An empty separator means no alternate station, so one string in one colour.
				if ( geographicCoordinates2.equals("") ) {
					g.drawString(geographicCoordinates, xOff, yOff);
				} else {
					g.drawString(geographicCoordinates1, xOff, yOff);
					xOff += smallFontMetrics.stringWidth(geographicCoordinates1);
					
					g.setColor(errorBarColor);
					g.drawString(geographicCoordinates2, xOff, yOff);
					xOff += smallFontMetrics.stringWidth(geographicCoordinates2);

					g.setColor(altfgColor);
					g.drawString(geographicCoordinates3, xOff, yOff);
					


					g.setColor(image.fgColor);
				}
			}

			// The coordinate-system name is drawn only if it fits the available width.
			if ( lenCoordSys < availableLength ) {
				if ( !useAllAvailableWidth ) {
					// if lenCoordSys < axisLength - align coordinate system by timeAxis
					if ( lenCoordSys < axisLength ) {
						start = axisStart;
						availableLength = axisLength;
					} else {
						useAllAvailableWidth = true;
					}
				}
				g.drawString(coordForRepStr,
				             start + availableLength - 3 - lenCoordSys,
				             y + height - 3 - descent);
			}
				

		}


	}
	
	// ============================================================ class UpperBox
	/**
	 * Top box: main title.
	 */
	private class UpperBox extends AbstractBox {
		
		/**
		 */
		UpperBox(DVLImage dvlImage) {
			super(dvlImage);
		}
		
		/**
		 */
		@Override
		public void doLayout(Graphics g) {
			// Runs paint in measure-only mode to set the height.
			if ( DVLImage.this.mainStationIndex < 0 ) return;
			
			width  = image.graphSize.width - LEFT_INSET - RIGHT_INSET;
				
			// determines height
			this.paint(g, true);
		}

		/** 
		 */
		@Override
		public void paint(Graphics g) {
			this.paint(g, false);
		}

		/** 
		 * @param doLayOnly if true, only the height of the box is determined
		 */
		public void paint(Graphics g, boolean doLayOnly) {

			// Builds the text in two parts: the fixed title with its region suffix, right-aligned,
			// and the station names with averaging note and time range, left-aligned.
			String adjustedTitle = title;
			
			if ( !titleForBothRegions ) {
				adjustedTitle += ", " + (showERegion ? "E" : "F") + "-region";
			} else {
				adjustedTitle += ", F- and E-regions";
			}
			
			if ( doLayOnly ) {
		    	// An unchanged size keeps the height measured before; otherwise the height starts
		    	// at 0 and stays 0 when titles are off.
		    	if ( theSameSize ) {
		    		return;
		    	} else {
					height = 0;
			    	if ( !options.getShowTitleEnable() ) return;
		    	}
			} else {
				if ( height == 0 ) {
					return;
				}
			}
			if ( mainStation == null ) return;
			
			FontMetrics fm = null;
			
			String what = null;
			String what1 = mainStation.getName();
			String what2 = "";
			String what3 = "";
			String what4 = "";
			if ( altStation != null ) {
				what2 = " compare with ";
				what3 = altStation.getName();
			}
			// what4 collects the averaging note and, optionally, the time range.
			if ( dailyAVG ) {
				what4 += " (daily averaged)";
			}
			
			if ( options.getShowTimeInTitleEnable() ) { 
				what4 += "  " + getTimeRangeString();
			}
			
			what = what1 + what2 + what3 + what4;

			int descent = -1;
			int lenWhat  = -1;
			int lenTitle = -1;
			

			if ( !doLayOnly ) g.setColor(image.fgColor);
			
			if ( !doLayOnly ) g.setFont(GraphConstants.TITLE_FONT);
			fm = titleFontMetrics;
			descent = fm.getDescent();
			lenWhat  = fm.stringWidth(what);
			lenTitle = fm.stringWidth(adjustedTitle);

			int axisLength = contentWidth;
			int axisStart  = 0;
			if ( baseTimeAxis != null ) {
				axisLength = baseTimeAxis.getLength();
				axisStart  = baseTimeAxis.getXOrigin();
			}

			// With a logo, the station text starts right of the logo space.
			if ( options.getShowLogoEnable()
			     && logoAdjuster.getLogo(options.getScreenColorsEnable()) != null )
			{
				axisStart = Math.max(axisStart, LOGO_X+LOGO_SPACE_WIDTH);
			}
			
			
			// Falls back to the basic font when the title and station text do not fit with 10
			// pixels between them.
			if ( lenTitle > axisLength - lenWhat - 10 ) {
				if ( !doLayOnly ) g.setFont(GraphConstants.BASIC_FONT);
				fm = basicFontMetrics;
				descent = fm.getDescent();
				lenWhat  = fm.stringWidth(what);
				lenTitle = fm.stringWidth(adjustedTitle);

			}

			if ( doLayOnly ) {
				if ( !theSameSize ) {
					// Height is one line of the chosen font plus 3 pixels.
					height = fm.getHeight();
					height += 3;
				}
				return;
			}
			
			// Each part is drawn only if it fits: the title right-aligned 3 pixels before the axis
			// end, the station text 3 pixels after the axis start.
			if ( lenTitle <= axisLength - lenWhat - 10 ) {
				g.drawString(adjustedTitle,
				             axisStart+axisLength
				             -lenTitle-3,
				             y + height - 3 - descent);
			}

			if ( lenWhat <= axisLength ) {

				int xOff = axisStart + 3;
				int yOff = y + height - 3 - descent;

				// An empty separator means no alternate station; otherwise the alternate name gets
				// its own colour and the rest the foreground.
				if ( what2.equals("") ) { 
					g.drawString(what, xOff, yOff);
				} else {
					g.drawString(what1, xOff, yOff);
					xOff += fm.stringWidth(what1);
					
					g.setColor(errorBarColor);
					g.drawString(what2, xOff, yOff);
					xOff += fm.stringWidth(what2);

					g.setColor(altfgColor);
					g.drawString(what3, xOff, yOff);
					xOff += fm.stringWidth(what3);

					g.setColor(image.fgColor);
					g.drawString(what4, xOff, yOff);
				}
			}

		}

		/**
		 * Whole days give "date-date" for more than one day or "day month year" for a single day;
		 * any other range uses the first velocity time axis's default label. The time type is
		 * appended.
		 */
		private String getTimeRangeString() {
			
			String timeRange = null;

			// time range
			if (start.equals(start.startOfDay())
			    && end.equals(end.startOfDay())) {
				if (end.diffIn(Calendar.DATE, start) > 1) {
					timeRange = start.toShortDateUT()
					            + "-" + end.toShortDateUT();
				} else {
					timeRange = start.get(Calendar.DAY_OF_MONTH)
					            + " "
					            + TimeScale.fullNameOfMonth(start.get(Calendar.MONTH)+1)
					            + " " + start.get(Calendar.YEAR);
				}
			} else {
				timeRange = vTimeAxis[0].getDefaultLabel();
			}
			
			if ( options.getLocalTimeEnable() ) {
				timeRange += ", " + options.getLocalTimeType();
			} else {
				timeRange += ", " + TimeType.UT;
			}
			
			return timeRange;
			
		}
	
		
	}
	
	// ============================================================ class AbstractBox
	/**
	 * Abstract class Box - a part of image (titles, time labels, etc.).
	 * doLayout() is invoked before adjusting of DVLImage's content.
	 */
	private abstract class AbstractBox implements Box {
		
		/**
		 * Position and size shared by every box; doLayout sets the size, doLayoutBoxes and
		 * prepareForPaint set the position and correct the size.
		 */
		protected DVLImage image = null;
		protected int width = 0;
		protected int height = 0;
		protected int x = 0;
		protected int y = 0;
			
		/**
		 */
		AbstractBox(DVLImage image) {
			this.image = image;
			// Subclasses can override init to prepare their parts; the default does nothing.
			init();
		} 
			
		/**
		 * Init object - set subcomponent references, initial width and height.
		 */
		@Override
		public void init() {
			
		} 
		
		/**
		 * Determines box layout: calculates width and height of the box.
		 */
		@Override
		public abstract void doLayout(Graphics g);

		/**
		 * Paints own content of the box
		 */
		@Override
		public abstract void paint(Graphics g);

		@Override
		public int getX() {
			return x;
		}
		@Override
		public int getY() {
			return y;
		}
		
		@Override
		public int getWidth() {
			return width;
		}
		@Override
		public int getHeight() {
			return height;
		}
		
		@Override
		public void setX(int x) {
			this.x = x;
		}
		@Override
		public void setY(int y) {
			this.y = y;
		}
		@Override
		public void setWidth(int width) {
			this.width = width;
		}
		@Override
		public void setHeight(int height) {
			this.height = height;
		}
		
	}
	
	// ============================================================ interface Box
	private interface Box {
		
		/**
		 * Contract of a box: measure itself, paint itself, and expose position and size to the
		 * layout code.
		 */
		public void init();
		
		public void doLayout(Graphics g);

		public void paint(Graphics g);

		public int getX();
		public int getY();
		
		public int getWidth();
		public int getHeight();
		
		public void setX(int x);
		public void setY(int y);
		public void setWidth(int width);
		public void setHeight(int height);

	}

}
