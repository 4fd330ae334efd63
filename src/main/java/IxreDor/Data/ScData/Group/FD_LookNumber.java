/*
 * Names the look number field on the shared FD_GroupNumber layout of four unsigned bytes, exposed
 * through the single instance desc.
 */
package IxreDor.Data.ScData.Group;

public final class FD_LookNumber extends FD_GroupNumber
{
   public static final String NAME = "Look Number";
   public static final String MNEMONIC = "LOOK_NUMBER";
   public static final String DESCRIPTION = "Look Number";

   public static final FD_LookNumber desc = new FD_LookNumber();
//======================================================================================

   private FD_LookNumber()
   {
   super(NAME, MNEMONIC, DESCRIPTION);
   }
} // class FD_LookNumber
