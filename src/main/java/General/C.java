/*
 * Holds constants shared across the program: text and file markers, an ISO-8859-1 charset with
 * pooled decoders and encoders, padding strings, bit masks, unit conversions and Unicode symbols.
 * It also has helpers that turn a Color into an HTML color string, cache the bounds of all screens
 * combined, and mark a button's hot key. Hot keys are marked by wrapping one character of the text
 * in HTML tags. The hot-key tag strings are built during class initialization from COLOR_HOT_KEY,
 * so that color field must be declared before them.
 */
package General;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

import javax.swing.AbstractButton;

/**
 * 
 * Has constants used by most classes.
 * 
 */
public class C {
  
  // ------------- constants -------------
  
  // ---- Text files ----
  
  public static final char CR = (char) 13, LF = (char) 10;
  
  public static final String EOL = "\n"; // end of line
  
  public static final int EOF = -1; // end of file
  
  public static final int EOS = -1; // end of string
  
  public static final int EOD = -1; // end of data
  
  /**
   * File.equals compares path names with the platform's case sensitivity, so this is true only
   * where "a" and "A" are different files.
   */
  public static final boolean CASE_SENSITIVE_FILE_SYSTEM = !(new File("a").equals(new File("A")));
  
  public static final Charset
      ISO_8859_1 = Charset.forName("ISO-8859-1");
  
  /**
   * CharsetDecoder and CharsetEncoder instances are not meant for concurrent use by several
   * threads. The pool hands out separate instances, each created by this method from ISO_8859_1.
   */
  public static final PoolOfObjects<CharsetDecoder> DECODERS = new PoolOfObjects<CharsetDecoder>() {
    @Override
    protected CharsetDecoder createInstanceOfObject() {
      return ISO_8859_1.newDecoder();
    }
  };
  
  public static final PoolOfObjects<CharsetEncoder> ENCODERS = new PoolOfObjects<CharsetEncoder>() {
    @Override
    protected CharsetEncoder createInstanceOfObject() {
      return ISO_8859_1.newEncoder();
    }
  };
  
  // ---- File types ----
  
  public static final String
  
  SYS_EXE_EXT_PROP_NAME = "system.executable.ext",
  
  WIN_EXE_EXT = ".exe", UNX_EXE_EXT = "", MAC_EXE_EXT = ".app"
  
  ;
  
  /**
   * volatile is needed for the double-checked locking in getVirtScrSize. It makes a Rectangle
   * assigned by one thread fully visible to other threads.
   */
  private static volatile Rectangle
  
  SCR // the concatenated virtual screen rectangle
  
  ;
  
 public static final String
   // ---- Strings ----

      STR_BLANKS = "                                                              "
                 + "                                                              ",
      
      STR_ZEROES = "00000000000000000000000000000000000000000000000000000000000000"
                 + "00000000000000000000000000000000000000000000000000000000000000",
      
      STR_STARS = "**************************************************************"
                + "**************************************************************",
      
      DIGITS = "0123456789",
      
      HEX_DIGITS = "0123456789ABCDEF",
      
      SMALL_ALPHA = "abcdefghijklmnopqrstuvwxyz",
      
      CAP_ALPHA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ", ALPHA = SMALL_ALPHA + CAP_ALPHA;
      
      /**
       * The static block below checks that all three padding strings have this same length.
       * Callers can then take a prefix of up to STR_PAD_LENGTH characters from any of them.
       */
      public static final int STR_PAD_LENGTH = STR_BLANKS.length(); // length of the padding strings
      static {
         if (STR_BLANKS.length() != STR_ZEROES.length() || STR_BLANKS.length() != STR_STARS.length())
            throw new RuntimeException("design error: STR_BLANKS.length() != STR_ZEROES.length() || STR_BLANKS.length() != STR_STARS.length()");
      }
 
 // ---- Bit Manipulation ----
  
  public static final int BITS_PER_BYTE = Byte.SIZE;
  
  /**
   * Equals 255 (0xFF). A byte of -1 widens to the int -1, and masking it with LOW_BYTE yields 255.
   */
  public static final int LOW_BYTE = (1 << BITS_PER_BYTE) - 1; // needed in arithmetic operations when Java converts bytes to ints
  
  /**
   * As an int literal, 0xffffffff is -1.
   */
  public static final int ALL_ONES = 0xffffffff;
  
  public static final long ALL_ONES_LONG = 0xffffffffffffffffL;
  
  // GUI
  
  public static final Color COLOR_HOT_KEY = new Color(0x9a,0x32,0x18);  // dark red
  
  /**
   * Static fields initialize in declaration order, so COLOR_HOT_KEY must already be set here.
   * Otherwise getRed would be called on null.
   */
  private static final String COLOR_HOT_KEY_STR = getHtmlColorStr(COLOR_HOT_KEY);
  
  /**
   * The tags come in start/end pairs: color only, color with underline, and underline only. Each
   * helper below passes a matching pair.
   */
  private static final String HOT_KEY_START_TAG_COLOR =
      "<FONT COLOR=\"" + COLOR_HOT_KEY_STR + "\">",
      HOT_KEY_END_TAG_COLOR = "</FONT>",
      HOT_KEY_START_TAG_COLOR_AND_UNDERLINE =
      "<FONT COLOR=\"" + COLOR_HOT_KEY_STR + "\"><U>",
      HOT_KEY_END_TAG_COLOR_AND_UNDERLINE = "</U></FONT>",
      HOT_KEY_START_TAG_UNDERLINE = "<U>",
      HOT_KEY_END_TAG_UNDERLINE = "</U>";
     
 // unit conversions

  public static final double
  
  INCH_TO_CM = 2.54, CM_TO_INCH = 1.0 / INCH_TO_CM;
  
  public static final int CONVENTIONAL_SCR_RES_IN_PPI = 72; // pixels per inch
  
  public static final double
  
  SPEED_OF_LIGHT_KM_PER_S = 299792.458, ROUNDED_SPEED_OF_LIGHT_KM_PER_S = 300000;
  
  public static final String[] INFO_VOLUME_UNITS_NAMES =
  
  { "B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB" }; // 1B (byte) is equivalent to 8 bits
  
  // ---- Symbols ----

  public static final String NBSP = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"; // non-breakable space (for HTML)
  
  public static final char
  
  UC_ARROW_LT = '\u2190', UC_ARROW_UP = '\u2191', UC_ARROW_RT = '\u2192', UC_ARROW_DN = '\u2193',
  
  UC_ARROW_UP_WITH_PEDESTAL = '\u21a5',
  
  UC_GREEK_OMEGA_CAP = (char) 0x2126, UC_GREEK_PHI = (char) 0x03c6, UC_GREEK_PHI_CAP = (char) 0x03d5,
  
  UC_GREEK_PSI = (char) 0x03c8, UC_GREEK_PSI_CAP = (char) 0x03a8, UC_GREEK_MU = (char) 0x03bc,
  
  UC_LESS_OR_EQUAL = (char) 0x2264,
  
  UC_PLUS_MINUS = '\u00b1',
  
  UC_INFINITY = '\u221e',
  
  UC_APPROX_EQUAL = '\u2248',
  
  UC_DEGREE = '\u00b0', UC_CELSIUS_DEG = '\u2103', UC_MIDDLE_DOT = '\u00b7',
  
  UC_CCW = '\u21b6',
  
  UC_CW = '\u21b7';
  
  // ------------- methods -------------
  
  /***
   * converts a Color to a HTML string representation of the color
   */
  public static String getHtmlColorStr(Color color) {
    
    // Appends two hex digits each for red, green and blue, so the result is '#' plus six digits.
    String returnValue = "#";
    
    returnValue += FC.int2HexStr(color.getRed(), 2) + FC.int2HexStr(color.getGreen(), 2) + FC
    
        .int2HexStr(color.getBlue(), 2);
    
    return returnValue;
  }
  
  public static Rectangle getVirtScrSize() {
    
    // Double-checked locking: the outer check avoids locking once SCR is set, and the inner check
    // stops two threads from both computing it. The bounds are computed once and reused, so later
    // screen changes are not picked up.
    if (SCR == null) {
      synchronized (C.class) {
        if (SCR == null) {
          Rectangle virtualBounds = new Rectangle();
          GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
          GraphicsDevice[] gds = ge.getScreenDevices();
          // Unions the bounds of every configuration of every screen device. The starting
          // rectangle is new Rectangle(), at origin 0,0.
          for (GraphicsDevice gd : gds) {
            GraphicsConfiguration[] gcs = gd.getConfigurations();
            for (GraphicsConfiguration gc : gcs)
              virtualBounds = virtualBounds.union(gc.getBounds());
          }
          SCR = virtualBounds;
        }
      }
    }
    return SCR;
  }
  
  /***
   * sets a "hot" key to a button (swing only)
   */
  public static void setHotKey(AbstractButton button, String text, char key) {
    
    HotKeyButton.setKey(button, text, key, HOT_KEY_START_TAG_COLOR, HOT_KEY_END_TAG_COLOR);
    
    return;
  }
  
  /***
   * sets a "hot" key to a button (swing only)
   */
  public static void setHotKey(AbstractButton button, String text, int pos) {
    
    HotKeyButton.setKey(button, text, pos, HOT_KEY_START_TAG_COLOR, HOT_KEY_END_TAG_COLOR);
    
    return;
  }
  
  /***
   * sets a "hot" key to a button (swing only)
   */
  public static void setHotKey_cu(AbstractButton button, String text, char key) {
    
    // The _cu variants use the color-and-underline tags, and the _u variants use the
    // underline-only tags.
    HotKeyButton.setKey(
        
        button, text, key, HOT_KEY_START_TAG_COLOR_AND_UNDERLINE, HOT_KEY_END_TAG_COLOR_AND_UNDERLINE);
    
    return;
  }
  
  /***
   * sets a "hot" key to a button (swing only)
   */
  public static void setHotKey_cu(AbstractButton button, String text, int pos) {
    
    HotKeyButton.setKey(
        
        button, text, pos, HOT_KEY_START_TAG_COLOR_AND_UNDERLINE, HOT_KEY_END_TAG_COLOR_AND_UNDERLINE);
    
    return;
  }
  
  /***
   * sets a underlined "hot" key to a button (swing only)
   */
  public static void setHotKey_u(AbstractButton button, String text, char key) {
    
    HotKeyButton.setKey(
        
        button, text, key, HOT_KEY_START_TAG_UNDERLINE, HOT_KEY_END_TAG_UNDERLINE);
    
    return;
  }
  
  /***
   * sets a underlined "hot" key to a button (swing only)
   */
  public static void setHotKey_u(AbstractButton button, String text, int pos) {
    
    HotKeyButton.setKey(
        
        button, text, pos, HOT_KEY_START_TAG_UNDERLINE, HOT_KEY_END_TAG_UNDERLINE);
    
    return;
  }
  
  /***
   * emphasizes the character
   */
  public static String emphasizeChar_c(String text, char hotKey) {
    
    // The suffix selects the tags: _c for color, _u for underline, _cu for both.
    return emphasizeChar(text, hotKey, HOT_KEY_START_TAG_COLOR, HOT_KEY_END_TAG_COLOR);
  }
  
  /***
   * emphasizes the character
   */
  public static String emphasizeChar_u(String text, char hotKey) {
    
    return emphasizeChar(text, hotKey, HOT_KEY_START_TAG_UNDERLINE, HOT_KEY_END_TAG_UNDERLINE);
  }
  
  /***
   * emphasizes the character
   */
  public static String emphasizeChar_cu(String text, char hotKey) {
    
    return emphasizeChar(text, hotKey, HOT_KEY_START_TAG_COLOR_AND_UNDERLINE, HOT_KEY_END_TAG_COLOR_AND_UNDERLINE);
  }
  
  /***
   * emphasizes the character
   */
  public static String emphasizeChar_c(String text, int pos) {
    
    return emphasizeChar(text, pos, HOT_KEY_START_TAG_COLOR, HOT_KEY_END_TAG_COLOR);
  }
  
  /***
   * emphasizes the character
   */
  public static String emphasizeChar_u(String text, int pos) {
    
    return emphasizeChar(text, pos, HOT_KEY_START_TAG_UNDERLINE, HOT_KEY_END_TAG_UNDERLINE);
  }
  
  /***
   * emphasizes the character
   */
  public static String emphasizeChar_cu(String text, int pos) {
    
    return emphasizeChar(text, pos, HOT_KEY_START_TAG_COLOR_AND_UNDERLINE, HOT_KEY_END_TAG_COLOR_AND_UNDERLINE);
  }
  
  /**
   * Marks only the first case-sensitive match of hotKey. Example: "Open", 'p', "<U>", "</U>" gives
   * "<HTML>O<U>p</U>en</HTML>".
   */
  public static String emphasizeChar(String text, char hotKey, String startTag, String endTag) {
    
    String resultText = text;
    int pos = text.indexOf(hotKey);
    
    // If the character is absent, the text is returned as is, without the HTML wrapper.
    if (pos >= 0)
      resultText = "<HTML>" + text.substring(0, pos) + startTag + text.substring(pos, pos + 1) + endTag + text.substring(pos + 1) + "</HTML>";
    
    return resultText;
  }
  
  public static String emphasizeChar(String text, int pos, String startTag, String endTag) {
    
    // Unlike the char version, this always wraps the text in HTML. pos must be from 0 to
    // text.length()-1, or substring throws StringIndexOutOfBoundsException.
    return "<HTML>" + text.substring(0, pos) + startTag + text.substring(pos, pos + 1) + endTag + text.substring(pos + 1) + "</HTML>";
    
  }
  
}
