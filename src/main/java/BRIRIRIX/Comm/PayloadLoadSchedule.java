/*
 * Builds, validates and displays a schedule-upload packet whose payload is one schedule-number
 * byte followed by a serialized Schedule. Outgoing packets are assembled by buildPayloadArray.
 * Received bytes go through check(), which validates the number and extracts the schedule into
 * sch, and process() then reads duration, entry count and entries from sch. While the control
 * panel reports a program-schedule upload in progress, each construction bumps the upload counter
 * and the per-packet message is suppressed. The acknowledgement is an event message carrying the
 * schedule number.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;
import BRIRIRIX.Data.Schedule.Schedule_DPS;

import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.U_ms;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Data.Schedule.FA_ScheduleEntries;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntry;
import IxreDor.IxreDor_ControlPar;

/**
 * Implementation of SCHD_UPLOAD payload.
 */

public class PayloadLoadSchedule extends PayloadBRIRIRIX {

   private static final int
     MAX_NUMBER_OF_SCHEDULES  = Const.getMaxNumberOfSchedules();

   /**  Number of bytes per schedule numbers. */
   public static final int
          NUMBER_OF_BYTES_PER_SCHED_NUMBER = 1;
   /** Minimal schedule number. */
   public static final int
          MIN_SCHEDULES_NUMBER  = 1;
   /** Maximal schedule number */
   public static final int
          MAX_SCHEDULES_NUMBER  =
             MIN_SCHEDULES_NUMBER + MAX_NUMBER_OF_SCHEDULES - 1;
   public static final String
     NAME       = "SCHD_UPLOAD";
   public static final int
     TYPE       = 0x74;
   /**
    * The payload bounds are the schedule's own bounds plus the one schedule-number byte.
    */
   public static final int
     MIN_LENGTH = NUMBER_OF_BYTES_PER_SCHED_NUMBER +
                  Schedule.getMinLength(),
     MAX_LENGTH = NUMBER_OF_BYTES_PER_SCHED_NUMBER +
                  Schedule.getMaxLength();

   /**
    * The own error code starts right after the codes covered by the inherited ERR_MES array, so it
    * does not collide with base-class codes.
    */
   private static final int
    ERR_SCHEDULE_NUMBER           =  ERR_MES.length;
   private static final String[]
     MY_ERR_MES =
     { "Schedule number is out of range (" +
        MIN_SCHEDULES_NUMBER + " - " + MAX_SCHEDULES_NUMBER + ")"
     };

   private Schedule  sch;
   /**
    * This field initializer runs after the super constructor returns and before the constructor
    * body below reads the helper.
    */
   private IxreDor_ControlPar.UploadingProgschedMsgHelper
     upsMsgHelper     = cp.getUPSMsgHelper();
   private boolean hideMsg = false;

   public PayloadLoadSchedule(int schedNumber, Schedule schedule) {
     this(buildPayloadArray(schedNumber,schedule));
   }
   public PayloadLoadSchedule(byte[] data) {
     this(data,data.length);
   }
   public PayloadLoadSchedule(byte[] data, int length) {
     super(NAME,MIN_LENGTH,MAX_LENGTH,TYPE,data,length);
     // sch stays empty until check() extracts into it, so getDuration and getNumberOfEntries
     // report the empty schedule before a successful check.
     sch       = Schedule.getEmptySchedule();
     // This counts every packet constructed during an upload, including ones that later fail
     // check().
     if (upsMsgHelper.isProgschedUploading()) {
       upsMsgHelper.incUploadScheduleCounter();
       hideMsg = true;
     }
   }

   private static byte[] buildPayloadArray(int schedNumber,
                                           Schedule schedule) {
     // The number is validated before serializing, so an out-of-range value fails with the range
     // message from MY_ERR_MES.
     int error = checkScheduleNumber(schedNumber);
     if (error != 0)
        throw new IllegalArgumentException(
          "PayloadLoadSchedule.constructor: "+getErrText(error));

     byte[] tmp = null;
     // A serialization failure is shown to the user and rethrown unchecked, so no payload is
     // built.
     try { tmp = schedule.getBytes(); }
     catch(IllegalDataFieldException e) {
       Util.showError(e.toString());
       throw new RuntimeException();
     }
     // For schedule 2 with a 10-byte schedule, the array is 11 bytes: the number in byte 0, then
     // the schedule from byte 1.
     byte[] array = new byte[tmp.length+NUMBER_OF_BYTES_PER_SCHED_NUMBER];
     FC.convertInt2Bytes(schedNumber,array,0,NUMBER_OF_BYTES_PER_SCHED_NUMBER);
     System.arraycopy(tmp,0,array,NUMBER_OF_BYTES_PER_SCHED_NUMBER,tmp.length);
     return array;
   }

   public int check() {
     // The base check runs first so that byte 0 is known to exist before the schedule number is
     // read.
     if ((error=super.check()) != 0)
        return error;
     if ((error=checkScheduleNumber(getScheduleNumber())) != 0)
        return error;

     // Extraction starts after the schedule-number byte.
     try { errMsg = sch.extract(data,NUMBER_OF_BYTES_PER_SCHED_NUMBER); }
     catch(IllegalDataFieldException e) {
       Util.showError(e.toString());
       // In debug mode the exception becomes error 3 instead of aborting.
       if (!DebugParam.debug)
         throw new RuntimeException();
       error = 3;
     }
     // A returned extraction message is also reported as error 3.
     if (errMsg != null)
        error = 3;
     return error;
   }

   public void process() throws InterruptedException {
     if (error == 0) {
       // Outgoing packets are only counted; incoming ones are handed to the command interpreter.
       if (out) cp.incCommandCounter();
       else cp.interpretCommand(this);
       if (!hideMsg)
         Util.showMsg(
                   getInfoStart() + NAME + " packet: " + "\n" +
                   "schedule " + getScheduleNumber() +
                   "\n" +
                   "duration = " +
                   (getDuration() >= 0 ? getDuration() + " ms"
                                       : "ASAP" ) +
                   "\n" +
                   "number of entries = " + getNumberOfEntries() +
                   "\n" +
                   getEntriesAsString());
     } else {
       showError();
     }
   }

   /** Returns Schedule data object, extracted from payload. */
   public Schedule getSchedule() throws IllegalDataFieldException {
     // Builds a fresh object from the raw bytes, independent of sch, so it does not depend on
     // check() having run.
     return new Schedule_DPS(data,NUMBER_OF_BYTES_PER_SCHED_NUMBER);
   }

   /**  Sequential number of schedule. */
   public int getScheduleNumber() {
     // The byte is read unsigned, so it ranges from 0 to 255; 0xFF reads as 255 and fails the
     // range check.
     return FC.unsignedBytes2Int(data,0,
                                      NUMBER_OF_BYTES_PER_SCHED_NUMBER);
   }
   /** Returns schedule total duration in milliseconds. */
   public int getDuration() {
     return (int)sch.getDuration(U_ms.get());
   }
   /** Number of entries. */
   public int getNumberOfEntries() {
	   return sch.getNumberOfEntries();
   }

   protected Payload getAckPacket() {
   // acknowledges with an event message carrying the schedule number
     EventMessage evMsg = null;
     try {
       // If the event message cannot be built, the stack trace is printed and no acknowledgement
       // packet is returned.
       evMsg = new EventMessage(4130, //0x1022
                 new int[] {getScheduleNumber()});
     } catch(IllegalDataFieldException e) {
       Util.printThreadStackTrace(e);
       return null;
     }
     return new PayloadEventMessage(cp.getDESC().getHKHeader(),
                                    evMsg);
   }

   /** Returns array entries as a string. */
   private String getEntriesAsString() {
	   String s = "";
	   FA_ScheduleEntries entries = getEntries();
	   int nEntries = entries.getSize();
	   for (int i=0; i<nEntries; i++) {
		   ScheduleEntry entry = entries.getProField(i);
		   // The same negative-means-ASAP rule is applied to each entry.
		   int duration = (int)entry.longValue("OFF");
		   s += "prog number = " + (int)entry.longValue("PRN") + "    " +
				"duration = " +
				(duration >= 0 ? duration + " ms" : "ASAP")
				+ "\n";
	   }
	   return s;
   }
   /** Returns entries object */
   private FA_ScheduleEntries getEntries() {
     // The cast requires the "ET" field of the schedule to hold an FA_ScheduleEntries.
     return (FA_ScheduleEntries)sch.getProField("ET");
   }
   // static method.
   private static int checkScheduleNumber(int scheduleNumber) {
     if (scheduleNumber  < MIN_SCHEDULES_NUMBER ||
         scheduleNumber  > MAX_SCHEDULES_NUMBER)
         return ERR_SCHEDULE_NUMBER;
     return 0;
   }
   public String getErrText() { return getErrText(MY_ERR_MES); }
   static  public String getErrText(int err) {
     return getErrText(err,MY_ERR_MES);
   }
}
