/*
 * Integer field whose constructor passes FD_AntDev.desc to IntegerField.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * Antenna deviation field
 */

public class F_AntDev extends IntegerField
{
        public F_AntDev() {super (FD_AntDev.desc);}
}
