/*
 * Fixed-length field of twenty bytes holding the station name, identified by the STN mnemonic.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.ArrayOfBytes;

/**
 * Array of bytes containing station name 
 */
public class FS_StationName extends ArrayOfBytes
{
        public static final String NAME = "Station Name";
        public static final String MNEMONIC = "STN";
        public static final int LENGTH = 20;
        public static final String DESCRIPTION =
           "Station name given in ASCII characters";
        
        /**
         * Only mnemonic, name and length reach the superclass; DESCRIPTION is kept as a constant
         * here.
         */
        public FS_StationName() {super (MNEMONIC, NAME, LENGTH);}
}
