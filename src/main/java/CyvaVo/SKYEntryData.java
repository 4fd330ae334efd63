package CyvaVo;

import General.AbstractStation;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.Msg;
import General.MsgLogManager;
import General.PersistentEntryData;
import General.PoolObjectDesc;
import General.PoolOfObjects;
import General.ReadOptions;
import General.SKYSource;
import General.TimeScale;
import General.Util;

import java.io.IOException;

/**
 * Class SKYEntryData is used for keeping skymap measurement data, read from the
 * repository. This class is managed by SKYEntry. It can be also used as
 * independent class.
 * <P>
 * Java class SKYEntryData works in two modes:
 * <ol>
 * <li>Cooperative Mode, where data of the measurement is read from the file.
 * <li>Production Mode, where the measurement is created and written to a file
 * later.
 * </ol>
 */
public class SKYEntryData extends PersistentEntryData {
  private static class StrBuffersPool extends PoolOfObjects<StringBuilder> {
    @Override
    protected StringBuilder createInstanceOfObject() {
      StringBuilder strBuffer = new StringBuilder(STR_BUF_SIZE);
      // The length is set to the full capacity so that positions from 0 to STR_BUF_SIZE-1 can be
      // addressed by index. Encoders write at an offset and the writer reads back with charAt.
      strBuffer.setLength(STR_BUF_SIZE);
      return strBuffer;
    }
  };
  
  private static final int STR_BUF_SIZE = 100000;
  private static final StrBuffersPool BUFFERS_POOL = new StrBuffersPool();
  
  private SKYEntryHeader header;
  private SKYSubcase[][] oSubcases; // null if there are no O-subcases
  private SKYSubcase[][] xSubcases; // null if there are no X-subcases
  private TimeScale[] times; // times of CITs, Production Mode only
  private int numberOfPolarizations; // 1 or 2
  private int numberOfCITs;
  private int numberOfSubcasesInCIT;

/**
 * Empty object, see initProducedData()
 */
  public SKYEntryData () {}

/**
 * For Cooperative Mode
 * @param host
 *   host object
 * @throws BadPrefaceException
 * @throws BadUddException
 * @throws IllegalDataFieldException
 * @throws IOException
 */
  public SKYEntryData (SKYEntry host) throws IOException, IllegalDataFieldException, BadPrefaceException, BadUddException {
    super (host);
  }

/**
 * This is constructor for Production Mode. Both params oSubcases, xSubcases should not be null simultaneously.
 * First dimension of oSubcases and xSubcases arrays is indexed by CIT, second dimension by subcase in CIT;
 * both dimensions should be identical for the two arrays.
 * @param header
 *   prepared header. Must be specified (if null, exception is thrown)
 * @param oSubcases
 *   data arrays of O-ordinary subcases
 * @param xSubcases
 *   data arrays of X-extraordinary subcases
 * @param times
 *   array of times of CITs
 */
   public SKYEntryData (SKYEntryHeader header, SKYSubcase[][] oSubcases, SKYSubcase[][] xSubcases, TimeScale[] times) {

      if (header == null)
         throw new IllegalArgumentException("header is null for Production Mode");

      if (!header.areValuesSet())
         throw new IllegalArgumentException("header is not set for Production Mode");

      if (times == null)
         throw new IllegalArgumentException("times is null for Production Mode");

      if (times.length == 0)
         throw new IllegalArgumentException("length of array times is 0");

      this.numberOfCITs = times.length;

      if (oSubcases == null && xSubcases == null)
         throw new IllegalArgumentException("at least one of oSubcases or xSubcases should be set for Production Mode");

      if (oSubcases != null) {
         if (oSubcases.length != times.length)
            throw new IllegalArgumentException("oSubcases.length != times.length, " + oSubcases.length + "!=" + times.length);

         for (int i=0; i<numberOfCITs; i++) {
            // Every row must be present and non-empty, and as long as row 0, so the array is
            // rectangular.
            if (oSubcases[i] == null || oSubcases[i].length == 0 || oSubcases[i].length != oSubcases[0].length)
               throw new IllegalArgumentException("all the elements of oSubcases should be arrays of the same length");
         }
         this.numberOfSubcasesInCIT = oSubcases[0].length;
      }

      if (xSubcases != null) {
         if (xSubcases.length != times.length)
            throw new IllegalArgumentException("xSubcases.length != times.length, " + xSubcases.length + "!=" + times.length);

        for (int i=0; i<numberOfCITs; i++) {
          if (xSubcases[i] == null || xSubcases[i].length == 0 || xSubcases[i].length != xSubcases[0].length)
            throw new IllegalArgumentException("all the elements of xSubcases should be arrays of the same length");
        }

        // numberOfSubcasesInCIT comes from the O array when both are given, and the X rows must
        // then match it.
        if (oSubcases == null)
          this.numberOfSubcasesInCIT = xSubcases[0].length;
        else
          if (oSubcases[0].length != xSubcases[0].length)
            throw new IllegalArgumentException("oSubcases.length != xSubcases.length");
      }

      // Two polarizations only when both arrays are given.
      if (oSubcases != null && xSubcases != null)
         this.numberOfPolarizations = 2;
      else
         this.numberOfPolarizations = 1;

      this.header = header;
      this.oSubcases = oSubcases;
      this.xSubcases = xSubcases;
      this.times = times;
      produce = true;
   }

   /**
    * Initializes production data structures. <br>
    * Must be called before setting subcases or putting data of subcases to
    * skymap in any other way. Used in create mode.
    */
   public void initProducedData(int numberOfPolarizations, int numberOfCITs, int numberOfSubcasesInCIT,
         boolean onlyOMode) throws IOException {
      // Refused while bound to a host entry, so data read from the file is not mixed with produced
      // data.
      if (this.host != null) {
         throw new IOException("Should close persistent data first!");
      }
      if (numberOfPolarizations != 1 && numberOfPolarizations != 2) {
         throw new IOException("Illegal polarization number: " + numberOfPolarizations);
      }
      if (!(numberOfCITs > 0 && numberOfSubcasesInCIT > 0)) {
         throw new IOException("NumberOfCITs and numberOfSubcasesInCIT shoukd be positive!");
      }
      // Earlier arrays and the header are dropped. The header must be set again before write.
      oSubcases = null;

      xSubcases = null;

      header = null;
      this.numberOfPolarizations = numberOfPolarizations;
      this.numberOfCITs = numberOfCITs;
      this.numberOfSubcasesInCIT = numberOfSubcasesInCIT;
      // With one polarization, onlyOMode picks which array exists. The other stays null.
      if (numberOfPolarizations == 1) {
         if (onlyOMode) {
            oSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
         } else {
            xSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
         }
      } else {
         oSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
         xSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
      }
      produce = true;
   }

  public SKYEntryHeader getHeader () {
    return header;
  }

  /**
   * get quantity of polarizations: 1 (O- OR X-polarization) or 2 (O- AND X-polarization)
   */
  public int getQtyOfPolarizations () {
    return numberOfPolarizations;
  }

  /**
   * get quantity of Coarse Interval Times
   */
  public int getQtyOfCITs () {
    return numberOfCITs;
  }

  /**
   * get quantity of Subcases in each Coarse Interval of the measurement (each polarization)
   */
  public int getQtyOfSubcasesInCIT () {
    return numberOfSubcasesInCIT;
  }

  /**
   * simple getter
   */
  public SKYSubcase getSubcase (int indexOfCIT, int indexOfSubcaseInCIT, int polarization) {
    // 1 selects X, and any other value selects O.
    if (polarization == DX_PolConstants.POLARIZATION_EXTRAORDINARY) return xSubcases [indexOfCIT][indexOfSubcaseInCIT];
    else
    return oSubcases [indexOfCIT][indexOfSubcaseInCIT];
  }

  /**
   * setter for Production Mode
   */
  public void setSubcase (SKYSubcase subcase, int indexOfCIT, int indexOfSubcaseInCIT, int polarization) throws IOException {
    if (produce) {
      // 0 selects O, and any other value selects X. The target array must exist for that
      // polarization.
      if (polarization == DX_PolConstants.POLARIZATION_ORDINARY)
	oSubcases [indexOfCIT][indexOfSubcaseInCIT] = subcase;
      else
 	xSubcases [indexOfCIT][indexOfSubcaseInCIT] = subcase;
    } else {
      throw new IOException ("This method should be used only in produce mode!");
    }
  }

  /**
   * Data was read only for O-, non-X- mode?
   */
  public boolean isOnlyOMode () {
    // True only with one polarization whose data lies in the O array.
    if (numberOfPolarizations == 1 && oSubcases != null) return true;
    else
      return false;
  }

  /**
   * Data was read only for X-, non-O- mode?
   */
  public boolean isOnlyXMode () {
    if (numberOfPolarizations == 1 && xSubcases != null) return true;
    else
      return false;
  }

  /**
   * Get quantity of O polarization sources in whole measurement
   * This method doesn't take into account invalid subcases
   */
  public int getOSourcesQty () {
    return getSourcesQty (0);
  }

  /**
   * Get quantity of X polarization sources in whole measurement
   * This method doesn't take into account invalid subcases
   */
  public int getXSourcesQty () {
    return getSourcesQty (1);
  }

  /**
   * Get quantity of sources in whole measurement.
   * This method doesn't take into account invalid subcases
   */
  public int getSourcesQty () {
    return getSourcesQty (2);
  }

  /**
   * Get quantity of O-sources or X-sources or O- and X-sources in whole measurement.
   * This method doesn't take into account invalid subcases
   * @param polToShow
   *  0 = O-polarization
   *  1 = X-polarization
   *  2 = both O- and X- polarizations are used (default)
   */
  public int getSourcesQty (int polToShow) {
    int qty = 0;
    // Null subcases, such as unread slots of an incomplete record, add nothing.
    if ((polToShow == 0 || polToShow == 2) && oSubcases != null) {
      for (int i=0; i<numberOfCITs; i++)
	for (int j=0; j<numberOfSubcasesInCIT; j++)
	  if (oSubcases[i][j] != null)
	    qty += oSubcases[i][j].getSources().length;
    }
    if ((polToShow == 1 || polToShow == 2) && xSubcases != null) {
      for (int i=0; i<numberOfCITs; i++)
	for (int j=0; j<numberOfSubcasesInCIT; j++)
	  if (xSubcases[i][j] != null)
	    qty += xSubcases[i][j].getSources().length;
    }
    return qty;
  }

  /**
   * Writing skymap in production mode
   * @param fileName full path name for skymap file
   * @throws IOException
   */
  public void write(String fileName) throws IOException {
    if (!produce) {
      throw new RuntimeException("can be called only in Production Mode");
    }
    // Only DPS headers can be written. Any other header type throws.
    if (header.isDPS()) {
      writeDPS(fileName);
    } else {
      throw new RuntimeException("Can not create DGS (Digisonde 256)file from memory");
    }
  }

  public void write(FileRW writer) throws IOException {
    if (!produce) {
      throw new RuntimeException("can be called only in Production Mode");
    }
    if (header.isDPS()) {
      writeDPS(writer);
    } else {
      throw new RuntimeException("Can not create DGS (Digisonde 256)file from memory");
    }
  }

  /**
   * Writing skymap in the format of Digisonde Portable
   */
  private void writeDPS(String fileName) throws IOException {
    FileRW writer = null;
    // The file is deleted first, so output starts from an empty file instead of over an existing
    // one.
    FileRW.deleteFile(fileName);
    try {
      writer = new FileRW(fileName, "rw");
      writeDPS(writer);
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
  }

  private void writeDPS(FileRW writer) throws IOException {
    TimeScale time = header.getTime();
    int numberOfHeights = header.getNumberOfHeightsToOutput();
    int numberOfFreqs = header.getFineFreqStepsQty();
    boolean isMultiplexed = header.getFreqMultiplexingEnable();
    // Without multiplexing, each CIT holds one frequency, so CITs are grouped into cases of
    // numberOfFreqs. For example, 64 CITs with 4 fine frequencies give 16 cases, and CIT index =
    // i*4 + j. With multiplexing, every frequency of a case lies in the same CIT.
    int numberOfCases = isMultiplexed ? numberOfCITs : numberOfCITs / numberOfFreqs;
    int numberOfSubcasesInBlock = DFTBlock.getMaximumSubcasesInBlock(
          header.getMultiAntennaSequencing(), header.getNumberOfDopplers());
    int numberOfHeightsOutputSoFar = 0;
    int currentNumberOfSubcasesInBlock = 0;
    boolean firstBlock = true;
    int offset = 0;

    SKYSubcase[][][] subcases = {oSubcases, xSubcases};

    PoolObjectDesc<StringBuilder> bufferDesc = null;
    StringBuilder strBuf = null;
    boolean completed = false;
    IOException flushError = null;

    try {
       bufferDesc = BUFFERS_POOL.get();
       strBuf = bufferDesc.object;

       currentNumberOfSubcasesInBlock = 0;
       for (int i = 0; i < numberOfCases; i++) {
         for (int j = 0; j < numberOfFreqs; j++) {
           //prepare CIT-iteratable parameters
           int citIndex;
           int subcaseIndex;
           if (isMultiplexed) {
             citIndex = i;
             // In a multiplexed CIT the subcases run height-major per frequency. With 8 heights,
             // frequency j=2 starts at subcase 16.
             subcaseIndex = j*numberOfHeights;
           } else {
             citIndex = i * numberOfFreqs + j;
             subcaseIndex = 0;
           }
           // A null time ends the remaining frequencies of this case. Output goes on with the next
           // case.
           if (times [citIndex] == null)
             break;
           header.setTime(times [citIndex]);
           for (int polIndex = 0; polIndex < numberOfPolarizations; polIndex++) {
             // In X-only mode subcases[0] is the null O array, so the single polarization pass
             // must use index 1.
             int pol = isOnlyXMode () ? 1 : polIndex;
             numberOfHeightsOutputSoFar = 0;
             while (numberOfHeightsOutputSoFar < numberOfHeights) {
               // A height run is cut into pieces so that no block exceeds numberOfSubcasesInBlock.
               // With a block of 16 and 10 heights, the pieces are 10, then 6 (closing the block),
               // then 4, which opens a new block with its own header.
               int numberOfSubcaseInPiece = Math.min(numberOfSubcasesInBlock - currentNumberOfSubcasesInBlock,
                     numberOfHeights - numberOfHeightsOutputSoFar);
               int estimatedNumberOfBytesInPiece = numberOfSubcaseInPiece*SKYSubcase.MAX_NUMBER_OF_CHARS;
               if (currentNumberOfSubcasesInBlock == 0) {
                 estimatedNumberOfBytesInPiece += SKYEntryHeader.MAX_NUMBER_OF_CHARS;
               }
               // The estimate uses the maximum encoded size of a header and of each subcase, so
               // encoding never runs past the end of the buffer. Everything encoded so far is
               // flushed first. This assumes one piece fits in STR_BUF_SIZE.
               if (offset + estimatedNumberOfBytesInPiece > STR_BUF_SIZE) {
                 for (int k = 0; k < offset; k++) {
                   writer.write(strBuf.charAt(k));
                 }
                 offset = 0;
               }
               // A header is encoded only at the start of a block. firstBlock is true for the very
               // first header of the output only.
               if (currentNumberOfSubcasesInBlock == 0) {
                 offset += header.encode(numberOfSubcasesInBlock, firstBlock, strBuf, offset);
               }
               for (int k = 0; k < numberOfSubcaseInPiece; k++) {
                 // Null subcases are left out, but their slot numbers inside the block are still
                 // counted.
                 if (subcases[pol][citIndex][subcaseIndex + numberOfHeightsOutputSoFar + k] != null) {
                   offset += subcases[pol][citIndex][subcaseIndex + numberOfHeightsOutputSoFar + k]
                         .encodeSubcase(currentNumberOfSubcasesInBlock + k, strBuf, offset);
                 }
               }
               firstBlock = false;
               currentNumberOfSubcasesInBlock = currentNumberOfSubcasesInBlock + numberOfSubcaseInPiece;
               if (currentNumberOfSubcasesInBlock == numberOfSubcasesInBlock) {
                 currentNumberOfSubcasesInBlock = 0;
               }
               numberOfHeightsOutputSoFar = numberOfHeightsOutputSoFar + numberOfSubcaseInPiece;
             }
           }
         }
       }
       completed = true;
    } finally {
       // setTime above changes the shared header for each CIT, so its own time is put back even if
       // writing failed.
       header.setTime (time); // restore previously set value
       // Buffered output is flushed even when the loop ended with an exception. A write error here
       // is only printed when the loop failed, so the original exception still propagates; after a
       // normal loop it is thrown once the buffer is returned to the pool.
       if (strBuf != null && offset > 0) {
          try {
             for (int k = 0; k < offset; k++) {
                writer.write(strBuf.charAt(k));
             }
          } catch (IOException e) {
             // Displayed here; after a normal loop it is also thrown below
             System.out.println(e.toString());
             if (completed) {
                flushError = e;
             }
          }
       }
       BUFFERS_POOL.free(bufferDesc);
       if (flushError != null) {
          throw flushError;
       }
    }
  } // writeDPS ()


  /**
   *  Read data from disk: skymap measurement ("SKY-part" of the file)
   */
  @Override
  protected synchronized void read(ReadOptions readOptions) throws IOException, IllegalDataFieldException {

    String fileName = host.getFileName();
    if (fileName == null) {
      throw new IOException ("No location specified for SKY-entry");
    }
    long offset = host.getOffset();
    int numberOfSubcasesFromHost;
    numberOfSubcasesFromHost = ((SKYEntryLocation) (host.getLocation())).numberOfSubcases;

    if (readOptions == null) {
      readOptions = host.getLocation().getReadOptions();
    }
    boolean readIncomplete = false;
    DriftReadOptions driftReadOptions = (DriftReadOptions) readOptions;
    if (driftReadOptions != null) {
      readIncomplete = readOptions.getReadIncompleteRecordEnable();
    }

    FileRW reader = null;
    try {
      reader = new FileRW (fileName, "r");
      reader.seek (offset);

      if (!reader.ready()) {
        throw new IOException ("Unexpected EOF of SkyMap file " + fileName + " at position " + offset);
      }

      String line = reader.readLine();
      if (line == null) {
        throw new IOException ("Unexpected EOF of SkyMap file " + fileName + " at position " + offset);
      }
      header = new SKYEntryHeader (line);

      // Example: 4 fine frequencies * 8 heights * 2 polarizations = 64 subcases per repetition. If
      // the host counted 192 subcases, this gives 3 repetitions. A count of 50 gives 0, which is
      // raised to 1.
      if (numberOfSubcasesFromHost > 0) {
         // The record may be a concatenation of several records with the same structure,
         // so the number of repetitions may differ from that in the header.
         int n = header.getFineFreqStepsQty() *
               header.getNumberOfHeightsToOutput() * header.getNumberOfPolarizations();
         n = Math.max(numberOfSubcasesFromHost / n, 1);
         header.setNumberOfRepetetions(n);
      }

      // These are derived from the header just read, and the counts fall back to 0 while header is
      // null. numberOfCITs divides by the other two.
      numberOfPolarizations = getNumberOfPolarizations();
      numberOfSubcasesInCIT = getNumberOfSubcasesInCIT();
      numberOfCITs = getNumberOfCITs();

      SKYSubcase subcase;
      SKYSubcase[][] subcases = null;
      boolean ordinary = true;
      if (numberOfPolarizations == 1) {
        oSubcases = null;
        xSubcases = null;
        subcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
      } else {
        oSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
        xSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
      }

      // In 2-polarization mode each CIT holds O and X subcases mixed together. Each subcase goes
      // to the next free slot of its own polarization in the order it was read. An excess of
      // either polarization throws instead of overrunning the array.
      int numberOfSubcasesInCITOfBothPolarizations = numberOfPolarizations*numberOfSubcasesInCIT;
      boolean ok = true;
      double timeInMinutes = header.getTime().getTimeInMinutes();
      int oCITIndex = 0;
      int oSubcaseIndex = 0;
      int xCITIndex = 0;
      int xSubcaseIndex = 0;
      for (int i=0; i<numberOfCITs; i++) {
        for (int j=0; j<numberOfSubcasesInCITOfBothPolarizations; j++) {
          subcase = new SKYSubcase(timeInMinutes);
          // With incomplete reads allowed, only the current CIT is left. Later CITs try again, and
          // slots never filled stay null, which getSourcesQty and rotate skip.
          if (! (ok = subcase.read(reader))) {   // i.e. there is an error or eof before reading
            if (readIncomplete) {
              break;
            } else {
              throw new IOException ("Unexpected EOF in SkyMap file " + fileName + ", measurement offset " + offset);
            }
          }
          // The time of each subcase is handed on to the constructor of the next one.
          timeInMinutes = subcase.getTimeInMinutes();
          if (numberOfPolarizations == 1) {
            // In 1-polarization mode the first subcase fixes the polarization. Any later subcase
            // of the other polarization is rejected.
            if (i == j && i == 0)
              ordinary = subcase.isOrdinary ();
            else
              if (ordinary != subcase.isOrdinary ())
                throw new IOException ("Different polarizations are encountered in 1-polarization mode");
            subcases[i][j] = subcase;
          } else if (subcase.isOrdinary()) {
              if (oCITIndex >= numberOfCITs) {
                throw new IOException("Too many O-Subcases in 2-polarization mode measurement");
              }
              oSubcases[oCITIndex][oSubcaseIndex] = subcase;
              oSubcaseIndex++;
              if (oSubcaseIndex >= numberOfSubcasesInCIT) {
                oCITIndex++;
                oSubcaseIndex = 0;
              }
          } else {
              if (xCITIndex >= numberOfCITs) {
                throw new IOException("Too many X-Subcases in 2-polarization mode measurement");
              }
              xSubcases[xCITIndex][xSubcaseIndex] = subcase;
              xSubcaseIndex++;
              if (xSubcaseIndex >= numberOfSubcasesInCIT) {
                xCITIndex++;
                xSubcaseIndex = 0;
              }
          }
        }
      }

      // The single array becomes the O or X array according to that polarization, and the other
      // stays null. isOnlyOMode and isOnlyXMode rely on this.
      if (numberOfPolarizations == 1) {
        if (ordinary) {
          oSubcases = subcases;
        } else {
          xSubcases = subcases;
        }
      }

      // Only records with major version below 5 are rotated, and only for the COM and GM systems.
      // Any other system is left as read.
      if (header.getMajorVersion() < 5) {
        LocalCoordSys localCoordSys = Rotata.getCoordSys(header.getRotata());
        if (localCoordSys == LocalCoordSys.COM) {
          rotateToTrueCompass();   //  rotate () with local coordinate system
        } else if (localCoordSys == LocalCoordSys.GM) {
          rotateToTrueGeomag();
        }
      }

    } catch (IOException e) {
      throw e;
    } catch (BadUddException e) {
      throw new IOException (e.toString());
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  public DVLEntryData createDVL (VCOptions options, AbstractStation station) {
     Util.showError ("java velocity calculator not implemented yet");
     return null;
  }
  
  /**
   * Rotate sources of records with major version < 5 into true compass.
   */
  private void rotateToTrueCompass () throws BadUddException {
    LocalCoord coord = getLocalCoord();
    rotate(-coord.getRotationAngle (LocalCoordSys.COM));
  }

  /**
   * Rotate sources of records with major version < 5 from the obsolete
   * geomagnetic system to the geomagnetic one.
   */
  private void rotateToTrueGeomag () throws BadUddException {
    LocalCoord coord = getLocalCoord();
    rotate(-coord.getRotationAngleFromObsoleteGeomagToGeomag());
  }


  private void rotate (double rotationAngle_deg) {
    SKYSubcase[][][] subs = new SKYSubcase[2][][];
    if (numberOfPolarizations == 2) {
      subs[0] = oSubcases;
      subs[1] = xSubcases;
    } else {
      // In 1-polarization mode whichever array exists is placed at index 0, and the loop below
      // runs for pol 0 only.
      if (oSubcases != null)
        subs[0] = oSubcases;
      else
        subs[0] = xSubcases;
    }

    for (int pol=0; pol<numberOfPolarizations; pol++)
      for (int i=0; i<numberOfCITs; i++)
        for (int j=0; j<numberOfSubcasesInCIT; j++) {
          if (subs[pol][i][j] != null) {
            SKYSource[] sources = subs[pol][i][j].getSources();
            if (sources != null) {
              for (int k=0; k<sources.length; k++)
                sources [k].rotate (rotationAngle_deg);
            }
          }
        }

   }

  /**
   * The station is looked up from the header station ID, and its coordinate system is taken at the
   * record time.
   */
  private LocalCoord getLocalCoord() throws BadUddException {
    TimeScale time = header.getTime();
    Station station = Station.getStationFromUDD(header.getStationID());
    double xAxisDecl_deg = station.getSys(time).getXAxisDeclination();

    LocalCoord coord = new LocalCoord(xAxisDecl_deg);
    coord.setCoord(station.getLatitude(), station.getLongitude());
    coord.setTime(time);
    return coord;
  }

  // Read options for scan ()
  private static final DriftReadOptions DEFAULT_READ_OPTIONS = new DriftReadOptions();
  static {
    // Defaults used by scan when no options are given: incomplete records are allowed, the
    // repetitions header field is relied on, separation method 0 uses the given minimal gap, and
    // 16 repetitions are set for method 2.
    DEFAULT_READ_OPTIONS.setReadIncompleteRecordEnable(true);
    DEFAULT_READ_OPTIONS.getSeparation().setRelyOnNumberOfRepetitionsHeaderFieldEnable(true);
    DEFAULT_READ_OPTIONS.getSeparation().setOtherSepMethod(DX_Constants.SEP_METHOD_BY_TIME_GAP);
    DEFAULT_READ_OPTIONS.getSeparation().setMinGapBetweenRecords(60.0);
    DEFAULT_READ_OPTIONS.getSeparation().setNumberOfRepetitions(16);
  }

  /**
   * Scan SkyMap file (only the first record found is scanned during one call)
   * @param reader Initalized FileRW instance for read ("r" mode)
   * @param mlm = MsgLogManager instance or null if warning should be issued via System.out.println ()
   * @return SKYEntryLocAndIdent
   */
  public synchronized SKYEntryLocAndIdent scan (FileRW reader, MsgLogManager mlm, ReadOptions readOptions) throws IOException, BadUddException, IllegalDataFieldException {
    // The reader is left just past the scanned record, ready for the next call. A return of null
    // means no acceptable record was found.
    long offset;
    SKYEntryLocAndIdent locAndIdent = null;
    SKYEntryLocation location = null;
    SKYEntryHeader header = null;

    String line;
    boolean skipIsOK = false;
    int subcasesInCIT = 0;
    boolean readIncompleteRecord = false;
    boolean relyOnNumberOfRepetitions = true;
    DriftReadOptions driftReadOptions;
    if (readOptions != null) {
      driftReadOptions = (DriftReadOptions) readOptions;
    } else {
      driftReadOptions = DEFAULT_READ_OPTIONS;
    }
    readIncompleteRecord = driftReadOptions.getReadIncompleteRecordEnable();
    relyOnNumberOfRepetitions = driftReadOptions.getSeparation().getRelyOnNumberOfRepetitionsHeaderFieldEnable();
    while (reader.ready ()) {

      location = new SKYEntryLocation();
      offset = reader.getFilePointer();
      line = reader.readLine();
      if (line == null) {
        break;
      } else if (!SKYEntryHeader.isHeaderOrSubheaderLine(line)) {
        continue;
      }
      TimeScale time = null;
      int stationID = -1;
      LocalCoordSys coord = null;
      try {
        header = new SKYEntryHeader(line);
        // The repetitions header field is ignored for non-DPS headers, for a single frequency with
        // zero coarse step, and for a rising sweep. The options are cloned first, so the shared
        // DEFAULT_READ_OPTIONS or the caller's object is left unchanged. The clone is the one
        // stored in the location.
        if (relyOnNumberOfRepetitions && (!header.isDPS() ||
                      header.getStartFrequency() == header.getEndFrequency() && header.getCoarseFreqStep() == 0.0 ||
                      header.getStartFrequency() < header.getEndFrequency())) {
          driftReadOptions = (DriftReadOptions)driftReadOptions.clone();
          driftReadOptions.getSeparation().setRelyOnNumberOfRepetitionsHeaderFieldEnable(false);
          relyOnNumberOfRepetitions = false;
        }
        time = header.getTime();
        stationID = header.getStationID();
        coord = SKYEntryHeader.getCoordinateSystemFromHeader(line);
        int numberOfPolarizations = header.getNumberOfPolarizations();
        // This counts the subcases of both polarizations in one CIT.
        subcasesInCIT = numberOfPolarizations * getNumberOfSubcasesInCIT(line);

        if (relyOnNumberOfRepetitions) {
          // Use exact number from the header
          int numberOfSubcases = getNumberOfSubcases (line);
          // Uses the exact count from the header. If the skip fails, no location is built and null
          // is returned.
          skipIsOK = skipSubcases(reader, numberOfSubcases, driftReadOptions);

        } else if (driftReadOptions.getSeparation().getOtherSepMethod() == DX_Constants.SEP_METHOD_USING_SPECIFIED_NUMBER_OF_REPS) {
          // Skip a specified number of subcases if the length of record is determined by this specified number of repetitions
          int numberOfSubcases = getNumberOfSubcasesInCIT(line) *
              driftReadOptions.getSeparation().getNumberOfRepetitions() * header.getNumberOfPolarizations();
          // The record is accepted whatever the skip returns. The count is taken from the options,
          // not the header.
          skipSubcases(reader, numberOfSubcases, driftReadOptions);
          location.numberOfSubcases = numberOfSubcases;
          skipIsOK = true;
          

        } else {
          int numberOfSubcases = skipMeasurement (reader, time, driftReadOptions.getSeparation()); // number of subcases actually read
          // Example: 2 polarizations * 8 subcases per CIT = 16. If 40 subcases are read, 40 % 16 =
          // 8, so this throws unless incomplete records are allowed.
          if ((numberOfSubcases % numberOfPolarizations != 0 || numberOfSubcases % subcasesInCIT != 0) && !readIncompleteRecord) {
            // Number of subcases should be a multiple of the number of subcases in CIT.
            throw new IOException("No of subcases in rec (" +
                                  numberOfSubcases + ") is not multiple of " + subcasesInCIT +
                                  "(no of subcases in CIT)\nOffset = " + offset +" (0x"+FC.int2HexStr((int)offset, 8) + ")" +
                                  ", Time = " + time);
          }
          // With separation method 1, numberOfSubcases is left as SKYEntryLocation sets it.
          if (driftReadOptions.getSeparation().getOtherSepMethod() != DX_Constants.SEP_METHOD_WHOLE_FILE_AS_RECORD) {
            location.numberOfSubcases = numberOfSubcases; 
          }
          skipIsOK = true;
          // This is reached only when incomplete records are allowed. The location is flagged and
          // a warning is issued instead of an exception.
          if ((numberOfSubcases % numberOfPolarizations != 0 || numberOfSubcases % subcasesInCIT != 0)) {
            location.setIncomplete(true);

            Msg msg = new SKYIncompleteRecordWarningMessage(
                  numberOfSubcases, numberOfPolarizations, subcasesInCIT, offset, time);
            warning(msg, mlm);
          }
        }

        if (skipIsOK) {
          location.setOffset (offset);
          location.setLength (reader.getFilePointer() - offset);
          location.setReadOptions (driftReadOptions);

          locAndIdent = new SKYEntryLocAndIdent ();
          locAndIdent.time = time;
          locAndIdent.stationID = stationID;
          locAndIdent.location = location;
          locAndIdent.coord = coord;
        }
      } catch (IllegalDataFieldException e) {
        System.out.println("File: " + reader.getFullFileName());
        if (time != null) {
          System.out.println("Record time: " + time);
        }
        throw e;
      } catch (BadUddException e) {
        System.out.println("File: " + reader.getFullFileName());
        if (time != null) {
          System.out.println("Record time: " + time);
        }
        throw e;
      } catch (IOException e) {
        System.out.println("File: " + reader.getFullFileName());
        if (time != null) {
          System.out.println("Record time: " + time);
        }
        throw e;
      }
      // Only the first header line found is handled per call. Lines before it that are not headers
      // or subheaders are passed over.
      break;

    }
    return locAndIdent;
  }

  /**
   * Without a MsgLogManager the warning goes to standard output.
   */
  private static void warning(Msg msg, MsgLogManager mlm) {
    if (mlm != null) {
      mlm.add(msg);
    } else {
      System.out.println(msg.get());
    }
  }

  private synchronized int getNumberOfPolarizations () {
    return getNumberOfPolarizations(header);
  }

  private synchronized int getNumberOfCITs () throws IOException {
    if (header == null)
      return 0;
    // Example: 1024 subcases / 32 per CIT / 2 polarizations = 16 CITs. Without multiplexing it is
    // 1024 / 8 / 2 = 64.
    return getNumberOfSubcases() /
           getNumberOfSubcasesInCIT() / getNumberOfPolarizations();
  }

  private synchronized int getNumberOfSubcasesInCIT () {
    if (header == null) {
      return 0;
    }
    int fineFreqStepQty = header.getFineFreqStepsQty();
    int numberOfHeightToOutput = header.getNumberOfHeightsToOutput();
    boolean isMultiplexed = header.getFreqMultiplexingEnable();
    return getNumberOfSubcasesInCIT(
          fineFreqStepQty, numberOfHeightToOutput, isMultiplexed);
  }

  private static synchronized int getNumberOfPolarizations (SKYEntryHeader header) {
    if (header == null) {
      return 0;
    }
    return header.getNumberOfPolarizations ();
  }

  private static synchronized int getNumberOfSubcasesInCIT (String headerLine)
        throws IllegalDataFieldException, BadUddException {
    String preface = SKYEntryHeader.getPrefaceSubstring(headerLine);
    int fineFreqStepQty = SKYEntryHeader.getFineFreqStepsQtyFromPreface(preface);
    int numberOfHeightToOutput = SKYEntryHeader.getNumberOfHeightsToOutputFromPreface(preface);
    boolean isMultiplexed = SKYEntryHeader.getFreqMultiplexingEnableFromPreface(preface);
    return getNumberOfSubcasesInCIT(
          fineFreqStepQty, numberOfHeightToOutput, isMultiplexed);
  }

  private synchronized int getNumberOfSubcases () throws IOException {
    if (header == null)
      return 0;
    double startFreq = header.getStartFrequency();
    double endFreq = header.getEndFrequency();
    double coarseFreqStep = header.getAdjustedCoarseFreqStep();
    int fineFreqStepQty = header.getFineFreqStepsQty();
    int numberOfHeightToOutput = header.getNumberOfHeightsToOutput();
    int numberOfPolarizations = header.getNumberOfPolarizations();
    return getNumberOfSubcases(startFreq, endFreq, coarseFreqStep,
          fineFreqStepQty, numberOfHeightToOutput, numberOfPolarizations);
  }

  private static synchronized int getNumberOfSubcases (String headerLine) throws IllegalDataFieldException, BadUddException {
    String preface = SKYEntryHeader.getPrefaceSubstring(headerLine);
    double startFreq = SKYEntryHeader.getStartFrequencyLLFromPreface(preface);
    double endFreq = SKYEntryHeader.getEndFrequencyLLFromPreface(preface);
    double coarseFreqStep = SKYEntryHeader.getCoarseFreqStepFromPreface(preface);
    int fineFreqStepQty = SKYEntryHeader.getFineFreqStepsQtyFromPreface(preface);
    int numberOfHeightToOutput = SKYEntryHeader.getNumberOfHeightsToOutputFromPreface(preface);
    int numberOfPolarizations = SKYEntryHeader.getNumberOfPolarizationsFromPreface(preface);
    return getNumberOfSubcases(startFreq, endFreq, coarseFreqStep,
          fineFreqStepQty, numberOfHeightToOutput, numberOfPolarizations);
  }

  private static synchronized int getNumberOfSubcases (double startFreq, double endFreq, double coarseFreqStep,
        int fineFreqStepQty, int numberOfHeightToOutput, int numberOfPolarizations) {
    int coarseFreqQty = 1;
    if (startFreq < endFreq) {
      // For a rising sweep the coarse count is the span divided by the step, truncated. For 2.0 to
      // 10.0 with step 0.5 this gives 16. Otherwise the coarse step value itself is used as the
      // count. Example total: 16 * 4 fine * 8 heights * 2 polarizations = 1024.
      coarseFreqQty = (int) ((endFreq - startFreq) / coarseFreqStep);
    } else {
      coarseFreqQty = (int) coarseFreqStep;
    }
    return coarseFreqQty * fineFreqStepQty * numberOfHeightToOutput * numberOfPolarizations;
  }

  private static synchronized int getNumberOfSubcasesInCIT (int fineFreqStepQty,
        int numberOfHeightToOutput, boolean isMultiplexed) {
    int numberOfSubcasesInCIT;
    // With multiplexing, one CIT holds all fine frequencies, e.g. 4 * 8 heights = 32. Without it,
    // a CIT holds only the 8 heights.
    if (isMultiplexed) {
      numberOfSubcasesInCIT =  fineFreqStepQty * numberOfHeightToOutput ;
    } else {
      numberOfSubcasesInCIT = numberOfHeightToOutput;
    }
    return numberOfSubcasesInCIT;
  }

  /**
   * Returns true when all subcases were skipped or numberOfSubcases is 0 or less. With incomplete
   * reads allowed, a short record is still true if at least one subcase was skipped.
   */
  private static synchronized boolean skipSubcases (FileRW reader, int numberOfSubcases, ReadOptions readOptions) throws IOException {
    boolean result = true;
    boolean readIncomplete = false;
    if (readOptions != null) {
      readIncomplete = readOptions.getReadIncompleteRecordEnable();
    }
    int nSubcasesRead = 0;
    while (numberOfSubcases > 0) {
      if (SKYSubcase.skip (reader)) {
        --numberOfSubcases;
      } else {
        if (!readIncomplete || nSubcasesRead == 0) {
          result = false;
        }
        break;
      }
      ++nSubcasesRead;
    }
    return result;
  }

   /**
    * Skip measurement in current skymap record and return the number of
    * subcases skipped.
    * Lines are read till the next header, a subheader separated from the
    * previous one by at least the minimal gap between records, or a subcase
    * that cannot be skipped. Lines that look like data lines are skipped as
    * subcases, other lines are ignored.
    * @param reader
    * @return number of skipped subcases
    * @throws IOException
    * @throws IllegalDataFieldException
    */
   private static synchronized int skipMeasurement(FileRW reader,
         TimeScale startTime, UnmarkedDriftRecordSepMethodOptions sep) throws IOException, IllegalDataFieldException {
      // Subheader times are compared with the time of the previous subheader, starting from the
      // record start time.
      int qtyOfSubcases = 0;
      TimeScale prev = new TimeScale(startTime.getTimeInMinutes());
      TimeScale now = null;
      double minGapBetweenRecords = -1;
      int sepMethod = sep.getOtherSepMethod();
      // Only separation method 0 uses the minimal gap. Method 1 ignores subheaders, and any other
      // method keeps -1 here.
      if (sepMethod == DX_Constants.SEP_METHOD_BY_TIME_GAP) {
         minGapBetweenRecords = sep.getMinGapBetweenRecords();
      }
      while (reader.ready()) {
         long offset = reader.getFilePointer();
         String line = reader.readLine();
         if (line == null) {
            break;
         } else if (SKYEntryHeader.isHeaderLine(line)) {
            // The position is moved back so the next scan starts at this header.
            reader.seek(offset);
            break;
         } else if (SKYEntryHeader.isSubheaderLine(line)) {
            if (sepMethod == DX_Constants.SEP_METHOD_WHOLE_FILE_AS_RECORD) {
               continue;
            }
            now = SKYEntryHeader.getTimeFromPreface(
                  SKYEntryHeader.getPrefaceSubstring(line));
            // A subheader closer than the minimal gap continues the same record. The chain of
            // times moves on to it.
            if (now.diffIn(13, prev) < minGapBetweenRecords) {
               prev = now;
               continue;
            }
         } else if (!SKYSubcase.isSubcaseHeaderLine(line)) {
            // Only subcase header lines are treated as subcase lines. Others are ignored.
            continue;
         } else {
            // The position goes back to the line start so SKYSubcase.skip reads the whole subcase.
            // A subcase that cannot be skipped ends the measurement.
            reader.seek(offset);
            if (SKYSubcase.skip(reader)) {
               ++qtyOfSubcases;
               continue;
            }
            break;
         }
         // A subheader far enough from the previous one starts a new record. The position is moved
         // back so the next scan sees it.
         reader.seek(offset);
         break;
      }
      return qtyOfSubcases;
   }
}
