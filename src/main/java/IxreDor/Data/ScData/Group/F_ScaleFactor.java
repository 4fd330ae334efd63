/*
 * A double field bound to the shared FD_ScaleFactor descriptor of eight bytes.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.DoubleField;

public class F_ScaleFactor extends DoubleField
{

   public F_ScaleFactor()
   {
   super(FD_ScaleFactor.desc);
   }
} //class F_ScaleFactor
