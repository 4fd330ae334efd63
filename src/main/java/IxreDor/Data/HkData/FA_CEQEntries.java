/*
 * Holds an array of CEQ entries that share one antenna layout through the template element.
 * setAntennas resizes that template and refuses to change the layout once the array holds set
 * values. Both arguments are validated: at least one antenna and a non-negative reference index.
 */
package IxreDor.Data.HkData;

import IxreDor.Data.ArrayOfProFields;

public class FA_CEQEntries extends ArrayOfProFields<CEQEntry>
{
    public FA_CEQEntries()
    {
        // This form leaves antennasWasSetup false, so the first setAntennas is never blocked.
        super(MNEMONIC,NAME,new CEQEntry());
    }

    public FA_CEQEntries(int numberOfAntennas,int refAntIndex)
    {
        super(MNEMONIC,NAME,new CEQEntry(numberOfAntennas,refAntIndex));
        checkAntennas(numberOfAntennas, refAntIndex);
        this.numberOfAntennas = numberOfAntennas;
        this.refAntIndex = refAntIndex;
        antennasWasSetup = true;
    }

    //////////////////////

    public void setAntennas(int numberOfAntennas,int refAntIndex)
    {
        checkAntennas(numberOfAntennas, refAntIndex);

        // The layout may change while the array is empty or unset; once it holds data, only the
        // same values pass.
        if (antennasWasSetup && this.getSize() > 0 && this.isValueSet())
        {
            if (this.numberOfAntennas != numberOfAntennas ||
                this.refAntIndex != refAntIndex)
            throw new RuntimeException("attempt to reset antenna's");
        }
        getComponent().setAntennas(numberOfAntennas,refAntIndex);
        this.numberOfAntennas = numberOfAntennas;
        this.refAntIndex = refAntIndex;
        antennasWasSetup = true;
    }

    //////////////////////////////////
    private static String checkAntennas(int numberOfAntennas,int refAntIndex)
    {
        if (numberOfAntennas < 1)
            throw new IllegalArgumentException("numberOfAntennas is incorrect, " + numberOfAntennas);
        if (refAntIndex < 0)
            throw new IllegalArgumentException("refAntIndex is incorrect, " + refAntIndex);
        // Problems are reported only by throwing; the returned string is always null.
        return null;
    }
    //////////////////////
    public static final String NAME = "CEQ Antries array";
    public static final String MNEMONIC = "CEQ_ENTRIES";

    private boolean antennasWasSetup = false;
    private int numberOfAntennas;
    private int refAntIndex;
}
