/*
 * Finds and identifies UMS measurements by reading only their headers, from a random-access file
 * or from a stream. Each header is checked in the same order. First comes the signature that marks
 * scientific or housekeeping data, then a version byte that must be in the known list. Next comes
 * the general measurement header with its length and completeness, and finally the scientific
 * preface or the SEHKData part. Both scan methods share one header buffer and one MeasGenHeader
 * instance, which is why they are synchronized. Repeated file scans move forward one measurement
 * at a time, because each call leaves the file pointer just past the measurement it returns.
 */
package IxreDor.Data;

import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.InputStreamAssured;
import General.ReadOptions;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.HkData.FS_HKSignature;
import IxreDor.Data.HkData.SEHKData;
import IxreDor.Data.ScData.FD_MeasCompleteness;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Data.ScData.MeasHeader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class UMSScanner {

  private static final byte[]
    SD_SIGNATURE =
            Const.getMeasurementSignature();
                                 
  private static final byte[]
    HK_SIGNATURE =
            Const.getHKSignature();

  /**
   * The first read always takes the longer of the two signature lengths, so either signature can
   * be recognized from the same bytes.
   */
  private static final int
    SD_SIGNATURE_LENGTH =         SD_SIGNATURE.length,
    HK_SIGNATURE_LENGTH =         HK_SIGNATURE.length,
    MAX_SIGNATURE_LENGTH = Math.max( SD_SIGNATURE_LENGTH, HK_SIGNATURE_LENGTH);

  private static final int
    SD_SIGNATURE_TYPE = 0,
    HK_SIGNATURE_TYPE = 1;

  /** Versions arrays must be sorted.
  */
  private static final int[] SD_VERSIONS = Const.getUMSSVersions();

  /**
   * Arrays.binarySearch is used on this array too, so it must also be sorted.
   */
  private static final int[] HK_VERSIONS = Const.getUMSHVersions();

  /**
   * The preface is taken to start after the general header's maximum length, whatever length that
   * header actually has.
   */
  private static final int MEAS_GEN_HEADER_MAX_LENGTH = MeasGenHeader.getMaxLength();

  private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();
  private static final boolean MAINTAIN_CHANNEL_EQUALIZING = Const.getMaintainChannelEqualizing();
  /**
   * When neither processing parameters nor channel equalizing are maintained, the full preface is
   * read. Otherwise the header length and preface type switch to the shortened forms.
   */
  private static final boolean READ_WHOLE_PREFACE =
    !MAINTAIN_PROC_PARAMS_IN_PREFACE  &&  !MAINTAIN_CHANNEL_EQUALIZING;

  private final MeasGenHeader         measGenHeader;

  private final int   maxScHeaderLength, minScHeaderLength;
  private final int   maxHkHeaderLength, minHkHeaderLength;
  private final int   maxHeaderLength,   minHeaderLength;
  private final byte[]                buffer;



  public UMSScanner() {

    MeasHeader mh = AppSpecificForge.getMeasHeader();

    measGenHeader = new MeasGenHeader();

    // The scientific header length depends on READ_WHOLE_PREFACE, so the same constant drives both
    // the buffer size and the preface type.
    if ( READ_WHOLE_PREFACE)
      maxScHeaderLength = mh.getMaxRoundUpBytesLength();
    else
      maxScHeaderLength = mh.getMaxLengthNotBeyondOfProgram();

    minScHeaderLength = mh.getMinRoundUpBytesLength();

    // A housekeeping header is laid out as signature, one version byte, general header, then
    // SEHKData.
    maxHkHeaderLength =   FS_HKSignature.LENGTH + 1 +
                          MeasGenHeader.getMaxLength() +
                          SEHKData.getMaxLength();
    minHkHeaderLength =   FS_HKSignature.LENGTH + 1 +
                          MeasGenHeader.getMinLength() +
                          SEHKData.getMinLength();

    maxHeaderLength = Math.max( maxScHeaderLength, maxHkHeaderLength);
    minHeaderLength = Math.min( minScHeaderLength, minHkHeaderLength);

    // Sized for the longest header of either kind, so one buffer serves every scan.
    buffer = new byte[ maxHeaderLength];
  }

  /** Tries to scan the file from the current file pointer to the end of file
  * and find first correct measurement. If such is found,
  * returns it as UMSEntryLocAndIdent. If nothing found,
  * returns null
  */
  public synchronized UMSEntryLocAndIdent scan( FileRW reader,
                                            ReadOptions readOptions)
      throws IOException, IllegalDataFieldException {
    UMSEntryLocAndIdent locAndIdent = null;

    long lengthOfFile   = reader.length();
    String filename     = reader.getFileName();
    long offset         = -1;

    int numberOfBytesRead;
    long lengthOfMeasurement;
    int offsetInArray;

    int version;
    int maxLengthToRead;
    int signatureType;
    boolean readIncomplete = readOptions.getReadIncompleteRecordEnable();

    try {
      offset = reader.getFilePointer();
      while (true) {

        offsetInArray = 0;

        // Reaching the end of the file ends the loop, and null is returned.
        if ( offset >= lengthOfFile)
          break;

        reader.seek( offset);
        numberOfBytesRead = reader.read( buffer, 0, MAX_SIGNATURE_LENGTH);

        if ( numberOfBytesRead < MAX_SIGNATURE_LENGTH) {
          // A short read is a read error only if more bytes remained in the file. For example,
          // with a file of length 1000 and an offset of 995, reading 5 of 8 requested bytes means
          // the file really ends there, so a truncation warning is given instead.
          if ( numberOfBytesRead <  lengthOfFile - offset) {
            Util.showError( "Read error occurred at offset " +
                  (offset + numberOfBytesRead) +
                  " in file " + filename);
            break;
          }

          Util.showWarn(
               "Last measurement with offset " +  offset +
                  " in file " + filename +
                  "\n is truncated at length less than 'minimal header length'"
              );
          break;
        }

  /* OK, possibly we have found head of a measurement. */
        if ( startWith( buffer, 0, SD_SIGNATURE)) {
          signatureType = SD_SIGNATURE_TYPE;
          maxLengthToRead = maxScHeaderLength;
          offsetInArray += SD_SIGNATURE_LENGTH;
        }
        else
          if ( startWith( buffer, 0, HK_SIGNATURE)) {
            signatureType = HK_SIGNATURE_TYPE;
            maxLengthToRead = maxHkHeaderLength;
            offsetInArray += HK_SIGNATURE_LENGTH;
          }
          else {
            Util.showError(
                "Unknown signature, 0x" +
                FC.bytes2HexStr( buffer, 0, MAX_SIGNATURE_LENGTH) +
                ", at offset " +  offset +
                " in file " + filename);
            // An unknown signature stops the scan, because the measurement length cannot be known
            // and so the next measurement cannot be found.
            break;
          }

        // Reads the rest of the header right after the signature bytes already in the buffer.
        numberOfBytesRead = reader.read(
                                 buffer,
                                 MAX_SIGNATURE_LENGTH,
                                 maxLengthToRead - MAX_SIGNATURE_LENGTH);

        // Only a read that falls short of both the requested count and the bytes left in the file
        // counts as a read error.
        if (     numberOfBytesRead <  maxLengthToRead - MAX_SIGNATURE_LENGTH
            &&  numberOfBytesRead <  lengthOfFile - offset - MAX_SIGNATURE_LENGTH) {
          Util.showError( "Read error occurred at offset " +
                (offset + numberOfBytesRead) +
                " in file " + filename);
          break;
        }

        if ( numberOfBytesRead < minHeaderLength) {
          Util.showWarn(
               "Last measurement with offset " +  offset +
                  " in file " + filename +
                  "\n is truncated at length less than 'minimal header length'"
              );
          break;
        }

        // Masking turns the signed byte into 0..255; for example, byte -2 becomes version 254.
        version = 0xff & buffer[offsetInArray];

        if ( signatureType == SD_SIGNATURE_TYPE)
          if ( Arrays.binarySearch( SD_VERSIONS, version) < 0) {
            Util.showError(
                "Unknown science measurement version, " +  version +
                ", at offset " +  (offset + offsetInArray) +
                "\n in file " + filename);
            break;
          }
          else
            offsetInArray += 1;
        else
          if ( Arrays.binarySearch( HK_VERSIONS, version) < 0) {
            Util.showError(
                "Unknown housekeeping measurement version, " +  version +
                ", at offset " +  (offset + offsetInArray) +
                "\n in file " + filename);
            break;
          }
          else
            offsetInArray += 1;

        // readField returns an error text instead of throwing, and null means the header parsed.
        String errMsg = readField( measGenHeader, buffer, offsetInArray);
        if ( errMsg != null) {
          Util.showError(
                  "Error in General Measurement Header at offset " +
                  (offset + offsetInArray) + "\n in file " + filename + "\n"
                  + errMsg);
          break;
        }

        lengthOfMeasurement = measGenHeader.getMeasLength();

        // A zero length would keep offset from moving and the loop would never end. A length
        // running past the end of the file means the measurement is cut off.
        if ( lengthOfMeasurement == 0
            || offset + lengthOfMeasurement > lengthOfFile) {
          Util.showError(
                  "Measurement at offset " +  offset +
                  " is corrupted/truncated somewhere beyond offset," +
                  "\nfile " + filename);
          break;
        }

        // When incomplete records are not enabled, an incomplete measurement is skipped whole,
        // using its length, without parsing its preface.
        if (  !readIncomplete  &&  measGenHeader.getMeasCompleteness() != FD_MeasCompleteness.MAX_VALUE) {
          offset += lengthOfMeasurement;
          continue;
        }

        // Skips the general header by its maximum length, so the preface is read from a fixed
        // position after the version byte.
        offsetInArray += MEAS_GEN_HEADER_MAX_LENGTH;

  /* Read preface */

        AbstractScPreface preface = READ_WHOLE_PREFACE ?
                                      AppSpecificForge.getEmptyPreface() :
                                      AppSpecificForge.getEmptyShortenedPreface();
        SEHKData seHKData = new SEHKData();

        if ( signatureType == SD_SIGNATURE_TYPE) {
          errMsg = extractPreface( preface, buffer, offsetInArray);

          if ( errMsg != null) {
            Util.showError(
                  "Error in preface at offset " +
                  (offset + offsetInArray) + "\n in file " + filename + "\n"
                  + errMsg);
            // A bad preface is reported, but scanning goes on with the next measurement, since the
            // length is already known.
            offset += lengthOfMeasurement;
            continue;
          }
        }
        else {
          errMsg = readField( seHKData, buffer, offsetInArray);

          if ( errMsg != null) {
            Util.showError(
                  "Error in SEHKData at offset " +
                  (offset + offsetInArray) + "\n in file " + filename + "\n"
                  + errMsg);
            offset += lengthOfMeasurement;
            continue;
          }
        }

        UMSEntryLocation location = new UMSEntryLocation();
        // The location records where the measurement starts, how long it is, and the read options
        // that were used to accept it.
        location.setOffset( offset);
        location.setLength( lengthOfMeasurement);
        location.setReadOptions( readOptions);

        locAndIdent = new UMSEntryLocAndIdent();
        if ( signatureType == SD_SIGNATURE_TYPE) {
          locAndIdent.time          = preface.getStartTime();
          locAndIdent.stationID     = preface.getStation().getUniqueCode();
          // Only the preface object returned by getUniPreface is kept, not the preface parsed
          // here.
          locAndIdent.preface       = preface.getUniPreface();
        }
        else {
          // The parsed housekeeping data is taken from the SEHKData branch, and its start time and
          // station identify the entry.
          AbstractHKData hkData = (AbstractHKData) seHKData.getBranch();
          locAndIdent.time          = hkData.getStartTime();
          locAndIdent.stationID     = hkData.getStationID();
          locAndIdent.hkData        = hkData;
        }
        locAndIdent.location    = location;

        offset += lengthOfMeasurement;
        // Leaves the file pointer at the next measurement, so the next call carries on from there.
        reader.seek( offset);

        return locAndIdent;
      }
    }
    catch ( IOException ex) {
      // Prints the file and the record offset for context, then passes the exception on unchanged.
      System.out.println( ex.toString());
      System.out.println( "File: " + reader.getFullFileName());
      System.out.println( "Record offset: " + offset + " (0x"
              + FC.int2HexStr( (int) offset, 8)
              + ")");
      throw ex;
    }

    // Reached only after a break, so null here means no acceptable measurement was found.
    return locAndIdent;
  }

  /** Reads the header of the measurement at the start of the stream and
  * returns its location and identification as UMSEntryLocAndIdent.
  * Throws IllegalDataFieldException if the header is not valid.
  */
  public synchronized UMSEntryLocAndIdent scan( InputStream    is,
                                            long           offset,
                                            ReadOptions    readOptions)
      throws IOException, IllegalDataFieldException {
    // offset is only stored in the returned location; the stream is read from its current
    // position.
    UMSEntryLocAndIdent locAndIdent = null;
    InputStreamAssured isa = new InputStreamAssured( is);

    int numberOfBytesRead;
    numberOfBytesRead = isa.read( buffer, 0, MAX_SIGNATURE_LENGTH);
    if ( numberOfBytesRead < MAX_SIGNATURE_LENGTH)
      throw new IllegalDataFieldException( "measurement is truncated at length less than 'minimal header length'");

    long lengthOfMeasurement;
    int offsetInArray = 0;
    int version;
    int maxLengthToRead;
    int signatureType;

    if ( startWith( buffer, 0, SD_SIGNATURE)) {
      signatureType = SD_SIGNATURE_TYPE;
      maxLengthToRead = maxScHeaderLength;
      offsetInArray += SD_SIGNATURE_LENGTH;
    }
    else
      if ( startWith( buffer, 0, HK_SIGNATURE)) {
        signatureType = HK_SIGNATURE_TYPE;
        maxLengthToRead = maxHkHeaderLength;
        offsetInArray += HK_SIGNATURE_LENGTH;
      }
      else
        throw new IllegalDataFieldException( "Unknown signature, 0x" +
                              FC.bytes2HexStr( buffer, 0, MAX_SIGNATURE_LENGTH));

        numberOfBytesRead = isa.read( buffer, MAX_SIGNATURE_LENGTH,
                                    maxLengthToRead - MAX_SIGNATURE_LENGTH);

        // With no file length to compare against, any short read is treated as truncation.
        if ( numberOfBytesRead < maxLengthToRead - MAX_SIGNATURE_LENGTH)
          throw new IllegalDataFieldException( "measurement is truncated");

        if ( numberOfBytesRead < minHeaderLength)
          throw new IllegalDataFieldException( 
            "measurement is truncated at length less than 'minimal header length'");

        version = 0xff & buffer[offsetInArray];

        if ( signatureType == SD_SIGNATURE_TYPE)
          if ( Arrays.binarySearch( SD_VERSIONS, version) < 0)
            throw new IllegalDataFieldException(
                "Unknown science measurement version, " +  version);
          else
            offsetInArray += 1;
        else
          if ( Arrays.binarySearch( HK_VERSIONS, version) < 0)
            throw new IllegalDataFieldException(
                "Unknown housekeeping measurement version, " +  version);
          else
            offsetInArray += 1;

        String errMsg = readField( measGenHeader, buffer, offsetInArray);
        if ( errMsg != null)
          throw new IllegalDataFieldException(
                  "Error in General Measurement Header\n" + errMsg);

        lengthOfMeasurement = measGenHeader.getMeasLength();

        if ( lengthOfMeasurement == 0)
          throw new IllegalDataFieldException( "Measurement is corrupted");

        // Unlike the file scan, an incomplete measurement is rejected with an exception instead of
        // being skipped.
        if (  !readOptions.getReadIncompleteRecordEnable()
            &&  measGenHeader.getMeasCompleteness() != FD_MeasCompleteness.MAX_VALUE)
          throw new IllegalDataFieldException( "Measurement is incomplete");

        // As in the file scan, the preface starts after the general header's maximum length.
        offsetInArray += MEAS_GEN_HEADER_MAX_LENGTH;

  /* Read preface */

        AbstractScPreface preface =
              READ_WHOLE_PREFACE ? AppSpecificForge.getEmptyPreface()
                    : AppSpecificForge.getEmptyShortenedPreface();
        SEHKData seHKData = new SEHKData();

        if ( signatureType == SD_SIGNATURE_TYPE) {
          errMsg = extractPreface( preface, buffer, offsetInArray);

          if ( errMsg != null)
            throw new IllegalDataFieldException( errMsg);
        }
        else
         {
          errMsg = readField( seHKData, buffer, offsetInArray);

          if ( errMsg != null)
            throw new IllegalDataFieldException( errMsg);
        }

        UMSEntryLocation location = new UMSEntryLocation();
        location.setOffset( offset);
        location.setLength( lengthOfMeasurement);
        location.setReadOptions( readOptions);

        locAndIdent = new UMSEntryLocAndIdent();

        if ( signatureType == SD_SIGNATURE_TYPE) {
          locAndIdent.time          = preface.getStartTime();
          locAndIdent.stationID     = preface.getStation().getUniqueCode();
          locAndIdent.preface       = preface.getUniPreface();
        }
        else {
          AbstractHKData hkData = (AbstractHKData) seHKData.getBranch();
          locAndIdent.time          = hkData.getStartTime();
          locAndIdent.stationID     = hkData.getStationID();
          locAndIdent.hkData        = hkData;
        }

        locAndIdent.location    = location;

    // Never null: every failure above throws instead of returning.
    return locAndIdent;
  }

  /**
   * Callers pass offset 0, so this checks whether buffer begins with the bytes of header.
   */
  private boolean  startWith(  byte[] buffer, int offset, byte[] header) {

    if ( header.length > buffer.length)
      return false;

    for ( int i = 0;  i < header.length;  i++)
      if ( header[offset + i] != buffer[i])
        return false;

    return true;
  }

  private String extractPreface( AbstractScPreface preface, byte[] buffer, int offset) {
    String errMsg;

    try {
      // Converts an IllegalDataFieldException into its text, so that callers handle every preface
      // failure as a returned message, with null meaning success.
      errMsg = ((ProField) preface).extract( buffer, offset, 0);
    }
    catch ( IllegalDataFieldException ex) {
      errMsg = ex.toString();
    }

      return errMsg;
  }


  /**
   * Gives any ProField the same error handling: a thrown parse error becomes a returned message,
   * and null means the field was extracted.
   */
  private String readField( ProField field, byte[] buffer, int offset) {
    String errMsg = null;

    try {
      errMsg = field.extract( buffer, offset);
    }
    catch ( IllegalDataFieldException ex) {
      errMsg = ex.toString();
    }

      return errMsg;
  }
  
}
