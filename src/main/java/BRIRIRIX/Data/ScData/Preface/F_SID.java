package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * This field is used for station identification number
 */

public class F_SID extends IntegerField
{
        /**
         * All format rules come from the shared FD_SID descriptor.
         */
        public F_SID() {super (FD_SID.desc);}
}
