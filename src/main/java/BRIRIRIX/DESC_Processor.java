/*
 * Plays the DESC end of a link. runConsoleMode opens the connection and starts parser, framer and
 * dispatcher threads. It waits for a configuration request, answers with a fixed configuration,
 * then sends alive payloads. It reconnects whenever a helper thread dies or termination is
 * signalled. Generated data reaches the peer by being posted to framerQueue: built-in-test and
 * tracker-calibration payloads are built on each pass, while reception data is packed once into a
 * ring of buffers by generateReceptionPayloads and generateNextLook and then restamped and paced
 * by generateData. The Interpretor thread stores uploaded programs and schedules and starts them
 * through runPrograms, at once or from a timer for added SSTs.
 */
package BRIRIRIX;

import BRIRIRIX.Comm.PayloadAddSST;
import BRIRIRIX.Comm.PayloadAlive;
import BRIRIRIX.Comm.PayloadBIT;
import BRIRIRIX.Comm.PayloadDESCConfig;
import BRIRIRIX.Comm.PayloadFlushSSTQueue;
import BRIRIRIX.Comm.PayloadLoadProg;
import BRIRIRIX.Comm.PayloadLoadSchedule;
import BRIRIRIX.Comm.PayloadScienceData;
import BRIRIRIX.Comm.PayloadStartProg;
import BRIRIRIX.Comm.PayloadStartSchedule;
import BRIRIRIX.Comm.PayloadTrkCal;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.HkData.BITDataV1;
import BRIRIRIX.Data.HkData.DESCConfig;
import BRIRIRIX.Data.HkData.DynamicAnalogCases;
import BRIRIRIX.Data.HkData.DynamicAnalogSensors;
import BRIRIRIX.Data.HkData.HkEnumsDPS;
import BRIRIRIX.Data.HkData.SensorConstants;
import BRIRIRIX.Data.HkData.StaticAnalogSensors;
import BRIRIRIX.Data.HkData.StaticDigitalSensors;
import BRIRIRIX.Data.HkData.TrkCalDataV1;
import BRIRIRIX.Data.HkData.constants.RxCardVersion;
import BRIRIRIX.Data.HkData.constants.TxCardVersion;
import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;
import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.ScData.GHeader.DataPacketGenHeader;
import BRIRIRIX.Data.ScData.Preface.PacketPreface;
import BRIRIRIX.Data.ScData.SDataPacketHeader;
import BRIRIRIX.Data.TestProg;

import CyvaVo.MultibeamData;
import CyvaVo.Station;

import General.BinSemaphore;
import General.FC;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.Quantities.U_MHz;
import General.Quantities.U_ms;
import General.Semaphore;
import General.TimeScale;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Comm.Communication;
import IxreDor.Comm.Connect;
import IxreDor.Comm.FramerThread;
import IxreDor.Comm.ParserThread;
import IxreDor.Comm.Payload;
import IxreDor.Comm.PayloadDispatcher;
import IxreDor.Const;
import IxreDor.Control.CommOptions;
import IxreDor.Control.ConnectionOptions;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.Group.DataPacketLookHeader;
import IxreDor.Data.ScData.Preface.ESCAppDataProcessing;
import IxreDor.Data.Schedule.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DESC_Processor {

    /**
     * Values for the pattern field, each selecting one case of the switch in generateNextLook.
     */
    public static final int PATTERN_MULTIBEAM_STRIPES = 1;
    public static final int PATTERN_MULTIBEAM_SHUFFLE = 2;
    public static final int PATTERN_CODE = 3;
    public static final int PATTERN_RUNNER_PHASE = 4;
    public static final int PATTERN_PHASE_OFFSET = 5;
    public static final int PATTERN_PGH = 6;

    /**
     * Created in the constructor and again at the start of every session; shutDown closes it.
     */
    private Communication communication;

    /** For reception commands of DESC. */
    private ParserThread parserThread;

    private FramerThread framerThread;
    private PayloadDispatcher payloadDispatcher;
    protected BRIRIRIX_ControlPar cp = null;
    /**
     * No code here assigns pattern again, so generateNextLook always takes its PATTERN_CODE case.
     */
    private int pattern = PATTERN_CODE;
    private ConnectionOptions connOptions = null;
    private CommOptions commOptions = null;
    private BRIRIRIX_Util util = null;
    private BRIRIRIX_ControlPar.DESC_Controls desc;
    private final double maxExtNoisePercent = 0;
    private final double minExtNoisePercent = 0;
    private final double extNoiseRangePercent = 0;
    private final double maxIntNoisePercent = 0;
    private final double minIntNoisePercent = 0;
    private final double intNoiseRangePercent = 0;
    /**
     * Amplitude of generated signals: 20% of the largest positive sample value, set in the
     * constructor.
     */
    private int ampSignal;

    private Station station;
    private MultibeamData multibeamData;
    private AbstractWaveform waveform;
    /**
     * Chip values of the current waveform's code and complementary code, refreshed by setCodes for
     * each look; the invert_ arrays hold the same chips negated.
     */
    private int[] code1;
    private int[] code2;
    private int[] invert_code1;
    private int[] invert_code2;

    /** Programs and schedules uploaded by the peer, by their 1-based numbers. */
    private final AbstractProgram[] programs = new AbstractProgram[Const.getMaxNumberOfPrograms() + 1];
    /**
     * Both arrays have one slot more than the maximum count, so a number equal to the maximum is a
     * valid index. A number outside 0..maximum throws ArrayIndexOutOfBoundsException; in the
     * Interpretor this ends the thread.
     */
    private final Schedule[] schedules = new Schedule[Const.getMaxNumberOfSchedules() + 1];
    /**
     * Queue the framer thread sends from; null until the first session and replaced with a new
     * queue in every session.
     */
    private MSQueue framerQueue = null;
    /**
     * Shared with the parser and framer threads; each session creates it with zero permits, and a
     * count above zero read by ask() means the session is ending.
     */
    private Semaphore terminated;
    /** The thread sending the programs started last. */
    private Thread running;
    /** Starts the schedules of the SSTs added, each at its start time. */
    private Timer sstQueue = new Timer(true);

    /** Signals that a configuration request packet was received. */
    private BinSemaphore requestConfPacketReceived = new BinSemaphore();

    /**
     * Leaves cp, the options, util and desc null.
     */
    public DESC_Processor(){
    }

    /**
     * Copies the options and utilities out of cp and opens a first communication, passing the
     * negation of the connect-as-client flag.
     */
    public DESC_Processor(BRIRIRIX_ControlPar cp) {
        this.cp = cp;
        this.connOptions = cp.getConnectionOptions();
        this.commOptions = cp.getCommOptions();
        this.util = (BRIRIRIX_Util) cp.getUtil();
        this.communication = util.createCommunication(this.connOptions,
                !connOptions.getConnectAsClientEnable());

        desc = cp.getDESC();
        // Example: with 16 bits per sample the largest positive value is (1<<15)-1 = 32767, and
        // 0.2 of it truncates to 6553.
        this.ampSignal = (int)(0.2*((1<<(cp.getNumberOfBitsPerESCSample()-1))-1));
    }

    /**
     * Runs sessions in a loop: shut down the previous threads, reconnect, start the helpers,
     * answer the configuration request, optionally stream data, then send alive payloads until the
     * session ends. Only an interrupt caught at the shutdown or the connect join breaks out of the
     * loop; the final shutDown then runs.
     */
    public void runConsoleMode() throws InterruptedException {

        new ClnBRIRIRIX_ControlPar (cp, new String[0]);

        Connect connCmd = null;
        MSQueue payloadQueue = null;
        int count = 0;
        boolean finish = false;
        DESCConfig cfg = null;
        try {
            // A field value rejected by DESCConfig becomes a RuntimeException, so the method ends
            // before any connection is made.
            cfg = new DESCConfig (desc.getDESCVersionAsStr(), 1, true, 2, true,
                    TxCardVersion.VER_REV_C4.getCode(), true, RxCardVersion.VER_REV_D.getCode(), true,
                    1, true, 3, true, 3, true, 3, true, 3, true, 0);
        } catch (IllegalDataFieldException e) {
            throw new RuntimeException(e.toString());
        }
        PayloadDESCConfig payloadDESCCfg = new PayloadDESCConfig (cfg);
        // Started before the first session so that commands, including the configuration request
        // that releases the pend below, are read from the start; as a daemon it does not keep the
        // JVM alive.
        Interpretor interpretor = new Interpretor(Thread.currentThread());
        interpretor.setDaemon(true);
        interpretor.start();

        do {
            if (count == -1) {
                try {
                    cfg = new DESCConfig (desc.getDESCVersionAsStr(), 1, true, 2, true,
                            TxCardVersion.VER_REV_B_WITHOUT_EQ.getCode(), true, RxCardVersion.VER_REV_B.getCode(), true,
                            1, true, 1, true, 1, true, 1, true, 1, true, 0);
                } catch (IllegalDataFieldException e) {
                    throw new RuntimeException(e.toString());
                }
                payloadDESCCfg = new PayloadDESCConfig (cfg);
            }
            requestConfPacketReceived.clear();

            // framerThread is null only before the first session; afterwards the old helpers are
            // stopped before new ones replace them.
            if (framerThread != null) {
                try {
                    shutDown(parserThread, framerThread, payloadDispatcher);
                } catch (InterruptedException e) {
                    Util.showWarn("DESC_Processor: interrupted!");
                    break;
                }
            }
            if (communication != null)
                communication.close();

            communication = util.createCommunication(this.connOptions,
                    !this.connOptions.getConnectAsClientEnable());

            // A fresh semaphore, so a stop signalled in the previous session cannot end this one
            // at once.
            terminated = new Semaphore(0);

            // join blocks this thread until the Connect thread has finished its connection
            // attempt.
            connCmd = new Connect (communication);
            connCmd.start();

            try {
                connCmd.join();
            } catch (InterruptedException e) {
                Util.showWarn("DESC_Processor: interrupted!");
                break;
            }

            // The parser posts into payloadQueue. The dispatcher is given both queues. framerQueue
            // is also where this class posts its configuration, alive and data payloads.
            payloadQueue = new MSQueue (commOptions.getQueueSize(),
                    commOptions.getPostQueueWait());
            framerQueue = new MSQueue (commOptions.getQueueSize(),
                    commOptions.getPostQueueWait());

            framerThread = util.createFramerThread (communication, framerQueue, terminated);
            parserThread = util.createParserThread (communication, payloadQueue, terminated);

            payloadDispatcher = new PayloadDispatcher (payloadQueue, framerQueue, cp);

            // Parser and framer share the communication and the terminated semaphore of this
            // session.
            parserThread.start();
            framerThread.start();
            payloadDispatcher.start();

            desc.setOpState(1);

            // Blocks until the Interpretor sees a type 49 command; only then is the configuration
            // posted, so it is always the first payload this method sends in a session.
            requestConfPacketReceived.pend();
            framerQueue.post(payloadDESCCfg);

            count++;

            HKHeader hk = null;
            hk = desc.getHKHeader();

            AbstractProgram prog = cp.getClnCP().getDefaultProgram(1);
            AbstractProgram[] progs = {
                    cp.getClnCP().getDefaultProgram(1),
                    TestProg.getAVHGHTDefaultProgram(),
                    cp.getClnCP().getDefaultProgram(1),
            };

            // With oneTime false, generateData returns only on termination or a header error. The
            // sleep loop then parks this thread until the session ends or it is interrupted, and
            // then falls through to the alive loop below.
            if (cp.getContinuousSending()){
                try {
                    generateData(prog, false, framerQueue, terminated);
                    while (terminated.ask() == 0)
                        Thread.sleep(10000);
                } catch (InterruptedException e) {
                    Util.showError("DESC_Processor: interrupted");
                }
            }

            // Sends an alive payload at every interval. It stops when termination is signalled or
            // any of the three helpers has ended. In either case the helpers are shut down and the
            // do loop reconnects.
            boolean someoneStop = false;
            try {
                while ( true ) {
                    hk = desc.getHKHeader();
                    if (hk != null)
                        framerQueue.post(new PayloadAlive (hk));

                    // Waits up to the alive interval times 1000; the result is true when
                    // terminated is posted within that time.
                    someoneStop = terminated.pend (1000*commOptions.getIAmAliveInterval());
                    if (someoneStop || ! parserThread.isAlive()
                            || ! framerThread.isAlive()
                            || ! payloadDispatcher.isAlive())
                    {
                        shutDown(parserThread, framerThread, payloadDispatcher);
                        break;
                    }
                }
            } catch (InterruptedException e) {
                Util.showError("DESC_Processor: interrupted!");
            }
        } while (!finish);
        // Reached only after an interrupt broke out of the session loop.
        shutDown (parserThread, framerThread,  payloadDispatcher);
        Util.showMsg("DESC_Processor: finish");
    }

    /**
     * Coded pulse starting at sample 8.
     */
    private int addCode (int lookNumber, boolean interpulsePhaseSwitch,
            int numberOfPolarizations, int sampleNumber, int val){
        val = addCode(8, lookNumber, interpulsePhaseSwitch, numberOfPolarizations, sampleNumber, val);
        return val;
    }

    /**
     * Adds one sample of the transmitted pulse to val. Samples before startIndex are unchanged. An
     * uncoded waveform adds ampSignal to two samples. A coded one spans two samples per chip.
     * Example: startIndex 8, a 13-chip code, sample 10 gives ind 2 and chip 1, adding ampSignal
     * times that chip; sample 34 gives ind 26, which is not below 26, so val is returned
     * unchanged.
     */
    private int addCode (int startIndex, int lookNumber, boolean interpulsePhaseSwitch,
            int numberOfPolarizations, int sampleNumber, int val){
        boolean isCoded = waveform.isCoded();
        boolean isComplementaryCoded = (waveform.getNumberOfCodes() == 2);
        int ind = sampleNumber - startIndex;

        if (ind < 0){
            return val;
        }
        if ( ! isCoded ) {
            if (ind < 2)
                val += ampSignal;
            return val;
        }
        if (ind >= code1.length*2){
            return val;
        }
        // Picks one of the four code arrays from the look number, polarization count,
        // complementary coding and the interpulse phase switch.
        int[] code = Util.chooseCode(lookNumber, numberOfPolarizations,
                isComplementaryCoded, interpulsePhaseSwitch, code1, code2,
                invert_code1, invert_code2);
        val += ampSignal*code[ind/2];
        return val;
    }

    /**
     * Sends each program once, in order; an InterruptedException stops the rest of the sequence.
     */
    private void generateData(AbstractProgram progs[], MSQueue framerQueue,
            Semaphore terminated) throws InterruptedException {
        for(int i=0; i<progs.length; i++){
            generateData(progs[i], true, framerQueue, terminated);
        }
    }

    /**
     * Sends, in a thread of its own, the data of the uploaded programs with the given numbers once
     * each, in order; a number with no program, or with the empty program (operation 0), is passed
     * over. The programs started before are ended first: these take their place.
     */
    private synchronized void runPrograms(int[] numbers) {
        // Collected here, on the caller's thread, so later uploads to the same numbers do not
        // change a run already started.
        final List<AbstractProgram> progs = new ArrayList<AbstractProgram>();
        for (int number : numbers)
            if (programs[number] != null && programs[number].getOperationCode() != BRIRIRIX_Constants.OP_CODE_NO_OP)
                progs.add(programs[number]);
        // The queue and semaphore of the current session are captured, so this run keeps posting
        // to them even after a reconnect replaces the fields.
        final MSQueue queue = framerQueue;
        final Semaphore sessionEnd = terminated;
        // synchronized because the Interpretor and the SST timer thread both call this method; the
        // swap of running stays consistent. Ending the previous run inside the new thread lets the
        // caller return without waiting for it.
        final Thread previous = running;
        running = new Thread(() -> {
            try {
                if (previous != null) {
                    previous.interrupt();
                    previous.join();
                }
                generateData(progs.toArray(new AbstractProgram[0]), queue, sessionEnd);
            } catch (InterruptedException e) {
                Util.showWarn("DESC_Processor: interrupted!");
            }
        }, "DESC program");
        running.start();
    }

    /** Runs the programs of the uploaded schedule with the given number, entry by entry. */
    private void runSchedule(int number) {
        // An unknown number gives an empty list: the programs running are still ended and nothing
        // new is sent.
        Schedule schedule = schedules[number];
        int[] numbers = new int[schedule == null ? 0 : schedule.getNumberOfEntries()];
        for (int i = 0; i < numbers.length; i++)
            numbers[i] = schedule.getProgNumber(i);
        runPrograms(numbers);
    }

    /**
     * Sends the data of one program. BIT and tracker-calibration programs send one payload per
     * pass; any other operation must be an OpSpec_GeneralReception and sends its packets from the
     * buffer ring. With oneTime true it makes one pass; otherwise it repeats every 5 seconds until
     * termination.
     */
    private void generateData(AbstractProgram prog, boolean oneTime,
            MSQueue framerQueue, Semaphore terminated) throws InterruptedException {

        cp.getClnCP().loadDefaultPrograms();
        int opCode = prog.getOperationCode();

        // Rebuilt per call; generateNextLook reads multibeamData in its multibeam patterns.
        station = (Station) Const.getCP().getStation();
        multibeamData = new MultibeamData(station, new TimeScale());

        Payload payload = null, scDataArr[] = null;
        int i, nBuffers = 1, nPackets = 1;

        SDataPacketHeader dph = null;

        // millisec
        int interLookPeriod = 50;

        // Byte count used only for the rate estimate printed after each pass.
        int maxPayloadLength = BRIRIRIX_Constants.PAYLOAD_MAX_LENGTH;

        TimeScale start, end;

        // Any other operation code is cast to OpSpec_GeneralReception; a different operation type
        // throws ClassCastException here.
        if (opCode == BRIRIRIX_Constants.OP_CODE_BIT
                || opCode == BRIRIRIX_Constants.OP_CODE_TRACKER_CAL) {
            // only one payload
        } else {
            // science data
            OpSpec_GeneralReception program = (OpSpec_GeneralReception) prog.getOperation();
            nPackets = program.getNumberOfPulses();

            int nLooks = program.getNumberOfPulses();
            int numberOfAntennas;
            int nsamp;
            int nextTotalLook = 0;

            DataPacketLookHeader dplh = null;
            DataPacketGenHeader genHeader = null;
            PacketPreface preface = null;

            numberOfAntennas = program. getNumberOfAntennas();
            nsamp = program.getNumberOfRanges();
            interLookPeriod = (int) program.getInterPulsePeriod(U_ms.get());

            int packetSerNo = 1;

            ESCAppDataProcessing escDP = new ESCAppDataProcessing(opCode);
            DataProcessing.setOneOfTheSmallestDataProcessing(escDP);

            // clear the optional processing steps if the first one is switched on
            boolean[] procSteps = program.getESCDataProcessing().getOptionalProcStepSwitches();
            if (procSteps.length > 0 && procSteps[0]){
                boolean[] values = new boolean[AllProcSteps.getNumberOfOptionalProcSteps(opCode)];
                escDP.putOptionalProcStepSwitches(values);
            }

            // dph is kept as the working header: each payload is read into it and written back
            // below. A rejected field ends the call without sending anything.
            try {
                genHeader = new DataPacketGenHeader (packetSerNo, nextTotalLook,
                        1, 1L, nsamp*numberOfAntennas);
                preface = new PacketPreface(new TimeScale(), 0, 1, prog, escDP);
                dph = new SDataPacketHeader (cp.getESCEmulatorVersion(), genHeader, preface);
                dplh = (DataPacketLookHeader) AppSpecificForge.getDataPacketGroupHeader(
                        dph, 0, 7, 0,
                        (int) program.getFrequencyHzByLookNo(nextTotalLook),
                        program.getPolarizationByLookNo(nextTotalLook).getId(),
                        program.getCodeByLookNo(nextTotalLook)
                );
            } catch (IllegalDataFieldException e) {
                Util.showError(e.toString());
                return;
            }

            // Rounds about 100 buffers down to a whole number of measurements, the same formula
            // generateReceptionPayloads uses to size its array. Example: 7 packets give 100/7 =
            // 14, so 98 buffers; 150 packets give max(1, 0) = 1, so 150.
            nPackets = getNumberOfPacketsPerMeasurement (dph, dplh, nLooks);
            nBuffers = Math.max(1, 100/nPackets)*nPackets;
            scDataArr = generateReceptionPayloads(prog);
        }

        String errMsg = null;
        while (true) {
            // Starting one below nBuffers makes the first increment wrap to 0, so every pass sends
            // buffers 0 to nPackets - 1.
            int j_n = nBuffers - 1;
            start = new TimeScale();
            // Aligns the pass to the next whole second. Example: at 250 ms past a second it sleeps
            // 750 ms and sets start to the following second with 0 ms.
            long millisec = start.get(Calendar.MILLISECOND);
            if (millisec > 0) {
                Thread.sleep(1000 - millisec);
                start.set(Calendar.MILLISECOND, 0);
                start.add(Calendar.SECOND, 1);
            }
            millisec = start.getTimeInMilliSeconds();
            // Deadline of the next packet: the first goes out at once and packet i near start +
            // i*interLookPeriod.
            long nextMillisec = millisec + interLookPeriod;
            // These payloads are built anew on each pass, so their sensor data is freshly
            // generated.
            if (opCode == BRIRIRIX_Constants.OP_CODE_BIT) {
                nPackets = 1;
                payload = new PayloadBIT (createBITData());
            } else if (opCode == BRIRIRIX_Constants.OP_CODE_TRACKER_CAL) {
                nPackets = 1;
                payload = new PayloadTrkCal (createTrkCalData());
            }

            for (i = 0; i < nPackets; i++) {
                if (opCode != BRIRIRIX_Constants.OP_CODE_BIT && opCode != BRIRIRIX_Constants.OP_CODE_TRACKER_CAL) {
                    if (++j_n >= nBuffers)
                        j_n = 0;

                    payload = null;
                    payload = scDataArr[j_n];

                    // Reads the stored bytes into dph, sets the pass start time in the preface and
                    // packs it back into the same array. Every packet of a pass therefore carries
                    // the same start time. An error text from extract is thrown as a
                    // RuntimeException, which leaves this method.
                    try {
                        errMsg = dph.extract(payload.getData());
                        if (errMsg != null)
                            throw new RuntimeException(errMsg);
                        ((PacketPreface)dph.getProField("PRFDP")).putStartTime(start);
                        dph.pack(payload.getData());
                    } catch (IllegalDataFieldException e) {
                        Util.showError(e.toString());
                        return;
                    }
                } else if (opCode == BRIRIRIX_Constants.OP_CODE_BIT)
                    ((PayloadBIT)payload).getBITDataV1().getHKHeader().putTime(start);
                else
                    ((PayloadTrkCal)payload).getTrkCalDataV1().getHKHeader().putTime(start);

                // Checked before posting, so nothing is queued once the session is ending.
                if ( terminated.ask() > 0 )
                    break;

                // When the queue is full, it retries every 50 ms until the payload is accepted or
                // termination is seen. The termination check at the top of the next iteration then
                // leaves the for loop.
                if (! framerQueue.post(payload)) {
                    Util.showMsg("DESC_Processor: framer queue is full!");
                    while (!framerQueue.post(payload)) {
                        if ( terminated.ask() > 0 )
                            break;
                        Thread.sleep(50);
                    }
                }

                // Progress every 1000 packets: i = 999 prints 1000.
                if ( i % 1000 == 999 )
                    Util.showMsg(String.valueOf(i+1));
                // Sleeps only for what is left until the deadline; a late packet gets no sleep, so
                // the following ones catch up.
                millisec = nextMillisec - (new TimeScale()).getTimeInMilliSeconds();
                if ( millisec > 0 )
                    Thread.sleep(millisec);

                nextMillisec += interLookPeriod;
            }

            if ( terminated.ask() > 0 )
                return;

            // Estimates the rate as if every packet filled the maximum payload length, divided by
            // the whole seconds the pass took.
            end = new TimeScale();
            Util.showMsg(nPackets*maxPayloadLength/(end.diffIn(Calendar.SECOND, start))
                    + " B/s");

            // if one time then stop
            if ( oneTime)
                break ;
            // Pause between passes in continuous mode.
            Thread.sleep(5000);
        }

    }

    /**
     * Interrupts all three helpers, then polls every 500 ms until each has ended, so the
     * communication is closed only after none of them uses it. It shows the reset message on every
     * call, including the final one.
     */
    private void shutDown (ParserThread parserThread, FramerThread framerThread, PayloadDispatcher payloadDispatcher) throws InterruptedException {
        parserThread.interrupt();
        framerThread.interrupt();
        payloadDispatcher.interrupt();

        while (parserThread.isAlive())
            Thread.sleep(500);
        while (framerThread.isAlive())
            Thread.sleep(500);
        while (payloadDispatcher.isAlive())
            Thread.sleep(500);

        if (communication != null)
            communication.close();
        BRIRIRIX_Util.showError("DESC_Processor: communication error, reset");

    }

    /**
     * Counts packets by greedily placing looks of equal size after the packet header until the
     * next one would pass the maximum payload length. Example: max 1400, header 40, look 300 gives
     * offsets 40, 340, 640 and 940, so 4 looks per packet; 10 looks need 3 packets. Requires that
     * one look fits after the header, since otherwise the outer loop places nothing and does not
     * end.
     */
    private int getNumberOfPacketsPerMeasurement (SDataPacketHeader dph,
            DataPacketLookHeader dplh, int nLooks) {
        int[] lookOffsetsInPacket;
        int nextLook, nextLookDataSize, nextLookSize;
        int packetHeaderSize, lookHeaderSize;
        int nPackets;
        int nextLookOffset, nextTotalLook, maxPayloadLength;

        nPackets = 0;
        packetHeaderSize = dph.getWholeBytesLength();
        lookHeaderSize = dplh.getWholeBytesLength();
        maxPayloadLength = BRIRIRIX_Constants.PAYLOAD_MAX_LENGTH;
        lookOffsetsInPacket = new int[nLooks];
        nextTotalLook = 0;
        while (nextTotalLook < nLooks) {

            nextLook = 0;
            nextLookOffset = packetHeaderSize;
            nextLookDataSize = dplh.getDataSize();
            nextLookSize =  lookHeaderSize + nextLookDataSize;
            while((maxPayloadLength - nextLookOffset - nextLookSize) >= 0 && nextTotalLook < nLooks)
            {
                lookOffsetsInPacket[ nextTotalLook ] = nextLookOffset;
                nextLookOffset += nextLookSize;
                nextLook++;
                nextLookDataSize = dplh.getDataSize();
                nextLookSize =  lookHeaderSize + nextLookDataSize;
                nextTotalLook++;
            }
            nPackets++;
        }
        return nPackets;
    }

    /**
     * Builds a BIT record of fixed test values. Digital sensors are all 1. Static analog sensors
     * count up from 0, with the first two overwritten by 1024 and -1. The eight dynamic slots
     * continue the same counter, with slots 4 and 5 set to 45000 and 48000. The same dynamic set
     * is cloned into every analog case. Returns null if a field is rejected.
     */
    private BITDataV1 createBITData(){
        StaticDigitalSensors digSensors = new StaticDigitalSensors();
        StaticAnalogSensors statAnSensors = new StaticAnalogSensors();
        DynamicAnalogSensors dynAnSensors = new DynamicAnalogSensors();

        // Fill digSensors
        for (int i=0; i<SensorConstants.NUMBER_OF_ANONYM_STATIC_DIGITAL_SENSORS; i++){
            digSensors.put("" + SensorConstants.ANONYM_STATIC_DIGITAL_SENSORS_ENUMS[i], 1);
        }
        // Fill statAnSensors
        int k=0;
        for (int i=0; i<SensorConstants.NUMBER_OF_ANONYM_STATIC_ANALOG_SENSORS; i++){
            statAnSensors.put("" + SensorConstants.ANONYM_STATIC_ANALOG_SENSORS_ENUMS[i], k++);
        }

        statAnSensors.put("" + SensorConstants.ANONYM_STATIC_ANALOG_SENSORS_ENUMS[0], 1024);
        statAnSensors.put("" + SensorConstants.ANONYM_STATIC_ANALOG_SENSORS_ENUMS[1], -1);

        // Fill dynAnSensors
        for (int i=0; i<8; i++){
            dynAnSensors.put("" + HkEnumsDPS.DynamicAnalogSensors.getDescBySlot(i), k++);
        }
        dynAnSensors.put("" + HkEnumsDPS.DynamicAnalogSensors.getDescBySlot(4), 45000);
        dynAnSensors.put("" + HkEnumsDPS.DynamicAnalogSensors.getDescBySlot(5), 48000);

        DynamicAnalogCases dynAnCases = new DynamicAnalogCases();
        DynamicAnalogSensors[] cases
        = new DynamicAnalogSensors[SensorConstants.NUMBER_OF_ANALOG_CASES];
        for (int i=0; i<SensorConstants.NUMBER_OF_ANALOG_CASES; i++){
            cases[i] = (DynamicAnalogSensors)dynAnSensors.clone();
        }
        dynAnCases.putCases(cases);

        BITDataV1 bitData = null;
        try {
            OpSpec_BuiltInTest bitOp = new OpSpec_BuiltInTest();
            bitOp.putOperationOption(0);
            bitOp.putFrequency (3, U_MHz.get());
            bitOp.calcOffset();

            bitData = new BITDataV1 (desc.getHKHeader(), 0, 1,
                    bitOp, digSensors, statAnSensors, dynAnCases);
        } catch (IllegalDataFieldException e) {
            Util.printThreadStackTrace(e);
        }
        return bitData;
    }

    /**
     * Fills one byte-range ramp value per antenna and tracker step of built-in program 4. Example:
     * 2 antennas and 300 steps give 600 values 0..255, 0..255, 0..87. Returns null if a field is
     * rejected.
     */
    private TrkCalDataV1 createTrkCalData(){
        TrkCalDataV1 trkCalData = null;
        OpSpec_TrackerCal trkCalOp;
        int numberOfSteps;

        try {
            trkCalOp = (OpSpec_TrackerCal)TestProg.getBuiltInDefaultProg(4).getOperation();
            numberOfSteps = trkCalOp.getTrackerBands().getQtyOfSteps();
            int[] array = new int[trkCalOp.getNumberOfAntennas()*numberOfSteps];
            int nextVal = 0;

            for (int i=0; i<  array.length; i++){
                array[i] = nextVal++;
                if (nextVal == 256) nextVal = 0;
            }

            trkCalData = new TrkCalDataV1 (desc.getHKHeader(), 0,
                    1, trkCalOp, array);
            return trkCalData;
        } catch (IllegalDataFieldException e) {
            Util.printThreadStackTrace(e);
        }
        return trkCalData;
    }

    /**
     * Builds the buffer ring of science payloads for a reception program. Looks are numbered on
     * across packets, and after the last look of a measurement the look index and packet serial
     * restart. The ring thus repeats whole measurements. Example: 10 looks at 4 per packet give
     * packets with looks 0-3, 4-7 and 8-9, serials 1, 2 and 3, then serial 1 again. Returns null
     * if a header field is rejected.
     */
    private Payload[] generateReceptionPayloads(AbstractProgram prog) {
        OpSpec_GeneralReception program = (OpSpec_GeneralReception) prog.getOperation();

        int opCode = prog.getOperationCode();
        int packetType = AllProcSteps.getOpPacketType(opCode);
        String packetName = AllProcSteps.getOpPacketName(opCode);

        int nPackets = program.getNumberOfPulses();
        int nLooks = program.getNumberOfPulses();
        int nextLookDataSize, nextLookSize, maxAbsVal;
        int packetHeaderSize, lookHeaderSize, numberOfAntennas;
        int nsamp, nextLookOffset, nextLook, maxPayloadLength;
        int nextTotalLook;
        nextTotalLook = 0;

        DataPacketLookHeader dplh = null;
        SDataPacketHeader dph = null;
        DataPacketGenHeader genHeader = null;
        PacketPreface preface = null;
        byte[] data = null;


        int nBuffers = Math.max(100, commOptions.getQueueSize() + 4);
        maxPayloadLength = BRIRIRIX_Constants.PAYLOAD_MAX_LENGTH;

        numberOfAntennas = program. getNumberOfAntennas();
        nsamp = program.getNumberOfRanges();
        int interLookPeriod = (int) program.getInterPulsePeriod(U_ms.get());

        int packetSerNo = 1;

        ESCAppDataProcessing escDP = new ESCAppDataProcessing(
                program.getOperationCode());
        DataProcessing.setOneOfTheSmallestDataProcessing (escDP);

        // keep only the first optional processing step if it is switched on
        boolean[] procSteps = program.getESCDataProcessing()
                .getOptionalProcStepSwitches();
        if (procSteps.length > 0 && procSteps[0] == true) {
            boolean[] values = new boolean[
                                           AllProcSteps.getNumberOfOptionalProcSteps(opCode)
                                           ];
            values[0] = true;
            escDP.putOptionalProcStepSwitches(values);
        }

        try {
            genHeader = new DataPacketGenHeader (packetSerNo, nextTotalLook,
                    1, 1L, nsamp*numberOfAntennas);
            preface = new PacketPreface(new TimeScale(), 0, 1, prog, escDP);
            dph = new SDataPacketHeader (cp.getESCEmulatorVersion(), genHeader, preface);
            dplh = (DataPacketLookHeader) AppSpecificForge.getDataPacketGroupHeader(
                    dph, 0, 7, 0,
                    (int) program.getFrequencyHzByLookNo(nextTotalLook),
                    program.getPolarizationByLookNo(nextTotalLook).getId(),
                    program.getCodeByLookNo(nextTotalLook)
            );
        } catch (IllegalDataFieldException e) {
            Util.showError(e.toString());
            return null;
        }

        packetHeaderSize = dph.getWholeBytesLength();
        lookHeaderSize = dplh.getWholeBytesLength();
        nPackets = getNumberOfPacketsPerMeasurement (dph, dplh, nLooks);

        // Same rounding as in generateData: the array holds a whole number of measurements, about
        // 100 packets or one measurement if that is larger.
        nBuffers = Math.max(1, 100/nPackets)*nPackets;
        Payload scDataArr[] = new Payload[nBuffers];

        try {
            for (int i=0; i < nBuffers; i++) {
                // The packet header is packed last, once the number of looks in the packet is
                // known.
                data = new byte[maxPayloadLength];
                nextLookOffset = packetHeaderSize;
                nextLook = 0;
                nextLookDataSize = dplh.getDataSize();
                nextLookSize =  lookHeaderSize + nextLookDataSize;
                while((maxPayloadLength - nextLookOffset - nextLookSize) >= 0 && nextTotalLook < nLooks)
                {
                    // Samples go right after the look header; the returned peak magnitude becomes
                    // the look's saturation value.
                    maxAbsVal = generateNextLook (program, data, nextLookOffset + lookHeaderSize, nextTotalLook);
                    // Example: a 20 ms inter-pulse period and look 3 give a start offset of 60 ms.
                    dplh.putStartOffset_ms(interLookPeriod*nextTotalLook);
                    dplh.putSuggestedFrequency_Hz((int)program.getFrequencyHzByLookNo(nextTotalLook));
                    dplh.putSaturation(maxAbsVal);
                    dplh.putPolarization(program.getPolarizationByLookNo(nextTotalLook).getId());
                    dplh.putCode(program.getCodeByLookNo(nextTotalLook));
                    // Cycles through 0..7 with the packet serial, e.g. serial 9 gives 1.
                    dplh.putRxGainCode(packetSerNo%8);
                    dplh.pack(data, nextLookOffset);
                    nextLookOffset += nextLookSize;
                    nextLook++;
                    nextLookDataSize = dplh.getDataSize();
                    nextLookSize =  lookHeaderSize + nextLookDataSize;
                    nextTotalLook++;
                }

                genHeader.putNumOfLooks(nextLook);
                dph.putDataPacketGenHeader(genHeader);
                dph.pack(data);

                // nextLookOffset is now the number of bytes filled, headers included.
                scDataArr[i] = new PayloadScienceData (opCode, packetName,
                        SDataPacketHeader.getMinLength(), -1, packetType, data, nextLookOffset);

                // packetSerNo is set to 0 so the increment below makes the next measurement start
                // at serial 1 with look 0.
                if (nextTotalLook >= nLooks) {
                    packetSerNo = 0;
                    nextTotalLook = 0;
                }
                packetSerNo++;
                genHeader.putPacketNumber(packetSerNo);
                genHeader.putFirstLookIndex(nextTotalLook);
            }
            return scDataArr;
        } catch (IllegalDataFieldException e) {
            Util.showError(e.toString());
            return null;
        }

    }

    /**
     * A null code array leaves its inverted array as the previous waveform set it.
     */
    private void setCodes(){
        code1 = waveform.getCodeNumbers();
        code2 = waveform.getComplCodeNumbers();
        if (code1 != null){
            invert_code1 = new int[code1.length];
            for (int i=0; i< code1.length; i++){
                invert_code1[i] = -code1[i];
            }
        }
        if (code2 != null){
            invert_code2 = new int[code2.length];
            for (int i=0; i< code2.length; i++){
                invert_code2[i] = -code2[i];
            }
        }
    }

    /**
     * Writes numberOfAntennas times nsamp samples from offset, antenna by antenna. Each sample is
     * a 2-byte cos value then a 2-byte sin value, 4 bytes per sample. It returns the largest
     * magnitude of any written component.
     */
    private int generateNextLook (OpSpec_GeneralReception program, byte[] data,
            int offset, int lookNumber)
    {
        int maxAbsVal, m;
        double shift, cos_shift, sin_shift, tmp;

        waveform = program.getWaveform();
        setCodes();

        boolean interpulsePhaseSwitch = program.getInterpulsePhaseSwitchingEnabled();
        int numberOfPolarizations = program. getNumberOfPolarizations();
        int numberOfAntennas = program. getNumberOfAntennas();

        int nsamp = program.getNumberOfRanges();
        int freqNo = program.getFreqNoByLookNo (lookNumber);
        // Even frequency numbers get no shift; an odd one gets (freqNo + 1)*pi/30, e.g. freqNo 1
        // gives pi/15, 12 degrees. Only PATTERN_PGH uses it.
        shift = (freqNo % 2 == 0) ? (0) : (freqNo + 1)*Math.PI/30;
        cos_shift = Math.cos(shift);
        sin_shift = Math.sin(shift);

        m = offset;
        maxAbsVal = 0;
        int cos, sin;
        multibeamData.setFrequency_Hz (program.getFrequencyHzByLookNo(lookNumber));

        // Splits the range samples into 7 stripes, one beam each, and the min(..., 6) keeps the
        // tail in beam 6. Example: nsamp 256 gives width 32; sample 100 falls in beam 3 and sample
        // 250 in beam 6.
        double stripeWidth = (nsamp - 32)/7.;
        int beamIndex;
        Random random = new Random(lookNumber);
        for(int k, j=0; j<numberOfAntennas; j++) {
            // Reset per antenna, so in the shuffle pattern each antenna's first sample is beam 0.
            beamIndex = -1;
            for(k=0; k<nsamp; k++) {
                cos = 0;
                sin = 0;
                switch (pattern){
                case PATTERN_MULTIBEAM_STRIPES:
                case PATTERN_MULTIBEAM_SHUFFLE:
                    if (pattern == PATTERN_MULTIBEAM_STRIPES){
                        if ((program.getAllDataProcessing()).getDPIndex() != 5){
                            beamIndex = Math.min((int)(k/stripeWidth), 6);
                        } else {
                            beamIndex = Math.min(lookNumber%program.getNumberOfIntegReps()/(program.getNumberOfIntegReps()/7), 6);
                        }
                    } else {
                        if ((program.getAllDataProcessing()).getDPIndex() != 5){
                            beamIndex = (beamIndex+1)%7;
                        } else {
                            beamIndex = (lookNumber%program.getNumberOfIntegReps())&7;
                        }
                    }
                    // Beam 0 is a plain in-phase signal of full amplitude; other beams scale the
                    // antenna's complex value from multibeamData by ampSignal.
                    if ( beamIndex == 0){
                        cos = ampSignal;
                        sin = 0;
                        break;
                    }
                    double[] beam = multibeamData.getDataForOneAntenna(beamIndex, j);
                    cos = (int)(ampSignal*beam[0]);
                    sin = (int)(ampSignal*beam[1]);
                    break;

                case PATTERN_CODE:
                    cos = 0;
                    sin = 0;
                    cos = addCode (lookNumber, interpulsePhaseSwitch,
                            numberOfPolarizations,
                            k, cos);
                    sin = addCode (lookNumber, interpulsePhaseSwitch,
                            numberOfPolarizations,
                            k, -sin);
                    break;

                case PATTERN_RUNNER_PHASE:

                    cos += (int)((
                            0.*Math.cos(2*Math.PI*(0+k)/(nsamp/8.)))
                            );
                    sin = (int)(
                            0.*Math.sin(2*Math.PI*(0+k)/(nsamp/8.))
                            );

                    break;

                case PATTERN_PHASE_OFFSET:

                    cos = (int)Math.round(
                            0.*Math.cos(Math.toRadians(33) + 2*Math.PI*(0+k)/(nsamp/8.))
                            );
                    sin = (int)Math.round(
                            0.*Math.cos(Math.toRadians(33)+Math.PI/2 + 2*Math.PI*(0+k)/(nsamp/8.))
                            );


                    break;

                case PATTERN_PGH:

                    cos = (int)Math.round(
                            0.*Math.cos(Math.toRadians(33) + shift + 2*Math.PI*(0+k)/(nsamp/8.))
                            );
                    sin = (int)Math.round(
                            0.*Math.cos(Math.toRadians(33)+shift+Math.PI/2 + 2*Math.PI*(0+k)/(nsamp/8.))
                            );

                    // Codes the in-phase part, then rotates by shift. Example: freqNo 1 (12
                    // degrees) and a chip value of 6553 with sin 0 give cos about 6410 and sin
                    // about 1362.
                    cos = addCode (lookNumber, interpulsePhaseSwitch,
                            numberOfPolarizations,
                            k, cos
                            );
                    // rotate (cos, sin) by the frequency dependent shift
                    tmp = cos*cos_shift - sin*sin_shift;
                    sin = (int)(cos*sin_shift + sin*cos_shift);
                    cos = (int)tmp;
                    break;
                }
                // Each component is stored in 2 bytes at the running offset m.
                FC.convertInt2Bytes(cos, data, m, 2);
                FC.convertInt2Bytes(sin, data, m+2, 2);
                maxAbsVal = Math.max(maxAbsVal, Math.abs(cos));
                maxAbsVal = Math.max(maxAbsVal, Math.abs(sin));
                m += 4;
            }
        }

        return maxAbsVal;
    }

    /**
     * Reads commands from the control parameters. Type 49 releases the wait for the configuration
     * request; uploaded programs and schedules are kept, started ones run, and an added SST starts
     * its schedule at its start time. Any exception ends the thread, after which no
     * further requests are seen.
     */
    private class Interpretor extends Thread {

        private Thread continuousSendingThread;

        Interpretor (Thread continuousSendingThread) {
            this.continuousSendingThread = continuousSendingThread;
        }

        public void run() {
            int type;
            Payload payload = null;
            try {
                while ( true ){
                    // Blocks until the next command arrives. Types with no case here are ignored.
                    payload = cp.waitNextCommand();
                    type = payload.getType();
                    switch (type) {
                    case 49 :
                        requestConfPacketReceived.post();
                        break;
                    case PayloadLoadProg.TYPE :
                        // Replaces any program already stored under that number; it is not started
                        // until requested.
                        programs[((PayloadLoadProg) payload).getProgramNumber()] = ((PayloadLoadProg) payload).getProgram();
                        break;
                    case PayloadStartProg.TYPE :
                        runPrograms(new int[] {((PayloadStartProg) payload).getProgramNumber()});
                        break;
                    case PayloadLoadSchedule.TYPE :
                        schedules[((PayloadLoadSchedule) payload).getScheduleNumber()] = ((PayloadLoadSchedule) payload).getSchedule();
                        break;
                    case PayloadStartSchedule.TYPE :
                        runSchedule(((PayloadStartSchedule) payload).getScheduleNumber());
                        break;
                    case PayloadAddSST.TYPE :
                        // Copied to a final local so the timer task can read it after payload is
                        // reassigned.
                        final int scheduleNumber = ((PayloadAddSST) payload).getScheduleNumber();
                        sstQueue.schedule(new TimerTask() {
                            public void run() {
                                runSchedule(scheduleNumber);
                            }
                        }, Math.max(0, ((PayloadAddSST) payload).getTime().getTimeInMilliSeconds()
                                - new TimeScale().getTimeInMilliSeconds()));
                        break;
                    case PayloadFlushSSTQueue.TYPE :
                        // Discards every pending SST. A cancelled Timer accepts no further tasks,
                        // so a new daemon timer takes its place for later SSTs.
                        sstQueue.cancel();
                        sstQueue = new Timer(true);
                        break;
                    }
                }
            } catch ( Exception e) {
                Util.printThreadStackTrace(e);
                return;
            }
        }
    } //Interpretor
}
