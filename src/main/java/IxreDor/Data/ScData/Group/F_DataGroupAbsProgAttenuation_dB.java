/*
 * An integer field bound to the shared FD_DataGroupAbsProgAttenuation_dB descriptor, which every
 * instance reuses.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_DataGroupAbsProgAttenuation_dB extends IntegerField
{

public F_DataGroupAbsProgAttenuation_dB()
   {
   super(FD_DataGroupAbsProgAttenuation_dB.desc);
   }
} // class F_DataGroupAbsProgAttenuation_dB
