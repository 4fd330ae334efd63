/*
 * Keeps the active progsched in memory and in the progsched file, and drives the remote side
 * through a CommControl thread: connecting, switching states, uploading programs, schedules, SSTs
 * and restriction lists, and entering or leaving unattended mode. Reads and replacements of
 * systemProgsched happen inside syncProgsched, and accepted changes are written back to the
 * progsched file before refreshCampaignsRequest or the SST rebuild queue is signalled. When auto
 * SST addition is on, an AutoSSTBuildingProcess thread takes requests from autoSSTRequestQueue,
 * and each rebuild runs sstBuildingTask. That task builds a short window of SSTs from the
 * scheduling rules, posts them to resultingSSTQueue, sends the first one and reschedules itself on
 * the cp timer shortly before the next SST starts. GUI callers go through setSystemProgsched,
 * which compares a new read-only progsched with the current one part by part and either swaps and
 * re-uploads it whole or takes the narrower SST path.
 */
package IxreDor;

import General.FileRW;
import General.MSQueue;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Control.CommControl;
import IxreDor.Control.ConnectionOptions;
import IxreDor.Control.Countdown;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Control.ProgSchedManager;
import IxreDor.Control.ProgschedForwardCompatibilityException;
import IxreDor.Control.SSTBuildOptions;
import IxreDor.Control.SysProgschedEvent;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ErrorsInProgSched;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Data.SST.Campaigns;
import IxreDor.Data.SST.ConditionTimeRange;
import IxreDor.Data.SST.SchedulingRules;
import IxreDor.constants.ConnectStatus;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Abstract: a subclass must supply newConnectionStateAction, while auto, uploadSpecific,
 * runConsoleMode, rebootESC and the command-queue hooks have base versions that do nothing, report
 * a fixed result or throw.
 */
public abstract class Processor {
    /**
     * Request codes carried as Integer in autoSSTRequestQueue; AutoSSTBuildingProcess switches on
     * them, and REQUEST_STOP is the only code that ends its loop.
     */
    public static final int REQUEST_STOP                = 0;
    public static final int REQUEST_REBUILD_SST         = 1;
    /**
     * Lead time for rescheduling sstBuildingTask: if the next SST starts at 14:30:00.000, the task
     * is set to fire at 14:29:55.000.
     */
    private static final int NUMBER_OF_MILLISEC_AHEAD   = 5000;
    protected IxreDor_ControlPar<?> cp;
    protected IxreDor_Util util;
    protected ConnectionOptions connOptions;
    protected CommControl commControl;
    /**
     * Created by connect and cleared by disconnect; both methods lock commControl while they check
     * or replace this field.
     */
    protected Thread commControlThread;
    protected ProgSched systemProgsched;                      // this progsched is used by Processor
    public final Object syncProgsched = new Object();         // only locks reading/writing of systemProgshed object, uploading is not locked
    /**
     * Only created when unattended mode is started without a connection; stopUnattendedMode
     * disconnects if this thread is still alive, that is, still waiting for the connection.
     */
    private StartUnattendedMode startUnattendedModeProcess;
    private AutoSSTBuildingProcess autoSSTBuildingProcess;
    /**
     * Most recently scheduled timer task of the self-rescheduling chain; it is cancelled before
     * every rebuild and on stop, so only one chain stays pending.
     */
    private TimerTask lastSSTBuildingTask;
    private MSQueue autoSSTRequestQueue = new MSQueue(5);     // requests to rebuild SST, type of info - Integer
    private MSQueue resultingSSTQueue = new MSQueue(5);       // resulting SST built by sstBuildingTask(), type of info - AllSSTs
    /**
     * Set on stop or interruption so that a timer task that has already fired returns at once
     * instead of building and sending SSTs.
     */
    private boolean autoSSTBuildingProcessStopped;
    /**
     * sstBuildingTask reads the previous list to reuse its first entry and the start of its second
     * entry; stopAutoSSTBuildingProcess resets it to null.
     */
    private transient AllSSTs onTheFlySSTs;                   // built by task sstBuildingTask()
    private MSQueue refreshCampaignsRequest = new MSQueue(1); // signalled whenever campaigns of systemProgsched are changed

    /**
     * Changed only in the synchronized add/remove methods; fireUnattendedModeEvent reads it
     * without that lock.
     */
    private List<UnattendedModeListener> listeners = new ArrayList<UnattendedModeListener>();

    /**
     * cp.setProc runs first so that cp already refers to this Processor while the rest of
     * construction proceeds.
     */
    public Processor(IxreDor_ControlPar<?> cp) {
        this.cp = cp;
        util = cp.getUtil();
        cp.setProc(this);     // it will be used by cp.getProc() in Control modules

        long maxSizeOfHeapMem = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax();   // returns -1 if max is undefined
        // The threshold is 88% of the configured minimum: with a minimum of 512 MB, a maximum
        // below 0.88 * 536870912 = 472446402.56 bytes triggers the warning; an undefined maximum
        // (-1) always does.
        if (maxSizeOfHeapMem < 0.88 * Const.getMinMaxHeap_MB() * 1024. * 1024.) {
            Util.showError("Maximum size of heap memory = " + maxSizeOfHeapMem + ", " + 
                           " is less than " + Const.getMinMaxHeap_MB() + " MB" + "\n" + 
                           "     !!!!!!!!!!!! System crash is possible !!!!!!!!!!");
        }

        connOptions = cp.getConnectionOptions();
        commControl = new CommControl(cp);
        // Starts as an empty ProgSched until loadSystemProgsched replaces it.
        systemProgsched = new ProgSched(true);
    }

    public CommControl getCommControl() {
        return commControl;
    }

    public ProgSched getActiveProgsched() {
        return systemProgsched;
    }

    public Thread getCommControlThread() {
        return commControlThread;
    }

    /**
     * Each handled path leaves systemProgsched non-null: a missing file, a read that returns null,
     * a forward-compatibility exception or a progsched that fails verify all fall back to a new
     * empty ProgSched.
     */
    protected void loadSystemProgsched() {
        synchronized (syncProgsched) {
            if (!new File(Const.getProgschedFileName()).exists()) {
                Util.showWarn("Active Progsched file does not exist, empty one will be used");
                systemProgsched = new ProgSched(true);
            }
            else {
                try {
                    systemProgsched = ProgSchedManager.read(Const.getProgschedFileName(), true); // may return null in case of error
                }
                catch (ProgschedForwardCompatibilityException ex) {
                    Util.showError("Error during reading active ProgSched");
                    systemProgsched = null;
                    // The new name is the file name without its extension plus sub-component,
                    // version and read subversion: base "active", sub-component printing as X,
                    // version 2 and subversion 3 give "active_X_v2_3".
                    String newFilename = FileRW.getNameButExt(Const.getProgschedFileName()) + 
                                          "_" + ex.getSubComponent() +
                                          "_v" + ex.getSubComponent().version() +
                                          "_" + ex.getReadSubversion();
                    // Any file already holding the new name is removed first, since File.renameTo
                    // may fail when the target exists.
                    new File(newFilename).delete();
                    if (new File(Const.getProgschedFileName()).renameTo(new File(newFilename))) {
                        Util.showError(ex.getMessage() + "\n" + "  active/system progsched renamed to " + FileRW.getFileName(newFilename) + "\n" + 
                            "  you can try to open it from " + Const.getApplicationName() + " File menu");
                    }
                    else {
                        Util.showError(ex.getMessage() + "\n" + "  Can't rename file " + FileRW.getFileName(Const.getProgschedFileName()) + " to " + FileRW.getFileName(newFilename));
                    }
                }
                // Reached both after a normal read and after the exception path, which set
                // systemProgsched to null so that the else branch supplies an empty one.
                if (systemProgsched != null) {
                    ErrorsInProgSched errors = systemProgsched.verify();
                    if (errors.getNumberOfErrors() > 0) {
                        Util.showError(errors.errorReport());
                        Util.showError("Errors in system progsched were encountered, empty one will be used");
                        systemProgsched = new ProgSched(true);
                    }
                }
                else {
                    systemProgsched = new ProgSched(true);
                }
            }
        }
    }

    protected boolean startUnattendedMode() throws InterruptedException {
        // Same as startUnattendedMode(false): the connection state is checked rather than assumed.
        return startUnattendedMode(false);        
    }

    /**
     * Returns true at once when a connection has to be made first; the StartUnattendedMode thread
     * only connects and uploads nothing. When connected, the progsched and RFIL are uploaded, then
     * either the operational state is sent or, with auto SST addition, the building thread is
     * started and sends that state itself after its first build.
     */
    public boolean startUnattendedMode(boolean assumeConnected) throws InterruptedException {
        Util.showMsg("Starting unattended mode");
        if (!assumeConnected && !cp.getCommControl().isConnected()) { // not connected, need to make connection and set flag UnattendedModeEnabled
            startUnattendedModeProcess = new StartUnattendedMode();
            startUnattendedModeProcess.start();
            return true;
        }
        else {                                                        // connected (=software manually restarted with running remote prog), no need to make connection,
            // The && short-circuits, so RFIL is not uploaded when the progsched upload fails; a
            // failed progsched upload has already disabled unattended mode inside
            // uploadActiveProgsched.
            if (uploadActiveProgsched() && uploadRFIL()) {            // have to set only UnattendedModeEnabled flag
                if (!cp.getAutoSSTAdditionEnabled()) {
                    return cp.getUtil().sendStateOper();
                }
                else {
                    autoSSTBuildingProcess = new AutoSSTBuildingProcess();
                    autoSSTBuildingProcess.start();
                    return true;
                }
            }
            else {
                return false;
            }
        }
    }

    /**
     * Listeners are told first, then SST building is stopped, and only if the connecting thread is
     * still alive is the connection torn down, which interrupts and joins commControlThread.
     */
    private void stopUnattendedMode() {
        fireUnattendedModeEvent(new UnattendedModeEvent(this, false));
        stopAutoSSTBuildingProcess();
        if (startUnattendedModeProcess != null && startUnattendedModeProcess.isAlive()) {
            disconnect();
        }
    }

    /**
     * Does nothing unless auto SST addition is enabled. The interrupt makes the building thread
     * cancel its pending timer task and set autoSSTBuildingProcessStopped; join waits for that
     * cleanup before the references are dropped.
     */
    public void stopAutoSSTBuildingProcess() {
        if (cp.getAutoSSTAdditionEnabled()) {
            try {
                if (autoSSTBuildingProcess != null) {
                    if (autoSSTBuildingProcess.isAlive()) {
                        autoSSTBuildingProcess.interrupt();
                        autoSSTBuildingProcess.join();
                    }
                    // Cleared only when a process object existed, so a later start begins with a
                    // null onTheFlySSTs and builds immediately.
                    autoSSTBuildingProcess = null;
                    onTheFlySSTs = null;
                }
            }
            catch (InterruptedException e) {
                Util.showError("Processor.stopUnattendedMode(): interrupted");
            }
        }
    }

    /**
     * Returns false only when no station is set; it returns true when a connection is already in
     * progress or established, and also when a new attempt has just been started.
     */
    public boolean connect() {
        
        if (cp.getStation() == null){
            IxreDor_Util.logStationIsNotSetMsg();
            return false;
        }
        
        else{
            // Holding the commControl lock keeps connect and disconnect from interleaving, so a
            // thread that disconnect is joining cannot be replaced halfway.
            synchronized (commControl) {                                     // otherwise can be interrupted while joined commControlThread !!!
                if (commControlThread != null && commControlThread.isAlive()) {
                    if (!commControl.isConnected()) {                             // allready in process of connection
                        Util.showMsg("In process of connection...");
                    }
                    else {
                        Util.showMsg("Allready connected");                      // otherwise 2 threads are created - 1. running, 2. waiting for socket
                    }
                }
                else {   
                    // A new Thread object is needed each time because a finished Thread cannot be
                    // started again.
                    commControlThread = null;
                    commControlThread = new Thread(commControl, "CommControl");
                    // NORM_PRIORITY + 3 is priority 8.
                    commControlThread.setPriority(Thread.NORM_PRIORITY + 3);
                    commControlThread.start();
                    Util.showMsg("Connection initiated");
                }
            }
            return true;
            }
    }

    /**
     * Interrupts the comm thread and waits for it under the commControl lock; if the calling
     * thread is interrupted while joining, that is swallowed and the field is still cleared.
     */
    public void disconnect() {
        synchronized (commControl) {
            if (commControlThread != null) {
                if (commControlThread.isAlive()) {
                    commControlThread.interrupt();                    // send interrupt to commControlThread in order to make it die 
                    Util.showMsg("Disconnection initiated");
                    try {
                        commControlThread.join();
                    }
                    catch (InterruptedException e) {
                    }
                }
                commControlThread = null;
            }
        }
    }

    /**
     * When not connected, result stays true and only the local unattended-mode cleanup runs. A
     * full queue returns false and changes nothing else; an InterruptedException during post
     * leaves result true, so the cleanup still runs.
     */
    public boolean stop() {                                           // posts the Stop command to the comm control queue
        boolean result = true;
        if (cp.getCommControl().isConnected()) {
            Payload payload = AppSpecificForge.getPayloadStop();
            try {
                result = cp.getCommControl().post(payload);
                if (!result) {
                    Util.showError("Framer queue is full");
                }
                else {
                    cp.getUtil().sendStateDiag();
                }
            }
            catch (InterruptedException ex) {
                Util.showMsg(ex.toString());
            }
        }
        if (result) {
            // The saved flag is cleared and stopUnattendedMode runs only if unattended mode was
            // enabled, so listeners are not notified again after it has already been switched off.
            cp.getCommControl().stopUnattendedMode();
            if (cp.getUnattendedModeEnabled()) {
                cp.setUnattendedModeEnabled(false);
                cp.saveProperties();
                stopUnattendedMode();
            }
        }
        return result;    
    }


    /**
     * Does nothing when disconnected; eventProgramStopped(0, 0) is reported only when Countdown
     * shows no program running.
     */
    public void setStateStandby() throws InterruptedException {
        if (cp.getCommControl().isConnected()) {
            cp.getUtil().sendStateStandby();
            if (!Countdown.isProgramRunning()) {
                cp.eventProgramStopped(0, 0);
            }
            cp.getCommControl().stopUnattendedMode();
            if (cp.getUnattendedModeEnabled()) {
                cp.setUnattendedModeEnabled(false);
                cp.saveProperties();
                stopUnattendedMode();
            }
        }
    }

    /**
     * Returns true only when connected and the diagnostic state was sent; unlike setStateStandby,
     * the unattended-mode cleanup runs only after a successful send.
     */
    public boolean setStateDiagnostic() throws InterruptedException {
        boolean result = false;
        if (cp.getCommControl().isConnected()) {
            if (cp.getUtil().sendStateDiag()) {
                if (!Countdown.isProgramRunning()) {
                    cp.eventProgramStopped(0, 0);
                }
                cp.getCommControl().stopUnattendedMode();
                if (cp.getUnattendedModeEnabled()) {
                    cp.setUnattendedModeEnabled(false);
                    cp.saveProperties();
                    stopUnattendedMode();
                }
                result = true;
            }
        }
        return result;
    }

    public void rebootESC() {
        // Any Processor that does not override this method throws when it is called.
        throw new RuntimeException("illegal call");
    }

    public boolean go() {
        return cp.getUtil().sendStateOper();
    }

    /**
     * Used by setSystemProgsched in unattended mode after a swap of programs or schedules, so the
     * base version lets that path succeed without sending anything.
     */
    public boolean auto() {
        // default implementation does nothing and reports success, subclasses may override it
        return true;
    }

    /**
     * A failed or interrupted post only reports an error; the request is dropped and no SST
     * rebuild happens for it.
     */
    public void requestRebuildSST() {
        try {
            if (!autoSSTRequestQueue.post(new Integer(REQUEST_REBUILD_SST), 1)) {
                Util.showError("Processor.requestRebuildSST(): queue is full");
            }
        }
        catch (InterruptedException e) {
            Util.showError("Processor.requestRebuildSST(): interrupted");
        }
    }

    public AllSSTs getRebuiltSSTs() throws InterruptedException {
        // Blocks until sstBuildingTask posts a list; it returns null after REQUEST_STOP, which
        // posts null so that waiting callers are released.
        return (AllSSTs)resultingSSTQueue.pend(0);
    }

    public void waitForRefreshCampaignsRequest() throws InterruptedException {
        // Blocks until addCampaigns or removeObsoleteCampaigns signals a change to the campaigns
        // of systemProgsched.
        refreshCampaignsRequest.pend(0);
    }

    public void startRemoveObsoleteCampaigns(int interval_min) {
        // Runs immediately and then every interval_min minutes: 15 gives a period of 900000 ms.
        // The period is int arithmetic and Timer rejects a non-positive period, so interval_min
        // must lie between 1 and 35791.
        cp.getTimer().schedule(new TimerTask() {
            public void run() {
                try {
                    removeObsoleteCampaigns();
                }
                catch (InterruptedException e) {
                    Util.showWarn("Attempt to interrupt scheduled task RemoveObsoleteCampaigns");
                }
            }
        }, 0L, interval_min*60*1000);
    }

    /**
     * Removes campaigns from the front while their end time is already past and stops at the first
     * one that is not; campaigns after it are not examined. With end times 09:00, 10:00, 13:00,
     * 11:00 and now 12:00, the first two are removed and 11:00 stays.
     */
    public void removeObsoleteCampaigns() throws InterruptedException {
        synchronized (syncProgsched) {                                           // there is no need to synchronize systemProgsched, as it can't be modified by other threads
            Campaigns campaigns = systemProgsched.getCampaigns();                // other methods (including this) will be locked from simultaneous modification of systemProgsched
            int i = 0;
            TimeScale now = new TimeScale();
            Vector<AbstractCampaign> deleted = new Vector<AbstractCampaign>();
            while (i < campaigns.getNumberOfCampaigns()) {
                AbstractCampaign campaign = campaigns.getCampaign(i);
                if (campaign.getEndTime().before(now)) {
                    // i is never incremented: deleting index 0 shifts the next campaign into index
                    // 0.
                    campaigns.deleteCampaign(i);
                    deleted.add(campaign);
                }
                else {
                    break;
                }
            }
            // The file is written and the refresh signalled once per call, and only if something
            // was removed.
            if (deleted.size() > 0) {
                ProgSchedManager.write(systemProgsched, Const.getProgschedFileName());
                refreshCampaignsRequest.post(null,1);
                Iterator<AbstractCampaign> it = deleted.iterator();
                while (it.hasNext()) {
                    AbstractCampaign camp = it.next();
                    Util.showMsg("Obsolete campaign removed: " + camp.getScheduleNumber() + ", " + camp.getStartTime() + ", " + camp.getEndTime());
                }
            }
        }
    }

    /**
     * Sends the diagnostic state first, then polls once a second for at most 10 minutes. It
     * returns false after 600 polls with a program still running and connected, and true once no
     * program runs or the connection is lost.
     */
    protected boolean waitUntilIdle() throws InterruptedException {
        int smallWaitPeriod_ms = 1000;
        int totalWaitPeriod_ms = 10*60*smallWaitPeriod_ms;
        setStateDiagnostic();
        if (Countdown.isProgramRunning() && cp.getCommControl().isConnected()) {
            Util.showMsg("Waiting for current measurement to complete...");
            while (true) {
                Thread.sleep(smallWaitPeriod_ms);
                if (Countdown.isProgramRunning() && cp.getCommControl().isConnected()) {
                    totalWaitPeriod_ms -= smallWaitPeriod_ms;
                    if (totalWaitPeriod_ms <= 0) {
                        return false;
                    }
                }
                else
                    break;
            }
        }
        return true;
    }

    // called with syncProgsched held; the lock is released while waiting so scheduled SST building can proceed
    protected boolean waitUntilNoProgramRunning() throws InterruptedException {
        int smallWaitPeriod_ms = 1000;
        int totalWaitPeriod_ms = 10*60*smallWaitPeriod_ms;
        // Each wait counts as a full second even when woken early, so after 600 waits of 1000 ms
        // the 600000 ms budget is used up and false is returned. The wait must run with the
        // syncProgsched monitor held, or Object.wait throws IllegalMonitorStateException.
        while (Countdown.isProgramRunning() && cp.getCommControl().isConnected()) {
            if (totalWaitPeriod_ms > 0) {
                syncProgsched.wait(smallWaitPeriod_ms);
                totalWaitPeriod_ms -= smallWaitPeriod_ms;
            }
            else {
                return false;
            }
        }
        return true;
    }

    // errors are logged from inside the method, returns false if any campaign could not be added
    public boolean addCampaigns(Campaigns campaigns) throws InterruptedException {
        // A validation pass runs before any change, so one bad campaign aborts the whole batch and
        // systemProgsched stays unchanged.
        boolean result = true;
        int numberOfCampaigns = campaigns.getNumberOfCampaigns();
        synchronized (syncProgsched) {                                           // there is no need to synchronize systemProgsched, as it can't be modified by other threads
            for (int i=0; i<numberOfCampaigns; i++) {                            // other methods (including this) will be locked from simultaneous modification of systemProgsched
                AbstractCampaign campaign = campaigns.getCampaign(i);
                int schedNumber = campaign.getScheduleNumber();
                long startTime_ms = campaign.getStartTime_ms();              
                // Schedule numbers count from 1 while the schedules list counts from 0: schedule
                // #3 is checked at index 2.
                if (systemProgsched.getSchedules().isEmpty(schedNumber-1)) {
                    Util.showError("Processor.addCampaigns(): schedule #" + schedNumber + " is empty");
                    result = false;
                    break;
                }
                int index = systemProgsched.getCampaigns().findNearestStartTime(startTime_ms);
                // Only an exact match of start times in milliseconds counts as a duplicate; a
                // nearby but different start time passes.
                if ((index >= 0) && (startTime_ms == systemProgsched.getCampaigns().getCampaign(index).getStartTime_ms())) {
                    Util.showError("Processor.addCampaigns(): start time " + campaign.getStartTime() + " already exists in Campaigns");
                    result = false;
                    break;
                }
            }

            if (result) {
                for (int i=0; i<numberOfCampaigns; i++) {
                    AbstractCampaign campaign = campaigns.getCampaign(i);
                    systemProgsched.getCampaigns().addCampaign(campaign);
                    Util.showMsg("Campaign added: " + campaign.getScheduleNumber() + ", " + campaign.getStartTime() + ", " + campaign.getEndTime());
                }
                // The file is written and the refresh signalled once for the whole batch, after
                // all campaigns are added.
                ProgSchedManager.write(systemProgsched, Const.getProgschedFileName());
                refreshCampaignsRequest.post(null,1);
                if (cp.getAutoSSTAdditionEnabled()) {
                    requestRebuildSST();                   // parameter is changed, rebuild SST, it will be uploaded by itself
                }
            }

            return result;                                                       // result of operation
        }
    }

    /**
     * Reached from setSystemProgsched when programs and schedules are unchanged. With auto SST
     * addition and no change to rules, campaigns or build options it saves and swaps like the
     * unchanged case; otherwise it copies the changed parts into systemProgsched in place, works
     * out which SSTs still need uploading, writes the file, and either requests a rebuild or
     * uploads the new SSTs in unattended mode.
     */
    private boolean onlySSTHasBeenMofified(int clientType, ProgSched progsched, boolean sstsModified, boolean rulesModified, boolean campaignsModified, boolean sstBuildingOptionsModified, boolean upload) throws InterruptedException {
        if (cp.getAutoSSTAdditionEnabled()) {
            if (!rulesModified && !campaignsModified && !sstBuildingOptionsModified) {
                boolean saved = false;
                boolean result = false;
                // Event code 1 means the supplied progsched equals the active one and nothing was
                // saved; code 0 means the active progsched was saved.
                if (progsched.equalsSuppliedInfo(systemProgsched)) {
                    cp.fireSysProgschedEvent(new SysProgschedEvent(this, clientType, 1));   // progsched is the same
                    saved = true;
                    result = false;                                               // although schedules are not put into effect, it will not be shown as an error, as all function completed succesfully
                }
                else {
                    if (saveActiveProgsched(progsched)) {                         // starting from here progsched is saved, systemProgsched is swapped
                        cp.fireSysProgschedEvent(new SysProgschedEvent(this, clientType, 0));   // active progsched saved
                        saved = true;
                        result = true;
                    }
                }
                if (saved) {
                    if (!cp.getUnattendedModeEnabled()) {                         // CURRENT DIAGNOSTIC State
                        boolean uploadResult = true;
                        if (upload && cp.getCommControl().isConnected()) {
                            waitUntilIdle();
                            uploadResult = uploadActiveProgsched();
                        }
                        if (uploadResult) {                                       // it depends on result of uploadProgsched (uploading can be intermittiated by Stop command)
                            util.sendStateDiag();
                        }
                    }                                                             // CURRENT UNATTENDED State
                    return result;
                }
                else {
                    return false;
                }
            }
            // Rules, campaigns or build options changed, so auto building will need rules; an
            // empty set stops here before systemProgsched is touched.
            if (progsched.getSchedulingRules().isEmpty()) {
                Util.showError("AutoSSTBuilding error: scheduling rules is empty");
                return false;
            }
        }
        SchedulingRules rules = progsched.getSchedulingRules();
        Campaigns campaigns = progsched.getCampaigns();
        SSTBuildOptions sstBuildingOptions = progsched.getSSTBuildOptions();
        // fill and set copy into the existing systemProgsched objects instead of swapping the
        // whole progsched.
        if (rulesModified) {
            systemProgsched.getSchedulingRules().fill(rules);
        }
        if (campaignsModified) {
            systemProgsched.getCampaigns().fill(campaigns);
        }
        if (sstBuildingOptionsModified) {
            systemProgsched.getSSTBuildOptions().set(sstBuildingOptions);
        }
        int startSSTIndex = 0;
        int sysIndex = -1;
        int newIndex = -1;
        // With auto SST addition the SST list is generated, so supplied SSTs are neither compared
        // nor copied here.
        if (sstsModified && !cp.getAutoSSTAdditionEnabled()) {
            AllSSTs ssts = progsched.getSSTs();
            AllSSTs systemSSTs = systemProgsched.getSSTs();
            int nSSTs = ssts.getNumberOfSST();
            long now = new TimeScale().getTimeInMilliSeconds();
            sysIndex = systemSSTs.findLeftNearest(now);
            newIndex = ssts.findLeftNearest(now);
            // Finds where the upload should begin by comparing the entries found for now in the
            // new and old lists. A new entry that starts later, or at the same time with a
            // different schedule number, is uploaded from itself; one that matches is skipped.
            // With 3 new SSTs and a match at index 1 the upload starts at index 2, and a match at
            // the last index sets newIndex to -1, so nothing is uploaded.
            if (newIndex >= 0) {                                              // find the first new SST which is not yet in effect
                // No old entry was found for now, so the upload starts at the new one.
                if (sysIndex < 0) {
                    startSSTIndex = newIndex;
                }
                else {
                    AbstractSST newSST = ssts.getSST(newIndex);
                    AbstractSST sysSST = systemSSTs.getSST(sysIndex);
                    if (newSST.getStartTime_ms() > sysSST.getStartTime_ms()) {
                        startSSTIndex = newIndex;
                    }
                    else if (newSST.getStartTime_ms() == sysSST.getStartTime_ms()) {
                        if (newSST.getScheduleNumber() != sysSST.getScheduleNumber()) {
                            startSSTIndex = newIndex;
                        }
                        else if (newIndex < nSSTs - 1) {
                            startSSTIndex = newIndex + 1;
                        }
                        else {
                            newIndex = -1;                                    // nothing to upload
                        }
                    }
                    else {
                        // The new entry starts before the old one found for now, so the upload
                        // starts with the entry after it.
                        startSSTIndex = newIndex + 1;
                    }
                }
            }
            // The old list is replaced only after the comparison, because the index search above
            // needs its previous contents.
            systemSSTs.fill(ssts);
        }
        // Written and reported on every path that reaches here, whether or not an upload follows.
        ProgSchedManager.write(systemProgsched, Const.getProgschedFileName());
        cp.fireSysProgschedEvent(new SysProgschedEvent(this, clientType, 0));   // active progsched saved
        if (cp.getAutoSSTAdditionEnabled()) {
            requestRebuildSST();
        }
        else if (upload && cp.getUnattendedModeEnabled() && sstsModified) {
            boolean result = true;
            try {
                cp.getUPSMsgHelper().startProgschedUploading();
                if ((result = util.send(AppSpecificForge.getPayloadFlushSSTQueue(), false))) {
                    // newIndex of -1 means the remote queue is flushed but no SST is sent.
                    if (newIndex >= 0) {
                        result = util.uploadSSTs(progsched.getSSTs(), startSSTIndex);
                    }
                }
                if (result) {
                    cp.getUPSMsgHelper().finishProgschedUploading();
                    // A second event with code 0 is fired after a successful upload, in addition
                    // to the one fired after writing.
                    cp.fireSysProgschedEvent(new SysProgschedEvent(this, clientType, 0));
                    return true;
                }
                else {
                    cp.getUPSMsgHelper().terminateProgschedUploading();
                    Util.showError("Errors during SST uploading");
                    return false;
                }
            }
            catch (InterruptedException e) {
                cp.getUPSMsgHelper().terminateProgschedUploading();
                Util.showError(e.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * The file is written before the swap, so a failed write leaves the previous systemProgsched
     * in memory. The lock is reentrant, so calls from inside setSystemProgsched, which already
     * holds it, do not block.
     */
    private boolean saveActiveProgsched(ProgSched progsched) {                // encapsulates the saving of an active progsched (used in 2 methods)
        synchronized (syncProgsched) {
            if (ProgSchedManager.write(progsched, Const.getProgschedFileName())) {        // file is saved, swapping of progsched can be done, no need to disable GUI
                // hotIndex is not the object's property, and may not be filled to next progsched automatically by swapping methods, so it needs 
                // to be explicitely filled from current systemProgsched.
                progsched.getPrograms().hotIndex = systemProgsched.getPrograms().hotIndex;
                progsched.getSchedules().hotIndex = systemProgsched.getSchedules().hotIndex;
                progsched.getSSTs().hotIndex = systemProgsched.getSSTs().hotIndex;
                // After this assignment other holders of syncProgsched see the new progsched.
                systemProgsched = progsched;
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Any failure also clears the unattended flag and stops unattended mode; unlike stop(), the
     * properties are not saved here.
     */
    public boolean uploadActiveProgsched() throws InterruptedException {
        boolean result = true;
        String errMsg = null;
        // Auto SST building needs scheduling rules, so with auto addition on an empty rule set
        // fails before anything is sent to the remote side.
        if (cp.getAutoSSTAdditionEnabled() && systemProgsched.getSchedulingRules().isEmpty()) {
            errMsg = "AutoSSTBuilding error: scheduling rules is empty";
        }
        else {
            if (!uploadProgsched(systemProgsched, true)) {
                errMsg = "Error during uploading of system progsched";
            }
        }
        if (errMsg != null) {
            cp.setUnattendedModeEnabled(false);
            stopUnattendedMode();
            Util.showError(errMsg);
            result = false;
        }
        return result;
    }

    /**
     * Verifies first and sends nothing if verify finds errors. The steps run in order, each only
     * if the previous one succeeded: standby state, flush the SST queue, programs, schedules, then
     * SSTs. SSTs are skipped for the system progsched when auto SST addition is on, since the
     * building task sends them.
     */
    protected boolean uploadProgsched(ProgSched progsched, boolean system) throws InterruptedException {
        boolean result = true;
        ErrorsInProgSched errors = progsched.verify();
        if (errors.getNumberOfErrors() == 0) {
            Util.showMsg("PROGSCHD upload sequence started");
            try {
                cp.getUPSMsgHelper().startProgschedUploading();
                if ((result = util.sendStateStandby())) {
                    if ((result = util.send(AppSpecificForge.getPayloadFlushSSTQueue(), false))) {
                        if ((result = util.uploadPrograms(progsched.getPrograms()))) {
                            if ((result = util.uploadSchedules(progsched.getSchedules()))) {
                                if (!system || !cp.getAutoSSTAdditionEnabled()) {
                                    result = util.uploadSSTs(progsched.getSSTs());
                                }
                            }
                        }
                    }
                }                               
                // On failure the remote side is left in standby; on success it is put into the
                // diagnostic state.
                if (!result) {
                    cp.getUPSMsgHelper().terminateProgschedUploading();
                    Util.showError("Errors during Progsched uploading - switching to Standby");
                    util.sendStateStandby();
                }
                else {
                    cp.getUPSMsgHelper().finishProgschedUploading();
                    Util.showMsg("PROGSCHD upload sequence completed");
                    util.sendStateDiag();          // make Diagnostic State during upload, and after completing
                }
            }
            catch (InterruptedException e) {
                // An interrupt ends the upload sequence at the UPS message helper and is passed on
                // without changing the remote state.
                cp.getUPSMsgHelper().terminateProgschedUploading();
                throw e;
            }
        }
        else {
            Util.showError(errors.errorReport());
            result = false;
        }
        return result;
    }

    public void uploadSpecific() {
    }

    public boolean uploadRFIL() {
        // Restrictions are read again on every call; if none are available the method returns
        // false without contacting the remote side, which also makes a connected
        // startUnattendedMode return false.
        boolean result = false;
        cp.readImposedRestrictions();
        GenImposedRestrictions imposedRestrictions = cp.getImposedRestrictions();
        if (imposedRestrictions != null) {
            // The sequence is standby, clear the restricted-frequency list, then load the new
            // list; a failure at any step sends standby again.
            if ((result = util.sendStateStandby())) {
                if ((result = util.send(AppSpecificForge.getPayloadCleanRestFreq(), false))) {
                    result = util.send(AppSpecificForge.getPayloadLoadRestFreqList(imposedRestrictions), false);
                }
            }
            if (!result) {
                Util.showError("Errors during RFIL uploading - go to Standby");
                util.sendStateStandby();
            }
        }
        return result;
    }

    public void saveCommOptions(boolean sendPeriodicMessageEnabledIsChanged, boolean sendPeriodicMessageIntervalIsChanged) {
        // Properties are saved first; only the periodic-message settings flagged as changed are
        // then pushed to commControl.
        cp.saveProperties();
        try {
            if (sendPeriodicMessageEnabledIsChanged && commControl != null) {
                commControl.syncPMSenderWithSettings();
            }
            if (sendPeriodicMessageIntervalIsChanged && commControl != null) {
                commControl.setPMInterval_s(cp.getCommOptions().getSendPeriodicMessageInterval());
            }
        }
        catch (InterruptedException ex) {
            Util.showWarn("Processor: attempt to interrupt");
        }
    }
    
    // commandQueueExists() & putToCommandQueue() are 2 possible implementations of this functionality - through executor queue or by creating threads manually when needed
    public boolean commandQueueExists() {
        // The base class has no executor queue, and putToCommandQueue reports that the command was
        // not accepted.
        return false;
    }

    public boolean putToCommandQueue(Runnable command) {
        // The command is neither run nor stored.
        return false;
    }
    
    //==================================================================================
    //============================   GUI-related methods   =============================
    //==================================================================================

    public boolean setSystemProgsched(int clientType, ProgSched progsched, boolean upload) throws InterruptedException {
        // Rejects a progsched that is not read-only or fails verify before taking the lock; it
        // then classifies each part with equals and picks one of three paths: nothing detected,
        // programs or schedules changed, or only SSTs, rules, campaigns or build options changed.
        boolean result = false;
        if (!progsched.isReadonly()) {
            Util.showError("Processor.setSystemProgsched(): progsched is not readonly");
            return false;
        }
        ErrorsInProgSched errors = progsched.verify();
        if (errors.getNumberOfErrors() > 0) {
            Util.showError(errors.errorReport());
            return result;
        }
        synchronized (syncProgsched) {
            boolean isUnattendedMode = cp.getUnattendedModeEnabled();
            boolean programsModified = !progsched.getPrograms().equals(systemProgsched.getPrograms());
            boolean schedulesModified = !progsched.getSchedules().equals(systemProgsched.getSchedules());
            // In unattended mode with auto SST addition the SSTs are generated, so supplied SSTs
            // never count as modified.
            boolean sstsModified = (cp.getUnattendedModeEnabled() && cp.getAutoSSTAdditionEnabled()) ? false : !progsched.getSSTs().equals(systemProgsched.getSSTs());
            boolean rulesModified = !progsched.getSchedulingRules().equals(systemProgsched.getSchedulingRules());
            boolean campaignsModified = !progsched.getCampaigns().equals(systemProgsched.getCampaigns());
            boolean sstBuildingOptionsModified = !progsched.getSSTBuildOptions().equals(systemProgsched.getSSTBuildOptions());
            boolean onlySSTHasBeenChanged = false;
            // onlySSTHasBeenChanged becomes true when programs and schedules are equal but at
            // least one of the other parts differs.
            if (programsModified || schedulesModified || sstsModified || rulesModified || campaignsModified || sstBuildingOptionsModified) {
                onlySSTHasBeenChanged = !programsModified && !schedulesModified;
            }
            else {
                boolean saved = false;
                // None of the compared parts differ, but equalsSuppliedInfo may still find other
                // supplied information that does, which is then saved; result stays false when
                // nothing differs at all.
                if (progsched.equalsSuppliedInfo(systemProgsched)) {
                    cp.fireSysProgschedEvent(new SysProgschedEvent(this, clientType, 1));   // progsched is the same
                    saved = true;
                    result = false;
                }
                else {
                    if (saveActiveProgsched(progsched)) {                         // starting from here progsched is saved, systemProgsched is swapped
                        cp.fireSysProgschedEvent(new SysProgschedEvent(this, clientType, 0));   // active progsched saved
                        saved = true;
                        result = true;
                    }
                }
                if (saved) {
                    if (!isUnattendedMode) {                                      // CURRENT DIAGNOSTIC State
                        boolean uploadResult = true;
                        // Uploads only in the diagnostic state, when upload is requested and a
                        // connection exists; waitUntilIdle has already switched the remote side to
                        // diagnostic before the upload.
                        if (upload && cp.getCommControl().isConnected()) {
                            waitUntilIdle();
                            uploadResult = uploadActiveProgsched();
                        }
                        if (uploadResult) {                                       // it depends on result of uploadProgsched (uploading can be intermittiated by Stop command)
                            util.sendStateDiag();
                        }
                    }                                                             // CURRENT UNATTENDED State
                    return result;
                }
                else {
                    return false;
                }
            }
            // Programs or schedules changed: the progsched is saved and swapped, then the
            // unattended path goes through auto() and the diagnostic path uploads everything; the
            // event is fired only on success.
            if (!onlySSTHasBeenChanged) {
                result = saveActiveProgsched(progsched);                          // starting from here progsched is saved, systemProgsched is swapped
                if (result) {
                    if (isUnattendedMode) {
                        result = auto();
                    }
                    else {                                                        // CURRENT DIAGNOSTIC State
                        if (upload && cp.getCommControl().isConnected()) {
                            waitUntilIdle();
                            result = uploadActiveProgsched();
                        }
                    }
                }
                if (result) {
                    cp.fireSysProgschedEvent(new SysProgschedEvent(this, clientType, 0));   // active progsched saved
                }
                return result;
            }
            else {
                // === branch of SST modification ===
                waitUntilNoProgramRunning();
                // The wait above releases syncProgsched while a program runs, so a scheduled
                // sstBuildingTask can take the lock meanwhile; the SST path then runs with the
                // lock held again.
                result = onlySSTHasBeenMofified(clientType, progsched, sstsModified, rulesModified, campaignsModified, sstBuildingOptionsModified, upload);
                // In the diagnostic state the diagnostic state is sent again after a successful
                // SST-path update.
                if (result && !isUnattendedMode) {
                    util.sendStateDiag();
                }
                return result;
            }
        }
    }

    public abstract void newConnectionStateAction(ConnectStatus status);   // abstract methods should be implemented in overridden Processor

    //****************************
    //    UnattendedModeEvents
    //****************************
    public synchronized void addUnattendedModeListener(UnattendedModeListener listener) {
        // Add and remove synchronize on this Processor, the same monitor AutoSSTBuildingProcess
        // uses for its sequence counter.
        listeners.add(listener);
    }

    public synchronized void removeUnattendedModeListener(UnattendedModeListener listener) {
        listeners.remove(listener);
    }

    public void fireUnattendedModeEvent(UnattendedModeEvent event) {
        // Going from the last index down lets a listener remove itself inside stateChanged without
        // shifting the entries still to be visited.
        for (int i=listeners.size()-1; i>=0; --i) {
            listeners.get(i).stateChanged(event);
        }
    }

    // in special cases (for example, specific console version of a program), some special application-dependent mode can be runned
    public void runConsoleMode() {
    }

    //==================================================================================
    //==================   End of GUI-related methods design =========================== 
    //==================================================================================

    public class CommandExecutor extends Thread {               // runs queued command threads one after another
        private MSQueue queue;

        public CommandExecutor(MSQueue queue, String name) {
            super(name);
            this.queue = queue;
        }

        /**
         * Items in the queue must be Threads; each is started and joined before the next is taken,
         * so at most one runs at a time. An interrupt ends the loop and prints the stack trace.
         */
        public void run() {
            try {
                while (true) {               // runs until interrupted
                    Thread thread = (Thread)queue.pend(0);
                    thread.start();
                    thread.join();
                }
            }
            catch (InterruptedException e) {
                Util.printThreadStackTrace(e);
            }
        }
    }

    /**
     * Runs under syncProgsched and does nothing once autoSSTBuildingProcessStopped is set. It
     * builds SSTs for a window starting now, or at the start of the second SST of the previous
     * build, posts them to resultingSSTQueue, sends the first SST if it changed, and schedules
     * itself again with the same sequence and relaunch numbers.
     */
    private void sstBuildingTask(final boolean rebuildImmediately, final int seqNumber, final int relaunchNumber) {
        synchronized (syncProgsched) {
            if (autoSSTBuildingProcessStopped)
                return;
            AbstractSST prevFirstSST = null;                                    // to save time/payload
            TimeScale startTime;
            // A null onTheFlySSTs is reached only with rebuildImmediately true, where || skips the
            // size check; the start-time branch then checks for null itself.
            if (rebuildImmediately || onTheFlySSTs.getNumberOfSST() < 2) {     // immediately
                startTime = new TimeScale();
                if (onTheFlySSTs != null && onTheFlySSTs.getNumberOfSST() > 0) {// to save time/payload
                    prevFirstSST = onTheFlySSTs.getSST(0);                      // to save time/payload
                }
            }
            else {                                                              // with schedule
                // The scheduled run starts the new window at the second entry of the previous
                // list, which is the SST whose start triggered this run.
                startTime = onTheFlySSTs.getSST(1).getStartTime();
            }
            TimeScale endTime = new TimeScale(startTime.getTimeInMinutes());
            endTime.add(1, 1);
            ConditionTimeRange[] campaignsTimeRanges = systemProgsched.getCampaigns().getTimeRanges(startTime, endTime);
            // buildSSTs returns an array, and only its first element is used as the new list.
            onTheFlySSTs = (AllSSTs)systemProgsched.getSchedulingRules().buildSSTs(startTime, endTime, systemProgsched.getPrograms(), systemProgsched.getSchedules(), campaignsTimeRanges, systemProgsched.getSSTBuildOptions())[0];
            try {
                resultingSSTQueue.post(onTheFlySSTs, 1);                                  // assumed, queue will be empty before posting
            }
            catch (InterruptedException e) { }   // can not interrupt here
            long nextRunTime;
            int numberOfSSTEntries = onTheFlySSTs.getNumberOfSST();
            if (numberOfSSTEntries > 0) {
                AbstractSST sst = onTheFlySSTs.getSST(0);
                // On a scheduled run prevFirstSST stays null, so the first SST is always sent; on
                // an immediate rebuild it is sent only if it differs from the previous first
                // entry.
                if (!sst.equals(prevFirstSST)) {                                    // to save time/payload
                    util.send(AppSpecificForge.getPayloadFlushSSTQueue(), false);   // replace queued SST with the new first entry
                    util.send(AppSpecificForge.getPayloadAddSST(sst), false);
                }
                // The next run aims at the start of the second SST; with one or no entries it
                // falls back to the end of the window.
                if (numberOfSSTEntries > 1) {
                    nextRunTime = onTheFlySSTs.getSST(1).getStartTime().getTimeInMilliSeconds();
                }
                else {
                    nextRunTime = endTime.getTimeInMilliSeconds();
                }
            }
            else {
                nextRunTime = endTime.getTimeInMilliSeconds();
            }
            // Example: a second SST starting at 14:30:00.000 gives a run at 14:29:55.000.
            nextRunTime -= NUMBER_OF_MILLISEC_AHEAD;

            lastSSTBuildingTask = new TimerTask() {
                public void run() {
                    sstBuildingTask(false, seqNumber, relaunchNumber);
                }
            };
            cp.getTimer().schedule(lastSSTBuildingTask, new Date(nextRunTime));
            Util.showMsg("SST building task was scheduled at " + new TimeScale(nextRunTime).toTimestamp() +
                         " (P# " + seqNumber + " L# " + relaunchNumber + ")");
        }
    }

    //==================================================================================
    private class StartUnattendedMode extends Thread {
        /**
         * Connects if needed and polls every 200 ms until connected; if connect refuses (no
         * station set), it clears and saves the unattended flag and notifies listeners.
         * Interruption, for example by stopUnattendedMode, ends the polling.
         */
        StartUnattendedMode() {
            super("StartUnattended");
        }

        public void run() {
            try {
                if (!commControl.isConnected()) {
                    if (connect()) {
                        while (!commControl.isConnected()) {
                            Thread.sleep(200);
                        }
                    }
                    else {
                        cp.setUnattendedModeEnabled(false);
                        cp.saveProperties();
                        fireUnattendedModeEvent(new UnattendedModeEvent(this, false));
                    }
                }               
            }
            catch (InterruptedException e) {
                Util.showError(e.toString());
            }
        }
    }
    
    private class AutoSSTBuildingProcess extends Thread {
        int seqNumber;
        int relaunchNumber;
        
        /**
         * seqNumber (printed as P#) is fixed per thread and taken under the Processor monitor;
         * relaunchNumber (printed as L#) counts the builds made by this thread.
         */
        AutoSSTBuildingProcess() {
            super("AutoSSTBld");
            setPriority(Thread.NORM_PRIORITY + 1);
            synchronized (Processor.this) {              // sequence number is incremented every time a process is started,
                seqNumber = autoSSTBuildingProcSecNumber++;   // outer/enclosing instance (Processor) is used, as this is a non-static inner class
            }               
        }

        public void run() {
            // Reset before the first build so that timer tasks from this run are not skipped.
            autoSSTBuildingProcessStopped = false;
            try {
                // Stale requests posted before this start are discarded, because the immediate
                // build below already covers them.
                while (!autoSSTRequestQueue.isEmpty()) {                          // clean queue from REQUEST_REBUILD_SST and redundant remaining REQUEST_STOP
                    autoSSTRequestQueue.pend(1);
                }
                sstBuildingTask(true, seqNumber, relaunchNumber++);
                // The operational state is sent only after the first SST has been sent.
                cp.getUtil().sendStateOper();                        // it is started when there is at least some SST info
                int requestIdent;
                do {
                    requestIdent = ((Integer)autoSSTRequestQueue.pend(0)).intValue();
                    synchronized (syncProgsched) {
                        switch (requestIdent) {
                        case REQUEST_STOP:
                            // Cancelling the pending task, posting null to release getRebuiltSSTs
                            // and setting the stopped flag all happen under syncProgsched, so no
                            // timer task can build in between.
                            lastSSTBuildingTask.cancel();
                            lastSSTBuildingTask = null;                      // to prevent from accidental usage
                            resultingSSTQueue.post(null,1);                  // returns 'null' in order to stop waiting
                            autoSSTBuildingProcessStopped = true;
                            break;
                        case REQUEST_REBUILD_SST:
                            // The pending scheduled run is cancelled before building at once, so
                            // only one timer task remains.
                            lastSSTBuildingTask.cancel();
                            sstBuildingTask(true, seqNumber, relaunchNumber++);
                            break;
                        }
                    }
                } while (requestIdent != REQUEST_STOP);
            }
            catch (InterruptedException e) {
                // On interrupt the same cleanup runs as for REQUEST_STOP, except that no null is
                // posted to resultingSSTQueue.
                lastSSTBuildingTask.cancel();
                lastSSTBuildingTask = null;                                  // to prevent from accidental usage
                autoSSTBuildingProcessStopped = true;
            }           
        }
    }
    /**
     * Starts at 0, so the first building process prints P# 0; it is incremented under the
     * Processor monitor in the AutoSSTBuildingProcess constructor.
     */
    private transient int autoSSTBuildingProcSecNumber = 0;
}
