/*
 * Splits incoming data packets into individual looks or groups and queues them for a consumer that
 * reads them with getAbstractData. Each measurement is framed by a processor message before its
 * first group and an end-of-measurement marker after its last. A caller sets the packet header
 * with setDPH and then calls process, which checks packet numbering, opens a new measurement when
 * the preface start time changes, and closes it when the expected group count is reached. An
 * optional watcher thread, driven by commands on a small event queue, ends a measurement when
 * packets stop arriving or when a stop, premature end or shutdown is requested. The packet path
 * and the watcher share measurement state under syncObj, and post never queues two markers back to
 * back.
 */
package IxreDor.Data.ScData;

import General.DebugParam;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.Quantities.U_Hz;
import General.TimeScale;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.HkData.CEQData;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.GHeader.AbstractDataPacketGenHeader;
import IxreDor.Data.ScData.Group.DataPacketGroupHeader;
import IxreDor.Data.ScData.Group.DataPacketLookHeader;
import IxreDor.Data.ScData.Group.FD_GroupFrequency;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniPacketPreface;
import IxreDor.IxreDor_ControlPar;

import java.io.IOException;
import java.util.Calendar;

/** This class extracts individual measurement data (looks, groups)
from the payload and passes them for processing by the program.
When a new measurement starts, MeasHeader is
created and adapted to a specific application and handled later
in appropriate places.
The topmost loop in DataPayloadCracker based on PayloadWatcher
provides no-data safeguard for subsequent processing. */
public class DataPayloadCracker
  implements Cloneable
{

  /**
   * Loops over commands taken from eventQueue. A watch command arms a timeout of waitPeriod_ms; if
   * the next pend returns nothing within that time, the measurement is force-ended as a gap
   * between packets.
   */
  private class PayloadWatcher extends Thread {
    // each queued event is an array {event, cracker, start time}
    private final Object EVENT_WATCH = new Object();
    private final Object EVENT_INTERRUPT = new Object();
    private final Object EVENT_STOP = new Object();
    private final Object EVENT_PREMATURE_END_OF_MEASUREMENT = new Object();
    private final Object EVENT_DIE = new Object();

    private int waitPeriod_ms = WAIT_PERIOD_THRESHOLD_MS;
    private MSQueue eventQueue = new MSQueue(5);
    private DataPayloadCracker masterCracker;

    PayloadWatcher(final DataPayloadCracker masterCracker) {
      super(opMnem + "_watcher");
      setPriority(Thread.NORM_PRIORITY + 3);
      this.masterCracker = masterCracker;
    }

    public void run() {
      Object[] eventArray;
      Object event;
      DataPayloadCracker cracker;
      Object prevEvent = EVENT_INTERRUPT;
      TimeScale startTime = null;
      int wait_ms = 0;
      // cracker falls back to masterCracker on each pass, so a timeout acts on the owner, while
      // startTime keeps the value from the last command received.
      for(;;) try {
        cracker = masterCracker;
        event = null;
        // A null result means no command came within wait_ms and is handled below as a timeout.
        eventArray = (Object[])eventQueue.pend(wait_ms);
        if (eventArray != null) {
          event = eventArray[0];
          cracker = (DataPayloadCracker)eventArray[1];
          startTime = (TimeScale)eventArray[2];
        }
        // Dying ends the thread, but a measurement that is still being watched is first
        // force-ended as a stop.
        if (event == EVENT_DIE) {
          if (prevEvent == EVENT_WATCH)
            cracker.forceEndOfMeasurement(startTime, true);
          return;
        }
        if (event != null) {
          if (event == EVENT_STOP)
            cracker.forceEndOfMeasurement(startTime, true);
          else if (event == EVENT_PREMATURE_END_OF_MEASUREMENT)
            cracker.signalPrematureEndOfMeasurement(startTime);
          prevEvent = event;
        } else {
          // no packet arrived within the wait period
          cracker.forceEndOfMeasurement(startTime, false);
          // Treating the timeout as an interrupt stops further timeouts until a new watch command
          // arrives.
          prevEvent = EVENT_INTERRUPT;
        }
        // Example: after a watch or a premature end, the next pend waits waitPeriod_ms; after an
        // interrupt, a stop or a timeout, it uses 0.
        if (prevEvent == EVENT_INTERRUPT ||
            prevEvent == EVENT_STOP) // stop watching
          wait_ms = 0;
        else
          wait_ms = waitPeriod_ms;
      } catch (Exception e) {
        // An interruption ends the thread; any other exception is printed and the loop goes on, so
        // one failing call does not stop the watcher.
        if (e instanceof InterruptedException)
          return;
        Util.printThreadStackTrace(e);
      }
    }

    /**
     * Each command carries a copy of the current start time, so the watcher can later tell whether
     * the measurement it is timing is still the current one.
     */
    private void commandWatch(final DataPayloadCracker cracker)
      throws InterruptedException
    {
      eventQueue.post(new Object[] {
        EVENT_WATCH, cracker, getStartTime()
      }, 1);
    }

    private void commandInterrupt(final DataPayloadCracker cracker)
      throws InterruptedException
    {
      eventQueue.post(new Object[] {
        EVENT_INTERRUPT, cracker, getStartTime()
      }, 1);
    }

    private void commandStop(final DataPayloadCracker cracker)
      throws InterruptedException
    {
      eventQueue.post(new Object[] {
        EVENT_STOP, cracker, getStartTime()
      }, 1);
    }

    private void commandPrematureEndOfMeasurement(
      final DataPayloadCracker cracker)
      throws InterruptedException
    {
      eventQueue.post(new Object[] {
        EVENT_PREMATURE_END_OF_MEASUREMENT, cracker, getStartTime()
      }, 1);
    }

    private void commandDie(final DataPayloadCracker cracker)
      throws InterruptedException
    {
      eventQueue.post(new Object[] {
        EVENT_DIE, cracker, getStartTime()
      }, 1);
    }

    /**
     * Cloning gives the queued command its own snapshot of prevStart; the result is null before
     * the first packet.
     */
    private TimeScale getStartTime() {
      TimeScale startTime = prevStart;
      return (startTime != null) ? (TimeScale)startTime.clone() : null;
    }

    private void setWaitPeriod(final int waitPeriod_ms) {
      this.waitPeriod_ms = waitPeriod_ms;
    }

  }

  private static final IxreDor_ControlPar<?> cp = Const.getCP();
  private static final String EMBEDDED_APPLICATION_NAME =
    Const.getEmbeddedApplicationName();
  private static final boolean isProgschedVersionMaintained =
    Const.getProgschedVersionMaintained();
  private static final boolean isRFILVersionMaintained =
    Const.getRFILVersionMaintained();
  private static final boolean POLARIZATION_ENABLED =
    Const.getPolarizationEnabled();
  private static final boolean AUTOGAIN_TECHNIQUE_ENABLED =
    Const.getAutogainTechniqueEnabled();
  private static final boolean ESC_CALCULATE_SATURATION =
    Const.getESCCalculateSaturationEnabled();
  private static final boolean DEBUG_FREQUENCY =
    Const.getDebugFrequency();
  private static final boolean DEBUG_POLARIZATION =
    Const.getDebugPolarization();
  private static final boolean DEBUG_CODE = Const.getDebugCode();

  /**
   * Shared by all instances; it is set on every good packet and cleared only by
   * clearDataPacketReceivedFlag.
   */
  private static boolean dataPacketReceivedFlag;

  /** Time gap between neighbouring packets that causes closing
  of data acquisition (forced 'end-of-measurement'), so that
  processing of data collected so far can start. */
  private static final int WAIT_PERIOD_THRESHOLD_MS =
    Const.getWaitPeriodThreshold_ms();
  /** Threshold in whole seconds, or 0 if it is not a whole number of seconds */
  private static final int WAIT_PERIOD_THRESHOLD_S =
    1000 * (WAIT_PERIOD_THRESHOLD_MS / 1000) == WAIT_PERIOD_THRESHOLD_MS ?
    (WAIT_PERIOD_THRESHOLD_MS / 1000) : 0;
  /**
   * The watcher is started only when this is true and the control parameters report an online
   * environment.
   */
  private static final boolean USE_PAYLOAD_WATCHER = true;

  public static final int PROCESSING_QUEUE_MAX_SIZE =
    Const.getProcessingQueueMaxSize();
  /**
   * post compares the alert and dangerous sizes against the queue count before and after each
   * insertion.
   */
  private static final int PROCESSING_QUEUE_ALERT_SIZE =
    Const.getProcessingQueueAlertSize();
  private static final int PROCESSING_QUEUE_DANGEROUS_SIZE =
    Const.getProcessingQueueDangerousSize();
  private static final boolean MAINTAIN_CHANNEL_EQUALIZING =
    Const.getMaintainChannelEqualizing();

  /** Minimum interval between "queue is full" messages */
  private static final int MAX_TIME_BETWEEN_FULL_QEUEUE_MSG_MS = 5000;

  /**
   * Math.round yields a long, so the halving is integer division before widening to double; for
   * example, 1000 Hz gives 500.0. checkLookAttr uses it as the tolerance for frequency mismatches.
   */
  private static final double HALF_COARSE_FREQ_IN_HZ =
    Math.round(Const.getFreqCoarseUnits().qy(1)
    .get(U_Hz.get()))/ 2;

  /**
   * Fixed at construction; when false, stops and premature ends run directly in the caller's
   * thread instead of through the watcher.
   */
  private final boolean usePayloadWatcher;
  private int operationCode;
  private String opMnem;
  private Payload payload;
  private MSQueue processingQueue;
  private PayloadWatcher payloadWatcher;
  /**
   * Supplied through setDPH before each process call; processGoodPayload reads it without a null
   * check.
   */
  private DataPacketHeader dph;
  /**
   * Rebuilt for each new measurement; its preface is passed to every data group header.
   */
  private MeasHeader measHeader;
  /**
   * prevSerNo and prevStart describe the last packet handled; they are used for numbering checks
   * and to detect a new measurement.
   */
  private long prevSerNo;
  private TimeScale prevStart;
  private AbstractProgram program;
  /**
   * Expected group count of the current measurement; the packet whose groups end exactly at this
   * count closes it.
   */
  private long numberOfGroups;
  /**
   * True between measurements; it starts true so that timeouts and stops before any packet return
   * early.
   */
  private boolean endOfMeasurement;
  private boolean isLook;
  private String groupName;
  private long lastGroupOffset_ms;
  private long numberOfGroupsSoFar;
  private long prevTimeOfGroupsSoFarReporting_ms;
  /**
   * Set when the last queued object was an end marker, so that post drops a second marker in a
   * row.
   */
  private boolean prevWasEOMMarker = false;
  /**
   * Once set, getAbstractData returns null on an empty queue instead of waiting.
   */
  private boolean finishing;
  /**
   * Guards measurement state shared by process, the watcher thread and the stop methods.
   */
  private final transient Object syncObj = new Object();
  /**
   * Queue size seen at the last post or take; post compares against it so that each threshold
   * crossing is reported once.
   */
  private transient int prevNumberInQueue;
  private transient long prevTimeOfQueueFullMessage;

  public DataPayloadCracker(
    final int operationCode, final Payload payload)
  {
    this.usePayloadWatcher = USE_PAYLOAD_WATCHER && cp.isOnlineEnv();
    processingQueue = new MSQueue(PROCESSING_QUEUE_MAX_SIZE);
    measHeader = null;
    // These initial values hold until the first packet: numberOfGroups is below any real count,
    // and endOfMeasurement makes stop and timeout calls return early.
    prevSerNo = Long.MAX_VALUE;
    prevStart = null;
    program = null;
    numberOfGroups = Long.MIN_VALUE;
    endOfMeasurement = true;
    isLook = true;
    groupName = "look";
    // Validation comes before the watcher is created, so a rejected argument leaves no thread
    // running.
    if (!AllProcSteps.getOpProduceData(operationCode))
      throw new IllegalArgumentException(
        "operationCode, " + operationCode + ", does not produce data");
    if (payload == null)
      throw new IllegalArgumentException("payload is null");
    this.operationCode = operationCode;
    this.payload = payload;
    opMnem = AllProcSteps.getOpMnem(operationCode);
    if (usePayloadWatcher) {
      payloadWatcher = new PayloadWatcher(this);
      payloadWatcher.setWaitPeriod(WAIT_PERIOD_THRESHOLD_MS);
      payloadWatcher.start();
    }
  }

  public DataPacketHeader getDPH() {
    return dph;
  }

  // the header of the packet to be handled by process()
  public void setDPH(final DataPacketHeader value) {
    dph = value;
  }

  public void stopCurrentProgram()
    throws InterruptedException
  {
synchronized(syncObj) {
    if (usePayloadWatcher) {
      // A watcher that has died, after release or an interrupt, is replaced instead of given the
      // command. The measurement is then only marked ended, with no marker queued and no stop
      // message shown.
      if (!payloadWatcher.isAlive()) {
        endOfMeasurement = true;
        payloadWatcher = new PayloadWatcher(this);
        payloadWatcher.setWaitPeriod(WAIT_PERIOD_THRESHOLD_MS);
        payloadWatcher.start();
      } else {
        payloadWatcher.commandStop(this);
      }
    } else if (prevStart != null) {
      forceEndOfMeasurement(prevStart, true);
    }
}
  }

  public void prematureEndOfMeasurement()
    throws InterruptedException
  {
synchronized(syncObj) {
    if (usePayloadWatcher) {
      // Same replacement as in stopCurrentProgram; otherwise the premature end is handed to the
      // watcher thread.
      if (!payloadWatcher.isAlive()) {
        endOfMeasurement = true;
        payloadWatcher = new PayloadWatcher(this);
        payloadWatcher.setWaitPeriod(WAIT_PERIOD_THRESHOLD_MS);
        payloadWatcher.start();
      } else {
        payloadWatcher.commandPrematureEndOfMeasurement(this);
      }
    } else if (prevStart != null) {
      signalPrematureEndOfMeasurement(prevStart);
    }
}
  }

  /**
   * Shallow copy from Object.clone: the copy shares processingQueue, payloadWatcher, payload and
   * syncObj with this instance. It returns null if cloning fails.
   */
  public Object clone() {
    Object object = null;
    try {
      object = super.clone();
    } catch (CloneNotSupportedException e) {
      System.out.println(e.toString());
    }
    return object;
  }

  public void release()
    throws InterruptedException
  {
    // The watcher force-ends a measurement it is still watching and then exits; without a watcher
    // nothing happens.
    if (usePayloadWatcher)
      payloadWatcher.commandDie(this);
  }

  public void finishing() {
    finishing = true;
  }

  public Object getAbstractData()
    throws InterruptedException
  {
    Object object = null;
    // pend only 1000 if not finishing
    while (object == null) {
      if (finishing) {
        if (processingQueue.isEmpty())
          return null;
        object = processingQueue.pend(0);
      } else
      object = processingQueue.pend(1000);
    }
    prevNumberInQueue = processingQueue.howMany();
    cp.setProcessingQueueSize(operationCode, prevNumberInQueue);
    return object;
  }

  public void process()
    throws InterruptedException
  {
synchronized(syncObj) {
    try {
      // Error payloads are reported and the watcher is re-armed, so a run of bad packets still
      // ends the measurement by timeout.
      if (payload.getError() == 0) {
        // When getOut is true the payload is skipped and no watcher command is sent.
        if (payload.getOut())
          return;
        processGoodPayload();
      } else {
        Util.showError(payload.getErrText());
        if (usePayloadWatcher)
          payloadWatcher.commandWatch(this);
      }
    } catch (IOException e) {
      Util.printThreadStackTrace(e);
      // An I/O failure also re-arms the watcher, keeping the gap timeout running.
      if (usePayloadWatcher)
        payloadWatcher.commandWatch(this);
    }
}
  }

  public static boolean getDataPacketReceivedFlag() {
    return dataPacketReceivedFlag;
  }

  public static void clearDataPacketReceivedFlag() {
    dataPacketReceivedFlag = false;
  }

  private void processGoodPayload()
    throws IOException, InterruptedException
  {
    // The timeout is suspended while the packet is parsed and is re-armed at the end only if the
    // measurement is still open.
    if (usePayloadWatcher)
      payloadWatcher.commandInterrupt(this);
    GeneralDataGroup group = null;
    GeneralDataGroupHeader dgh;
    MessageForDataProcessor msgForDataProcessor = null;
    AbstractDataPacketGenHeader genHeader = dph.getDataPacketGenHeader();
    UniPacketPreface packetPreface = dph.getPreface();
    long serNo = genHeader.getPacketNumber();
    TimeScale start = packetPreface.getStartTime();
    long firstGroupNumber = genHeader.getFirstGroupIndex();
    int groupsInPacket = genHeader.getNumOfGroups();
    long firstGroupOffset_ms = 0;
    AbstractProgram operation = (AbstractProgram)packetPreface.getOperation();
    // && binds tighter than ||, so the global raw-data flag alone is enough. Otherwise the
    // per-program flag also needs a general-reception operation that enables saving.
    boolean saveESCData = cp.getSaveRawDataEnabled() ||
      cp.getSaveRawDataPerProgramEnabled() &&
      operation instanceof OpSpec_AbstractGeneralReception &&
      ((OpSpec_AbstractGeneralReception)operation).getSaveRawDataEnabled();

    // Numbering checks only report and never reject. Example: a new measurement whose first packet
    // has serNo 4 reports 3 missing packets.
    if (prevStart == null || !prevStart.equals(start)) {
      if (serNo != 1) {
        Util.showError("Missing packet(s) at the beginning: " + (serNo - 1));
      }
    } else {
      // Within the same measurement, a last group index past numberOfGroups is reported instead of
      // running the serial number continuity check.
      if (firstGroupNumber + groupsInPacket - 1 > numberOfGroups) {
        Util.showError("Number of " + groupName + "s = " +
          (firstGroupNumber + groupsInPacket - 1) +
          " is more than maximum expected, " + numberOfGroups);
      } else {
        if (serNo != prevSerNo + 1) {
          Util.showError("Ser no = " + serNo +
            " but prev ser no = " + prevSerNo);
        }
      }
    }

    try {

      dataPacketReceivedFlag = true;
      // A changed start time opens a new measurement. An unfinished previous one is closed with a
      // marker first, so the consumer sees the two apart.
      if (prevStart == null || !start.equals(prevStart)) {

        if (!endOfMeasurement) {
          post(new EndOfMeasurementMarker());
          cp.eventProgramFinished(packetPreface.getSchedNumber(),
            packetPreface.getProgNumber());
          cp.setActiveOperation(-1);
          showIncompleteMeasurement(prevStart);
        }

        Util.showMsg("New measurement starts, program# " +
          packetPreface.getProgNumber() + ", time " + start.toTimestamp());

        cp.eventProgramStarted(
          packetPreface.getSchedNumber(), packetPreface.getProgNumber());
        cp.setActiveOperation(packetPreface.getProgram().getOperationCode());
        lastGroupOffset_ms = 0;

        MeasGenHeader measGenHeader =
          new MeasGenHeader(0, 0, true, 1);
        GenGlobalProcessingParameters globalParams =
          (GenGlobalProcessingParameters)cp
          .getGlobalProcessingParameters().clone();
        measHeader =
          AppSpecificForge.getMeasHeader(
          AppSpecificForge.getPreface(dph, globalParams), measGenHeader);
        program = packetPreface.getProgram();
        isLook = dph.getPreface().getOperation() instanceof
          OpSpec_AbstractGeneralReception;
        groupName = isLook ? "look" : "group";

        numberOfGroups = packetPreface.getNumberOfGroups();
        endOfMeasurement = false;
        numberOfGroupsSoFar = 0;
        // Backdating by 10 s makes the first packet's progress report pass the 1000 ms rate limit
        // at once.
        prevTimeOfGroupsSoFarReporting_ms =
          System.currentTimeMillis() - 10*1000;

        MeasWriterParams writerParams = cp.getCommControl()
          .getMeasWriterParams();
        // The message sent ahead of the first group takes its processing list either from the
        // program or from the online options for this operation code.
        if (Const.getDataProcessingDrivenByProgram()) {
          int[] appliedProcSteps = packetPreface.getAppliedProcSteps();
          msgForDataProcessor =
            new MessageForDataProcessor((AbstractProgram)packetPreface
            .getOperation(), program.getAllDataProcessing(),
            appliedProcSteps, saveESCData,
            globalParams, writerParams, false);
        } else {
          msgForDataProcessor =
            new MessageForDataProcessor((AbstractProgram)packetPreface
            .getOperation(), cp.getOnlineDataProcessingOptions(operationCode)
            .getDataProcessing(), new int[] {},
            saveESCData, globalParams, writerParams, true);
        }
        String[][] addToGlobalPar = {
          {"saveESCData", ""+saveESCData}
        };
        measHeader.getPreface().getUniPreface().
        setGlobalProcessingParameters(globalParams, addToGlobalPar);
        // The CEQ data is cut down to the program's frequencies when this operation allows it and
        // data exists; otherwise an empty set is stored.
        if (MAINTAIN_CHANNEL_EQUALIZING) {
          CEQData ceqData = cp.getCEQData();
          if (AllProcSteps.getOpCEQDataPossible(operationCode) &&
            ceqData != null && !ceqData.empty())
            ceqData = ceqData.createMinimalCEQData(
              program.getUniqueFrequencyList_Hz());
          else
            ceqData = CEQData.getEmptyCEQData();
          measHeader.getPreface().getUniPreface().putCEQData(ceqData);
        }
      }

      // Packets that arrive after the measurement has ended, but before a new start time, queue no
      // groups and are only counted by incSciencePacketCounter.
      if (!endOfMeasurement) {

        numberOfGroupsSoFar += groupsInPacket;
        long currTime = System.currentTimeMillis();
        if (currTime - prevTimeOfGroupsSoFarReporting_ms > 1000) {
          prevTimeOfGroupsSoFarReporting_ms = currTime;
          // Example: 30 of 120 groups gives 25. The cast truncates, and reports go out at most
          // once per second.
          cp.setPercentOfRunningProgramSoFar(
            (int)(100.0 *((double)numberOfGroupsSoFar/(double)numberOfGroups)));
        }

        dgh = null;
        DataPacketGroupHeader dpgh =
          AppSpecificForge.getEmptyDataPacketGroupHeader(dph);
        // Group headers start right after the packet header, and each is followed by its data, so
        // offset advances by the header length and then by the data size.
        int offset = dph.getWholeBytesLength();
        if (DebugParam.debug) {
          Util.showMsg("Packet# " + serNo +
            ", number of " + groupName + "s in packet, " + groupsInPacket);
        }
        String msg = null;
        for (int i = 0; i < groupsInPacket; ++i) {
          // A non-null message from extract means a bad group header; the exception skips the rest
          // of this packet's groups.
          msg = dpgh.extract(payload.getData(), offset);
          if (DebugParam.debug)
            Util.showMsg("Packet# " + serNo +
              ", " + groupName + "#/# " + i + "/" + (firstGroupNumber + i) +
              ", offset_ms = " + dpgh.getStartOffset_ms(firstGroupNumber + i));
          if (msg != null) {
            throw new IllegalDataFieldException(
              "Packet# " + serNo +
              ", " + groupName + "#/# " + i + "/" + (firstGroupNumber + i) +
              "\n" + msg);
          }
          lastGroupOffset_ms = dpgh.getStartOffset_ms(firstGroupNumber + i);
          if (i == 0) {
            firstGroupOffset_ms = lastGroupOffset_ms;
            // Checked only on the first group. Example: first group 100 with 30 groups against 120
            // expected gives 130 and drops the whole packet before anything is queued.
            if (firstGroupNumber + groupsInPacket > numberOfGroups)
              throw new IllegalDataFieldException(
                "Number of " + groupName + "s, " +
                (firstGroupNumber + groupsInPacket) +
                ", is greater than " + "calculated from program, " +
                numberOfGroups);
          }
          if (isLook) {
            DataPacketLookHeader dplh = (DataPacketLookHeader)dpgh;
            // freqOffset stays 0 for looks, and restrictedFreq is read only when the look is not
            // listen-only.
            int freqOffset = 0;
            boolean restrictedFreq = false;
            if (!dplh.isListenOnlyOperation())
              restrictedFreq = dplh.getRestrictedFreqFlag();
            // With autogain, the header also gets the receive attenuation and, when saturation
            // calculation is enabled, the saturation value.
            if (AUTOGAIN_TECHNIQUE_ENABLED)
              dgh = AppSpecificForge.createDataGroupHeader(
                measHeader.getPreface(), firstGroupNumber + i,
                dplh.getStartOffset_ms(), freqOffset, restrictedFreq,
                0, dplh.getRxAttenuation_dB(),
                ESC_CALCULATE_SATURATION ? dplh.getSaturation() : 0);
            else
              dgh = AppSpecificForge.createDataGroupHeader(
                measHeader.getPreface(), firstGroupNumber + i,
                dplh.getStartOffset_ms(), freqOffset, restrictedFreq, 0, 0);
            // A failed check throws before this look is queued and skips the remaining looks of
            // the packet.
            checkLookAttr(packetPreface, dplh, firstGroupNumber + i);
          } else {
            // Groups that are not looks get a frequency offset of -1 and no restricted flag.
            dgh = AppSpecificForge
              .createDataGroupHeader(measHeader.getPreface(),
              firstGroupNumber + i,
              dpgh.getStartOffset_ms(firstGroupNumber + i), -1, false, 0, 0);
          }
          offset += dpgh.getWholeBytesLength();
          group = AppSpecificForge.createDataGroup(dgh, payload.getData(), offset, true);
          // The processor message goes out once, just ahead of the first group of a new
          // measurement. It lives only in this call, so it is posted only if this packet has a
          // group.
          if (msgForDataProcessor != null) {
            post(msgForDataProcessor);
            msgForDataProcessor = null;
          }
          // checksum status is taken from the payload
          dgh.checksumError = payload.getChecksumError();
          post(group);
          offset += dpgh.getDataSize();
        }
      }
    } catch (IllegalDataFieldException e) {
      Util.printThreadStackTrace(e);
    }

    // These updates run even when parsing threw, so the next packet is checked against this one.
    prevSerNo = serNo;
    prevStart = start;
    // The packet that reaches the expected group count closes the measurement. For example, first
    // group 90 with 30 groups against 120 expected ends it.
    if (firstGroupNumber + groupsInPacket == numberOfGroups) {
      Util.showMsg("Last packet received, #" + serNo + "\n" +
        getExtraInfo(packetPreface, firstGroupOffset_ms));
      // post drops this marker if the previous queued object was already a marker.
      post(new EndOfMeasurementMarker());
      cp.eventProgramFinished(packetPreface.getSchedNumber(),
        packetPreface.getProgNumber());
      cp.setActiveOperation(-1);
      endOfMeasurement = true;
    } else {
      if (!endOfMeasurement) {
        if (DebugParam.verboseLevel > 0)
          Util.showMsg("Packet received, #" + serNo + "\n"
            + getExtraInfo(packetPreface, firstGroupOffset_ms));
        // Re-arming after each packet makes the timeout measure the gap to the next packet.
        if (usePayloadWatcher)
          payloadWatcher.commandWatch(this);
      }
    }
    cp.incSciencePacketCounter();
  }

  private void checkLookAttr(UniPacketPreface preface,
    DataPacketLookHeader dataPacketLookHeader, long groupNumber)
    throws IllegalDataFieldException
  {
    if (DEBUG_FREQUENCY) {
      long freqFromPacket = dataPacketLookHeader.getSuggestedFrequency_Hz();
      // The calculated frequency is converted to the packet's units and back, truncated to long
      // each time, so it is rounded the same way as the packet value. A difference up to
      // HALF_COARSE_FREQ_IN_HZ is accepted.
      long calcFreq = (long)U_Hz.get().convert(
        preface.getFrequencyByGroupNo_Hz(groupNumber),
        FD_GroupFrequency.UNITS);
      calcFreq = (long)FD_GroupFrequency.UNITS.convert(
        calcFreq, U_Hz.get());
      if (freqFromPacket != calcFreq) {
        if (Math.abs(freqFromPacket - calcFreq) > HALF_COARSE_FREQ_IN_HZ)
          throw new IllegalDataFieldException(
          "frequency from packet, " + freqFromPacket +
          "Hz, not equal to calculated one, " + calcFreq + "Hz");
      }
    }
    // Polarization and code are compared only for time-domain data and only when their debug
    // switches are on.
    if (POLARIZATION_ENABLED && DEBUG_POLARIZATION &&
      preface.isTimeDomainData()) {
      int polFromPacket = dataPacketLookHeader.getPolarization();
      int calcPol = preface.getPolarizationByGroupNo(groupNumber).getId();
      if (polFromPacket != calcPol)
        throw new IllegalDataFieldException(
          "polarization from packet, " + polFromPacket +
          ", not equal to calculated one, " + calcPol);
    }
    if (DEBUG_CODE && preface.isTimeDomainData()) {
      int codeFromPacket = dataPacketLookHeader.getCode();
      int calcCode = preface.getCodeByGroupNo(groupNumber);
      if (codeFromPacket != calcCode)
        throw new IllegalDataFieldException(
          "code from packet, " + codeFromPacket +
          ", not equal to calculated one, " + calcCode);
    }
  }

  private String getExtraInfo(UniPacketPreface preface,
    long firstGroupOffset_ms)
  {
    String str = "";
    AbstractProgram program = preface.getProgram();
    String progMode = program.getOperation().getName();
    TimeScale time =preface.getStartTime();
    // Shifts the preface start time by the first group's offset, truncated to int, so the message
    // shows when this packet's first group began.
    time.add(Calendar.MILLISECOND, (int)firstGroupOffset_ms);
    String psVersion = isProgschedVersionMaintained ?
      ", PS " + preface.getProgSchedVersion() : "";
    String rfilVersion = isRFILVersionMaintained ?
      ", RFIL " + preface.getRFILVersion() : "";
    str = progMode + ", Prog# " + preface.getProgNumber() +
      ", Time " + time.toTimestamp() +
      ", " + EMBEDDED_APPLICATION_NAME + " " + dph.getESCVersion() +
      psVersion + rfilVersion;
    return str;
  }

  private void forceEndOfMeasurement(final TimeScale startTime,
    final boolean stop)
    throws InterruptedException
  {
synchronized(syncObj) {
    // A stop ends any open measurement. A timeout ends it only if prevStart still equals the start
    // time captured with the watch command, so an old timeout cannot cut off a newer measurement.
    if (endOfMeasurement || !stop && !prevStart.equals(startTime)) return;
    if (!stop) {
      // The gap is shown in seconds when the threshold is a whole number of seconds, e.g. 5000 ms
      // as 5s, and in milliseconds otherwise, e.g. 2500ms.
      if (WAIT_PERIOD_THRESHOLD_S == 0)
        showIncompleteMeasurementDueToTimeout_ms(
          startTime, WAIT_PERIOD_THRESHOLD_MS);
      else
        showIncompleteMeasurementDueToTimeout_s(
          startTime, WAIT_PERIOD_THRESHOLD_S);
    } else
      showIncompleteMeasurementDueToStop(startTime);
    // The program stop event and the clearing of the active operation need a packet header; the
    // marker is queued either way.
    if (dph != null) {
      cp.eventProgramStopped(
        dph.getPreface().getSchedNumber(), dph.getPreface().getProgNumber());
    cp.setActiveOperation(-1);
    }
    post(new EndOfMeasurementMarker());
    endOfMeasurement = true;
}
  }

  private void signalPrematureEndOfMeasurement(final TimeScale startTime)
    throws InterruptedException
  {
synchronized(syncObj) {
    // Unlike forceEndOfMeasurement, no start time match is needed: any open measurement is closed.
    if (endOfMeasurement) return;
    showIncompleteMeasurementDueToStartOfAnother(startTime);

    if (dph != null) {
      cp.eventProgramStopped(
        dph.getPreface().getSchedNumber(), dph.getPreface().getProgNumber());
    cp.setActiveOperation(-1);
    }
    post(new EndOfMeasurementMarker());
    endOfMeasurement = true;
}
  }

  private void post(final Object object)
    throws InterruptedException
  {
    // null counts as a marker here. A marker right after another marker is dropped, and any other
    // object clears the flag.
    if (object == null || object instanceof EndOfMeasurementMarker)
      if (prevWasEOMMarker) return;
      else
        prevWasEOMMarker = true;
    else
      prevWasEOMMarker = false;
    // Warnings fire only when the count crosses a threshold since the previous post or take.
    // Example: with an alert size of 100, a previous count of 100 and a current count of 101
    // report once; later posts stay silent until the count drops back.
    int numberInQueue = processingQueue.howMany();
    if (prevNumberInQueue <= PROCESSING_QUEUE_ALERT_SIZE) {
      // Each warning also requires a live connection and no streaming from a file.
      if (numberInQueue > PROCESSING_QUEUE_ALERT_SIZE &&
        cp.getCommControl().isConnected() &&
        !cp.getCommControl().getFileForStreamingEnabled())
        Util.showError("Number of looks in " + opMnem +
          "_processing queue exceeds alert/yellow threshold (" +
          PROCESSING_QUEUE_ALERT_SIZE + ")");
      // While the previous count is at or below the dangerous size, the full-queue timer is reset,
      // so the next full message appears at once.
      prevTimeOfQueueFullMessage = 0;
    } else if (prevNumberInQueue <= PROCESSING_QUEUE_DANGEROUS_SIZE) {
      if (numberInQueue > PROCESSING_QUEUE_DANGEROUS_SIZE &&
        cp.getCommControl().isConnected() &&
        !cp.getCommControl().getFileForStreamingEnabled())
        Util.showError("Number of looks in " + opMnem +
          "_processing queue exceeds dangerous/red threshold (" +
          PROCESSING_QUEUE_DANGEROUS_SIZE + ")");
      prevTimeOfQueueFullMessage = 0;
    } else if (numberInQueue == PROCESSING_QUEUE_MAX_SIZE - 1) {
      long time = System.currentTimeMillis();
      if (time - prevTimeOfQueueFullMessage > MAX_TIME_BETWEEN_FULL_QEUEUE_MSG_MS
        || prevTimeOfQueueFullMessage == 0) {
        if (cp.getCommControl().isConnected() &&
          !cp.getCommControl().getFileForStreamingEnabled()) {
          Util.showError(opMnem + "_processing queue is full (" +
            PROCESSING_QUEUE_MAX_SIZE +
            ") slow down expected");
        }
        prevTimeOfQueueFullMessage = time;
      }
    }
    processingQueue.post(object, 0);
    // Stores the size from before this insertion, and this is what the next post compares against.
    prevNumberInQueue = numberInQueue;
    cp.setProcessingQueueSize(operationCode, prevNumberInQueue);
  }

  private static void showIncompleteMeasurement(
    final TimeScale startOfMeasurement)
  {
    Util.showError(
      "Incomplete data, start time " + 
      startOfMeasurement.toHumanUT() + "\n" +
      "Force End Of Measurement");
  }

  /**
   * Both unit helpers only build the gap text for the shared timeout message.
   */
  private static void showIncompleteMeasurementDueToTimeout_ms(
    final TimeScale startOfMeasurement, final int timeGap_ms)
  {
    showIncompleteMeasurementDueToTimeout(
      startOfMeasurement, timeGap_ms + "ms");
  }

  private static void showIncompleteMeasurementDueToTimeout_s(
    final TimeScale startOfMeasurement, final int timeGap_s)
  {
    showIncompleteMeasurementDueToTimeout(
      startOfMeasurement, timeGap_s + "s");
  }

  private static void showIncompleteMeasurementDueToTimeout(
    final TimeScale startOfMeasurement, final String strTimeGap)
  {
    Util.showError(
      "Due to large time gap between packets (>" + strTimeGap + ") " +
      "measurement \n(" + startOfMeasurement.toHumanUT() + ") " +
      "will be immediately cut off");
  }

  private static void showIncompleteMeasurementDueToStartOfAnother(
    final TimeScale startOfMeasurement)
  {
    Util.showError("Measurement started at " + 
      startOfMeasurement.toHumanUT() + " ended prematurely");
  }

  private static void showIncompleteMeasurementDueToStop(
    final TimeScale startOfMeasurement)
  {
    Util.showError(
      "Currently running measurement was forcibly terminated \n(" +
      startOfMeasurement.toHumanUT() + ") ");
  }
}
