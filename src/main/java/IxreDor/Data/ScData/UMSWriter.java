/*
 * Writes one measurement at the file's current position: a header, then data groups in rising
 * group number, then the header again with final values. initialize writes a provisional header
 * and records where it starts, add appends each group and counts gaps in the numbering, and
 * finalizeData stores length, completeness, truncation and gap count, rewrites the header in place
 * and returns to the end of the file. Calls must come in that order; any failure sets a flag after
 * which add and finalizeData only return false. These stored fields are the ones UMSReader checks
 * when opening a measurement.
 */
package IxreDor.Data.ScData;

import General.FileRW;
import General.IllegalDataFieldException;
import General.Quantities.U_ms;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.HkData.CEQData;
import IxreDor.Data.ScData.Group.GeneralDataGroup;

import java.io.IOException;


public class UMSWriter extends AbstractMeasurementWriter
{
    /**
     * Read once when the class loads, from Const.
     */
    private static final boolean  MAINTAIN_CHANNEL_EQUALIZING, APPEND_CEQ_DATA_TO_PREFACE;
    static
    {
        MAINTAIN_CHANNEL_EQUALIZING = Const.getMaintainChannelEqualizing();
        APPEND_CEQ_DATA_TO_PREFACE  = Const.getAppendCEQDataToPreface();
    }

    private AbstractScPreface preface;
    private long              numberOfGroups, maxPossibleLengthOfMeasurement;
    private boolean           isVariableGroupSize;
    private String            ext;
    private MeasHeader        measHeader;
    private FileRW            fileRW;
    private long              offset;

    private byte[]            buffer;
    /**
     * Running totals: bytes written including the header, groups written, and the start offset in
     * ms of the latest group given to add.
     */
    private long              lengthSoFar, numberOfGroupsSoFar, lastGroupOffset_ms;
    /**
     * prevGroupNumber starts at -1, so a first group numbered 0 does not count as a gap.
     */
    private long              prevGroupNumber, currentGroupNumber, numberOfGaps;
    private boolean           truncated, completed, errorOccurred;


    @Override public boolean isMergeableToUMSDayfile ()  {  return true;  }
    /**
     * Writes a provisional header at the current file position, remembered in offset for the
     * rewrite in finalizeData. Returns false and sets the error flag if packing or writing fails.
     */
    @Override  public boolean initialize (GeneralDataGroup data, FileRW fileRW)
    {
        this.fileRW = fileRW;
        Exception exception = null;
        boolean   error     = true;

        prevGroupNumber = -1l; errorOccurred = false;
        lengthSoFar     = 0l; numberOfGroupsSoFar = 0l; numberOfGaps = 0l;
        truncated       = false; completed = false;

        preface         = data.getPreface();
        preface.getStartTime().getTimeInMinutes();
        numberOfGroups  = preface.getUniPreface().getNumberOfGroups();
        ext             = preface.getUniPreface().getFileExtension();
        fileRW.getFullFileName();



        MeasGenHeader measGenHeader = new MeasGenHeader( 0l, 0, true, 1);
        measHeader = AppSpecificForge.getMeasHeader( preface, measGenHeader);

        setCEQDataAppendStatus();

        isVariableGroupSize = data.isVariableSize();

        // Upper bound on the measurement size, used both for the overflow check and as the
        // denominator of completeness.
        maxPossibleLengthOfMeasurement = measHeader.getRoundUpBytesLength() + numberOfGroups*preface.getUniPreface().getExpectedSizeOfDataGroup();
        // One buffer serves both the header and each group, so it takes the larger of the two
        // sizes.
        buffer = new byte[Math.max(measHeader.getWholeBytesLength(), data.getExpectedSize())];

        try
        {
            offset = fileRW.getFilePointer();
            measHeader.pack(buffer);
            fileRW.write(buffer,0,measHeader.getWholeBytesLength());
            lengthSoFar = measHeader.getWholeBytesLength();
            error = false;
        }catch(IllegalDataFieldException e) { exception = e; }
         catch(IOException e)               { exception = e; }
         finally                            { if (error) { errorOccurred = true; if (exception != null) Util.showError("UMSWriter.initialize(): "+exception); } }

   return !errorOccurred;
}
    /**
     * Appends one group; group numbers must rise strictly and stay below the preface's group
     * count. E.g. after group 2, group 5 is written and counted as one gap, while group 2 again is
     * an error.
     */
    @Override  public boolean add (GeneralDataGroup data)
    {
        if (errorOccurred) return false;

        String errMsg   = null;
        if (fileRW == null) { errorOccurred = true; Util.showError("UMSWriter.add(): initialize() has not been called"); return false; }

        currentGroupNumber  = data.getGroupHeader().getGroupNumber();
        lastGroupOffset_ms  = data.getGroupHeader().getStartOffset_ms();

        // The gap is counted before ordering is checked; a rejected group sets the error flag
        // anyway.
        if (currentGroupNumber-prevGroupNumber > 1l) numberOfGaps += 1l;

        try
        {
            if (currentGroupNumber <= prevGroupNumber) errMsg = "reverse sequence of data groups, group "+currentGroupNumber+" follows after "+prevGroupNumber;
            else if (currentGroupNumber >= numberOfGroups) errMsg = "group number "+currentGroupNumber+" is greater than number of groups, "+numberOfGroups;
            else
            {
                data.pack(buffer, 0);
                fileRW.write(buffer,0,data.getSize());

                prevGroupNumber = currentGroupNumber;
                numberOfGroupsSoFar++;
                lengthSoFar += data.getSize();
            }
        }
        catch (IllegalDataFieldException e) { errMsg = e.toString(); }
        catch (IOException e)               { errMsg = e.toString(); }
        finally
        {
            if (errMsg != null)
            {
                errorOccurred = true; Util.showError("UMSWriter.add(): " + errMsg);
            }
        }
    return !errorOccurred;
    }
    /**
     * Completes the header and rewrites it over the provisional one.
     */
    @Override public boolean finalizeData()
    {
        if (errorOccurred) return false;

        int     completeness; long runtime_ms;
        String  lastErr, msgPrefix = "UMSWriter.finalizeData():";

        if (lengthSoFar > maxPossibleLengthOfMeasurement)
        {
            Util.showError(msgPrefix + " real length, "+lengthSoFar+" is greater than max possible length, "+maxPossibleLengthOfMeasurement);
            errorOccurred = true; return false; 
        }

        // Fixed-size groups use bytes, e.g. 600 of 1200 possible gives 50; variable-size groups
        // use the share of groups written.
        if (!isVariableGroupSize)  completeness = (int) (100l*lengthSoFar/maxPossibleLengthOfMeasurement);
        else                       completeness = (int) (100l*numberOfGroupsSoFar/numberOfGroups);

        // A measurement whose last group is not the final one counts as truncated, and the missing
        // tail adds one gap.
        truncated = prevGroupNumber < numberOfGroups-1l;
        if (truncated)  numberOfGaps += 1l;

        completed = numberOfGaps == 0l;
        boolean error = true;

        try
        {
            measHeader.getMeasGenHeader().putMeasLength(lengthSoFar);
            measHeader.getMeasGenHeader().putMeasCompleteness(completeness);
            measHeader.getMeasGenHeader().putMeasTruncated(truncated);
            measHeader.getMeasGenHeader().putMeasNumberOfGaps((int)numberOfGaps);

            int  groupDuration_ms = 0;
            // Without full completion the runtime is the start offset of the last group written; a
            // complete measurement keeps the preface's runtime.
            runtime_ms = lastGroupOffset_ms + groupDuration_ms;
            if (completed) runtime_ms = (long)measHeader.getPreface().getUniPreface().getRuntime(U_ms.get());
            measHeader.getPreface().getUniPreface().putRuntime(runtime_ms,U_ms.get());

            if ((lastErr = measHeader.check()) == null)
            {
                // The header is rewritten at its original offset, then the pointer moves to the
                // file end so later writes append.
                fileRW.seek(offset);
                setCEQDataAppendStatus();
                measHeader.pack(buffer);
                fileRW.write(buffer,0,measHeader.getWholeBytesLength());
                fileRW.seek(fileRW.length());
                error = false;
            }
            else Util.showError(msgPrefix + " " + lastErr);
        }
        catch (IllegalDataFieldException exc) { Util.showError(msgPrefix + " during writing "+ext+" file: " + exc); }
        catch (IOException e)                 { Util.showError(msgPrefix + " during writing "+ext+" file: " + e);}
        finally
            {
                // A failed check or write leaves the error flag set and marks the measurement not
                // completed.
                errorOccurred = error;
                if (error) { completed = false; }
            }
    return !errorOccurred;
}
public  boolean isCompleted()          { return completed;}
public  long    getLengthOfmeasurement () {return lengthSoFar;}

    /**
     * When channel equalizing is maintained, sets whether CEQ data is appended to the preface:
     * only when appending is enabled, the data is non-empty and it is time-domain; then
     * recalculates the header offsets. Runs before each packing of the header.
     */
    private void setCEQDataAppendStatus()
    {
        if (MAINTAIN_CHANNEL_EQUALIZING)
        {
            CEQData ceqData     = preface.getUniPreface().getCEQData();

            if (APPEND_CEQ_DATA_TO_PREFACE)
            {

                preface.getUniPreface().setCEQDataAppendStatus(!ceqData.empty() && preface.getUniPreface().isTimeDomainData());
            }
            measHeader.calcOffset();
        }
    }
}
