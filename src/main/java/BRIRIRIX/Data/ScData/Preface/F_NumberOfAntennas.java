package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * This field is used for number of antennas 
 */

public class F_NumberOfAntennas extends IntegerField
{
        /**
         * All format rules come from the shared FD_NumberOfAntennas descriptor.
         */
        public F_NumberOfAntennas() {super (FD_NumberOfAntennas.desc);}
}
