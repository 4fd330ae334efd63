/*
 * Builds a channel-equalizing table from Doppler data. For each frequency group it finds the
 * strongest echo on the reference antenna and derives, for every other antenna, the amplitude
 * ratio and phase difference that align it with the reference. Entries accumulate in a CEQData
 * created at the first group of a measurement; a null referenceTime means no table is in progress.
 * At an end-of-measurement marker the table is released unless the operation option is a test
 * pattern: a complete table goes to the shared configuration and latest.ceq, while a partial or
 * gapped one goes only to a ".rpt" file. Groups are passed downstream with a new preface.
 */
package IxreDor.Data.HkData;

import General.FileRW;
import General.Quantities.U_Hz;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.AbstractDataGroup;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.RequestForChangeDataProcessingException;
import IxreDor.Data.ScData.ScienceDataOperator;

import java.io.File;
import java.io.IOException;

/**
 * The operator calculates channel equalizing (CEQ) data.
 */
public class ChannelEqualizingCalc extends ScienceDataOperator
{
    /**
     * refAntenna is 1-based (from 1 up to the maximum antenna count) and is stored 0-based.
     * desiredRefAntIndex keeps the request, so each measurement can fall back when it has fewer
     * antennas.
     */
    public ChannelEqualizingCalc(int refAntenna, boolean keepHistoryOfCEQ, MeasWriterParams writerParams)
    {
        if (refAntenna < 1)
            throw new IllegalArgumentException("refAntenna, " + refAntenna);
        if (refAntenna > Const.getMaxNumberOfAntennas())
            throw new IllegalArgumentException("refAntenna, " + refAntenna
                + ", is greater than maximum admissible, " + Const.getMaxNumberOfAntennas());

        desiredRefAntIndex = refAntenna - 1;
        refAntIndex = refAntenna - 1;
        this.keepHistoryOfCEQ = keepHistoryOfCEQ;
        this.writerParams = writerParams;
    }

    public String[][] getParameters()
    {
        String[][] params = new String[2][2];
        params[0][0] = "RefAntenna";
        // Reported back 1-based.
        params[0][1] = "" + (refAntIndex + 1);

        params[1][0] = "KeepHistoryOfCEQ";
        params[1][1] = "" + keepHistoryOfCEQ;
        return params;

    }

    public boolean isDataModifiedInPlace()
    {
        return false;
    }

    public AbstractDataGroup get()
        throws RequestForChangeDataProcessingException, InterruptedException
    {
        if (eod)
            return null;

        DopplerFreqData dopData = null;

        AbstractDataGroup absdata = processor.get();
        if (absdata == null)
        {
            eod = true;
            return null;
        }
        if (absdata.isEndOfMeasurementMarker())
        {
            // A marker that arrives with no table in progress simply passes through.
            if (referenceTime != null)
            {
                 // endOfMeasurement is true only if the last group received had the last group
                 // number, so a marker arriving earlier means trailing frequencies are missing.
                 if (!endOfMeasurement)
                 {
                   Util.showWarn("Forced to release partial Channel Equalizing data by premature 'End Of Measurement' message");
                   incomplete = true;
                 }
                 else if (gaps)
                 {
                   Util.showWarn("Gaps incountered. Release partial Channel Equalizing data");
                   incomplete = true;
                 }
                 // For a test-pattern option the table is discarded, but the state is still reset
                 // so the next group starts a new table.
                 if (!AppSpecificForge.getOperationOptionDesc(operation.getOperationCode()).isTestPattern(operation.getOperationOption()))
                    releaseCEqualData();
                 else
                 {
                    referenceTime = null;
                    endOfMeasurement = false;
                 }
            }

            return absdata;
        }
        dopData = (DopplerFreqData) absdata;

        // On the first group of a measurement, captures the preface, antenna count, frequency
        // count and start time, and creates the table.
        if (referenceTime == null)
        {
            preface = dopData.getPreface().getUniPreface();
            operation = (AbstractProgram) preface.getOperation();
            numberOfAntennas = dopData.getNumberOfAntennas();

            // A requested index of 3 with only 2 antennas falls back to index 1, the last antenna.
            if (desiredRefAntIndex < numberOfAntennas)
                refAntIndex = desiredRefAntIndex;
            else
                refAntIndex = numberOfAntennas - 1;

            numberOfFreqs = preface.getNumberOfGroups();
            referenceTime = new TimeScale(preface.getStartTime().getTimeInMilliSeconds());
            cEqualData = new CEQData(numberOfAntennas,refAntIndex);
            cEqualData.setStartTime(referenceTime);

            prevFreqIndex = -1;
            gaps = false;
            incomplete = false;

            ampCorr = new double[numberOfAntennas];
            phaseCorr = new double[numberOfAntennas];
            // The reference slots are set once here; fillCorrections skips that index and never
            // overwrites them.
            ampCorr[refAntIndex] = 1.0;
            phaseCorr[refAntIndex] = 0.0;
        }
        // A fresh entry per group, so entries already added to the table are not changed by later
        // groups.
        cEqualEntry = new CEQEntry(dopData.getNumberOfAntennas(), refAntIndex);
        fillCorrections(dopData);

        cEqualEntry.setFrequency_Hz(dopData.getAppliedFreq(U_Hz.get()));
        cEqualData.addEntry(cEqualEntry);

        // Group numbers must be below the count from the preface. A jump of more than one flags a
        // gap: previous 2 and next 5 sets gaps. prevFreqIndex starts at -1, so a first group
        // numbered 0 is not a gap.
        nextFreqIndex = dopData.getGroupHeader().getGroupNumber();
        if (nextFreqIndex >= numberOfFreqs)
            throw  new RuntimeException("Frequency index is >= number of frequencies");
        if (nextFreqIndex > prevFreqIndex + 1)
           gaps = true;
        // Recomputed for every group, so it reflects only whether the latest group was the last
        // one.
        endOfMeasurement = nextFreqIndex == numberOfFreqs - 1;
        prevFreqIndex = nextFreqIndex;

        dopData.setPreface(getOutPreface(dopData.getPreface()));
        return dopData;
    }

    private void fillCorrections(DopplerFreqData data)
    {
        // Only polarization 0 is used. The range with the best echo on the reference antenna is
        // found over all ranges, and then the Doppler bin with the largest reference amplitude
        // within that range.
        int polInd = 0;

        UniPreface preface = data.getPreface().getUniPreface();

        int bestRangeInd = data.findRangeIndexOfBestEcho(0,preface.getNumberOfRanges()-1,polInd,refAntIndex);
        // Because the search starts at 0, bin 0 is used if no amplitude is positive.
        double bestDopplerAmp = 0;
        int bestDopplerInd = 0;
        for(int dopplerInd = 0; dopplerInd < preface.getNumberOfIntegReps(); dopplerInd++)
        {
            // The last dimension of amp_ph interleaves amplitude and phase per Doppler bin: bin
            // d's amplitude is at 2d and its phase at 2d+1.
            double amp = data.amp_ph[polInd][bestRangeInd][refAntIndex][dopplerInd+dopplerInd];
            if (amp > bestDopplerAmp)
            {
                bestDopplerAmp = amp;
                bestDopplerInd = dopplerInd;
            }
        }
        double ref_ant_amp = data.amp_ph[polInd][bestRangeInd][refAntIndex][bestDopplerInd + bestDopplerInd];
        double ref_ant_phase = data.amp_ph[polInd][bestRangeInd][refAntIndex][bestDopplerInd + bestDopplerInd + 1];
        for(int i = 0; i < numberOfAntennas; i++)
        {
            if (i != refAntIndex)
            {

                // The ratio reference/antenna scales the antenna up to the reference level:
                // reference 4.0 and antenna 2.0 give 2.0. The phase difference is folded into
                // (-180, 180]: reference 170° and antenna -170° give 340, which becomes -20.
                ampCorr[i] = ref_ant_amp/data.amp_ph[polInd][bestRangeInd][i][bestDopplerInd + bestDopplerInd];
                phaseCorr[i] = ref_ant_phase - data.amp_ph[polInd][bestRangeInd][i][bestDopplerInd + bestDopplerInd + 1];
                if (phaseCorr[i] > 180)
                    phaseCorr[i] -= 360;
                else if (phaseCorr[i] <= -180)
                    phaseCorr[i] += 360;
            }
        }

        /////////
        cEqualEntry.setCorrCoeff(ampCorr,phaseCorr);

    }

    /**
     * Only a complete table is installed into Const.getCP(). The text file is written in both
     * cases, as latest.ceq or latest.ceq.rpt.
     */
    private void releaseCEqualData()
    {
        FileRW f = null;
        boolean success = true;
        String filename = "latest.ceq";

        if (!incomplete)
        {
            Const.getCP().setCEQData(cEqualData);
        }
        else
        {
            filename = filename + ".rpt";
        }

        int length = 0;
        try
        {
            new File(filename).delete();
            
            f = new FileRW(filename,"rw");
            if (!cEqualData.exportToTextFile(f))
            {
                Util.showError("Problems writing " + f.getFullFileName());
                success = false;
            }
        }
        catch (IOException ex)
        {
            Util.showError("ChannelEqualizingCalc.releaseCEqualData(): " + ex);
            success = false;
        }
        finally
        {
            // Resetting in finally ends this table even when writing fails, so the next group
            // starts a new one.
            referenceTime = null;
            endOfMeasurement = false;
            if (f != null)
            {
                try
                {
                    f.close();
                }
                catch (IOException ex)
                {
                    success = false;
                }
                f = null;
            }
            else
                success = false;


            if (success)
            {
                if (!incomplete)
                    Util.showMsg("File " + filename + " is created");
                else
                    Util.showMsg("Incomplete file " + filename + " is created");
                // The exported length is added to the file statistics; the history copy adds the
                // same length again.
                length = cEqualData.getLengthOfExportTextFile();
                Const.getCP().incFilesCounter(1);
                Const.getCP().incFilesVolume(length);

            }

        }

        // The history copy goes to a folder and file name derived from the table's start time,
        // with ".rpt" appended for incomplete tables. A copy failure is reported but leaves the
        // main file in place.
        if (success && keepHistoryOfCEQ)
        {
            String outFolder = writerParams.getOutgoingDataFolder(cEqualData.getStartTime(),"ceq");
            String destFilename = Const.getCP().getUtil().standardIndividualDataFileName(cEqualData.getStartTime(),".ceq");
            destFilename = (new File(outFolder,destFilename)).getPath();
            if (incomplete)
                destFilename += ".rpt";
            try
            {
                FileRW.safeFileCopy(filename,destFilename);
                Util.showMsg("and duplicated to " + destFilename);
                Const.getCP().incFilesCounter(1);
                Const.getCP().incFilesVolume(length);
            }
            catch(IOException ex)
            {
                Util.showError("Problems copying CEQ results to " + destFilename);
            }
        }
        
    }

    /////////////////////////////////////////////
    private UniPreface preface;
    private AbstractProgram operation;
    private int numberOfAntennas;
    private TimeScale referenceTime;
    private int desiredRefAntIndex;
    private int refAntIndex;
    private long numberOfFreqs;
    private boolean gaps;
    private boolean incomplete;
    private boolean endOfMeasurement;

    private CEQData cEqualData;
    private CEQEntry cEqualEntry;
    private double[] ampCorr;
    private double[] phaseCorr;

    private boolean keepHistoryOfCEQ;
    private MeasWriterParams writerParams;

    /**
     * Group number of the previous group; reset to -1 at the start of each measurement.
     */
    private long prevFreqIndex;
    private long nextFreqIndex;
}
