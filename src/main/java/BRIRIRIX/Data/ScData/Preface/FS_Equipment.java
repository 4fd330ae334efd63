/*
 * Fixed-length field of eight bytes holding equipment text, identified by the EQUIP mnemonic and
 * the Equipment name.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.ArrayOfBytes;

/**
 * Array of bytes containing equipment description 
 */
public class FS_Equipment extends ArrayOfBytes
{
        public static final String NAME = "Equipment";
        public static final String MNEMONIC = "EQUIP";
        public static final int LENGTH = 8;
        public static final String DESCRIPTION =
           "Equipment, given in ASCII characters";
        
        /**
         * Only mnemonic, name and length reach the superclass; DESCRIPTION is kept as a constant
         * here.
         */
        public FS_Equipment() {super (MNEMONIC, NAME, LENGTH);}
}
