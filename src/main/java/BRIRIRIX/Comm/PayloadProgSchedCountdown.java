package BRIRIRIX.Comm;

import BRIRIRIX.Data.HKHeader;

import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.HKHeaderInfo;

import java.util.Arrays;

/**
 * Implementation of timing packet PROGSCHED_COUNTDOWN.
 *
 */

public class PayloadProgSchedCountdown extends PayloadBRIRIRIX {

  public static final String NAME       = "PROGSCHED_COUNTDOWN";
  public static final int    TYPE       = 0x04;
 /** Minimal length of the <code>PROGSCHED_COUNTDOWN</code> payload. */
  public static final int    MIN_LENGTH =
                                 HKHeader.getMinLength() + 6;
 /** Maximal length of the <code>PROGSCHED_COUNTDOWN</code> payload. */
  public static final int  MAX_LENGTH    =
                                 HKHeader.getMaxLength() + 6;
  /**
   * Program number 0 is allowed and means the time left counts down to the next schedule
   * iteration. Schedule numbers start at 1.
   */
  public static final int MIN_SCHED_NUMBER = 1,
                          MAX_SCHED_NUMBER = Const.getMaxNumberOfSchedules(),
                          MIN_PROG_NUMBER = 0,
                          MAX_PROG_NUMBER = Const.getMaxNumberOfPrograms();

  private static final String[]
    MY_ERR_MES = {
                 };

  // data fields
  private HKHeader hk;          // Time, DESC state, ...
  private int schedNumber;      // schedule number, to which the program belongs
  private int progNumber;       // program number. If it's zero then
                                //  timeLeft_sec specify time left to the
                                //  next schedule iteration
  private long timeLeft_sec;    // Time, left to the program's start
                                //  timeLeft_sec = START_TIME - DESC_TIME
                                // or time, left until next schedule iteration

  public PayloadProgSchedCountdown(HKHeader hk, int schedNumber, int progNumber,
                          long timeLeft_sec) {
    this(buildPayloadArray(hk,schedNumber,progNumber,timeLeft_sec));
  }
 /**
  * Constructs the <i>PayloadProgSchedCountdown</i> packet
  * from byte array <i>data</i>.
  */
  public PayloadProgSchedCountdown(byte[] data) {
    this(data,data.length);
  }

 /**
  * Constructs <i>PayloadProgSchedCountdown</i> packet from <i>data</i>,
  * using <i>length</i> bytes from the array
  */
  public PayloadProgSchedCountdown(byte[] data, int length) {
    super(NAME,MIN_LENGTH,MAX_LENGTH,TYPE,data,length);
    // hk stays empty until check() extracts it from data.
    hk = new HKHeader();
  }

  private static byte[] buildPayloadArray(HKHeader hk, int schedNumber,
                                          int progNumber,
                                          long timeLeft_sec) {
    try {
      // checks
      String errMsg = checkSchedNumber(schedNumber);
      if (errMsg != null) throw new IllegalArgumentException(errMsg);
      errMsg = checkProgNumber(progNumber);
      if (errMsg != null) throw new IllegalArgumentException(errMsg);

      byte[] hkHeaderArray = hk.getBytes();
      // schedule number (1), program number (1), time left (4)
      byte[] array = Arrays.copyOf(hkHeaderArray,hkHeaderArray.length+6);
      FC.convertInt2Bytes(schedNumber,array,hkHeaderArray.length,1);
      FC.convertInt2Bytes(progNumber,array,hkHeaderArray.length+1,1);
      // The time is stored in 4 bytes and read back unsigned, so it spans 0 to 4294967295 s.
      FC.convertLong2Bytes(timeLeft_sec,array,hkHeaderArray.length+2,4);
      return array;
    } catch(IllegalDataFieldException ex) {
      throw new IllegalArgumentException(ex.toString());
    }
  }
 /**
  * Packet validity check. <p>
  * Packet is correct if
  * <li> HK header is extracted without errors, <br>
  * <li> schedule and program numbers are in range, <br>
  * other constraints aren't checked.
  */
  public int check() {
    if ((error=super.check()) != 0)
      return error;
    // getting HKHeader object from data
    try {
      errMsg = hk.extract(data);
      if (errMsg == null) {
        // getting schedule number
        int hkLength = hk.getRoundUpBytesLength();
        schedNumber = FC.unsignedBytes2Int(data, hkLength, 1);
        // checking
        errMsg = checkSchedNumber(schedNumber);
        // Each field is read only if the previous one was valid, so fields after the first bad one
        // are left unread.
        if (errMsg == null) {
          // getting program number
          progNumber = FC.unsignedBytes2Int(data, hkLength+1, 1);
          // checking
          errMsg = checkProgNumber(progNumber);
          if (errMsg == null) {
            timeLeft_sec = FC.unsignedBytes2Long(data,hkLength+2,4);
          }
        }
      }
    } catch(IllegalDataFieldException e) {
      error = 3;
      if (!DebugParam.debug)
         throw new RuntimeException(e);
      Util.printThreadStackTrace(e);
    }
    if (errMsg != null)
      error = 3;
    return error;
  }

  /**
   * Event will be generated.
   */
  public void process() throws InterruptedException {
    if (error == 0) {
      // A program number of 0 selects the end-of-iteration wording instead of a program start.
      String msg = progNumber > 0 ?
                    "  Schedule# " + schedNumber + ", " +
                    timeLeft_sec + " s left to program# " + progNumber +
                    " start" :
                    "  " + timeLeft_sec +
                    " s until the end of schedule# " + schedNumber +
                    " iteration";
      // Only incoming packets update the HK display and fire the countdown event. Outgoing ones
      // are just shown.
      if (!out) {
        cp.setHKParams(new HKHeaderInfo(hk,
                         "0x" + FC.int2HexStr(TYPE,2) + ", " + NAME,
                         msg,
                         false), false);
        cp.eventProgramCountdown(schedNumber, progNumber, timeLeft_sec);
      }
      Util.showMsg(getInfoStart()+NAME+" packet" +
         "\n" +
         msg + "\n" +
         "  DESC time is " + hk.getTime().toTimestamp()
                  );
    } else {
      showError();
    }
  }

  public String getErrText() { return getErrText(MY_ERR_MES); }

 /** Checks <i>schedNumber</i>.
  *  Returns error message or <i>null</i> if it's valid.
  */
  private static String checkSchedNumber(int value) {
    if (value >= MIN_SCHED_NUMBER && value <= MAX_SCHED_NUMBER)
       return null;
    return "Schedule number, " + value + ", out of range " +
      MIN_SCHED_NUMBER + "-" + MAX_SCHED_NUMBER;
  }
 /** Checks <i>progNumber</i> for validity.
  *  Returns error message or <i>null</i> if it's valid.
  */
  private static String checkProgNumber(int value) {
    if (value >= MIN_PROG_NUMBER && value <= MAX_PROG_NUMBER)
       return null;
    return "Program number, " + value + ", out of range " +
      MIN_PROG_NUMBER + "-" + MAX_PROG_NUMBER;
  }
}
