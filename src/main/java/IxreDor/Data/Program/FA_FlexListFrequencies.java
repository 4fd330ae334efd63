package IxreDor.Data.Program;

import IxreDor.Data.ArrayOfProFields;

/**
 * Class for flexible array of frequencies that are currently used in program.
 */
public class FA_FlexListFrequencies 
    extends ArrayOfProFields <F_Frequency>
{
    public static final String NAME = 
        "Frequency List"
        ;
    public static final String MNEMONIC = "FLEX_FREQS" 
        ;
    
    
    /**
     * Every element is shaped by this F_Frequency prototype.
     */
    public FA_FlexListFrequencies ()
        { super (MNEMONIC, NAME, new F_Frequency ()); }
}
