/*
 * Converts sky entries into DVL records kept in a shared DVLData. createDVLData gets the entry's
 * sky data, reading it and closing it again if it was not loaded, and asks it to build DVL data
 * from the options and station. createEntry writes that data to a file in the temporary directory,
 * and createDVLRecord reads the file back to register a new record or repoint an existing one.
 * setOptions must be called first, since it supplies both options and station, and I/O failures
 * are shown or printed and lead to a null result.
 */
package CyvaVo;

import General.AbstractEntryCalc;
import General.AbstractOptions_Ix;
import General.AbstractStation;
import General.CommonConst;
import General.FileRW;
import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.io.IOException;

public class VelCalculator extends AbstractEntryCalc {
  
  
  public static final String TEMP_DIR = CommonConst.getTempDir();
  private DVLData dvlData;
  private DriftDataList ddList;
  private AbstractStation station = null; 
  private VCOptions options = null;
  
 
  /**
   * ddList may be null; records are then added to dvlData only.
   */
  public VelCalculator(DVLData dvlData, DriftDataList ddList) {
    super();
    if(dvlData == null) throw new IllegalArgumentException("dvlData is null");
    this.dvlData = dvlData;
    this.ddList = ddList;
  }
  
  
  
  /**
   * Returns true whenever it returns; unsuitable options throw instead.
   */
  public boolean setOptions(AbstractStation station, AbstractOptions_Ix options) {
    if(options == null) throw new IllegalArgumentException("options is null");
    if(!(options instanceof VCOptions))
      throw new IllegalArgumentException("options must be instance of "+VCOptions.class.getName()+" but is "+options.getClass().getName());
    this.options = (VCOptions)options;
    setStation(station);
    return true;
  }
 
  
/**
 * Creates a DVL entry from a sky entry, writing it to a temporary file.
 */  
  
  @Override
  public DVLEntry createEntry(PersistentEntry entry) {
    if(entry == null) throw new IllegalArgumentException("entry is null");
    if(!(entry instanceof SKYEntry))
      throw new IllegalArgumentException("entry must be instance of "+SKYEntry.class.getName()+" but is "+entry.getClass().getName());
    SKYEntry skyEntry = (SKYEntry)entry;
    DVLEntryData dvlEntryData;    
    DVLRecord dvlRecord;    
    FileRW fileRW;
    File file;
    String filename;
    
    dvlRecord = null;
    fileRW = null;
    dvlEntryData = createDVLData(skyEntry);
    if(dvlEntryData == null) return null;
      
    // The name is derived from the entry and station, with a .dvl suffix, and placed in TEMP_DIR.
    filename = skyEntry.createTempName(station)+".dvl";
    file = new File(TEMP_DIR,filename);
    // Removes any file left under the same name before it is opened for writing.
    file.delete();
    // The full path, not just the name, is recorded as the record's entry file.
    filename = file.getPath();
    
    try {
      fileRW = new FileRW(file.getAbsolutePath(),"rw");
      fileRW.write(DVLEntry.toDVLStr(station, skyEntry.getTime(), dvlEntryData.toDVLString(), 2));
      // The record is built only after the write succeeds; an IOException skips it and the method
      // returns null.
      dvlRecord = createDVLRecord(filename, skyEntry.getTime()) ;
    }
    catch(IOException e) {
      Util.showError(e.toString());
    }
    finally {
      if(fileRW != null) {
        try {
          fileRW.close();
        }
        catch(IOException e) {
          Util.printThreadStackTrace(e);
        }
      }
    }
    return dvlRecord;    
  }
  
  
  
  public DVLEntryData createDVLData(SKYEntry skyEntry) {
    DVLEntryData dvlEntryData;      
    SKYEntryData skyEntryData;
    boolean skyDataOpen;
    
    skyDataOpen = false;
    // Data already loaded is used as is and left open.
    skyEntryData = (SKYEntryData)skyEntry.getData();
    if(skyEntryData == null) {
      try {
        skyEntry.read();
        skyDataOpen = true;
      }
      catch(IllegalDataFieldException | IOException | BadUddException | BadPrefaceException e) {
        // A read failure is reported but not thrown; the null check below then ends the method.
        Util.showError(e.toString());
      }
      skyEntryData = (SKYEntryData)skyEntry.getData();
      if(skyEntryData == null) return null;
    }
    dvlEntryData = skyEntryData.createDVL(options, station);
    // Only data opened here is closed, so an entry the caller had loaded stays open.
    if(skyDataOpen) skyEntry.closeData();
    return dvlEntryData;
  }
  
  
  
  private DVLRecord createDVLRecord(String dvlFilename, TimeScale time) {
    DVLRecord dvlRecord;
    FileRW reader;
    DVLEntryLocation location;
    DVLEntryLocAndIdent entryAndIdent;
    boolean addDVLRecord;
    int stInd;
    
    dvlRecord = null;
    // A negative index means the station has no records yet, so a new record is needed.
    stInd = dvlData.getStationIndex(station);  
    addDVLRecord = false;
    if(stInd>=0) {
      dvlRecord = (DVLRecord)dvlData.getRecord(stInd,time);
    }
    if(dvlRecord == null) {
      addDVLRecord = true;
      dvlRecord = new DVLRecord(station, time.getTimeInMinutes());
    }
    reader = null;
    entryAndIdent = null;
    try {
      reader = new FileRW(dvlFilename);
      // Reads back the file just written to obtain the location and read options the record will
      // reference.
      entryAndIdent = new DVLEntryData().readForReference(reader,null);
    } 
    catch(BadPrefaceException | IOException e) {
      Util.printThreadStackTrace(e);
    }
    finally {
      if(reader != null) {
        try {
          reader.close();
        }
        catch(IOException e) {
          Util.printThreadStackTrace(e);
        }
      }
    }      
    if(entryAndIdent != null) {
      if(addDVLRecord) {
        dvlRecord = new DVLRecord(station, time.getTimeInMinutes());
        location = entryAndIdent.location;
      } else {
        // An existing record keeps its own location object; only its entry file and read options
        // are replaced below.
        location = (DVLEntryLocation)dvlRecord.getLocation();
      }
      location.setRecalcEntryFile(dvlFilename);
      location.setReadOptions(entryAndIdent.location.getReadOptions());
      if(addDVLRecord) {
        dvlRecord.setLocation(location);
        dvlData.add(dvlRecord, station);
        // New records go into both collections; an existing record is already in dvlData and is
        // only updated.
        if(ddList != null) ddList.add(dvlRecord, 2, station);
      }
    } else {
      // If the file could not be read back, null is returned even when an existing record was
      // found, and that record is left unchanged.
      dvlRecord = null;
    }
    return dvlRecord;
  }
  
  
  private void setStation(AbstractStation station) {
    this.station = station;
  }
    
}
