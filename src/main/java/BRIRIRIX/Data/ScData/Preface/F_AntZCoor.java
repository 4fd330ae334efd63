package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * This field is used for representing the antenna Z coordinate
 */

public class F_AntZCoor extends IntegerField
{
        /**
         * All format rules come from the shared FD_AntZCoor descriptor.
         */
        public F_AntZCoor() {super (FD_AntZCoor.desc);}
}
