/*
 * Stores per-antenna corrections with one element fewer than the antenna count, because the
 * reference antenna has a fixed correction (amplitude 1, phase 0) and is not stored. Callers pass
 * full antenna indices; any index above the reference is shifted down by one to find its stored
 * slot. setAntennas must run before extract, pack or any accessor, or they throw.
 */
package IxreDor.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Data.ArrayOfProFields;

public class CEQEntryCorr extends ArrayOfProFields<CEQEntryAntCorr>
{
    public CEQEntryCorr()
    {
        super(MNEMONIC, NAME, new CEQEntryAntCorr());
    }

    public CEQEntryCorr(int numberOfAntennas,int refAntIndex)
    {
        super(MNEMONIC,NAME, new CEQEntryAntCorr());
        setAntennas(numberOfAntennas, refAntIndex);
    }

    /**
     * With 4 antennas and reference 1, the array holds 3 elements: antenna 0 maps to slot 0, and
     * antennas 2 and 3 map to slots 1 and 2.
     */
    public void setAntennas(int numberOfAntennas,int refAntIndex)
    {
        setArraySize(numberOfAntennas - 1);
        this.refAntIndex = refAntIndex;
        antennasWereSet = true;
    }

    ///////////////////////////

    public String extract(byte[] data, int byteOffset, int bitOffset)
    throws IllegalDataFieldException
    {
        checkForAntennasSetup();
        return super.extract(data, byteOffset, bitOffset);
    }

    public void pack(byte[] data,int byteOffset, int bitOffset)
    throws IllegalDataFieldException
    {
        checkForAntennasSetup();

        super.pack(data, byteOffset, bitOffset);
    }
    //////////////////////////

    public CEQEntryAntCorr getAntCorr(int antIndex)
    {
        checkForAntennasSetup();
        if (antIndex != refAntIndex)
        {
            if (antIndex > refAntIndex)
               antIndex--;
            return getProField(antIndex);
        }
        // Each call for the reference antenna builds a new object, so changes made to it are not
        // kept.
        return new CEQEntryAntCorr(1.0, 0.0); //correction coeff for reference antenna
    }

    public void setAntCorr(int antIndex, CEQEntryAntCorr corr)
    {
        checkForAntennasSetup();
        // Writes aimed at the reference antenna are dropped without error.
        if (antIndex != refAntIndex)
        {
            if (antIndex > refAntIndex)
                antIndex--;
            getProField(antIndex).put(corr);
        }
    }

    public void setAntCorr(int antIndex,double ampCorr, double phaseCorr)
    {
        checkForAntennasSetup();
        if (antIndex != refAntIndex)
        {
            if (antIndex > refAntIndex)
                antIndex--;
            CEQEntryAntCorr antCorr = getProField(antIndex);
            antCorr.putAmpCorr(ampCorr);
            antCorr.putPhaseCorr(phaseCorr);
        }
    }
    /////////////////////////////////////

    private void checkForAntennasSetup()
    {
        if (!antennasWereSet)
            throw new RuntimeException("Antennas were not setup");
    }
    ///////////////////////////////////////////////


    ////////////////////////////
    public static final String MNEMONIC = "ALL_ANTS_CORR";
    public static final String NAME = "Corrections for all antennas";

    private int refAntIndex;
    private boolean antennasWereSet;
}
