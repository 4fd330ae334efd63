/*
 * Typed wrapper over DataGroupMeasurement that stores Doppler frequency data as its data groups,
 * one per frequency index; each method only delegates to the base class storage, and getFreqData
 * casts what it returns to DopplerFreqData.
 */
package IxreDor.Data.ScData;

import General.IllegalDataFieldException;

import IxreDor.Data.AbstractScPreface;

public final class DopMeasurement extends DataGroupMeasurement {

    public DopMeasurement(AbstractScPreface scPreface) throws IllegalDataFieldException {
        super(scPreface);
    } // DopMeasurement Constructor

    public void setFreqData(DopplerFreqData freqData) {
        setDataGroup(freqData);
    } // setFreqData
    
    public int getNumberOfFreqs() {
        return getNumberOfDataGroups();
    } // getNumberOfFreqs
    
    public boolean isFreqFilled(int fi) {
        return isDataGroupFilled(fi);
    } // isFreqFilled
    
    public DopplerFreqData getFreqData(int fi) {
        return (DopplerFreqData)getDataGroup(fi);
    }
    
} // DopMeasurement
