package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.LongField;

/**
 * This field is used for maximum distance among antennas 
 */

public class F_AntMaxDist extends LongField
{
        /**
         * A long field; its limits come from FD_AntMaxDist.
         */
        public F_AntMaxDist() {super (FD_AntMaxDist.desc);}
}
