package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * This field is used for longitude representation
 */

public class F_Longitude extends IntegerField
{
        /**
         * All format rules come from the shared FD_Longitude descriptor.
         */
        public F_Longitude() {super (FD_Longitude.desc);}
}
