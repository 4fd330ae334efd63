package CyvaVo;

import General.EntryLocation;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.PersistentEntry;
import General.ReadOptions;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

/**
 * Class has instances of only one drift entry (header + data).
 * <p>
 * This class implements only read operations.
 */

public class DFTEntry extends PersistentEntry {

  /**
   * Shared options for reading a database blob in full: incomplete records allowed and separation
   * by time gap, ignoring the repetition count in the header.
   */
  private static DriftReadOptions readWholeFile = new DriftReadOptions();
  
  static
  { readWholeFile.setReadIncompleteRecordEnable(true);
    
    readWholeFile.getSeparation().setRelyOnNumberOfRepetitionsHeaderFieldEnable(false);
    readWholeFile.getSeparation().setOtherSepMethod (DX_Constants.SEP_METHOD_WHOLE_FILE_AS_RECORD);
    readWholeFile.getSeparation().setMinGapBetweenRecords(60.0);
    readWholeFile.getSeparation().setNumberOfRepetitions (16);
  }

  /**
   * Empty constructor
   */
  DFTEntry() {}

  DFTEntry(TimeScale  time) { this(time.getTimeInMinutes()); }
  
  DFTEntry(double timeInMinutes) { super(timeInMinutes); }

  /**
   * Returns a new empty entry location object. 
   * Should be overriden to construct object of requested type. 
   * @return Returns a new empty entry location object.
   */
  public EntryLocation createEmptyLocation() 
   { return new DFTEntryLocation(); }

  /**
   * Returns a new empty entry object. 
   * Should be overriden to construct object of requested type. 
   * @return Returns a new empty entry object.
   */
  public PersistentEntry createEmptyPersistentEntry() 
   { return new DFTEntry(); }

  /**
   * Returns a new empty entry object containing specified time 
   * of the entry. 
   * Should be overriden to construct object of requested type. 
   * @return Returns a new empty entry object containing specified time.
   */
  public PersistentEntry createEmptyPersistentEntry( double timeInMinutes ) 
   { return new DFTEntry( timeInMinutes ); }
  
  /**
   * Returns a new object that is copy of
   * the given object. A subclass should 
   * override this method in order to allow 
   * correct cloning.
   * @return Returns a new object that is copy of
   * the given object.
   */
  public synchronized Object clone() 
   { 
     return super.clone();
   }

  public static DFTEntryLocAndIdent readForReference( FileRW reader, MsgLogManager mlm, ReadOptions readOptions)
         throws IOException, BadUddException, BadPrefaceException, IllegalDataFieldException
  { return new DFTEntryData().readForReference(reader, mlm, readOptions);
  }
  
  /** 
   * Reads complete entry. <br>
   * In case that read is already done just increase open count.
   * @exception IOException - read operation failed.
   * @exception IllegalDataFieldException - unepected data fileld contents during decoding.
   */
  public synchronized void read() 
         throws IOException, 
                IllegalDataFieldException, 
                BadUddException, 
                BadPrefaceException {
    // Data is decoded only on the first open; later calls just raise the open count.
    if (increaseOpenCount() == 0) {
      data = new DFTEntryData(this);
    }
  }
  
// ----------------- getters and setters
  
  
  public String getDefaultDataFileExtension() 
  {return DX_Constants.GROUPPED_DATA_FILE_EXTENSIONS[0][0]; }

  /**
   * These getters first pull a database-stored entry into a temporary file so the file name,
   * offset and length refer to it.
   */
  public String getFileName() {ensureDBBlobRead(); return super.getFileName(); }
  public long   getOffset()   {ensureDBBlobRead(); return super.getOffset();   }
  public long   getLength()   {ensureDBBlobRead(); return super.getLength();   }
  
  
// -------------------
  
  /**
   * If the entry is stored in the database, reads it into a temporary file
   * and takes the location parameters from its header.
   */
  @SneakyThrows
  private void ensureDBBlobRead()
  { String fileName = super.getFileName();
    
    // Runs only for entries with no file name and a non-negative measurement id, that is, entries
    // held in the database.
    if (fileName == null && location.getMeasurementId() >= 0) 
     { fileName = getDBTempFileName();

       // Removes any leftover temporary file before the blob is written again.
       new File(fileName).delete();

       if (((DFDBConnect) location.getConnect()).readDrift(fileName, location.getMeasurementId())) 
        { location.setDbTempFileCreated(true);

          try (FileRW reader = new FileRW(fileName)) {
            // Only the location details of the blob's first entry are copied into this entry's
            // location; read errors are printed and otherwise ignored.
            DFTEntryLocAndIdent entryAndIdent = readForReference(reader, null, readWholeFile);

            if (entryAndIdent != null) {
            ((DFTEntryLocation) location).numberOfSubcases = entryAndIdent.location.numberOfSubcases;
                                          location.setIncomplete(entryAndIdent.location.isIncomplete());
                                          location.setReadOptions(entryAndIdent.location.getReadOptions());
            }
            }
          catch (IOException | BadPrefaceException | BadUddException | IllegalDataFieldException e) 
           {Util.printThreadStackTrace(e); }
         }
      }
  }
  
}
