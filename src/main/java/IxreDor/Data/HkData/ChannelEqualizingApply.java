/*
 * Multiplies each non-reference antenna's complex samples by the equalizing correction for the
 * group's applied frequency, changing the data in place. The CEQ table is taken from the preface
 * of the first group after start or after an end-of-measurement marker, and is dropped when empty;
 * with no table, groups pass through unchanged. Markers are passed on and reset that state, and a
 * null from the upstream processor sets eod and ends output.
 */
package IxreDor.Data.HkData;

import General.Quantities.U_Hz;

import IxreDor.Data.ScData.AbstractDataGroup;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.RequestForChangeDataProcessingException;
import IxreDor.Data.ScData.ScienceDataOperator;

public class ChannelEqualizingApply extends ScienceDataOperator
{
    public ChannelEqualizingApply()
    {
    }

    public String[][] getParameters()
    {
        return new String[0][];

    }
    
    public boolean isDataModifiedInPlace()
    {
        return true;
    }

    public AbstractDataGroup get()
            throws RequestForChangeDataProcessingException, InterruptedException
    {
        if (eod)
            return null;

        GeneralLook data = null;

        AbstractDataGroup absdata = processor.get();
        if (absdata == null)
        {
            eod = true;
            return null;
        }
        if (absdata.isEndOfMeasurementMarker())
        {
            ceqData = null;
            firstData = true;
            return absdata;
        }

        data = (GeneralLook) absdata;

        if (firstData)
        {
            ceqData = data.getPreface().getUniPreface().getCEQData();
            if (ceqData != null && ceqData.empty())
                ceqData = null;
            firstData = false;
        }

        if (ceqData != null)
        {
            // The entry is looked up anew for every group by its applied frequency in Hz.
            ceqEntry = ceqData.getEntry(data.getAppliedFreq(U_Hz.get()));
            // Antenna 0 is skipped: per the code's own comment, antenna 0 is taken as the
            // reference, so its correction is the identity.
            for(int i = 1; i < data.getNumberOfAntennas(); i++) //starts at 1
            {
                applyEqualization(i, data.getReIm()[i]); //Subject to the assumption that ref_ant_pol_0 = 0
            }

            data.setPreface(getOutPreface(data.getPreface()));
            return data;
        }
        else
        {
            return data;
        }
    }

    ////////////////////////////////////////
    @SuppressWarnings("SuspiciousNameCombination")
    private void applyEqualization(int antIndex, double[] array)
    {

        double cr = ceqEntry.getRealPartCorr(antIndex);
        double ci = ceqEntry.getImaginaryPartCorr(antIndex);
        // array holds interleaved real/imaginary pairs, so the loop steps by two and expects an
        // even length. Each pair is multiplied by (cr + i·ci): sample (1, 0) with amplitude 2 and
        // phase 90° gives (0, 2).
        for(int i = 0; i < array.length; i+=2)
        {
            double dr = array[i];
            double di = array[i + 1];

            array[i] = dr*cr - di*ci; //new real part
            array[i + 1] = dr*ci + di*cr; //new imaginary part
        }
    }

    /////////////////////////
    private CEQData ceqData;
    private CEQEntry ceqEntry;
    /**
     * Starts true so the first group loads the table; every marker sets it true again.
     */
    private boolean firstData = true;
}
