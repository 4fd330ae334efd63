/*
 * Keeps the client-side settings and display state of the application: options read from an ini
 * file and the command line, default instrument programs kept as binary files in the user
 * directory, per-operation hot and browse panels, a ring of the latest housekeeping headers, and
 * the edited and active PROGSCHED with their editor panels. The constructor fixes the order of
 * setup: defaults first, then the ini file choice and its options, then the command-line password,
 * then default programs, and only in the online environment the Swing panels, listeners and clock.
 * The frameInstalled flag, set once the main frame exists, gates every call that writes to the hot
 * panels and gates option saving outside the offline environment. Editing actions on the PROGSCHED
 * all pass through tryToSaveProgschedIfModified, which asks the user before any unsaved change is
 * lost.
 */
package IxreDor;

import General.AbstractStation;
import General.ApplicationProperties;
import General.CommandLineParam;
import General.ControlPar;
import General.IllegalDataFieldException;
import General.PortablePath;
import General.Search;
import General.SystemInfoFrame;
import General.ThreadInfoFrame;
import General.ThreeBtnMsgWin;
import General.TimeScale;
import General.Util;

import IxreDor.Control.AntennasStatusEvent;
import IxreDor.Control.AntennasStatusListener;
import IxreDor.Control.CacheOptions;
import IxreDor.Control.CacheOptionsDialog;
import IxreDor.Control.CacheOptionsPanel;
import IxreDor.Control.ClnGeneralOptions;
import IxreDor.Control.ClnProgSchedManager;
import IxreDor.Control.DevelopmentPanel;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ProgSchedManager;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Control.SSTBuildListener;
import IxreDor.Control.SSTBuildOptionsPanel;
import IxreDor.Control.SysProgschedEvent;
import IxreDor.Control.SysProgschedListener;
import IxreDor.Control.IxreDorReadOptions;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractStationSpecifics;
import IxreDor.Data.AllMetaSchedules;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ErrorsInProgSched;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Data.HkData.HKHeaderIx;
import IxreDor.Data.ProField;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.Campaigns;
import IxreDor.Data.SST.SchedulingRules;
import IxreDor.Data.ScData.IncompleteMeas;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.UmsFilesDataManager;
import IxreDor.Display.AbstractBrowsePanel;
import IxreDor.Display.AbstractHotPanel;
import IxreDor.Display.BrowseControlDataPanel;
import IxreDor.Display.DataPanelInterface;
import IxreDor.Display.DopplerOptions;
import IxreDor.Display.DopplerOptionsDialog;
import IxreDor.Display.DopplerOptionsPanel;
import IxreDor.Display.FreqReportFrame;
import IxreDor.Display.HKHeaderInfoPanel;
import IxreDor.Display.HKHeaderPanelIx;
import IxreDor.Display.HotControlDataPanel;
import IxreDor.Display.HotHousekeepingDataPanel;
import IxreDor.Display.HotPacketCountersInterface;
import IxreDor.Display.InfoFrame;
import IxreDor.Display.InfoPanel;
import IxreDor.Display.ProcessingQueuesControlFrame;
import IxreDor.Display.ProgSchedErrorsFrame;
import IxreDor.Editors.DataVisualizingChooserOptions;
import IxreDor.Editors.MetaSchedulesPanel;
import IxreDor.Editors.ProgramsPanel;
import IxreDor.Editors.SSTsPanel;
import IxreDor.Editors.SchedulesPanel;
import IxreDor.constants.ConnectStatus;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Subclasses must supply the hot housekeeping panel, setHKParams and dockHotHkDataPanel. Every
 * per-operation array in this class uses the order of cp.getDataOperations() or
 * cp.getNormalOperations(), and each lookup maps an operation code to its slot through
 * Search.scan.
 */
public abstract class ClnIxreDor_ControlPar<S extends AbstractStation> extends ControlPar<S> {

    /**
     * setIniFile accepts the ini file name under either the long key or the short key.
     */
    private   static final Set<String> KEYS_INI_FILE = new HashSet<String>(Arrays.asList("ini-file", "i" ));
    
    /**
     * Capacity of the housekeeping header ring and also the number of header panels. Both arrays
     * below are sized with it, so the two always match.
     */
    private static final int MAX_NUMBER_OF_LATEST_HKHEADERS = 6;

    /**
     * Static, so it is built once when the class loads. It is the base of the default data,
     * export, PROGSCHED and command bus paths declared below.
     */
    protected static File userDirFile = new File(Const.getUserDir());

    public static final Color SAFE_STATE_COLOR = new Color(208, 214, 255);
    
    /**
     * The owning controller. The constructor hands this object back to it through cp.setClnCP, and
     * most mode checks here ask it which environment is running.
     */
    public final IxreDor_ControlPar<S> cp;

    protected ApplicationProperties properties;
    /**
     * Either empty or the project short name followed by an underscore, fixed in the constructor.
     * Every option key this class writes or reads starts with it, so these options can share one
     * properties file with other settings without key clashes.
     */
    protected final String prefix;
    private final String applicationName = Const.getApplicationName();
    /**
     * Default log name from the application name. get may replace it from the ini file, and then
     * turns forward slashes into the platform separator.
     */
    private String logFileName = applicationName + ".log";
    /**
     * Default ini name. setIniFile may replace it from the command line before initProjectOptions
     * reads the file.
     */
    private String iniFile = applicationName + ".ini";
    /**
     * When false, saveProjectOptions does not write the Password key. get still reads a stored
     * password regardless.
     */
    private boolean savePassword;
    /**
     * The four paths start under the user directory and are replaced by any values found in the
     * ini file.
     */
    private PortablePath dataInputPath = new PortablePath(userDirFile, "data");
    private PortablePath exportPath = new PortablePath(userDirFile, "export");
    private PortablePath controlDataPath = new PortablePath(userDirFile, "progsched");
    private PortablePath commandingBusPath = new PortablePath(userDirFile, "cmdbus");

    private final ClnGeneralOptions clnGeneralOptions;
    private final DopplerOptions dopOptions;
    private final CacheOptions cacheOptions;
    private final GenPersistentStateOptions persistentStateOptions;

    /**
     * One entry per data operation, indexed like cp.getDataOperations(). The constructor resets
     * each entry to its defaults before any ini values are read.
     */
    private final DataVisualizingChooserOptions[] dataVisualizingChooserOptions;

    /**
     * getOfflineGlobalProcessingParameters may overwrite this from the online parameters on each
     * call.
     */
    protected final GenGlobalProcessingParameters offlineGlobalProcessingParameters;

    /**
     * Set only outside the offline environment. It sizes the read buffer in loadProgram, which
     * only runs outside the offline environment as well.
     */
    private int maxPossibleProgramLength;
    /**
     * Indexed like cp.getNormalOperations(). Each entry comes either from its file in the user
     * directory or from the built-in default.
     */
    private AbstractProgram[] defaultPrograms;

    private UmsFilesDataManager<S> umsFileDataManager;
    /**
     * Created on first use by getMeasWriterParams, which locks on syncWriterParams while creating
     * it.
     */
    private MeasWriterParams writerParams;
    private final Object syncWriterParams = new Object();

    /**
     * Created on first request by getInfoFrame. setFrameInstalled only updates its panel when it
     * already exists.
     */
    protected InfoFrame infoFrame;

    private SystemInfoFrame systemInfoFrame;
    private FreqReportFrame freqReportFrame;
    private ThreadInfoFrame threadInfoFrame;
    private ProcessingQueuesControlFrame processingQueuesControlFrame;

    private DopplerOptionsPanel dopplerOptionsPanel;
    private DopplerOptionsDialog dopplerOptionsDialog;

    private CacheOptionsPanel cacheOptionsPanel;
    private CacheOptionsDialog cacheOptionsDialog;

    /**
     * One control panel per data operation. Every hot panel of that operation points to it. Built
     * only in the online environment.
     */
    private HotControlDataPanel[] hotControlPanels;
    /**
     * Outer index follows the data operations. Each inner array comes from AppSpecificForge for
     * that operation.
     */
    private AbstractHotPanel[][] hotPanels;

    /**
     * Built only when isAdvancedBrowsingInUse was true during construction. Otherwise this and
     * browsePanels stay null.
     */
    private List<BrowseControlDataPanel<S>> browseControlPanels;
    private AbstractBrowsePanel[][] browsePanels;

    private DataPanelInterface[] groupDataPanels;

    private HotPacketCountersInterface hotPacketCountersPanel;

    /**
     * Circular store of the latest headers. latestHKHeaderIndex marks the newest slot and
     * earliestHKHeaderIndex the oldest. numberOfHKHeaders counts the filled slots, from 0 up to
     * the capacity.
     */
    private final HKHeaderIx[] hkHeaders = new HKHeaderIx[MAX_NUMBER_OF_LATEST_HKHEADERS];
    /**
     * Display slots ordered newest first. Slot 0 always shows the latest header, whatever slot of
     * hkHeaders it lives in.
     */
    private final HKHeaderInfoPanel[] hkHeaderPanels = new HKHeaderInfoPanel[MAX_NUMBER_OF_LATEST_HKHEADERS];
    private int numberOfHKHeaders;
    private int latestHKHeaderIndex;
    private int earliestHKHeaderIndex;

    private DevelopmentPanel developmentPanel;

    // PROGSCHED management
    public ClnProgSchedManager clnProgSchedManager;
    /**
     * Starts empty. It is replaced when the user opens a file, starts from scratch, or copies the
     * active PROGSCHED.
     */
    private ProgSched editedProgsched = new ProgSched(false);
    /**
     * Records where the edited PROGSCHED came from: 0 for new and empty, 1 for a file the user
     * opened, 2 for a copy of the active one. For 0 and 2 the name comes from
     * Const.EDITED_PROGSCHED_NAMES. For 1 it is the file actually read.
     */
    private int editedProgschedType = 0;
    private String editedProgschedFilename = Const.EDITED_PROGSCHED_NAMES[editedProgschedType];
    protected ProgschedPanels editedProgschedPanels;
    protected ProgschedPanels activeProgschedPanels;  // used only if unattended capable
    protected ProgschedPanels visibleProgschedPanels; // below there is its getter
    private ProgSchedErrorsFrame progSchedErrorsFrame;

    /**
     * Set only by setFrameInstalled. Until then the packet counters, countdown, progress display
     * and clock do nothing, and saveProjectOptions writes nothing outside the offline environment.
     */
    protected boolean frameInstalled;
    /**
     * getHotControlDataPanel and getBrowseControlDataPanel return null while this is false.
     */
    protected transient boolean constructorFinished;
    
    /**
     * Holds listeners registered before editedProgschedPanels existed. addSSTBuildListeners drains
     * it and then sets it to null.
     */
    private transient List<SSTBuildListener> sstBuildListeners = new ArrayList<>();

    /**
     * The order matters. Defaults are set before the ini file is loaded, so missing keys keep
     * their defaults. The ini name is taken from args before the file is read. The password from
     * args overrides the stored one. Default programs need maxPossibleProgramLength, which is
     * computed first. Outside the online environment the method returns right after registering
     * with cp, so every panel field stays null.
     */
    public ClnIxreDor_ControlPar(IxreDor_ControlPar<S> cp, String[] args) {
        this.cp = cp;

        setAppName(applicationName);
        setAppVersion(Const.getApplicationVersion());
        setCopyright(Const.getApplicationCopyright());
        setFullName(Const.getApplicationFullName());

        // The prefix is used only when the offline environment shares its ini file with the
        // engine. In every other case the keys carry no prefix.
        prefix = cp.isOfflineEnv() && !cp.isSeparateIniFileForBriririxEngine()
                 ? Const.getProjectShortName() + "_" : ""; // this prefix is prepended to option keys in the ini file

        clnGeneralOptions = new ClnGeneralOptions(prefix);
        dopOptions = new DopplerOptions(prefix + "DOP");
        cacheOptions = new CacheOptions(prefix + "CACHE");
        persistentStateOptions = AppSpecificForge.getPersistentStateOptions(prefix);

        int numberOfDataOperations = cp.getNumberOfDataOperations();
        int[] dataOperations = cp.getDataOperations();

        // Largest program length over all data operations, used to size the
        // read buffer for default programs
        if (!cp.isOfflineEnv()) {
            // Scans every operation code from 0 up to the total count and keeps the largest byte
            // length among those that are data operations. For example, with data operations {1,
            // 3}, only the built-in programs of codes 1 and 3 contribute.
            maxPossibleProgramLength = 0;
            for (int i = 0; i < Const.getNumberOfOperations(); i++) {
                if (Search.scan(dataOperations, i) != -1) {
                    maxPossibleProgramLength = Math.max(
                            maxPossibleProgramLength,
                            ((ProField) AppSpecificForge.getBuiltInDefaultProgram(i)).getMaxWholeBytesLength());
                }
            }
        }

        dataVisualizingChooserOptions = new DataVisualizingChooserOptions[numberOfDataOperations];

        for (int i = 0; i < numberOfDataOperations; i++) {
            dataVisualizingChooserOptions[i] = new DataVisualizingChooserOptions(prefix, dataOperations[i]);
            // Defaults are set here so that get(properties) only overrides the keys that are
            // actually present in the file.
            dataVisualizingChooserOptions[i].setDefaults();
        }

        offlineGlobalProcessingParameters = AppSpecificForge.getOfflineGlobalProcessingParameters(prefix);

        // Hook for subclasses. It runs before the ini file is read, so any saved value still wins
        // over a project default.
        initProjectSpecificDefaults();
        setIniFile(args);
        // Options are loaded here only when this object owns its own ini file. In the shared
        // offline case they arrive when the caller passes its properties to get.
        if (!cp.isOfflineEnv() || cp.isSeparateIniFileForBriririxEngine()) {
            initProjectOptions();
        }
        // Runs after the ini load, so a password given with the p key replaces the stored one.
        crackBatchParams(args);
        // Applies the quality-rendering setting, which is only final once the ini options are
        // loaded.
        setDependentParam();

        if (!cp.isOfflineEnv()) {
            loadDefaultPrograms();
        }

        // Registers with the controller before the online-only part. In other environments this
        // registration is the last step.
        cp.setClnCP(this);

        if (!cp.isOnlineEnv()) {
            return;
        }

        // The look and feel is started before any Swing panel below is built.
        IxreDor_Util.startLookAndFeel(this);

        hotPanels = new AbstractHotPanel[numberOfDataOperations][];

        for (int i = 0; i < numberOfDataOperations; i++) {
            hotPanels[i] = AppSpecificForge.createHotDataPanels(dataOperations[i]);
        }

        hotControlPanels = new HotControlDataPanel[numberOfDataOperations];

        // Creates one control panel per operation and links every hot panel of that operation to
        // it. hotPanels must be filled first.
        for (int i = 0; i < numberOfDataOperations; i++) {
            hotControlPanels[i] = new HotControlDataPanel(dataOperations[i], cp);
            AbstractHotPanel[] hp = hotPanels[i];
            for (int j = 0; j < hp.length; j++) {
                hp[j].setHotControlDataPanel(hotControlPanels[i]);
            }
        }

        // Must exist before the browse control panels, because each one is given this manager's
        // UMS data.
        umsFileDataManager = new UmsFilesDataManager<S>(cp);

        if (isAdvancedBrowsingInUse()) {
            browsePanels = new AbstractBrowsePanel[numberOfDataOperations][];
            for (int i = 0; i < numberOfDataOperations; i++) {
                browsePanels[i] = AppSpecificForge.createBrowseDataPanels(dataOperations[i]);
            }

            browseControlPanels = new ArrayList<>(numberOfDataOperations);
            for (int i = 0; i < numberOfDataOperations; i++) {
                browseControlPanels.add(new BrowseControlDataPanel<S>(dataOperations[i], cp));
                browseControlPanels.get(i).setUMSData(umsFileDataManager.getUMSData());
            }
        }

        groupDataPanels = AppSpecificForge.createGroupDataPanels();

        // All header panels are created up front with an empty no-data message. addHKHeader then
        // only fills them, and it returns at once when this loop never ran.
        for (int i = 0; i < MAX_NUMBER_OF_LATEST_HKHEADERS; i++) {
            hkHeaderPanels[i] = new HKHeaderInfoPanel();
            hkHeaderPanels[i].setNoDataMessage("");
        }

        clnProgSchedManager = new ClnProgSchedManager(cp);

        // In unattended-capable online instrument mode, the edited PROGSCHED is seeded from the
        // active file. A failed read shows an error and falls back to an empty PROGSCHED with type
        // 0. A successful read marks the source as type 2.
        if (cp.isInstrumentOnlineMode() && Const.getUnattendedModePossible()) {
            // Initialize editedProgsched from the content of the Active PROGSCHED file
            if (new File(Const.getProgschedFileName()).exists()) {
                editedProgsched = ProgSchedManager.read(Const.getProgschedFileName(), false);
            }
            if (editedProgsched == null) {
                Util.showError("There was an error during reading active Progsched");
                editedProgsched = new ProgSched(false);
            } else {
                editedProgschedType = 2;
                editedProgschedFilename = Const.EDITED_PROGSCHED_NAMES[editedProgschedType];
            }

            // Active panels exist only in this mode. Every access to activeProgschedPanels
            // elsewhere in the class is either guarded by the same condition or reached only
            // through it.
            activeProgschedPanels = new ProgschedPanels(cp, cp.getProc().getActiveProgsched());
        }

        // Online instrument mode and unique-station projects use the two-argument panel
        // constructor. All other cases pass an extra argument of 1.
        if (cp.isInstrumentOnlineMode() || Const.getUniqueStationProject()) {
            editedProgschedPanels = new ProgschedPanels(cp, editedProgsched); 
        } else {
            editedProgschedPanels = new ProgschedPanels(cp, editedProgsched, 1);
        }
       
        editedProgschedPanels.setEditedFilename(editedProgschedType, editedProgschedFilename);

        // Unattended online operators see the active PROGSCHED by default. The edited one is shown
        // only when the development interface is enabled, or in other modes.
        if (cp.isInstrumentOnlineMode() && Const.getUnattendedModePossible()
                && !getDevelopmentInterfaceEnabled()) {
            visibleProgschedPanels = activeProgschedPanels;
        } else {
            visibleProgschedPanels = editedProgschedPanels;
        }

        // Every change of the active PROGSCHED reloads it into the active panels.
        cp.addActiveProgschedListener(new SysProgschedListener() {

            public void stateChanged(SysProgschedEvent e) {
                setActiveProgschedInPanel();
            }
        });

        // An antenna status change makes the program editors recompute their characteristics.
        cp.addAntennasStatusListener(new AntennasStatusListener() {

            public void stateChanged(AntennasStatusEvent e) {
                antennaGoStatusChanged(e);
            }
        });
        
        // Add listeners that were registered when editedProgschedPanels was null
        addSSTBuildListeners();

        // The clock only feeds the hot housekeeping panel, which browser-only mode does not
        // update.
        if (!cp.isBrowserOnlyMode()) {
            startRealtimeClock();
        }
    }

    /**
     * True only when advanced browsing is supported, the instrument is not online, and the app is
     * in offline data analysis. It must also be either not limited to pure data analysis, or
     * running browser-only.
     */
    public boolean isAdvancedBrowsingInUse() {
        if (Const.getAdvancedBrowsingSupported() && !cp.isInstrumentOnlineMode()) {
            if (cp.isOfflineDataAnalysisMode()
                    && (!Const.getAdvancedBrowsingOnlyInPureDataAnalysis() || cp.isBrowserOnlyMode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Empty hook, called in the constructor before the ini file is read.
     */
    protected void initProjectSpecificDefaults() {
    }

    /**
     * Only frames and panels that were already created are cleaned up. The lazily built ones may
     * still be null.
     */
    public void cleanup() {
        if (infoFrame != null) {
            infoFrame.cleanup();
        }

        if (systemInfoFrame != null) {
            systemInfoFrame.cleanup();
        }

        if (threadInfoFrame != null) {
            threadInfoFrame.cleanup();
        }

        if (processingQueuesControlFrame != null) {
            processingQueuesControlFrame.cleanup();
        }

        if (dopplerOptionsPanel != null) {
            dopplerOptionsPanel.cleanup();
        }
    }

    /**
     * The edited editor always exists here, because the listener calling this is added after
     * editedProgschedPanels is built. The active editor exists only in unattended online mode,
     * hence the null check.
     */
    private void antennaGoStatusChanged(AntennasStatusEvent e) {
        editedProgschedPanels.getProgramsPanel().getEditorPanel().calculateProgramChars();
        if (activeProgschedPanels != null) {
            activeProgschedPanels.getProgramsPanel().getEditorPanel().calculateProgramChars();
        }
    }
    
    public boolean getFrameInstalled() {
        return frameInstalled;
    }

    /**
     * Pushes the current ESC version, operating state and, where the project keeps them, the
     * PROGSCHED version, RFIL version and battery state. They go to the hot housekeeping panel,
     * which is skipped in browser-only mode, and to the info panel when infoFrame exists. The ESC
     * version reaches the hot panel only in projects without unattended mode.
     */
    public void setFrameInstalled() {
        frameInstalled = true;

        HotHousekeepingDataPanel hotHousekeepingDataPanel = getHotHkDataPanel();
        // Stays null when infoFrame was never requested, so every info panel update below is
        // skipped.
        InfoPanel infoPanel = null;        
        
        if (infoFrame != null) {
            infoPanel = infoFrame.getInfoPanel();
        }

        if (!cp.isBrowserOnlyMode() && !Const.getUnattendedModePossible()) {
            hotHousekeepingDataPanel.setESCVersion(cp.getESCVer());
        }

        if (infoPanel != null) {
            infoPanel.setESCVersion(cp.getESCVer());
        }

        if (!cp.isBrowserOnlyMode()) {
            hotHousekeepingDataPanel.setOpState(cp.getESCState());
        }

        if (infoPanel != null) {
            infoPanel.setOpState(cp.getESCState());
        }

        if (Const.getProgschedVersionMaintained()) {
            if (!cp.isBrowserOnlyMode()) {
                hotHousekeepingDataPanel.setPsVersion(cp.getProgschedVer());
            }

            if (infoPanel != null) {
                infoPanel.setPsVersion(cp.getProgschedVer());
            }
        }

        if (Const.getRFILVersionMaintained()) {
            if (!cp.isBrowserOnlyMode()) {
                hotHousekeepingDataPanel.setRfilVersion(cp.getRFILVer());
            }

            if (infoPanel != null) {
                infoPanel.setRfilVersion(cp.getRFILVer());
            }
        }

        if (Const.getBatteryStatusMaintained()) {
            if (!cp.isBrowserOnlyMode()) {
                hotHousekeepingDataPanel.setBatteryState(cp.getBatteryStatus());
            }

            if (infoPanel != null) {
                infoPanel.setBatteryState(cp.getBatteryStatus());
            }
        }
    }

    /**
     * Rebuilds the whole array. Each slot is loaded from its file or replaced by the built-in
     * default, which setupDefaultProgram also writes to disk.
     */
    public void loadDefaultPrograms() {
        int numberOfNormalOperations = cp.getNumberOfNormalOperations();
        int[] normalOperations = cp.getNormalOperations();

        defaultPrograms = new AbstractProgram[numberOfNormalOperations];
        for (int i = 0; i < numberOfNormalOperations; i++) {
            defaultPrograms[i] = setupDefaultProgram(normalOperations[i]);
        }
    }

    /**
     * Recomputes schedule characteristics in the edited editor and model, and in the active editor
     * when active panels exist.
     */
    public void dataProductionChanged() {
        editedProgschedPanels.getSchedulesPanel().getEditorPanel().recalculateChars();
        editedProgsched.getSchedules().recalculateChars();
        if (cp.isInstrumentOnlineMode() && Const.getUnattendedModePossible()) {
            activeProgschedPanels.getSchedulesPanel().getEditorPanel().recalculateChars();
        }
    }
    
    /**
     * Before the edited panels exist, the listener is queued and attached later by
     * addSSTBuildListeners.
     */
    public void addSSTBuildListener(SSTBuildListener listener) {
        if (editedProgschedPanels != null) {
            editedProgschedPanels.getSSTBuildOptionsPanel().addSSTBuildListener(listener); 
        } else {
            // Hold for later, when editedProgschedPanels is available, using SSTBuildOptionsPanel
            sstBuildListeners.add(listener);
        }
    }
    
    /**
     * Has no effect before the edited panels exist, so a listener still in the queue is not
     * removed.
     */
    public void removeSSTBuildListener(SSTBuildListener listener) {
        if (editedProgschedPanels != null) {
            editedProgschedPanels.getSSTBuildOptionsPanel().removeSSTBuildListener(listener); 
        }
    }
    
    /**
     * Attaches every queued listener to the SST build options panel, then drops the queue. From
     * then on addSSTBuildListener always finds editedProgschedPanels set.
     */
    private void addSSTBuildListeners() {
        SSTBuildOptionsPanel sstBuildOptionsPanel = editedProgschedPanels.getSSTBuildOptionsPanel();
        for (SSTBuildListener listener : sstBuildListeners) {
            sstBuildOptionsPanel.addSSTBuildListener(listener);
        }
        sstBuildListeners = null;
    }

    public UmsFilesDataManager<S> getUmsFilesDataManager() {
        return umsFileDataManager;
    }

    public String getFileChannelFolder() {
        return "";
    }

    /**
     * For a normal operation the stored default is cloned, so callers can edit the result without
     * changing the stored program. Other codes get the built-in default from AppSpecificForge.
     */
    public AbstractProgram getDefaultProgram(int operationCode) {
        int index = Search.scan(cp.getNormalOperations(), operationCode);
        if (index >= 0) {
            return (AbstractProgram) defaultPrograms[index].clone();
        } else {
            return AppSpecificForge.getBuiltInDefaultProgram(operationCode);
        }
    }

    /**
     * operationCode must match the program's own code and must be a normal operation. Otherwise
     * Search.scan returns -1 and the array store throws. The program is kept in memory and written
     * to its file.
     */
    public void setDefaultProgram(int operationCode, AbstractProgram program) {
        if (program.getOperationCode() != operationCode) {
            throw new IllegalArgumentException("program has different operation code");
        }
        defaultPrograms[Search.scan(cp.getNormalOperations(), operationCode)] = program;
        saveProgram(program, getDefaultProgramFileName(operationCode));
    }

    /**
     * Uses the file only outside the offline environment and only when it exists. Otherwise, or
     * when loading yields null, it takes the built-in default and writes it to the file, so the
     * next start finds it there.
     */
    private AbstractProgram setupDefaultProgram(int operationCode) {
        AbstractProgram defaultProgram = null;
        
        String filename = getDefaultProgramFileName(operationCode);

        File file = new File(filename);

        if (!cp.isOfflineEnv() &&  file.exists()) {
            defaultProgram = loadProgram(filename);
        }

        if (defaultProgram == null) {
            defaultProgram = AppSpecificForge.getBuiltInDefaultProgram(operationCode);
            saveProgram(defaultProgram, filename);
        }

        return defaultProgram;
    }

    /**
     * The name joins the operation mnemonic and a fixed suffix. A mnemonic XYZ, for example, gives
     * XYZ_DefaultProg.dcd, which is looked up in the user directory.
     */
    private String getDefaultProgramFileName(int operationCode) {
        return AllProcSteps.getOpMnem(operationCode) + "_DefaultProg.dcd";
    }

    /**
     * Reads the file into a buffer of maxPossibleProgramLength bytes with a single read, then lets
     * an empty program extract itself from it. extract returns an error message or null. Any error
     * message or exception is shown, and the file is deleted so that a later loadDefaultPrograms
     * writes the built-in default again.
     */
    private AbstractProgram loadProgram(String filename) {
        AbstractProgram program = null;
        File file = new File(Const.getUserDir(), filename);

        if (file.exists()) {
            byte[] buffer = new byte[maxPossibleProgramLength];
            // The stream buffer never exceeds 4000 bytes. A maximum length of 10000 gives 4000,
            // and a maximum of 1200 gives 1200.
            int bufferSize = Math.min(maxPossibleProgramLength, 4000 /* bytes */);
            String errMsg = null;
            
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), bufferSize)){
                bis.read(buffer);
                program = AppSpecificForge.getEmptyProgram();
                errMsg = ((ProField)program).extract(buffer);
            } catch (Exception e) {
                errMsg = e.toString();
            }
            finally {
                if (errMsg != null) {
                    // Error Loading
                    Util.showError("ClnIxreDor_ControlPar.loadProgram(): " + errMsg);
                    if (!file.delete()) {
                        Util.showError("ClnIxreDor_ControlPar.loadProgram(): can not delete file " + filename);
                    }
                }                    
            }
        }

        return program;
    }

    /**
     * calcOffset runs first, because the rounded-up length and the packed layout both depend on
     * it. The old file is removed, then a buffer of exactly that length is packed and written.
     * Errors are shown to the user, not thrown.
     */
    private void saveProgram(AbstractProgram program, String filename) {
        ((ProField)program).calcOffset();
        int length = ((ProField)program).getRoundUpBytesLength();

        File file = new File(Const.getUserDir(), filename);

        file.delete();

        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file), length)){
            byte[] buffer = new byte[length];
            ((ProField)program).pack(buffer);
            bos.write(buffer);
        } catch (IOException e) {
            Util.showError("IxreDor_ControlPar.saveProgram(): " + e);
        } catch (IllegalDataFieldException e) {
            Util.showError("IxreDor_ControlPar.saveProgram(): " + e);
        }
    }

    /**
     * Pushes pending field edits into the model. Every save and switch path below stops when this
     * returns false.
     */
    public boolean saveProgschedEditedFields() {
        return editedProgschedPanels.saveEditedFields();
    }

    /**
     * Only after the save prompt was not cancelled does this reset to a new empty PROGSCHED of
     * type 0 and refresh the panels.
     */
    public void editFromScratch(Frame frame) {
        if (tryToSaveProgschedIfModified("You are about to start a new empty PROGSCHD", frame)) {
            editedProgschedType = 0;
            editedProgschedFilename = Const.EDITED_PROGSCHED_NAMES[editedProgschedType];
            editedProgsched = new ProgSched(false);
            editedProgschedPanels.setProgsched(editedProgsched);
            editedProgschedPanels.setEditedFilename(editedProgschedType, editedProgschedFilename);
        }
    }

    /**
     * Copies the active PROGSCHED as an edited one. setEditedProgsched keeps the current selection
     * indices, and the source is marked as type 2.
     */
    public void loadActiveProgsched(Frame frame) {
        if (tryToSaveProgschedIfModified("You are about to open Active PROGSCHD file", frame)) {
            setEditedProgsched(cp.getProc().getActiveProgsched().cloneAsEdited());
            editedProgschedType = 2;
            editedProgschedFilename = Const.EDITED_PROGSCHED_NAMES[editedProgschedType];
            editedProgschedPanels.setEditedFilename(editedProgschedType, editedProgschedFilename);
        }
    }

    /**
     * The user picks a file, which may yield null. The private openProgsched ignores a null name.
     */
    public void openProgsched(Frame frame) {
        if (tryToSaveProgschedIfModified("You are about to open another Progsched file", frame)) {
            String filename = clnProgSchedManager.selectCDfile(frame);
            openProgsched(filename);
        }
    }

    public void openProgsched(Frame frame, String filename) {
        if (tryToSaveProgschedIfModified("You are about to open another Progsched file", frame)) {
            openProgsched(filename);
        }
    }

    /**
     * readCDfile returns the name actually read, or null. Only a successful read marks the source
     * as type 1 and stores the file name for later saves.
     */
    private void openProgsched(String filename) {
        if (filename != null) {
            filename = clnProgSchedManager.readCDfile(filename);
            if (filename != null) {
                editedProgschedType = 1;
                editedProgschedFilename = filename;
                editedProgschedPanels.setEditedFilename(editedProgschedType, editedProgschedFilename);
            }
        }
    }

    /**
     * Exit code 0 writes the PROGSCHED straight to its current file name without verifying it, and
     * fires the stored event only if the write succeeded. Exit code 2 cancels and returns false.
     * Any other answer continues without saving and returns true.
     */
    public boolean saveEditedProgSched(String reason, Frame frame) {
        if (!saveProgschedEditedFields()) {
            return false;
        }
        boolean result = true;
        if (isProgschedModified()) {
            ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(frame, "WARNING window", true, reason + "\nProgsched is modified, do you want to save it ?");
            mesW.setVisible(true);
            if (mesW.getExitCode() == 0) {
                result = ProgSchedManager.write(getEditedProgsched(), editedProgschedFilename);
            }
            if (result && mesW.getExitCode() == 0) {
                clnProgSchedManager.fireStoredEvent();
            } else if (mesW.getExitCode() == 2) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Gate used by every action that replaces the edited PROGSCHED. Exit code 0 saves through
     * saveProgsched with field saving skipped, since that was done just above. Exit code 2
     * cancels. Any other answer discards the changes and returns true.
     */
    public boolean tryToSaveProgschedIfModified(String reason, Frame frame) {
        if (!saveProgschedEditedFields()) {
            return false;
        }
        boolean result = true;

        if (isProgschedModified()) {
            ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(frame, "WARNING window", true, reason + "\nCurrent Progsched is modified, do you want to save it ?");
            mesW.setVisible(true);

            if (mesW.getExitCode() == 0) {
                result = saveProgsched(frame, true);
            } else if (mesW.getExitCode() == 2) {
                result = false;
            }
        }

        return result;
    }

    public boolean saveProgsched(Frame frame) {
        return saveProgsched(frame, false);
    }

    /**
     * Verifies before writing. When errors are found, code 0 writes anyway, code 1 shows the
     * errors and returns true without writing, and code 2 shows the errors and returns false.
     */
    public boolean saveProgsched(
            Frame frame,
            boolean doNotSaveEdited) {
        if (!doNotSaveEdited && !saveProgschedEditedFields()) {
            return false;
        }

        ErrorsInProgSched errors = editedProgsched.verify();

        if (errors.getNumberOfErrors() > 0) {
            ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(frame, "WARNING window", true,
                                                     "Progsched contains errors\nDo you want to save it ?");
            mesW.setVisible(true);
            if (mesW.getExitCode() != 0) {
                showProgSchedErrors(errors);
            }
            if (mesW.getExitCode() == 1) {
                return true;
            }
            if (mesW.getExitCode() == 2) {
                return false;
            }
        }

        return clnProgSchedManager.writeCDfile(frame, true);
    }

    /**
     * True when any of the seven edited parts reports a change: programs, schedules, SSTs, rules,
     * campaigns, SST build options or meta schedules.
     */
    public boolean isProgschedModified() {
        if (isProgramsModified() || isSchedulesModified() || isSSTsModified()
                || isRulesModified() || isCampaignsModified() || isSSTBuildOptionsModified()
                || isMetaSchedulesModified()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isProgramsModified() {
        return getEditedProgramsPanel().getListPanel().isChanged();
    }

    public boolean isSchedulesModified() {
        return getEditedSchedulesPanel().getListPanel().isChanged();
    }

    public boolean isSSTsModified() {
        return getEditedSSTsPanel().getSSTListPanel().isChanged();
    }

    public boolean isRulesModified() {
        return getEditedSSTsPanel().getRuleListPanel().isChanged();
    }

    public boolean isCampaignsModified() {
        return getEditedSSTsPanel().getCampaignListPanel().isChanged();
    }

    /**
     * accept() runs first so that values still pending in the panel count as changes. Calling this
     * therefore commits those values.
     */
    public boolean isSSTBuildOptionsModified() {
        getEditedSSTBuildOptionsPanel().accept();
        return getEditedSSTBuildOptionsPanel().isChanged();
    }

    public boolean isMetaSchedulesModified() {
        return getEditedMetaSchedulesPanel().getListPanel().isChanged();
    }

    /**
     * An empty or absent value leaves the default ini name in place.
     */
    private void setIniFile(String[] args) {
        CommandLineParam commandLineParam = new CommandLineParam(args);
        String value = commandLineParam.getKeyValue(KEYS_INI_FILE);
        if (value != null && !value.equals("")) {
            iniFile = value;
        }
    }

    /**
     * A non-empty value under the p key replaces the password, and it wins over the ini file
     * because this runs after the options load.
     */
    private void crackBatchParams(String[] args) {
        CommandLineParam commandLineParam = new CommandLineParam(args);
        String value = commandLineParam.getKeyValue("p");
        if (value != null && !value.equals("")) {
            password = value;
        }
    }

    /**
     * Allowed only when this object owns its ini file, which matches the constructor's check. The
     * file sits in the user directory and is read into all option groups through get.
     */
    private void initProjectOptions() {
        if (cp.isOfflineEnv() && !cp.isSeparateIniFileForBriririxEngine()) {
            throw new RuntimeException("illegal call");
        }

        properties = new ApplicationProperties(new File(Const.getUserDir(), iniFile).getPath(), getAppName());

        properties.load();
        get(properties);
    }

    /**
     * In the shared offline case nothing is written here. The caller saves its own properties
     * after calling put.
     */
    public void saveProjectOptions() {
        if (!cp.isOfflineEnv() || cp.isSeparateIniFileForBriririxEngine()) {
            saveProjectOptions(properties, true);
        }
    }

    /**
     * Fills the caller's properties without saving them to disk.
     */
    public void put(ApplicationProperties properties) {
        saveProjectOptions(properties, false);
    }

    /**
     * Saving to file in the shared offline case throws. Outside the offline environment nothing is
     * written until the frame is installed.
     */
    private void saveProjectOptions(
            ApplicationProperties properties,
            boolean saveToFile) {
        if (cp.isOfflineEnv() && !cp.isSeparateIniFileForBriririxEngine() && saveToFile) {
            throw new RuntimeException("illegal call");
        }

        if (!cp.isOfflineEnv() && !frameInstalled) {
            return;
        }

        put(properties, prefix + "DatabaseURL", databaseURL);
        put(properties, prefix + "User", user);

        // The flag is always stored, but the password itself only when the flag is set.
        properties.put(prefix + "SavePassword", savePassword);

        if (savePassword) {
            put(properties, prefix + "Password", password);
        }

        properties.put(prefix + "DataInputPath", dataInputPath);
        properties.put(prefix + "ExportPath", exportPath);
        properties.put(prefix + "ControlDataPath", controlDataPath);
        properties.put(prefix + "CommandingBusPath", commandingBusPath);
        properties.put(prefix + "LogFileName", logFileName);

        clnGeneralOptions.put(properties);
        dopOptions.put(properties);
        cacheOptions.put(properties);
        persistentStateOptions.put(properties);

        // Visualizing options exist per data operation and are written only outside the offline
        // environment, matching get.
        if (!cp.isOfflineEnv()) {
            for (int i = 0; i < cp.getNumberOfDataOperations(); i++) {
                dataVisualizingChooserOptions[i].put(properties);
            }
        }

        if (saveToFile) {
            properties.save();
        }
    }

    /**
     * Each value is read with its current value as the fallback, so absent keys change nothing.
     * For example, a stored log name of logs/app.log becomes logs\app.log on Windows, and the
     * database URL is trimmed.
     */
    public void get(ApplicationProperties properties) {
        user = properties.get(prefix + "User", user);
        password = properties.get(prefix + "Password", password);
        savePassword = properties.get(prefix + "SavePassword", savePassword);
        databaseURL = properties.get(prefix + "DatabaseURL", databaseURL).trim();
        dataInputPath = (PortablePath) properties.get(prefix + "DataInputPath", dataInputPath);
        exportPath = (PortablePath) properties.get(prefix + "ExportPath", exportPath);
        controlDataPath = (PortablePath) properties.get(prefix + "ControlDataPath", controlDataPath);
        commandingBusPath = (PortablePath) properties.get(prefix + "CommandingBusPath", commandingBusPath);
        logFileName = properties.get(prefix + "LogFileName", logFileName).trim().
                replace('/', File.separatorChar);

        clnGeneralOptions.get(properties);
        dopOptions.get(properties);
        cacheOptions.get(properties);
        persistentStateOptions.get(properties);

        if (!cp.isOfflineEnv()) {
            for (int i = 0; i < cp.getNumberOfDataOperations(); i++) {
                dataVisualizingChooserOptions[i].get(properties);
            }
        }
    }

    private void setDependentParam() {
        Util.setQualityRendering(clnGeneralOptions.getQualityRenderingEnable());
    }

    /**
     * When offline global parameters are not enabled, the online global parameters are copied in
     * on every call, so the returned object always mirrors them.
     */
    public GenGlobalProcessingParameters getOfflineGlobalProcessingParameters() {
        if (!Const.getGlobalProcParamsForOfflineProcessingEnabled()) {
            offlineGlobalProcessingParameters.set(cp.getGlobalProcessingParameters());
        }

        return offlineGlobalProcessingParameters;
    }

    /**
     * The active panels are repainted only in the mode where they exist.
     */
    public void setStationChanged() {
        editedProgschedPanels.repaint();

        if (cp.isInstrumentOnlineMode() && Const.getUnattendedModePossible()) {
            activeProgschedPanels.repaint();
        }
    }

    protected AbstractStationSpecifics createAbstractStationSpecific() {
        return new AbstractStationSpecifics();
    }

    public void movePreviousFiles() {
    }

    public ApplicationProperties getProperties() {
        return properties;
    }

    public ClnGeneralOptions getClnGeneralOptions() {
        return clnGeneralOptions;
    }

    public DopplerOptions getDOPOptions() {
        return dopOptions;
    }

    public CacheOptions getCacheOptions() {
        return cacheOptions;
    }

    public GenPersistentStateOptions getPersistentStateOptions() {
        return persistentStateOptions;
    }

    /**
     * The operation code must be a data operation. Otherwise the -1 index from Search.scan throws.
     */
    public DataVisualizingChooserOptions getDataVisualizingChooserOptions(int operationCode) {
        return dataVisualizingChooserOptions[Search.scan(cp.getDataOperations(), operationCode)];
    }

    /**
     * False only when a rocket interface is possible and the option is off. Projects without a
     * rocket interface always get true.
     */
    public boolean getDevelopmentInterfaceEnabled() {
        if (Const.getRocketInterfacePossible() && !clnGeneralOptions.getDevelopmentInterfaceEnabled()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns null until construction has finished and only in the online environment, where the
     * array exists.
     */
    public HotControlDataPanel getHotControlDataPanel(int operationCode) {
        if (constructorFinished && cp.isOnlineEnv()) {
            return hotControlPanels[Search.scan(cp.getDataOperations(), operationCode)];
        } else {
            return null;
        }
    }

    /**
     * Unlike the control panel getter, this has no guard, so it needs the online environment where
     * hotPanels is built.
     */
    public AbstractHotPanel[] getHotDataPanels(int operationCode) {
        return hotPanels[Search.scan(cp.getDataOperations(), operationCode)];
    }

    /**
     * Needs advanced browsing to have been in use at construction, otherwise browseControlPanels
     * is null.
     */
    public BrowseControlDataPanel<S> getBrowseControlDataPanel(int operationCode) {
        if (constructorFinished) {
            return browseControlPanels.get(Search.scan(cp.getDataOperations(), operationCode));
        } else {
            return null;
        }
    }

    public AbstractBrowsePanel[] getBrwoseDataPanels(int operationCode) {
        return browsePanels[Search.scan(cp.getDataOperations(), operationCode)];
    }

    public DataPanelInterface[] getGroupDataPanels() {
        return groupDataPanels;
    }

    /**
     * Appends "rpt" when incomplete records may be read and "eng" when test pattern files are
     * included, in that order. For example, {"a", "b"} with both options on gives {"a", "b",
     * "rpt", "eng"}. With both off, the controller's array is returned as it is.
     */
    public String[] getFileChoosableExtensions() {
        String[] exts = cp.getAllFileExtensions();
        IxreDorReadOptions options = clnGeneralOptions.getReadOptions();

        int qty = exts.length;

        if (options.getReadIncompleteRecordEnable()) {
            qty++;
        }

        if (options.getIncludeTestPatternFileExtensionEnable()) {
            qty++;
        }

        if (qty > exts.length) {
            String[] newExts = Arrays.copyOf(exts, qty);
            // qty is reused as the write position, starting right after the copied extensions.
            qty = exts.length;

            if (options.getReadIncompleteRecordEnable()) {
                newExts[qty++] = "rpt";
            }

            if (options.getIncludeTestPatternFileExtensionEnable()) {
                newExts[qty++] = "eng";
            }

            exts = newExts;
        }

        return exts;
    }

    /**
     * Builds one shared instance on first use, and the second check inside the lock keeps two
     * threads from each creating one.
     */
    public MeasWriterParams getMeasWriterParams() {
        if (writerParams == null) {
            synchronized(syncWriterParams) {
                if(writerParams == null) {
                    writerParams = new MeasWriterParams(null, IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT);
                }
            }
        }

        return writerParams;
    }

    public void tuneToolTipManager() {
        Util.tuneToolTipManager();
    }

    public abstract HotHousekeepingDataPanel getHotHkDataPanel();

    public abstract void setHKParams(HKHeaderInfo hk);

    public void setActiveOperation(int operationCode) {
    }

    /**
     * The first header goes to slot 0. Until the ring is full, each new header advances only the
     * latest index, wrapping after the last slot. Once full, both indices advance, so the oldest
     * slot is overwritten. Example: after six headers, latest is 5 and earliest is 0. A seventh
     * sets latest to 0 and earliest to 1, overwrites slot 0, and the panels then show slots 0, 5,
     * 4, 3, 2, 1.
     */
    public void addHKHeader(HKHeaderIx hkHeader) {
        // The panels exist only in the online environment. Without them the header is not stored
        // either.
        if (hkHeaderPanels[0] == null) {
            return;
        }

        if (numberOfHKHeaders > 0) {
            // there are already data, store next
            if (numberOfHKHeaders == MAX_NUMBER_OF_LATEST_HKHEADERS) {
                // buffer full, shift all
                if (latestHKHeaderIndex < MAX_NUMBER_OF_LATEST_HKHEADERS - 1) {
                    latestHKHeaderIndex++;
                } else {
                    latestHKHeaderIndex = 0;
                }

                if (earliestHKHeaderIndex < MAX_NUMBER_OF_LATEST_HKHEADERS - 1) {
                    earliestHKHeaderIndex++;
                } else {
                    earliestHKHeaderIndex = 0;
                }
            } else {
                // not full yet
                if (latestHKHeaderIndex < MAX_NUMBER_OF_LATEST_HKHEADERS - 1) {
                    latestHKHeaderIndex++;
                } else {
                    latestHKHeaderIndex = 0;
                }

                numberOfHKHeaders++;
            }

            // Stored only after the indices move, so the newest header lands in the slot the
            // latest index now names.
            hkHeaders[latestHKHeaderIndex] = hkHeader;

            // update all HKHeader panels

            int n = latestHKHeaderIndex;
            int k = 0;

            // Walks backwards from the latest slot to the earliest one, wrapping from 0 to the
            // last slot, and fills the panels newest first. The loop stops on reaching the
            // earliest slot, so at most the capacity of panels is filled.
            for (;;) {
                hkHeaderPanels[k++].setData(hkHeaders[n]);

                if (n == earliestHKHeaderIndex) {
                    break;
                }

                if (n > 0) {
                    n--;
                } else {
                    n = MAX_NUMBER_OF_LATEST_HKHEADERS - 1;
                }
            }
        } else {
            // no data yet, store first ever
            hkHeaders[0] = hkHeader;
            hkHeaderPanels[0].setData(hkHeader);
            numberOfHKHeaders = 1;
        }
    }

    /**
     * Returns the internal array itself, newest header first.
     */
    public HKHeaderPanelIx[] getHKHeaderPanels() {
        return hkHeaderPanels;
    }

    public DevelopmentPanel getDevelopmentPanel() {
        return developmentPanel;
    }

    public void setDevelopmentPanel(DevelopmentPanel value) {
        developmentPanel = value;
    }

    /**
     * The path getters and setters work on the PortablePath internal string, which is the form
     * saved to the ini file.
     */
    public String getDataInputPath() {
        return dataInputPath.getInternal();
    }

    public void setDataInputPath(String value) {
        dataInputPath.setInternal(value);
    }

    public String getExportPath() {
        return exportPath.getInternal();
    }

    public void setExportPath(String value) {
        exportPath.setInternal(value);
    }

    public String getControlDataPath() {
        return controlDataPath.getInternal();
    }

    public void setControlDataPath(String value) {
        controlDataPath.setInternal(value);
    }

    public String getCommandingBusPath() {
        return commandingBusPath.getInternal();
    }

    public void setCommandingBusPath(String value) {
        commandingBusPath.setInternal(value);
    }

    public int getNumberOfFirstZeroFilledSamples() {
        return 0;
    }

    public int getNumberOfLastZeroFilledSamples() {
        return 0;
    }

    /**
     * Frames are created on the first request and reused afterwards. cleanup only touches the ones
     * that exist.
     */
    public InfoFrame getInfoFrame() {
        if (infoFrame == null) {
            infoFrame = new InfoFrame(cp);
        }

        return infoFrame;
    }

    public SystemInfoFrame getSystemInfoFrame() {
        if (systemInfoFrame == null) {
            systemInfoFrame = new SystemInfoFrame(clnGeneralOptions.getLayout().getSystemInfoFrame());
        }

        return systemInfoFrame;
    }

    public FreqReportFrame getFreqReportFrame() {
        if (freqReportFrame == null) {
            freqReportFrame = new FreqReportFrame(cp);
        }

        return freqReportFrame;
    }

    public ThreadInfoFrame getThreadInfoFrame() {
        if (threadInfoFrame == null) {
            threadInfoFrame = new ThreadInfoFrame(
                    clnGeneralOptions.getLayout().getThreadInfoFrame(),
                    persistentStateOptions);
        }

        return threadInfoFrame;
    }

    public ProcessingQueuesControlFrame getProcessingQueuesControlFrame() {
        if (processingQueuesControlFrame == null) {
            processingQueuesControlFrame = new ProcessingQueuesControlFrame(cp);
        }

        return processingQueuesControlFrame;
    }

    /**
     * The dialog and its panel are built once. Each request refills the fields from the current
     * cache options.
     */
    public CacheOptionsDialog getCacheOptionsDialog() {
        if (cacheOptionsDialog == null) {
            cacheOptionsPanel = new CacheOptionsPanel();
            cacheOptionsDialog = new CacheOptionsDialog(null, cacheOptionsPanel);
        }

        cacheOptionsDialog.setFields(getCacheOptions());
        cacheOptionsDialog.requestFocus();

        return cacheOptionsDialog;
    }

    /**
     * Same pattern as the cache dialog. The panel created here is the one that cleanup later
     * releases.
     */
    public DopplerOptionsDialog getDopImageOptionsDialog() {
        if (dopplerOptionsDialog == null) {
            dopplerOptionsPanel = new DopplerOptionsPanel();
            dopplerOptionsDialog = new DopplerOptionsDialog(null, dopplerOptionsPanel);
        }

        dopplerOptionsDialog.setFields(getDOPOptions());
        dopplerOptionsDialog.requestFocus();

        return dopplerOptionsDialog;
    }

    /**
     * Always throws. A subclass must override this when offline global parameters are enabled, and
     * calling it when they are disabled is illegal.
     */
    public void editOfflineGlobalProcessingParams(Frame frame) {
        if (Const.getGlobalProcParamsForOfflineProcessingEnabled()) {
            throw new RuntimeException("this method must be redefined in subclass");
        } else {
            throw new RuntimeException("illegal call");
        }
    }

    public abstract void dockHotHkDataPanel();

    /**
     * Each counter call does nothing until the frame is installed, and it expects
     * setHotPacketCountersPanel to have run by then.
     */
    public void incCommandCounter() {
        if (frameInstalled) {
            hotPacketCountersPanel.incCommandCounter();
        }
    }

    public void incPmCounter() {
        if (frameInstalled) {
            hotPacketCountersPanel.incPmCounter();
        }
    }

    public void incSciencePacketCounter() {
        if (frameInstalled) {
            hotPacketCountersPanel.incSciencePacketCounter();
        }
    }

    public void incHkPacketCounter() {
        if (frameInstalled) {
            hotPacketCountersPanel.incHkPacketCounter();
        }
    }

    public void incErrPacketCounter() {
        if (frameInstalled) {
            hotPacketCountersPanel.incErrPacketCounter();
        }
    }

    public void incBadPktCounter() {
        if (frameInstalled) {
            hotPacketCountersPanel.incBadPktCounter();
        }
    }

    public void incUnknownPktCounter() {
        if (frameInstalled) {
            hotPacketCountersPanel.incUnknownPktCounter();
        }
    }

    public void incBadPreambleBytesCounter(long value) {
        if (frameInstalled) {
            hotPacketCountersPanel.incBadPreambleBytesCounter(value);
        }
    }

    public void setHotPacketCountersPanel(HotPacketCountersInterface panel) {
        hotPacketCountersPanel = panel;
    }

    public HotPacketCountersInterface getHotPacketCountersPanel() {
        return hotPacketCountersPanel;
    }

    /**
     * Countdown and progress go to the hot housekeeping panel once the frame is installed.
     */
    public void displayCountdown(String text) {
        if (frameInstalled) {
            getHotHkDataPanel().setCountdown(text);
        }
    }

    public void displayProgress(int schedNumber, int progNumber, int percent) {
        if (frameInstalled) {
            getHotHkDataPanel().displayProgress(schedNumber, progNumber, percent);
        }
    }

    public void displayCountdown(String text, Color fg) {
        if (frameInstalled) {
            getHotHkDataPanel().setCountdown(text, fg);
        }
    }

    public ProgSched getEditedProgsched() {
        return editedProgsched;
    }
    
    public ProgschedPanels getEditedProgschedPanels() {
        return editedProgschedPanels;
    }    

    public ProgramsPanel getEditedProgramsPanel() {
        return editedProgschedPanels.getProgramsPanel();
    }

    public SchedulesPanel getEditedSchedulesPanel() {
        return editedProgschedPanels.getSchedulesPanel();
    }

    public SSTsPanel getEditedSSTsPanel() {
        return editedProgschedPanels.getSSTsPanel();
    }

    public SSTBuildOptionsPanel getEditedSSTBuildOptionsPanel() {
        return editedProgschedPanels.getSSTBuildOptionsPanel();
    }

    public MetaSchedulesPanel getEditedMetaSchedulesPanel() {
        return editedProgschedPanels.getMetaSchedulesPanel();
    }

    public ProgSched getActiveProgsched() {
        return cp.getProc().getActiveProgsched();
    }
    
    public ProgramsPanel getActiveProgramsPanel() {
        return activeProgschedPanels.getProgramsPanel();
    }    
    
    public SchedulesPanel getActiveSchedulesPanel() {
        return activeProgschedPanels.getSchedulesPanel();
    }
    
    public SSTsPanel getActiveSSTsPanel() {
        return activeProgschedPanels.getSSTsPanel();
    }
    
    public ProgschedPanels getVisibleProgschedPanels() {
        return visibleProgschedPanels;
    }    
    
    public ProgramsPanel getVisibleProgramsPanel() {
        return visibleProgschedPanels.getProgramsPanel();
    }
    
    public SchedulesPanel getVisibleSchedulesPanel() {
        return visibleProgschedPanels.getSchedulesPanel();
    }

    public MetaSchedulesPanel getVisibleMetaSchedulesPanel() {
        return visibleProgschedPanels.getMetaSchedulesPanel();
    }

    public SSTsPanel getVisibleSSTsPanel() {
        return visibleProgschedPanels.getSSTsPanel();
    }

    /**
     * Toggles between the active and edited panels. The active panels exist only in unattended
     * online mode.
     */
    public void switchVisibleProgsched() {
        if (visibleProgschedPanels == activeProgschedPanels) {
            setEditedProgschedVisible();
        } else {
            setActiveProgschedVisible();
        }
    }
    
    public void setActiveProgschedVisible() {
        visibleProgschedPanels = activeProgschedPanels;
    }
    
    public void setEditedProgschedVisible() {
        visibleProgschedPanels = editedProgschedPanels;
    }
    
    /**
     * Keeps the selected program, schedule and SST indices across the swap. It reads them from the
     * old model, copies them onto the new one, and recomputes schedule characteristics before the
     * panels receive it.
     */
    public void setEditedProgsched(ProgSched value) {
        int progIndex = getEditedPrograms().hotIndex;
        int schedIndex = getEditedSchedules().hotIndex;
        int sstIndex = getEditedSSTs().hotIndex;
        editedProgsched = value;
        editedProgsched.getSchedules().recalculateChars();
        getEditedPrograms().hotIndex = progIndex;
        getEditedSchedules().hotIndex = schedIndex;
        getEditedSSTs().hotIndex = sstIndex;

        editedProgschedPanels.setProgsched(editedProgsched);
    }
    
    /**
     * Called by the active PROGSCHED listener from the constructor, so it only runs in the mode
     * where active panels exist.
     */
    private void setActiveProgschedInPanel() {        
        activeProgschedPanels.setProgsched(cp.getProc().getActiveProgsched());
    }
    
    public AllPrograms getEditedPrograms() {
        return editedProgsched.getPrograms();
    }
    
    public AllSchedules getEditedSchedules() {
        return editedProgsched.getSchedules();
    }
    
    public AllMetaSchedules getEditedMetaSchedules() {
        return editedProgsched.getMetaSchedules();
    }
    
    public AllSSTs getEditedSSTs() {
        return editedProgsched.getSSTs();
    }  
    
    public SchedulingRules getEditedSchedulingRules() {
        return editedProgsched.getSchedulingRules();
    }

	public Campaigns getEditedCampaigns() {
        return editedProgsched.getCampaigns();
    }
    
    public ErrorsInProgSched verifyEditedProgsched() {
        return editedProgschedPanels.verify();
    }

    /**
     * One errors frame is reused. When it already exists it is restored to normal state, in case
     * it was iconified, before the new errors are shown.
     */
    public void showProgSchedErrors(ErrorsInProgSched errors) {
        if (progSchedErrorsFrame == null) {
            progSchedErrorsFrame = new ProgSchedErrorsFrame(cp);
        } else {
            progSchedErrorsFrame.setState(Frame.NORMAL);
        }

        progSchedErrorsFrame.setProgSchedErrors(errors);
        progSchedErrorsFrame.setVisible(true);
    }

    public ConnectStatus getLastConnectStatus() {
        return cp.getLastConnectStatus();
    }

    public String getStandbyStateName() {
        return "Standby";
    }

    /**
     * Standby and diagnostic names and colours are read by setOpState through these methods, so a
     * subclass can replace them there.
     */
    public Color getStandbyStateBG() {
        return new Color(237, 221, 146);
    }

    public Color getStandbyStateFG() {
        return Color.BLACK;
    }

    public String getDiagnosticStateName() {
        return "Diagnostic";
    }

    public Color getDiagnosticStateBG() {
        return Color.BLUE;
    }

    public Color getDiagnosticStateFG() {
        return Color.WHITE;
    }

    public String getOperationalStateName() {
        return Const.getOperationalStateName();
    }

    public Color getOperationalStateBG() {
        return Const.UNATTENDED_OP_BGCOLOR;
    }

    public Color getOperationalStateFG() {
        return Const.UNATTENDED_OP_FGCOLOR;
    }

    /**
     * Maps each state code to a panel background, label colour and text. Any unknown code shows a
     * black panel with white text such as "Bad state=9".
     */
    public void setOpState(int state, JPanel pnlStateValue, JLabel lblStateValue) {
        switch (state) {
            case Const.OP_STATE_CODE_CONNECTING:
                pnlStateValue.setBackground(Color.WHITE);
                lblStateValue.setForeground(Color.BLACK);
                lblStateValue.setText("CONNECTING");

                break;

            case Const.OP_STATE_CODE_SAFE:
                pnlStateValue.setBackground(SAFE_STATE_COLOR);
                lblStateValue.setForeground(Color.BLACK);
                lblStateValue.setText("SAFE");

                break;

            case Const.OP_STATE_CODE_STANDBY:
                pnlStateValue.setBackground(getStandbyStateBG());
                lblStateValue.setForeground(getStandbyStateFG());
                lblStateValue.setText(getStandbyStateName());

                break;

            case Const.OP_STATE_CODE_DIAGNOSTIC:
                pnlStateValue.setBackground(getDiagnosticStateBG());
                lblStateValue.setForeground(getDiagnosticStateFG());
                lblStateValue.setText(getDiagnosticStateName());

                break;

            case Const.OP_STATE_CODE_SCHEDULED: // operational
                pnlStateValue.setBackground(getOperationalStateBG());
                lblStateValue.setForeground(getOperationalStateFG());
                lblStateValue.setText(getOperationalStateName());

                break;

            default:
                pnlStateValue.setBackground(Color.BLACK);
                lblStateValue.setText("Bad state=" + state);
                lblStateValue.setForeground(Color.WHITE);
        }
    }

    /**
     * Adding two seconds and clearing the milliseconds places the first run on a whole second
     * between one and two seconds ahead. After that it repeats every 1000 ms at a fixed rate on
     * the controller's timer.
     */
    private void startRealtimeClock() {
        TimerTask task = new TimerTask() {

            public void run() {
                setTime();
            }
        };

        TimeScale time = new TimeScale();
        time.add(13, 2);  // seconds field
        time.set(14, 0);  // milliseconds field

        cp.getTimer().scheduleAtFixedRate(task, new Date(time.getTimeInMilliSeconds()), 1000);
    }

    /**
     * The timer thread builds the time, then hands it to the Swing event thread with invokeLater,
     * because Swing components must be updated there. The value is final so the Runnable can
     * capture it.
     */
    private void setTime() {
        if (!cp.isBrowserOnlyMode() && frameInstalled) {
            final TimeScale time = new TimeScale();

            time.add(14, 10); // milliseconds field

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    getHotHkDataPanel().setTimeNoMsec(time);
                }
            });
        }
    }

    /**
     * Null values are skipped, so a key that was never set is not written.
     */
    private void put(ApplicationProperties properties, String key, String value) {
        if (value != null) {
            properties.put(key, value);
        }
    }
}
