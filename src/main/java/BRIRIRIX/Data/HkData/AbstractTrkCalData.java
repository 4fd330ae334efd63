package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.AbstractHKData;

/**
 * DTC TRK Calibration data interface.
 *
 */
public interface AbstractTrkCalData extends AbstractHKData {

    
    /**
     * Getter for TRK Calibration Voltages.
     * @param channelCnt  TRK Calibration channel
     * @return TRK Calibration Voltages
     */
    int[] getVoltages(int channelCnt);


}
