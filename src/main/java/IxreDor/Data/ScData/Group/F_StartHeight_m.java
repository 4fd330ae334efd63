/*
 * A long field bound to FD_StartHeight_m, whose four unsigned bytes exceed the int range.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.LongField;

public class F_StartHeight_m extends LongField 
{

public F_StartHeight_m()
   {
   super(FD_StartHeight_m.desc);
   }
} //class F_StartHeight_m
