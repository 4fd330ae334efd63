package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * This field is used for representing the antenna X coordinate
 */

public class F_AntXCoor extends IntegerField
{
        /**
         * All format rules come from the shared FD_AntXCoor descriptor.
         */
        public F_AntXCoor() {super (FD_AntXCoor.desc);}
}
