/*
 * Reads the measurement that a UMSEntry host points to, either scientific data or housekeeping
 * data, and caches what it read until close. For scientific entries it opens one UMSReader, keeps
 * it in a field, and reuses it. readWholeMeasurement then walks the reader's data groups into a
 * DataGroupMeasurement. For housekeeping entries it reads only the first measurement through a
 * short-lived HKReader. The public reading methods and close are synchronized, so the cached
 * reader, measurement and housekeeping data change under one lock.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.PersistentEntryData;
import General.ReadOptions;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.ScData.DataGroupMeasurement;
import IxreDor.Data.ScData.HKReader;
import IxreDor.Data.ScData.UMSReader;

import java.io.IOException;

/** Class represents the data of one UMS measurement:
* either scientific data or housekeeping data.
*/
public class UMSEntryData extends PersistentEntryData {

  /**
   * Open reader for a scientific entry, shared by read and readWholeMeasurement; null until
   * opened, after close, or when the measurement was rejected as incomplete.
   */
  private        UMSReader umsReader;
  private        DataGroupMeasurement measurement;
  private        AbstractHKData hkData;

  public UMSEntryData() {
  }

  public UMSEntryData( UMSEntry host)
                    throws IOException, IllegalDataFieldException {
    super( host);
  }

  @Override
  protected synchronized void read( ReadOptions readOptions)
                                 throws IOException, IllegalDataFieldException {
    String filename;
    long   offset;

    // A null file name means the host has no location, so nothing can be opened.
    filename = host.getFileName();
    if ( filename == null)
      throw new IOException( "No location specified for entry");

    offset = host.getOffset();

    // The returned reader is not needed here, because getUMSReader stores it in umsReader itself.
    if ( ((UMSEntry) host).isScientificData())
      getUMSReader( filename, offset, readOptions);
    else
      hkData = readHousekeepingMeasurement( filename, offset);
  }

  public synchronized Object readWholeMeasurement( ReadOptions readOptions)
                                                    throws IOException {
    String filename;
    long   offset;

    filename = host.getFileName();
    if ( filename == null)
      throw new IOException( "No location specified for entry");

    offset = host.getOffset();

    try {
      if ( ((UMSEntry) host).isScientificData()) {
        // A measurement that was already assembled is returned as is, without reading the file
        // again.
        if ( measurement != null)
          return measurement;

        umsReader = getUMSReader( filename, offset, readOptions);
        if ( umsReader == null)
          return null;
        // Rewinds first, because the cached reader may already have been advanced by an earlier
        // pass.
        umsReader.setPositionAtTheBeginning();

        try {
          DataGroupMeasurement result = AppSpecificForge
                           .getDataGroupMeasurement( umsReader.getPreface());
          int numberOfDataGroups = result.getNumberOfDataGroups();

          // Fills exactly as many groups as the measurement reports, reading them from the reader
          // in order.
          for ( int i = 0; i < numberOfDataGroups; i++)
            result.setDataGroup( umsReader.readNext());

          measurement = result;
        }
        catch ( IllegalDataFieldException ex) {
          // Data-format errors reach callers as IOException, since this method declares only that.
          throw new IOException( ex);
        }

        return measurement;
      }

      if ( hkData == null)
        hkData = readHousekeepingMeasurement( filename, offset);

      return hkData;
    }
    catch ( IllegalDataFieldException ex) {
      throw new IOException( ex);
    }
  }

  private UMSReader getUMSReader( String         filename,
                                  long           offset,
                                  ReadOptions    readOptions)
                            throws IOException, IllegalDataFieldException {

    // Returns the cached reader so that the file is opened only once per entry.
    if ( umsReader != null)
      return umsReader;

    boolean readIncomplete = readOptions.getReadIncompleteRecordEnable();
    boolean ok = false;
    UMSReader reader = null;

    try {
      reader = new UMSReader( filename, offset);

      AbstractScPreface preface = reader.getPreface();

      int completeness = reader.getMeasHeader().getMeasGenHeader()
                                               .getMeasCompleteness();

      // Unless incomplete records are enabled, a completeness below 100 gives a warning and leaves
      // ok false, so the reader is closed and null is returned. The next call will try to open it
      // again.
      if ( !readIncomplete && completeness < 100) {
        Util.showWarn( "Measurement is incomplete: " +
                  (Const.getUniqueStationProject() ? "" :
                                (preface.getStation().getUniqueName() + ", ")) +
                  preface.getStartTime().toTimestamp());
      }
      else {
        // The count must fit in an int, because readWholeMeasurement loops over it with an int
        // index.
        if ( reader.getNumberOfDataGroups() > Integer.MAX_VALUE)
          throw new RuntimeException(
            "Number of data groups is more then Integer.MAX_VALUE");

        ok = true;
      }
    }
    finally {
      // Closes the reader on every exit that did not end with ok, including exceptions, so no file
      // stays open.
      if ( !ok  &&  reader != null) {
        reader.close();
        reader = null;
      }
    }

    umsReader = reader;
    return umsReader;
  }

  private AbstractHKData readHousekeepingMeasurement( String filename,
                                                      long offset)
                            throws IOException, IllegalDataFieldException {
    // try-with-resources closes the reader once the first measurement has been taken.
    try( HKReader reader = new HKReader( filename, offset)) {
      return reader.getFirstMeas();
    }
  }

  public UMSReader getUMSReader() {
    return umsReader;
  }

  public DataGroupMeasurement getMeasurement() {
    return measurement;
  }

  public AbstractHKData getHkData() {
    return hkData;
  }

  @Override
  public synchronized void close( PersistentEntry entry)
                       throws IOException {
    // Closes the superclass part first, then drops both cached results.
    super.close( entry);
    measurement = null;
    hkData = null;

    if ( umsReader != null) {
      try {
        umsReader.close();
      }
      finally {
        // Clears the field even if close throws, so a later read opens a fresh reader.
        umsReader = null;
      }
    }
  }

}
