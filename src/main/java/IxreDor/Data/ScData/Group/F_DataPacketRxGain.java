/*
 * An integer field bound to the shared FD_DataPacketRxGain descriptor instance.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_DataPacketRxGain extends IntegerField
{

public F_DataPacketRxGain()
   {
   super(FD_DataPacketRxGain.desc);
   }
} // class F_DataPacketRxGain
