/*
 * Holds the fixed catalogue of 49 ionospheric characteristics and helpers that translate between
 * their indexes, display names, URSI codes and units. Each characteristic is an int index from 0
 * to 48, and NAME, FORMAT, MANUAL_EDITABLE, DESCRIPTION, UML_TO_URSI_CODE and UNITS are parallel
 * tables read at that index. The name and code lookups scan linearly up to MAX_TOTAL and return
 * NO_UML_CODE on no match. The remaining constants are bit flags for a value's origin and instance
 * type, SAO group numbers, and bound names with their own lookup.
 */
package CyvaVo;

public class CH {
	
  /**
   * Upper bound of both lookup loops, so every parallel table must hold at least this many entries
   * in index order or a lookup runs past its end.
   */
  public static final int MAX_TOTAL =  49;
  
  /**
   * Indexes into the parallel tables run without gaps from 0 to 48 and must match the table order,
   * e.g. FOE (8) reads NAME "foE", URSI code "20" and unit FREQUENCY.
   */
  public static final int FOF2 =       0;
  public static final int FOF1 =       1;
  public static final int M =          2;
  public static final int MUF =        3;
  public static final int FMIN =       4;
  public static final int FOES =       5;
  public static final int FMINF =      6;
  public static final int FMINE =      7;
  public static final int FOE =        8;
  public static final int FXI =        9;
  public static final int HMINF =      10;
  public static final int HMINF2 =     11;
  public static final int HMINE =      12;
  public static final int HMINES =     13;
  public static final int HME =        14;
  public static final int YE =         15;
  public static final int QF =         16;
  public static final int QE =         17;
  public static final int DOWNF =      18;
  public static final int DOWNE =      19;
  public static final int DOWNES =     20;
  public static final int FF =         21;
  public static final int FE =         22;
  public static final int DMUF =       23;
  public static final int FMUF =       24;
  public static final int HMINMUF =    25;
  public static final int DELTA_FOF2 = 26;
  public static final int FOEP =       27;
  public static final int FHMINF =     28;
  public static final int FHMINF2=     29;
  public static final int FOF1P =      30;
  public static final int HMF2 =       31;
  public static final int HMF1 =       32;
  public static final int ZHALFNM =    33;
  public static final int FOF2P =      34;
  public static final int FMINES =     35;
  public static final int YF2 =        36;
  public static final int YF1 =        37;
  public static final int TEC =        38;
  public static final int SCALE_HT =   39;
  public static final int B0 =         40;
  public static final int B1 =         41;
  public static final int D1 =         42;
  public static final int FOEA =       43;
  public static final int HMINEA =     44;
  public static final int FOP =        45;
  public static final int HMINP =      46;
  public static final int FBES =       47;
  public static final int TYPEES =     48;
  
  
  /**
   * Display labels matched exactly and case-sensitively by umlNameToIndex, so "foF2" gives 0 while
   * "fof2" gives NO_UML_CODE.
   */
  public static final String NAME[] = new String[]{"foF2",      "foF1",       "M(D)",        "MUF(D)",  "fmin", 
                                  "foEs",       "fminF",      "fminE",       "foE",        "fxI",
                                  "h`F",        "h`F2",       "h`E",         "h`Es",       "hmE",
                                  "yE",         "QF",         "QE",          "DownF",      "DownE",
                                  "DownEs",     "FF",         "FE",          "D",          "fMUF",
                                  "h`(fMUF)",   "dlt foF2",   "foEp",        "f(h`F)",     "f(h`F2)",
                                  "foF1p",      "hmF2",       "hmF1",        "zhalfNm",    "foF2p",
                                  "fminEs",     "yF2",        "yF1",         "TEC",        "scale F2",
                                  "B0",         "B1",         "D1",          "foEa",       "h`Ea",
                                  "foP",        "h`P",        "fbEs",        "type Es"
                                 };
  
  // {width, precision} for each characteristic
  public final static int[][] FORMAT = new int[][]{ {6,3}, {5,2}, {4,2}, {5,2}, {5,2},
                                                    {5,2}, {5,2}, {5,2}, {5,2}, {5,2},
                                                    {6,1}, {6,1}, {6,1}, {6,1}, {6,1},
                                                    {6,1}, {6,1}, {6,1}, {6,1}, {6,1},
                                                    {6,1}, {5,2}, {5,2}, {6,1}, {5,2},
                                                    {6,1}, {5,3}, {5,2}, {5,2}, {5,2},
                                                    {5,2}, {6,1}, {6,1}, {6,1}, {5,2},
                                                    {5,2}, {6,1}, {6,1}, {6,1}, {6,1},
                                                    {5,1}, {4,2}, {4,2}, {5,2}, {6,1},
                                                    {5,2}, {6,1}, {5,2}, {4,1}};
  
  /**
   * Column selectors into a FORMAT row: FORMAT[FOF2][FORMAT_WIDTH] is 6 and
   * FORMAT[FOF2][FORMAT_PRES] is 3, while every HEIGHT entry, such as FORMAT[HMINF], has precision
   * 1.
   */
  public static final int FORMAT_WIDTH = 0;  // primary format - total number of digits for number
  public static final int FORMAT_PRES =  1;  // primary format - number of digits after point
  
  //manual edit flag, describes is this parameter manually editable or not
  public static final boolean[] MANUAL_EDITABLE = new boolean[]
                    {false, false, false, false, false,
                     true,  false, false, false, true,
                     false, false, false, true,  false,
                     false, true,  true,  false, false,
                     false, true,  true,  false, false,
                     false, false, false, false, false,
                     false, false, false, false, false,
                     true,  false, false, false, false,
                     false, false, false, false, false,
                     true,  true,  true,  true};

  /**
   * Long descriptions in NAME order; e.g. MUF depends on a ground distance that is itself the
   * characteristic DMUF (23).
   */
  public static final String DESCRIPTION[] = new String[]{"F2 layer critical frequency",              "F1 layer critical frequency", 
                                         "MUF(D)/foF2",                            "Maximum usable frequency for ground distance D",             
                                         "Minimum frequency of ionogram echoes",   "Es layer critical frequency",       
                                         "Minimum frequency of F-layer echoes",    "Minimum frequency of E-layer echoes",      
                                         "E layer critical frequency",             "Maximum frequency of F trace",
                                         "Minimum virtual height of F trace",      "Minimum virtual height of F2 trace",        
                                         "Minimum virtual height of E trace",      "Minimum virtual height of Es trace",       
                                         "Peak height of E-layer",                 "Half thickness of E-layer",
                                         "Average range spread of F-layer",        "Average range spread of E-layer",          
                                         "Lowering of F-trace to the leading edge","Lowering of E-trace to the leading edge",       
                                         "Lowering of Es-trace to the leading edge","Frequency spread between fxF2 and fxI",       
                                         "Frequency spread beyond foE",            "Distance for MUF calculation",                      
                                         "MUF/OblFactor",                          "Virtual height at MUF/OblFactor frequency",         
                                         "Adjustment to the scaled foF2 during profile inversion","Predicted value of foE",
                                         "Frequency at which h`F occurs",          "Frequency at which h`F2 occurs",                    
                                         "Predicted value of foF1",                "Peak height F2-layer",
                                         "Peak height F1-layer",                   "The true height at half the maximum density in the F2-layer",          
                                         "Predicted value of foF2",                "Minimum frequency of Es-layer",              
                                         "Half thickness of F2-layer, parabolic model",   "Half thickness of F1-layer, parabolic model", 
                                         "Total electron content",                 "Scale height at the F2-peak",
                                         "IRI thickness parameter",                "IRI profile shape parameter",               
                                         "IRI profile shape parameter, F1-layer",  "Critical frequency of auroral E-layer",             
                                         "Minimum virtual height of auroral E-layer trace","Highest ordinary wave critical frequency of F region patch trace",
                                         "Minimum virtual height of the trace used to determinate foP","Blanketing frequency of Es-layer",
                                         "Type Es"};

  /**
   * Two-character URSI code per index, with "ZZ" marking a characteristic without one;
   * ursiToUmlCode returns the first matching index, so "20" maps to FOE (8) and "D0" to B0 (40).
   */
  public static final String[] UML_TO_URSI_CODE = new String[]{ "00", "10",                "03",                        "07",  "42", 
                                               "30",                  "80",                "81",                        "20",  "51",
                                               "16",                  "04",                "24",                        "34",  "90", 
                                               "83",                  "84",                "85",                        "ZZ",  "ZZ", 
                                               "ZZ",                  "86",                "87",                        "ZZ",  "88", 
                                               "89",                  "ZZ",                "ZZ",                        "61",  "60",
                                               "ZZ",                  "92",                "91",                        "93",  "ZZ", 
                                               "ZZ",                  "94",                "95",                        "71",  "09", 
                                               "D0",                  "D1",                "D2",                        "23",  "27",
                                               "55",                  "56",                "32",                        "36"};
  
  /**
   * Negative so it can never clash with a real index from 0 to 48.
   */
  public static final int NO_UML_CODE =  -1; //when character is absent in UML

  
  /**
   * Unit categories used in UNITS; unitsName turns FREQUENCY into "MHz", HEIGHT into "km", and
   * SPECIAL into "TECU" only for TEC.
   */
  public static final int FREQUENCY = 1;
  public static final int HEIGHT =    2;
  public static final int SPECIAL =   3;
  
  /**
   * M (2), TEC (38), B1 (41), D1 (42) and TYPEES (48) are SPECIAL.
   */
  public static final int[] UNITS =new int[]{ FREQUENCY, FREQUENCY, SPECIAL,   FREQUENCY, FREQUENCY,
                                 FREQUENCY, FREQUENCY, FREQUENCY, FREQUENCY, FREQUENCY,
                                 HEIGHT,    HEIGHT,    HEIGHT,    HEIGHT,    HEIGHT,
                                 HEIGHT,    HEIGHT,    HEIGHT,    HEIGHT,    HEIGHT,
                                 HEIGHT,    FREQUENCY, FREQUENCY, HEIGHT,    FREQUENCY,
                                 HEIGHT,    FREQUENCY, FREQUENCY, FREQUENCY, FREQUENCY, 
                                 FREQUENCY, HEIGHT,    HEIGHT,    HEIGHT,    FREQUENCY,
                                 FREQUENCY, HEIGHT,    HEIGHT,    SPECIAL,   HEIGHT, 
                                 HEIGHT,    SPECIAL,   SPECIAL,   FREQUENCY, HEIGHT,
                                 FREQUENCY, HEIGHT,    FREQUENCY, SPECIAL,   0};

  /**
   * Origin flags: AUTOSCALED is zero, so it shows only as the absence of the other bits, while
   * EDITED, PREDICTED and VALIDATED are bits 0 to 2 and combine, e.g. EDITED | VALIDATED = 0x05.
   */
  public static final int AUTOSCALED = 0x00;
  public static final int EDITED     = 0x01;
  public static final int PREDICTED  = 0x02;
  public static final int VALIDATED  = 0x04;

  /**
   * Instance-type bits use bits 4 to 6, above the origin bits, so both groups fit in one int
   * without overlapping.
   */
  public static final int INDEX =      0x10;
  public static final int PIXELS =     0x20;
  public static final int ABSOLUT =    INDEX | PIXELS;
  
  public static final int FLOAT =      0x40;
  
  /**
   * Mask 0x70 over all three instance-type bits; it drops the origin bits, so 0x35 & INSTANCE_TYPE
   * gives 0x30, which is ABSOLUT.
   */
  public static final int INSTANCE_TYPE =  INDEX | PIXELS | FLOAT;  

  //possible data source
  public static final int POLAN_VALLEY = 2; 
  public static final int ULCAR_VALLEY = 4;   

  // SAO data group numbers
  public static final int SAO_CONSTANTS = 1;
  /**
   * Group numbers continue from SAO_CONSTANTS (1); trace groups come in sets with VH, A, D and FR
   * suffixes, and the F2, F1 and E OTRACE sets add a TH group after VH.
   */
  public static final int SAO_DESCRIPT = 2;
  public static final int SAO_PREFACE = 3;
  public static final int SAO_CHARACTERISTICS = 4;
  public static final int SAO_ARTIST_FLAGS = 5;
  public static final int SAO_DOPPLER_TABLE = 6;
  public static final int SAO_F2_OTRACE_VH = 7;
  public static final int SAO_F2_OTRACE_TH = 8;
  public static final int SAO_F2_OTRACE_A = 9;
  public static final int SAO_F2_OTRACE_D = 10;
  public static final int SAO_F2_OTRACE_FR = 11;
  public static final int SAO_F1_OTRACE_VH = 12;
  public static final int SAO_F1_OTRACE_TH = 13;
  public static final int SAO_F1_OTRACE_A = 14;
  public static final int SAO_F1_OTRACE_D = 15;
  public static final int SAO_F1_OTRACE_FR = 16;
  public static final int SAO_E_OTRACE_VH = 17;
  public static final int SAO_E_OTRACE_TH = 18;
  public static final int SAO_E_OTRACE_A = 19;
  public static final int SAO_E_OTRACE_D = 20;
  public static final int SAO_E_OTRACE_FR = 21;
  public static final int SAO_F2_XTRACE_VH = 22;
  public static final int SAO_F2_XTRACE_A = 23;
  public static final int SAO_F2_XTRACE_D = 24;
  public static final int SAO_F2_XTRACE_FR = 25;
  public static final int SAO_F1_XTRACE_VH = 26;
  public static final int SAO_F1_XTRACE_A = 27;
  public static final int SAO_F1_XTRACE_D = 28;
  public static final int SAO_F1_XTRACE_FR = 29;
  public static final int SAO_E_XTRACE_VH = 30;
  public static final int SAO_E_XTRACE_A = 31;
  public static final int SAO_E_XTRACE_D = 32;
  public static final int SAO_E_XTRACE_FR = 33;
  public static final int SAO_F_MEDIAN_AMPL = 34;
  public static final int SAO_E_MEDIAN_AMPL = 35;
  public static final int SAO_ES_MEDIAN_AMPL = 36;
  public static final int SAO_F_COEF = 37;
  public static final int SAO_F1_COEF = 38;
  public static final int SAO_E_COEF = 39;
  /**
   * SAO_POL_VALLEY and SAO_QP_SEGMENTS share 40, so a switch on group numbers can use only one of
   * them as a case label.
   */
  public static final int SAO_POL_VALLEY = 40;
  public static final int SAO_QP_SEGMENTS = 40;
  public static final int SAO_EDIT_FLAGS = 41;
  public static final int SAO_VALLEY = 42;
  public static final int SAO_ES_OTRACE_VH = 43;
  public static final int SAO_ES_OTRACE_A = 44;
  public static final int SAO_ES_OTRACE_D = 45;
  public static final int SAO_ES_OTRACE_FR = 46;
  public static final int SAO_EA_OTRACE_VH = 47;
  public static final int SAO_EA_OTRACE_A = 48;
  public static final int SAO_EA_OTRACE_D = 49;
  public static final int SAO_EA_OTRACE_FR = 50;
  public static final int SAO_NH_HEIGHTS = 51;
  public static final int SAO_NH_FREQS = 52;
  public static final int SAO_NH_DENSITIES = 53;
  public static final int SAO_QUAL_LETTERS = 54;
  public static final int SAO_DESC_LETTERS = 55;
  public static final int SAO_TRACE_FLAGS = 56;
  public static final int SAO_EA_NH_COEF = 57;
  public static final int SAO_EA_NH_HEIGHTS = 58;
  public static final int SAO_EA_NH_FREQS = 59;
  public static final int SAO_EA_NH_DENSITIES = 60;
  /**
   * These are SAO group numbers, not characteristic indexes: SAO_MUFD is 62 while MUF is 3, so
   * they must not index NAME or UNITS.
   */
  public static final int SAO_DIST_FOR_MUF = 61;
  public static final int SAO_MUFD = 62;

  /**
   * True unless the entry is "ZZ", so isURSICode(FOF2) is true and isURSICode(DOWNF) is false; an
   * index outside 0 to 48 throws ArrayIndexOutOfBoundsException.
   */
  public static boolean isURSICode( int index ) {
    if( UML_TO_URSI_CODE[index].equals("ZZ") )
      return false;
    else
      return true;
  }
  
  /**
   * Exact match on the code, so "51" gives FXI (9) and "99" gives -1; a null argument throws
   * NullPointerException since equals is called on it.
   */
  public static int ursiToUmlCode( String ursi_code ) {
    for( int i=0; i<MAX_TOTAL; i++ ) {
      if( ursi_code.equals(UML_TO_URSI_CODE[i]) )
        return i;
    }    
    return NO_UML_CODE;
  }
  
  /**
   * No trimming is done, so "hmF2" gives 31 but " hmF2" gives NO_UML_CODE; a null argument throws
   * NullPointerException.
   */
  public static int umlNameToIndex( String umlName ) {
      for( int i=0; i<MAX_TOTAL; i++ ) {
	  if( umlName.equals(NAME[i]) ) {
	      return i;
	  }
      }
      return NO_UML_CODE;
  }

  /**
   * unitsName(FOF2) is "MHz", unitsName(HMF2) is "km", unitsName(TEC) is "TECU" and unitsName(M)
   * is empty.
   */
  public static String unitsName( int iParam) {
      // Checking against NAME.length keeps a bad index away from UNITS, so NO_UML_CODE from a
      // failed lookup yields an empty string.
      if( iParam<0 || iParam>=NAME.length )
	  return "";
    String unitsName = "";
    if( UNITS[iParam] == FREQUENCY ) {
      unitsName = "MHz";
    }
    else if( UNITS[iParam] == HEIGHT ) {
      unitsName = "km";
    }
    else if( iParam == TEC ) {
      unitsName = "TECU";
    }
    return unitsName;
  }
  
  /**
   * Gives "[MHz]" for FOF2 and "[]" when there is no unit label.
   */
  public static String unitsNameInBrackets( int iParam ) {
    return "[" + unitsName( iParam ) + "]";
  }  

//------------------------------------------------------------------------------
// Constants for bound_flags fields
  public static final int BOUND_UNKNOWN =   0;
  /**
   * Each code is its index in BOUND_NAME, e.g. BOUND_NAME[BOUND_2SIGMA] is "2sigma", so both must
   * stay in the same order.
   */
  public static final int BOUND_1SIGMA =    1;
  public static final int BOUND_2SIGMA =    2;
  public static final int BOUND_3SIGMA =    3;
  public static final int BOUND_5PERCENTILE = 4; 
  public static final int BOUND_10PERCENTILE= 5;
  public static final int BOUND_25PERCENTILE= 6;

  public static final String BOUND_NAME[] = new String[]{ "unknown", "1sigma", "2sigma", "3sigma", 
      "5%tile", "10%tile", "25%tile" };

//------------------------------------------------------------------------------
  public static int boundNameToIndex( final String name ) {
    // Unmatched names fall back to 0, BOUND_UNKNOWN, so "unknown" and "2 sigma" give the same
    // result; a null name throws NullPointerException.
    for( int i=0; i<BOUND_NAME.length; i++ ) {
      if( name.compareTo(BOUND_NAME[i]) == 0 ) {
        return i;
      }
    }
    return 0;
  }    
}
