package BRIRIRIX.Data.ScData.Group;

import IxreDor.Data.IntegerField;

/**
 * Amplitude field of a databin.
 */
public class F_Amplitude extends IntegerField 
{public F_Amplitude() { super(FD_Amplitude.desc); }

}
