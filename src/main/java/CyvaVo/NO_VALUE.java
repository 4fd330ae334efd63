package CyvaVo;

 /*
 *   Class for handling NO_VALUE keys
 */

public class NO_VALUE 
{

/**
 * Blank Values
 */

// Numeric quantities (mostly standard NGDC units):
    public static final double MHZ=999.9;       // megahertz 
    /**
     * Blank markers differ by quantity (-1, 999.9, 9999), so always compare against the constant
     * for that quantity.
     */
    public static final double KHZ=-1;          // kilohertz
    public static final double HZ100=999999.0;  // hertz * 100
    public static final double KM=9999;         // kilometers
    public static final double CHAR=9999.0;     // characteristic frequencies
    public static final double M100=-1;         // thousands of meters

// Index quantities (standard KIS units)
    public static final int INDEX=-1;           // 2D index
    public static final int PIXELS=-1;          // pixel shift
// Integer quantities
    public static final int INT=-1;             // softErrors, exitCode, etc.


// Special quantities -- ionogram attributes

    public static final double SPECIAL=9999;    // special, where used 

// Autoscaler parameters

    public static final int DOPPLER_INDEX_SAO=9;// Doppler not identified as 0,1,2
    /**
     * Hertz equivalent of DOPPLER_INDEX_SAO.
     */
    public static final double DOPPLER_HZ=99.0; // Same as above in hertz.
    public static final double ZENITH=999;      // zenith degrees
    public static final double AZIMUTH=999;     // azimuth degrees
    public static final int AMPLITUDE=9999;     // arbitrary units

 // Specific to double-station ionosondes:
    public static final double DOUBLE_STATION_CONSTANT=9999.0;

    public static final int CONF_LEVEL=9999;    // confidence level 
    public static final int CONF_SCORE=-1;      // confidence score 

    /**
     * Blank value for a two-character URSI code.
     */
    public static final String URSI_CHAR_CODE = "ZZ";

// Checks for blank values

    public static boolean heightKM(double hKm)
    {
        // Returns true for a blank height. Any value not strictly between 0 and 9999 counts as
        // blank, including 0 and NaN.
        if(hKm>0 && hKm<KM) return false;
        else return true;
    }

    public static boolean freqMHz(double fMHz)
    {
        // Returns true for a blank frequency. Values of 0 or less, 999.9 or more, and NaN all
        // count as blank.
        if(fMHz>0 && fMHz<MHZ) return false;
        else return true;
    }


}
