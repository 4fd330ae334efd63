package CyvaVo;

import General.ControlPar;
import General.FilePersistentEntryDataList;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.WaitWindow;

import java.io.File;
import java.io.IOException;

/**
 * The class is designed to contain information about all data
 * files selected by the user.
 * <p>
 * Title:        DVLData
 * <p>
 * Description:  The class reads the DVL-records from the selected file
 *               and adds them to the list of loaded records.
 */
public class DVLData extends FilePersistentEntryDataList {

    //-------------------------------------------------------------------------
    // DATA FIELDS
    //-------------------------------------------------------------------------
    //Controlling parameters passed into the DataFrame
    private ControlPar cp = null;

    // Drift data list used in order to store and current drift data
    // read while reading DVL records
    private DriftDataList ddList = null;

    // Flag is set "true" when the openFile() method successfully
    // appended at least one record to DVLData
    private transient boolean justAdded = false;

    // Only name of the file currently opened for reading.
    // This name is set when openFile() method is called
    private transient String onlyFileName = null;

    //-------------------------------------------------------------------------
    // CONSTRUCTORS
    //-------------------------------------------------------------------------
    /**
     * The constructor requires reference to controlling parameters
     * 
     * @param cp  Controlling parameters passed into the 
     *            main DataFrame
     */    
    public DVLData(ControlPar cp) {
        // Without a drift list, records are loaded but no drift data is collected.
        this(cp, null);
    } // DVLData constructor

    //-------------------------------------------------------------------------
    /**
     * The constructor creates an empty data list
     *
     * @param cp    Controlling parameters passed into the main DataFrame
     * @param ddList  Reference to a drift data object
     *
     */    
    public DVLData(ControlPar cp, DriftDataList ddList) {

        this.cp = cp;
        this.ddList = ddList;
    } //  DVLData constructor

    //-------------------------------------------------------------------------
    /**
     * @param mlm: (optional) Log manager
     */
    public boolean openFile(String inputFile, MsgLogManager mlm,boolean showWaitWindow) 
        throws IOException, IllegalDataFieldException {
        
        boolean isOpened = true;
        // Reset on every call, so isEntriesAdded reports only the most recent file.
        justAdded = false;
        FileRW r = null;        
        WaitWindow waitWindow = null;
        onlyFileName = (new File(inputFile)).getName();
        
        // Create a progress-bar window if we are in GUI mode
        if(! cp.isConsoleMode() && showWaitWindow) {
            // The wait window is only created in GUI mode; in console mode, or when showWaitWindow
            // is false, waitWindow stays null.
            waitWindow = new WaitWindow(cp.mainFrame,
                                           "Loading DVL-file: " + 
                                            onlyFileName);
            waitWindow.setProgressBarValue(0.0);
            waitWindow.setVisible(true);
        }
        DVLEntry dvlEntry = new DVLEntry();
        DVLRecord record = null;
        DVLEntryLocAndIdent locAndIdent = null;
        long fileLength = 0, offset;
        
        try {
            r = new FileRW(inputFile, "r");
            
            fileLength = r.length();       
            
            // Loop for all records in the file
            while(r.ready()) {

                // Read only record ID and date/time
                locAndIdent = dvlEntry.readForReference(r, mlm);

                // If the reference block was not read successfully, 
                // an error in the file structure (corresponding warning
                // was put into the MsgLogManager). 
                // Just stop reading
                if(locAndIdent == null) {
                   // A broken reference block ends the load quietly but reports success; records
                   // read before it stay in the list and the finally block still closes the file.
                   return isOpened;
                }
                
                // Create a new record and set up its major fields,
                // which will be available without reading all of the
                // other fields
                record = new DVLRecord(locAndIdent.time);
                // The file path is stored with the location so the full record can be read later.
                record.setLocation(locAndIdent.location, inputFile);
                record.setVersion(locAndIdent.version);
                 
                // Add only info about the record without actual measurements. 
                // If the location is not loaded yet, a new 
                // station object is created based on information in
                // the record location and it is automatically added to the 
                // list of loaded stations
                if(add(record, locAndIdent.station)) {

                    // Add to the drift list and update the current drift data 
                    // (if it is not null)
                    if(ddList != null) {
                        // The constant 2 is passed to the drift list as it stands.
                        ddList.add(record, 
                                2,
                                locAndIdent.station);
                    }

                    // Set a link to station created for this record            
                    record.setStation((Station)getStation(getStationIndex(
                            locAndIdent.station.getUrsi())));
                    
                    // Set just added flag even if reading the record was
                    // unsuccessful. This flag just shows that there again 
                    // were some data appended to records 
                    justAdded = true;
                    
                    // Actually read the record data
                    record.read();
                }
                
                // Update the progress bar
                if(!cp.isConsoleMode() && waitWindow != null) {
                    offset = r.getFilePointer();
                    // The fraction runs from 0.0 to 1.0; for example offset 5000 in a 20000-byte
                    // file gives 0.25. An empty file never enters the loop, so no division by zero
                    // occurs.
                    waitWindow.setProgressBarValue((double)offset / (double)fileLength);
                }
            }
        } catch(BadUddException e) {
            // Format errors are rethrown as IOException, keeping only the message text.
            throw new IOException(e.toString());
        } catch(BadPrefaceException e) {
            throw new IOException(e.toString());
        } finally {
            // Runs on every path, including the early return, so the file and the window are
            // always released.
            if(r != null) r.close();
            if(! cp.isConsoleMode() && waitWindow != null) {
                waitWindow.dispose();
            }            
        }    
        return isOpened;
    } // openFile

    //-------------------------------------------------------------------------
    public String getDefaultDataFileExtension() {
        // Row 2 of the grouped extension table; its first entry is the default.
        return DX_Constants.GROUPPED_DATA_FILE_EXTENSIONS[2][0];
    } // getDefaultDataFileExtension
        
    //-------------------------------------------------------------------------
    public boolean isEntriesAdded() {
        return justAdded;
    } // isEntriesAdded    
    
}  // DVLData class
