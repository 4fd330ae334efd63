/*
 * Holds an ALIVE packet of type 1 whose payload encodes an HKHeader. check() runs the superclass
 * check against the header's min and max lengths, then decodes the bytes into hk and sets error 3
 * on failure. process() logs the packet, adding decoded header details only at verbose level 4 or
 * above, and otherwise shows the error.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.HKHeader;

import General.DebugParam;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Data.FD_OpState;

public class PayloadAlive
    extends PayloadBRIRIRIX {
  //attributes:
  public static final String NAME = "ALIVE";

  public static final int TYPE = 1;

  public static final int MIN_LENGTH = HKHeader.getMinLength();
  public static final int MAX_LENGTH = HKHeader.getMaxLength();
  // TODO: put different error messages:
  private static final String[] MY_ERR_MES = {};

  private HKHeader hk;

  //operations:
  public PayloadAlive(HKHeader hk) {
    this(buildPayloadArray(hk));
  }

  public PayloadAlive(byte[] data) {
    this(data, data.length);
  }

  public PayloadAlive(byte[] data, int length) {
    super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
    hk = new HKHeader();
  }

  /**
   * A failed encoding is shown and turned into an unchecked exception, so construction from a bad
   * header fails.
   */
  private static byte[] buildPayloadArray(HKHeader hk) {
    byte[] array = null;
    try {
      array = hk.getBytes();
    }
    catch (IllegalDataFieldException e) {
      Util.showError(e.toString());
      throw new RuntimeException();
    }
    return array;
  }

  public int check() {

    if ( (error = super.check()) != 0) {
      return error;
    }

    try {
      // hk starts empty; the details logged by process() come from this decoding, so check() must
      // run first.
      errMsg = hk.extract(data);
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

  //--------------------------------------------------------------------------
  public void process() {
    if (error == 0) {
      if (DebugParam.verboseLevel < 4) {
        Util.showMsg(getInfoStart()
                     + NAME + " packet");
      }
      else {
        // The top schedule's start time is appended only when getTopSched() is positive.
        Util.showMsg(getInfoStart()
                     + NAME + " packet"
                     + "\n"
                     + "Time " + hk.getTime().toTimestamp()
                     + ", DESC " + hk.getESCVer()
                     + ", State "
                     + FD_OpState.getOpStateNameByCode(hk.getOpState()) + "\n"

                     + " TopSchedule " + hk.getTopSched()
                     + (hk.getTopSched() > 0 ?
                        ", " + hk.getTopSSTTime().toTimestamp() : "")
            );
      }
    }
    else {
      showError();
    }
  }

  //--------------------------------------------------------------------------
  public String getErrText() {
    return getErrText(MY_ERR_MES);
  }

}
