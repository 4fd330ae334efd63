/*
 * Holds the application's runtime configuration and shared state. It reads the command line, loads
 * and saves the ini file into several option groups, tells the on-line, off-line and emulator
 * environments apart, and builds the writer parameters that send measurements to individual files,
 * one shared file or daily files. Other components ask it for paths, file names, extensions,
 * packet and connection statistics, processing queue sizes and the hardware configuration. They
 * also register listeners here, which it notifies when restrictions, sensors, global parameters,
 * antennas or data production change. The constructor fixes the setup order: defaults,
 * command-line keys, ini file, then station, util object and progsched manager. Many hooks return
 * null, zero or nothing and are overridden by station-specific subclasses, and setCommControl and
 * setProc must be called before the methods that use those collaborators.
 */
package IxreDor;

import General.AbstractStation;
import General.AngleOfArrivalCalc;
import General.AoAOneCalcResultIx;
import General.ApplicationProperties;
import General.BinSemaphore;
import General.CommandLineParam;
import General.ControlPar;
import General.DebugParam;
import General.Dir;
import General.ESCConfigConst;
import General.ESCConfig_Ix;
import General.FC;
import General.FileRW;
import General.MSQueue;
import General.MessageWindow;
import General.Search;
import General.SharedFileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.BasicParser;
import IxreDor.Comm.Payload;
import IxreDor.Control.AmpSwFreqsChangedListener;
import IxreDor.Control.AntennasStatusEvent;
import IxreDor.Control.AntennasStatusListener;
import IxreDor.Control.CommControl;
import IxreDor.Control.CommOptions;
import IxreDor.Control.ConnectionOptions;
import IxreDor.Control.Countdown;
import IxreDor.Control.DataProcessingOptions;
import IxreDor.Control.DataProductionChangedEvent;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Control.DevelopmentOptions;
import IxreDor.Control.GainHelper;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Control.GlobalParamChangedEvent;
import IxreDor.Control.GlobalParamChangedListener;
import IxreDor.Control.HardwareChangedEvent;
import IxreDor.Control.HardwareChangedListener;
import IxreDor.Control.ImposedRestrictionsIO;
import IxreDor.Control.PacketFileInputStreamOptions;
import IxreDor.Control.ProcessingQueueEvent;
import IxreDor.Control.ProcessingQueueListener;
import IxreDor.Control.ProgSchedManager;
import IxreDor.Control.RFILChangedEvent;
import IxreDor.Control.RFILChangedListener;
import IxreDor.Control.SSTAutoBuildModeListener;
import IxreDor.Control.SSTBuildListener;
import IxreDor.Control.SSTBuildOptions;
import IxreDor.Control.SaveMeasOptions;
import IxreDor.Control.SaveMeasOptionsEvent;
import IxreDor.Control.SaveMeasOptionsListener;
import IxreDor.Control.SensorsDescChangedEvent;
import IxreDor.Control.SensorsDescChangedListener;
import IxreDor.Control.SensorsDescIO;
import IxreDor.Control.SrvGeneralOptions;
import IxreDor.Control.SysProgschedEvent;
import IxreDor.Control.SysProgschedListener;
import IxreDor.Data.AbstractStationSpecifics;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.HkData.CEQData;
import IxreDor.Data.HkData.SensorsDesc;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.IncompleteMeas;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.MultibeamProcessor;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.constants.BatteryStatus;
import IxreDor.constants.ConnectStatus;
import IxreDor.constants.IxreDorEnv;
import IxreDor.guestinst.Instrument;

import edu.zenvero.ssl.common.Terminatable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generic over the station type S; subclasses supply the station, the util object, the ESC state
 * and version strings, the bit mode and the outgoing folder setter through the abstract methods.
 */
public abstract class IxreDor_ControlPar<S extends AbstractStation> extends ControlPar<S> {

	/**
	 * Command-line keys, in long and short form, that switch to console mode; crackBatchParams
	 * only tests whether either is present.
	 */
	private static final Set<String> KEYS_NO_GUI  = new HashSet<String>(Arrays.asList("no-gui", "c" ));
	/**
	 * Keys naming an alternative ini file; setIniFile takes the value only when it is non-empty,
	 * otherwise the name built from the application name stays.
	 */
	private static final Set<String> KEYS_INI_FILE = new HashSet<String>(Arrays.asList("ini-file","i" ));
	
	/**
	 * Read once when the class loads; getProgschedVer, getRFILVer and getBatteryStatus use these
	 * flags only to choose the text of the exception they throw.
	 */
	private static final boolean PROGSCHED_VER_MAINTAINED = Const.getProgschedVersionMaintained();
	private static final boolean RFIL_VER_MAINTAINED = Const.getRFILVersionMaintained();
	private static final boolean BATTERY_STATUS_MAINTAINED = Const.getBatteryStatusMaintained();

	/**
	 * Folder layout switches used by getOutgoingDataFolder; when both grouping flags are on,
	 * GROUP_DATA_BY_DAY_FIRST decides whether the day folder comes before or after the type
	 * folder.
	 */
	private static final boolean GROUP_DATA_BY_DAY_FOLDERS = Const.getGroupDataByDayFoldersEnabled();
	private static final boolean GROUP_DATA_BY_TYPE_FOLDERS = Const.getGroupDataByTypeFoldersEnabled();
	private static final boolean GROUP_DATA_BY_DAY_FIRST = Const.getGroupDataByDayFirstEnabled();
	
	/**
	 * Values of dataProductsSelection, each also an index into DATA_PRODUCTS_NAMES; the setters
	 * reject anything outside 0 to NUMBER_OF_DATA_PRODUCTS_OPTIONS - 1.
	 */
	public static final int DATA_PRODUCTS_NONE = 0;
	public static final int DATA_PRODUCTS_ALL = 1;
	public static final String[] DATA_PRODUCTS_NAMES = {"NONE", "ALL"};
	public static final int NUMBER_OF_DATA_PRODUCTS_OPTIONS = DATA_PRODUCTS_NAMES.length;

	/**
	 * Values of rawDataProduction and indexes into RAW_DATA_OPTION_NAMES;
	 * flipRawDataProductionMode cycles through them in this order.
	 */
	public static final int RAW_DATA_NONE = 0;
	public static final int RAW_DATA_ALL = 1;
	public static final int RAW_DATA_PER_PROGRAM = 2;
	public static final String[] RAW_DATA_OPTION_NAMES = {"NONE", "ALL", "Per Program"};
	public static final int NUMBER_OF_RAW_DATA_OPTIONS = RAW_DATA_OPTION_NAMES.length;

	/**
	 * Checked in the constructor, which reads latest.ceq only when this is set, the environment is
	 * on-line and the running mode is instrument on-line.
	 */
	private static final boolean MAINTAIN_CHANNEL_EQUALIZING = Const.getMaintainChannelEqualizing(); 
	
	/**
	 * Captured when the class is loaded, so setOriginalSecurityManager restores whatever manager
	 * was installed before any instance existed.
	 */
	private static final SecurityManager ORIGINAL_SECURITY_MANAGER = System.getSecurityManager();
	
	/**
	 * Used both to build packet log names and to recognise them in isPacketLogFilename, so the two
	 * stay consistent.
	 */
	private static final String PACKET_LOG_FILENAME_EXT = "log";
	
	protected Processor proc;
	protected IxreDor_Util util;
	
	//processing
	protected ClnIxreDor_ControlPar<S> clnCP;
	
	/**
	 * Validated in the constructor through Const.isLegalRunningMode; all the is...Mode queries
	 * pass this value to Const.
	 */
	private final int runningMode;
	
	//Properties
	protected final String applicationName = Const.getApplicationName();
	//InitFile
	protected String iniFile;
	/**
	 * Cleared and loaded under syncProperties in loadProperties; saveProperties fills it without
	 * taking that lock.
	 */
	protected ApplicationProperties properties;

    // for synchronization with properties
    protected final Object syncProperties = new Object();
	
	/**
	 * Starts as the application name plus .log and is replaced by the LogFileName ini entry when
	 * the file is loaded.
	 */
	private String logFileName;

	// Timer
	private final IxreDor_Timer timer;

	//Log keeper
	private LogKeeper<S> logKeeper;

	//Station Specifics
	protected final AbstractStationSpecifics stationSpecifics;
    //Gen Imposed Restrictions
	protected GenImposedRestrictions imposedRestrictions;
	protected ImposedRestrictionsIO imposedRestrictionsIO;
    //Sensors Description
	protected SensorsDesc sensorsDesc;
	protected SensorsDescIO sensorsDescIO;
	//Station
	protected S station;
	
	protected boolean digitalTransceiverEnabled;
	
	/**
	 * numberOfDataOperations the number of possible data producing operations
	 * dataOperations the possible data producing operations
	 */
	protected final int numberOfDataOperations;
	/**
	 * Data-producing operation codes from AllProcSteps; dataTypeNames and
	 * onlineDataProcessingOptions are built in the same order, so a position found here selects
	 * the matching entry in both.
	 */
	protected final int[] dataOperations;

	protected final int numberOfNormalOperations;
	protected final int[] normalOperations;

	/**
	 * Option groups created once in the constructor, overwritten from the ini file by
	 * loadProperties and written back by saveProperties.
	 */
	private final SrvGeneralOptions srvGeneralOptions;
	private final ConnectionOptions connectionOptions;
	private final CommOptions commOptions;
	private final PacketFileInputStreamOptions packetFileInputStreamOptions;
	private final DevelopmentOptions developmentOptions;
	/**
	 * Copied from srvGeneralOptions after the ini file is loaded; getProjectSubdir throws while it
	 * is still null.
	 */
	private String projectSubdir;

	//SSTBuildingOptions
	private SSTBuildOptions sstBuildOptionsFromIniFile = new SSTBuildOptions();

	/**
	 * Replaced only through setGlobalProcessingParameters, which also notifies antenna and
	 * global-parameter listeners.
	 */
	protected GenGlobalProcessingParameters globalProcessingParameters;

    //Data processing params
	protected DataProcessingOptions[] onlineDataProcessingOptions;

	private boolean unstableSystem;
	
	/**
	 * One entry per data operation, each holding the String[] that getDataTypeNames casts back.
	 */
	private final Object[] dataTypeNames;
	private final String[] groupDataTypeNames;

	protected CommControl commControl;

	//file channel command set
	private FileChannel fileChannel;
	/**
	 * Guards fileChannel; getFileChannelSync hands it out so other code can lock the same object.
	 */
	private final Object fileChannelSync = new Object();

	//Progsched
	public final ProgSchedManager progSchedManager;

	private boolean smartCompareOfStartTimes;
	
	//results of data processing generation
	protected int dataProductsSelection = DATA_PRODUCTS_ALL;
	/**
	 * Fields start at ALL for products and NONE for raw data; the constructor's call to
	 * setFilesProductionDefaultMode then switches products to NONE and so fires one
	 * data-production change.
	 */
	protected int rawDataProduction = RAW_DATA_NONE;

	private final IxreDorEnv environmentType;
	
	//data writer params
    private MeasWriterParams writerParams;
    /**
     * Guards writerParams in getMeasWriterParams and setMeasWriterParams, including the
     * midnight-job call.
     */
    private final Object syncWriterParams = new Object();

    /**
     * timeOfFirstPacket the time of the first packet
     */
    protected TimeScale timeOfFirstPacket;
	
	/**
	 * packetsOutputDir the directory for the parser output files
	 */
	protected String packetsOutputDir;
     
    /**
     * Filled by interpretCommand in the emulator environment and drained by waitNextCommand; new
     * commands are dropped while the queue reports full.
     */
    private final MSQueue commandQueue = new MSQueue(20);
	
	/**
	 * Set only from the cs command-line key in crackBatchParams.
	 */
	private boolean continuousSending;

	/**
	 * Read from and written to the ErrorDir ini entry; loading trims it.
	 */
	private String errorDir = "Error";
	
	//statistic information
	protected ConnectStatus connectStatus = ConnectStatus.DISCONNECTED;

	/**
	 * Time this object was constructed.
	 */
	private TimeScale startedTime;
	private TimeScale lastConnectedTime;
	private TimeScale lastDisconnectedTime;
	private int numberOfDisconnections;
	/**
	 * Seconds of all finished connections; getConnectionTime_sec adds the one still running.
	 */
	private long connectionTime_sec;
	//this statistics is accumulate between session on each reconnection
	private long cmdTotPktCounter;
	/**
	 * Each total counter holds only earlier sessions; connectionStateChanged adds the session
	 * counters into them on every new connection, and the total getters return total plus session.
	 */
	private long pmTotPktCounter;
	private long sciTotPktCounter;
	private long hkTotPktCounter;
	private long errTotPktCounter;
	private long badTotPktCounter;
	private long badTotPreambleBytesCounter;
	private long unknownTotPktCounter;
	private long badTotPktLengthCounter;
	// actual sessions statistics
	private long cmdPktCounter;
	/**
	 * Counters of the current session, zeroed when a connection is established; most inc methods
	 * also forward the increment to clnCP when it is set.
	 */
	private long pmPktCounter;
	private long sciPktCounter;
	private long hkPktCounter;
	private long errPktCounter;
	private long badPktCounter;
	private long badPreambleBytesCounter;
	private long unknownPktCounter;
	private long badPktLengthCounter;
	
	//this statistics is a statistics of SCI packets
	private long filesCounter;
	private long filesVolume;
	private long numberOfIonoSuccessfulDirCalc;
	private long numberOfIonoFailedDirCalc;
	private long numberOfUniqueProgs;
	
	/**
	 * Indexed directly by operation code and sized by Const.getNumberOfOperations; only
	 * data-producing, non-housekeeping codes are stored.
	 */
	private final int[] processingQueueSize;
	
	//latest channel equalizing data
	private CEQData ceqData;

	/**
	 * Built once, on the first call to getESCEmulatorVersion.
	 */
	private F_ESCVersion escEmulatorVersion;

	private ESCConfig_Ix escConfig;
	/**
	 * Posted by setESCConfiguration and cleared by clearESCConfiguration; waitForESCConfigReceived
	 * waits on it with a timeout.
	 */
	private final BinSemaphore semESCConfReceived = new BinSemaphore();
	/**
	 * Guards escConfig together with the semaphore, so a clear and a set cannot interleave.
	 */
	private final Object syncESCConfig = new Object();

	/**
	 * The add, remove and fire methods synchronize on this list itself.
	 */
	private final List<SysProgschedListener> sysProgschedListeners = new ArrayList<SysProgschedListener>();

	private final List<ProcessingQueueListener> processingQueueListeners = new ArrayList<ProcessingQueueListener>();

	//outputSync
	public final BinSemaphore outputSync = new BinSemaphore(true); 

	//ups is an Uploading Progsched
	private final UploadingProgschedMsgHelper upsMsgHelper = new UploadingProgschedMsgHelper();
	
	/**
	 * Each listener list below has its own lock object; the fire methods hold that lock while
	 * calling every listener, so a listener that blocks also blocks add and remove on the same
	 * list.
	 */
	private final List<GlobalParamChangedListener> globalParamChangedListeners = new ArrayList<GlobalParamChangedListener>();
	private final Object globalParamSync = new Object();
	
	private final List<HardwareChangedListener> hardwareChangedListeners = new ArrayList<HardwareChangedListener>();
	private final Object hardwareSync = new Object();

	private final List<SensorsDescChangedListener> sensorsDescChangedListeners = new ArrayList<SensorsDescChangedListener>();
	private final Object sensorsDescSync = new Object();
	
	private final List<RFILChangedListener> rfilChangedListeners = new ArrayList<RFILChangedListener>();
	private final Object rfilChangedSync = new Object();
	
	private final List<AntennasStatusListener> antennasStatusListeners = new ArrayList<AntennasStatusListener>();
	private final Object antennaSync = new Object();
	
	private final List<DataProductionChangedListener> dataProductionChangedListeners = new ArrayList<DataProductionChangedListener>();
	private final Object dataProductionChangedSync = new Object();

	/**
	 * Cached by getAllFileExtensions after the first build.
	 */
	private transient String[] allFilesExtensions;

	/**
	 * Arguments are checked before anything else. args is read twice, once for the ini-file key
	 * and once for the batch keys, and both reads happen before the ini file is loaded.
	 */
	public IxreDor_ControlPar(String[] args, IxreDorEnv environmentType, int runningMode) {
		super();

		if (environmentType == null) {
			throw new IllegalArgumentException("environmentType == null");
		}
		if (!Const.isLegalRunningMode(runningMode)) {
			throw new IllegalArgumentException("Illegal runningMode, " + runningMode);
		}

		// Default names; an ini-file key on the command line replaces iniFile, and the LogFileName
		// entry replaces logFileName.
		iniFile = applicationName + ".ini";
		logFileName = applicationName + ".log";

		//set Application params
		setAppName(applicationName);
		setAppVersion(Const.getApplicationVersion());
		setCopyright(Const.getApplicationCopyright());
		setFullName(Const.getApplicationFullName());
		
		this.environmentType = environmentType;
		
		this.runningMode = runningMode;
		
		// Only the on-line environment gets a timer; addShareOutputMidnightJob and
		// removeShareOutputMidnightJob skip their work when it is null.
		if (isOnlineEnv()) {
			timer = new IxreDor_Timer();
		} else {
			timer = null;
		}

		dataInputPath = "";
		
		startedTime = new TimeScale();
		
		//set ControlPar
		Const.setCP(this);
		
		//Params creation
		srvGeneralOptions = new SrvGeneralOptions();
		connectionOptions = new ConnectionOptions();
		commOptions = new CommOptions();
		packetFileInputStreamOptions = new PacketFileInputStreamOptions();
		developmentOptions = new DevelopmentOptions();
		
		globalProcessingParameters = AppSpecificForge.getGlobalProcessingParameters();
		
		// Created before the defaults are applied, since setDefaults and loadProperties both fill
		// it.
		stationSpecifics = createAbstractStationSpecific();
		
		//set receiver restrictions 
		imposedRestrictions = AppSpecificForge.getEmptyImposedRestrictions();

		//set sensorsDesc
		sensorsDesc = new SensorsDesc();

		//default settings
		connectionOptions.setDefaults();
		// srvGeneralOptions gets no setDefaults call; it keeps what its own constructor set until
		// loadProperties overwrites it.
		commOptions.setDefaults();
		packetFileInputStreamOptions.setDefaults();
		developmentOptions.setDefaults();
		stationSpecifics.setDefaults();
		
		//data operations
		numberOfDataOperations = AllProcSteps.getNumberOfDataProducingOperations();
		// Count and array come from separate calls; the loops below rely on the count matching the
		// array length.
		dataOperations = AllProcSteps.getDataProducingOperations();
		
		//normal operations
		numberOfNormalOperations = AllProcSteps.getNumberOfNormalOperations();
		normalOperations = AllProcSteps.getNormalOperations();

		//processing param
		setIniFile(args);
		
		//crack batch params
		crackBatchParams(args);

		//Online Data Processing
		if (!Const.getDataProcessingDrivenByProgram() && !isBrowserOnlyMode()) {
			// Must exist before loadProperties, which reads every entry from the ini file under
			// the same condition.
			onlineDataProcessingOptions = new DataProcessingOptions[numberOfDataOperations];
			for(int i = 0; i < numberOfDataOperations; i++) {
				onlineDataProcessingOptions[i] = new DataProcessingOptions("Online_", dataOperations[i]);
				// Off-line, each operation starts with the smallest data processing DataProcessing
				// offers for its code, because the ini file is loaded off-line only when a
				// separate one is named.
				if (isOfflineEnv()) {
					onlineDataProcessingOptions[i].
						setDataProcessing(DataProcessing.getOneOfTheSmallestDataProcessing(dataOperations[i]));
				}
			}
		}
		
		//loading params
		properties = new ApplicationProperties(new File(Const.getUserDir(), iniFile).getPath(), 
		                                       getAppName()+" "+getAppVersion());
		// in offline mode the ini file is loaded only if a separate one is given
		if (!isOfflineEnv() || isSeparateIniFileForBriririxEngine()) {
			loadProperties();
		}

		// Read only after loading, so the subdirectory from the ini file replaces the default.
		projectSubdir = srvGeneralOptions.getProjectSubdir();
		
		// Hook runs after loading, so a subclass can build its station from the loaded options.
		createAbstractStation();
		
		// files and dirs are created deleted within online mode
		synchronized(this) {
			// Only an on-line instrument run takes the exclusive lock and empties the temp
			// directory. The check runs before the deletion, so a second copy exits without
			// touching the first copy's temporary files.
			if (!isOfflineEnv() && isInstrumentOnlineMode()) {
				// stop if another copy running
				checkForNoOtherCopyRunning();
				// delete all files in the temp dir
				Dir.deleteFiles(Const.getTempDir());
			}
		}

		// Needs the loaded options: it copies the debug flags into DebugParam and creates util,
		// which the day-file name methods use later.
		setDependentParam();

		// One slot per operation code, so setProcessingQueueSize can index by code directly.
		processingQueueSize = new int[Const.getNumberOfOperations()];

		// Same order as dataOperations, so Search.scan positions select the right names.
		dataTypeNames = new Object[numberOfDataOperations];
		for (int i = 0; i < numberOfDataOperations; i++) {
			dataTypeNames[i] = AppSpecificForge.getDataTypeNames(dataOperations[i]);
		}
		
		groupDataTypeNames = AppSpecificForge.getGroupDataTypeNames();
		
		//Progsched
		progSchedManager = new ProgSchedManager();
		
		//read latest.ceq
		if (isOnlineEnv() && isInstrumentOnlineMode() && MAINTAIN_CHANNEL_EQUALIZING) {
			readLatestCEQData();
		}

		// The fields start at ALL and NONE, so this switches products to NONE and fires a
		// data-production change; proc and clnCP are still unset at this point.
		setFilesProductionDefaultMode();
		
		// Every change of the save-measurement options rebuilds the writer parameters; the old
		// options are passed along so an unchanged shared file is kept open.
		srvGeneralOptions.addSaveMeasOptionsListener(new SaveMeasOptionsListener() {
			public void stateChanged(SaveMeasOptionsEvent e) {
				setMeasWriterParams(e.getNewValue(), e.getOldValue());
			}
		});
        
        // Created last; setCommControl later asks it to create its connection listener.
        gainHelper = new GainHelper(this);
	}

	/**
	 * Compares abstract paths with File.equals, so any different spelling of the path, such as one
	 * with a leading directory, counts as separate; on Windows the comparison ignores case.
	 */
	public boolean isSeparateIniFileForBriririxEngine() {
		if (!new File(iniFile).equals(new File(applicationName + ".ini"))) {
			return true;
		}
		return false;
	}
	
	public Instrument getGuestInstrument() {
		return null;
	}
	
	public String getProjectSubdir() {
		if (projectSubdir == null) {
			throw new RuntimeException("software design error: projectSubdir == null");
		}
		return projectSubdir;
	}
	
	// ESC Configuration
	/////////////////////////////

	public void setSecurityManager() {
	}
	
	/**
	 * Reinstalls the security manager captured when the class was loaded.
	 */
	public void setOriginalSecurityManager() {
		System.setSecurityManager(ORIGINAL_SECURITY_MANAGER);
	}
	
	/**
	 * After this, waitForESCConfigReceived waits again until the next setESCConfiguration or its
	 * timeout.
	 */
	public void clearESCConfiguration() {
		synchronized(syncESCConfig) {
			semESCConfReceived.clear();
			escConfig = null;
		}
	}

	public void setESCConfiguration(ESCConfig_Ix config) {
		synchronized(syncESCConfig) {
			escConfig = config;
			// Posting after the assignment and inside the same lock means a waiter released by the
			// semaphore already finds escConfig set.
			semESCConfReceived.post();
		}
	}
	
	public void reflectESCConfig() {
	}
	
	/**
	 * Returns null until a configuration arrives, and again after clearESCConfiguration.
	 */
	public ESCConfig_Ix getESCConfiguration() {
		return escConfig;
	}
	
	/**
	 * 
	 * @return true only in the case was received (set) the escConfig object
	 */
	public boolean waitForESCConfigReceived() {
		// Returns false both on timeout and when the waiting thread is interrupted; the wait
		// length comes from Const.getWaitForConfiguration_ms.
		boolean result = false;
		try {
			result = semESCConfReceived.pend(Const.getWaitForConfiguration_ms()); 
		} catch (InterruptedException e) {
			result = false;
		}
		return result;
	}
	
	// Receiver
	/////////////////////////////

	public ESCConfigConst.Card getReceiverCard() {
		// The base has no receiver card, so both gain methods below return 0 and setCommControl
		// creates no gain listener until a subclass overrides this.
		return null;
	}

	private final GainHelper gainHelper;
	
	/**
	 * Version choice: with a preface, the card's last version is used unless the preface carries a
	 * receiver revision other than -1 (revision 3 replaces it, -1 falls back); without a preface,
	 * the card's current version is used.
	 */
	public int getNonProgrammablePartRxGain_dB(UniPreface preface) {
		ESCConfigConst.Card receiver = getReceiverCard();
		if (receiver == null) {
			return 0;
		}
		int rxVersion;
		if (preface != null) {
			rxVersion = receiver.getLastVersion();
			int rxVer = preface.getRxRevision();
			if (rxVer != -1) {
				rxVersion = rxVer;
			}
		} else {
			rxVersion = receiver.getVersion();
		}
		return receiver.getNonProgrammablePartGain_dB(rxVersion);
	}
	
	/**
	 * Same version choice as getNonProgrammablePartRxGain_dB, asking the card for its maximum
	 * programmable gain instead.
	 */
	public int getMaxProgrammablePartRxGain_dB(UniPreface preface) {
		ESCConfigConst.Card receiver = getReceiverCard();
		if (receiver == null) {
			return 0;
		}
		int rxVersion;
		if (preface != null) {
			rxVersion = receiver.getLastVersion();
			int rxVer = preface.getRxRevision();
			if (rxVer != -1) {
				rxVersion = rxVer;
			}
		} else {
			rxVersion = receiver.getVersion();
		}
		return receiver.getMaxProgrammablePartGain_dB(rxVersion);
	}
	
	public GainHelper getGainHelper() {
		return gainHelper;
	}
	
	// Processing
	/////////////////////////////
	
	public ClnIxreDor_ControlPar<S> getClnCP() {
		return clnCP;
	}

	/**
	 * clnCP is optional; every use in this class checks it for null first.
	 */
	public void setClnCP(ClnIxreDor_ControlPar<S> value) {
		clnCP = value;
	}
	
	// Long-term Db cache
	/////////////////////////////
	
	public boolean getLongTermDbCacheEnabled() {
		// Falls back to the Const default while clnCP has not been set.
		if (clnCP != null) {
			return clnCP.getClnGeneralOptions().getLongTermDbCacheEnabled();
		} else {
			return Const.getDefaultLongTermDbCacheEnabled();
		}
	}
	
	// Raw data files
	/////////////////////////////
	
	public String getOutgoingDataFolder() {
		// The base returns a fixed relative name; the matching setter is abstract.
		return "Outgoing";
	}
	
	public abstract void setOutgoingDataFolder(String outgoingDataFolder);
	
	/**
	 * Builds the outgoing folder plus optional day and type folders chosen by the class constants,
	 * not by the per-options flags that setMeasWriterParams hands on. Missing directories are
	 * created.
	 */
	public String getOutgoingDataFolder(TimeScale startTime, String dataType) {
		if (startTime == null) {
			throw new IllegalArgumentException("startTime is null");
		}
		if (dataType == null) {
			throw new IllegalArgumentException("dataType is null");
		}
		
		String outFolder = getOutgoingDataFolder();
		String timeFolder = null;
		if (GROUP_DATA_BY_DAY_FOLDERS) {
        	// Calendar.MONTH counts from 0, so a value of 2 becomes "03" after adding 1 and
        	// padding; year, month and day are joined with no separator.
        	timeFolder = startTime.get(Calendar.YEAR) +
                      FC.padLeft(""+(startTime.get(Calendar.MONTH) + 1), 2, '0') +
                      FC.padLeft(""+startTime.get(Calendar.DAY_OF_MONTH), 2, '0');
		}
		
		// With both flags, day-first gives Outgoing/<day>/<type> and otherwise
		// Outgoing/<type>/<day>; with neither flag the base folder is returned unchanged.
		if (GROUP_DATA_BY_DAY_FIRST) {
			if (GROUP_DATA_BY_DAY_FOLDERS) {
				outFolder += File.separator+timeFolder;
			}
			if (GROUP_DATA_BY_TYPE_FOLDERS) {
				outFolder += File.separator+dataType;
			}
		} else {
			if (GROUP_DATA_BY_TYPE_FOLDERS) {
				outFolder += File.separator+dataType;
			}
			if (GROUP_DATA_BY_DAY_FOLDERS) {
				outFolder += File.separator+timeFolder;
			}
		}
		
		// A failed mkdirs is only reported; the path is returned anyway.
		File file = new File(outFolder); 
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Util.showError("Can't create directory "+outFolder);
			}
		}
		
		return outFolder;
	}
	
	public boolean getGroupDataByDayFoldersEnabled() {
		return GROUP_DATA_BY_DAY_FOLDERS;
	}
	
	public boolean getGroupDataByTypeFoldersEnabled() {
		return GROUP_DATA_BY_TYPE_FOLDERS;
	}
	
	public boolean getGroupDataByDayFirstEnabled() {
		return GROUP_DATA_BY_DAY_FIRST;
	}
	
	/**
	 * this method may be overridden
	 */
	public String getFileChannelFolder() {
		return "";
	}

	/**
	 * please override and implement this method
	 * if necessary
	 */
	public String getImposedRestrictionsFile() {
		return null;
	}

	/**
	 * please override and implement this method
	 * if necessary
	 */
	public String getSensorsDescFile() {
		return null;
	}
	
	/**
	 * please override and implement this method
	 * if necessary
	 */
	public String getAmplSwitchFreqsDescFile() {
		return null;
	}
	
	/**
	 * Base returns no interpreter; a subclass supplies one.
	 */
	public AbstractFileChannelInterpreter createFileChannelInterpreter() {
		return null;
	}

	public MultibeamProcessor createMultibeamProcessor() {
		return null;
	}
	
	/**
	 * returns the calculator of the SCR station
	 * 
	 * @param station - SCR station
	 * @param time - time
	 * 
	 * @return - SCR calculator
	 */
	public AngleOfArrivalCalc createDirOfArrivalCalc(S station, TimeScale time) {
		return null;
	}
	
	/**
	 * Returns the best of all the existing results of SCR calculation
	 * (may be null).
	 * 
	 * @param preface
	 * 
	 * @param allResults - All existing results of SCR calculation
	 * @param azimuthRestriction - azimuth interval restriction
	 * @return The best result
	 */
	public AoAOneCalcResultIx getBestResult(UniPreface preface, AoAOneCalcResultIx[] allResults,
	                                        double[] azimuthRestriction) {
		return null;
	}
	
	/**
	 * Carries the station-changed mark forward, so a pending change is not lost when the channel
	 * is replaced; the new channel must then be non-null.
	 */
	public void setFileChannel(FileChannel fileChannel) {
		synchronized(fileChannelSync) {
			//if the station was changed for the old channel, mark the new one too
			if (this.fileChannel != null && this.fileChannel.getStationChanged()) {
				fileChannel.setStationChanged();
			}
			this.fileChannel = fileChannel;
		}
	}
	
	/**
	 * Marks the change on the file channel only when file-channel commanding is enabled, and on
	 * clnCP only when its frame is installed.
	 */
	public void setStationChanged() {
		if (Const.getFileChannelCommandingEnabled()) {
			synchronized(fileChannelSync) {
				if (fileChannel != null) {
					fileChannel.setStationChanged();
				}
			}
		}
		if (clnCP != null && clnCP.getFrameInstalled()) {
			clnCP.setStationChanged();
		}
	}

	private transient Object syncFilesExtensions = new Object();
	
	/**
	 * @return fileExtensions for all products
	 */
	public String[][] getGroupedFileExtensions() {
		return Const.getGroupedFileExtensions();
	}

	/**
	 * @param opCode
	 * @return fileExtensions for products contained within one raw data file
	 */
	public String[] getGroupedFileExtensions(int opCode) {
		// opCode must lie in 0 to Const.getNumberOfOperations() - 1; other values raise
		// IllegalArgumentException instead of an array index error. The per-opCode getters below
		// apply the same check.
		if (opCode >= 0 && opCode < Const.getNumberOfOperations()) {
			return Const.getGroupedFileExtensions()[opCode];
		} else {
			throw new IllegalArgumentException("illegal opCode, "+opCode);
		}
	}

    public char[][] getCharIdentsForProducts() {
    	return Const.getCharIdentsForProducts();
    }
    
    public char[] getCharIdentsForProducts(int opCode) {
    	if (opCode >= 0 && opCode < Const.getNumberOfOperations()) {
    		return Const.getCharIdentsForProducts()[opCode];
    	} else {
    		throw new IllegalArgumentException("illegal opCode, "+opCode);
    	}
    }
    
    public String[][] getNamesForProducts() {
    	return Const.getNamesForProducts();
    }
    
    public String[] getNamesForProducts(int opCode) {
    	if (opCode >= 0 && opCode < Const.getNumberOfOperations()) {
    		return Const.getNamesForProducts()[opCode];
    	} else {
    		throw new IllegalArgumentException("illegal opCode, "+opCode);
    	}
    }

    public int[][][] getFinalStepsForProducts() {
    	return Const.getFinalStepsForProducts();
    }
    
    public int[][] getFinalStepsForProducts(int opCode) {
    	if (opCode >= 0 && opCode < Const.getNumberOfOperations()) {
    		return Const.getFinalStepsForProducts()[opCode];
    	} else {
    		throw new IllegalArgumentException("illegal opCode, "+opCode);
    	}
    }

    public int[][] getParentIndexesForProducts() {
    	return Const.getParentIndexesForProducts();
    }
    
    public int[] getParentIndexesForProducts(int opCode) {
    	if (opCode >= 0 && opCode < Const.getNumberOfOperations()) {
    		return Const.getParentIndexesForProducts()[opCode];
    	} else {
    		throw new IllegalArgumentException("illegal opCode, "+opCode);
    	}
    }
	
	/**
	 * @return all mixed file extensions
	 */
	public String[] getAllMixedFileExtensions() {
		return Const.getAllMixedFileExtensions();
	}

	/**
	 * @return all file extensions
	 */
	public String[] getAllFileExtensions() {
		// The first check runs without the lock, so repeated calls return the cached array at
		// once; the second check inside the lock keeps two threads from both building it.
		if (allFilesExtensions != null) {
			return allFilesExtensions;
		}
		
		synchronized (syncFilesExtensions) {
			if (allFilesExtensions == null) {
				List<String> lstExts = new ArrayList<String>(32);
				String[][] groupedExts = getGroupedFileExtensions();
				String[] mixedExts = getAllMixedFileExtensions();
				
				// Grouped extensions are kept once each in first-seen order, skipping null groups;
				// groups {a,b} and {b,c} give a, b, c. Mixed extensions are then appended without
				// de-duplication.
				for (int i = 0; i < groupedExts.length; i++) {
					if (groupedExts[i] != null) {
						for (int j = 0; j < groupedExts[i].length; j++) {
							if (lstExts.indexOf(groupedExts[i][j]) < 0) {
								lstExts.add(groupedExts[i][j]);
							}
						}
					}
				}
				
				String[] exts = new String[lstExts.size() + mixedExts.length];
				System.arraycopy(lstExts.toArray(new String[0]), 0, exts, 0, lstExts.size());
				System.arraycopy(mixedExts, 0, exts, lstExts.size(), mixedExts.length);
				
				allFilesExtensions = exts;
			}
			return allFilesExtensions;
		}
	}

	public Object getFileChannelSync() {
		return fileChannelSync;
	}

	/**
	 * For a midnight job the time is moved one minute ahead, so the name follows the coming day
	 * even if the job starts slightly before midnight.
	 */
	private String getDayOutputFilename(boolean midnightJob) {
		TimeScale time = new TimeScale();
		if (midnightJob) {
			time.add(Calendar.MINUTE, 1);
		}
		return getDayOutputFilename(time);
	}
	
	private String getDayOutputFilename(TimeScale time) {
		// The day-file name comes from util with the first mixed extension; util exists once
		// setDependentParam has run in the constructor.
		return util.standardOneDayDataFileName(time, "."+Const.getAllMixedFileExtensions()[0]);
	}
	
	/**
	 * Registered under the tag SharedOut. At each UT midnight the job reruns setMeasWriterParams
	 * with the current options as both old and new and midnightJob set, which opens the day file
	 * for the new date.
	 */
	private void addShareOutputMidnightJob() {
		if (!Const.isBrowserOnlyMode(runningMode) && timer != null) {
			timer.addUTMidnightJob(
					new Runnable() {
						public void run() {
                            SaveMeasOptions options = srvGeneralOptions.getSaveMeasOptions();
							setMeasWriterParams(options, options, true, false);
						}
					}, "SharedOut");
		}
	}
	
	private void removeShareOutputMidnightJob() {
		if (!Const.isBrowserOnlyMode(runningMode) && timer != null) {
			timer.removeUTMidnightJobs("SharedOut");
		}
	}
   

    /** Get the condition of the output data processing results
	 * 
	 * @return measWriterParams
	 */
	public MeasWriterParams getMeasWriterParams() {
		// Double-checked lazy build: the first caller clones the current save options and passes
		// null as the old options, so the full setup, including the midnight job for day files,
		// runs once.
		if (writerParams == null) {
            synchronized (syncWriterParams) {
                if (writerParams == null) {
                    setMeasWriterParams(
                        (SaveMeasOptions)srvGeneralOptions.getSaveMeasOptions().clone(),
                        null
                    );
                }
            }
		}
		return writerParams;
	}

	public void setMeasWriterParams(SaveMeasOptions newOptions, SaveMeasOptions oldOptions) {
		setMeasWriterParams(newOptions, oldOptions, false, false);
	}

	/**
	 * Chooses one of three writer setups and hands the result to commControl, which must already
	 * be set. Individual files use no shared file; packet input stream mode uses a fresh file
	 * named after the first packet; otherwise a shared or day file is opened for appending.
	 */
	public void setMeasWriterParams(
        SaveMeasOptions newOptions, SaveMeasOptions oldOptions, 
        boolean midnightJob, boolean packetInputStreamMode
    ) {
        synchronized (syncWriterParams) {
            /* new options */
            boolean newIsSharedOutputFile = !newOptions.getSaveMeasAsIndividualFilesEnable();
            boolean newSaveMeasInDayfile = newOptions.getSaveMeasAsDayfilesEnable();
            /* old options */
            boolean oldSaveMeasInDayfile = false;
			IncompleteMeas oldIncompleteMeas = null;
            if (oldOptions != null) {
                oldSaveMeasInDayfile = oldOptions.getSaveMeasAsDayfilesEnable();
				oldIncompleteMeas = oldOptions.getSaveIncompleteMeasurementOption();
            }
            
            String outgoingDataFolder = newOptions.getOutgoingDataFolder();
            boolean groupDataByDayFolders = newOptions.getGroupDataByDayFolders();
            boolean groupDataByTypeFolders = newOptions.getGroupDataByTypeFolders();
            boolean groupDataByDayFirst = newOptions.getGroupDataByDayFirst();
            String newSharedOutputFileName = newOptions.getSharedOutputFile();
			IncompleteMeas newIncompleteMeas = newOptions.getSaveIncompleteMeasurementOption();
            
            // Individual files need no shared file, so the midnight job that rolls day files is
            // removed.
            if (!newIsSharedOutputFile) {
                removeShareOutputMidnightJob();
                /* save disk space */
                writerParams = new MeasWriterParams(outgoingDataFolder, 
                                                    groupDataByDayFolders, groupDataByTypeFolders, groupDataByDayFirst,
                                                    null, newIncompleteMeas);
                commControl.setMeasWriterParams(writerParams, null);
            } else if (packetInputStreamMode) {
                /*
				 * SharedOutputFile in Packet InputStream Mode works as follows:
                 * 
                 * 1) the default daily output filename which includes just the
                 *    date has to be replaced by date and time of the first
                 *    packet;
                 *
                 * 2) if the output filename already exists, it must be deleted;
                 *
                 * 3) MIDNIGHT JOB, which is used to handle daily filenames
                 *    changing at UT midnight, should be switched off.
                 */
                removeShareOutputMidnightJob();
                // timeOfFirstPacket must be set before this branch, since the name builder throws
                // on a null time; the extension is fixed to ums here.
                String name = getParserOutputFilename(timeOfFirstPacket, "ums");
                // Deleting first makes the file start empty instead of adding to data from an
                // earlier run with the same first-packet time.
                new File(name).delete();
                FileRW fileRW = null;
                boolean error = true;
                try {
                    fileRW = new FileRW(name, "rw");
                    error = false;
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                } finally {
                    // On failure the opened file, if any, is closed, and writerParams keeps its
                    // previous value.
                    if (error && fileRW != null) {
                        try {
                            fileRW.close();
                        } catch (IOException ex) {
                            Util.printThreadStackTrace(ex);
                        }
                    }
                }
                if (!error) {
                    writerParams = new MeasWriterParams(outgoingDataFolder, 
                                                        groupDataByDayFolders, groupDataByTypeFolders, groupDataByDayFirst, 
                                                        new SharedFileRW(fileRW), newIncompleteMeas);
                    commControl.setMeasWriterParams(writerParams, null);
                }
            } else {
                // A midnight job is added only when none should be running yet: no old options, no
                // current shared file, or old options without day files. When the midnight job
                // itself calls, the old options use day files and a shared file exists, so no
                // duplicate job is added.
                boolean needToAddMidnightJob = 
                	oldOptions == null || writerParams == null || writerParams.getSharedFileRW() == null || !oldSaveMeasInDayfile;
                FileRW fileRW = null;
                String name = newSharedOutputFileName;
                if (newSaveMeasInDayfile) {
                    name = getDayOutputFilename(midnightJob);
                }
                // When the target is the file already open, nothing is reopened: the parameters
                // are rebuilt only if the incomplete-measurement option changed, and the method
                // returns either way.
                if (oldOptions != null && writerParams != null && writerParams.getSharedFileRW() != null) {
                    File oldFile = new File(writerParams.getSharedFileRW().getFullFileName());
                    File newFile = new File(name);
                    if (newFile.equals(oldFile)) {
						if (newIncompleteMeas != oldIncompleteMeas) {
	                		writerParams = new MeasWriterParams(outgoingDataFolder, 
                                               				groupDataByDayFolders, groupDataByTypeFolders, groupDataByDayFirst, 
		                                       				writerParams.getSharedFileRW(), newIncompleteMeas);
		                    commControl.setMeasWriterParams(writerParams, null);
							if (needToAddMidnightJob) {
								addShareOutputMidnightJob();
							}
						}
                        return;
                    }
                }
                boolean error = true;
                try {
                	// Opened read-write and positioned at its end, so an existing shared or day
                	// file is appended to rather than overwritten.
                	fileRW = new FileRW(name, "rw");
                    /* seek eof */
                    fileRW.seek(fileRW.length());
                    error = false;
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                } finally {
                    if (error && fileRW != null) {
                        try {
                            fileRW.close();
                        } catch (IOException ex) {
                            Util.printThreadStackTrace(ex);
                        }
                    }
                }
                if (!error) {
                	writerParams = new MeasWriterParams(outgoingDataFolder, 
                                               			groupDataByDayFolders, groupDataByTypeFolders, groupDataByDayFirst, 
	                                       				new SharedFileRW(fileRW), newIncompleteMeas);
	                // Only for the midnight call, commControl also receives an action that moves
	                // earlier day files on a separate thread; commControl decides when it runs.
	                Runnable action = null;
	                if (midnightJob) {
	                    action = new Runnable() {
	                        public void run() {
	                            new Thread(
	                                new Runnable() {
	                                    public void run() {
	                                        movePreviousUMSDayFiles();
	                                    }
	                                }, ""
	                            ).start();
	                        }
	                    };
	                }
	                commControl.setMeasWriterParams(writerParams, action);
					if (needToAddMidnightJob) {
						addShareOutputMidnightJob();
					}
                }
            }
        }
    }

	// Bit Mode
	/////////////////////////////
	
	public abstract int getNumberOfBitsPerESCSample();

	// Imposed Restrictions IO
	/////////////////////////////

	public GenImposedRestrictions getImposedRestrictions() {
		return imposedRestrictions;
	}

	public ImposedRestrictionsIO getImposedRestrictionsIO() {
		return imposedRestrictionsIO;
	}

	/**
	 * Reads into a fresh empty object and swaps it in only when the read succeeds, so a failed
	 * read keeps the previous restrictions; imposedRestrictionsIO must be set outside browser-only
	 * mode.
	 */
	public void readImposedRestrictions() {
		GenImposedRestrictions newImposedRestrictions = AppSpecificForge.getEmptyImposedRestrictions();
		if (!isBrowserOnlyMode() && imposedRestrictionsIO.read(newImposedRestrictions)) {
			fireRFILStateChanged(newImposedRestrictions);
		}
	}

	// Sensors IO
	/////////////////////////////

	public SensorsDesc getSensorsDesc() {
		return sensorsDesc;
	}
	
	/**
	 * A null result from sensorsDescIO leaves the current description in place and notifies
	 * nobody.
	 */
	public void readSensorsDesc() {
		SensorsDesc newSensorsDesc = sensorsDescIO.read();
		if (newSensorsDesc != null) {
			fireSensorsDescChanged(newSensorsDesc);
		}
	}
	
	// Listening
	/////////////////////////////

	public void addGlobalParamChangedListener(GlobalParamChangedListener listener) {
		synchronized(globalParamSync) {
			globalParamChangedListeners.add(listener);
		}
	}
	
	public void removeGlobalParamChangedListener(GlobalParamChangedListener listener) {
		synchronized(globalParamSync) {
			globalParamChangedListeners.remove(listener);
		}
	}
	
	/**
	 * Builds one event and passes it to every listener in order while holding globalParamSync.
	 */
	private void fireGlobalParamChanged(GenGlobalProcessingParameters oldGlobalParams, GenGlobalProcessingParameters newGlobalParams) {
		synchronized(globalParamSync) {
			GlobalParamChangedEvent event = new GlobalParamChangedEvent(this, oldGlobalParams, newGlobalParams);
			for (int i = 0; i < globalParamChangedListeners.size(); i++) {
				globalParamChangedListeners.get(i).stateChanged(event);
			}
		}
	}
	
	public void addHardwareChangedListener(HardwareChangedListener listener) {
		synchronized(hardwareSync) {
			hardwareChangedListeners.add(listener);
		}
	}
	
	public void removeHardwareChangedListener(HardwareChangedListener listener) {
		synchronized(hardwareSync) {
			hardwareChangedListeners.remove(listener);
		}
	}
	
	protected void fireHardwareChanged() {
		synchronized(hardwareSync) {
			HardwareChangedEvent event = new HardwareChangedEvent(this);
			for (int i = 0; i < hardwareChangedListeners.size(); i++) {
				hardwareChangedListeners.get(i).stateChanged(event);
			}
		}
	}

	public void addSensorsDescChangedListener(SensorsDescChangedListener listener) {
		synchronized(sensorsDescSync) {
			sensorsDescChangedListeners.add(listener);
		}
	}
	
	public void removeSensorsDescChangedListener(SensorsDescChangedListener listener) {
		synchronized(sensorsDescSync) {
			sensorsDescChangedListeners.remove(listener);
		}
	}
	
	/**
	 * The swap and the notification happen under one lock, so listeners see events in the order
	 * the descriptions were set.
	 */
	private void fireSensorsDescChanged(SensorsDesc newDesc) {
		synchronized(sensorsDescSync) {
			SensorsDesc oldDesc = sensorsDesc;
			sensorsDesc = newDesc;
			
			SensorsDescChangedEvent event = new SensorsDescChangedEvent(this, oldDesc, newDesc);
			for (int i = 0; i < sensorsDescChangedListeners.size(); i++) {
				sensorsDescChangedListeners.get(i).stateChanged(event);
			}
		}
	}

	public void addRFILChangedListener(RFILChangedListener listener) {
		synchronized(rfilChangedSync) {
			rfilChangedListeners.add(listener);
		}
	}
	
	public void removeRFILChangedListener(RFILChangedListener listener) {
		synchronized(rfilChangedSync) {
			rfilChangedListeners.remove(listener);
		}
	}
	
	/**
	 * Same pattern as fireSensorsDescChanged: the field changes inside the lock before any
	 * listener runs.
	 */
	private void fireRFILStateChanged(GenImposedRestrictions newRestrictions) {
		synchronized(rfilChangedSync) {
			GenImposedRestrictions oldRestrictions = imposedRestrictions;
			imposedRestrictions = newRestrictions;
			
			RFILChangedEvent event = new RFILChangedEvent(this, oldRestrictions, newRestrictions);
			for (int i = 0; i < rfilChangedListeners.size(); i++) {
				rfilChangedListeners.get(i).stateChanged(event);
			}
		}
	}
	
	public void addAntennasStatusListener(AntennasStatusListener listener) {
		synchronized(antennaSync) {
			antennasStatusListeners.add(listener);
		}
	}
	
	public void removeAntennasStatusListener(AntennasStatusListener listener) {
		synchronized(antennaSync) {
			antennasStatusListeners.remove(listener);
		}
	}
	
	private void fireAntennasStatusChanged(boolean[] oldState, boolean[] newState) {
		synchronized(antennaSync) {
			AntennasStatusEvent event = new AntennasStatusEvent(this, oldState, newState);
			for (int i = 0; i < antennasStatusListeners.size(); i++) {
				antennasStatusListeners.get(i).stateChanged(event);
			}
		}
	}
	
	public void addDataProductionChangedListener(DataProductionChangedListener listener) {
		synchronized(dataProductionChangedSync) {
			dataProductionChangedListeners.add(listener);
		}
	}
	
	public void removeDataProductionChangedListener(DataProductionChangedListener listener) {
		synchronized(dataProductionChangedSync) {
			dataProductionChangedListeners.remove(listener);
		}
	}
	
	/**
	 * Three steps under one lock: schedule characteristics are recalculated when a processor
	 * exists in instrument on-line mode with unattended mode possible, the installed frame is
	 * told, then the listeners run.
	 */
	protected void fireDataProductionStateChanged() {
		synchronized(dataProductionChangedSync) {
			// restart dataProduction
			if (proc != null && isInstrumentOnlineMode() && Const.getUnattendedModePossible()) {
				proc.getActiveProgsched().getSchedules().recalculateChars();
			}
			// update FrameMain
			if (clnCP != null && clnCP.getFrameInstalled()) {
				clnCP.dataProductionChanged();
			}
			
			DataProductionChangedEvent event = new DataProductionChangedEvent(this);
			for (int i = 0; i < dataProductionChangedListeners.size(); i++) {
				dataProductionChangedListeners.get(i).stateChanged(event);
			}
		}
	}
	
	/**
	 * The AmpSwFreqs listener methods below are empty in the base, and getAmpSwFreqs returns null.
	 */
	public void addAmpSwFreqsChangedListener(AmpSwFreqsChangedListener listener) {
	}
	
	public void removeAmpSwFreqsChangedListener(AmpSwFreqsChangedListener listener) {
	}
	
	protected void fireAmpSwFreqsChangedChanged(int[] newAmpSwFreqs) {
	}
	
	// Current Modes
	/////////////////////////////
	
	public boolean isOnlineEnv() {
		// Compares with the enum value fixed in the constructor; for ON_LINE, ESC_EMUL and
		// OFF_LINE exactly one of the three checks is true.
		if (environmentType == IxreDorEnv.ON_LINE) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isESCemulEnv() {
		if (environmentType == IxreDorEnv.ESC_EMUL) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isOfflineEnv() {
		if (environmentType == IxreDorEnv.OFF_LINE) {
			return true;
		} else {
			return false;
		}
	}
	
	// Initialization
	/////////////////////////////
	
	// Path to Property file
	private void setIniFile(String[] args) {
		CommandLineParam commandLineParam = new CommandLineParam(args);
		String value = commandLineParam.getKeyValue(KEYS_INI_FILE);
		// An empty value keeps the default ini name.
		if ((value != null) && (!value.equals(""))) iniFile = value;
	}

	private void crackBatchParams(String[] args) {
		CommandLineParam commandLineParam = new CommandLineParam(args);
		// Console mode is on whenever either no-gui key is present, whatever its value.
		setConsoleMode(commandLineParam.isKeyExists(KEYS_NO_GUI));
		
		continuousSending = commandLineParam.isKeyExists("cs");
	}
	
	// Properties and Files Management
	/////////////////////////////
	
	//Load properties from iniFile
	public void loadProperties() {
		// Order: make sure a main copy exists, clear properties so keys from an earlier load do
		// not survive, load main with a fallback to backup, then let each option group read its
		// keys.
		synchronized(syncProperties) {
			File main = new File(Const.getUserDir(), iniFile);
			File backup = new File(Const.getBackupPath(), iniFile);
			
			boolean fileExists = checkExistence(main, backup);
			
			properties.clear();
			// Loading
			if (fileExists) {
				// Loading main failed, so the backup is tried if it exists; messages are errors in
				// instrument on-line mode and warnings otherwise.
				if (!properties.loadFromFile(main.getPath(), true)) {
					showWarnErr("Can not load ini-file \""+main+"\""+
							(backup.exists() ? ", will try backup" : ""),
							isInstrumentOnlineMode());
					if (backup.exists() && !properties.loadFromFile(backup.getPath(), true)) {
						showWarnErr("Can not load ini-file \""+backup+"\"",
							isInstrumentOnlineMode());
					}
				}
			} else {
				// Main is missing and could not be restored, so the backup is tried directly; with
				// no backup the options keep their current values.
				if (backup.exists() && !properties.loadFromFile(backup.getPath(), true)) {
					showWarnErr("Can not load ini-file \""+backup+"\"",
							isInstrumentOnlineMode());
				}
			}
			
			// LogFileName and ErrorDir use the current value as the default, so a missing key
			// leaves them unchanged.
			logFileName = properties.get("LogFileName", logFileName);
			srvGeneralOptions.get(properties);
			sstBuildOptionsFromIniFile.get(properties);
			connectionOptions.get(properties);
			commOptions.get(properties);
			packetFileInputStreamOptions.get(properties);
			stationSpecifics.get(properties);
			developmentOptions.get(properties);
			
			errorDir = properties.get("ErrorDir", errorDir).trim();

			// Same condition under which the constructor allocated onlineDataProcessingOptions.
			if (!Const.getDataProcessingDrivenByProgram() && !isBrowserOnlyMode()) {
				for(int i = 0; i < numberOfDataOperations; i++) {
					onlineDataProcessingOptions[i].get(properties);
				}
			}
		}
	}


	/**
	 * Returns true when main exists or was restored from backup. Main missing, backup present:
	 * copy backup to main, true unless the copy throws. Both missing: false, with a message
	 * outside off-line. Main present, backup missing: copy main to backup, true even if that copy
	 * fails.
	 */
	private boolean checkExistence(File main, File backup) {
		boolean exists = true;
		// Checking Backup and Main Files
		if (!main.exists()) {
			if (backup.exists()) {
				exists = false;
				try {
					showWarnErr("file "+main.getName()+" does not exist, backup will be used", isInstrumentOnlineMode());
					FileRW.safeFileCopy(backup.getPath(), main.getPath());
					exists = true;
				} catch (IOException e) {
					Util.printThreadStackTrace(e);
				}
			} else {
				//produce error message for online env
				if (!isOfflineEnv()) {
					showWarnErr("file "+main.getName()+" does not exist", isInstrumentOnlineMode());
				}
				exists = false;
			}
		} else {
			if (!backup.exists()) {
				try {
					FileRW.safeFileCopy(main.getPath(), backup.getPath());
				} catch (IOException e) {
					Util.printThreadStackTrace(e);
				}
			}
		}
		return exists;
	}

	private void showWarnErr(String msg, boolean error) {
		if (error) {
			Util.showError(msg);
		} else {
			Util.showWarn(msg);
		}
	}
	
	// Dependent params
	/////////////////////////////

	private void setDependentParam() {
		// DebugParam fields are static, so these settings apply to the whole process as soon as
		// the options are loaded.
		DebugParam.debug = srvGeneralOptions.getDebugInfoEnable();
		DebugParam.verboseLevel = srvGeneralOptions.getVerboseLevel();
		//create util
		util	= createUtil(this);
	}
	
	protected abstract IxreDor_Util createUtil(IxreDor_ControlPar<S> controlPar);
	
	// Creating objects
	/////////////////////////////
	
	/**
	 * 
	 * override this method to provide specific station specifics
	 */
	protected AbstractStationSpecifics createAbstractStationSpecific() {
		// Called from the constructor before subclass fields are initialised, so an override
		// cannot rely on them.
		return new AbstractStationSpecifics();
	}
	
	/**
	 *
	 * if you override the parameter S in descendant class and
	 * the S is a AbstractStation descendant, then you have
	 * to override this method and return a new instance of Station
	 */	
	protected void createAbstractStation() {
	}

	public IxreDor_Timer getTimer() {
		return timer;
	}
		
	/**
	 * Moves earlier day files, and packet log files too when packet logs are supported.
	 */
	public void movePreviousFiles() {
		movePreviousUMSDayFiles();
		if (Const.getPacketLogSupported()) {
			IxreDor_Util.movePreviousPacketLogFiles();
		}
	}

	public void movePreviousUMSDayFiles() {
		movePreviousDayFiles(Const.getAllMixedFileExtensions()[0]);
	}

	private transient Object syncMoveHashtable = new Object();
	private transient Map<String, Object> syncMove = new HashMap<String, Object>();
	
	/**
	 * Does nothing while the station is unknown. Otherwise one lock per extension is created on
	 * first use under syncMoveHashtable, so moves of the same extension run one after another
	 * while different extensions can move at the same time.
	 */
	public void movePreviousDayFiles(String ext) {
		if (station == null) { // station is unknown
			return;
		}
		
		Object sync = syncMove.get(ext);
		
		if (sync == null) {
			synchronized(syncMoveHashtable) {
				sync = syncMove.get(ext);
				if (sync == null) {
					sync = new Object();
					syncMove.put(ext, sync);
				}
			}
		}
		synchronized(sync) {
			IxreDor_Util.movePreviousDayFiles(ext);
		}
	}
	
	public void createLogKeeper() {
		createLogKeeper(new ArrayList(), new ArrayList());
	}
	
	/**
	 * Termination on fatal errors is allowed only when unattended mode and the terminate-on-fatal
	 * option are both on; the lambda reaches util through getUtil when it fires, not when it is
	 * built.
	 */
	public void createLogKeeper(final List<String> outs, final List<String> errs) {
		try {
			boolean isTerminationAllowed = getUnattendedModeEnabled() && 
			                               getSrvGeneralOptions().getTerminateOnFatalErrorsEnable();
			Terminatable terminatable = (ex, time) -> getUtil().terminate(ex, time);
			logKeeper = new LogKeeper<S>(!isConsoleMode(), isTerminationAllowed, terminatable, outs, errs);
			LogKeeper.movePreviousFiles(getOutgoingDataFolder());
			if (!Const.isBrowserOnlyMode(runningMode)) {
				logKeeper.scheduleLogFileChangeTask(getTimer());
			}
		} catch (IOException e) {
			// An IOException leaves logKeeper as it was and is only printed.
			System.err.println("Error during creating Log Keeper: " + e.toString());
		}
	}
	
	public LogKeeper<S> getLogKeeper() {
		return logKeeper;
	}
	
	// Save Params
	/////////////////////////////
	
	//Save properties to iniFile
	public void saveProperties() {
		// Off-line runs never write options back. Only the properties object is filled here;
		// nothing in this method writes the file.
		if (isOfflineEnv()) {
			return;
		}
		//Properties
		properties.put("LogFileName", logFileName);
		srvGeneralOptions.put(properties);
		connectionOptions.put(properties);
		commOptions.put(properties);
		packetFileInputStreamOptions.put(properties);
        stationSpecifics.put(properties);
        developmentOptions.put(properties);
		properties.put("ErrorDir", errorDir);

		if (!Const.getDataProcessingDrivenByProgram() && !isBrowserOnlyMode()) {
			for(int i = 0; i < numberOfDataOperations; i++) {
				onlineDataProcessingOptions[i].put(properties);
			}
		}

		if (clnCP != null) {
			clnCP.put(properties);
		}
	}
	
	// Interfaces
	/////////////////////////////
	
	public ApplicationProperties getProperties() {
		return properties;
	}
	
	public S getStation() {
		return station;
	}
	
	/**
	 * The filename is not examined: the result is 0 unless the project has a unique station, in
	 * which case it is the station's code, which needs station to be set.
	 */
	public int getStationIdByFilename(String filename) {
		if (!Const.getUniqueStationProject()) {
			return 0;
		}
		return station.getUniqueCode();
	}
	
	//abstract
	public abstract S getEmptyStation();
	
	public CommControl getCommControl() {
		return commControl;
	}

	/**
	 * Gain tracking is wired to the connection only in instrument on-line mode with a receiver
	 * card.
	 */
	public void setCommControl(CommControl value) {
		commControl = value;
		if (isInstrumentOnlineMode() && getReceiverCard() != null) {
			gainHelper.createConnectionListener();
		}
	}

	public SrvGeneralOptions getSrvGeneralOptions() {
		return srvGeneralOptions;
	}

	public SSTBuildOptions getSSTBuildOptionsFromIniFile() {
		return sstBuildOptionsFromIniFile;
	}
	
	public ConnectionOptions getConnectionOptions() {
		return connectionOptions;
	}

	public CommOptions getCommOptions() {
		return commOptions;
	}

	public PacketFileInputStreamOptions getPacketFileInputStreamOptions() {
		return packetFileInputStreamOptions;
	}
	
	public DevelopmentOptions getDevelopmentOptions() {
		return developmentOptions;
	}

	public boolean getDigitalTransceiverEnabled() {
		return digitalTransceiverEnabled;
	}
	
	public int[] getDataOperations() {
		return dataOperations;
	}

	public int[] getNormalOperations() {
		return normalOperations;
	}
	
	public int getNumberOfDataOperations() {
		return numberOfDataOperations;
	}
	
	public int getNumberOfNormalOperations() {
		return numberOfNormalOperations;
	}

	public String[] getDataTypeNames(int operationCode) {
		// Search.scan gives the position of the code in dataOperations, which is also its position
		// in dataTypeNames.
		return (String[])dataTypeNames[Search.scan(dataOperations, operationCode)];
	}

	public String[] getGroupDataTypeNames() {
		return groupDataTypeNames;
	}

	public DataProcessingOptions getOnlineDataProcessingOptions(int operationCode) {
		// Throws in exactly the cases in which the constructor did not allocate the array.
		if (Const.getDataProcessingDrivenByProgram() || isBrowserOnlyMode()) {
			throw new RuntimeException("illegal call");
		}
		return onlineDataProcessingOptions[Search.scan(dataOperations, operationCode)];
	}
	
	public void setActiveOperation(int operationCode) {
		if (clnCP != null && clnCP.getFrameInstalled()) {
			clnCP.setActiveOperation(operationCode);
		}
	}

	public AbstractStationSpecifics getStationSpecifics() {
		return stationSpecifics;
	}

	public boolean getContinuousSending() {
		return continuousSending;
	}

	public boolean getUnattendedModeEnabled() {
		// Reports false whenever Const says unattended mode is impossible, whatever the stored
		// option; the setter ignores writes in that case.
		if (Const.getUnattendedModePossible()) {
			return commOptions.getUnattendedModeEnabled();
		} else {
			return false;
		}
	}

	public void setUnattendedModeEnabled(boolean value) {
		if (Const.getUnattendedModePossible()) {
			commOptions.setUnattendedModeEnabled(value);
		}
	}

	public boolean isUnstableSystem() {
		return unstableSystem;
	}
	
	public void setUnstableSystem() {
		unstableSystem = true;
	}

	public void clearUnstableSystem() {
		unstableSystem = false;
	}
	
	public int[] getAmpSwFreqs() {
		return null;
	}
	
	/**
	 * you must override and implementate
	 * this function for Station specific
	 * 
	 * @return giving the possibility of User
	 *         autoSSTBuild enabling/disabling
	 */
	public boolean isAutoSSTBuildingUserControllable() {
		return false;
	}

	public boolean isSnapToTimeGridUserControllable() {
		return false;
	}

	/**
	 * If the user controls it, both the stored option and Const must allow it; otherwise Const
	 * alone decides.
	 */
	public boolean getAutoSSTAdditionEnabled() {
		if (isAutoSSTBuildingUserControllable()) {
			if (srvGeneralOptions.getAutoSSTAdditionEnabled() && Const.getAutoSSTAdditionIsPossible()) {
				return true;
			} else {
				return false;
			}
		} else {
			return Const.getAutoSSTAdditionIsPossible();
		}
	}

	public void setAutoSSTAdditionEnabled(boolean value) {
		srvGeneralOptions.setAutoSSTAdditionEnabled(value);
	}
	
	public boolean getSnapToTimeGridEnabled(SSTBuildOptions sstBuildOptions) {
		// Const can turn snapping off regardless of the options passed in.
		if (!Const.getSnapToTimeGridIsPossible()) {
			return false;
		}
		return sstBuildOptions.getSnapToTimeGridEnabled();
	}

	public boolean getSnapCampaignsToTimeGridEnabled(SSTBuildOptions sstBuildOptions) {
		if (!Const.getSnapToTimeGridIsPossible()) {
			return false;
		}
		return sstBuildOptions.getSnapCampaignsToTimeGridEnabled();
	}

	public int getSnapOffsetFromHour_ms(SSTBuildOptions sstBuildOptions) {
		return sstBuildOptions.getSnapOffsetFromHour_ms();
	}

	public boolean getSmartCompareOfStartTimesEnabled() {
		return smartCompareOfStartTimes;
	}

	//results of data processing generation
	
	public void flipDataProductsGenerationMode() {
		// Cycles 0 -> 1 -> 0; each step fires a change, since the new value always differs.
		int mode = dataProductsSelection + 1;
		if (mode >= NUMBER_OF_DATA_PRODUCTS_OPTIONS) {
			mode = 0;
		}
		seDatatProductsSelection(mode);
	}
	
	/**
	 * Cycles 0 -> 1 -> 2 -> 0, so Per Program (2) goes back to NONE (0).
	 */
	public void flipRawDataProductionMode() {
		int mode = rawDataProduction + 1;
		if (mode >= NUMBER_OF_RAW_DATA_OPTIONS) {
			mode = 0;
		}
		setRawDataProduction(mode);
	}
	
	public void setFilesProductionDefaultMode() {
		setDataProduction(DATA_PRODUCTS_NONE, RAW_DATA_NONE);
	}
	
	public boolean isNoDataProductsSelected() {
		if (dataProductsSelection == DATA_PRODUCTS_NONE) {
			return true;
		} else {
			return false;
		}
	}
	
	public int getDataProductsSelection() {
		return dataProductsSelection;
	}
	
	public boolean getSaveRawDataEnabled() {
		if (rawDataProduction == RAW_DATA_ALL) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean getSaveRawDataPerProgramEnabled() {
		if (rawDataProduction == RAW_DATA_PER_PROGRAM) {
			return true;
		} else {
			return false;
		}
	}
	
	public int getRawDataProduction() {
		return rawDataProduction;
	}
	
	/**
	 * Rejects out-of-range values and returns without notifying when the value is unchanged.
	 */
	public void seDatatProductsSelection(int dataProductsSelection) {
		if (dataProductsSelection < 0 || dataProductsSelection >= NUMBER_OF_DATA_PRODUCTS_OPTIONS) {
			throw new IllegalArgumentException("illegal dataProductsSelection, "+dataProductsSelection);
		}
		if (this.dataProductsSelection == dataProductsSelection) {
			return;
		}
		this.dataProductsSelection = dataProductsSelection;
		fireDataProductionStateChanged();
	}

	public void setRawDataProduction(int rawDataProduction) {
		if (rawDataProduction < 0 || rawDataProduction >= NUMBER_OF_RAW_DATA_OPTIONS) {
			throw new IllegalArgumentException("illegal rawDataProduction, "+rawDataProduction);
		}
		if (this.rawDataProduction == rawDataProduction) {
			return;
		}
		this.rawDataProduction = rawDataProduction;
		fireDataProductionStateChanged();
	}

	/**
	 * Both values are checked before either is stored, so a bad second argument leaves the first
	 * unchanged; one event covers both changes.
	 */
	public void setDataProduction(int dataProductsSelection, int rawDataProduction) {
		if (dataProductsSelection < 0 || dataProductsSelection >= NUMBER_OF_DATA_PRODUCTS_OPTIONS) {
			throw new IllegalArgumentException("illegal dataProductsSelection, "+dataProductsSelection);
		}
		if (rawDataProduction < 0 || rawDataProduction >= NUMBER_OF_RAW_DATA_OPTIONS) {
			throw new IllegalArgumentException("illegal rawDataProduction, "+rawDataProduction);
		}
		if (this.dataProductsSelection == dataProductsSelection && this.rawDataProduction == rawDataProduction) {
			return;
		}
		this.dataProductsSelection = dataProductsSelection;
		this.rawDataProduction = rawDataProduction;
		fireDataProductionStateChanged();
	}
	
	public GenGlobalProcessingParameters getGlobalProcessingParameters() {
		return globalProcessingParameters;
	}
	
	/**
	 * oldGlobalParams must be non-null. The subclass hook sees the change before any listener;
	 * antenna listeners run only if the go-status arrays differ under Arrays.equals, global
	 * listeners always run.
	 */
	public void setGlobalProcessingParameters(GenGlobalProcessingParameters newGlobalParams) {
		GenGlobalProcessingParameters oldGlobalParams = globalProcessingParameters;
		globalProcessingParameters = newGlobalParams;
		checkSpecificChangeInGlobalParams(oldGlobalParams, newGlobalParams);
		boolean[] oldAntennasGoStatus = oldGlobalParams.getAntennasGoStatus();
		boolean[] newAntennasGoStatus = newGlobalParams.getAntennasGoStatus();
		if (!Arrays.equals(oldAntennasGoStatus, newAntennasGoStatus)) {
			fireAntennasStatusChanged(oldAntennasGoStatus, newAntennasGoStatus);
		}
		fireGlobalParamChanged(oldGlobalParams, newGlobalParams);
	}
	
	
	protected void checkSpecificChangeInGlobalParams(GenGlobalProcessingParameters oldGlobalParams, GenGlobalProcessingParameters newGlobalParams) {
	}
	
	public double getMaxDirectionalIonoDataZenith_deg(UniPreface preface) {
		return 90.0;
	}
	
	public boolean getUseMultibeamAnalysisEnabled(UniPreface preface) {
		return false;
	}

	public boolean getSavePacketLogEnabled() {
		return packetFileInputStreamOptions.getSavePacketLogEnable();
	}
	
	public void setSavePacketLogEnabled(boolean value) {
		packetFileInputStreamOptions.setSavePacketLogEnable(value);
	}
	
	/**
	 * timeOfFirstPacket must be set; the name builder throws on a null time.
	 */
	public String getPacketLogFilename() {
		return getParserOutputFilename(timeOfFirstPacket, PACKET_LOG_FILENAME_EXT);
	}
	
	public String getPacketLogFilenameOnly() {
		return getParserOutputFilenameOnly(getParserOutputFilenamePreface(), timeOfFirstPacket, null, PACKET_LOG_FILENAME_EXT);
	}
	
	/**
	 * Accepts only <preface>_yyyyMMdd_HHmmss.log with a time that parses; for a 4-character
	 * preface the name must be 5 + 15 + 4 = 24 characters long.
	 */
	public boolean isPacketLogFilename(String filename) {
		String prefix = getParserOutputFilenamePreface()+"_";
		int prefLength = prefix.length();
		String suffix = "."+PACKET_LOG_FILENAME_EXT;
		int suffLength = suffix.length();
		int timeStrLength = "yyyyMMdd_HHmmss".length();

		if (filename.length() != prefLength+timeStrLength+suffLength) {
			return false;
		}
		
		// File.equals ignores case on Windows and respects it on Unix, so this matching follows
		// the platform's rule for file names.
		boolean ignoreCase = new File("a").equals(new File("A"));
		
		if (ignoreCase) {
			filename = filename.toLowerCase();
			prefix = prefix.toLowerCase();
			suffix = suffix.toLowerCase();
		}
		
		if (filename.startsWith(prefix) && filename.endsWith(suffix)) {
			String timeStr = filename.substring(prefLength, prefLength+timeStrLength);
			
			try {
				new TimeScale(timeStr, "yyyyMMdd_HHmmss");
			} catch (ParseException e) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
	
	public TimeScale extractTimeFromPacketLogFilename(String filename) {
		if (!isPacketLogFilename(filename)) {
			return null;
		}
		// Preface length plus 1 for the underscore locates the time part, as in
		// isPacketLogFilename.
		int prefLength = getParserOutputFilenamePreface().length()+1;
		int timeStrLength = "yyyyMMdd_HHmmss".length();

		String timeStr = filename.substring(prefLength, prefLength+timeStrLength);

		try {
			return new TimeScale(timeStr, "yyyyMMdd_HHmmss");
		} catch (ParseException e) {
			return null;
		}
	}
	
	public TimeScale getTimeOfFirstPacket() {
		return timeOfFirstPacket;
	}

	public void setTimeOfFirstPacket(TimeScale time) {
		timeOfFirstPacket = time;
	}
	
	public void setPacketsOutputDir(String directory) {
		if (directory == null) {
			packetsOutputDir = null;
		} else {
			packetsOutputDir = directory.trim();
		}
	}
	
	public String getParserOutputFilenamePreface() {
		String prefix = "unknown";
		// The station's getUrsi value in lower case, or unknown with a logged message while no
		// station is set.
		if (station != null) {
			prefix = station.getUrsi().toLowerCase();
		} else {
			IxreDor_Util.logStationIsNotSetMsg();
		}
		return prefix;
	}
	
	public String getParserOutputFilename(TimeScale time, String ext) {
		return getParserOutputFilename(getParserOutputFilenamePreface(), time, ext);
    }

    public String getParserOutputFilename(TimeScale time, String suffix, String ext) {
		return getParserOutputFilename(getParserOutputFilenamePreface(), time, suffix, ext);
    }

    public String getParserOutputFilename(String prefix, TimeScale time, String ext) {
    	return getParserOutputFilename(prefix, time, null, ext);
	}

    /**
     * Prepends packetsOutputDir and a separator only when it is non-empty; setPacketsOutputDir
     * trims it, so a blank directory counts as empty.
     */
    public String getParserOutputFilename(String prefix, TimeScale time, String suffix, String ext) {
    	String name = getParserOutputFilenameOnly(prefix, time, suffix, ext);
		if (packetsOutputDir == null || packetsOutputDir.length() == 0) {
			return name;
		}
		return packetsOutputDir+File.separator+name;
	}
	
    /**
     * Prefix ab, a time formatted as yyyyMMdd_HHmmss in UT, suffix _x and extension log give
     * ab_<time>_x.log; a null or empty suffix is left out.
     */
    public String getParserOutputFilenameOnly(String prefix, TimeScale time, String suffix, String ext) {
		if (time == null) {
			throw new IllegalArgumentException("time is null");
		}
		return prefix+"_"+getPacketsLogTimeString(time)+
		       (suffix != null && suffix.length() != 0 ? suffix : "") +"."+ext;

	}
	
	public String getPacketsLogTimeString(TimeScale time) {
		if (time == null) {
			throw new IllegalArgumentException("time is null");
		}
		return time.toFormatUT("yyyyMMdd_HHmmss");
	}
	
	/**
	 * @return the startedTime
	 */
	public TimeScale getStartedTime() {
		return startedTime;
	}

	/**
	 * @return the connectStatus
	 */
	public ConnectStatus getLastConnectStatus() {
		return connectStatus;
	}

	/**
	 * @return the lastConnectedTime
	 */
	public TimeScale getLastConnectedTime() {
		// Stamps the current time when connected but no connection time was recorded yet;
		// commControl must be set.
		if (getCommControl().isConnected() && lastConnectedTime == null) {
			lastConnectedTime = new TimeScale();
		}
			
		return lastConnectedTime;
	}

	/**
	 * @return the lastDisconnectedTime
	 */
	public TimeScale getLastDisconnectedTime() {
		return lastDisconnectedTime;
	}

	/**
	 * @return the numberOfDisconnections
	 */
	public int getNumberOfDisconnections() {
		return numberOfDisconnections;
	}

	/**
	 * @return the connectionTime_sec
	 */
	public long getConnectionTime_sec() {
		// Adds the running session to the finished ones: 120 s accumulated and a connection made
		// 30 s ago give 150.
		if (getCommControl().isConnected()) {
			if (lastConnectedTime == null) {
				lastConnectedTime = new TimeScale();
			}
			return connectionTime_sec + new TimeScale().diffWholeIn(Calendar.SECOND, lastConnectedTime); 
		} else {
			return connectionTime_sec;
		}
	}
	
	/**
	 * @return the cmdPktCounter
	 */
	public long getCmdPktCounter() {
		return cmdPktCounter;
	}

	/**
	 * @return the pmPktCounter
	 */
	public long getPmPktCounter() {
		return pmPktCounter;
	}

	/**
	 * @return the sciPktCounter
	 */
	public long getSciPktCounter() {
		return sciPktCounter;
	}

	/**
	 * @return the hkPktCounter
	 */
	public long getHkPktCounter() {
		return hkPktCounter;
	}

	/**
	 * @return the errPktCounter
	 */
	public long getErrPktCounter() {
		return errPktCounter;
	}

	/**
	 * @return the badPktCounter
	 */
	public long getBadPktCounter() {
		return badPktCounter;
	}

	/**
	 * @return the badPreambleBytesCounter
	 */
	public long getBadPreambleBytesCounter() {
		return badPreambleBytesCounter;
	}

	/**
	 * @return the unknownPktCounter
	 */
	public long getUnknownPktCounter() {
		return unknownPktCounter;
	}

	/**
	 * @return the badPktLengthCounter
	 */
	public long getBadPktLengthCounter() {
		return badPktLengthCounter;
	}

	/**
	 * @return the cmdTotPktCounter
	 */
	public long getCmdTotPktCounter() {
		// Total getters add the session counter to earlier sessions: 10 before and 5 now report
		// 15, and still 15 right after a reconnect moves the 5 into the total.
		return cmdTotPktCounter + cmdPktCounter;
	}
	
	/**
	 * @return the pmTotPktCounter
	 */
	public long getPmTotPktCounter() {
		return pmTotPktCounter + pmPktCounter;
	}
	
	/**
	 * @return the sciTotPktCounter
	 */
	public long getSciTotPktCounter() {
		return sciTotPktCounter + sciPktCounter;
	}
	
	/**
	 * @return the hkTotPktCounter
	 */
	public long getHkTotPktCounter() {
		return hkTotPktCounter + hkPktCounter;
	}

	/**
	 * @return the errTotPktCounter
	 */
	public long getErrTotPktCounter() {
		return errTotPktCounter + errPktCounter;
	}

	/**
	 * @return the badTotPktCounter
	 */
	public long getBadTotPktCounter() {
		return badTotPktCounter + badPktCounter;
	}
	
	/**
	 * @return the badTotPreambleBytesCounter
	 */
	public long getBadTotPreambleBytesCounter() {
		return badTotPreambleBytesCounter + badPreambleBytesCounter;
	}

	/**
	 * @return the unknownTotPktCounter
	 */
	public long getUnknownTotPktCounter() {
		return unknownTotPktCounter + unknownPktCounter;
	}

	/**
	 * @return the badTotPktLengthCounter
	 */
	public long getBadTotPktLengthCounter() {
		return badTotPktLengthCounter + badPktLengthCounter;
	}

	/**
	 * @return the filesCounter
	 */
	public long getFilesCounter() {
		return filesCounter;
	}

	/**
	 * @return the filesVolume
	 */
	public long getFilesVolume() {
		return filesVolume;
	}

	/**
	 * @return the numberOfIonoSuccessfulDirCalc
	 */
	public long getNumberOfIonoSuccessfulDirCalc() {
		return numberOfIonoSuccessfulDirCalc;
	}

	/**
	 * @return the numberOfIonoFailedDirCalc
	 */
	public long getNumberOfIonoFailedDirCalc() {
		return numberOfIonoFailedDirCalc;
	}

	/**
	 * @return the numberOfUniqueProgs
	 */
	public long getNumberOfUniqueProgs() {
		return numberOfUniqueProgs;
	}

	/**
	 * On CONNECTED the session counters are added to the totals and reset; on DISCONNECTED the
	 * disconnection is counted and the session length is added to connectionTime_sec.
	 */
	public void connectionStateChanged(ConnectStatus newConnectStatus) {
		connectStatus = newConnectStatus;
		if (connectStatus == ConnectStatus.CONNECTED) {
			lastConnectedTime = new TimeScale();
			
			cmdTotPktCounter += cmdPktCounter;
			pmTotPktCounter += pmPktCounter;
			sciTotPktCounter += sciPktCounter;
			hkTotPktCounter += hkPktCounter;
			errTotPktCounter += errPktCounter;
			badTotPktCounter += badPktCounter;
			badTotPreambleBytesCounter += badPreambleBytesCounter;
			unknownTotPktCounter += unknownPktCounter;
			badTotPktLengthCounter += badPktLengthCounter;
			
			cmdPktCounter = 0;
			pmPktCounter = 0;
			sciPktCounter = 0;
			hkPktCounter = 0;
			errPktCounter = 0;
			badPktCounter = 0;
			badPktLengthCounter = 0;
			unknownPktCounter = 0;
			badPreambleBytesCounter = 0;
		} else if (connectStatus == ConnectStatus.DISCONNECTED) {
			lastDisconnectedTime = new TimeScale();

			numberOfDisconnections++;
			if (lastConnectedTime != null) {
				connectionTime_sec += lastDisconnectedTime.diffWholeIn(Calendar.SECOND, lastConnectedTime); 
			}
		}
		// In the on-line environment proc must be set; a disconnect stops automatic SST building
		// before the processor is told the new state.
		if (isOnlineEnv()) {
			if (connectStatus == ConnectStatus.DISCONNECTED) {
				proc.stopAutoSSTBuildingProcess();
			}
			proc.newConnectionStateAction(connectStatus);
		}
	}
	
	/**
	 * Increments are mirrored to clnCP when it is set.
	 */
	public void incCommandCounter() {
		cmdPktCounter++;
		if (clnCP != null) {
			clnCP.incCommandCounter();
		}
	}
	
	public void incPmCounter() {
		pmPktCounter++;
		if (clnCP != null) {
			clnCP.incPmCounter();
		}
	}
	
	public void incSciencePacketCounter() {
		sciPktCounter++;
		if (clnCP != null) {
			clnCP.incSciencePacketCounter();
		}
	}

	public void incHkPacketCounter() {
		hkPktCounter++;
		if (clnCP != null) {
			clnCP.incHkPacketCounter();
		}
	}

	public void incErrPacketCounter() {
		errPktCounter++;
		if (clnCP != null) {
			clnCP.incErrPacketCounter();
		}
	}
	
	public void incBadPktCounter() {
		badPktCounter++;
		if (clnCP != null) {
			clnCP.incBadPktCounter();
		}
	}
	
	public void incBadPreambleBytesCounter(long value) {
		badPreambleBytesCounter += value;
		if (clnCP != null) {
			clnCP.incBadPreambleBytesCounter(value);
		}
	}

	public void incUnknownPktCounter() {
		unknownPktCounter++;
		if (clnCP != null) {
			clnCP.incUnknownPktCounter();
		}
	}
	
	public void incBadPktLengthCounter() {
		badPktLengthCounter++;
	}

	public void incFilesCounter(int qty) {
		filesCounter += qty;
	}
	
	public void incFilesVolume(long qty) {
		filesVolume += qty;
	}
	
	public void incNumberOfIonoSuccessfulDirCalc() {
		numberOfIonoSuccessfulDirCalc++;
	}

	public void incNumberOfIonoFailedDirCalc() {
		numberOfIonoFailedDirCalc++;
	}

	public void incNumberOfUniqueProgs() {
		numberOfUniqueProgs++;
	}

	/**
	 * Built once. With minor versions kept, the major moves to bit 16 and up and the minor to bits
	 * 8 to 15, so 3 and 2 give 197120; with only a protocol version, 3 and 2 give 770; otherwise
	 * the major alone is stored.
	 */
	public F_ESCVersion getESCEmulatorVersion() {
		if (escEmulatorVersion == null) {
			int version = Const.getEmbeddedMajorVersionNumber();
			if (Const.getESCMinorVersionMaintained()) {
				version = (version << 16) + (Const.getEmbeddedMinorVersionNumber() << 8);
			} else if (Const.getESCProtocolVersionMaintained()) {
				version = (version << 8) + Const.getEmbeddedMinorVersionNumber();
			}
			escEmulatorVersion = new F_ESCVersion();
			escEmulatorVersion.put(version);
		}
		return escEmulatorVersion;
	}

	public abstract String getESCVer();
	public String getESCVerSuffix() { return ""; }
	
	/**
	 * Starts from checkIncompatibility and stops unless it reports OK. Then it reports missing
	 * cards, and illegal card versions only if no fatal failure was found yet.
	 */
	public Const.ECCheckStatus checkForESCConfiguration(boolean afterRebooting) {
		Const.ECCheckStatus status = new Const.ECCheckStatus();
		status.errorCode = Const.ECEConst.OK;
		status = this.checkIncompatibility(escConfig, afterRebooting);
		if (status.errorCode != Const.ECEConst.OK) {
			return status;
		}
		if (escConfig == null) {
			return status;
		}
		String[] missingCards = escConfig.getMissingCards();
		String[] illegalVersionCards = escConfig.getIllegalVersionCards();

		if (missingCards.length > 0) {
			// missing cards
			String errMsg = null;
			String errMsg1 = null;
			String errMsg2 = "";
			if (missingCards.length != 1) {
				errMsg1 = "The following cards are missing or not responding to revision inquiry:";
				for (int i = 0; i < missingCards.length; i++) {
					errMsg2 += "\n"+ESCConfigConst.getCard(missingCards[i]).name;
				}
			} else {
				errMsg1 = ESCConfigConst.getCard(missingCards[0]).name +
                       " is missing or not responding to revision inquiry";
			}

			// A missing critical card in unattended mode is fatal without asking. Otherwise a GUI
			// run asks in a modal alert and treats a nonzero exit code as fatal, and a console run
			// only shows the error.
			if (escConfig.isCriticalCardAbsent() && this.getUnattendedModeEnabled()) {
				errMsg = errMsg1 + errMsg2;
			} else {
				if (!isConsoleMode()) {
					MessageWindow mw = createHardwareAlertWindow(errMsg1, errMsg2);
					mw.setVisible(true);
					if (mw.getExitCode() != 0) {
						errMsg = errMsg1 + errMsg2;
					}
				}
			}
			if (errMsg != null) {
				status.errorCode = Const.ECEConst.FATAL_CARDS_FAILURE;
				status.fatalErrorMes = errMsg;
			} else {
				Util.showError(errMsg1 + errMsg2);
			}
		}
		// MINOR_CARDS_FAILURE can only come from checkIncompatibility here; the missing-card step
		// sets nothing but FATAL_CARDS_FAILURE.
		if ((status.errorCode == Const.ECEConst.OK ||
			 status.errorCode == Const.ECEConst.MINOR_CARDS_FAILURE) &&
		    illegalVersionCards.length > 0) {
			// illegal version cards
			String errMsg = null;
	
			String errMsg1 = null;
			String errMsg2 = "";
	
			if (illegalVersionCards.length != 1) {
				errMsg1 = "The following cards have illegal version code:";
				for (int i = 0; i < illegalVersionCards.length; i++) {
					errMsg2 += "\n"+ESCConfigConst.getCard(illegalVersionCards[i]).name+"  has version code "+
					           escConfig.getCardVersion(illegalVersionCards[i]);
				}
			} else {
				errMsg1 = ESCConfigConst.getCard(illegalVersionCards[0]).name+" has illegal version code, "+
						  escConfig.getCardVersion(illegalVersionCards[0])
						  ;
			}
			// Version problems have no unattended path: a console run only reports them, a GUI run
			// asks.
			if (!isConsoleMode()) {
				MessageWindow mw = createHardwareAlertWindow(errMsg1, errMsg2);
				mw.setVisible(true);
				if (mw.getExitCode() != 0) {
					errMsg = errMsg1 + errMsg2;
				}
			}
	
			if (errMsg != null) {
				status.errorCode = Const.ECEConst.FATAL_CARDS_FAILURE; 
				status.fatalErrorMes = errMsg;
			} else {
				Util.showError(errMsg1 + errMsg2);
			}
		}
		// Every fatal message ends with a hint to fix the problem and reboot the embedded
		// application.
		if (status.errorCode == Const.ECEConst.FATAL_CARDS_FAILURE) {
			String fatalErrorMes = status.fatalErrorMes;
			status.fatalErrorMes = fatalErrorMes+"\nFix problem and then reboot "+Const.getEmbeddedApplicationName();
		}
		return status;
	}
	
	public Const.ECCheckStatus checkIncompatibility(ESCConfig_Ix escConfig, boolean afterRebooting) {
		return null;
	}

	public abstract int getESCState();
    public abstract void setESCInitialState();
    
    /**
     * Returns version of progsched software.
     * This function must be implemented or not according
     * to parameter PROGSCHED_VERSION_MAINTAINED
     * 
     * @return version
     */
	public int getProgschedVer() {
		// Both branches throw, so only an override returns a version; the flag only picks the
		// message, and getRFILVer and getBatteryStatus work the same way.
		if (PROGSCHED_VER_MAINTAINED) {
			//must be implemented - see function getProgschedVer()
			throw new RuntimeException("Method *getProgschedVer* has to be implemented according to "+
                                       "parameter PROGSCHED_VERSION_MAINTAINED");
		} else {
			throw new RuntimeException("Illegal call according to parameter"+
                                       " PROGSCHED_VERSION_MAINTAINED");
		}
	}

	/**
	 * Returns version of RFIL program.
	 * This function must be implemented or not according
	 * to parameter RFIL_VERSION_MAINTAINED
	 * 
	 * @return version
	 */
	public int getRFILVer() {
		if (RFIL_VER_MAINTAINED) {
			//must be implemented - see function getRFILVer()
			throw new RuntimeException("Method *getRFILVer* has to be implemented according to "+
                                       "parameter RFIL_VERSION_MAINTAINED");
		} else {
			throw new RuntimeException("Illegal call according to parameter"+
                                       " RFIL_VERSION_MAINTAINED");
		}
	}

	/**
	 * Returns the battery status.
	 * This function must be implemented or not according
	 * to parameter BATTERY_STATUS_MAINTAINED
	 * 
	 * @return status
	 */
	public BatteryStatus getBatteryStatus() {
		if (BATTERY_STATUS_MAINTAINED) {
			//must be implemented - see function getBatteryStatus()
			throw new RuntimeException("Method *getBatteryStatus* has to be implemented according to "+
                                       "parameter BATTERY_STATUS_MAINTAINED");
		} else {
			throw new RuntimeException("Illegal call according to parameter"+
                                       " BATTERY_STATUS_MAINTAINED");
		}
	}

	/** 
	 * returns the PacketAuxLength
	 * that consists from Packet & Command auxilary length
	 */ 
	public int getPacketAuxLength() {
		// With the basic parser off or a serial connection and, say, a 4-byte preamble, 5 bytes
		// are added to BasicParser.PACKET_AUX_LENGTH.
		int result = BasicParser.PACKET_AUX_LENGTH;
		if (!commOptions.getBasicParserEnable() || connectionOptions.getConnectionType() == Const.CONNECTION_TYPE_SERIAL) {
			// preamble plus one byte
			result += Const.getPreamble().length+1;
		}
		return result;
	}

	/**
	 * Takes commands posted by interpretCommand; the cast relies on only Payload objects being
	 * posted.
	 */
	public Payload waitNextCommand() throws InterruptedException {
		return (Payload)commandQueue.pend(0);
	}
	
	/**
	 * Outside the emulator environment commands are ignored, and a full queue drops the command
	 * instead of blocking the caller.
	 */
	public void interpretCommand(Payload command) throws InterruptedException {
		if (!isESCemulEnv()) {
			return;
		}
		if (commandQueue.isFull()) {
			return;
		}
		
		commandQueue.post(command, 1);
	}
	
	private final transient Object runningProgramSync = new Object();
	private transient Countdown runningProgram = null;
	
	/**
	 * Each countdown event first forgets the running program, so setPercentOfRunningProgramSoFar
	 * has nothing to update until the next start.
	 */
	public void eventProgramCountdown(int schedNumber, int progNumber, long timeLeft_sec) throws InterruptedException {
		synchronized(runningProgramSync) {
			runningProgram = null;
		}
		new Countdown(schedNumber, progNumber, timeLeft_sec);
	}
    
    public void eventScheduleCountdown(int schedNumber, long timeLeft_sec) throws InterruptedException {
    	synchronized(runningProgramSync) {
    		runningProgram = null;
    	}
    	new Countdown(schedNumber, 0, timeLeft_sec);
	}
	
	public void eventProgramStarted(int schedNumber, int progNumber) throws InterruptedException {
		// Only the start event keeps its Countdown. The third argument is -1 here, -2 for
		// finished, -3 for stopped and the remaining time for countdowns.
		runningProgram = new Countdown(schedNumber, progNumber, -1);
    }
	
	public void setPercentOfRunningProgramSoFar(int percent) {
		// The unlocked first check skips the lock when no program runs; the locked recheck covers
		// a clear from another thread.
		if (runningProgram != null) {
			synchronized(runningProgramSync) {
				if (runningProgram != null) {
					runningProgram.setPercentOfRunningProgramSoFar(percent);
				}
			}
		}
    }
    
    public void eventProgramFinished(int schedNumber, int progNumber) throws InterruptedException {
    	synchronized(runningProgramSync) {
    		runningProgram = null;
    	}
    	new Countdown(schedNumber, progNumber, -2);
	}

    public void eventProgramStopped(int schedNumber, int progNumber) throws InterruptedException {
    	synchronized(runningProgramSync) {
    		runningProgram = null;
    	}
    	new Countdown(schedNumber, progNumber, -3);
	}

    public int getMaxProcessingAccumulativeNumber(int opCode) {
		// Queue limits and sizes apply only to operations that produce data and are not
		// housekeeping; for every other code these getters return 0.
		if (AllProcSteps.getOpProduceData(opCode) && !AllProcSteps.getOpHousekeepingData(opCode)) {
			return Const.getMaxProcessingAccumulativeNumber();
		} else {
			return 0;
		}
	}
	
	public int getProcessingQueueMaxSize(int opCode) {
		if (AllProcSteps.getOpProduceData(opCode) && !AllProcSteps.getOpHousekeepingData(opCode)) {
			return Const.getProcessingQueueMaxSize();
		} else {
			return 0;
		}
	}
    
	public int getProcessingQueueAlertSize(int opCode) {
		if (AllProcSteps.getOpProduceData(opCode) && !AllProcSteps.getOpHousekeepingData(opCode)) {
			return Const.getProcessingQueueAlertSize();
		} else {
			return 0;
		}
	}
    
	public int getProcessingQueueDangerousSize(int opCode) {
		if (AllProcSteps.getOpProduceData(opCode) && !AllProcSteps.getOpHousekeepingData(opCode)) {
			return Const.getProcessingQueueDangerousSize();
		} else {
			return 0;
		}
	}
    
	public void setProcessingQueueSize(int opCode, int queueSize) {
		if (AllProcSteps.getOpProduceData(opCode) && !AllProcSteps.getOpHousekeepingData(opCode)) {
			// Other operation codes are ignored without an event; accepted codes index
			// processingQueueSize directly, so they must be below Const.getNumberOfOperations().
			processingQueueSize[opCode] = queueSize;
			fireProcessingQueueEvent(
				new ProcessingQueueEvent(this, opCode, queueSize)
			);
		}
	}
	
	public int getProcessingQueueSize(int opCode) {
		if (AllProcSteps.getOpProduceData(opCode) && !AllProcSteps.getOpHousekeepingData(opCode)) {
			return processingQueueSize[opCode];
		} else {
			return 0;
		}
	}

	public int getNumberOfAntennas() {
		return 1;
	}
	
	private void readLatestCEQData() {
		FileRW f = null;
		// An empty table for every antenna is created first, so getCEQData is non-null even when
		// the file cannot be opened; after a format error it keeps whatever the import produced.
		ceqData = new CEQData(getNumberOfAntennas(), 0);
		try {
			// Opened relative to the working directory.
			f = new FileRW("latest.ceq", "r");
			if (!this.ceqData.importFromTextFile(f)) {
				Util.showError("Format error in Default Channel Equalizer file latest.ceq");
			}
		} catch (IOException e) {
			Util.showError("Problems opening latest.ceq channel equalizing data file:\n" + e);
			return;
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (IOException e) {
					Util.printThreadStackTrace(e);
				}
			}
		}
	}
	
	public CEQData getCEQData() {
		return ceqData;
	}
	
	public void setCEQData(CEQData ceqData) {
		this.ceqData = ceqData;
	}

	public UploadingProgschedMsgHelper getUPSMsgHelper() {
		return upsMsgHelper;
	}

	/**
	 * If any listeners want to be notified if activeProgsched is changing,
	 * it must implement this interface and added to ControlPar by
	 * addActiveProgschedListener method.
	 * 
	 * @param listener
	 */
	public void addActiveProgschedListener(SysProgschedListener listener) {
		synchronized(sysProgschedListeners) {
			sysProgschedListeners.add(listener);
		}
	}

	/**
	 * The listener must be removed if it is not necessary to be notified anymore.
	 * 
	 * @param listener
	 */
	public void removeSysProgschedListener(SysProgschedListener listener) {
		synchronized(sysProgschedListeners) {
			sysProgschedListeners.remove(listener);
		}
	}
	
	public void fireSysProgschedEvent(SysProgschedEvent event) {
		synchronized(sysProgschedListeners) {
			// Listeners are called while the list is locked; one that adds or removes itself from
			// another thread waits until the loop ends, and from the same thread the for-each loop
			// would throw ConcurrentModificationException.
			for (SysProgschedListener listener : sysProgschedListeners) {
				listener.stateChanged(event);
			}
		}
	}

	
	/**
	 * If any listeners want to be notified if a processing queue size is changing,
	 * it must implement this interface and added to ControlPar by
	 * addProcessingQueueListener method.
	 * 
	 * @param listener
	 */
	public void addProcessingQueueListener(ProcessingQueueListener listener) {
		synchronized(processingQueueListeners) {
			processingQueueListeners.add(listener);
		}
	}

	/**
	 * The listener must be removed if it is not necessary to be notified anymore.
	 * 
	 * @param listener
	 */
	public void removeProcessingQueueListener(ProcessingQueueListener listener) {
		synchronized(processingQueueListeners) {
			processingQueueListeners.remove(listener);
		}
	}
	
	public void fireProcessingQueueEvent(ProcessingQueueEvent event) {
		synchronized(processingQueueListeners) {
			for (ProcessingQueueListener listener : processingQueueListeners) {
				listener.stateChanged(event);
			}
		}
	}

	public void addSSTAutoBuildModeListener(SSTAutoBuildModeListener listener) {
		srvGeneralOptions.addSSTAutoBuildModeListener(listener);
	}

	public void removeSSTAutoBuildModeListener(SSTAutoBuildModeListener listener) {
		srvGeneralOptions.removeSSTAutoBuildModeListener(listener);
	}

	public void addSSTBuildingListener(SSTBuildListener listener) {
		srvGeneralOptions.addSSTBuildingListener(listener);
	}
	
	public void removeSSTBuildingListener(SSTBuildListener listener) {
		srvGeneralOptions.removeSSTBuildingListener(listener);
	}
	
	public boolean isInstrumentOnlineMode() {
		return Const.isInstrumentOnlineMode(runningMode);
	}

	public boolean isPlanningToolsMode() {
		return Const.isPlanningToolsMode(runningMode);
	}

	public boolean isOfflineDataAnalysisMode() {
		return Const.isOfflineDataAnalysisMode(runningMode);
	}

	public boolean isBrowserOnlyMode() {
		return Const.isBrowserOnlyMode(runningMode);
	}

	public boolean isPlanningToolsOnlyMode() {
		return Const.isPlanningToolsOnlyMode(runningMode);
	}
	
	/** to avoid more than one copy
	 */
	private FileOutputStream dirExclusiveAccessOutputStream;
	
	/**
	 * Stops any splash thread, then checks up to ten times at one-second intervals whether the
	 * other copy has released the lock; if it never does, or the wait is interrupted, the process
	 * exits with status 1.
	 */
	private void checkForNoOtherCopyRunning() {
		if (anotherCopyRunning()) {
			try {
				if (Const.getSplashThread() != null) {
					Const.getSplashThread().interrupt();
				}
				for (int i = 0; i < 10; i++) {
					System.out.println("This is the second running copy of "+Const.getApplicationName()+", closing in "+(10-i)+" sec");
					Thread.sleep(1000);
					if (!anotherCopyRunning()) {
						System.out.println("Clear, - starting...");
						return;
					}
				}
			} catch (InterruptedException e) {
			}
			System.exit(1);
		}
	}
	
	/**
	 * An EXCLUSIVE file that cannot be deleted, or one that cannot be opened for writing, means
	 * another copy holds it. On success the stream is kept open in dirExclusiveAccessOutputStream.
	 */
	private boolean anotherCopyRunning() {
		File dirExclusiveAccess = new File(Const.getTempDir(), "EXCLUSIVE");
		if (dirExclusiveAccess.isFile() && !dirExclusiveAccess.delete()) {
			return true;
		}
		
		try {
			dirExclusiveAccessOutputStream = new FileOutputStream(dirExclusiveAccess);
		} catch (IOException e) {
			return true;
		}

		return false;
	}

	/**
	 * Modal alert with a cancel button; checkForESCConfiguration treats any nonzero exit code as
	 * the user declining to proceed.
	 */
	private MessageWindow createHardwareAlertWindow(String line_1, String line_2) {
		MessageWindow mw = new MessageWindow((Frame)null, "ALERT window", true, 
				line_1+"\n"+
				line_2+"\n\n"+
				"Are you sure to proceed ?", 0, 10);
		mw.setFont(new Font("Courier", Font.BOLD, 16));
		mw.setBgColor(Color.LIGHT_GRAY);
		mw.setFgColor(Color.RED);
		mw.addCancelButton();
		
		return mw;
	}

	public Processor getProc() {
		return proc;
	}

	public void setProc(Processor proc) {
		this.proc = proc;
	}
	
	public IxreDor_Util getUtil() {
		return util;
	}
	
	public void setUtil(IxreDor_Util util) {
		this.util = util;
	}

	/**
	 * Tracks one progsched upload. Starting records the time and zeroes the counters; other code
	 * increments and decrements them while the upload runs. The finish report, run later from a
	 * waiter thread, treats any counter still above zero as packets not acknowledged.
	 */
	public static class UploadingProgschedMsgHelper {

		private TimeScale startOfProgschedUploading;
		private TimeScale endOfProgschedUploading;
		/**
		 * Cleared as soon as finishIt is called, before the waiter reports.
		 */
		private boolean progschedIsUploading;

		private int standbyCounter;
		private int flushSSTQueueCounter;
		private int uploadProgramCounter;
		private int uploadScheduleCounter;
		private int uploadSSTCounter;
		
		
		/**
		 * Pended in startProgschedUploading and posted in showFinishProgschedUploading, so it
		 * brackets one upload.
		 */
		private BinSemaphore working = new BinSemaphore(true);

		/**
		 * Waits on working until the previous upload's report has posted it, then resets the
		 * counters and timestamps.
		 */
		public void startProgschedUploading() throws InterruptedException {
			working.pend(0);
			
			zeroProgschedUploadingCounters();
			startOfProgschedUploading = new TimeScale();
			endOfProgschedUploading = null;
			progschedIsUploading = true;
			Util.showMsg("Start progsched uploading");
		}
		
		/**
		 * Finish and terminate differ only in the counter value handed to the waiter and the
		 * termination flag.
		 */
		public void finishProgschedUploading() {
			finishIt(20, false);
		}
		
		public void terminateProgschedUploading() {
			finishIt(10, true);
		}
		
		/**
		 * The result is reported later, by a separate waiter thread named "WaitPSFinished" that
		 * is given the counter value. The counters are not reset here.
		 */
		public void finishIt(int counter, boolean termination) {
			progschedIsUploading = false;
			new ProgschedUploadFinishWaiter(this, "WaitPSFinished", counter, termination).start();
		}
		
		public boolean isProgschedUploading() {
			return progschedIsUploading;
		}
		
		public boolean isZeroStandbyCounter() {
			if (standbyCounter == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		public synchronized void incStandbyCounter() {
			standbyCounter++;
		}
		
		/**
		 * Never goes below zero: from 1 it returns true and leaves 0, and a further call returns
		 * false and leaves 0; the other dec methods work the same way.
		 */
		public synchronized boolean decStandbyCounterIfNotZero() {
			if (standbyCounter > 0) {
				standbyCounter--;
				return true;
			} else {
				return false;
			}
		}
		
		public boolean isZeroFlushSSTQueueCounter() {
			if (flushSSTQueueCounter == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		public synchronized void incFlushSSTQueueCounter() {
			flushSSTQueueCounter++;
		}
		
		public synchronized boolean decFlushSSTQueueCounterIfNotZero() {
			if (flushSSTQueueCounter > 0) {
				flushSSTQueueCounter--;
				return true;
			} else {
				return false;
			}
		}
		
		public boolean isZeroUploadPprogramCounter() {
			if (uploadProgramCounter == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		public synchronized void incUploadPprogramCounter() {
			uploadProgramCounter++;
		}
		
		public synchronized boolean decUploadPprogramCounterIfNotZero() {
			if (uploadProgramCounter > 0) {
				uploadProgramCounter--;
				return true;
			} else {
				return false;
			}
		}
		
		public boolean isZeroUploadScheduleCounter() {
			if (uploadScheduleCounter == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		public synchronized void incUploadScheduleCounter() {
			uploadScheduleCounter++;
		}
		
		public synchronized boolean decUploadScheduleCounterIfNotZero() {
			if (uploadScheduleCounter > 0) {
				uploadScheduleCounter--;
				return true;
			} else {
				return false;
			}
		}
		
		public boolean isZeroUploadSSTCounter() {
			if (uploadSSTCounter == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		public synchronized void incUploadSSTCounter() {
			uploadSSTCounter++;
		}
		
		public synchronized boolean decUploadSSTCounterIfNotZero() {
			if (uploadSSTCounter > 0) {
				uploadSSTCounter--;
				return true;
			} else {
				return false;
			}
		}
		
		final void showFinishProgschedUploading(boolean termination) {
			endOfProgschedUploading = new TimeScale();
			// Elapsed milliseconds since the start, cast to int.
			int millisec = (int)endOfProgschedUploading.diffWholeIn(Calendar.MILLISECOND, startOfProgschedUploading);
			// A normal finish reports the time only if every counter is back at zero; a
			// termination skips that check. working is posted in all three cases, so the next
			// upload can start.
			if (!termination) {
				if (isZeroProgschedUploadingCounters()) {
					Util.showMsg("Finish progsched uploading, "+millisec + " ms");
				} else {
					Util.showError("Not all packets were acknowledged during Progsched uploading");
				}
			} else {
				Util.showMsg("Uploading was terminated prematurely");
			}
			working.post();
		}

		private synchronized void zeroProgschedUploadingCounters() {
			standbyCounter = 0;
			flushSSTQueueCounter = 0;
			uploadProgramCounter = 0;
			uploadScheduleCounter = 0;
			uploadSSTCounter = 0;
		}
		
		final boolean isZeroProgschedUploadingCounters() {
			if (standbyCounter == 0 &&
		        flushSSTQueueCounter == 0 &&
		        uploadProgramCounter == 0 &&
		        uploadScheduleCounter == 0 &&
		        uploadSSTCounter == 0) 
			{
				return true;
			} else {
				return false;
			}
		}
	}
	
}
