/*
 * Loads a SKY file into a station-keyed list of SKYRecordWithStat records, each built with an
 * optional SKYSourcesFilter. openFile scans the file one entry reference at a time via
 * SKYEntry.readForReference and resolves each entry's station from its UDD identifier. It adds the
 * record to this list and, if one is present, to a DriftDataList. Unlike SKYData, it sets no
 * coordinates on the records, prints unknown stations to standard output, and keeps only the text
 * of a BadUddException.
 */
package CyvaVo;

import General.ControlPar;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.PersistentEntryDataList;
import General.ReadOptions;
import General.WaitWindow;

import java.io.File;
import java.io.IOException;

public class SKYDataWithStat extends PersistentEntryDataList
{
    private ControlPar      cp          = null;
    private DriftDataList   ddList      = null;
    private ReadOptions     readOptions = null;
    /**
     * Handed to every record that openFile creates. It may be null, as in the one- and
     * two-argument constructors without a filter.
     */
    private SKYSourcesFilter filter     = null;
    
    
    public SKYDataWithStat(ControlPar cp)
    {
        this(cp, null, null, null);
    }
    
    
    public SKYDataWithStat(ControlPar cp, DriftDataList ddList)
    {
        this(cp, ddList, null, null);
    }
    
    
    public SKYDataWithStat(ControlPar cp, SKYSourcesFilter filter)
    {
        this(cp, null, null, filter);
    }
    
    
    /**
     * Every other constructor delegates here, passing null for the parts it does not take.
     */
    public SKYDataWithStat(ControlPar cp, DriftDataList ddList, ReadOptions readOptions, SKYSourcesFilter filter)
    {
        super();
        this.cp     = cp;
        this.ddList = ddList;
        
        setReadOptions(readOptions);
        this.filter = filter;
    }

    
    public void setReadOptions(ReadOptions readOptions)
    {
        this.readOptions = readOptions;
    }


    /**
     * Set to true only when at least one record was accepted during the latest openFile call.
     */
    private transient boolean justAdded = false;

    
    public boolean openFile(String fileName, MsgLogManager msgLogManager, boolean showWaitWindow) throws IOException, IllegalDataFieldException
    {
        // Stays true, so the return value does not tell whether records were added; isEntriesAdded
        // does.
        boolean entriesAreAdded = true;
        justAdded = false;
        
        FileRW      fileRW  = null;
        WaitWindow  ww      = null;
        
        // Without a GUI or a request for one, ww stays null and every progress step below is
        // skipped.
        if (!cp.isConsoleMode() && showWaitWindow)
        {
            File f = new File(fileName);
            String n = f.getName();
            
            ww = new WaitWindow(cp.mainFrame, "Loading SKY-file: " + n);
            ww.setProgressBarValue(0.);
            ww.setVisible(true);
        }
        
        SKYRecordWithStat       skyRec  = null;
        SKYEntry        e       = new SKYEntry();
        SKYEntryLocAndIdent entryAndStationID = null;
        Station         station = null;
        
        long    skyFileSize  = 0;
        long    skyFileOffset = 0;
        
        try
        {
            fileRW = new FileRW(fileName, "r");
            skyFileSize = fileRW.length();    
            
            while (fileRW.ready())
            {
                entryAndStationID = e.readForReference(fileRW, msgLogManager, readOptions);
                
                // Stops at the first entry that yields no reference.
                if (entryAndStationID == null)
                    break;
                
                skyRec = new SKYRecordWithStat(entryAndStationID.time, filter);
                skyRec.setLocation(entryAndStationID.location, fileName);
                
                station = Station.getStationFromUDD(entryAndStationID.stationID);
                
                if (station != null)
                {
                    // A rejected record is not passed to the drift list. An accepted one gets the
                    // list's station object, looked up by URSI code.
                    if (add(skyRec, station))
                    {
                        if (ddList != null)
                            ddList.add(skyRec, 1, station);
                            
                        skyRec.setStation(getStation(getStationIndex(station.getUrsi())));
                        
                        justAdded = true;
                    }
                }
                else
                    System.out.println("UDD bad or not found: " + entryAndStationID.stationID);
                
                if (!cp.isConsoleMode() && ww != null)
                {
                    skyFileOffset = fileRW.getFilePointer();
                    // Fraction of bytes read, e.g. 15000 of 60000 gives 0.25. It is set to 1 after
                    // the loop ends.
                    ww.setProgressBarValue((double) skyFileOffset / skyFileSize);
                }
            }

            if (!cp.isConsoleMode() && ww != null)
                ww.setProgressBarValue(1.);
        }
        catch (BadUddException e1)
        {
            // Only the exception text is kept; the original exception is not attached as the
            // cause.
            throw new IOException(e1.toString());
        }
        finally
        {            
            // Closing and disposing here happen even when reading throws.
            if (fileRW != null)
                fileRW.close();
                
            if (!cp.isConsoleMode() && ww != null)
                ww.dispose();
        }
        
        return entriesAreAdded;
    }


    @Override
    public String getDataTypeMnemonic()
    {
        // Uses the same SKY file extension string as SKYData and SKYEntry as this list's type
        // mnemonic.
        return DX_Constants.GROUPPED_DATA_FILE_EXTENSIONS[1][0];
    }


    public boolean isEntriesAdded()
    {
        return justAdded;
    }
}
