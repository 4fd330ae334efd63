/*
 * Converts a UT time of day into local mean time by adding 24 hours for each 360 degrees of east
 * longitude, that is one hour per 15 degrees. The UT time can be given as separate fields, as a
 * TimeScale or as fractional hours. Every constructor funnels into setup, which normalises the
 * longitude, shifts the hours, records whether the local time falls on the previous or next day,
 * and splits the result into hours, minutes, seconds and milliseconds. The static helpers convert
 * between fields, fractional hours and an "hh:mm:ss" string.
 */
package General;

import java.util.Calendar;

public class RealHours {
    
      
//--- Instance variables ------------------------------------------------------

// result
private double realHours;

// optional
private double longitude=0;


        
/**
 * dateOffset is -1, 0 or +1: the local day relative to the UT day.
 */
private int 
    dateOffset=0, hours, minutes, seconds, millisecs;
    

//--- Constructors ------------------------------------------------------------

public RealHours (int hours) {this(hours, 0);}
public RealHours (int hours, int minutes) {this(hours, minutes, 0);}
public RealHours (int hours, int minutes, int seconds) {
    this(hours, minutes, seconds, 0);
}
public RealHours (
    int hours, int minutes, int seconds, int millisecs
) {
    this (0, hours, minutes, seconds, millisecs);
}
public RealHours (
    double longitude, int hours, int minutes, int seconds, int millisecs
) {
    this (longitude, toRealHours (hours, minutes, seconds, millisecs));
}
    
/**
 * A longitude of 0 means no shift, so the local time equals UT.
 */
public RealHours (TimeScale time) { this(0, time); }
public RealHours (double longitude, TimeScale time) {
    this (longitude, toRealHours (time));
}

public RealHours (double realHours) {this (0, realHours);}


public RealHours (double longitude, double realHours) {

    setup (longitude, realHours);
    
} // RealHours


//--- Public methods ----------------------------------------------------------


public double getRealHours () {return realHours;}
public int getDateOffset () {return dateOffset;}
public int getHours () {return hours;}
public int getMinutes () {return minutes;}
public int getSeconds () {return seconds;}
public int getMillisecs () {return millisecs;}    


//--- Preparation -------------------------------------------------------------

// called by constructor to set up the output values
private void setup (double longitude, double utRealHours) {
        
    double temp;
    
    dateOffset=0;
        
    // Normalises the longitude into [0,360). For example, -90 becomes 90, then 270, and -360
    // becomes 0 through the final check.
    if (longitude >= 360) longitude %= 360;
    else if (longitude < 0) {
        longitude = -longitude;
        longitude %= 360;
        longitude = 360 - longitude;
        if (longitude >= 360) longitude = 0;
    }
    
    this.longitude = longitude;
    
    // Only one day is subtracted when the sum wraps, so utRealHours is expected below 24. For
    // example, UT 22 at longitude 30 gives 22 + 2 = 24, which becomes 0.
    realHours = utRealHours + longitude / 360 * 24;
    if (realHours >= 24) realHours -= 24;

    // A shift of more than 12 hours that does not wrap means a western longitude: UT 5 at 270
    // gives 23 on the previous day (-1). A wrap from an afternoon UT means the next day: UT 22 at
    // 30 gives 0, which is at most 10, so +1.
    if (utRealHours < 12) {
        if (realHours > (utRealHours + 12)) dateOffset--;
    } else {
        if (realHours <= (utRealHours - 12)) dateOffset++;
    }
        
    // Each unit is peeled off by truncation. For example, 6.2578125 gives 6 h, then 15.46875 gives
    // 15 min, then 28.125 gives 28 s, then 125 ms.
    temp = realHours;
    hours = (int)temp;
    temp = (temp - hours) * 60;
    minutes = (int)temp;
    temp = (temp - minutes) * 60;
    seconds = (int)temp;
    temp = (temp - seconds) * 1000;
    millisecs = (int)temp;

} // setup


//--- Util --------------------------------------------------------------------

public static double toRealHours (TimeScale time) {
 // Reads the Calendar hour-of-day, minute, second and millisecond fields of the time.
 return toRealHours (
   time.get(Calendar.HOUR_OF_DAY), 
   time.get(Calendar.MINUTE), 
   time.get(Calendar.SECOND), 
   time.get(Calendar.MILLISECOND)
 );
}

public static double toRealHours (
    int hours, int minutes, int seconds, int millisecs
) {
    // For example, 13 h 45 min 0 s 0 ms gives 13 + 45/60 = 13.75.
    return hours + (minutes + (seconds + millisecs / 1000.) / 60.) / 60.;    
}

    
/**
 * Truncates to whole seconds and pads each part to two digits, so 13.75 gives "13:45:00".
 */
public static String toHuman (double realHours) {
        
    int hours = (int)realHours;
    realHours = (realHours - hours) * 60;
    int minutes = (int)realHours;
    realHours = (realHours - minutes) * 60;
    int seconds = (int)realHours;
    
    return 
         FC.padLeft (FC.IntegerToString(hours), 2, '0') + ":" +
         FC.padLeft (FC.IntegerToString(minutes), 2, '0') + ":" +
         FC.padLeft (FC.IntegerToString(seconds), 2, '0');
    
} // toHuman


//-----------------------------------------------------------------------------
} // RealHours
