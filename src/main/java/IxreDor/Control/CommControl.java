/*
 * Runs one long-lived thread that opens a session with the transceiver, either over a link built
 * from the connection options or by replaying a recorded packet file. After connecting, it starts
 * a parser thread that fills payloadQueue, an optional framer thread that drains framerQueue, a
 * PayloadDispatcher between the two, and one science-data processor for each data-producing
 * operation. It may then wait for a handshake, request and check the remote configuration (sending
 * a reboot command and reconnecting if needed), start the periodic-message sender and upload setup
 * commands. Next it watches those threads and the shared terminated semaphore: a network session
 * is then shut down and reconnected, while a file session ends the run. Other threads send
 * payloads through the post methods, and the control parameters, registered listeners and the
 * guest instrument are told of each connection state change.
 */
package IxreDor.Control;

import General.FileRW;
import General.MSQueue;
import General.MessageWindow;
import General.Semaphore;
import General.TimeScale;
import General.Util;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Comm.Communication;
import IxreDor.Comm.Connect;
import IxreDor.Comm.FileCommunication;
import IxreDor.Comm.FramerThread;
import IxreDor.Comm.PMSender;
import IxreDor.Comm.ParserThread;
import IxreDor.Comm.Payload;
import IxreDor.Comm.PayloadDispatcher;
import IxreDor.Comm.WaitForAnyActivity;
import IxreDor.Comm.WaitForHandshake;
import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataProducer;
import IxreDor.Data.HotDataViewer;
import IxreDor.Data.PacketLogStat;
import IxreDor.Data.ScData.HotDataQueueViewer;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.ScienceDataProcessor;
import IxreDor.Display.DataShowQueueContainer;
import IxreDor.Editors.DataVisualizingChooserOptions;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;
import IxreDor.constants.ConnectStatus;
import IxreDor.guestinst.Instrument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;

/**
 * Управление коммуникацией с приемопередатчиком
 */
public class CommControl implements Runnable, CommControlIx {

    /** Название файла с информацией для настройки оцифровщика */
    private static final String DIGITAL_RECEIVER_INIT_FILENAME = "drxinit.bin";

    /**
     * The active link. It is replaced on each connect pass after the previous one is closed, and
     * closed again when run ends.
     */
    private Communication communication;

    /**
     * payloadQueue carries what the parser reads towards the dispatcher. framerQueue carries
     * payloads to be sent and stays null in read-only sessions, which makes the post methods
     * return true without queuing anything.
     */
    private MSQueue payloadQueue, framerQueue;

    /**
     * A new dispatcher is built after each successful connect. Run interrupts and joins the
     * previous one before it builds a new link.
     */
    private PayloadDispatcher payloadDispatcher;

    /**
     * Shared control parameters. The constructor registers this object with it through
     * setCommControl.
     */
    private final IxreDor_ControlPar<?> cp;

    private ConnectionOptions connOptions; //настройки коннекта

    private CommOptions commOptions; //настройки коммуникации

    private IxreDor_Util util;

    // - Science data processing ----------------------------------------------
    private MSQueue[] hotDataViewerQueue = new MSQueue[Const.getNumberOfOperations()];

    /**
     * Set only for operations that produce non-housekeeping data. Housekeeping operations get
     * their display queue from their payload instead.
     */
    private HotDataViewer[] dataViewer = new HotDataViewer[Const.getNumberOfOperations()];

    /**
     * Replaced by a new empty array on each connect pass and then filled by createDataProcessor.
     */
    private ScienceDataProcessor[] dataProcessor = new ScienceDataProcessor[Const.getNumberOfOperations()];

    /**
     * Indexed by operation code. Housekeeping payloads are built once in createHotDataViewers; the
     * others are rebuilt on each connect pass by createDataProduciblePayloads.
     */
    private Payload[] dataProduciblePayloads = new Payload[Const.getNumberOfOperations()];

    // - Periodic messages sender --------------------------------- ------------
    private PMSender pmSender;

    /**
     * connected is set once the handshake step has passed and cleared in shutDown and finishing.
     * connectionFailed marks a missing handshake so that shutDown does not report a communication
     * error.
     */
    private boolean connected, connectionFailed;

    /**
     * True when listen-only is enabled, when the link has no output stream, or when CCSDS stream
     * reading is enabled. A read-only session starts no framer, sends nothing and skips the
     * handshake and the configuration request.
     */
    private boolean isReadonly;

    /**
     * useFileForStreaming is the mode requested from outside before run and is cleared when run
     * ends. fileWasUsedForStreaming records which mode the latest pass used.
     */
    private boolean useFileForStreaming, fileWasUsedForStreaming;

    private String fileForStreaming;

    /**
     * Opened only in file mode with packet logging enabled, and positioned at its end so new
     * entries append. It is closed in run's finally block.
     */
    private FileRW packetLogFile;

    /**
     * Read and replaced under measWriterParamsSync. Run also assigns it directly after the
     * handshake step.
     */
    private MeasWriterParams writerParams;

    /** Гостевой инструмент */
    private final Instrument guestInstrument;

    /**
     * Called in list order by fireConnectionEvent. Adding and removing are synchronized on this
     * object, but the firing loop is not.
     */
    private List<ConnectionListener> connectionEventListeners = new ArrayList<>();

    /**
     * Shown while the remote side reboots, then hidden and disposed at the start of the next
     * connect pass.
     */
    private transient MessageWindow rebootInfoWindow;

    /**
     * Both alert builders share this window, so at most one alert frame exists. It is hidden on
     * each new pass and when run ends.
     */
    private transient AnnoyingAlertWindow annoyingAlertWindow;

    /**
     * Copy of the unattended-mode flag, taken when run starts and again on each pass. It is used
     * to switch unattended mode back on after a session that turned it off, and stopUnattendedMode
     * clears it to prevent that.
     */
    transient boolean savedUnattendedModeEnabled;

    /**
     * Options are read and this object is registered with cp before viewers and payloads are
     * built. The guest instrument is read last.
     */
    public CommControl(IxreDor_ControlPar<?> cp) {
        this.cp = cp;
        connOptions = cp.getConnectionOptions();
        commOptions = cp.getCommOptions();
        util = cp.getUtil();
        cp.setCommControl(this);
        setSaveMeasOptions();
        createHotDataViewers();
        createDataProduciblePayloads();
        guestInstrument = cp.getGuestInstrument();
    }

    /**
     * Clones the stored measurement-saving options, points the copy at the outgoing data folder
     * and stores the copy, so the previous options object itself is left unchanged.
     */
    private void setSaveMeasOptions() {
        SaveMeasOptions options = (SaveMeasOptions) cp.getSrvGeneralOptions().getSaveMeasOptions().clone();
        options.setOutgoingDataFolder(cp.getOutgoingDataFolder());
        cp.getSrvGeneralOptions().setSaveMeasOptions(options);
    }

    /**
     * Создание визуализаторов
     */
    private void createHotDataViewers() {
        for (int i = 0; i < hotDataViewerQueue.length; i++){
            // Operations that produce no data get neither a queue nor a viewer.
            if (AllProcSteps.getOpProduceData(i)) {
                if (!AllProcSteps.getOpHousekeepingData(i)) {
                    // A queue holding at most one item feeds a HotDataQueueViewer.
                    hotDataViewerQueue[i] = new MSQueue(1);
                    dataViewer[i] = new HotDataQueueViewer(hotDataViewerQueue[i]);
                }
                else {
                    // A housekeeping payload supplies its own display queue. It must implement
                    // DataShowQueueContainer, otherwise the cast below throws ClassCastException.
                    dataProduciblePayloads[i] = AppSpecificForge.getDataProduciblePayload(i);
                    dataProduciblePayloads[i].setSpecificPacketTypeParam(AllProcSteps.getOpPacketName(i),
                            AllProcSteps.getOpPacketMinSize(i), AllProcSteps.getOpPacketMaxSize(i));
                    hotDataViewerQueue[i] = ((DataShowQueueContainer) dataProduciblePayloads[i]).getDataShowQueue();
                }
            }
        }
    }


    /**
     * Does nothing for operations with no processor. An operation code outside the array range
     * throws ArrayIndexOutOfBoundsException.
     */
    public synchronized void setDataVisualizingChooserOptions(DataVisualizingChooserOptions dataVisualizingChooserOptions) {
        int operationCode = dataVisualizingChooserOptions.getOperationCode();
        if (dataProcessor[operationCode] != null) {
            dataProcessor[operationCode].setDataVisualizingChooserOptions(dataVisualizingChooserOptions);
        }
    }

    /**
     * Создание или пересоздание источников данных
     */
    private void createDataProduciblePayloads() {
        int numberOfOperations = Const.getNumberOfOperations();
        for (int i = 0; i < numberOfOperations; i++) {
            // Skips housekeeping operations, so the payloads built for them in
            // createHotDataViewers survive every reconnect.
            if (AllProcSteps.getOpProduceData(i) && !AllProcSteps.getOpHousekeepingData(i)) {
                dataProduciblePayloads[i] = AppSpecificForge.getDataProduciblePayload(i);
                dataProduciblePayloads[i].setSpecificPacketTypeParam(AllProcSteps.getOpPacketName(i),
                    AllProcSteps.getOpPacketMinSize(i), AllProcSteps.getOpPacketMaxSize(i));
            }
        }
    }

    private void releaseDataProduciblePayloads() throws InterruptedException {
        int numberOfOperations = Const.getNumberOfOperations();
        for (int i = 0; i < numberOfOperations; i++) {
            // Releases every non-null payload of a data-producing operation, housekeeping ones
            // included, but leaves the array slots filled.
            if (AllProcSteps.getOpProduceData(i) && dataProduciblePayloads[i] != null) {
                dataProduciblePayloads[i].release();
            }
        }
    }

    /**
     * Создание процессоров
     */
    private void createDataProcessor() {
        for (int i = 0; i < dataProcessor.length; i++){
            if (AllProcSteps.getOpProduceData(i) && !AllProcSteps.getOpHousekeepingData(i)) {
                // Each processor pairs the operation's payload, cast to DataProducer, with its
                // viewer. Its priority of NORM+2 is below that of the parser, dispatcher and
                // framer threads.
                dataProcessor[i] = AppSpecificForge.getScienceDataProcessor(i,
                    (DataProducer)dataProduciblePayloads[i], null,
                    dataViewer[i]);
                dataProcessor[i].setPriority(Thread.NORM_PRIORITY + 2);
                dataProcessor[i].start();
            }
        }
    }

    private boolean dataProcessor_AllAlive() {
        for (int i = 0; i < dataProcessor.length; i++) {
            // Null slots and non-producing operations count as alive, so an array with no
            // processors yields true.
            if (AllProcSteps.getOpProduceData(i) && dataProcessor[i] != null && !dataProcessor[i].isAlive()) {
                return false;
            }
        }
        return true;
    }

    private boolean dataProcessor_AtLeastOneAlive() {
        for (int i = 0; i < dataProcessor.length; i++) {
            // Yields false when no processor exists.
            if (AllProcSteps.getOpProduceData(i) && dataProcessor[i] != null && dataProcessor[i].isAlive()) {
                return true;
            }
        }
        return false;
    }

    private void dataProcessor_interrupt() {
        for (int i = 0; i < dataProcessor.length; i++) {
            if (AllProcSteps.getOpProduceData(i) && dataProcessor[i] != null && dataProcessor[i].isAlive()) {
                dataProcessor[i].interruptWithoutMsg();
            }
        }
    }

    /**
     * Joins in index order and blocks until each live processor has ended.
     */
    private void dataProcessor_join() throws InterruptedException {
        for (int i = 0; i < dataProcessor.length; i++){
            if (AllProcSteps.getOpProduceData(i) && dataProcessor[i] != null && dataProcessor[i].isAlive()) {
                dataProcessor[i].join();
            }
        }
    }

    public void stopUnattendedMode() {
        // Clears only the saved copy. The loop in run takes a new copy from cp at the start of
        // each pass.
        savedUnattendedModeEnabled = false;
    }

    /**
     * Основной метод
     */
    @Override
    public void run() {
        // Declared outside the try block so that the finally block can shut these threads down.
        Connect connectCommand = null;
        ParserThread parserThread = null;
        FramerThread framerThread = null;
        payloadDispatcher = null;
        boolean interrupted = false, configurationError = false;
        Throwable err = null;
        TimeScale timeOfError = null;
        Semaphore terminated = null;
        WaitForHandshake waitForHandshake = null;
        // Passed unchanged as the wait time to the handshake waiters.
        int waitFor_ms = -1;
        // Set after a reboot command has been sent. The next pass then closes the reboot window
        // and passes this flag to the configuration check.
        boolean afterRebooting = false;
        savedUnattendedModeEnabled = cp.getUnattendedModeEnabled();
        SaveMeasOptions saveMeasOptions = null;
        PacketLogStat packetLogStat = null;
        try {
            // Each pass is one session: continue reconnects and break ends run.
            while (true) {
                saveMeasOptions = null;
                savedUnattendedModeEnabled = cp.getUnattendedModeEnabled();
                if (afterRebooting && rebootInfoWindow != null) {
                    rebootInfoWindow.setVisible(false);
                    rebootInfoWindow.dispose();
                    rebootInfoWindow = null;
                }
                if (annoyingAlertWindow != null) {
                    annoyingAlertWindow.setVisible(false);
                }
                fireConnectionEvent(new ConnectionEvent(this, ConnectStatus.CONNECTING));
                // Records this pass's mode so that getFileWasUsedForStreaming answers for the
                // latest session.
                fileWasUsedForStreaming = useFileForStreaming;
                if (!useFileForStreaming) {
                    connOptions.setConnectStatus(ConnectStatus.CONNECTING);
                    cp.saveProperties();
                }
                // Leftover threads from the previous pass are stopped before the link is closed
                // and rebuilt: processors first, then the dispatcher, then the link.
                dataProcessor_interrupt();
                dataProcessor_join();
                if (payloadDispatcher != null && payloadDispatcher.isAlive()) {
                    payloadDispatcher.interrupt();
                    payloadDispatcher.join();
                }
                if (communication != null) {
                    communication.close();
                }
                if (!useFileForStreaming) {
                    communication = util.createCommunication(connOptions);
                }
                else {
                    // File mode builds the output folder from the base folder and a time string
                    // for the first packet.
                    communication = new FileCommunication(fileForStreaming);
                    SaveMeasOptions origSaveMeasOptions = cp.getSrvGeneralOptions().getSaveMeasOptions();
                    // The clone keeps the options as they were before this run, and the finally
                    // block restores it. The live object is then edited for the file run.
                    saveMeasOptions = (SaveMeasOptions)origSaveMeasOptions.clone();
                    origSaveMeasOptions.setSaveMeasAsIndividualFilesEnable(
                        cp.getPacketFileInputStreamOptions().getSaveMeasAsIndividualFilesEnable());
                    origSaveMeasOptions.setSaveIncompleteMeasurementOption(
                        cp.getPacketFileInputStreamOptions().getSaveIncompleteMeasurementOption());
                    String outgoing = cp.getPacketFileInputStreamOptions().getTrueBaseFISOutputFolder();
                    outgoing = new File(outgoing, cp.getPacketsLogTimeString(cp.getTimeOfFirstPacket())).getPath();
                    
                    // In the online environment the folder is created, or emptied of its data
                    // subfolders, and any old packet log is deleted.
                    if (cp.isOnlineEnv()) {
                        if (!(new File(outgoing).exists())) {
                            (new File(outgoing)).mkdirs();
                        }
                        else {
                            IxreDor_Util.deleteAllDataSubDirs(outgoing);
                        }
                        cp.setPacketsOutputDir(outgoing);
                        new File(cp.getPacketLogFilename()).delete();
                    }
                    // Parser output files for the same first-packet time are deleted so that this
                    // run writes new ones.
                    new File(cp.getParserOutputFilename(cp.getTimeOfFirstPacket(), "ums")).delete();
                    new File(cp.getParserOutputFilename(cp.getTimeOfFirstPacket(), "_msg", "txt")).delete();
                    new File(cp.getParserOutputFilename(cp.getTimeOfFirstPacket(), "_err", "txt")).delete();
                    origSaveMeasOptions.setOutgoingDataFolder(outgoing);
                    // Output from a file run is grouped by type folders, not by day folders.
                    origSaveMeasOptions.setGroupDataByDayFolders(false);
                    origSaveMeasOptions.setGroupDataByTypeFolders(true);
                    cp.setMeasWriterParams(origSaveMeasOptions, null, false, true);
                    if (cp.getSavePacketLogEnabled()) {
                        try {
                            packetLogFile = new FileRW(cp.getPacketLogFilename(), "rw");
                            if (cp.isOnlineEnv()) {
                                packetLogStat = new PacketLogStat(cp, cp.getPacketLogFilename());
                                packetLogStat.writeInfoLine((new TimeScale(TimeZone.getDefault())) + ": Output directory - " + outgoing);
                                packetLogStat.writeInfoLine((new TimeScale(TimeZone.getDefault())) + ": Input file: " + fileForStreaming + ", size = " + (new File(fileForStreaming)).length());
                                packetLogStat.writeSepLine();
                            }
                            packetLogFile.seek(packetLogFile.length());
                        }
                        catch (IOException e) {
                            Util.printThreadStackTrace(e);
                            break;
                        }
                    }
                }
                // A new queue on each pass ensures that nothing left from an earlier session is
                // read again.
                payloadQueue = new MSQueue(commOptions.getQueueSize(), commOptions.getPostQueueWait());
                createDataProduciblePayloads();
                // The semaphore starts at zero and is handed to the parser and the framer. A pend
                // that returns true makes the handshake wait and the monitor loop stop.
                terminated = new Semaphore(0);
                framerQueue = null;
                framerThread = null;
                parserThread = null;
                payloadDispatcher = null;
                // A new array is needed because the old processors were interrupted and joined
                // above.
                dataProcessor = new ScienceDataProcessor[Const.getNumberOfOperations()];
                pmSender = null;
                connectionFailed = false;
                isReadonly = false;
                //Попытаться соединиться с бортовым получателем.
                connectCommand = new Connect(communication);
                connectCommand.start();
                // Connect runs in its own thread, but this thread waits for it to end before going
                // on.
                connectCommand.join(); //дождаться, пока тред завершится
                if (!connectCommand.isConnected()) {
                    // A network link that fails to connect is retried indefinitely by the outer
                    // loop. A file that cannot be opened is retried by Connect until it opens; if
                    // Connect ends without it, the run ends.
                    if (!useFileForStreaming) continue;
                    break;
                }
                if (connOptions.getListenOnlyEnabled() ||
                        communication.getOutputStream() == null ||
                        AppSpecificForge.getReadCCSDSStreamEnabled()) {
                    isReadonly = true;
                }
                //Запустить тред, обрабатывающий входящий поток
                parserThread = util.createParserThread(communication, payloadQueue, terminated);
                // The parser runs at NORM+3, and it is started before any handshake so that its
                // replies can reach payloadQueue.
                parserThread.setPriority(Thread.NORM_PRIORITY + 3);
                parserThread.start();
                // - Wait for Handshake -----------------------------
                if (!isReadonly && Const.getHandshakeAtConnect() != Const.HANDSHAKE_NOTHING) {
                    if (Const.getHandshakeAtConnect() == Const.HANDSHAKE_ANY_ACTIVITY) {
                        waitForHandshake = new WaitForAnyActivity(cp, payloadQueue, waitFor_ms);
                    }
                    else {
                        waitForHandshake = AppSpecificForge.getWaitForHelloWorld(cp, payloadQueue, waitFor_ms);
                    }
                    Util.showMsg(waitForHandshake.getWaitMessage());
                    waitForHandshake.start();
                    while (!terminated.pend(1000) && parserThread.isAlive() && waitForHandshake.isAlive());
                    // If the parser has died, the session is shut down and run ends.
                    if (!parserThread.isAlive()) {
                        waitForHandshake.interrupt();
                        shutDown(parserThread, framerThread, payloadDispatcher, dataProcessor, false, false);
                        break;
                    }
                    // With no handshake, run ends with connectionFailed set, so the later shutDown
                    // shows no communication error message.
                    if (!waitForHandshake.getResult()) { // Нет рукопожатия
                        parserThread.setDoNotShowInterruptMsg(true);
                        connectionFailed = true;
                        break;
                    }
                }
                writerParams = cp.getMeasWriterParams();
                connected = true;
                // A file session reports CONNECTED here, before any setup. A network session
                // reports it only after the configuration check, further below.
                if (useFileForStreaming) {
                    fireConnectionEvent(new ConnectionEvent(this, ConnectStatus.CONNECTED));
                }
                if (!isReadonly) {
                    // Only writable links get a framer, at NORM+4, the highest priority here. A
                    // STOP payload is sent to them first.
                    framerQueue = new MSQueue(commOptions.getQueueSize(), commOptions.getPostQueueWait());
                    framerThread = util.createFramerThread(communication, framerQueue, terminated);
                    framerThread.setPriority(Thread.NORM_PRIORITY + 4);
                    framerThread.start();
                    cp.getUtil().send(AppSpecificForge.getPayloadStop(), true);
                }
                // In read-only sessions the dispatcher is given a null framerQueue.
                payloadDispatcher = new PayloadDispatcher(payloadQueue, framerQueue, cp);
                payloadDispatcher.setPriority(Thread.NORM_PRIORITY + 3);
                payloadDispatcher.start();
                // Запрос текущего состояния
                if (!isReadonly && Const.getAskForConfigurationAtConnect()) {
                    boolean unstableSystem = false;
                    Const.ECCheckStatus status = new Const.ECCheckStatus();
                    status.errorCode = Const.ECEConst.OK;
                    String cartErrMsg = null;
                    // The old configuration is cleared so that the wait below can only see a reply
                    // from this session.
                    cp.clearESCConfiguration();
                    // - Сразу после соединения
                    if (!framerQueue.post(AppSpecificForge.createPayloadRequestConf(), 1)) {
                        cartErrMsg = "Can not send Request Configuration packet";
                    }
                    else {
                        // - Ждём приёма пакета с конфигурацией
                        if (!cp.waitForESCConfigReceived()) {
                            status = cp.checkForESCConfiguration(afterRebooting);
                        }
                        else {
                            status = cp.checkForESCConfiguration(afterRebooting);
                        }
                        // - Проверка обновления версии
                        if (status.errorCode == Const.ECEConst.REBOOTABLE_INCOMPATIBILITY) {
                            if (!framerQueue.post(AppSpecificForge.getPayloadBootEmbedded(), 1)) {
                                cartErrMsg = "Can not send REBOOT command to upload compatible " +
                                        Const.getEmbeddedApplicationName() + " version";
                            }
                            else {
                                if (!cp.isConsoleMode()) {
                                    rebootInfoWindow = createRebootInfoWindow(status.rebootInfoMes);
                                    rebootInfoWindow.setVisible(true);
                                }
                            }
                            Util.showWarn(status.rebootInfoMes);
                            try {
                                Thread.sleep(3000);
                            }
                            catch (InterruptedException e) { }
                            shutDown(parserThread, framerThread, payloadDispatcher, dataProcessor, false, true);
                            try {
                                Thread.sleep(1000);
                            }
                            catch (InterruptedException e) { }
                            afterRebooting = true;
                            continue;
                        }
                    }
                    // The received configuration is applied even when the check found errors.
                    cp.reflectESCConfig();
                    // The cases are checked in order: a failed request first; then any code other
                    // than OK, REBOOTABLE_INCOMPATIBILITY or MINOR_CARDS_FAILURE, which raises a
                    // fatal alert; then a minor failure, which only shows an error.
                    if (cartErrMsg != null) {
                        unstableSystem = true;
                        createSuspiciousCARTErrorWindow(cartErrMsg);
                    }
                    else if (status.errorCode != Const.ECEConst.OK && status.errorCode != Const.ECEConst.REBOOTABLE_INCOMPATIBILITY
                            && status.errorCode != Const.ECEConst.MINOR_CARDS_FAILURE) {
                        unstableSystem = true;
                        Util.showError(status.fatalErrorMes);
                        if (!cp.isConsoleMode()) {
                            createAnnoyingAlertWindow(status.fatalErrorMes);
                        }
                    }
                    else if (status.errorCode == Const.ECEConst.MINOR_CARDS_FAILURE) {
                        Util.showError(status.minorErrorMes);
                    }
                    // An unstable system turns unattended mode off and saves that setting.
                    // savedUnattendedModeEnabled keeps the old value, so the mode is switched back
                    // on when the session ends.
                    if (unstableSystem) {
                        cp.setUnstableSystem();
                        if (cp.getUnattendedModeEnabled()) {
                            cp.setUnattendedModeEnabled(false);
                            cp.saveProperties();
                            cp.getProc().fireUnattendedModeEvent(new UnattendedModeEvent(this, false));
                        }
                    }
                }
                afterRebooting = false;
                // Processors start only after the configuration step, so a reboot pass never
                // starts them.
                createDataProcessor();
                if (!useFileForStreaming) {
                    fireConnectionEvent(new ConnectionEvent(this, ConnectStatus.CONNECTED));
                    connOptions.setConnectStatus(ConnectStatus.CONNECTED);
                    cp.saveProperties();
                }
                if (!isReadonly) {
                    // Synchronized like syncPMSenderWithSettings, so the two cannot start senders
                    // at the same time. After a sender starts, this thread pauses for 3 s.
                    synchronized(this) {
                        if (commOptions.getSendPeriodicMessageEnable() && (pmSender == null || !pmSender.isAlive())) {
                            pmSender = null;
                            pmSender = new PMSender(framerQueue, commOptions.getSendPeriodicMessageInterval());
                            pmSender.setPriority(Thread.NORM_PRIORITY + 4);
                            pmSender.start();
                            Thread.sleep(3000);
                        }
                    }
                    util.sendStateStandby(false, 0);
                    //Настроить приёмник
                    if (Const.getCP().getDigitalTransceiverEnabled()) {
                        Payload payload = AppSpecificForge.createPayloadCmdBus(Const.WRITE_BUS, DIGITAL_RECEIVER_INIT_FILENAME);
                        if (payload == null) {
                            ClnIxreDor_ControlPar clnCP = cp.getClnCP();
                            if (clnCP != null && !clnCP.getDevelopmentInterfaceEnabled()) {
                                Util.showError("Digital receiver init file " + DIGITAL_RECEIVER_INIT_FILENAME + " not found");
                                throw new InterruptedException();
                            }
                        }
                        else {
                            framerQueue.post(payload, 0);
                        }
                    }
                    // After the application-specific uploads, the code either starts unattended
                    // mode and announces its result or sets the initial state.
                    cp.getProc().uploadSpecific();
                    if (cp.getUnattendedModeEnabled()) {
                        cp.getProc().fireUnattendedModeEvent(
                            new UnattendedModeEvent(this, cp.getProc().startUnattendedMode(true)));
                    }
                    else {
                        cp.setESCInitialState();
                    }
                }
                // - Monitoring internal threads ------------------------------
                while (true) {
                    // Each wait lasts up to the check interval. A timeout leads to a liveness
                    // check, where any dead thread ends the session; the framer is checked only
                    // when the link is writable. A signalled semaphore ends the session at once.
                    if (!terminated.pend(connOptions.getCheckCommunicationInterval())) {
                        if (!parserThread.isAlive()) {
                            break;
                        }
                        if (!isReadonly && !framerThread.isAlive()) {
                            break;
                        }
                        if (!payloadDispatcher.isAlive()) {
                            break;
                        }
                        if (!dataProcessor_AllAlive()) {
                            break;
                        }
                    }
                    else {
                        break;
                    }
                }
                // A file session ends after one pass. A network session is shut down and the loop
                // reconnects.
                if (useFileForStreaming) {
                    break;
                }
                cp.clearUnstableSystem();
                cp.clearESCConfiguration();
                shutDown(parserThread, framerThread, payloadDispatcher, dataProcessor, false, false);
                // Switches unattended mode back on if this session turned it off.
                if (savedUnattendedModeEnabled && !cp.getUnattendedModeEnabled()) {
                    cp.setUnattendedModeEnabled(true);
                    cp.saveProperties();
                    cp.getProc().fireUnattendedModeEvent(new UnattendedModeEvent(this, true));
                }
            }
        }
        catch (InterruptedException e) {
            // An interruption ends run quietly. A configuration exception turns unattended mode
            // off in the finally block. Any other throwable is kept together with its time.
            interrupted = true;
        }
        catch (ESCConfigurationException e){
            configurationError = true;
            Util.printThreadStackTrace(e);
        }
        catch (Throwable e) {
            err = e;
            timeOfError = new TimeScale();
            Util.printThreadStackTrace(e);
        }
        finally {
            cp.clearUnstableSystem();
            cp.clearESCConfiguration();
            if (annoyingAlertWindow != null) {
                annoyingAlertWindow.setVisible(false);
            }
            if (communication != null) {
                communication.close(); //прерывание работы приемопередатчика потоки
            }
            // The connect thread is interrupted here and, outside file mode or after an
            // interruption, joined before shutDown.
            if (connectCommand != null) {
                connectCommand.interrupt();
            }
            try {
                // A file session that ended on its own drains its data through finishing. Every
                // other case goes through shutDown.
                if (useFileForStreaming && !interrupted) {
                    finishing(payloadDispatcher, dataProcessor);
                }
                else {
                    if (connectCommand != null) {
                        connectCommand.join();
                    }
                    shutDown(parserThread, framerThread, payloadDispatcher, dataProcessor, interrupted, false);
                }
                // Non-null only after file mode; it restores the options saved before the file
                // run.
                if (saveMeasOptions != null) {
                    cp.setMeasWriterParams(saveMeasOptions, null, false, false);
                }
            }
            catch (InterruptedException e) { }
            if (useFileForStreaming && packetLogFile != null) {
                try {
                    packetLogFile.close();
                }
                catch (IOException e) { }
                packetLogFile = null;
                // In the online environment the statistics are appended to the packet log before
                // it is closed.
                if (cp.isOnlineEnv()) {
                    packetLogStat.addStatistics(cp.getPacketFileInputStreamOptions().getSaveMsgPacketLogEnable(),
                            cp.getPacketFileInputStreamOptions().getSaveErrPacketLogEnable());
                    packetLogStat.close();
                }
            }
            // Clears file mode, so the next run uses the network link unless file mode is
            // requested again.
            useFileForStreaming = false;
            connOptions.setConnectStatus(ConnectStatus.DISCONNECTED);
            if (!cp.isOfflineEnv()) {
                cp.saveProperties();
            }
            // Terminates when a fatal error occurs in unattended mode with
            // terminate-on-fatal-errors enabled, or when the throwable is an Error.
            if ((err != null && cp.getUnattendedModeEnabled() &&
                    cp.getSrvGeneralOptions().getTerminateOnFatalErrorsEnable()) ||
                    err instanceof Error) {
                cp.getUtil().terminate(err, timeOfError);
            }
            if (err instanceof ThreadDeath) {
                throw new ThreadDeath();
            }
            // Unattended mode is turned off after a configuration error. Otherwise it is switched
            // back on if it was on when the last pass started.
            if (cp.getUnattendedModeEnabled() || savedUnattendedModeEnabled) {
                if (configurationError) {
                    cp.setUnattendedModeEnabled(false);
                    cp.saveProperties();
                    cp.getProc().fireUnattendedModeEvent(new UnattendedModeEvent(this, false));
                }
                else if (savedUnattendedModeEnabled && !cp.getUnattendedModeEnabled()) {
                    cp.setUnattendedModeEnabled(true);
                    cp.saveProperties();
                    cp.getProc().fireUnattendedModeEvent(new UnattendedModeEvent(this, true));
                }
            }
        }
    }

    /**
     * Добавить payload в очередь на отправку НМ
     */
    public boolean post(Object object) throws InterruptedException {
        // With no framerQueue, because no session is up or the session is read-only, the method
        // returns true without queuing.
        if (framerQueue != null) {
            return framerQueue.post(object);
        }
        return true;
    }

    /**
     * Добавить payload в очередь на отправку НМ
     */
    public boolean post(Object object, int waitMillisec) throws InterruptedException {
        // Same as post, but waits at most waitMillisec for space in the queue.
        if (framerQueue != null) {
            return framerQueue.post(object, waitMillisec);
        }
        return true;
    }

    /**
     * Добавить payload в очередь на отправку НМ
     */
    public boolean postUrgent(Object object) throws InterruptedException {
        // Same as post, but uses the queue's urgent insert.
        if (framerQueue != null) {
            return framerQueue.postUrgent(object);
        }
        return true;
    }

    public String getFileForCommunication() {
        // Returns the path set by setFileForStreaming.
        return fileForStreaming;
    }

    public void setFileForStreaming(String value) {
        fileForStreaming = value;
    }

    public boolean getFileForStreamingEnabled() {
        return useFileForStreaming;
    }

    public void setFileForStreamingEnabled(boolean value) {
        // Read only at the start of each connect pass, so a change takes effect on the next pass.
        useFileForStreaming = value;
    }

    public boolean getFileWasUsedForStreaming() {
        return fileWasUsedForStreaming;
    }

    public FileRW getPacketLogFile() {
        return packetLogFile;
    }

    /**
     * Lock for writerParams, used by both accessors below.
     */
    private transient Object measWriterParamsSync = new Object();

    public MeasWriterParams getMeasWriterParams() {
        synchronized (measWriterParamsSync) {
            return writerParams;
        }
    }

    public void setMeasWriterParams(MeasWriterParams value, Runnable action) {
        synchronized (measWriterParamsSync) {
            // When the new parameters have no shared file, or one with a different full name, the
            // previous shared file is closed 5000 ms later on cp's timer with action passed to its
            // close. When both use the same file, nothing is closed.
            if (writerParams != null && writerParams.getSharedFileRW() != null && (value.getSharedFileRW() == null ||
                    !writerParams.getSharedFileRW().getFullFileName().equals(value.getSharedFileRW().getFullFileName()))) {
                final MeasWriterParams prevWriterParams = writerParams;
                cp.getTimer().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        prevWriterParams.getSharedFileRW().close(action);
                    }
                }, 5000);
            }
            writerParams = value;
        }
    }

    public Payload getDataProduciblePayloads(int operationCode) {
        // No range check: a bad operation code throws ArrayIndexOutOfBoundsException.
        return dataProduciblePayloads[operationCode];
    }

    public MSQueue getHotDataViewerQueue(int operationCode) {
        return hotDataViewerQueue[operationCode];
    }

    public void setPmEnabled(boolean choice) throws InterruptedException {
        // Stores the choice, then starts or stops the sender to match it.
        commOptions.setSendPeriodicMessageEnable(choice);
        syncPMSenderWithSettings();
    }

    public synchronized void syncPMSenderWithSettings() throws InterruptedException {
        // Stop branch: interrupts the sender and polls every 200 ms until it ends. Start branch:
        // runs only when no live, uninterrupted sender exists and the session is connected and
        // writable.
        if (pmSender != null && pmSender.isAlive() && !pmSender.isInterrupted()) {
            if (!commOptions.getSendPeriodicMessageEnable()) {
                pmSender.interrupt();
                while (pmSender.isAlive()) {
                    Thread.sleep(200);
                }
                pmSender = null;
            }
        }
        else if (commOptions.getSendPeriodicMessageEnable() && isConnected() && !isReadonly) {
            pmSender = new PMSender(framerQueue, commOptions.getSendPeriodicMessageInterval());
            pmSender.setPriority(Thread.NORM_PRIORITY + 4);
            pmSender.start();
        }
    }

    public void setPMInterval_s(int seconds) {
        // Affects only a sender that already exists. A new sender takes its interval from the
        // options.
        if (pmSender != null) {
            pmSender.setInterval_s(seconds);
        }
    }

    private void finishing(PayloadDispatcher payloadDispatcher, ScienceDataProcessor[] dataProcessor) throws InterruptedException {
        // Asks the dispatcher and then each live processor's payload to finish, waiting for each
        // thread to end and ignoring interrupts while waiting. It then releases the payloads and
        // reports DISCONNECTED.
        if (payloadDispatcher != null && payloadDispatcher.isAlive()) {
            payloadDispatcher.finishing();
            try {
                payloadDispatcher.join();
            }
            catch (InterruptedException e) { }
        }
        if (dataProcessor != null) {
            for (int i = 0; i < dataProcessor.length; i++) {
                if (AllProcSteps.getOpProduceData(i) && dataProcessor[i] != null && dataProcessor[i].isAlive()) {
                    dataProduciblePayloads[i].finishing();
                    try {
                        dataProcessor[i].join();
                    }
                    catch (InterruptedException e) { }
                }
            }
        }
        releaseDataProduciblePayloads();
        fireConnectionEvent(new ConnectionEvent(this, ConnectStatus.DISCONNECTED));
        connected = false;
    }

    private void shutDown(ParserThread parserThread, FramerThread framerThread,
            PayloadDispatcher payloadDispatcher, ScienceDataProcessor[] dataProcessor,
            boolean interrupted, boolean rebooting) throws InterruptedException {
        // In a file session that was not interrupted, the processors and the dispatcher are left
        // running so that finishing can drain them. The parser and the framer are always
        // interrupted and joined.
        connected = false;
        releaseDataProduciblePayloads();
        //прервать треды
        if (pmSender != null && pmSender.isAlive()) {
            pmSender.interruptWithoutMsg();
        }
        if (dataProcessor_AtLeastOneAlive() && (!useFileForStreaming || interrupted)) {
            dataProcessor_interrupt();
        }
        if (parserThread != null && parserThread.isAlive()) {
            parserThread.interruptWithoutMsg();
        }
        if (framerThread != null && framerThread.isAlive()) {
            framerThread.interruptWithoutMsg();
        }
        if (payloadDispatcher != null && payloadDispatcher.isAlive() && (!useFileForStreaming || interrupted)) {
            payloadDispatcher.interruptWithoutMsg();
        }
        //дождаться завершения тредов
        if (dataProcessor != null && (!useFileForStreaming || interrupted)) {
            dataProcessor_join();
        }
        if (parserThread != null) {
            parserThread.join();
        }
        if (framerThread != null) {
            framerThread.join();
        }
        if (payloadDispatcher != null && (!useFileForStreaming || interrupted)) {
            payloadDispatcher.join();
        }
        // Listeners hear DISCONNECTED even on a reboot pass. Only network sessions save the
        // status.
        fireConnectionEvent(new ConnectionEvent(this, ConnectStatus.DISCONNECTED));
        if (!useFileForStreaming) {
            connOptions.setConnectStatus(ConnectStatus.DISCONNECTED);
            cp.saveProperties();
        }
        // A reboot shutdown shows no message.
        if (rebooting) {
            return;
        }
        if (!interrupted) {
            if (!connectionFailed && !useFileForStreaming) {
                Util.showError("Communication error. Reset.");
            }
        }
        else {
            Util.showWarn("CommControl is interrupted!");
        }
    }

    /**
     * Возвращает состояние соединения
     */
    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Создаёт тред в зависимости от типа связи
     */
    @Override
    public FramerThread createFramerThread(Communication communication, MSQueue framerQueue, Semaphore terminated) {
        return util.createFramerThread(communication, framerQueue, terminated);
    }

    /**
     * Возвращается соединение
     */
    public Communication getCommunication() {
        return communication;
    }

    /**
     * Возвращается диспетчер, отвечающий за отсылку Payload в приёмопередатчик
     */
    public PayloadDispatcher getPayloadDispatcher() {
        return payloadDispatcher;
    }

    /**
     * Добавляет слушателя событий подключения
     */
    public synchronized void addConnectionListener(ConnectionListener listener) {
        connectionEventListeners.add(listener);
    }

    /**
     * Убирает слушателя событий подключения
     */
    public synchronized void removeConnectionListener(ConnectionListener listener) {
        connectionEventListeners.remove(listener);
    }

    private void fireConnectionEvent(ConnectionEvent event) {
        // cp is told first, then the listeners in order. The guest instrument only receives
        // CONNECTED, together with the link, and DISCONNECTED; CONNECTING is not passed to it.
        cp.connectionStateChanged(event.getConnectStatus());
        for (int i = 0; i < connectionEventListeners.size(); i++) {
            connectionEventListeners.get(i).stateChanged(event);
        }
        if (guestInstrument != null) {
            if (event.getConnectStatus() == ConnectStatus.CONNECTED) {
                guestInstrument.setConnected(communication);
            }
            else if (event.getConnectStatus() == ConnectStatus.DISCONNECTED) {
                guestInstrument.setDisconnected();
            }
        }
    }

    private MessageWindow createRebootInfoWindow(String message) {
        // Built with no owner frame, showing bold 20-point Courier text in yellow on dark gray.
        MessageWindow mw = new MessageWindow((Frame)null, "", false, message);
        mw.setFont(new Font("Courier", Font.BOLD, 20));
        mw.setBgColor(Color.DARK_GRAY);
        mw.setFgColor(Color.YELLOW);
        return mw;
    }

    private void createSuspiciousCARTErrorWindow(String msg) {
        String cartName = Const.getApplicationName();
        // Adds a warning naming the application and advising a restart, then shows the text in the
        // shared alert window, which is created if it does not exist yet.
        msg += "\nSuspicious " + cartName + " error" +
            "\n" + "Strongly recommend to restart " + cartName + "\n" +
            "Contact ACME Labs if this error persists";
        if (annoyingAlertWindow == null) {
            annoyingAlertWindow = new AnnoyingAlertWindow(msg);
        }
        else {
            annoyingAlertWindow.setText(msg);
        }
        annoyingAlertWindow.setVisible(true);
    }

    private void createAnnoyingAlertWindow(String msg) {
        // Reuses the shared alert window when one exists, replacing its text.
        if (annoyingAlertWindow == null) {
            annoyingAlertWindow = new AnnoyingAlertWindow(msg);
        }
        else {
            annoyingAlertWindow.setText(msg);
        }
        annoyingAlertWindow.setVisible(true);
    }

    /**
     * A frame with no decoration that stays on top and ignores close requests. It shows
     * white-on-red text and a button whose action reboots the embedded application.
     */
    static class AnnoyingAlertWindow extends JFrame {

        private JTextArea message = new JTextArea();

        private JPanel pnlControl = new JPanel();

        private JButton btnReboot = new JButton("Reboot " + Const.getEmbeddedApplicationName());

        /**
         * A reference to this frame, set in the constructor.
         */
        AnnoyingAlertWindow win;

        /**
         * The frame's size after its first pack, recorded before the position-keeper thread
         * starts.
         */
        int width, height;

        AnnoyingAlertWindow(String msg) {
            super("Alert !!!");
            message.setEditable(false);
            message.setBackground(Color.RED);
            message.setForeground(Color.WHITE);
            message.setFont(new Font("Courier", Font.BOLD, 16));
            btnReboot.addActionListener(new AlertWindowRebootAction(this));
            pnlControl.add(btnReboot);
            setLayout(new BorderLayout());
            add(message, BorderLayout.CENTER);
            add(pnlControl, BorderLayout.SOUTH);
            setUndecorated(true);
            getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            setResizable(false);
            setAlwaysOnTop(true);
            // Fills the text and packs and centers the frame before it is first shown.
            setText(msg);
            setVisible(true);
            // The size is recorded after the first pack, once the window is visible, before the
            // position keeper thread starts.
            win = this;
            width = getWidth();
            height = getHeight();
            new AlertWindowPositionKeeper(this).start();
        }

        public void setText(String msg) {
            // Resizes the text area to fit the message, then packs and re-centers, so each call
            // moves the window back to the center of the screen.
            message.setText(msg);
            message.setPreferredSize(Draw.rebuildTextArea(message));
            pack();
            Draw.centerPosition(this);
        }
    }
}
