/*
 * Wraps an SST record as a type-118 payload, built either from an SST's bytes or from received
 * bytes. check() runs the superclass check and then decodes the bytes into the sst field. getTime,
 * getScheduleNumber, the log message and getAckPacket all read that field, so they depend on
 * check() having run. process() counts outbound packets or passes inbound ones to
 * cp.interpretCommand. getAckPacket reports the schedule number and start time as an event
 * message.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;
import BRIRIRIX.Data.SST.SST;
import BRIRIRIX.Data.Time.Timestamp;

import General.DebugParam;
import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.IxreDor_ControlPar;

import java.util.Calendar;

public class PayloadAddSST
    extends PayloadBRIRIRIX {

  //attributes:
  public static final String NAME = "ADD_SST";
  public static final int TYPE = 118; //118 = 76h
  public static final int LENGTH = SST.getMaxLength();
  private SST sst;
  private IxreDor_ControlPar.UploadingProgschedMsgHelper upsMsgHelper =
      cp.getUPSMsgHelper();
  private boolean hideMsg = false;

  //operations:
  public PayloadAddSST(AbstractSST sst) {
    // The argument must be an SST; its bytes become the payload, while the sst field is filled
    // only later by check().
    this(buildPayloadArray( (SST) sst));
  }

  public PayloadAddSST(byte[] data) {
    this(data, data.length);
  }

  public PayloadAddSST(byte[] data, int length) {
    // LENGTH is passed as both length bounds, so only payloads of exactly the SST maximum length
    // pass.
    super(NAME, LENGTH, LENGTH, TYPE, data, length);
    sst = new SST();
    // During a program-schedule upload without automatic SST addition, each packet built here is
    // counted on the helper and its process() message is suppressed.
    if (upsMsgHelper.isProgschedUploading() && !cp.getAutoSSTAdditionEnabled()) {
      upsMsgHelper.incUploadSSTCounter();
      hideMsg = true;
    }
  }

  private static byte[] buildPayloadArray(SST sst) {
    byte[] data = null;
    try {
      data = sst.getBytes();
    }
    catch (IllegalDataFieldException e) {
      throw new RuntimeException(e.toString());
    }
    return data;
  }

  public int check() {

    if ( (error = super.check()) != 0) {
      return error;
    }

    try {
      // extract returns an error message or null. Either a message or a thrown field error sets
      // error 3, and outside debug mode the exception is rethrown.
      errMsg = sst.extract(data);
    }
    catch (IllegalDataFieldException e) {
      error = 3;
      if (!DebugParam.debug) {
        throw new RuntimeException(e);
      }
      Util.printThreadStackTrace(e);
    }

    if (errMsg != null) {
      error = 3;
    }

    return error;
    // TODO: extend checking and update comments

  }

  //------------------------------------------------------------------------
  public void process() throws InterruptedException {
    if (error == 0) {
      // The command counter advances only for outbound packets; inbound ones go to the emulator.
      if (out) {
        cp.incCommandCounter();
      }
      else {
        cp.interpretCommand(this);
      }
      if (!hideMsg) {
        Util.showMsg(getInfoStart() +
                     NAME + " packet: " +
                     "schedule #" + getScheduleNumber() + ", time " +
                     getTime().toTimestamp()
            );
      }
    }
    else {
      showError();
    }
  }

  //--------------------------------------------------------------------------

  public TimeScale getTime() {
    return sst.getStartTime();
  }

  public Timestamp getTimestamp() {
    try {
      return new Timestamp(getTime());
    }
    catch (IllegalDataFieldException e) {
      System.out.println(e.toString());
      throw new RuntimeException("Can not extract time from Timestamp instance!");
    }
  }

  public int getScheduleNumber() {
    return sst.getScheduleNumber();
  }

  protected Payload getAckPacket() {
    EventMessage evMsg = null;
    try {
      TimeScale start = getTime();
      // The month is incremented because Calendar months start at 0. The method returns null if
      // the start time cannot be read.
      evMsg = new EventMessage(4145,
                               new int[] {
                               getScheduleNumber(), start.get(Calendar.YEAR),
                               start.get(Calendar.MONTH) + 1, start.get(Calendar.DATE),
                               start.get(Calendar.HOUR_OF_DAY),
                               start.get(Calendar.MINUTE),
                               start.get(Calendar.SECOND), start.get(Calendar.MILLISECOND)
      });

    }
    catch (IllegalDataFieldException e) {
      Util.printThreadStackTrace(e);
      return null;
    }
    return new PayloadEventMessage(cp.getDESC().
                                   getHKHeader(), evMsg);
  }

  public String getErrText() {
    return getErrText(null);
  }

}
