package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * Declination of X-Axis from geographic north pole
 */
        
public class F_XAxisDeclination extends IntegerField
{
        /**
         * Values are limited to -18000..18000 by FD_XAxisDeclination.
         */
        public F_XAxisDeclination() {super (FD_XAxisDeclination.desc);}
}
