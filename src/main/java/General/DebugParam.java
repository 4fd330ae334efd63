package General;

/**
 * A class to store debug options.
 */
public class DebugParam {
  // Symbolic names for verbose levels
  public static final int VERBOSE_LEVEL_SILENT     =0;
  public static final int VERBOSE_LEVEL_VERY_LOW   =1;
  public static final int VERBOSE_LEVEL_LOW        =2;
  public static final int VERBOSE_LEVEL_MEDIUM     =3;
  public static final int VERBOSE_LEVEL_HIGH       =4;
  public static final int VERBOSE_LEVEL_EXTREME    =5;
  public static final String[] VERBOSE_LEVEL_NAMES =
	{ "silent",
	  "very low",
	  "low",
	  "medium",
	  "high",
	  "extreme" };

  /**
   *  Debug mode flag.
   */
  public static boolean debug = false;
  
  /**
   * Parameter verboseLevel is used to filter debug-printing.
   * Its value is one of the VERBOSE_LEVEL_* constants.
   */
  public static int verboseLevel = VERBOSE_LEVEL_HIGH;

  /**
   * Throws IllegalArgumentException for any value outside 0 to 5.
   */
  public static String getVerboseLevelName( int ident ){
	  if( ident >= 0 && ident < VERBOSE_LEVEL_NAMES.length )
		return VERBOSE_LEVEL_NAMES[ ident ];
	  throw new IllegalArgumentException( "Verbose Level ident is illegal: " + ident );
  }

  /**
   * The name is matched without regard to case. An unknown name returns defaultIdent, which is not
   * range checked.
   */
  public static int getVerboseLevelIdent( String name, int defaultIdent ){
	  int ident = Search.scanStrIgnoreCase( VERBOSE_LEVEL_NAMES, name );	  
	  if( ident < 0 )
		  ident = defaultIdent;
	  return ident;
  }
  
}
