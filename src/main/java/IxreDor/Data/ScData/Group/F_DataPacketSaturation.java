/*
 * An integer field bound to the shared FD_DataPacketSaturation descriptor, which every instance
 * reuses.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_DataPacketSaturation extends IntegerField
{

public F_DataPacketSaturation()
   {
   super(FD_DataPacketSaturation.desc);
   }
} // class F_DataPacketSaturation
