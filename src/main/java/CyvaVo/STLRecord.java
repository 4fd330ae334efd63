package CyvaVo;

import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.TimeScale;

import java.io.IOException;

/**
 * Class for objects which represent part of single data record corresponding to
 * one single ionospheric sounding.
 */
public class STLRecord extends STLEntry {


  Station station = null;




  STLRecord() {
    super();
  }





  STLRecord(TimeScale time) {
    super(time);
  }




  STLRecord(String line) {
    Exception ex = null;
    try {
      // Time is parsed first. Its length check keeps the fixed columns read by fillFromLine in
      // range.
      timeInMinutes = STLEntryData.getTimeFromLine(line).getTimeInMinutes();
      station = STLEntryData.getStation(line);
      data = new STLEntryData(this);
      ((STLEntryData)data).fillFromLine(line);
    }
    catch (IOException e) {
      ex = e;
    }
    catch (IllegalDataFieldException e) {
      ex = e;
    }
    catch (BadUddException e) {
      ex = e;
    }
    // On any failure data is null, while timeInMinutes and station keep whatever was set before
    // the failure. The error is only printed.
    if (ex != null) {
      data = null;
      System.out.println(ex.toString());
    }
  } // end of constructor




  STLRecord(Station station,STLEntry entry) {
    this.station = station;
    super.set(entry);
  } // end of constructor


  /**
   * Creates a clone of it.
   */
   public PersistentEntry clone() {
   STLRecord entry = new STLRecord();
   // Since this is an STLRecord, set(STLRecord) is chosen, so station is copied too. The Station
   // object is shared.
   entry.set(this);
   return entry;
  } // end of clone





  /**
   * Copies field values from given object into current object.
   * Calls super class variant of the method.
   *
   * @param  _record given object from which values must be copied.
   */
  public void set(STLRecord _record) {
    station = _record.station;
    super.set(_record);
  } // end of set








}
