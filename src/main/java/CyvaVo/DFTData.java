/*
 * Loads a DFT file into this persistent entry list. openFile walks the file with a FileRW and
 * reads each entry's location, time and station identifier through DFTEntry.readForReference,
 * using the stored read options. It wraps each entry in a DFTRecord tied to the input file and
 * adds it under the station found from that identifier. When a DriftDataList was supplied, each
 * record that is added is also added to it. A progress window appears only outside console mode
 * when user IO is requested, and justAdded reports whether the last open added any record.
 */
package CyvaVo;

import General.AbstractStation;
import General.ControlPar;
import General.FilePersistentEntryDataList;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.ReadOptions;
import General.WaitWindow;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

public class DFTData extends FilePersistentEntryDataList {

  /**
   * Supplies the console-mode flag and the main frame that parents the progress window.
   */
  private final ControlPar<Station> cp;
  /**
   * May be null, as with the shorter constructors; then records go only into this list.
   */
  private final DriftDataList ddList;
  
  private ReadOptions       readOptions;
  /**
   * Cleared at the start of each openFile and set once a record is accepted; transient, so it is
   * not serialized.
   */
  private transient boolean justAdded = false;
  
  public DFTData(ControlPar<Station> cp) {
    this(cp, null);
  }
  
  public DFTData(ControlPar<Station> cp, DriftDataList ddList) {
    this(cp, ddList, null);
  }

  public DFTData(ControlPar<Station> cp,
                 DriftDataList ddList,
                 ReadOptions      readOptions)
  {
    this.cp          = cp;
    this.ddList      = ddList;
    
    // Passed unchanged to every entry read in openFile; null when the shorter constructors are
    // used.
    setReadOptions(readOptions);
  }
  
  public void setReadOptions(ReadOptions readOptions) {this.readOptions = readOptions;}

  @Override
  @SneakyThrows
  public boolean openFile(String        inputFile,
                          MsgLogManager mlm,
                          boolean       showUserIO) throws IOException, IllegalDataFieldException {
    // Turns false when an entry reference cannot be read; records added before that point stay in
    // the list.
    boolean    isOpened   = true;
    justAdded             = false;
    WaitWindow waitWindow = null;
    
    if (!cp.isConsoleMode() && showUserIO) {
      String fileName = new File(inputFile).getName();

      waitWindow = new WaitWindow(cp.mainFrame, "Loading DFT-file: " + fileName);
      waitWindow.setProgressBarValue(0.0);
      waitWindow.setVisible(true);
    }
    
    // Try-with-resources closes the reader; BadUddException and BadPrefaceException are rethrown
    // wrapped in IOException, and the finally block disposes the window even when reading fails.
    try (FileRW r = new FileRW(inputFile, "r")) {
      // Paired with the file pointer for progress, e.g. pointer 2500 in a 10000-byte file shows
      // 0.25.
      final  long        fileLength =  FileRW.getLength(inputFile);
      
      for (;r.ready();) 
       {
        DFTEntryLocAndIdent locAndIdent = DFTEntry.readForReference(r, mlm, readOptions);

        // A null result ends the loop and makes openFile return false.
        if (locAndIdent == null) {
          isOpened = false;
          
          break;
        }

        // record
        
        DFTRecord record = new DFTRecord(locAndIdent.time);

        record.setLocation(locAndIdent.location, inputFile);

        // A null station skips only this record, with a console message; reading continues with
        // the next entry.
        AbstractStation station = Station.getStationFromUDD(locAndIdent.stationID); 

        if (station != null) 
         {
           // The record is mirrored into ddList and linked to a station only when add accepts it.
           if (add(record, station))
            {
             if (ddList != null) ddList.add(record, 0, station);
             
             // Links the record to the station instance this list holds for that URSI, not to the
             // one returned by the UDD lookup.
             record.setStation(getStation(getStationIndex(station.getUrsi())));
             justAdded = true;
            }
         } 
        else
         System.out.println("UDD bad or not found: " + locAndIdent.stationID);
        
        if (!cp.isConsoleMode() && waitWindow != null) 
         { long offset = r.getFilePointer();
           
           waitWindow.setProgressBarValue((double) offset / fileLength); 
         }
      }
      
      if (!cp.isConsoleMode() && waitWindow != null) waitWindow.setProgressBarValue(1.0);
    }
    catch(BadUddException | BadPrefaceException ex) { throw new IOException(ex); }
    finally {if (!cp.isConsoleMode() && waitWindow != null) { waitWindow.dispose(); waitWindow = null; } }
    
    return isOpened;
  }

  /**
   * Same extension that DFTEntry reports: the first entry of the first group.
   */
  @Override
  public String getDefaultDataFileExtension() 
  {return DX_Constants.GROUPPED_DATA_FILE_EXTENSIONS[0][0]; }
  
  /**
   * Reflects only the most recent openFile call.
   */
  public boolean isEntriesAdded() { return justAdded; }
  
  
}
