package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * This field is used for representing the antenna Y coordinate
 */

public class F_AntYCoor extends IntegerField
{
        /**
         * All format rules come from the shared FD_AntYCoor descriptor.
         */
        public F_AntYCoor() {super (FD_AntYCoor.desc);}
}
