package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * This field is used for latitude representation
 */

public class F_Latitude extends IntegerField
{
        /**
         * All format rules come from the shared FD_Latitude descriptor.
         */
        public F_Latitude() {super (FD_Latitude.desc);}
}
