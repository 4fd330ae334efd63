/*
 * Names the frequency group start offset field. The four-byte unsigned millisecond layout comes
 * from FD_GroupStartOffset, so this class supplies only its texts.
 */
package IxreDor.Data.ScData.Group;

public final class FD_FreqGroupStartOffset extends FD_GroupStartOffset
{
   public static final String NAME = "Freq Group Start Offset";
   public static final String MNEMONIC = "FREQ_GROUP_START_OFFSET";
   public static final String DESCRIPTION = "Frequency Group Start offset, in msec";
   
/**
 * The one shared instance, bound by F_FreqGroupStartOffset.
 */
public static final FD_FreqGroupStartOffset desc = new FD_FreqGroupStartOffset();
//======================================================================================

private FD_FreqGroupStartOffset()
   {
   super(NAME, MNEMONIC, DESCRIPTION);
   }
} // class FD_FreqGroupStartOffset
