/*
 * Holds the shared drawing constants for the graphics containers: integer codes for paint modes,
 * axis types, directions, borders, sides, orientations and origins, plus tick sizes, fonts, pixel
 * sizes and colors, the colors split into on-screen and print sets. Each code is a plain int, so a
 * value only has meaning inside its own group; for example LINEAR_AXIS, DIR_RIGHT, BORDER_DOWN and
 * X_AXIS all equal 0. All fonts and colors are static final instances shared by every caller.
 */
package General;

import java.awt.Color;
import java.awt.Font;

/**
 * Contains constants for the internal use of the graphics containers.
 */
public class GraphConstants
{
/**
 * Within each group the codes run from 0 upward with no gaps (axis types 0 to 4, directions,
 * borders and origins 0 to 3, the three axes 0 to 2). SMALL_TICK and BIG_TICK are sizes rather
 * than codes, with BIG_TICK twice SMALL_TICK. ORIENTATION_HORIZONTAL, ORIENTATION_CLOCKWISE,
 * ORIENTATION_ALONG and ORIENTATION_RIGHT_HANDED are all 0, so the ORIENTATION_ prefix alone does
 * not say which group a value belongs to.
 */
public static final int
	SMALL_TICK  			= 3,
	BIG_TICK    			= 6,
	MODE_DRAW   			= 0,	// <- Paintmode
	MODE_XOR    			= 1,	// <- Paintmode
	LINEAR_AXIS 			= 0,
	LOGARITHMIC_AXIS 		= 1,
	DISCRETE_AXIS			= 2,
	DISCRETE_LINEAR_AXIS	= 3,
	DISCRETE_LOGARITHMIC_AXIS = 4,
	DIR_RIGHT   			= 0,
	DIR_UP      			= 1,
	DIR_LEFT    			= 2,
	DIR_DOWN    			= 3,
	BORDER_DOWN 			= 0,
	BORDER_RIGHT 			= 1,
	BORDER_UP   			= 2,
	BORDER_LEFT 			= 3,
	SIDE_RIGHT  			= 0,
	SIDE_LEFT   			= 1,
	ORIENTATION_HORIZONTAL = 0,	// <- For lower axis
	ORIENTATION_VERTICAL   = 1,
	ORIENTATION_CLOCKWISE           = 0,
	ORIENTATION_COUNTERCLOCKWISE    = 1,
	ORIENTATION_ALONG    = 0,
	ORIENTATION_ACROSS   = 1,
	X_AXIS = 0,
	Y_AXIS = 1,
	Z_AXIS = 2,
	ORIGIN_BOTTOM_LEFT 	  = 0,
	ORIGIN_BOTTOM_RIGHT   = 1,
	ORIGIN_TOP_LEFT		  = 2,
	ORIGIN_TOP_RIGHT	  = 3,
	ORIENTATION_RIGHT_HANDED	= 0,
	ORIENTATION_LEFT_HANDED 	= 1;

// Font constants
public final static Font
	BASIC_FONT        = new Font("Helvetica", Font.BOLD,  10),
	LABEL_FONT        = new Font("SansSerif", Font.BOLD,  14),
	TITLE_FONT        = new Font("SansSerif", Font.BOLD,  15),
	SMALL_FONT        = new Font("SansSerif", Font.PLAIN, 9),
	DIGIT_FONT        = new Font("SansSerif", Font.BOLD,  12),
	LEGEND_DIGIT_FONT = new Font("Helvetica", Font.PLAIN, 10),
	LEGEND_LABEL_FONT = new Font("Helvetica", Font.BOLD,  12);

// Color legend
public static final int COLOR_BAR_WIDTH = 15;

// Gauge constants
public static final int GAUGE_THICKNESS = 4;			// Halfnum. of pixels

// Colors of any GUI containers
public static final Color
// Foreground and backgrounds for On-Screen representation
	BG_SCR_COLOR				  = Color.black,
	FG_SCR_COLOR				  = Color.white,
	GRID_SCR_COLOR              = new Color(120, 120, 120),
	PROG_DESC_SCR_COLOR_HIGH    = Color.white,
	PROG_DESC_SCR_COLOR_LOW     = new Color(185, 185, 185),
	INSTANT_PARAM_SCR_COLOR 	  = new Color(50, 50, 50),
	GAUGE_SCR_COLOR           = new Color(150, 150, 150),
	XOR_ELEMENT_SCR_COLOR 	  = Color.yellow,
	AXIS_HOT_VALUES_SCR_COLOR 	  = Color.yellow,
// Foreground and backgrounds for Print representation
	BG_PRN_COLOR				  = Color.white,
	FG_PRN_COLOR				  = Color.black,
	FRAME_BG_PRN_COLOR          = new Color(240, 240, 240),
	GRID_PRN_COLOR              = new Color(140, 140, 140),
	PROG_DESC_PRN_COLOR_HIGH    = Color.black,
	PROG_DESC_PRN_COLOR_LOW     = new Color(85, 85, 85),
	INSTANT_PARAM_PRN_COLOR 	  = new Color(200, 200, 200),
	GAUGE_PRN_COLOR           	  = new Color(50, 50, 50),
	XOR_ELEMENT_PRN_COLOR 		  = Color.blue,
	AXIS_HOT_VALUES_PRN_COLOR 	  = Color.blue,
// Color of representation
	EARTH_COLOR      = new Color( 70,  80,  90),
	SUN_SIDE_COLOR   = new Color(180, 190, 210),
	ORBIT_COLOR      = Color.pink,
	SPACECRAFT_COLOR = Color.red,
// Colors of rays for backtrace routine.
	RES_H_HIT_COLOR         = new Color(238,  73,   0),
	RES_H_MISS_COLOR        = new Color(255, 152,   5),
	RES_Q_HIT_COLOR         = new Color( 29, 146, 255),
	RES_Q_MISS_COLOR        = new Color(  4, 135, 178),
	RES_P_HIT_COLOR         = new Color(  5, 165,  35),
	RES_T_HIT_COLOR         = new Color(240, 104, 248),
	CUTOFF_X_COLOR          = new Color(165,   5, 126),
	CUTOFF_Z_COLOR          = new Color(255, 231,  29),
	RES_UNMATCHED_COLOR     = new Color(130, 130, 130),
	DN_COLOR     			= new Color(165, 111,  10);

// Indicator levels
public static final int
	PROFILE_BAR_SPACING     = 12,
	PROFILE_BAR_TICK_HEIGHT = 6;

/**
 * Diameter of the spread marker, which the four SPREAD_COLOR values below fill.
 */
public static final int SPREAD_DIAMETER = 15;
/**
 * The spread colors are listed in order of rising severity: quiet, moderate, severe, too severe.
 */
public static final Color
	SPREAD_COLOR_QUIET = new Color(132, 186,  99),
	SPREAD_COLOR_MODERATE = Color.orange,
	SPREAD_COLOR_SEVERE = new Color(165, 116, 5),
	SPREAD_COLOR_TOO_SEVERE = Color.red;
}
