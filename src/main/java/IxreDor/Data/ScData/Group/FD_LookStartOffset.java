/*
 * Names the look start offset field on the FD_GroupStartOffset layout of four unsigned bytes
 * counting milliseconds. F_LookStartOffset binds its single instance desc.
 */
package IxreDor.Data.ScData.Group;

public final class FD_LookStartOffset extends FD_GroupStartOffset
{
   public static final String NAME = "Look Start Offset";
   public static final String MNEMONIC = "LOOK_START_OFFSET";
   public static final String DESCRIPTION = "Look Start offset, in msec";
   
   public static final FD_LookStartOffset desc = new FD_LookStartOffset();

//======================================================================================
 
   private FD_LookStartOffset()
      {
      super(NAME, MNEMONIC, DESCRIPTION);
      }
} // class FD_LookStartOffset
