/*
 * Fixed-length field of five bytes holding the URSI code text, identified by the URSI mnemonic.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.ArrayOfBytes;

/**
 * Array of bytes containing URSI code 
 */
public class FS_URSI extends ArrayOfBytes
{
        public static final String NAME = "URSI code";
        public static final String MNEMONIC = "URSI";
        public static final int LENGTH = 5;
        public static final String DESCRIPTION =
           "URSI code given in ASCII characters";
        
        /**
         * Only mnemonic, name and length reach the superclass; DESCRIPTION is kept as a constant
         * here.
         */
        public FS_URSI() {super (MNEMONIC, NAME, LENGTH);}
}
