/*
 * Decodes an incoming tracker calibration payload, converts it to the current calibration format,
 * and hands the result to a viewer queue while optionally recording it to two files. check() must
 * run first. It fills trkCalDataV1 through extract, derives trkCalData and operation from it, and
 * returns an error code. process() then reads those fields, so it relies on a successful check.
 * The data is stored twice: save1 writes the raw decoded form to FILE_NAME, and save2 appends the
 * upgraded form to a per-station file. The queue is shared with the hot-data viewer, and
 * getAbstractData blocks on it.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.HkData.TrkCalData;
import BRIRIRIX.Data.HkData.TrkCalDataV1;
import BRIRIRIX.Data.HkData.TrkCalMeasurementV1;

import General.DebugParam;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.DataProducer;
import IxreDor.Data.HkData.HKMeasurement;
import IxreDor.Data.HkData.SEHKData;
import IxreDor.Data.HkData.SEVHKData;
import IxreDor.Data.ScData.HotDataQueueViewer;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Display.DataShowQueueContainer;
import IxreDor.IxreDor_ControlPar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Holds payloads containing tracker calibration data; BRIRIRIX version.
**/

public class PayloadTrkCal extends PayloadBRIRIRIX implements DataProducer,
                                                              DataShowQueueContainer
  {
   /**
    * Fixed file in the working directory that save1 writes the raw-form measurement to. save2 uses
    * a different name built by getTrkFilename.
    */
   public final static String FILE_NAME  = "trackers.dat";
   public final static String NAME  = "TRK_CAL_DATA"; // name of datagram
   public static final int TYPE      = 6;  // datagram type
   /**
    * The minimum accepted payload length is the minimum length of the V1 layout, passed to the
    * parent constructor.
    */
   public static final int MIN_LENGTH = TrkCalDataV1.getMinLength(); 
   public static final int MAX_LENGTH = -1;

   /**
    * There are no payload-specific messages, so getErrText passes an empty table to the parent's
    * lookup.
    */
   private static final String[] MY_ERR_MES = { };

   /**
    * Raw decoded form, filled in place by check through extract. save1 stores it as it is.
    */
   private TrkCalDataV1 trkCalDataV1;
   // data to show;
   // trkCalDataV1.extract(data) is used;
   // upgradeFromPreviousVersion() ensures compatibility with old format
   private TrkCalData trkCalData; 
   
   /**
    * Reset to null at the start of each check and set only when extraction succeeds. process calls
    * isTestPattern on it, so process is only meaningful after a check that returned 0.
    */
   private AbstractProgram operation;

   /**
    * The queue is wrapped by hotDataViewerQueue for posting, exposed by getDataShowQueue, and
    * drained by getAbstractData.
    */
   private MSQueue queue = new MSQueue(1);
   private HotDataQueueViewer hotDataViewerQueue =
                       new HotDataQueueViewer(queue);

/** Constructor without payload data.   
**/
   public PayloadTrkCal ()
     { category = Payload.Cat.HK;
       // Both data objects start empty, so the getter and check always have an instance to work on
       // before any payload is seen.
       trkCalDataV1   = new TrkCalDataV1   ();
       trkCalData = new TrkCalData (); }

/** Constructor from calibration data.   
**/
   public PayloadTrkCal (TrkCalDataV1 trkCalDataV1)
     { this (PayloadTrkCal.buildPayloadArray(trkCalDataV1)); }

   /**
    * A static helper is needed because the call to this(...) must come first in the constructor,
    * where a checked exception cannot be caught. The exception is therefore rethrown unchecked.
    */
   private static byte[] buildPayloadArray(TrkCalDataV1 trkCalDataV1)
     { byte[] data;
       try { data = trkCalDataV1.getBytes(); }
       catch (IllegalDataFieldException e)
         { throw new RuntimeException(e.toString()); }
       return data;
     }

/** Constructor for reading data from socket.   
*   @param data source of data/
*   @param length number of elements in data array.
**/
   public PayloadTrkCal (byte[] data, int length)
     { super(PayloadTrkCal.NAME, 
             PayloadTrkCal.MIN_LENGTH, PayloadTrkCal.MAX_LENGTH, 
             PayloadTrkCal.TYPE, data, length);
       // category can only be set after super(...), because the parent call must be the first
       // statement.
       category = Payload.Cat.HK;
       trkCalDataV1   = new TrkCalDataV1   ();
       trkCalData = new TrkCalData (); }

   public PayloadTrkCal (byte[] data)
     { this (data, data.length); }

/** Returns current instance of calibration data object.
**/
   public TrkCalDataV1 getTrkCalDataV1 () { return trkCalDataV1; }
   
   /**
    * Per-instance flag, so the raw debug dump is written at most once per payload object.
    */
   private boolean packetSaved = false;

/** Checks payload. First, results of parent check are checked;
*   second, trkCalDataV1.extract(data) is called; third, upgradeFromPreviousVersion()
*   is used to ensure compatibility with old format.
*   @return 0 if enything is OK, error code if error occurs.
**/   
   @Override
   public int check ()
     { operation = null;
       // A failure in the parent check returns early, and extraction is not attempted.
       if((error = super.check()) != 0) return error;
       // The raw dump is written only for incoming payloads (out false), and only when debug mode
       // or a nonzero verbose level is on.
       try { if ((!packetSaved) &&
                 (!out) &&
                 (DebugParam.debug || 
                  DebugParam.verboseLevel != 0))
                 
               { File file = new File ("trkCalData.pkt");
                 BufferedOutputStream os = null;
                 try { os = new BufferedOutputStream (new FileOutputStream(file));
                       // Writes Payload.PAYLOAD_MAX_LENGTH bytes from data, regardless of the
                       // received length.
                       os.write(data, 0, Payload.PAYLOAD_MAX_LENGTH);
                       os.flush(); }
                 catch (IOException ex) 
                   { Util.showError ("Error during saving raw tracker " +
                         "calibration payload: " + ex.toString()); }
                 finally 
                   { if (os != null) 
                       try { os.close(); }
                       catch (IOException ex) { Util.printThreadStackTrace(ex); }}
                 packetSaved = true; }; 
               
             // extract returns null on success and a message otherwise. A non-null message turns
             // into error 3 below.
             errMsg = trkCalDataV1.extract(data); }
       catch (IllegalDataFieldException e) 
         { error = 3;
           if (!DebugParam.debug) throw new RuntimeException (e); 
           else Util.printThreadStackTrace(e); }
       
       if (error == 0) 
         { if (errMsg != null) 
             error = 3;
           else 
             { operation = trkCalDataV1.getOperation();
               // upgradeFromPreviousVersion returns the converted object, which replaces
               // trkCalData. The station ID and offset are then set on that new object, which is
               // what save2 and the viewer receive.
               trkCalData = (TrkCalData) 
                            trkCalData.upgradeFromPreviousVersion (trkCalDataV1); 
               trkCalData.setStationID(cp.getStation().getUniqueCode());
               trkCalData.calcOffset(); }}
       return error; }

/** Processes payload.
*/
   @Override
   public void process () throws InterruptedException
     { if (error == 0)
         { if ((! escEmulator) && (! out))
             { cp.eventProgramStarted(trkCalData.getSchedNumber(),
                                      trkCalData.getProgNumber());
               // The active operation is 4 while the data is handled, and it is reset to -1 once
               // the program-finished event is sent.
               cp.setActiveOperation(4);
               // save hot data
               if (cp.getDataProductsSelection() == IxreDor_ControlPar.DATA_PRODUCTS_ALL &&
                   (! operation.isTestPattern()))
                  save();
               // send hot data to viewer
               hotDataViewerQueue.putDataForHotViewer(trkCalData, false);
               cp.eventProgramFinished(trkCalData.getSchedNumber(),
                                       trkCalData.getProgNumber());
               cp.setActiveOperation(-1);
             }
           if (DebugParam.verboseLevel < 4)
              { Util.showMsg(getInfoStart() +
                             NAME + " packet"); }
           else 
             { Util.showMsg(getInfoStart() + NAME + " packet"); }}
       else showError();
     }
     
/**
*   @return queue to pass data to show.
**/
   @Override
   public MSQueue getDataShowQueue() { return queue; }

/** Returns next data object to show. Blocking call.
*/
   @Override
   public Object getAbstractData() throws InterruptedException
     { return queue.pend(0); }
     
   /**
    * Runs both writers in turn. Each one reports its own failures through Util.showError and
    * undoes its own changes.
    */
   private void save() 
     { save1(); 
       save2(); }
   
   private void save1()
     { SEHKData hkData = new SEHKData ();
       hkData.putSwitchCode(1);
       hkData.putBranch(trkCalDataV1); 
       // The length is known only once the measurement exists. So the header is read back from the
       // measurement and filled in with the rounded-up length.
       MeasGenHeader measGenHeader = new MeasGenHeader (0L, 0, true, 1);
       TrkCalMeasurementV1 measurement = new TrkCalMeasurementV1 (hkData,
                                                                  measGenHeader);
       long measLength = measurement.getRoundUpBytesLength();
       measGenHeader = measurement.getMeasGenHeader();
       measGenHeader.putMeasLength(measLength);
       measGenHeader.putMeasCompleteness(100);
       measGenHeader.putMeasTruncated (false);
       measGenHeader.putMeasNumberOfGaps(0);
       // Starts as true, so an exception thrown by write also leads to the delete in finally.
       boolean error = true;
       // Checked before writing. The file counter and volume grow only when this write created the
       // file.
       boolean oldFile = (new File(FILE_NAME)).exists();
       try 
         { String errText = measurement.write(FILE_NAME);
           if (errText  != null) 
             { Util.showError("PayloadTrkCal.save1(): " + errText); }
           else
             { error = false; }
         }
       finally
         { if (error) // restore state
             { new File(FILE_NAME).delete(); }
           else // increase number of saved files
             if (!oldFile)
                { cp.incFilesCounter(1); 
                  cp.incFilesVolume(measLength); }
         }
     }

   /**
    * Builds the same kind of header as save1, but wraps the upgraded trkCalData in an HK
    * measurement and appends it to the station file.
    */
   private void save2()
     { SEVHKData hkData = new SEVHKData ();
       hkData.putSwitchCode(1);
       hkData.putBranch(trkCalData); 
       MeasGenHeader measGenHeader = new MeasGenHeader (0L, 0, true, 1);
       HKMeasurement hkMeasurement = new HKMeasurement (hkData,
                                                        measGenHeader);
       long measLength = hkMeasurement.getRoundUpBytesLength();
       measGenHeader = hkMeasurement.getMeasGenHeader();
       measGenHeader.putMeasLength(measLength);
       measGenHeader.putMeasCompleteness(100);
       measGenHeader.putMeasTruncated (false);
       measGenHeader.putMeasNumberOfGaps(0);
       boolean error = true;
       FileRW fileRW = null;
       String filename = getTrkFilename();
       File file = new File(filename);
       boolean oldFile = file.exists();
       // Kept so that a failed append to an existing file can be truncated back to this length. A
       // file created by the failed call is deleted instead.
       long oldLength  = file.length();
       try 
         { fileRW = new FileRW (filename, "rw");
           // Seeking to the current length makes the write an append, so earlier records in the
           // file are kept.
           fileRW.seek(fileRW.length());
           fileRW.write(hkMeasurement.getBytes());
           error = false;
         }
       catch (IOException e)
         { Util.showError("PayloadTrkCal.save2(): " + e.toString()); }
       catch (IllegalDataFieldException e)
         { Util.showError("PayloadTrkCal.save2(): " + e.toString()); }
       finally
         { if (fileRW != null) try 
             { if (error && oldFile) fileRW.setLength(oldLength);
               fileRW.close();
               fileRW = null; }
           catch (IOException ex) { Util.showError (ex.toString()); }
           if (error) // restore state
             { if (!oldFile) new File(filename).delete(); }
           else // increase number of saved files
             { if (!oldFile) cp.incFilesCounter(1);
               // Unlike save1, the volume grows on every append, while the counter grows only for
               // a newly created file.
               cp.incFilesVolume(measLength); }
         }
     }

/** Returns max length of measurement, containing calibration data TrkCalData. */
   
   public static int getLengthOfMeasurement()
     { return HKMeasurement.getMaxLength() - 
              SEHKData.getMaxLength() +
              1 + // switch code  
              TrkCalData.getMaxLength (); }

   @Override
   public String getErrText ()
     { return getErrText(MY_ERR_MES); }

   /**
    * The name is the lowercased station URSI, an underscore, field 1 of the current TimeScale, and
    * ".trk". All records with the same station and field-1 value therefore share one file.
    */
   private String getTrkFilename()
     { return cp.getStation().getUrsi().toLowerCase() + "_" +
              (new TimeScale()).get(1) + "." +
              "trk"; }
              
  }
