/*
 * Gives reception data groups read access to their settings, taken from three places: the group
 * header (cast to ReceptionDataGroupHeader), the shared preface's uni-preface, and the operation
 * (cast to AbstractReceptionProgram). Values common to all groups, such as range count, fine steps
 * and CIT, come from the preface. Per-group values, such as saturation, attenuation, gain and
 * frequency offset, come from the header. Polarization and code are looked up in the preface by
 * this group's number.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.Units;

import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.constants.Polarizations;

///////////////////////////////////////////////////////////////////
//                                                               //
// Abstract parent for any data in reception-related groups     //
//                                                               //
///////////////////////////////////////////////////////////////////

public abstract class GeneralReceptionDataGroup extends GeneralDataGroup {

    /**
     * Only a ReceptionDataGroupHeader is accepted here, and the header casts in the getters below
     * depend on that.
     */
    public GeneralReceptionDataGroup( ReceptionDataGroupHeader groupHeader) {
        super( groupHeader );
    }



    public boolean isSaturated() {
        return ( ( ReceptionDataGroupHeader ) groupHeader ).isSaturated();
    }



    public AbstractReceptionProgram getRcpOperation() {
        return ( AbstractReceptionProgram ) operation;
    }



    /**
     * Each group number maps to its own polarization in the preface, so two groups with different
     * numbers may differ.
     */
    public Polarizations getPolarization() {
        return preface.getUniPreface().getPolarizationByGroupNo( groupHeader.getGroupNumber() );
    } // getPolarization



    public int getCode() {
        return preface.getUniPreface().getCodeByGroupNo( groupHeader.getGroupNumber() );
    } // getCode



    public int getNumberOfRanges() {
        return preface.getUniPreface().getNumberOfRanges();
    } // getNumberOfRanges



    public int getNumberOfFineSteps() {
        return preface.getUniPreface().getNumberOfFineSteps();
    } // getNumberOfFineSteps



    public int getNumberOfIntegReps() {
        return preface.getUniPreface().getNumberOfIntegReps();
    } // getNumberOfIntegReps



    public int getNumberOfDopplersToOutput() {
        return preface.getUniPreface().getNumberOfDopplersToOutput();
    } // getNumberOfDopplersToOutput



    public long getCIT_us() {
        return preface.getUniPreface().getCIT_us();
    } // getCIT_us



    public double getCIT( Units units ) {
        return preface.getUniPreface().getCIT( units );
    } // getCIT



    public int getRxAttenuation_dB() {
        return ( ( ReceptionDataGroupHeader ) groupHeader ).getRxAttenuation_dB();
    } // getRxAttenuation_dB



    public int getRxGain_dB( boolean withoutNonProgrammablePart ) {
        return ( ( ReceptionDataGroupHeader ) groupHeader ).getRxGain_dB( withoutNonProgrammablePart );
    } // getRxGain_dB



    public int getSaturation() {
        return ( ( ReceptionDataGroupHeader ) groupHeader ).getSaturation();
    } // getSaturation



    /**
     * Adds the header's frequency offset to the suggested frequency, both in the same units; for
     * example 5000 kHz suggested plus a 10 kHz offset gives 5010 kHz.
     */
    public double getAppliedFreq( Units units ) {
        return getSuggestedFreq( units ) + ( ( ReceptionDataGroupHeader ) groupHeader ).getFreqOffset( units );
    } // getAppliedFreq



    public boolean getRestrictedFreqFlag() {
        return ( ( ReceptionDataGroupHeader ) groupHeader ).getRestrictedFreqFlag();
    } // getRestrictedFreqFlag



    /**
     * With fine-step multiplexing on, each fine step is a separate frequency, so 4 fine steps
     * gives 4; with it off the result is 1.
     */
    public int getNumberOfMultiplexedFreqs() {
        if( getRcpOperation().getFineStepMultiplexingEnabled() )
            return preface.getUniPreface().getNumberOfFineSteps();
        else return 1;
    } // getNumberOfMultiplexedFreqs



    public boolean getComplementaryCodeEnabled() {
        return getRcpOperation().getComplementaryCodeEnabled();
    } // getComplementaryCodeEnabled



    public boolean getInterpulsePhaseSwitchingEnabled() {
        return getRcpOperation().getInterpulsePhaseSwitchingEnabled();
    } // getInterpulsePhaseSwitchingEnabled



} // class GeneralReceptionDataGroup
