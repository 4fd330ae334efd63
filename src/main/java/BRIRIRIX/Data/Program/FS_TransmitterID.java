package BRIRIRIX.Data.Program;

import IxreDor.Data.ArrayOfBytes;

/**
 * This field contains Transmitter ID, 
 * which is needed in supporting of oblique D2D (Digisonde to Digisonde) sounding.
 * <p>
 * For oblique D2D sounding measurements, it contains 000 followed by three digits, 
 * describing station from which Tx signal was transmitted. 
 * <br>
 * For example, 000XXX, where XXX is UML Station ID.
 * <p>
 * For oblique D2D sounding with unknown station it contains 000000 (six zeroes).
 * <p>
 * For not oblique D2D sounding it contains 6 spaces.
 */
public class FS_TransmitterID extends ArrayOfBytes {

  public static final String NAME="Transmitter Ident";
  public static final String MNEMONIC="TX_ID";
  public static final int LENGTH=6;
  public static final String DESCRIPTION
      ="Transmitter ID, in supporting of oblique D2D (Digisonde to Digisonde)"
      +"sounding\n"
      +"For oblique D2D sounding measurements, it contains 000XXX, where XXX is UML Station ID\n"  
      +"For oblique D2D sounding with unknown station, it contains 000000 (six zeroes)\n"
      +"For not oblique D2D sounding it contains 6 spaces";  
  
  /**
   * Six bytes: "000" plus a three-digit station ID, "000000" for an unknown station, or six spaces
   * when the sounding is not oblique D2D.
   */
  public FS_TransmitterID() {
    super(MNEMONIC,NAME,LENGTH);
  }//constructor
  
}//class FS_TransmitterID
