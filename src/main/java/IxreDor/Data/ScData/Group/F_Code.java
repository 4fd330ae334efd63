/*
 * An integer field bound to the shared FD_Code descriptor instance.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_Code extends IntegerField
{
   public F_Code()
   {
      super(FD_Code.desc);
   }
}
// class F_Code
