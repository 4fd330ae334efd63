/*
 * Keeps per-station lists of drift clusters and turns station, record and entry-slot indices into
 * names, file names and full paths under the temporary directory. A single record's name comes
 * from its entry. A span of records is named from the base class's range name plus the slot's
 * first grouped data extension, and both end records must hold that slot. Overloads without record
 * indices find the span from the first and last records holding the slot. Temp variants return the
 * same values as the plain ones.
 */
package CyvaVo;

import General.BasicRecordList;
import General.ClusteredDataList;
import General.TimeOrderedMetric;
import General.TimeScale;

import IxreDor.Const;

import java.io.File;

/**
 * <p>Title: Drift data list class</p>
 *
 */

public class DriftDataList extends ClusteredDataList {

  /**
   * Single descriptor given to every cluster this list creates and used to look up grouped file
   * extensions.
   */
  private DriftClusterDesc dsc = new DriftClusterDesc();

  public DriftDataList() {
    super();
  }

  public TimeOrderedMetric createRecord(double timeInMinutes) {
    return new DriftCluster(dsc, timeInMinutes);
  }

  public BasicRecordList createRecordList() {
    return new DriftRecordList();
  }


  // File name services
  public String createName(int stationIndex, int recordIndex, int entryType) {
    return create_Name(stationIndex, recordIndex, entryType);
  }

  /**
   * Same result as createName; no separate temporary name is made.
   */
  public String createTempName(int stationIndex, int recordIndex, int entryType) {
    return create_Name(stationIndex, recordIndex, entryType);
  }

  public String createFileName(int stationIndex, int recordIndex, int entryType) {
    return create_FileName(stationIndex, recordIndex, entryType);
  }

  public String createTempFileName(int stationIndex, int recordIndex, int entryType) {
    return create_FileName(stationIndex, recordIndex, entryType);
  }

  /**
   * Joins the entry's file name onto the temporary directory; a null name, from a missing record
   * or slot, stays null instead of becoming a bare directory path.
   */
  public String createFullFileName(int stationIndex, int recordIndex, int entryType) {
    String fn = createFileName(stationIndex, recordIndex, entryType);
    if (fn != null) {
      fn = new File(Const.getTempDir(), fn).getPath();
    }
    return fn;
  }

  public String createTempFullFileName(int stationIndex, int recordIndex, int entryType) {
    String fn = createTempFileName(stationIndex, recordIndex, entryType);
    if (fn != null) {
      fn = new File(Const.getTempDir(), fn).getPath();
    }
    return fn;
  }

  /**
   * Returns null unless the record exists and holds an entry in the given slot; the name itself
   * comes from that entry.
   */
  private String create_Name(int stationIndex, int recordIndex, int entryType) {
    String name = null;
    DriftCluster record = (DriftCluster) getRecord(stationIndex, recordIndex);
    if (record != null && record.isEntryPresent(entryType)) {
      name = record.getEntry(entryType).createName();
    }
    return name;
  }

  private String create_FileName(int stationIndex, int recordIndex, int entryType) {
    String name = null;
    DriftCluster record = (DriftCluster) getRecord(stationIndex, recordIndex);
    if (record != null && record.isEntryPresent(entryType)) {
      name = record.getEntry(entryType).createFileName();
    }
    return name;
  }

  public String createName(int stationIndex, int ind1, int ind2, int entryType) {
    return create_Name(stationIndex, ind1, ind2, entryType);
  }

  public String createTempName(int stationIndex, int ind1, int ind2, int entryType) {
    return create_Name(stationIndex, ind1, ind2, entryType);
  }

  public String createFileName(int stationIndex, int ind1, int ind2, int entryType) {
    return create_FileName(stationIndex, ind1, ind2, entryType);
  }

  public String createTempFileName(int stationIndex, int ind1, int ind2, int entryType) {
    return create_FileName(stationIndex, ind1, ind2, entryType);
  }

  public String createFullFileName(int stationIndex, int ind1, int ind2, int entryType) {
    String fn = createFileName(stationIndex, ind1, ind2, entryType);
    if (fn != null) {
      fn = new File(Const.getTempDir(), fn).getPath();
    }
    return fn;
  }

  public String createTempFullFileName(int stationIndex, int ind1, int ind2, int entryType) {
    String fn = createTempFileName(stationIndex, ind1, ind2, entryType);
    if (fn != null) {
      fn = new File(Const.getTempDir(), fn).getPath();
    }
    return fn;
  }

  private String create_Name(int stationIndex, int ind1, int ind2, int entryType) {
    // A one-record span is named like that single record, with no range part or grouped extension.
    if (ind1 == ind2) {
      return createName(stationIndex, ind1, entryType);
    }
    String name = null;
    DriftCluster record1 = (DriftCluster) getRecord(stationIndex, ind1);
    DriftCluster record2 = (DriftCluster) getRecord(stationIndex, ind2);
    if (record1 != null && record2 != null && record1.isEntryPresent(entryType) && record2.isEntryPresent(entryType)) {
      // Names join the range part and the slot's first grouped extension with an underscore; the
      // file-name variant below uses a dot instead.
      name = super.createName(stationIndex, ind1, ind2) + "_" + dsc.getGroupedDataFileExtensions(entryType)[0];
    }
    return name;
  }

  private String create_FileName(int stationIndex, int ind1, int ind2, int entryType) {
    if (ind1 == ind2) {
      return createFileName(stationIndex, ind1, entryType);
    }
    String name = null;
    DriftCluster record1 = (DriftCluster) getRecord(stationIndex, ind1);
    DriftCluster record2 = (DriftCluster) getRecord(stationIndex, ind2);
    if (record1 != null && record2 != null && record1.isEntryPresent(entryType) && record2.isEntryPresent(entryType)) {
      name = super.createFileName(stationIndex, ind1, ind2) + "." + dsc.getGroupedDataFileExtensions(entryType)[0];
    }
    return name;
  }

  public String createName(int stationIndex, int entryType) {
    return create_Name(stationIndex, entryType);
  }

  public String createTempName(int stationIndex, int entryType) {
    return create_Name(stationIndex, entryType);
  }

  public String createFileName(int stationIndex, int entryType) {
    return create_FileName(stationIndex, entryType);
  }

  public String createTempFileName(int stationIndex, int entryType) {
    return create_FileName(stationIndex, entryType);
  }

  public String createFullFileName(int stationIndex, int entryType) {
    String fn = createFileName(stationIndex, entryType);
    if (fn != null) {
      fn = new File(Const.getTempDir(), fn).getPath();
    }
    return fn;
  }

  public String createTempFullFileName(int stationIndex, int entryType) {
    String fn = createTempFileName(stationIndex, entryType);
    if (fn != null) {
      fn = new File(Const.getTempDir(), fn).getPath();
    }
    return fn;
  }

  private String create_Name(int stationIndex, int entryType) {
    // The span runs from the first to the last record holding this slot, and a negative first
    // index means no record holds it, giving null. Records in between need not hold the slot,
    // since only the two ends are checked.
    int ind1 = getFirstIndex(stationIndex, entryType);
    int ind2 = getLastIndex(stationIndex, entryType);
    if (ind1 >= 0) {
      return create_Name(stationIndex, ind1, ind2, entryType);
    }
    return null;
  }

  private String create_FileName(int stationIndex, int entryType) {
    int ind1 = getFirstIndex(stationIndex, entryType);
    int ind2 = getLastIndex(stationIndex, entryType);
    if (ind1 >= 0) {
      return create_FileName(stationIndex, ind1, ind2, entryType);
    }
    return null;
  }

  public void close() {
    // The loop walks from the last station down, since close(stInd) deletes stations and later
    // ones shift down.
    for (int stInd = getStationsQty() - 1; stInd >= 0; stInd-- ) {
      close(stInd);
    }
  }

  /**
   * Out-of-range indices are ignored; the station's entries are closed before the station itself
   * is deleted.
   */
  public void close(int stationIndex){
    if (stationIndex >= 0 && stationIndex < getStationsQty()){
      ( (DriftRecordList) getRecordList(stationIndex)).close();
      deleteStation(stationIndex);
    }
  }

  /**
   * Removes the station's records whose times BasicRecordList.isHit rejects for these bounds and
   * timing, closing them first, then deletes the station if none remain. Out-of-range station
   * indices do nothing.
   */
  public void leaveElements(int stInd, TimeScale start, TimeScale end, int offsetInSeconds, int stepInSeconds, int windowInSeconds) {
    if (stInd >= 0 && stInd < getStationsQty()) {
      DriftRecordList recordList = (DriftRecordList) getRecordList(stInd);
      recordList.leaveElements(start, end, offsetInSeconds, stepInSeconds, windowInSeconds);
      if (recordList.totalRecords() == 0) {
        deleteStation(stInd);
      }
    }
  }
}
