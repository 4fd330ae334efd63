/*
 * Loads a SKY file into a station-keyed entry list by scanning it one entry at a time without
 * keeping the decoded data. openFile gets a reference for each entry through
 * SKYEntry.readForReference and wraps it in a SKYRecord carrying time, location and coordinates.
 * It then resolves the entry's station from its UDD identifier and adds the record to this list
 * and, when one was given, to a DriftDataList. justAdded records whether the last openFile call
 * added anything, and isEntriesAdded reports it.
 */
package CyvaVo;

import General.AbstractStation;
import General.ControlPar;
import General.FilePersistentEntryDataList;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.ReadOptions;
import General.Util;
import General.WaitWindow;

import java.io.File;
import java.io.IOException;

public class SKYData extends FilePersistentEntryDataList
{
    private final ControlPar<Station>   cp;
    /**
     * Optional. When it is null, records go only into this list.
     */
    private final DriftDataList         ddList;
    /**
     * Passed to each entry scan and may be null.
     */
    private       ReadOptions           readOptions;
    
    
    public SKYData(ControlPar<Station> cp)
    {
        this(cp, null);
    }
    
    
    public SKYData(ControlPar<Station> cp, DriftDataList ddList)
    {
        this(cp, ddList, null);
    }
    
    
    public SKYData(ControlPar<Station> cp, DriftDataList ddList, ReadOptions readOptions)
    {
        super();
        this.cp     = cp;
        this.ddList = ddList;
        
        setReadOptions(readOptions);
    }

    
    public void setReadOptions(ReadOptions readOptions)
    {
        this.readOptions = readOptions;
    }


    /**
     * transient keeps this per-load flag out of Java serialization.
     */
    private transient boolean justAdded = false;

    
    @Override
    public boolean openFile(String fileName, MsgLogManager msgLogManager, boolean showWaitWindow) throws IOException, IllegalDataFieldException
    {
        // Never changed, so openFile returns true whenever it ends without an exception. Use
        // isEntriesAdded to learn whether records were actually added.
        boolean entriesAreAdded = true;
        justAdded = false;
        
        FileRW      fileRW  = null;
        WaitWindow  ww      = null;
        
        // The progress window exists only in GUI mode and when asked for. Otherwise ww stays null,
        // and the later ww != null checks skip every progress update.
        if (!cp.isConsoleMode() && showWaitWindow)
        {
            File f = new File(fileName);
            String n = f.getName();
            
            ww = new WaitWindow(cp.mainFrame, "Loading SKY-file: " + n);
            ww.setProgressBarValue(0.);
            ww.setVisible(true);
        }
        
        
        SKYRecord       skyRec  = null;
        SKYEntry        e       = new SKYEntry();
        SKYEntryLocAndIdent entryAndStationID = null;
        AbstractStation station = null;
        
        long    skyFileSize  = 0;
        long    skyFileOffset = 0;
        
        try
        {
            fileRW = new FileRW(fileName, "r");
            skyFileSize = fileRW.length();    
            
            while (fileRW.ready())
            {
                entryAndStationID = e.readForReference(fileRW, msgLogManager, readOptions);
                
                // A null reference ends the scan even if the reader still reports data.
                if (entryAndStationID == null)
                    break;
                    
                skyRec = new SKYRecord(entryAndStationID.time);
                skyRec.setLocation(entryAndStationID.location, fileName);
                skyRec.putCoord(entryAndStationID.coord);
                
                // A record whose station cannot be resolved is reported to the user and skipped,
                // and the loop goes on with the next entry.
                station = Station.getStationFromUDD(entryAndStationID.stationID);
                
                if (station != null)
                {
                    // Only records that add accepts go to the drift list. setStation then points
                    // the record at the list's own station object, looked up by URSI code.
                    if (add(skyRec, station))
                    {
                        if (ddList != null)
                            ddList.add(skyRec, 1, station);
                            
                        skyRec.setStation(getStation(getStationIndex(station.getUrsi())));
                        
                        justAdded = true;
                    }
                }
                else
                    Util.showError("UDD bad or not found: " + entryAndStationID.stationID);
                
                if (!cp.isConsoleMode() && ww != null)
                {
                    skyFileOffset = fileRW.getFilePointer();
                    // Progress is the byte position over the file size, e.g. 5000 of 20000 bytes
                    // shows 0.25.
                    ww.setProgressBarValue((double) skyFileOffset / skyFileSize);
                }
            }

            if (!cp.isConsoleMode() && ww != null)
                ww.setProgressBarValue(1.);
        }
        catch (BadUddException e1)
        {
            // BadUddException is rethrown as an IOException that keeps it as the cause, so it fits
            // the declared exceptions.
            throw new IOException(e1);
        }
        finally
        {            
            // Runs on success and on failure, so the file is closed and the window removed either
            // way.
            if (fileRW != null)
                fileRW.close();
                
            if (!cp.isConsoleMode() && ww != null)
                ww.dispose();
        }
        
        return entriesAreAdded;
    }


    @Override
    public String getDefaultDataFileExtension()
    {
        return DX_Constants.GROUPPED_DATA_FILE_EXTENSIONS[1][0];
    }


    public boolean isEntriesAdded()
    {
        return justAdded;
    }
}
