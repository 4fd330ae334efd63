package IxreDor.Data.ScData;

import General.IllegalDataFieldException;

/**
 * The packer of the ionospheric measurement (of the entire freq. group).
 *
 *
 */
public interface IonoDataPackerIx
{
    /**
     * Writes freqData into dest from startInd in binFormat's layout; throws
     * IllegalDataFieldException when a field cannot be packed.
     */
    void packData(byte[] dest, int startInd, IonoFreqDataIx freqData,
            IonoDataBinFormatIx binFormat) throws IllegalDataFieldException;
}
