/*
 * Collects per-frequency IonogramFreqData in the data-group storage of DataGroupMeasurement, built
 * from a preface. setFreqData hands each frequency's data to the superclass. Every accessor first
 * fetches that frequency through getFreqData, which casts the stored group back, and then passes
 * the polarization, range and antenna indices on to it. Overloads without polIndex call the
 * single-index form of the frequency data.
 */
package IxreDor.Data.ScData;

import General.IllegalDataFieldException;

import IxreDor.Data.AbstractScPreface;

/**
 *
 * A class for the ionospheric measurement that collects data from all
 *   frequencies.
 *
 *
 */
public final class IonoMeasurement
    extends DataGroupMeasurement
{
    // the constructor
    public IonoMeasurement(AbstractScPreface preface)
        throws IllegalDataFieldException
    {
        // Construction fails with IllegalDataFieldException whenever the superclass constructor
        // throws it; nothing else is set up here.
        super(preface);
    }

    // sets the frequency data
    public void setFreqData(IonogramFreqData freqData)
    {
        // The superclass's setDataGroup decides which slot the group fills and what happens when
        // that slot is already set.
        setDataGroup(freqData);
    }

    // returns the number of frequencies set
    public int getNumberOfFreqs()
    {
        // Counts the groups as the superclass reports them, so it covers only frequencies set
        // through setDataGroup.
        return getNumberOfDataGroups();
    }

    // accessors to the data
    public double getAmplitude(int freqIndex, int polIndex, int rangeIndex)
    {
        // No bounds check is made here; freqIndex goes straight to getDataGroup and the other
        // indices to the frequency data.
        return getFreqData(freqIndex).getAmplitude_lin(polIndex, rangeIndex);
    }

    public double getAmplitude(int freqIndex, int rangeIndex)
    {
        return getFreqData(freqIndex).getAmplitude_lin(rangeIndex);
    }

    public double getCoherentIntegrationAmp(int freqIndex,
                                               int polIndex, int rangeIndex)
    {
        return getFreqData(freqIndex).getCoherentIntegrationAmp_lin(polIndex,
                                                                    rangeIndex);
    }

    public double getCoherentIntegrationAmp(int freqIndex, int rangeIndex)
    {
        return getFreqData(freqIndex).getCoherentIntegrationAmp_lin(rangeIndex);
    }

    public double getCoherentIntegrationPhase(int freqIndex,
                                                  int polIndex, int rangeIndex)
    {
        return getFreqData(freqIndex).getCoherentIntegrationPhase(polIndex,
                                                                  rangeIndex);
    }

    public double getCoherentIntegrationPhase(int freqIndex, int rangeIndex)
    {
        return getFreqData(freqIndex).getCoherentIntegrationPhase(rangeIndex);
    }

    public double getAntAmplitude(int freqIndex,
                                     int polIndex, int heightIndex, int antIndex)
    {
        // heightIndex is passed in the second index position of the frequency data's call, the
        // same slot the other accessors use for rangeIndex.
        return getFreqData(freqIndex).getAntAmplitude(polIndex, heightIndex,
                                                      antIndex);
    }

    public double getAntPhase(int freqIndex,
                                     int polIndex, int heightIndex, int antIndex)
    {
        return getFreqData(freqIndex).getAntPhase(polIndex, heightIndex,
                                                  antIndex);
    }

    // queries if data for given frequency is filled
    public boolean isFreqFilled(int index)
    {
        // Check this before getFreqData when a frequency may not have been set yet.
        return isDataGroupFilled(index);
    }

    // returns the frequency data
    public IonogramFreqData getFreqData(int index)
    {
        // setFreqData stores only IonogramFreqData, so groups added through it cast back without
        // error.
        return (IonogramFreqData)getDataGroup(index);
    }
}
