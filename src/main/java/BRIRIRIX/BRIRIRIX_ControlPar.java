/*
 * Holds the BRIRIRIX-specific control parameters for Station-based processing. It loads and saves
 * its options through the shared properties, builds and validates the current Station from a sid,
 * and picks the best angle-of-arrival result. It also checks the configuration packet sent by DESC
 * against the running application version; on a mismatch it may pick a DESC executable and copy it
 * into a boot directory, so that a reboot can load it. Amplifier switching frequencies are read
 * from the station-specific UDD file and handed to listeners by fireAmpSwFreqsChangedChanged, the
 * only place the stored value changes. Other shared state is a capped pool of multibeam
 * processors, a cached canonical outgoing folder and one timer task that renders the log tail as
 * HTML.
 */
package BRIRIRIX;

import BRIRIRIX.Control.AmpSwitchingFreqsUDDIO;
import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Data.AutodriftMessage;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.HkData.DESCConfig;
import BRIRIRIX.Data.HkData.DESCConfigConst;
import BRIRIRIX.Data.Program.AmpSwitchingFreqs;
import BRIRIRIX.Data.ScData.MultibeamProcessor_DPS;
import BRIRIRIX.Data.ScData.Preface.FD_BRIRIRIXVersion;
import BRIRIRIX.Data.StationSpecifics;
import BRIRIRIX.Data.TopSSTTime;
import BRIRIRIX.Data.TxStations;

import CyvaVo.BadUddException;
import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.SystemSpecs;

import General.AngleDeg;
import General.AngleOfArrivalCalc;
import General.AoAOneCalcResultIx;
import General.ApplicationProperties;
import General.ESCConfigConst;
import General.ESCConfig_Ix;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.Search;
import General.Sort;
import General.StrUtil;
import General.TimeScale;
import General.Util;

import IxreDor.AbstractFileChannelInterpreter;
import IxreDor.Const;
import IxreDor.Control.AmpSwFreqsChangedEvent;
import IxreDor.Control.AmpSwFreqsChangedListener;
import IxreDor.Control.DirectoryOptions;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractStationSpecifics;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.F_AppVersion;
import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Data.ScData.MultibeamProcessor;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Display.LogTail2HTML;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;
import IxreDor.constants.IxreDorEnv;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

public class BRIRIRIX_ControlPar extends IxreDor_ControlPar<Station> {

    /**
     * Upper bound on pooled MultibeamProcessor objects; once every pooled one is privatized and
     * the pool has this many, getMultibeamProcessor throws instead of growing.
     */
    private static final int MAX_MULTIBEAM_PROCESSORS_POOL_SIZE = 50;

    /**
     * Fallback used by readAmpSwitchingFreqs whenever the UDD file is missing, cannot be read or
     * yields no frequencies.
     */
    private static final int[] DEFAULT_AMP_SW_FREQS = {1690, 2450, 4100, 5550, 10950, 16150, 22100};
    /**
     * Parameter code handed to AmpSwitchingFreqsUDDIO to select the amplifier switching frequency
     * entry inside the station-specific file.
     */
    private static final int PAR_CODE_AMP_SW_FREQS = 936;

    /**
     * Log tail page defaults; setProjectSpecificOptions replaces them from the LogTailFileDir,
     * LogTailFileName and LogTailFileReloadInterval_sec properties when present.
     */
    private static final String DEFAULT_LOG_TAIL_FILE_DIR = "../www/control";
    private static final String DEFAULT_LOG_TAIL_FILE_NAME = "briririx_screen.html";
    private static final int DEFAULT_LOG_TAIL_FILE_RELOAD_INTERVAL_SEC = 120;

    public static final String DEFAULT_BIT_REPORT_HTML_DIR = "../www/control";

    public static final String DEFAULT_ION_PIC_DIR = "../www/ionogif";
    public static final String DEFAULT_ION_PIC_SECURE_DIR = "../www/ionogif.secure";

    /**
     * Directory name that findDESCExeFiles looks for next to the working directory, not inside it.
     */
    private static final String BOOT_DIR = "tftpboot";
    /**
     * Fixed name in the boot directory that copyToBootDesc overwrites with whichever versioned
     * executable was chosen.
     */
    private static final String DESC_EXE_FILE_NAME = "ddesc";
    /**
     * Versioned executables are named start, underscore, major-protocol-build, then a suffix; with
     * major 3 and protocol 2, build 12 gives ddesc_3-2-12_DMA or ddesc_3-2-12_PIO.
     */
    private static final String DESC_EXE_START = "ddesc";
    private static final String DESC_EXE_WITH_DMA_SUFFIX = "_DMA";
    private static final String DESC_EXE_WITHOUT_DMA_SUFFIX = "_PIO";

    /**
     * Prefix plus the current UT time in this format names each file written by
     * saveGlobalParamsInHistory.
     */
    public static final String HISTORY_FILE_TIME_FORMAT = Const.getHistoryFileTimeFormat();
    public static final String HISTORY_GLOBAL_PARAMS_PREFIX = Const.getHistoryGlobalParamsPrefix();

/*===================================================*/

    private String canonicalOutgoingDataFolder;
    /**
     * Lock for canonicalOutgoingDataFolder: setOutgoingDataFolder clears the cached path under it
     * and getOutgoingDataFolder rebuilds it under it, so a reader never sees a half-built value.
     */
    private final Object syncOnCreateCanonicalOutgoing = new Object();
    /**
     * Default folder, replaced by the FileChannelFolder property and saved back by saveProperties.
     */
    private String fileChannelFolder = "../dpsmain/aux2dps";
    private AutodriftMessage autodriftMessage;
    private String logTailFileDir = DEFAULT_LOG_TAIL_FILE_DIR;
    private String logTailFileName = DEFAULT_LOG_TAIL_FILE_NAME;
    private int logTailFileReloadInterval_sec = DEFAULT_LOG_TAIL_FILE_RELOAD_INTERVAL_SEC;

    private String bitReportHTMLDir = DEFAULT_BIT_REPORT_HTML_DIR;

    private String ionPicDir = DEFAULT_ION_PIC_DIR;

    /**
     * False until the CreateIonPicWithoutScaling property says otherwise.
     */
    private boolean createIonPicWithoutScaling;

    /**
     * One UDD file serves amplifier switching frequencies, sensors description and the default for
     * imposed restrictions; only the restrictions file can be redirected by the
     * ImposedRestrictionsFile property.
     */
    private final String stationSpecificFile = "stationSpecific.udd";
    private String imposedRestrictionsFile = stationSpecificFile;

    /**
     * Null until the first fireAmpSwFreqsChangedChanged call; getAmpSwFreqs dereferences it, so
     * callers need a prior read or fire.
     */
    private AmpSwitchingFreqs ampSwFreqs;

    private final DirectoryOptions directoryOptions = new DirectoryOptions();

    /**
     * State mirror updated from housekeeping headers in setHKParams and read by getESCVer and
     * getESCState.
     */
    protected final BRIRIRIX_Controls bririRix;
    /**
     * Built from this object's emulator version; getHKHeader packs its version and state into a
     * header.
     */
    private final DESC_Controls dEsc;

    /**
     * Pool served by getMultibeamProcessor; this class only adds to it, never removes.
     */
    private final List<MultibeamProcessor> multibeamProcessors = new ArrayList<MultibeamProcessor>();

    /**
     * At most one log tail task is kept; startLogTail2HTML cancels the previous one before
     * scheduling another.
     */
    private TimerTask logTail2HTMLTask;


    /*===================================================*/

    public BRIRIRIX_ControlPar(String[] args, IxreDorEnv environmentType, int runningMode) {
        // Order matters: directory defaults first, then the controls, then the stored options that
        // may override those defaults, and only then the file reads that depend on them.
        super(args, environmentType, runningMode);

        directoryOptions.setDefaults();
        
        // Outside instrument online mode the outgoing folder starts as the relative name Outgoing,
        // which a stored DirectoryOptions property can still replace later.
        if (!isInstrumentOnlineMode()) {
            directoryOptions.setOutgoingDataFolder("Outgoing");
        }

        bririRix = new BRIRIRIX_Controls();
        // Passes this object while it is still being built; DESC_Controls immediately reads the
        // emulator version through it.
        dEsc = new DESC_Controls(this);

        // Same condition that saveProperties tests, so options are written back only when they
        // were read from this file.
        if ((!isOfflineEnv())  ||  isSeparateIniFileForBriririxEngine()) {
            setProjectSpecificOptions();
        }

        imposedRestrictionsIO = AppSpecificForge.getImposedRestrictionsIO();
        sensorsDescIO = AppSpecificForge.getSensorsDescIO();


        // Only in an online environment are files touched: the outgoing folder is created and the
        // restriction and sensor files are read.
        if (isOnlineEnv()) {

            IxreDor_Util.ensureDirExists(new File(directoryOptions.getOutgoingDataFolder()), "Outgoing Data");

            readImposedRestrictions();

            readSensorsDesc();

            // Amplifier frequencies are loaded only in instrument online mode; in other modes
            // ampSwFreqs stays null until something fires a change.
            if (isInstrumentOnlineMode()) {

                readAmpSwitchingFreqs();
            }
        }

    }

    /*===================================================*/
    @Override
    public int getNumberOfBitsPerESCSample() {

        // Without a station 16 bits are assumed; with one, the model at the current time decides:
        // DPS_4D gives 16, DPS_4S and every other model give 12.
        if (station == null) {
            return 16;
        }
        SystemSpecs ss = station.getSys(new TimeScale());
        if(ss.getModel() == DigisondeModel.DPS_4S) {
            return 12;
        } else if(ss.getModel() == DigisondeModel.DPS_4D) {
            return 16;
        } else {
            return 12;
        }
    }

    
    @Override
	public AbstractFileChannelInterpreter createFileChannelInterpreter(){
		// Creates a fresh interpreter on each call; nothing is cached.
		return new FileChannelInterpreter_DPS();
	}

    @Override
    public MultibeamProcessor createMultibeamProcessor() {

        return new MultibeamProcessor_DPS();
    }

    @Override
    public AngleOfArrivalCalc createDirOfArrivalCalc(Station station, TimeScale time) {
        // Angle-of-arrival geometry comes from the station's antenna coordinates valid at the
        // given time, so station must be non-null.
        return new AngleOfArrivalCalc(station.getSys(time).getAntGeographicCoords());
    }


    /**
     * Picks the calculable result with the smallest fit error, where a non-vertical result must
     * also lie inside the optional azimuth window while a vertical one is accepted on fit error
     * alone; the winner is returned only if its fit error is below the preface's maximum.
     */
    @Override
    public AoAOneCalcResultIx getBestResult(UniPreface preface,
                                            AoAOneCalcResultIx[] allResults,
                                            double[] azimuthRestriction)
    {
        double d_bestFit;
        AoAOneCalcResultIx bestResult;
        AngleDeg angle_deg;
        double minAzimuth_deg = 0.;
        double maxAzimuth_deg = 0.;

        d_bestFit = Double.MAX_VALUE;
        bestResult = null;

        // With restriction {90, 20} the window becomes 250 to 290 degrees: the first element is
        // mirrored as 360 minus it and widened by the second on each side.
        if (azimuthRestriction != null) {

            angle_deg = new AngleDeg();
            //exchange direction of azimuth for comparing
            minAzimuth_deg = 360 - azimuthRestriction[0] - azimuthRestriction[1];
            maxAzimuth_deg = 360 - azimuthRestriction[0] + azimuthRestriction[1];
        } else {
            angle_deg = null;
        }

        // Results whose zenith is at or below this angle count as vertical and skip the azimuth
        // window test.
        double maxZenithForVertical_deg = ((CommonGlobalProcessingParameters) preface.getGlobalProcessingParameters())
                            .getZenithAngle_deg();

        double maxFitError_deg = ((CommonGlobalProcessingParameters) preface.getGlobalProcessingParameters())
                    .getMaxFitError_deg();

        // Each result is compared against the best so far, so order only matters for ties.
        for (AoAOneCalcResultIx oneResult : allResults) {

            if (oneResult.isCalculable()) {
                double currentFit_deg = oneResult.getFitErrorDeg();

                // Strict comparison: when two results have the same fit error the earlier one in
                // allResults wins.
                if (currentFit_deg < d_bestFit) {

                    if (oneResult.getZenithDeg() > maxZenithForVertical_deg) { //criterion bestResult for no vertical


                        if (angle_deg != null) {

                            if (angle_deg.isBetween(oneResult.getAzimuthDeg(), minAzimuth_deg, maxAzimuth_deg)) {
                                d_bestFit = currentFit_deg;
                                bestResult = oneResult;
                            }
                        } else {
                            d_bestFit = currentFit_deg;
                            bestResult = oneResult;
                        }

                    } else {

                        // Vertical result: accepted on fit error alone, even when an azimuth
                        // restriction is given.
                        d_bestFit = currentFit_deg;
                        bestResult = oneResult;
                    }

                }
            }
        }

        // Final gate: a winner whose fit error is not strictly below maxFitError_deg is dropped;
        // if nothing was calculable d_bestFit is still Double.MAX_VALUE and bestResult is null.
        if(d_bestFit < maxFitError_deg) {  //criterion bestResult
            return bestResult;
        } else {
            return null;
        }
    }
    
    /*===================================================*/
    @Override
    protected IxreDor_Util createUtil(IxreDor_ControlPar<Station> cp){
    	// The cast requires cp to be a BRIRIRIX_ControlPar; any other subclass throws
    	// ClassCastException.
    	return new BRIRIRIX_Util((BRIRIRIX_ControlPar)cp);
    }

	@Override
	protected AbstractStationSpecifics createAbstractStationSpecific() {
		return new StationSpecifics();
	}


	/**
     * Create Station object and initialize it in accordance with StationSpecific
     */
    @Override
    protected void createAbstractStation() {

        try {

            // stationSpecifics must be the StationSpecifics created by
            // createAbstractStationSpecific for this cast to succeed.
            int sid = ((StationSpecifics)stationSpecifics).getSID();

            // Zero or a negative sid means no station is configured, and station becomes null.
            if(sid > 0) {

                this.station = createStationFromSid(sid);

            } else {

                this.station = null;
            }


        } catch (BadUddException ex) {

            Util.showError(ex.getMessage());
            this.station = null;
        }

        // Called on every path, including failures, so setDigitalTransceiver and listeners in the
        // superclass see the new station or its absence.
        setStationChanged();
    }


    /**
     * Like createAbstractStation but takes the sid directly and skips the positive-sid check; a
     * UDD error leaves station null.
     */
    public void createStation(int sid) {

        try {

            station = createStationFromSid(sid);

        } catch (BadUddException ex) {

            Util.showError(ex.getMessage());
            station = null;
        }

        setStationChanged();
    }


    /**
     * Create Station object by UDD file for this sid
     * @param sid - Station ID
     * @return Station object, or null if the station model is not allowed
     * @throws BadUddException - the UDD file for this sid cannot be used
     */
    private Station createStationFromSid(int sid) throws BadUddException{

        Station station;

        station = Station.getStationFromUDD(sid);

        // The station is stamped with the current time before its system specs are read for the
        // model check.
        station.setTime(new TimeScale());

        // Models whose code is below the DPS_4D code are rejected with an error message and a null
        // return instead of an exception, so callers end up with station set to null.
        if(station.getSys().getModelCode() < DigisondeModel.DPS_4D.getCode()) {

            Util.showError("station " + station.getUrsi()
                    + " has illegal model, "
                    + station.getSys().getModelName());

            return null;
        }

        return station;
    }

    /**
     * @return a new Station object which is initiated as a default station
     */
    
	@Override
	public Station getEmptyStation() {
		return new Station();
	}

	@Override
	public int getStationIdByFilename(String filename){

	    // Zero is returned both for names that do not fit the pattern and for prefixes unknown to
	    // TxStations.
	    final int UNKNOWN_STATION_ID = 0;
	    String ursi;

        ursi = FileRW.getFileNameOnly(filename);

        // The file name without directory must be exactly five characters, or longer with an
        // underscore as the sixth; "ABC12_x" passes and is looked up as "abc12", while "ABC123" is
        // rejected.
        if(ursi.length() < 5  ||  (ursi.length() > 5  &&  ursi.charAt(5) != '_')) {
            return UNKNOWN_STATION_ID;
        }

        // The five-character code is lowercased before lookup, so the match ignores case in the
        // file name.
        ursi = ursi.substring(0, 5).toLowerCase();

        Station station = TxStations.getTransmitterStations().getStation(ursi);

        if(station != null) {
            return station.getSID();
        }

        return UNKNOWN_STATION_ID;
	}

    /**
     * @return The current message describing the autodrift measurement mode
     */
    public AutodriftMessage getAutodriftMessage() {
        return autodriftMessage;
    }

    /**
     * Set the operating mode for autodrift
     */
    public void setAutodriftMessage(AutodriftMessage autodriftMessage) {
        this.autodriftMessage = autodriftMessage;
    }


    @Override
    public void movePreviousFiles() {

        // Superclass moves run first; the btd2 files are moved only when a station exists.
        super.movePreviousFiles();

        if(station != null)  {

            movePreviousDayFiles("btd2");
        }
    }




    private void setProjectSpecificOptions() {

        // Every read below passes the current field as default, so a missing key keeps the
        // built-in value; the keys mirror those written by saveProperties.
        directoryOptions.get(properties);

        globalProcessingParameters.get(properties);

        fileChannelFolder
                = properties.get("FileChannelFolder", fileChannelFolder);

        imposedRestrictionsFile
                = properties.get("ImposedRestrictionsFile", imposedRestrictionsFile);

        // The selection is stored by name; a name not in DATA_PRODUCTS_NAMES falls back to index 1
        // in getDataProductsSelectionByName.
        dataProductsSelection
                = getDataProductsSelectionByName(properties.get("DataProductsSelection",
                                                                DATA_PRODUCTS_NAMES[1]));

        // The default name is RAW_DATA_OPTION_NAMES[0], but a stored name not in the list maps to
        // index 2 in getRawDataProductionByName.
        rawDataProduction
                = getRawDataProductionByName(properties.get("RawDataProduction",
                                                            RAW_DATA_OPTION_NAMES[0]));

        logTailFileDir = properties.get("LogTailFileDir",
                                        logTailFileDir);

        logTailFileName = properties.get("LogTailFileName",
                                        logTailFileName);

        logTailFileReloadInterval_sec = properties.get("LogTailFileReloadInterval_sec",
                                                logTailFileReloadInterval_sec);

        bitReportHTMLDir = properties.get("BITReportHTMLDir", bitReportHTMLDir);

        ionPicDir = properties.get("IonPicDir", ionPicDir);

        createIonPicWithoutScaling = properties.get("CreateIonPicWithoutScaling",
                                                createIonPicWithoutScaling);
    }

    /**
     * Reloads the station for the sid in StationSpecifics, reusing the existing Station object
     * when there is one, and clears it when the model is too old or the UDD file cannot be read.
     */
    public void refreshStationSpecificComponents() {

        int sid = ((StationSpecifics)stationSpecifics).getSID();

        // A sid of -1 clears the station and returns early, so setStationChanged is not called on
        // this path.
        if(sid == -1) {
            station = null;
            return;
        }
        
        try {

            // The current station, or a new empty one when none exists yet, is reloaded with the
            // new sid.
            Station st = (station != null) ? station : getEmptyStation();
            st.setStation(sid);
            station = st;

            // Same model rule as createStationFromSid: below DPS_4D the station is rejected, but
            // only after it has already been assigned and reloaded.
            if(st.getSys(new TimeScale()).getModelCode() < DigisondeModel.DPS_4D.getCode()) {

                Util.showError("station " + st.getUrsi()
                        + " has illegal model, "
                        + st.getSys(new TimeScale()).getModelName());

                station = null;
            }

        } catch (IOException ex) {

            // Read errors are shown and the station is cleared; the exception does not reach the
            // caller.
            Util.showError("problems reading UDD file for Station ID "
                    + sid + "\n" + ex);
            station = null;
        }

        setStationChanged();
    }
    
	@Override
	public void setStationChanged() {

		// The superclass runs first, then the digital transceiver flag is refreshed from the new
		// station.
		super.setStationChanged();
        setDigitalTransceiver();
	}// setStationChanged()

    
	@Override
    public void saveProperties() {

        // In the offline environment without a separate ini file nothing is written, matching the
        // constructor, which then never read these options.
        if ((isOfflineEnv())  &&  (!isSeparateIniFileForBriririxEngine())) {
            return;
        }

        // Held for the whole update so no other thread sees or saves a half-updated property set.
        synchronized(syncProperties) {
            
            super.saveProperties();
            
            directoryOptions.put(properties);

            globalProcessingParameters.put(properties);

            properties.put("FileChannelFolder",
                            fileChannelFolder);

            properties.put("ImposedRestrictionsFile",
                            imposedRestrictionsFile);

            properties.put("DataProductsSelection",
                            DATA_PRODUCTS_NAMES[dataProductsSelection]);

            properties.put("RawDataProduction",
                            RAW_DATA_OPTION_NAMES[rawDataProduction]);

            properties.put("LogTailFileDir",
                            logTailFileDir);

            properties.put("LogTailFileName",
                            logTailFileName);

            properties.put("LogTailFileReloadInterval_sec",
                            logTailFileReloadInterval_sec);

            properties.put("BITReportHTMLDir",
                            bitReportHTMLDir);

            properties.put("IonPicDir",
                            ionPicDir);

            properties.put("CreateIonPicWithoutScaling",
                            createIonPicWithoutScaling);

            // A copy goes to the backup path under the ini file name before the primary save.
            properties.saveToFile(new File(Const.getBackupPath(),
                                  iniFile)
                                  .getPath());

            properties.save();
        }
    }

    @Override
    public ApplicationProperties getProperties() {

        return properties;
    }



    public DirectoryOptions getDirectoryOptions() {

        return directoryOptions;
    }

    /**
     * Returns a processor from the pool that is not privatized and marks it privatized.
     * If all pooled processors are privatized, a new one is created and added to the pool,
     * as long as the pool is smaller than MAX_MULTIBEAM_PROCESSORS_POOL_SIZE;
     * otherwise a RuntimeException is thrown.
     */
    public synchronized  MultibeamProcessor getMultibeamProcessor() {

        MultibeamProcessor multibeamProcessor;

        // First fit: the earliest processor in list order that is not privatized is claimed and
        // returned.
        for(Iterator iterator = multibeamProcessors.iterator(); iterator.hasNext(); ) {

            multibeamProcessor = (MultibeamProcessor)iterator.next();

            if(!multibeamProcessor.isPrivatized()) {

                multibeamProcessor.privatize();
                return multibeamProcessor;
            }
        }

        // Only when every pooled processor is privatized does the pool grow, and it stops growing
        // at the size limit.
        if(multibeamProcessors.size() < MAX_MULTIBEAM_PROCESSORS_POOL_SIZE) {

            multibeamProcessor = createMultibeamProcessor();
            multibeamProcessor.privatize();
            multibeamProcessors.add(multibeamProcessor);

        } else {

            throw new RuntimeException("BRIRIRIX_ControlPar.getMultibeamProcessor(): pool of multibeam processors exceeds "
                    + MAX_MULTIBEAM_PROCESSORS_POOL_SIZE);
        }

        return multibeamProcessor;
    }
    
    
    /**
     * Uses the configured interval, 120 seconds unless a property changed it.
     */
    public synchronized void startLogTail2HTML() {

        startLogTail2HTML(logTailFileReloadInterval_sec);
    }

    public synchronized void startLogTail2HTML(int reloadInterval_sec) {

        // Any earlier task is cancelled first, so calling this again restarts the page with the
        // new interval instead of adding a second writer.
        if(logTail2HTMLTask != null) {

            logTail2HTMLTask.cancel();
            logTail2HTMLTask = null;
        }

        // Without the target directory the method returns after cancelling, so no log tail task
        // remains scheduled.
        if(!new File(logTailFileDir).exists()) {

            return;
        }

        File file = new File(logTailFileDir, logTailFileName);

        // The renderer is built once, and every timer run reuses it with the given file path and
        // interval.
        final LogTail2HTML<Station> logTail2HTML = new LogTail2HTML<Station>(getLogKeeper(),
                                                                    applicationName,
                                                                    file.getPath(),
                                                                    reloadInterval_sec);

        logTail2HTMLTask = new TimerTask() {

            public void run() {

                logTail2HTML.run();
            }
        };

        // Runs at once, then every reloadInterval_sec seconds converted to milliseconds; 120
        // seconds gives a period of 120000 ms.
        getTimer().schedule(logTail2HTMLTask, 0, reloadInterval_sec * 1000);
    }

    
    private static int getDataProductsSelectionByName(String name) {

        int  index;

        // A name not in the list gives a negative index, which is replaced by the fallback index
        // 1.
        index = Search.scanStr(DATA_PRODUCTS_NAMES, name, true);

        if(index < 0) {
            index = 1;
        }

        return index;
    }

    private static int getRawDataProductionByName(String name) {

        int  index;

        // A name not in the list gives a negative index, which is replaced by the fallback index
        // 2.
        index = Search.scanStr(RAW_DATA_OPTION_NAMES, name, true);

        if(index < 0) {
            index = 2;
        }

        return index;
    }
    
    /**
     * Reads the frequencies from the station-specific UDD file, falls back to the defaults when
     * the file is missing, unreadable or empty, and always ends by firing a change with the chosen
     * list.
     */
    public void readAmpSwitchingFreqs() {

        AmpSwitchingFreqs freqs;

        freqs = null;

        if(new File(stationSpecificFile).exists()) {
            
            AmpSwitchingFreqsUDDIO reader = new AmpSwitchingFreqsUDDIO(stationSpecificFile, PAR_CODE_AMP_SW_FREQS);
            freqs = reader.read();
            
            // A null result means the reader failed and is shown as an error; an empty list only
            // warns, and only in instrument online mode; both cases then use the defaults.
            if ((freqs == null)  ||  (freqs.getNumberOfFreqs() == 0)) {

                if (freqs == null) {
                    Util.showError("Error was encountered during Amplifier Switching Freqs reading");
                }
                else if (isInstrumentOnlineMode()) {
                        Util.showWarn("Amplifier Switching Freqs are not given");
                }

                freqs = null;
            }
        }
        else {
            Util.showWarn("File " + stationSpecificFile + " does not exist");
        }

        if (freqs == null) {
            freqs = new AmpSwitchingFreqs(DEFAULT_AMP_SW_FREQS);
            Util.showWarn("Default Amplifier Switching Freqs will be used");
        }

        // Firing stores the new list in ampSwFreqs and notifies listeners, even when the list
        // matches the previous one.
        fireAmpSwFreqsChangedChanged(freqs.getFreqs());
    }


    @Override
    public int[] getAmpSwFreqs() {

        // Returns whatever the last fire stored; before any fire ampSwFreqs is null.
        return ampSwFreqs.getFreqs();
    }



    @Override
    public ESCConfigConst.Card getReceiverCard() {

        return DESCConfigConst.getReceiverCard();
    }

    @Override
    public boolean isAutoSSTBuildingUserControllable() {

        return true;
    }

    @Override
    public boolean isSnapToTimeGridUserControllable() {

        return true;
    }

    @Override
    public double getMaxDirectionalIonoDataZenith_deg(UniPreface preface) {

       // The preface's global parameters must be CommonGlobalProcessingParameters for this cast,
       // as in getBestResult.
       return ((CommonGlobalProcessingParameters) preface.getGlobalProcessingParameters()).getMaxZenithAngle_deg();
    }


    @Override
    public boolean getUseMultibeamAnalysisEnabled(UniPreface preface) {

        return ((CommonGlobalProcessingParameters) preface.getGlobalProcessingParameters()).getUseMultibeamAnalysisEnabled();
    }


    public String getBITReportHTMLDir() {

        return bitReportHTMLDir;
    }

    public String getIonPicDir() {

        return ionPicDir;
    }

    public String getIonSecurePicDir() {

        // Always the constant default; no property overrides the secure directory.
        return BRIRIRIX_ControlPar.DEFAULT_ION_PIC_SECURE_DIR;
    }

    public boolean getCreateIonPicWithoutScaling() {

        return createIonPicWithoutScaling;
    }
    


    public BRIRIRIX_Controls getBRIRIRIX() {

        return(bririRix);
    }
    
    public DESC_Controls getDESC() {

        return(dEsc);
    }

    @Override
    public String getESCVer() {
        // Returns "-1" until a housekeeping header has set the version through setHKParams.
        return bririRix.getDESCVersion();
    }

    public boolean getConsiderAutoGainProgramsForFreqReport() {

        return false;
    }

    @Override
    public String getESCVerSuffix() {
               
        // Without a received configuration the suffix is empty; otherwise it reflects the DMA flag
        // of the running DESC.
        DESCConfig config = (DESCConfig)getESCConfiguration();
            
        if(config != null) {
            return config.isDESCwithDMA() ? " with DMA" : " without DMA";
        
        } else {

            return "";
        }
    }


    /**
     * Analyze content of DESCConfig and return BRIRIRIX initial state with some additional info
     *
     * @param   escConfig - DESC's configuration, sent by DESC
     * @param   afterRebooting - signal, that this call has occurred after rebooting DESC
     *                 and, therefore, the check is final
     */
    @Override
    public Const.ECCheckStatus checkIncompatibility(ESCConfig_Ix escConfig, boolean afterRebooting) {

        // Starts as OK; only an incompatible outcome replaces the code further down.
        Const.ECCheckStatus status = new Const.ECCheckStatus();
        status.errorCode = Const.ECEConst.OK;

        String copyErrMsg;
        
        DESCConfig descConfig = (DESCConfig)escConfig;
        
        // The application version is parsed with the same field layout as DESC's, so its major and
        // protocol numbers can name the matching executables.
        F_AppVersion briririxVer = new F_AppVersion(FD_BRIRIRIXVersion.desc);
        briririxVer.putVersion(Const.getApplicationVersion());

        int briririxMajorVersion = briririxVer.getMajorVersion();
        int briririxProtocolVersion = briririxVer.getProtocolVersion();

        F_ESCVersion escVer;
        int majorVersion, protocolVersion;
        int minorVersion;
        String strVer = "";

        // With a configuration strVer reads like " 3.2.7", major, protocol and minor; without one
        // it stays empty.
        if(escConfig != null) {           
            escVer = ((DESCConfig)escConfig).getESCVersionField();
            majorVersion = escVer.getMajorVersion();
            protocolVersion = escVer.getProtocolVersion(); 
            minorVersion = escVer.getMinorVersion();
            strVer = " " + majorVersion + '.' + protocolVersion + '.' + minorVersion;
        }
        
        boolean replaced = false;

        boolean incompatible = false;

        String msg = null;

        // A missing configuration packet is incompatible and skips both checks; the status
        // translation below treats it as rebootable.
        if(escConfig == null) {
            
            incompatible = true;
            msg =  "did not receive cofiguration packet during " + Const.getWaitForConfiguration_ms() + " ms, try to reboot/reconnect";
            
        } else if(!escConfig.isCompatibleWithCART()) { // Software check

            // Software mismatch: before a reboot an executable for the application's major and
            // protocol version is copied into place; after a reboot only advice is added.
            incompatible = true;
            msg = "DESC" + strVer + " is incompatible with BRIRIRIX " + Const.getCP().getAppVersion();

            if(!afterRebooting) {

                findDESCExeFiles();

                String descVer;
                String descFilename;
                String strDMA;

                // DMA is preferred, but the non-DMA build is used when no DMA file exists or the
                // running DESC reports no DMA; descConfig is non-null here because escConfig is.
                descVer = descWithDMAver;
                descFilename = descWithDMAfilename;
                strDMA = "with DMA";

                if((descFilename == null)  ||  ( (descConfig != null) &&  !descConfig.isDESCwithDMA() ) ) {

                    descVer = descWithoutDMAver;
                    descFilename = descWithoutDMAfilename;
                    strDMA = "without DMA";
                }

                // Copying is tried only when the boot directory exists and a matching file was
                // found; success sets replaced and turns the message into a reboot notice.
                if(bootDirFullNameExist  &&  (descFilename != null)) {

                    copyErrMsg = copyToBootDesc(descFilename);

                    if(copyErrMsg != null) {

                        msg += ("\nTry to eliminate the following I/O error:\n" + copyErrMsg);
                    } else {
                        replaced = true;
                    }

                } else if(!bootDirFullNameExist) {

                    String tmpMsg = "Can not find directory " + bootDirFullName;
                    Util.showError(tmpMsg);
                    msg += ("\nTry to eliminate the following I/O error:\n" + tmpMsg);

                } else {

                    // The boot directory exists but holds no matching executable, so the message
                    // tells the user which file to supply.
                    String tmpMsg = "Can not find DESC " + briririxMajorVersion + "." + briririxProtocolVersion + ".x ";

                    if(descConfig != null) {

                        tmpMsg += strDMA;
                    }

                    Util.showError(tmpMsg);
                    msg += (buildErrMsgSW(descConfig, briririxMajorVersion, briririxProtocolVersion));
                }
                
                if(replaced) {

                    msg = "Rebooting DESC " + descVer + " " + strDMA +
                          " (" + descFilename + ")\n" +
                          "Please wait...";
                }

            } else {

                // After a reboot the check is final, so no copy is tried and the message only
                // explains what file to supply.
                msg += buildErrMsgSW(descConfig, briririxMajorVersion, briririxProtocolVersion);
            }

        } else { // Hardware check
                    
            // The hardware check runs only for a present preprocessor card with a legal version
            // code; any other card state counts as compatible.
            int ver = escConfig.getCardVersion(DESCConfigConst.PREPROCESSOR.mnem);
            
            if(escConfig.isCardPresent(DESCConfigConst.PREPROCESSOR.mnem)  &&
               DESCConfigConst.PREPROCESSOR.isLegalVerCode(ver))  {
                
                // Preprocessor version 1 with a DMA build of DESC is a mismatch, so the non-DMA
                // executable is chosen.
                if(descConfig.isDESCwithDMA()  &&  (ver == 1)) { // with DMA and PIO

                    incompatible = true;
                    msg = "DESC" + strVer + " with DMA is incompatible with Preproc "
                            + DESCConfigConst.PREPROCESSOR.getVerName(1);

                    if(!afterRebooting) {

                        // The boot directory is scanned again on each check, so files added since
                        // the last check are seen.
                        findDESCExeFiles();

                        if(bootDirFullNameExist  &&  (descWithoutDMAfilename != null)) {

                            copyErrMsg = copyToBootDesc(descWithoutDMAfilename);

                            if(copyErrMsg != null) {

                                msg += ("\nTry to eliminate the following I/O error:\n" + copyErrMsg);

                            } else {

                                replaced = true;
                            }

                        } else if(!bootDirFullNameExist) {

                            String tmpMsg = "Can not find directory " + bootDirFullName;
                            Util.showError(tmpMsg);
                            msg += ("\nTry to eliminate the following I/O error:\n" + tmpMsg);

                        } else {

                            Util.showError("Can not find DESC " + briririxMajorVersion + "." + briririxProtocolVersion + ".x without DMA");
                            msg += buildErrMsgHW(descConfig, briririxMajorVersion, briririxProtocolVersion);
                        }

                        if(replaced) {

                            msg = "Rebooting DESC " + descWithoutDMAver + " without DMA (" + descWithoutDMAfilename + ")\n" +
                                    "Please wait...";
                        }

                    } else {

                        msg += buildErrMsgHW(descConfig, briririxMajorVersion, briririxProtocolVersion);
                    }

                } else if(!descConfig.isDESCwithDMA()  &&  (ver == 2)) { // without DMA and DMA

                    // Preprocessor version 2 with a non-DMA build is the opposite mismatch, so the
                    // DMA executable is chosen.
                    incompatible = true;
                    msg = "DESC" + strVer + " without DMA is incompatible with Preproc "
                            + DESCConfigConst.PREPROCESSOR.getVerName(2);

                    if(!afterRebooting) {

                        findDESCExeFiles();

                        if(bootDirFullNameExist  &&  (descWithDMAfilename != null)) {

                            copyErrMsg = copyToBootDesc(descWithDMAfilename);

                            if(copyErrMsg != null) {

                                msg += ("\nTry to eliminate the following I/O error:\n" + copyErrMsg);

                            } else {

                                replaced = true;
                            }

                        } else if(!bootDirFullNameExist) {

                            String tmpMsg = "Can not find directory " + bootDirFullName;
                            Util.showError(tmpMsg);
                            msg += ("\nTry to eliminate the following I/O error:\n" + tmpMsg);

                        } else {

                            Util.showError("Can not find DESC " + briririxMajorVersion + "." + briririxProtocolVersion + ".x with DMA");
                            msg += buildErrMsgHW(descConfig, briririxMajorVersion, briririxProtocolVersion);
                        }

                        if(replaced) {

                            msg = "Rebooting DESC " + descWithDMAver + " with DMA (" + descWithDMAfilename + ")\n" +
                                    "Please wait...";
                        }

                    } else {

                        msg += buildErrMsgHW(descConfig, briririxMajorVersion, briririxProtocolVersion);
                    }
                }
            }
        }

/*
    Translation into ECCheckStatus
 */
        if(!incompatible) {

            // No incompatibility was found, so the status still carries OK.
            return status;
        }
        
        //incompatible with BRIRIRIX
        if(escConfig == null) {

            // No configuration packet: always treated as rebootable, with the reconnect advice as
            // the reboot message.
            status.errorCode = Const.ECEConst.REBOOTABLE_INCOMPATIBILITY;
            status.rebootInfoMes = msg;
            return status;

        } else if(!replaced) {

            // Incompatible and nothing was copied into the boot directory, so a reboot would load
            // the same DESC and the status is fatal.
            status.errorCode = Const.ECEConst.FATAL_INCOMPATIBILITY;
            status.fatalErrorMes = msg;
            return status;
        } else {

            // A matching executable was copied, so the status is rebootable and carries the reboot
            // notice.
            status.errorCode = Const.ECEConst.REBOOTABLE_INCOMPATIBILITY;
            status.rebootInfoMes = msg;
            return status;
        }
    }

    /**
     *  Builds message (msg) about incompatibility and the impossibility to reboot
     *   DESC by using current firmware executables.
     */

    private String buildErrMsgSW(DESCConfig descConfig,
                                 int briririxMajorVerNumber, int briririxMinorVerNumber) {

        // Callers pass the protocol version as the second number, so the file name in the advice
        // uses major and protocol.
        String strDMA, msg;

        strDMA = "with DMA";
        if(descConfig != null) {

            if(!descConfig.isDESCwithDMA())
                strDMA = "without DMA";
        }

        // With major 3 and protocol 2 and a DMA build this names ddesc_3-2-x_DMA; without a
        // configuration both suffixes are offered, separated by a slash.
        if(descConfig != null) {

            msg =  "\nTry to find DESC " +
                    briririxMajorVerNumber + "." + briririxMinorVerNumber +
                    ".x " + strDMA + " and put this file into directory\n" +
                    bootDirFullName + " under the name " + DESC_EXE_START +
                    "_" + briririxMajorVerNumber + "-" + briririxMinorVerNumber + "-" + "x" +
                    (descConfig.isDESCwithDMA() ? DESC_EXE_WITH_DMA_SUFFIX : DESC_EXE_WITHOUT_DMA_SUFFIX);
        } else {

            msg =  "\nTry to find DESC " +
                    briririxMajorVerNumber + "." + briririxMinorVerNumber +
                    ".x " + "with/without DMA " + "and put this file into directory\n" +
                    bootDirFullName + " under the name " + DESC_EXE_START +
                    "_" + briririxMajorVerNumber + "-" + briririxMinorVerNumber + "-" + "x" +
                    DESC_EXE_WITH_DMA_SUFFIX + "/" + DESC_EXE_WITHOUT_DMA_SUFFIX;
        }

        msg += "\nThen reboot DESC";
        
        return msg;        
    }
    
    
    private String buildErrMsgHW(DESCConfig descConfig,
                                 int briririxMajorVerNumber, int briririxMinorVerNumber) {

        String strDMA, suffix, msg;

        strDMA = "with DMA";
        suffix = DESC_EXE_WITH_DMA_SUFFIX;
        // The preprocessor version picks the suffix: version 1 asks for the non-DMA build, any
        // other version for the DMA build.
        int ver = descConfig.getCardVersion(DESCConfigConst.PREPROCESSOR.mnem);
        
        if(ver == 1) {

            strDMA = "without DMA";
            suffix = DESC_EXE_WITHOUT_DMA_SUFFIX;
        }

        msg =  "\nTry to find DESC " +
                briririxMajorVerNumber + "." + briririxMinorVerNumber +
                ".x " + strDMA + " and put this file into directory\n" +
                bootDirFullName + " under the name " + DESC_EXE_START +
                "_" + briririxMajorVerNumber + "-" + briririxMinorVerNumber + "-" + "x" + suffix;

        msg += "\nThen reboot DESC";
        
        return msg;        
    }
    
        
    // Description of DESC executables for rebooting (locations, version)
    private transient boolean bootDirFullNameExist = false;
    /**
     * Filled by findDESCExeFiles; every check in checkIncompatibility calls it right before
     * reading these fields.
     */
    private transient String bootDirFullName;
    private transient String descWithDMAfilename;
    private transient String descWithoutDMAfilename;
    private transient String descWithDMAver;
    private transient String descWithoutDMAver;
    
    
    /**
     * Overwrites the fixed boot file with the chosen executable and returns null on success or the
     * exception text on failure.
     */
    private String copyToBootDesc(String filename) {

        File file = new File(bootDirFullName, filename);

        File bootFile = new File(bootDirFullName, DESC_EXE_FILE_NAME);

        try {

            // Both paths are inside the boot directory, so the versioned file stays and only the
            // fixed name is replaced.
            FileRW.fileCopy(file.getPath(), bootFile.getPath());

        } catch (IOException e) {

            Util.printThreadStackTrace(e);

            return e.toString();
        }

        return null;
    }
    
    private void findDESCExeFiles() {

        // Every field is reset first, so values from an earlier scan never survive an early
        // return.
        bootDirFullNameExist = false;
        descWithDMAfilename = null;
        descWithoutDMAfilename = null;
        descWithDMAver = null;
        descWithoutDMAver = null;

        String workDir = Const.getWorkingDir();
        int pos = workDir.lastIndexOf(File.separatorChar);

        // A working directory path with no separator, or only one at the start, has no parent to
        // hold the boot directory, and the method stops with the directory marked missing.
        if(pos <= 0) {            
            return;
        }
        
        bootDirFullNameExist = true;
        // The boot dir is a sibling of the working dir, e.g. working dir "/opt/briririx/bin" gives
        // "/opt/briririx/tftpboot".
        bootDirFullName = workDir.substring(0, pos+1) + BOOT_DIR;
                
        // The name alone is not enough; the path must be an existing directory.
        if(!new File(bootDirFullName).isDirectory()) {            
            bootDirFullNameExist = false;
            return;
        }

        // Only executables matching the application's own major and protocol version are
        // considered.
        F_AppVersion ver = new F_AppVersion(FD_BRIRIRIXVersion.desc);
        ver.putVersion(Const.getApplicationVersion());
                
        int majorVersion = ver.getMajorVersion();
        int protocolVersion = ver.getProtocolVersion();
        
        // With major 3 and protocol 2 the required start is ddesc_3-2-.
        final String startOfName = DESC_EXE_START
                                    + "_"
                                    + majorVersion
                                    + "-"
                                    + protocolVersion
                                    + "-";
        
        int lengthOfStart = startOfName.length();
        
        int highestBuildNumberWithDMA = -1;
        int highestBuildNumberWithoutDMA = -1;
        
        int lengthOfWithDMAsuffix = DESC_EXE_WITH_DMA_SUFFIX.length();
        int lengthOfWithoutDMAsuffix = DESC_EXE_WITHOUT_DMA_SUFFIX.length();

        int num;
        // A null listing returns early with the directory marked present but no executables found.
        String list[] = new File(bootDirFullName).list();
        
        if (list == null) {
            return;
        }
        
        for (int i = 0; i < list.length; i++) {
            
            // Collect the highest build numbers of DESC executables with and without DMA
            if(new File(bootDirFullName, list[i]).isFile()  &&  list[i].startsWith(startOfName)) {
                                
                if(list[i].endsWith(DESC_EXE_WITH_DMA_SUFFIX)) {                                        
                    
                    // The length check requires at least one character between start and suffix,
                    // and the digits-only check drops names like ddesc_3-2-x_DMA.
                    if(list[i].length() > lengthOfStart + lengthOfWithDMAsuffix) {
                    
                        String strNum = list[i].substring(lengthOfStart, list[i].length() - lengthOfWithDMAsuffix);
                    
                        if(StrUtil.isOnlyDigits(strNum)) {
                            
                            num = FC.StringToInteger(strNum);
                            
                            // Highest build wins: with ddesc_3-2-5_DMA and ddesc_3-2-12_DMA
                            // present, 12 is kept.
                            if (num > highestBuildNumberWithDMA) {                        
                                highestBuildNumberWithDMA = num;
                            }
                        }
                    }
                    
                } else if(list[i].endsWith(DESC_EXE_WITHOUT_DMA_SUFFIX)) {
                    
                    if(list[i].length() > lengthOfStart + lengthOfWithoutDMAsuffix) {
                    
                        String strNum = list[i].substring(lengthOfStart, list[i].length() - lengthOfWithoutDMAsuffix);
                    
                        if(StrUtil.isOnlyDigits(strNum)) {
                            
                            num = FC.StringToInteger(strNum);
                            
                            if (num > highestBuildNumberWithoutDMA) {                        
                                highestBuildNumberWithoutDMA = num;
                            }
                        }
                    }
                }                                
            }
        }        
    
        // A build number stays -1 when no file matched, leaving that filename and version null;
        // for build 12 the version string is "3.2.12".
        if(highestBuildNumberWithDMA >= 0) {
            descWithDMAfilename = startOfName + highestBuildNumberWithDMA + DESC_EXE_WITH_DMA_SUFFIX;
            descWithDMAver = majorVersion + "." + protocolVersion + "." + highestBuildNumberWithDMA;
        }
        
        if(highestBuildNumberWithoutDMA >= 0) {
            descWithoutDMAfilename = startOfName + highestBuildNumberWithoutDMA + DESC_EXE_WITHOUT_DMA_SUFFIX;
            descWithoutDMAver = majorVersion + "." + protocolVersion + "." + highestBuildNumberWithoutDMA;
        }        
    }
    

    
    
    
    @Override
    public int getESCState() {

        return bririRix.getOpState();
    }
    
	@Override
    public void setESCInitialState() {

        // The state diagnostic is sent only on a connected link; otherwise nothing happens.
        if (commControl.isConnected()) {
            util.sendStateDiag();
        }
    }
    
	public void setHKParams(HKHeader hk, boolean connectingMode) {

        // Wraps a bare header with the fixed source label "unknown".
        setHKParams(new HKHeaderInfo(hk, "unknown"), connectingMode);
    }

    public void setHKParams(HKHeaderInfo hkInfo, boolean connectingMode) {
        
        // Every header is counted, whatever the mode.
        incHkPacketCounter();
        HKHeader hk = (HKHeader)hkInfo.getHKHeader();

        // The DESC version is taken in both modes; the operating state is copied only in
        // connecting mode.
        if(!connectingMode) {
            bririRix.setDESCVersion(hk.getESCVer());
        } else {
            bririRix.setOpState(hk.getOpState());
            bririRix.setDESCVersion(hk.getESCVer());
        }
        
        // The header is forwarded when clnCP is set.
        if(clnCP != null) {
            clnCP.setHKParams(hkInfo);
        }
    }
    

    
	@Override
    public void setGlobalProcessingParameters(GenGlobalProcessingParameters newGlobalParams) {
        
        // The previous parameters are kept so they can be compared and archived after the
        // superclass replaces them.
        GenGlobalProcessingParameters oldGlobalParams = globalProcessingParameters;

        super.setGlobalProcessingParameters(newGlobalParams);
        
        // The history file is written only on a real change, and it holds the old values, not the
        // new ones.
        if(!globalProcessingParameters.equals(oldGlobalParams)) {

            saveGlobalParamsInHistory(oldGlobalParams);
        }
    }


    private void saveGlobalParamsInHistory(GenGlobalProcessingParameters oldGlobalParams) {

        // Each row is a key and value pair; rows are sorted by key so history files list
        // parameters in a stable order.
        String[][] params = oldGlobalParams.getParameters();

        String[]  keys = new String[params.length];

        for(int i = 0; i < keys.length; i++) {

            keys[i] = params[i][0];
        }

        Sort sort = new Sort(keys);

        params = sort.doSort(params);

        /******* write in the file with name from time ****/
        TimeScale ts = new TimeScale();

        File dir = Const.getHistoryPeriodPath(ts);

        // The file lives in the history folder for the current period and is named by the prefix
        // plus the current UT time.
        File file = new File(dir, HISTORY_GLOBAL_PARAMS_PREFIX + ts.toFormatUT(HISTORY_FILE_TIME_FORMAT));

        // Any file of the same name is removed first so the new content does not mix with old
        // content.
        file.delete();

        FileRW fileRW = null;
        boolean result = false;

        try {

            fileRW = new FileRW(file.getPath(), "rw");

            for(int i = 0; i < params.length; i++) {

                fileRW.write(params[i][0] + " = " + params[i][1] + "\n");
            }

            result = true;

        } catch(IOException e) {

            Util.showError(e.toString());

        } finally {

            if(fileRW != null) {

                try {
                    fileRW.close();

                } catch(IOException ex) {

                    Util.showError(ex.toString());
                }
            }

            // On a failed write the partial file is deleted, so a history file exists only when
            // every row was written.
            if(!result) {
            
                file.delete();
            }
        }
    }
    
    
    @Override
    public void reflectESCConfig() {

        // Nothing is done until a DESC configuration has been received.
        DESCConfig descConfig = (DESCConfig)getESCConfiguration();

        if(descConfig != null) {

            reflectDESCConfigInDESCGlobalParam(descConfig);
        }
    }


    private void reflectDESCConfigInDESCGlobalParam(DESCConfig descConfig) {

        GlobalProcessingParameters newGlobalParams;

        // The new parameter set is derived from the current one, adjusted to the received
        // configuration.
        newGlobalParams = ((GlobalProcessingParameters)globalProcessingParameters).reflectDESCConfig(descConfig);

        // Parameters are set and saved only when the configuration actually changes them, so
        // repeated identical packets cause no writes.
        if(!newGlobalParams.equals(globalProcessingParameters)) {
            
            setGlobalProcessingParameters(newGlobalParams);            
            saveProperties();
        }
    }
    
    @Override
    protected void checkSpecificChangeInGlobalParams(GenGlobalProcessingParameters oldGenGlobalParams,
                                                     GenGlobalProcessingParameters newGenGlobalParams) {

        GlobalProcessingParameters oldGlobalParams = (GlobalProcessingParameters)oldGenGlobalParams;
        GlobalProcessingParameters newGlobalParams = (GlobalProcessingParameters)newGenGlobalParams;

        // Toggling CEQ file history changes which files are produced, so data production listeners
        // are notified.
        if(oldGlobalParams.getKeepHistoryOfCEQFilesEnabled() != newGlobalParams.getKeepHistoryOfCEQFilesEnabled()) {

            fireDataProductionStateChanged();
        }

        // Any hardware-relevant difference notifies hardware listeners.
        if(!newGlobalParams.isTheSameHardware(oldGlobalParams)) {

            fireHardwareChanged();
        }
    }






    @Override
    public String getOutgoingDataFolder() {

        // Field initializers run after the superclass constructor, so if that constructor calls
        // this override the lock is still null and the superclass answer is used instead.
        if(syncOnCreateCanonicalOutgoing == null) {

            return(super.getOutgoingDataFolder());

        } else {

            synchronized(syncOnCreateCanonicalOutgoing) {

                // The canonical path is computed once and cached until setOutgoingDataFolder
                // clears it.
                if(canonicalOutgoingDataFolder == null) {

                    String  path;

                    path = directoryOptions.getOutgoingDataFolder();

                    try {

                        // A relative folder is first resolved against the user directory; for
                        // example Outgoing becomes the user directory plus Outgoing.
                        canonicalOutgoingDataFolder
                                = new File(Const.getUserDir(), path).getCanonicalPath();
                    }
                    catch (IOException ex) {
                    }

                    // If that fails the path is resolved on its own, and if that also fails the
                    // user directory itself is used, so the result is never left null.
                    if(canonicalOutgoingDataFolder == null) {

                        try {
                            canonicalOutgoingDataFolder
                                    = new File(path).getCanonicalPath();
                        }
                        catch (IOException ex) {

                            Util.showError("in BRIRIRIX_ControlPar.getOutgoingDataFolder(), "
                                            + ex.toString());

                            Util.showError("in BRIRIRIX_ControlPar.getOutgoingDataFolder(), "
                                            + "problem file is "
                                            + path);

                            Util.showWarn("User Directory, " + Const.getUserDir()
                                          + ", will be used as Outgoing Data Folder");

                            canonicalOutgoingDataFolder = Const.getUserDir();
                        }
                    }
                }
            }
        }

        return(canonicalOutgoingDataFolder);
    }


    @Override
    public void setOutgoingDataFolder(String path) {

        synchronized(syncOnCreateCanonicalOutgoing) {

            directoryOptions.setOutgoingDataFolder(path);
            // Clearing the cache makes the next getOutgoingDataFolder resolve the new path.
            canonicalOutgoingDataFolder = null;
        }
    }

    @Override
    public String getFileChannelFolder() {

        return(fileChannelFolder);
    }


    @Override
    public String getImposedRestrictionsFile() {

        return(imposedRestrictionsFile);
    }


    @Override
    public String getSensorsDescFile() {

        // Sensors description and amplifier frequencies are both read from the same
        // station-specific file.
        return(stationSpecificFile);
    }

    @Override
    public String getAmplSwitchFreqsDescFile() {

        return(stationSpecificFile);
    }

    @Override
    public void setFilesProductionDefaultMode() {

        // The same indexes 1 and 2 that the name lookups use as fallbacks.
        setDataProduction(1, 2);
    }

    @Override
	public int getNumberOfAntennas(){
		return 4;
	}

    
    
    
    /**
     * Listeners in registration order; add, remove and fire all hold ampSwFreqsChangedSync.
     */
    private final List<AmpSwFreqsChangedListener> ampSwFreqsChangedListeners
            = new ArrayList<AmpSwFreqsChangedListener>();

    private final Object ampSwFreqsChangedSync = new Object();

    @Override
    public void addAmpSwFreqsChangedListener(AmpSwFreqsChangedListener
                                    listener) {

        synchronized(ampSwFreqsChangedSync) {

            ampSwFreqsChangedListeners.add(listener);
        }
    }

    @Override
    public void removeAmpSwFreqsChangedListener(AmpSwFreqsChangedListener
                                            listener) {

        synchronized(ampSwFreqsChangedSync) {

            ampSwFreqsChangedListeners.remove(listener);
        }
    }

    @Override
    protected void fireAmpSwFreqsChangedChanged(int[] newAmpSwFreqs) {

        // The lock is held while listeners run, so a listener that adds or removes listeners from
        // another thread waits until notification ends.
        synchronized(ampSwFreqsChangedSync) {

            final int[] oldFreqs;

            if(ampSwFreqs != null) {

                oldFreqs = ampSwFreqs.getFreqs();

            } else {

                // On the first fire listeners receive an empty old list instead of null.
                oldFreqs = new int[0];
            }

            // The stored list is replaced before listeners run, so a listener calling
            // getAmpSwFreqs already sees the new values.
            ampSwFreqs = new AmpSwitchingFreqs(newAmpSwFreqs);

            final AmpSwFreqsChangedEvent event;

            event = new AmpSwFreqsChangedEvent(this, oldFreqs, newAmpSwFreqs);

            for (int i = 0; i < ampSwFreqsChangedListeners.size(); i++) {

                ampSwFreqsChangedListeners.get(i).stateChanged(event);
            }
        }
    }

    private void setDigitalTransceiver() {

        // Without a station the previous flag value is left unchanged.
        if(station == null) {
            return;
        }
        this.digitalTransceiverEnabled = station.getDigitalTransceiverEnabled(true);
    }

    
    
    /**
     * Application-side operating state and DESC version as reported in housekeeping headers.
     */
    public static class BRIRIRIX_Controls {

        /**
         * Zero is the initial state, restored by init.
         */
        private int opStatus = 0;
        private String descVersion = "-1";
        // DESC version as string, "-1" while unknown

        public void init() {

            opStatus = 0;
            descVersion = "-1";
        }

        public int getOpState() {

            return(opStatus);
        }

        public void setOpState(int value) {

            opStatus = value;
        }

        public String getDESCVersion() {

            return(descVersion);
        }

        public void setDESCVersion(String value) {

            // The first known version is shown as a message; a later different value is shown as a
            // warning; the same value is stored silently.
            if(descVersion.equals("-1")) {

                Util.showMsg("DESC version " + value);

            } else if(!value.equals(descVersion)) {

                Util.showWarn("DESC version changed from " + descVersion + " to " + value);
            }

            descVersion = value;
        }

    }
    
    /**
     * Emulated DESC state used to build housekeeping headers locally.
     */
    public static class DESC_Controls {

        private int opStatus = 1; 
        private String descVersion = "1.0";

        /**
         * The version comes from the given control parameters' emulator version at construction
         * and is not refreshed later.
         */
        DESC_Controls(IxreDor_ControlPar<Station> cp){

            descVersion = cp.getESCEmulatorVersion().getVersion();
        }

        public int getOpState() {

            return(opStatus);
        }

        public void setOpState(int value) {

            opStatus = value;
        }

        public String getDESCVersionAsStr() {

            return(descVersion);
        }        
        
        /**
         * Builds a header stamped with the current time, the emulated version and state, and zero
         * as the final argument.
         */
        public HKHeader getHKHeader() {

            try {
                
                return new HKHeader(getDESCVersionAsStr(),
                                    getOpState(),   
                                    new TimeScale(),  
                                    new TopSSTTime(new TimeScale()),
                                    0);
                
            } catch (IllegalDataFieldException e) {
                
                // The checked exception is rethrown unchecked, so callers need no handler, but a
                // bad field stops the calling thread.
                throw new RuntimeException(e.toString());
            }            
        }      

    }
    
}// BRIRIRIX_ControlPar
