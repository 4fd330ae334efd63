/*
 * Describes one measurement by its station and entry details, without holding any data. The
 * station comes from one of three places, depending on the constructor: the scientific preface,
 * the station returned by Const.getCP() for housekeeping records, or an explicit argument. Every
 * file-name and name builder hands this station to the matching superclass method.
 */
package IxreDor.Data;

import General.AbstractStation;
import General.PersistentEntry;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;

/** Objects of this class do not contain data itself but represent
* information about a measurement, its location on a disk, id etc.
*/

public class UMSRecord extends UMSEntry {
  /**
   * Station used for names and file names; it may be null when the no-argument constructor is used
   * and setStation is never called.
   */
  private AbstractStation station;

  public UMSRecord() {
  }

  public UMSRecord( UMSScanner scanner, AbstractCommonScPreface preface) {
    super( scanner, preface);
    setStation( preface.getStation());
  }

  public UMSRecord( UMSScanner scanner, AbstractHKData hkData) {
    super( scanner, hkData);
    // Housekeeping records take their station from Const.getCP(), not from the hkData argument.
    setStation( Const.getCP().getStation());
  }

  public UMSRecord(  UMSScanner scanner,
                     TimeScale   time,
                     int         schedNumber,
                     int         progNumber,
                     AbstractStation station,
                     boolean     scientificData,
                     int         dpIndex,
                     int         dpIndexApplied) {
    super( scanner, time, schedNumber, progNumber,
           scientificData, dpIndex, dpIndexApplied);
    setStation( station);
  }

  public AbstractStation getStation() {
    return station;
  }

  public void setStation( AbstractStation station) {
    this.station = station;
  }

  @Override
  public PersistentEntry createEmptyPersistentEntry() {
    // Gives a blank UMSRecord with no station, for the superclass to fill.
    return new UMSRecord();
  }

  @Override
  public synchronized PersistentEntry clone() {
    UMSRecord o = (UMSRecord) super.clone();
    // The clone gets the same station object, not a copy.
    o.station = station;
    return o;
  }

  @Override
  public String createFileName() {
    return super.createFileName( station);
  }

  @Override
  public String createTempFileName() {
    return super.createTempFileName( station);
  }

  @Override
  public String createName() {
    return super.createName( station);
  }

  @Override
  public String createTempName() {
    return super.createTempName( station);
  }

}
