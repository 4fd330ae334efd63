package BRIRIRIX.Comm;

import BRIRIRIX.Data.Time.Timestamp;

import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.PayloadPM_Ix;

/**
* Implementation of timing packet PM.<p>
*
* The payload for data packet of type
* <code> <b>PM</b> </code>
* has next format:<p>
*           <code>      Byte #          |     Field
*                            0   | PayloadTimestamp
*                             -  |
*                         <b>  0+ <i>N</i></b></code><p>
*    Total length <i> L </i> of the PM payload is equal
* to the length <i> N </i> of PayloadTimeStamp.<p>
*
*  @see BRIRIRIX.Data.Time.Timestamp
*/

public class PayloadPM extends PayloadBRIRIRIX implements PayloadPM_Ix {

  public static final String NAME       = "PM";
  public static final int TYPE       = 0x70;
  /**
   * The payload is exactly one timestamp, so its minimum length is also used as the maximum.
   */
  public static final int LENGTH = Timestamp.getMinLength();

  private static final String[]
    MY_ERR_MES = {
                 };
  // data fields
  private Timestamp ts;    // PayloadTimestamp

 /**
  * Constructs <code>PayloadPM</code> packet with current time.
  */
  public PayloadPM() { this(new TimeScale()); }
 /**
  * Constructs <code>PayloadPM</code> packet with
  * given time, <i>time</i>
  */
  public PayloadPM(TimeScale time) { this(buildPayload(time)); }
 /**
  * Constructs <code>PayloadPM</code> packet from <i>data</i>.
  * @param   data byte array containing correct PM  data.
  */
  public PayloadPM (byte[] data) {
    this(data,data.length);
  }
 /**
  * Constructs <code>PayloadPM</code> packet from <i>data</i>,
  * using <i>length</i> bytes from the array.
  * @param   data byte array containing correct PM data.
  */
  public PayloadPM (byte[] data, int length) {
    super(NAME,LENGTH,LENGTH,TYPE,data,length);
    ts = new Timestamp();
    // The data is parsed at construction so ts is filled before check(); check() parses it again.
    extract();
    // for control panel to processs packet as urgent
    urgent = true;
  }

  private static byte[] buildPayload(TimeScale time) {
    try {
      return new Timestamp(time).getBytes();
    } catch(IllegalDataFieldException e) {
       System.out.println(e.toString());
    }
    return null;
  }

  public int check() {
    if ((error=super.check()) != 0)
      return error;
    extract();
    if (errMsg != null)
      error = 3;
    return error;
  }

  private void extract() {
    try {
      errMsg = ts.extract(data,0);
    } catch(IllegalDataFieldException e) {
      error = 3;
      // Outside debug mode a parse failure is fatal. In debug mode it is logged and error 3 is
      // kept.
      if (!DebugParam.debug)
         throw new RuntimeException(e);
      Util.printThreadStackTrace(e);
    }
  }
  public void process() {
    if (error == 0) {
      // Only outgoing PM packets advance the PM counter.
      if (out) cp.incPmCounter();
      Util.showMsg(getInfoStart()+NAME+" packet: " +
                   getTimeAsString());
    } else {
      showError();
    }
  }
  private String getTimeAsString() {
    // Fields are zero-padded: the year to 4 digits, milliseconds to 3 (5 ms shows as "005"), and
    // the rest to 2.
    return FC.padLeft(ts.getYear() + "",4,'0')+"." +
           FC.padLeft(ts.getMonth()+ "",2,'0')+"." +
           FC.padLeft(ts.getDay()  + "",2,'0')+" " +
           FC.padLeft(ts.getHour() + "",2,'0')+":" +
           FC.padLeft(ts.getMinute()   + "",2,'0')+":" +
           FC.padLeft(ts.getSecond()   + "",2,'0')+"." +
           FC.padLeft(ts.getMillisec() + "",3,'0');
  }
  public TimeScale getTime() { return ts.getTimeScale(); }
  public String getErrText() { return getErrText(MY_ERR_MES); }
}
