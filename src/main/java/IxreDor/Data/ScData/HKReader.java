package IxreDor.Data.ScData;

import General.DebugParam;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.Search;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.HkData.FS_HKSignature;
import IxreDor.Data.HkData.HKMeasurement;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supports sequential and random linear access to Housekeeping Measurement File.
 * This class does not represent the whole file, it represents only one section of the file
 * starting at the given offset.
 * Source File section MUST consist of Housekeeping Measurements of the same type and length.
 */

public final class HKReader implements Closeable {

  /** Name of source file */
  private String fileName;

  /** Section offset in file */
  private long offset;

  /** Source file accessor */
  private FileRW fileRW = null;

  /** File length */
  private long lengthOfFile;

  /** HK measurement length (equal for all measurements in one File) */
  private int lengthOfMeasurement;

  /** Total quantity of HK measurements */
  private long numberOfMeasurements = 1;

  /** First HK measurement in file (measurement of type for which one this HKReader was created) */
  private AbstractHKData firstHKMeas = null;

  /** Indicates that file's Beginning Of File is reached */
  private boolean bof;

  /** Indicates that file's End Of File is reached */
  private boolean eof;

  /** Error message for last operation (null if no errors) */
  private String errMsg;

  /** Indicates read error for last operation */
  private boolean readError;

  /** Indicates illegal data structure for last operation */
  private boolean illegalStructure;

  /** Buffer for HK measurement */
  private byte[] buffer;

  /** Position in file */
  private long pos;

  /** Number of measurement at which the current position is located */
  private long measurementNumber = 1;

  /** "true" if previous movement of structure was "next", "false" if "previous" */
  private boolean isPrevForward = true;


  /**
   * Constructor. Creates structure with pointer in position BEFORE The first HK measurement.
   * @param filename Name of file.
   * @throws IOException Exception during access to file.
   * @throws IllegalArgumentException "filename" is null
   * @throws IllegalDataFieldException File contains illegal or corrupted measurement
   */
  public HKReader(String filename) throws IOException, IllegalDataFieldException {
    this(filename,0,null,false);
  }


  /**
   * Constructor. Creates structure with pointer in position BEFORE The first HK measurement.
   * @param filename Name of file.
   * @param hkDataClazz Housekeeping data type you need to read.
   * @throws IOException Exception during access to file.
   * @throws IllegalArgumentException "filename" is null
   * @throws IllegalDataFieldException File contains illegal or corrupted measurement
   */
  public HKReader(String filename, Class<?> hkDataClazz)
    throws IOException, IllegalDataFieldException {
    this(filename,0,hkDataClazz,false);
  }


  /**
   * Constructor. Creates structure with pointer in position BEFORE The first HK measurement.
   * @param filename Name of file.
   * @param hkDataClazz Housekeeping data type you need to read.
   * @param manyMeasurements Indicates that file can contain many Housekeeping measurements
   *                         and a warning should be shown if the file
   *                         has length-offset not a multiple to measurementLength.
   * @throws IOException Exception during access to file.
   * @throws IllegalArgumentException "filename" is null
   * @throws IllegalDataFieldException File contains illegal or corrupted measurement
   */
  public HKReader(String filename, Class<?> hkDataClazz, boolean manyMeasurements)
    throws IOException, IllegalDataFieldException {
    this(filename,0,hkDataClazz,manyMeasurements);
  }


  /**
   * Constructor. Creates structure with pointer in position BEFORE The first HK measurement.
   * @param filename Name of file.
   * @param base Section offset in file.
   * @throws IOException Exception during access to file.
   * @throws IllegalArgumentException "filename" is null; base < 0; base >= Length of file.
   * @throws IllegalDataFieldException File contains illegal or corrupted measurement
   */
  public HKReader(String filename, long base) throws IOException, IllegalDataFieldException {
    this(filename,base,null,false);
  }


  /**
   * Constructor. Creates structure with pointer in position BEFORE The first HK measurement.
   * @param filename Name of file.
   * @param base Section offset in file.
   * @param manyMeasurements Indicates that file can contain many Housekeeping measurements
   *                         and a warning should be shown if the file
   *                         has length-offset not a multiple to measurementLength.
   * @throws IOException Exception during access to file.
   * @throws IllegalArgumentException "filename" is null; base < 0; base >= Length of file.
   * @throws IllegalDataFieldException File contains illegal or corrupted measurement
   */
  public HKReader(String filename, long base, boolean manyMeasurements)
      throws IOException, IllegalDataFieldException {
    this(filename,base,null,manyMeasurements);
  }


  /**
   * Constructor. Creates structure with pointer in position BEFORE The first HK measurement.
   * @param filename Name of file.
   * @param base Section offset in file.
   * @param hkDataClazz Housekeeping data type you need to read.
   * @throws IOException Exception during access to file.
   * @throws IllegalArgumentException "filename" is null; base < 0; base >= Length of file.
   * @throws IllegalDataFieldException File contains illegal or corrupted measurement
   */
  public HKReader(String filename, long base, Class<?> hkDataClazz)
    throws IOException, IllegalDataFieldException {
    this(filename,base,hkDataClazz,false);
  }


  /**
   * Constructor. Creates structure with pointer in position BEFORE The first HK measurement.
   * @param filename Name of file.
   * @param base Section offset in file.
   * @param hkDataClazz Housekeeping data type you need to read.
   * @param manyMeasurements Indicates that file can contain many Housekeeping measurements
   *                         and a warning should be shown if the file
   *                         has length-offset not a multiple to measurementLength.
   * @throws IOException Exception during access to file.
   * @throws IllegalArgumentException "filename" is null; base < 0; base >= Length of file.
   * @throws IllegalDataFieldException File contains illegal or corrupted measurement
   */
  public HKReader(String filename, long base, Class<?> hkDataClazz, boolean manyMeasurements)
    throws IOException, IllegalDataFieldException {
    if (filename == null) throw new IllegalArgumentException("filename is null");
    if (base < 0) throw new IllegalArgumentException("offset < 0");
    fileName = filename;
    offset = base;
    // The file stays open until close() or cleanup(); every constructor check after this line
    // throws without closing it.
    fileRW = new FileRW(filename, "r");
    lengthOfFile = fileRW.length();
    if (base>=lengthOfFile)
      throw new IllegalArgumentException("offset >= Length of file");

    // extract first measurement length
    int minLength = FS_HKSignature.LENGTH + 1 + MeasGenHeader.getMaxLength();
    if ((lengthOfFile - base) < minLength)
      throw new IllegalDataFieldException("lengthOfFile - offset (" + lengthOfFile + "-" + base + "=" +
                          (lengthOfFile - base)+") is less than minimum measurement length, " +
                           minLength);
    buffer=new byte[minLength];
    fileRW.seek(base);
    fileRW.read(buffer);
    // Signature and version are checked before the header is parsed, so a foreign file fails with
    // a clear message.
    checkHKSignVersion(buffer, base, filename); // throws IllegalDataFieldException if failed
    // The general header starts right after the signature and the one version byte.
    MeasGenHeader measGenHeader = new MeasGenHeader(buffer, FS_HKSignature.LENGTH + 1);
    lengthOfMeasurement = (int)measGenHeader.getMeasLength();
    // A zero length would later cause division by zero when counting measurements, so it is
    // rejected here.
    if (lengthOfMeasurement == 0)
      throw new IllegalDataFieldException("Measurement beyond offset " + base +
                          " in file " + filename + " is corrupted");

    if ((lengthOfFile - base) < lengthOfMeasurement)
      throw new IllegalDataFieldException("Measurement beyond offset " + base +
                          " in file " + filename + " is truncated due eraly end of file");
    // The buffer is resized to exactly one measurement; every later read fills it whole.
    buffer=new byte[lengthOfMeasurement];
    fileRW.seek(base);

    // read first measurement
    firstHKMeas=readNext(false);
    // check measurement data type
    if ((hkDataClazz != null) && !hkDataClazz.isInstance(firstHKMeas))
      throw new IllegalDataFieldException("this file contains " + firstHKMeas.getClass() +
                                          ", but you need " + hkDataClazz.getName());

    // Prepare structure to work
    measurementNumber = 1;
    bof = false; eof = false;
    // Integer division drops a trailing partial record; for example (1000 - 0) / 300 = 3
    // measurements.
    numberOfMeasurements = (lengthOfFile - base) / lengthOfMeasurement;
    // The first read moved the position forward, so it is reset to before measurement 1.
    pos = offset;
    fileRW.seek(pos);
    isPrevForward = true;
    if (manyMeasurements && (((lengthOfFile - base) % lengthOfMeasurement) != 0))
      Util.showWarn("HKReader.constructor(): file '" + filename + "', offset " + base + "\n" +
                       "LengthOfFile - offset is not multiple to LengthOfMeasurement, " +
                       lengthOfMeasurement);

    if (DebugParam.debug || (DebugParam.verboseLevel>=3)) {
      Util.showMsg("HKReader.constructor(): open file, " + filename + ", offset " + base);
      Util.showMsg("HKReader.constructor(): length of HK measurement " + lengthOfMeasurement + " bytes");
      Util.showMsg("HKReader.constructor(): number of measurements, " + numberOfMeasurements);
    }
  } // HKReader.constructor()


  /**
   * Get total quantity of HK measurements for the type of measurement for which one this HKReader was created.
   */
  public long getNumberOfMeasurements() { return numberOfMeasurements; }




  /**
   * Get number of current HK measurement.
   * Numbering begins with '1'. If current file position is BEFORE first HK measurement, returned '1'
   * If current file position greater than quantity of measurements, returned max allowed position +1
   */
  public long getPos() {
    return measurementNumber;
  }


  /**
   * Set position of structure. Positioning after this operation is established
   * "BEFORE indicated" measurement, i.e., next call of readNext() begins value read from
   * file's position indicated in this procedure.
   * Numbering begins with '1'.
   * To get the first Housekeeping measurement use readFirst(), to get the last Housekeeping measurement use readLast().
   * If target position is lower than '1', position is established to '1'
   * If target position is greater than max allowed, position is established to max allowed+1
   */
  public void setPos(long targetPosition) {
    if (targetPosition<1) {
      Util.showError("HKReader.setPos(): target position less than 1. Set to 1");
      targetPosition = 1;
    } else if (targetPosition>(numberOfMeasurements+1)) {
      Util.showError("HKReader.setPos(): target position greater than " +
                           (numberOfMeasurements+1) + ". Set to " + (numberOfMeasurements+1));
      targetPosition=numberOfMeasurements + 1;
    }
    measurementNumber=targetPosition;
    isPrevForward = true;
    // Position N starts (N-1) records past the offset; with length 300, N = 3 gives offset + 600.
    pos = offset + lengthOfMeasurement * (measurementNumber - 1);
    // Both flags are cleared so that reading works in either direction after any jump.
    bof = false; eof = false;
    try {
      fileRW.seek(pos);
    } catch (IOException e) {
      Util.showError("HKReader.setPos(): " + e);
    }
  }


  /**
   * Get first HK measurement of file, read at construction.
   * Unlike readFirst(), this operation does not move "file's state" pointer.
   */
  public AbstractHKData getFirstMeas() {
    return firstHKMeas;
  }


  /**
   * Return next HK measurement according file's current position.
   * File's current position is moved to next in positive direction.
   * readNext() after readFirst() will return second HK measurement in file.
   * readNext() after readLast() will return null (reaching EOF, appropriate flag is set).
   * If read error occurs return result is null (isOK() returns false, getErrorMessage() returns appropriate error message)
   */
  public AbstractHKData readNext() {
    try {
      // IOException and data errors are handled inside when withoutExceptions is true, so the
      // catches below are not reached.
      return readNext(true);
    }
    catch (IOException ex) {
      //should not happen
      throw new RuntimeException("should not happen:\n"+ex);
    }
    catch (IllegalDataFieldException ex) {
      //should not happen
      throw new RuntimeException("should not happen:\n"+ex);
    }
  } // readNext()


  /**
   * Return next HK measurement according file's current position.
   * Very similar to readNext(void), but handles exceptions depending on value of 'withoutExceptions'
   * @param withoutExceptions true if any exceptions handler inside
   * @throws IOException Exception works with file.
   * @throws IllegalDataFieldException In case of 'withoutExceptions'==false one of measurements in
   *                                   source file is messed up.
   */
  private AbstractHKData readNext(boolean withoutExceptions)
      throws IOException, IllegalDataFieldException {
    AbstractHKData hkData = null;
    HKMeasurement mes=null;
    errMsg = null;
    readError = false;
    illegalStructure = false;

    // After cleanup fileRW is null, and all reads then return null.
    if (eof || (fileRW == null))
      return null;
    try {
      // After a backward move the file sits at the record just returned; skip past it so forward
      // reading does not return it again.
      if (!isPrevForward) {// move to position after last read element
        if (measurementNumber<=numberOfMeasurements) {
          pos += lengthOfMeasurement;
          measurementNumber++;
          fileRW.seek(pos);
          bof=false;
        }
        isPrevForward=true;
      }
      // Sets EOF instead of reading beyond the last whole record.
      if (measurementNumber>numberOfMeasurements) {
        eof = true;
        return null;
      }

      mes = new HKMeasurement();
      fileRW.read(buffer);

      pos += lengthOfMeasurement;
      measurementNumber++;
      // BOF is true while only the first record has been read; readPrev then has nothing before
      // it.
      bof = (measurementNumber<3);
      // EOF is set as soon as the last record is consumed, before the next call.
      eof = (measurementNumber>numberOfMeasurements);
      errMsg = mes.extract(buffer);
      if (errMsg != null) {
        errMsg = "HKReader: file '" + fileName + "' contains bad Measurement #" +
                         (measurementNumber-1) + "\n" + errMsg;
        if (withoutExceptions) {
          Util.showError(errMsg);
          illegalStructure = true;
          // With no exceptions, a bad record closes the file, so every later call returns null.
          cleanup();
          return null;
        }
        else
          throw new IllegalDataFieldException(errMsg);
      }
      hkData = (AbstractHKData)mes.getHKData().getBranch();
      // A zero station ID is filled from the file name unless the project uses one station.
      if ((hkData.getStationID()==0) && !Const.getUniqueStationProject())
        hkData.setStationID(Const.getCP().getStationIdByFilename(fileName));

    }
    catch (IOException ex) {
      if (withoutExceptions) {
        Util.showError(ex.toString());
        readError = true;
        errMsg = ex.toString();
      }
      else
        throw ex;
    }
    catch (IllegalDataFieldException ex) {
      if (withoutExceptions) {
        Util.showError(ex.toString());
        illegalStructure = true;
      }
      else
        throw ex;
    }
    return hkData;
  } // readNext(boolean)


  /**
   * Return previous HK measurement according file's current position.
   * File's current position is moved to previous in negative direction.
   * readPrev() after readFirst() will return null (reaching BOF, appropriate flag is set).
   * readPrev() after readLast() will return HK measurement before last in file.
   * readPrev() after readNext() will return previous HK measurement (one HK measurement before returned by last readNext()).
   * If read error occurs return result is null (isOK() returns false, getErrorMessage() returns appropriate error message)
   */
  public AbstractHKData readPrev() {
    AbstractHKData hkData = null;
    errMsg = null;
    readError = false;
    illegalStructure = false;

    try {

      if (bof || (fileRW == null))
        return null;

      // After a forward read the position is past the last record returned, so step back two to
      // reach the one before it.
      if (isPrevForward) {
        // Measurement numbers 1 or 2 mean nothing lies before the last record returned.
        if (measurementNumber <= 2) {
          setPositionAtTheBeginning();
          bof = true;
          return null;
        }
        pos -= 2*lengthOfMeasurement;
        measurementNumber -= 2;
        fileRW.seek(pos);
        isPrevForward = false;
      }
      else {//previous movement was backward
        if (measurementNumber <= 1) {
          bof = true;
          return null;
        }
        pos -= lengthOfMeasurement;
        measurementNumber -= 1;
        fileRW.seek(pos);
      }
      eof = false; // to read next element
      // Marked forward so readNext reads at the current position without skipping ahead first.
      isPrevForward = true;
      hkData = readNext();
      if (fileRW == null)
        return hkData;
      // Undo the advance made by readNext so that the position is again before the returned
      // record.
      isPrevForward = false;
      measurementNumber -= 1;
      pos -= lengthOfMeasurement;
      eof = false;
      // BOF now means the returned record was the first one.
      bof = (measurementNumber==1);
      fileRW.seek(pos);
    }
    catch (IOException ex) {
      Util.showError(ex.toString());
      hkData = null;
      readError = true;
      errMsg = ex.toString();
    }
    return hkData;
  } // readPrev()


  /**
   * Return first HK measurement and set structure to reading from this measurement.
   * File's current position is moved after first HK measurement in file.
   * readNext() after readFirst() returns second HK measurement in file.
   */
  public AbstractHKData readFirst() {
    AbstractHKData hkData = null;
    if (fileRW==null) return hkData;
    bof = false; eof = false;
    errMsg = null;
    readError = false;
    illegalStructure = false;
    try {
      pos = offset;
      fileRW.seek(pos);
      measurementNumber = 1;
      isPrevForward = true;
      // Reads measurement 1 and leaves the position before measurement 2.
      hkData = readNext();
    }
    catch (IOException ex) {
      Util.showError(ex.toString());
      readError = true;
      errMsg = ex.toString();
    }
    return hkData;
  } // readFirst()


  /**
   * Return Last HK measurement.
   * File's current position is moved after last HK measurement in file.
   * Result of readNext() after readLast() is null (reaching EOF, appropriate flag is set).
   */
  public AbstractHKData readLast() {
    AbstractHKData hkData = null;
    if (fileRW==null) return hkData;

    bof = false; eof = false;
    errMsg = null;
    readError = false;
    illegalStructure = false;
    try {
      // With zero whole records this gives a negative position; construction always ensures at
      // least one.
      measurementNumber = numberOfMeasurements;
      pos = offset + lengthOfMeasurement * (measurementNumber - 1);
      isPrevForward = true;
      fileRW.seek(pos);
      hkData = readNext();
    }
    catch (IOException ex) {
      Util.showError(ex.toString());
      readError = true;
      errMsg = ex.toString();
    }
    return hkData;
  } // readLast()


  /**
   * Is current file's position is first (Measurement Number equals 1).
   * If file is closed, return false
   */
  public boolean isFirst() {
    if(fileRW==null)return false;
    if(measurementNumber==1)
      return true;
    else
      return false;
  }


  /**
   * Is current file's position is last (Measurement Number equals total quantity of measurements).
   * If file is closed, return false
   */
  public boolean isLast() {
    if(fileRW==null)return false;
    // Reports true for the current position counter; after readLast it is one more, so this
    // returns false then.
    if(measurementNumber==numberOfMeasurements)
      return true;
    else
      return false;
  }


  /** Is Beginning Of File reached */
  public boolean isBOF() {return bof;}


  /** Is End Of File reached */
  public boolean isEOF() {return eof;}


  /** true if all was successfull */
  public boolean isOK() {
    if (readError || illegalStructure)
      return false;
    else
      return true;
  }


  /** Error message for last operation (null if no errors) */
  public String getErrorMessage() {return errMsg;}


  /**
   * Set position to beginning of file, i.e., before first HK measurement.
   * After this operation readNext() returns first HK measurement in file.
   */
  public void setPositionAtTheBeginning() {
    errMsg = null;
    readError = false;
    illegalStructure = false;
    if (fileRW != null)
    try {
      pos=offset;
      bof = false; eof = false;
      measurementNumber = 1;
      isPrevForward = true;
      fileRW.seek(pos);
    }
    catch (IOException ex) {
      Util.showError(ex.toString());
      readError = true;
      errMsg = ex.toString();
    }
  } // setPositionAtTheBeginning()


  /**
   * Move current measurement number back by "numberOfMessagesToSkip".
   * IF numberOfMessagesToSkip >= current measurement number - position is set to the
   * BEGINNING, i.e., BEFORE first HK measurement, and an error is reported.
   * ELSE - position is set "BEFORE indicated" measurement
   * ("BEFORE indicated" see also setPos() description).
   */
  public void skipBack(int numberOfMessagesToSkip) {
    errMsg = null;
    readError = false;
    illegalStructure = false;
    if (fileRW != null)
    try {
      bof = false; eof = false;
      isPrevForward = true;
      // Skipping to or beyond the first record clamps to the beginning and flags this as a read
      // error.
      if(numberOfMessagesToSkip >= measurementNumber){
        pos = offset;
        measurementNumber = 1;
        errMsg = "Can't complete skipBack operation";
        readError = true;
      } else {
        measurementNumber -= numberOfMessagesToSkip;
        // Same position formula as setPos: offset plus (N-1) record lengths.
        pos = offset + lengthOfMeasurement * (measurementNumber - 1);
      }
      fileRW.seek(pos);
      if (errMsg != null)
        Util.showError(errMsg);
    }
    catch (IOException ex) {
      Util.showError(ex.toString());
      readError = true;
      errMsg = ex.toString();
    }
  } // skipBack()


  /**
   * Frees resources like open file descriptor.
   * Should be called explicitly when structure is no more used.
   */
  @Override
  public void close() {
    // Calling again is harmless, because cleanup clears fileRW.
    cleanup();
  }


  /**
   * Frees resources. Called automatically when the structure become collectible.
   * It is recommended to call close() instead of waiting when gc calls finalize.
   */
  @Override
  protected void finalize() throws Throwable {
    // Does not replace an explicit close.
    cleanup();
  }


  /** Check HK Signature and version of current measurement type, and generate exception */
  private static void checkHKSignVersion(byte[] buffer, long offset, String filename)
    throws IllegalDataFieldException {
    // Only the signature bytes at the start of the buffer are examined here.
    String errMsg = new FS_HKSignature().extract(buffer);
    if (errMsg != null)
      throw new IllegalDataFieldException("Measurement at offset " + offset +
                          " in file " + filename + " contains illegal signature, 0x" +
                          FC.bytes2HexStr(buffer,0,FS_HKSignature.SIGNATURE.length));

    // The version byte follows the signature immediately; & 0xff reads it as 0..255.
    int version = buffer[FS_HKSignature.LENGTH] & 0xff;
    // The version must be in the configured list, not merely within a range.
    if (Search.scan(Const.getUMSHVersions(),version) < 0)
      throw new IllegalDataFieldException("Measurement at offset " +
            offset + " in file " + filename + " contains illegal version, " + version);

  } // checkHKSignVersion()


  /**
   * Frees resources without exceptions.
   */
  private void cleanup() {
    if (fileRW!=null) {
      try {
        fileRW.close();
      } catch (IOException eee) {}
      // Setting null marks the reader closed for all later calls.
      fileRW=null;
    }
  } // cleanup()


} // end of HKReader class
