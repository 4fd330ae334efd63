/*
 * Names the frequency group number field. The four-byte unsigned number layout comes from
 * FD_GroupNumber, so only the name, mnemonic and description differ here.
 */
package IxreDor.Data.ScData.Group;

public final class FD_FreqGroupNumber extends FD_GroupNumber
{
   public static final String NAME = "Freq Group Number";
   public static final String MNEMONIC = "FREQ_GROUP_NUMBER";
   public static final String DESCRIPTION = "Frequency Group Number";

   /**
    * The single shared instance; the constructor is private.
    */
   public static final FD_FreqGroupNumber desc = new FD_FreqGroupNumber();
//======================================================================================

private FD_FreqGroupNumber()
   {
   super(NAME, MNEMONIC, DESCRIPTION);
   }
} // class FD_FreqGroupNumber
