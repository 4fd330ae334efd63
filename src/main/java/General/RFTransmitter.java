/*
 * Describes one radio transmitter by its type, a beacon kind that only beacons have, a code, a
 * display name and a position. The constructor checks and normalises every value, and every field
 * is final, so an instance never changes after it is built. Equality, hashing and ordering all use
 * the type, the beacon kind (ignored for DIGISONDE) and the code compared without regard to case.
 * Name and position play no part in them.
 */
package General;

import BRIRIRIX.constants.BeaconType;

import CyvaVo.StationLocation;

import General.constants.TxType;

public class RFTransmitter implements Comparable<RFTransmitter> {
    
      
//--- Constants ---------------------------------------------------------------

private static final int MAX_LENGTH_CODE = 20;
private static final int MAX_LENGTH_NAME = 50;


//--- Instance variables ------------------------------------------------------

private final TxType txType;
private final BeaconType beaconType;
private final String code;
private final String name;
private final double latitude_deg;
private final double longitude_deg;


//--- Constructors ------------------------------------------------------------

public RFTransmitter (
    TxType txType, BeaconType beaconType, String code, String name,
    double latitude_deg, double longitude_deg
) {
        
    if (txType == null) throw new RuntimeException ("txType == null");
    this.txType = txType;
    
    // A BEACON must have a beaconType. For any other type the argument is replaced by null, so
    // only beacons ever carry a beacon kind.
    if (txType == TxType.BEACON) {
        if (beaconType == null) throw new RuntimeException (
            "txType is Beacon but beaconType == null"
        );
    } else beaconType = null;
    this.beaconType = beaconType;
    
    if (code == null) throw new RuntimeException ("code == null");
    // The code is trimmed before it is checked, so "   " fails as empty and the limit of 20
    // applies to the trimmed text.
    code = code.trim();
    if (code.length() == 0) throw new RuntimeException (
        "code is empty string"
    );
    if (code.length() > MAX_LENGTH_CODE) throw new RuntimeException (
        "code.length() > " + MAX_LENGTH_CODE
    );
    this.code = code;
    
    // A null name, or one that trims to empty, falls back to the code. A name longer than 50 after
    // trimming keeps its first 50 characters, so a 60-character name loses its last 10.
    if (name == null) name = code;
    if ((name = name.trim()).length() > MAX_LENGTH_NAME) {
        name = name.substring (0, MAX_LENGTH_NAME);    
    } else if (name.length() == 0) name = code;
    this.name = name;
    
    if (latitude_deg < -90.0 || latitude_deg > 90.0) throw new RuntimeException (
        "latitude_deg < -90 || latitude_deg > 90, " + latitude_deg
    );
     
    this.latitude_deg = latitude_deg;
    
    // Longitude is taken as 0 to 360 east, both ends inclusive, so a value of -10 throws instead
    // of being read as 350.
    if (longitude_deg < 0 || longitude_deg > 360.0) throw new RuntimeException (
        "longitude_deg < 0 || longitude_deg > 360, " + longitude_deg
    );
    this.longitude_deg = longitude_deg;
    
} // RFTransmitter


//--- Public methods ----------------------------------------------------------

public TxType getTxType () {return txType;}
public BeaconType getBeaconType () {return beaconType;}
public String getCode () {return code;}
public String getName () {return name;}
public double getLatitude_deg () {return latitude_deg;}
public double getLongitude_deg () {return longitude_deg;}

/**
 * Each call builds a new StationLocation from the code, name, latitude and longitude.
 */
public StationLocation getLoc () {
    return new StationLocation (getCode(), getName(),
        getLatitude_deg(), getLongitude_deg());
} // getLoc


@Override
public boolean equals (Object object) {

NO0: {
    if (this == object) return true;
    if ((object == null) || (getClass() != object.getClass())) break NO0;                                      
    RFTransmitter obj = (RFTransmitter)object;
    
    // Types must match, and for any type but DIGISONDE the beacon kinds must match too. The codes
    // then decide, ignoring case, so "ab1" equals "AB1".
    if (obj.getTxType() != txType) return false;
    if ((txType != TxType.DIGISONDE) && (beaconType != obj.getBeaconType())) {
        return false;
    }
    
    return code.equalsIgnoreCase (obj.getCode());
    
} // NO0
    
    return false;
    
} // equals


@Override
public int hashCode () {
 
    // The hash mirrors equals. It XORs the hash of the type name (for DIGISONDE) or the
    // beacon-kind name with the hash of the lower-cased code, so codes that differ only in case
    // hash alike.
    return ((txType == TxType.DIGISONDE) ?
        txType.getName() :
        beaconType.getName()).hashCode()
    ^ code.toLowerCase().hashCode();
    
} // hashCode


@Override
public int compareTo (RFTransmitter o) {        

    // When the types differ, a DIGISONDE sorts after the other transmitter.
    if (txType != o.getTxType()) {
        return (txType == TxType.DIGISONDE) ? 1 : -1;
    }

    if ((txType == TxType.DIGISONDE) ||
        (beaconType == o.getBeaconType())) {
        return code.compareToIgnoreCase (o.getCode());
    }

    // Between different beacon kinds, RADAR sorts last and OTHERS sorts before any kind except
    // RADAR.
    if (beaconType == BeaconType.RADAR) return 1;
    if (beaconType == BeaconType.OTHERS) return -1;
    if (o.getBeaconType() == BeaconType.OTHERS) return 1;
    return -1;
       
} // compareTo

                        
@Override
public String toString () {
        
   // The beacon kind appears only for beacons, giving "[type,kind,code,name,lat,lon]" or
   // "[type,code,name,lat,lon]".
   return "[" +
        txType.getName() + ((txType == TxType.BEACON) ? ("," + beaconType) : "") + "," +
        code + "," + name + "," + latitude_deg + "," + longitude_deg + "]";  

} // toString


//-----------------------------------------------------------------------------
} // RFTransmitter
