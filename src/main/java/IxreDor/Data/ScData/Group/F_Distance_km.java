/*
 * A long field bound to the shared FD_Distance_km descriptor instance.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.LongField;

public class F_Distance_km extends LongField
{

public F_Distance_km()
   {
   super(FD_Distance_km.desc);
   }
} // class F_Distance_km
