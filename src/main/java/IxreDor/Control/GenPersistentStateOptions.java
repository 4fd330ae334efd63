/*
 * Keeps the application's persistent view and editing settings as plain fields seeded from Const
 * defaults. It moves them to and from an ApplicationProperties store under keys that start with
 * the instance prefix. setDefaults restores the defaults, get loads each value, put saves them,
 * and set, clone and equals copy and compare whole instances. Many timeline and panel settings
 * have a system and an edit variant, chosen by a boolean argument in their accessors. When
 * Const.getCP().isOfflineEnv() is true, get, put and equals skip most layout, timeline, scheduling
 * and report settings, and get still honours older shared timeline keys.
 */
package IxreDor.Control;

import General.ApplicationProperties;
import General.ExtMath;
import General.Quantities.U_kHz;
import General.ThreadInfoPanel;
import General.ThreadInfoPanelOptions_Ix;

import IxreDor.Const;
import IxreDor.constants.EchogramAggregativeType;

/**
 * Abstract, with only a protected constructor, so instances come from subclasses that pass in the
 * key prefix. Implementing Cloneable lets clone below rely on Object.clone. The thread-info
 * accessors near the end satisfy ThreadInfoPanelOptions_Ix.
 */
public abstract class GenPersistentStateOptions implements Cloneable, ThreadInfoPanelOptions_Ix {
    /**
     * Evaluated once when the class loads, as are the other static flags below, so later changes
     * in Const do not reach them. The value is in kHz because U_kHz.get() is passed as the unit.
     * Half of it bounds the default look-image frequency zoom on each side of zero.
     */
    protected static final double SAMPLING_FREQ_KHZ = Const.getDigitizingFrequency(U_kHz.get());
    /**
     * When false, put writes no Sys keys, get skips most of them, and the legacy shared-key
     * branches in get leave the system values unchanged instead of copying the edit value into
     * them.
     */
    private static final boolean IS_UNATTENDED_POSSIBLE = Const.getUnattendedModePossible();
    /**
     * Sentinel held by every divider-location field until a real position is set or loaded.
     * setDefaults puts all of them back to it, so after a reset no divider position is remembered.
     */
    public static final int POS_NOT_SET = -1;
    private static final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();
    private static final boolean SCHEDULE_SST_EXTENSION_SET_EXISTS = Const.getScheduleSSTExtensionSetExists();
    /**
     * True only when both the SST extension and its schedule set exist. It gates the SSTExtSet
     * divider locations in get, put and set, and it makes setSSTExtSetPanelsDividerLocation throw
     * when false.
     */
    private static final boolean SCHEDULE_SST_EXTENSION_IN_USE = (SST_EXTENSION_EXISTS && SCHEDULE_SST_EXTENSION_SET_EXISTS);

    /**
     * These initializers are overwritten by setDefaults, which the constructor calls, so a changed
     * default must be made in setDefaults to take effect. pciPanelActive and prefix are the fields
     * that setDefaults does not assign, so their initial values come from here and from the
     * constructor.
     */
    private int centralPanelsDividerLocation = POS_NOT_SET;
    private int editSSTsPanelDividerLocation = POS_NOT_SET;
    private int sysSSTsPanelDividerLocation = POS_NOT_SET;
    /**
     * Loaded and saved only outside the offline environment, like the divider locations around it.
     * No setter or read in this class clamps or validates it, so whatever int arrives is stored as
     * it is.
     */
    private int sstBuildNumberOfDays = Const.getSSTBuildNumberOfDays();
    /**
     * Edit and Sys pairs like this one hold separate values for the editing view and the system
     * view. Accessors that take a boolean system argument return or change the Sys field for true
     * and the Edit field for false.
     */
    private int editTimelineLength_min = Const.getTimelineLength_min();
    private int sysTimelineLength_min = Const.getTimelineLength_min();
    /**
     * Both real-timeline flags start disabled. The Sys flag is loaded and saved only when
     * unattended mode is possible; otherwise it keeps whatever value it already holds.
     */
    private boolean editRealTimelineEnabled = false;
    private boolean sysRealTimelineEnabled = false;
    private int editRealTimelineLength_min = Const.getRealTimelineLength_min();
    private int sysRealTimelineLength_min = Const.getRealTimelineLength_min();
    /**
     * Refresh intervals are in milliseconds and the lengths above are in minutes, as the suffixes
     * say. In older property sets a single shared key can fill both members of each pair.
     */
    private int editRealTimelineRefreshInterval_ms = Const.getRealTimelineRefreshInterval_ms();
    private int sysRealTimelineRefreshInterval_ms = Const.getRealTimelineRefreshInterval_ms();
    /**
     * Per-view limits on how many programs and schedules a timeline draws. Their defaults come
     * from Const, and no lower or upper bound is enforced in this class.
     */
    private int editTimelineMaxNumberOfProgramsToDraw = Const.getTimelineMaxNumberOfProgramsToDraw();
    private int sysTimelineMaxNumberOfProgramsToDraw = Const.getTimelineMaxNumberOfProgramsToDraw();
    private int editTimelineMaxNumberOfSchedulesToDraw = Const.getTimelineMaxNumberOfSchedulesToDraw();
    private int sysTimelineMaxNumberOfSchedulesToDraw = Const.getTimelineMaxNumberOfSchedulesToDraw();
    /**
     * Both start false. In older property sets a single TimelineShowTextSSTsEnabled key can set
     * the edit flag and, when unattended mode is possible, the system flag too.
     */
    private boolean editTimelineShowTextSSTsEnabled = false;
    private boolean sysTimelineShowTextSSTsEnabled = false;
    /**
     * Kept as a whole number of dB, unlike the double echo threshold further down. It belongs to
     * the group that is loaded, saved and compared in every environment, offline included.
     */
    private int ionoImageThreshold_dB = 1;
    private boolean ionoImagePrintingColorEnabled = false;
    /**
     * The look-image settings from here down are always loaded, saved and compared, whatever the
     * offline state reported by Const.getCP().
     */
    private boolean lookImageDBScaleEnabled = false;
    private boolean lookImageRepresentationMagPhEnabled = false;
    private boolean lookImageFreqDomainEnabled = false;
    private double lookImageZoomMinRange_km = Const.getRepresentativeZoomMinRange_km();
    private double lookImageZoomMaxRange_km = Const.getRepresentativeZoomMaxRange_km();
    /**
     * The default frequency window is centred on zero and spans the full sampling frequency. For
     * example, with a sampling frequency of 100 kHz it runs from -50 kHz to 50 kHz.
     */
    private double lookImageZoomMinFreq_kHz = -SAMPLING_FREQ_KHZ / 2;
    private double lookImageZoomMaxFreq_kHz = SAMPLING_FREQ_KHZ / 2;
    /**
     * Only a maximum amplitude is kept for the look image, with no minimum and no dB counterpart,
     * unlike the echo image further down.
     */
    private double lookImageZoomMaxAmplitude_lin = Const.getRepresentativeZoomMaxAmp();
    private boolean lookImageShowTrueRxGain = false;
    private boolean dopplerImageShowTrueRxGain = false;
    private boolean echoImageDBScaleEnabled = true;
    private boolean echoImageShowAmplitudeAsSNREnabled = false;
    private boolean echoImageDrawAllAntennasEnabled = true;
    private boolean echoImageAggregativePresentationEnabled = false;
    private boolean echoImageShowAntennaDataEnabled = true;
    private boolean echoImageUseGivenPolarizationDataEnabled = true;
    /**
     * Index into Const.POL_NAMES, starting at 3. put and get translate it to and from the name at
     * that index, so it must stay inside the array's bounds; otherwise both throw
     * ArrayIndexOutOfBoundsException.
     */
    private int echoImagePresentationPolarization = 3;
    private double echoImageZoomMinRange_km = Const.getRepresentativeZoomMinRange_km();
    private double echoImageZoomMaxRange_km = Const.getRepresentativeZoomMaxRange_km();
    private double echoImageZoomMinFreq_kHz = Const.getRepresentativeZoomMinFreq_kHz();
    private double echoImageZoomMaxFreq_kHz = Const.getRepresentativeZoomMaxFreq_kHz();
    /**
     * The echo amplitude zoom is stored twice, as linear bounds and as dB bounds. The four fields
     * are loaded, saved and compared independently of one another.
     */
    private double echoImageZoomMinAmplitude_lin = 1;
    private double echoImageZoomMaxAmplitude_lin = Const.getRepresentativeZoomMaxAmp();
    private double echoImageZoomMinAmplitude_dB = 0;
    /**
     * Derived from the linear maximum only here and in setDefaults, through ExtMath.linToDb. The
     * setters do not keep the linear and dB values in step, so changing one leaves the other as it
     * was.
     */
    private double echoImageZoomMaxAmplitude_dB = ExtMath.linToDb(echoImageZoomMaxAmplitude_lin);
    /**
     * get passes ATI_MEDIAN's name as the default for a missing key and also falls back to
     * ATI_MEDIAN when the stored name does not resolve. put calls getName on this field, so it
     * must not be null when saving.
     */
    private EchogramAggregativeType echogramAggregativeType = EchogramAggregativeType.ATI_MEDIAN;
    private boolean echoImagePrintingColorEnabled = true;
    private double echoImageThreshold_dB = 6;  // минимально допустимая ОСШ для показа, в дБ
    /**
     * The program, schedule, meta-schedule and schedule-editor divider locations follow, each in
     * an Edit and a Sys variant. They are persisted only outside the offline environment.
     */
    private int editProgPanelsDividerLocation = POS_NOT_SET;
    private int sysProgPanelsDividerLocation = POS_NOT_SET;
    private int editSchedPanelsDividerLocation = POS_NOT_SET;
    private int sysSchedPanelsDividerLocation = POS_NOT_SET;
    private int editMetaSchedPanelsDividerLocation = POS_NOT_SET;
    private int sysMetaSchedPanelsDividerLocation = POS_NOT_SET;
    private int editSchedEditorPanelsDividerLocation = POS_NOT_SET;
    private int sysSchedEditorPanelsDividerLocation = POS_NOT_SET;
    private boolean metaSchedEditorPanelAdjustDurationAutomatically = false;
    /**
     * The meta-schedule editor's default number of iterations starts at 1. It is only loaded and
     * saved outside the offline environment, and it has no system or edit variant.
     */
    private int metaSchedEditorPanelDefaultNumberOfSheduleIterations = 1;
    /**
     * Loaded, saved and copied by set only when SCHEDULE_SST_EXTENSION_IN_USE is true. Their
     * setter throws otherwise, so without the extension set they stay at POS_NOT_SET.
     */
    private int editSSTExtSetPanelsDividerLocation = POS_NOT_SET;
    private int sysSSTExtSetPanelsDividerLocation = POS_NOT_SET;
    /**
     * The schedule-entry mode and the initial, between and last gaps in milliseconds, all seeded
     * from Const and persisted only outside the offline environment.
     */
    private boolean schedEntriesAutoMode = Const.getSchedEntriesAutoMode();
    private int schedEntriesInitalGap_ms = Const.getSchedEntriesInitalGap_ms();
    private int schedEntriesBetweenGap_ms = Const.getSchedEntriesBetweenGap_ms();
    private int schedEntriesLastGap_ms = Const.getSchedEntriesLastGap_ms();
    /**
     * Thread-info panel settings, persisted in every environment. The refresh period defaults to 4
     * seconds.
     */
    private int threadInfoRefreshPeriod_sec = 4;
    private boolean threadInfoShowAccumulative = false;
    private boolean threadInfoShowCPU = false;
    /**
     * Held as a column index but stored in the properties as the column name from
     * ThreadInfoPanel.getColName and read back through getColIndex, so the saved data carries the
     * name rather than the number.
     */
    private int threadInfoOrderedColumn = 0;
    private boolean threadInfoDescendingOrder = false;
    private boolean processingQueuesAlwaysOnTop = true;
    /**
     * Frequency-report settings follow: the frequency, half band and merge interval from Const,
     * plus an output path. get reads all of them only outside the offline environment.
     */
    private int freqReportFrequency = Const.getDefaultFreqReportFrequency();
    private int freqReportHalfBand = Const.getDefaultFreqReportHalfBand();
    private int freqReportThresholdMergeInterval = Const.getDefaultFreqReportThresholdMergeInterval();
    /**
     * Starts as the current directory ".". equals calls freqReportPath.equals outside the offline
     * environment, so the path must not be null there.
     */
    private String freqReportPath = ".";
    /**
     * setDefaults leaves this flag alone, so only this initializer sets its starting value. It is
     * loaded and saved only outside the offline environment.
     */
    private boolean pciPanelActive = false;    
    /**
     * Prepended to every property key, so instances with different prefixes read and write
     * separate keys. For example, a prefix of View1 turns CentralPanelsDividerLocation into
     * View1CentralPanelsDividerLocation.
     */
    protected String prefix = "";

    /**
     * Stores the prefix and then calls setDefaults. Because setDefaults is public and can be
     * overridden, a subclass override runs here before that subclass's own field initializers have
     * been applied.
     */
    protected GenPersistentStateOptions(String prefix) {
        this.prefix = prefix;
        setDefaults();
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Only the keys used by later get and put calls change. Values already stored under the old
     * prefix stay in the properties and are not moved or removed.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Assigns the Const-derived or literal default to the persisted settings. The Const getters
     * are called again on each call, so the defaults reflect Const at that moment, while
     * SAMPLING_FREQ_KHZ keeps its class-load value.
     */
    public void setDefaults() {
        centralPanelsDividerLocation = POS_NOT_SET;
        sysSSTsPanelDividerLocation = POS_NOT_SET;
        editSSTsPanelDividerLocation = POS_NOT_SET;
        sstBuildNumberOfDays = Const.getSSTBuildNumberOfDays();
        sysTimelineLength_min = Const.getTimelineLength_min();
        editTimelineLength_min = Const.getTimelineLength_min();
        editRealTimelineEnabled = false;
        sysRealTimelineEnabled = false;
        sysRealTimelineLength_min = Const.getRealTimelineLength_min();
        editRealTimelineLength_min = Const.getRealTimelineLength_min();
        sysRealTimelineRefreshInterval_ms = Const.getRealTimelineRefreshInterval_ms();
        editRealTimelineRefreshInterval_ms = Const.getRealTimelineRefreshInterval_ms();
        sysTimelineMaxNumberOfProgramsToDraw = Const.getTimelineMaxNumberOfProgramsToDraw();
        editTimelineMaxNumberOfProgramsToDraw = Const.getTimelineMaxNumberOfProgramsToDraw();
        sysTimelineMaxNumberOfSchedulesToDraw = Const.getTimelineMaxNumberOfSchedulesToDraw();
        editTimelineMaxNumberOfSchedulesToDraw = Const.getTimelineMaxNumberOfSchedulesToDraw();
        sysTimelineShowTextSSTsEnabled = false;
        editTimelineShowTextSSTsEnabled = false;
        ionoImageThreshold_dB = 1;
        ionoImagePrintingColorEnabled = false;
        lookImageDBScaleEnabled = false;
        lookImageRepresentationMagPhEnabled = false;
        lookImageFreqDomainEnabled = false;
        lookImageZoomMinRange_km = Const.getRepresentativeZoomMinRange_km();
        lookImageZoomMaxRange_km = Const.getRepresentativeZoomMaxRange_km();
        lookImageZoomMinFreq_kHz = -SAMPLING_FREQ_KHZ / 2;
        lookImageZoomMaxFreq_kHz = SAMPLING_FREQ_KHZ / 2;
        lookImageZoomMaxAmplitude_lin = Const.getRepresentativeZoomMaxAmp();
        lookImageShowTrueRxGain = false;
        dopplerImageShowTrueRxGain = false;
        echoImageDBScaleEnabled = true;
        echoImageShowAmplitudeAsSNREnabled = false;
        echoImageDrawAllAntennasEnabled = true;
        echoImageAggregativePresentationEnabled = false;
        echoImageShowAntennaDataEnabled = true;
        echoImageUseGivenPolarizationDataEnabled = true;
        echoImagePresentationPolarization = 3;
        echoImageZoomMinRange_km = Const.getRepresentativeZoomMinRange_km();
        echoImageZoomMaxRange_km = Const.getRepresentativeZoomMaxRange_km();
        echoImageZoomMinFreq_kHz = Const.getRepresentativeZoomMinFreq_kHz();
        echoImageZoomMaxFreq_kHz = Const.getRepresentativeZoomMaxFreq_kHz();
        echoImageZoomMinAmplitude_lin = 1;
        echoImageZoomMaxAmplitude_lin = Const.getRepresentativeZoomMaxAmp();
        echoImageZoomMinAmplitude_dB = 0;
        // Computed from the linear maximum assigned two lines above, so this order must stay.
        // Swapping the two assignments would derive the dB value from the previous linear maximum
        // instead of the default.
        echoImageZoomMaxAmplitude_dB = ExtMath.linToDb(echoImageZoomMaxAmplitude_lin);
        echogramAggregativeType = EchogramAggregativeType.ATI_MEDIAN;
        echoImagePrintingColorEnabled = true;
        echoImageThreshold_dB = 6;
        sysProgPanelsDividerLocation = POS_NOT_SET;
        editProgPanelsDividerLocation = POS_NOT_SET;
        sysSchedPanelsDividerLocation = POS_NOT_SET;
        editSchedPanelsDividerLocation = POS_NOT_SET;
        sysMetaSchedPanelsDividerLocation = POS_NOT_SET;
        editMetaSchedPanelsDividerLocation = POS_NOT_SET;
        sysSchedEditorPanelsDividerLocation = POS_NOT_SET;
        editSchedEditorPanelsDividerLocation = POS_NOT_SET;
        metaSchedEditorPanelAdjustDurationAutomatically = false;
        metaSchedEditorPanelDefaultNumberOfSheduleIterations = 1;
        sysSSTExtSetPanelsDividerLocation = POS_NOT_SET;
        editSSTExtSetPanelsDividerLocation = POS_NOT_SET;
        schedEntriesAutoMode = Const.getSchedEntriesAutoMode();
        schedEntriesInitalGap_ms = Const.getSchedEntriesInitalGap_ms();
        schedEntriesBetweenGap_ms = Const.getSchedEntriesBetweenGap_ms();
        schedEntriesLastGap_ms = Const.getSchedEntriesLastGap_ms();
        threadInfoRefreshPeriod_sec = 4;
        threadInfoShowAccumulative = false;
        threadInfoShowCPU = false;
        threadInfoOrderedColumn = 0;
        threadInfoDescendingOrder = false;
        processingQueuesAlwaysOnTop = true;
        freqReportFrequency = Const.getDefaultFreqReportFrequency();
        freqReportHalfBand = Const.getDefaultFreqReportHalfBand();
        freqReportThresholdMergeInterval = Const.getDefaultFreqReportThresholdMergeInterval();
        freqReportPath = ".";
    }

    /**
     * Loads every setting from properties, passing each field's current value as the default
     * argument of its read. Fields without a matching read keep whatever they held before, such as
     * guarded Sys values when unattended mode is impossible, or all online-only settings in the
     * offline environment. The reads form three offline-guarded blocks around the settings that
     * are always read.
     */
    public void get(ApplicationProperties properties) {
        // First online-only block: divider positions, SST build days and the timeline settings
        // with their shared-key handling.
        if (!Const.getCP().isOfflineEnv()) {
            centralPanelsDividerLocation = properties.get(prefix + "CentralPanelsDividerLocation", centralPanelsDividerLocation);
            editSSTsPanelDividerLocation = properties.get(prefix + "EditSSTsPanelDividerLocation", editSSTsPanelDividerLocation);
            // The Sys divider is read only when unattended mode is possible; otherwise the field
            // keeps its current value.
            if (IS_UNATTENDED_POSSIBLE) {
                sysSSTsPanelDividerLocation = properties.get(prefix + "SysSSTsPanelDividerLocation", sysSSTsPanelDividerLocation);
            }
            sstBuildNumberOfDays = properties.get(prefix + "SSTBuildNumberOfDays", sstBuildNumberOfDays);
            // Older files store one shared key for both timelines. If that key is present and the
            // separate Edit key is not, it sets the edit value. The system value is copied from it only
            // when unattended mode is possible; otherwise the system value keeps its default. put
            // never writes the shared key, only the separate Sys and Edit keys.
            if (properties.isKeyExists(prefix + "TimelineLength_min") && !properties.isKeyExists(prefix + "EditTimelineLength_min")) {
                editTimelineLength_min = properties.get(prefix + "TimelineLength_min", editTimelineLength_min);
                if (IS_UNATTENDED_POSSIBLE) {
                    sysTimelineLength_min = editTimelineLength_min;
                }
            } else {
                sysTimelineLength_min = properties.get(prefix + "SysTimelineLength_min", sysTimelineLength_min);
                editTimelineLength_min = properties.get(prefix + "EditTimelineLength_min", editTimelineLength_min);
            }
            editRealTimelineEnabled = properties.get(prefix + "EditRealTimelineEnabled", editRealTimelineEnabled);
            if (IS_UNATTENDED_POSSIBLE) {
                sysRealTimelineEnabled = properties.get(prefix + "SysRealTimelineEnabled", sysRealTimelineEnabled);
            }
            // This uses the same shared-key precedence as the timeline length. The shared
            // RealTimelineLength_min key is used only when the separate Edit key is missing.
            if (properties.isKeyExists(prefix + "RealTimelineLength_min") && !properties.isKeyExists(prefix + "EditRealTimelineLength_min")) {
                editRealTimelineLength_min = properties.get(prefix + "RealTimelineLength_min", editRealTimelineLength_min);
                if (IS_UNATTENDED_POSSIBLE) {
                    sysRealTimelineLength_min = editRealTimelineLength_min;
                }
            } else {
                sysRealTimelineLength_min = properties.get(prefix + "SysRealTimelineLength_min", sysRealTimelineLength_min);
                editRealTimelineLength_min = properties.get(prefix + "EditRealTimelineLength_min", editRealTimelineLength_min);
            }
            // The refresh interval uses the same shared-key precedence. For example, if only
            // RealTimelineRefreshInterval_ms is stored, with 500, the edit value becomes 500. The
            // system value also becomes 500, but only when unattended mode is possible. If
            // EditRealTimelineRefreshInterval_ms is stored as well, the shared key is ignored.
            if (properties.isKeyExists(prefix + "RealTimelineRefreshInterval_ms") && !properties.isKeyExists(prefix + "EditRealTimelineRefreshInterval_ms")) {
                editRealTimelineRefreshInterval_ms = properties.get(prefix + "RealTimelineRefreshInterval_ms", editRealTimelineRefreshInterval_ms);
                if (IS_UNATTENDED_POSSIBLE) {
                    sysRealTimelineRefreshInterval_ms = editRealTimelineRefreshInterval_ms;
                }
            } else {
                sysRealTimelineRefreshInterval_ms = properties.get(prefix + "SysRealTimelineRefreshInterval_ms", sysRealTimelineRefreshInterval_ms);
                editRealTimelineRefreshInterval_ms = properties.get(prefix + "EditRealTimelineRefreshInterval_ms", editRealTimelineRefreshInterval_ms);
            }
            // The program-drawing limit follows the same rule: whenever
            // EditTimelineMaxNumberOfProgramsToDraw exists, the shared key is not consulted, and
            // the separate Sys and Edit keys are read instead.
            if (properties.isKeyExists(prefix + "TimelineMaxNumberOfProgramsToDraw") && !properties.isKeyExists(prefix + "EditTimelineMaxNumberOfProgramsToDraw")) {
                editTimelineMaxNumberOfProgramsToDraw = properties.get(prefix + "TimelineMaxNumberOfProgramsToDraw", editTimelineMaxNumberOfProgramsToDraw);
                if (IS_UNATTENDED_POSSIBLE) {
                    sysTimelineMaxNumberOfProgramsToDraw = editTimelineMaxNumberOfProgramsToDraw;
                }
            } else {
                sysTimelineMaxNumberOfProgramsToDraw = properties.get(prefix + "SysTimelineMaxNumberOfProgramsToDraw",
                        sysTimelineMaxNumberOfProgramsToDraw);
                editTimelineMaxNumberOfProgramsToDraw = properties.get(prefix + "EditTimelineMaxNumberOfProgramsToDraw",
                        editTimelineMaxNumberOfProgramsToDraw);
            }
            // The schedule-drawing limit follows the same precedence. In the else branch the Sys
            // key is read even when unattended mode is impossible, unlike in the shared-key
            // branch.
            if (properties.isKeyExists(prefix + "TimelineMaxNumberOfSchedulesToDraw") && !properties.isKeyExists(prefix + "EditTimelineMaxNumberOfSchedulesToDraw")) {
                editTimelineMaxNumberOfSchedulesToDraw = properties.get(prefix + "TimelineMaxNumberOfSchedulesToDraw", editTimelineMaxNumberOfSchedulesToDraw);
                if (IS_UNATTENDED_POSSIBLE) {
                    sysTimelineMaxNumberOfSchedulesToDraw = editTimelineMaxNumberOfSchedulesToDraw;
                }
            } else {
                sysTimelineMaxNumberOfSchedulesToDraw = properties.get(prefix + "SysTimelineMaxNumberOfSchedulesToDraw",
                        sysTimelineMaxNumberOfSchedulesToDraw);
                editTimelineMaxNumberOfSchedulesToDraw = properties.get(prefix + "EditTimelineMaxNumberOfSchedulesToDraw",
                        editTimelineMaxNumberOfSchedulesToDraw);
            }
            // The text-SST flag uses the same precedence, and a boolean shared key is copied to
            // the system flag in the same way as the integer ones.
            if (properties.isKeyExists(prefix + "TimelineShowTextSSTsEnabled") && !properties.isKeyExists(prefix + "EditTimelineShowTextSSTsEnabled")) {
                editTimelineShowTextSSTsEnabled = properties.get(prefix + "TimelineShowTextSSTsEnabled", editTimelineShowTextSSTsEnabled);
                if (IS_UNATTENDED_POSSIBLE) {
                    sysTimelineShowTextSSTsEnabled = editTimelineShowTextSSTsEnabled;
                }
            } else {
                sysTimelineShowTextSSTsEnabled = properties.get(prefix + "SysTimelineShowTextSSTsEnabled", sysTimelineShowTextSSTsEnabled);
                editTimelineShowTextSSTsEnabled = properties.get(prefix + "EditTimelineShowTextSSTsEnabled", editTimelineShowTextSSTsEnabled);
            }
        }
        // From here to the echo threshold the settings are read in every environment, including
        // offline.
        ionoImageThreshold_dB = properties.get(prefix + "IonoImageThreshold_dB", ionoImageThreshold_dB);
        ionoImagePrintingColorEnabled = properties.get(prefix + "IonoImagePrintingColorEnabled", ionoImagePrintingColorEnabled);
        lookImageDBScaleEnabled = properties.get(prefix + "LookImageDBScaleEnabled", lookImageDBScaleEnabled);
        lookImageRepresentationMagPhEnabled = properties.get(prefix + "LookImageRepresentationMagPhEnabled", lookImageRepresentationMagPhEnabled);
        lookImageFreqDomainEnabled = properties.get(prefix + "LookImageFreqDomainEnabled", lookImageFreqDomainEnabled);
        lookImageZoomMinRange_km = properties.get(prefix + "LookImageZoomMinRange_km", lookImageZoomMinRange_km);
        lookImageZoomMaxRange_km = properties.get(prefix + "LookImageZoomMaxRange_km", lookImageZoomMaxRange_km);
        lookImageZoomMinFreq_kHz = properties.get(prefix + "LookImageZoomMinFreq_kHz", lookImageZoomMinFreq_kHz);
        lookImageZoomMaxFreq_kHz = properties.get(prefix + "LookImageZoomMaxFreq_kHz", lookImageZoomMaxFreq_kHz);
        lookImageZoomMaxAmplitude_lin = properties.get(prefix + "LookImageZoomMaxAmplitude_lin", lookImageZoomMaxAmplitude_lin);
        lookImageShowTrueRxGain = properties.get(prefix + "LookImageShowTrueRxGain", lookImageShowTrueRxGain);
        dopplerImageShowTrueRxGain = properties.get(prefix + "DopplerImageShowTrueRxGain", dopplerImageShowTrueRxGain);
        echoImageDBScaleEnabled = properties.get(prefix + "EchoImageDBScaleEnabled", echoImageDBScaleEnabled);
        echoImageShowAmplitudeAsSNREnabled = properties.get(prefix + "EchoImageShowAmplitudeAsSNREnabled", echoImageShowAmplitudeAsSNREnabled);
        echoImageDrawAllAntennasEnabled = properties.get(prefix + "EchoImageDrawAllAntennasEnabled", echoImageDrawAllAntennasEnabled);
        echoImageAggregativePresentationEnabled = properties.get(prefix + "EchoImageAggregativePresentationEnabled", echoImageAggregativePresentationEnabled);
        echoImageShowAntennaDataEnabled = properties.get(prefix + "EchoImageShowAntennaDataEnabled", echoImageShowAntennaDataEnabled);
        echoImageUseGivenPolarizationDataEnabled = properties.get(prefix + "EchoImageUseGivenPolarizationDataEnabled", echoImageUseGivenPolarizationDataEnabled);
        // The stored value is a polarization name. The current index is turned into its name for
        // the default argument, and the result goes back through Const.getPolOXIdentByName, so the
        // field remains an index into Const.POL_NAMES.
        echoImagePresentationPolarization = Const.getPolOXIdentByName(properties.get(prefix + "EchoImagePresentationPolarization", Const.POL_NAMES[echoImagePresentationPolarization]));
        echoImageZoomMinRange_km = properties.get(prefix + "EchoImageZoomMinRange_km", echoImageZoomMinRange_km);
        echoImageZoomMaxRange_km = properties.get(prefix + "EchoImageZoomMaxRange_km", echoImageZoomMaxRange_km);
        echoImageZoomMinFreq_kHz = properties.get(prefix + "EchoImageZoomMinFreq_kHz", echoImageZoomMinFreq_kHz);
        echoImageZoomMaxFreq_kHz = properties.get(prefix + "EchoImageZoomMaxFreq_kHz", echoImageZoomMaxFreq_kHz);
        echoImageZoomMinAmplitude_lin = properties.get(prefix + "EchoImageZoomMinAmplitude_lin", echoImageZoomMinAmplitude_lin);
        echoImageZoomMaxAmplitude_lin = properties.get(prefix + "EchoImageZoomMaxAmplitude_lin", echoImageZoomMaxAmplitude_lin);
        echoImageZoomMinAmplitude_dB = properties.get(prefix + "EchoImageZoomMinAmplitude_dB", echoImageZoomMinAmplitude_dB);
        echoImageZoomMaxAmplitude_dB = properties.get(prefix + "EchoImageZoomMaxAmplitude_dB", echoImageZoomMaxAmplitude_dB);
        // Unlike the other reads, the default argument here is ATI_MEDIAN's name rather than the
        // name of the current type.
        EchogramAggregativeType value = EchogramAggregativeType.get(properties.get(prefix + "EchogramAggregativeType", EchogramAggregativeType.ATI_MEDIAN.getName()));
        // A null result from EchogramAggregativeType.get, for a name it does not resolve, is
        // replaced by ATI_MEDIAN, so get never leaves this field null.
        echogramAggregativeType = (value != null) ? value : EchogramAggregativeType.ATI_MEDIAN;
        echoImagePrintingColorEnabled = properties.get(prefix + "EchoImagePrintingColorEnabled", echoImagePrintingColorEnabled);
        echoImageThreshold_dB = properties.get(prefix + "EchoImageThreshold_dB", echoImageThreshold_dB);
        // Second online-only block: panel dividers, meta-schedule editor options and
        // schedule-entry gaps.
        if (!Const.getCP().isOfflineEnv()) {
            editProgPanelsDividerLocation = properties.get(prefix + "EditProgPanelsDividerLocation", editProgPanelsDividerLocation);
            if (IS_UNATTENDED_POSSIBLE) {
                sysProgPanelsDividerLocation = properties.get(prefix + "SysProgPanelsDividerLocation", sysProgPanelsDividerLocation);
            }
            editSchedPanelsDividerLocation = properties.get(prefix + "EditSchedPanelsDividerLocation", editSchedPanelsDividerLocation);
            if (IS_UNATTENDED_POSSIBLE) {
                sysSchedPanelsDividerLocation = properties.get(prefix + "SysSchedPanelsDividerLocation", sysSchedPanelsDividerLocation);
            }
            editMetaSchedPanelsDividerLocation = properties.get(prefix + "EditMetaSchedPanelsDividerLocation", editMetaSchedPanelsDividerLocation);
            if (IS_UNATTENDED_POSSIBLE) {
                sysMetaSchedPanelsDividerLocation = properties.get(prefix + "SysMetaSchedPanelsDividerLocation", sysMetaSchedPanelsDividerLocation);
            }
            editSchedEditorPanelsDividerLocation = properties.get(prefix + "EditSchedEditorPanelsDividerLocation", editSchedEditorPanelsDividerLocation);
            if (IS_UNATTENDED_POSSIBLE) {
                sysSchedEditorPanelsDividerLocation = properties.get(prefix + "SysSchedEditorPanelsDividerLocation", sysSchedEditorPanelsDividerLocation);
            }
            // SSTExtSet dividers are read only when the extension set is in use. The Sys divider
            // is read only when unattended mode is also possible.
            if (SCHEDULE_SST_EXTENSION_IN_USE) {
                editSSTExtSetPanelsDividerLocation = properties.get(prefix + "EditSSTExtSetPanelsDividerLocation", editSSTExtSetPanelsDividerLocation);
                if (IS_UNATTENDED_POSSIBLE) {
                    sysSSTExtSetPanelsDividerLocation = properties.get(prefix + "SysSSTExtSetPanelsDividerLocation", sysSSTExtSetPanelsDividerLocation);
                }
            }
            // The meta-schedule and schedule-entry reads below have no unattended-mode guard; only
            // the offline check above governs them.
            metaSchedEditorPanelAdjustDurationAutomatically = properties.get(prefix + "MetaSchedEditorPanelAdjustDurationAutomatically", metaSchedEditorPanelAdjustDurationAutomatically);
            metaSchedEditorPanelDefaultNumberOfSheduleIterations = properties.get(prefix + "MetaSchedEditorPanelDefaultNumberOfSheduleIterations", metaSchedEditorPanelDefaultNumberOfSheduleIterations);
            schedEntriesAutoMode = properties.get(prefix + "SchedEntriesAutoMode", schedEntriesAutoMode);
            schedEntriesInitalGap_ms = properties.get(prefix + "SchedEntriesInitalGap_ms", schedEntriesInitalGap_ms);
            schedEntriesBetweenGap_ms = properties.get(prefix + "SchedEntriesBetweenGap_ms", schedEntriesBetweenGap_ms);
            schedEntriesLastGap_ms = properties.get(prefix + "SchedEntriesLastGap_ms", schedEntriesLastGap_ms);
        }
        // Thread-info settings are read in every environment.
        threadInfoRefreshPeriod_sec = properties.get(prefix + "ThreadInfoRefreshPeriod_sec", threadInfoRefreshPeriod_sec);
        threadInfoShowAccumulative = properties.get(prefix + "ThreadInfoShowAccumulative", threadInfoShowAccumulative);
        threadInfoShowCPU = properties.get(prefix + "ThreadInfoShowCPU", threadInfoShowCPU);
        // The ordered column is stored by name. The current index is converted with
        // ThreadInfoPanel.getColName to form the default, and the name that is read is converted
        // back with getColIndex.
        threadInfoOrderedColumn = ThreadInfoPanel.getColIndex(properties.get(prefix + "ThreadInfoOrderedColumn", ThreadInfoPanel.getColName(threadInfoOrderedColumn)));
        threadInfoDescendingOrder = properties.get(prefix + "ThreadInfoDescendingOrder", threadInfoDescendingOrder);
        // Third online-only block: processing-queue placement, frequency-report settings and the
        // PCI panel flag.
        if (!Const.getCP().isOfflineEnv()) {
            processingQueuesAlwaysOnTop = properties.get(prefix + "ProcessingQueuesAlwaysOnTop", processingQueuesAlwaysOnTop);
            freqReportFrequency = properties.get(prefix + "FreqReportFrequency", freqReportFrequency);
            freqReportHalfBand = properties.get(prefix + "FreqReportHalfBand", freqReportHalfBand);
            freqReportThresholdMergeInterval = properties.get(prefix + "FreqReportThresholdMergeInterval", freqReportThresholdMergeInterval);
            freqReportPath = properties.get(prefix + "FreqReportPath", freqReportPath);
            pciPanelActive = properties.get(prefix + "PCIPanelActive", pciPanelActive);
        }
    }

    /**
     * Writes the settings under prefix-based keys in the same grouping as get, with the offline
     * checks in the same places. Every Sys key is written only when unattended mode is possible,
     * so in that case the stored data holds Edit values only.
     */
    public void put(ApplicationProperties properties) {
        // Outside the offline environment only, matching the first block of get.
        if (!Const.getCP().isOfflineEnv()) {
            properties.put(prefix + "CentralPanelsDividerLocation", centralPanelsDividerLocation);
            properties.put(prefix + "EditSSTsPanelDividerLocation", editSSTsPanelDividerLocation);
            if (IS_UNATTENDED_POSSIBLE) {
                properties.put(prefix + "SysSSTsPanelDividerLocation", sysSSTsPanelDividerLocation);
            }
            properties.put(prefix + "SSTBuildNumberOfDays", sstBuildNumberOfDays);
            // Only the separate Edit and Sys keys are written. Once a file is saved, get reads
            // them, even if a shared key is also present in the properties.
            properties.put(prefix + "EditTimelineLength_min", editTimelineLength_min);
            if (IS_UNATTENDED_POSSIBLE) {
                properties.put(prefix + "SysTimelineLength_min", sysTimelineLength_min);
            }
            properties.put(prefix + "EditRealTimelineEnabled", editRealTimelineEnabled);
            if (IS_UNATTENDED_POSSIBLE) {
                properties.put(prefix + "SysRealTimelineEnabled", sysRealTimelineEnabled);
            }
            properties.put(prefix + "EditRealTimelineLength_min", editRealTimelineLength_min);
            if (IS_UNATTENDED_POSSIBLE) {
                properties.put(prefix + "SysRealTimelineLength_min", sysRealTimelineLength_min);
            }
            properties.put(prefix + "EditRealTimelineRefreshInterval_ms", editRealTimelineRefreshInterval_ms);
            if (IS_UNATTENDED_POSSIBLE) {
                properties.put(prefix + "SysRealTimelineRefreshInterval_ms", sysRealTimelineRefreshInterval_ms);
            }
            properties.put(prefix + "EditTimelineMaxNumberOfProgramsToDraw", editTimelineMaxNumberOfProgramsToDraw);
            if (IS_UNATTENDED_POSSIBLE) {
                properties.put(prefix + "SysTimelineMaxNumberOfProgramsToDraw", sysTimelineMaxNumberOfProgramsToDraw);
            }
            properties.put(prefix + "EditTimelineMaxNumberOfSchedulesToDraw", editTimelineMaxNumberOfSchedulesToDraw);
            if (IS_UNATTENDED_POSSIBLE) {
                properties.put(prefix + "SysTimelineMaxNumberOfSchedulesToDraw", sysTimelineMaxNumberOfSchedulesToDraw);
            }
            properties.put(prefix + "EditTimelineShowTextSSTsEnabled", editTimelineShowTextSSTsEnabled);
            if (IS_UNATTENDED_POSSIBLE) {
                properties.put(prefix + "SysTimelineShowTextSSTsEnabled", sysTimelineShowTextSSTsEnabled);
            }
        }
        // Written in every environment, matching the group that get always reads.
        properties.put(prefix + "IonoImageThreshold_dB", ionoImageThreshold_dB);
        properties.put(prefix + "IonoImagePrintingColorEnabled", ionoImagePrintingColorEnabled);
        properties.put(prefix + "LookImageDBScaleEnabled", lookImageDBScaleEnabled);
        properties.put(prefix + "LookImageRepresentationMagPhEnabled", lookImageRepresentationMagPhEnabled);
        properties.put(prefix + "LookImageFreqDomainEnabled", lookImageFreqDomainEnabled);
        properties.put(prefix + "LookImageZoomMinRange_km", lookImageZoomMinRange_km);
        properties.put(prefix + "LookImageZoomMaxRange_km", lookImageZoomMaxRange_km);
        properties.put(prefix + "LookImageZoomMinFreq_kHz", lookImageZoomMinFreq_kHz);
        properties.put(prefix + "LookImageZoomMaxFreq_kHz", lookImageZoomMaxFreq_kHz);
        properties.put(prefix + "LookImageZoomMaxAmplitude_lin", lookImageZoomMaxAmplitude_lin);
        properties.put(prefix + "LookImageShowTrueRxGain", lookImageShowTrueRxGain);
        properties.put(prefix + "DopplerImageShowTrueRxGain", dopplerImageShowTrueRxGain);
        properties.put(prefix + "EchoImageDBScaleEnabled", echoImageDBScaleEnabled);
        properties.put(prefix + "EchoImageShowAmplitudeAsSNREnabled", echoImageShowAmplitudeAsSNREnabled);
        properties.put(prefix + "EchoImageDrawAllAntennasEnabled", echoImageDrawAllAntennasEnabled);
        properties.put(prefix + "EchoImageAggregativePresentationEnabled", echoImageAggregativePresentationEnabled);
        properties.put(prefix + "EchoImageShowAntennaDataEnabled", echoImageShowAntennaDataEnabled);
        properties.put(prefix + "EchoImageUseGivenPolarizationDataEnabled", echoImageUseGivenPolarizationDataEnabled);
        // Saved as the polarization name found at that index, so an index outside Const.POL_NAMES
        // throws here.
        properties.put(prefix + "EchoImagePresentationPolarization", Const.POL_NAMES[echoImagePresentationPolarization]);
        properties.put(prefix + "EchoImageZoomMinRange_km", echoImageZoomMinRange_km);
        properties.put(prefix + "EchoImageZoomMaxRange_km", echoImageZoomMaxRange_km);
        properties.put(prefix + "EchoImageZoomMinFreq_kHz", echoImageZoomMinFreq_kHz);
        properties.put(prefix + "EchoImageZoomMaxFreq_kHz", echoImageZoomMaxFreq_kHz);
        properties.put(prefix + "EchoImageZoomMinAmplitude_lin", echoImageZoomMinAmplitude_lin);
        properties.put(prefix + "EchoImageZoomMaxAmplitude_lin", echoImageZoomMaxAmplitude_lin);
        properties.put(prefix + "EchoImageZoomMinAmplitude_dB", echoImageZoomMinAmplitude_dB);
        properties.put(prefix + "EchoImageZoomMaxAmplitude_dB", echoImageZoomMaxAmplitude_dB);
        // Saved as the type's name; a null type stored through setEchogramAggregativeType would
        // make this line throw a NullPointerException.
        properties.put(prefix + "EchogramAggregativeType", echogramAggregativeType.getName());
        properties.put(prefix + "EchoImagePrintingColorEnabled", echoImagePrintingColorEnabled);
        properties.put(prefix + "EchoImageThreshold_dB", echoImageThreshold_dB);
        // Dividers, meta-schedule options and schedule-entry settings, written only outside the
        // offline environment.
        if (!Const.getCP().isOfflineEnv()) {
            properties.put(prefix + "EditProgPanelsDividerLocation", editProgPanelsDividerLocation);
            if (IS_UNATTENDED_POSSIBLE) {
                properties.put(prefix + "SysProgPanelsDividerLocation", sysProgPanelsDividerLocation);
            }
            properties.put(prefix + "EditSchedPanelsDividerLocation", editSchedPanelsDividerLocation);
            if (IS_UNATTENDED_POSSIBLE) {
                properties.put(prefix + "SysSchedPanelsDividerLocation", sysSchedPanelsDividerLocation);
            }
            properties.put(prefix + "EditMetaSchedPanelsDividerLocation", editMetaSchedPanelsDividerLocation);
            if (IS_UNATTENDED_POSSIBLE) {
                properties.put(prefix + "SysMetaSchedPanelsDividerLocation", sysMetaSchedPanelsDividerLocation);
            }
            properties.put(prefix + "EditSchedEditorPanelsDividerLocation", editSchedEditorPanelsDividerLocation);
            if (IS_UNATTENDED_POSSIBLE) {
                properties.put(prefix + "SysSchedEditorPanelsDividerLocation", sysSchedEditorPanelsDividerLocation);
            }
            // The same extension-set and unattended-mode gates as in get.
            if (SCHEDULE_SST_EXTENSION_IN_USE) {
                properties.put(prefix + "EditSSTExtSetPanelsDividerLocation", editSSTExtSetPanelsDividerLocation);
                if (IS_UNATTENDED_POSSIBLE) {
                    properties.put(prefix + "SysSSTExtSetPanelsDividerLocation", sysSSTExtSetPanelsDividerLocation);
                }
            }
            properties.put(prefix + "MetaSchedEditorPanelAdjustDurationAutomatically", metaSchedEditorPanelAdjustDurationAutomatically);
            properties.put(prefix + "MetaSchedEditorPanelDefaultNumberOfSheduleIterations", metaSchedEditorPanelDefaultNumberOfSheduleIterations);
            properties.put(prefix + "SchedEntriesAutoMode", schedEntriesAutoMode);
            properties.put(prefix + "SchedEntriesInitalGap_ms", schedEntriesInitalGap_ms);
            properties.put(prefix + "SchedEntriesBetweenGap_ms", schedEntriesBetweenGap_ms);
            properties.put(prefix + "SchedEntriesLastGap_ms", schedEntriesLastGap_ms);
        }
        // Thread-info settings are written in every environment, with the ordered column written
        // as its name.
        properties.put(prefix + "ThreadInfoRefreshPeriod_sec", threadInfoRefreshPeriod_sec);
        properties.put(prefix + "ThreadInfoShowAccumulative", threadInfoShowAccumulative);
        properties.put(prefix + "ThreadInfoShowCPU", threadInfoShowCPU);
        properties.put(prefix + "ThreadInfoOrderedColumn", ThreadInfoPanel.getColName(threadInfoOrderedColumn));
        properties.put(prefix + "ThreadInfoDescendingOrder", threadInfoDescendingOrder);
        properties.put(prefix + "ProcessingQueuesAlwaysOnTop", processingQueuesAlwaysOnTop);
        // Frequency-report settings and the PCI panel flag, written only outside the offline
        // environment.
        if (!Const.getCP().isOfflineEnv()) {
            properties.put(prefix + "FreqReportFrequency", freqReportFrequency);
            properties.put(prefix + "FreqReportHalfBand", freqReportHalfBand);
            properties.put(prefix + "FreqReportThresholdMergeInterval", freqReportThresholdMergeInterval);
            properties.put(prefix + "FreqReportPath", freqReportPath);
            properties.put(prefix + "PCIPanelActive", pciPanelActive);   
        }
    }

    /**
     * Copies every field from options into this instance, including the prefix, so afterwards get
     * and put on this object use the source's keys. It does not check the offline flag, so fields
     * that get and put skip offline are still copied. The SSTExtSet dividers are the one group
     * copied conditionally.
     */
    public void set(GenPersistentStateOptions options) {
        prefix = options.prefix;
        centralPanelsDividerLocation = options.centralPanelsDividerLocation;
        editSSTsPanelDividerLocation = options.editSSTsPanelDividerLocation;
        sysSSTsPanelDividerLocation = options.sysSSTsPanelDividerLocation;
        sstBuildNumberOfDays = options.sstBuildNumberOfDays;
        editTimelineLength_min = options.editTimelineLength_min;
        sysTimelineLength_min = options.sysTimelineLength_min;
        editRealTimelineEnabled = options.editRealTimelineEnabled;
        sysRealTimelineEnabled = options.sysRealTimelineEnabled;
        editRealTimelineLength_min = options.editRealTimelineLength_min;
        sysRealTimelineLength_min = options.sysRealTimelineLength_min;
        editRealTimelineRefreshInterval_ms = options.editRealTimelineRefreshInterval_ms;
        sysRealTimelineRefreshInterval_ms = options.sysRealTimelineRefreshInterval_ms;
        editTimelineMaxNumberOfProgramsToDraw = options.editTimelineMaxNumberOfProgramsToDraw;
        sysTimelineMaxNumberOfProgramsToDraw = options.sysTimelineMaxNumberOfProgramsToDraw;
        editTimelineMaxNumberOfSchedulesToDraw = options.editTimelineMaxNumberOfSchedulesToDraw;
        sysTimelineMaxNumberOfSchedulesToDraw = options.sysTimelineMaxNumberOfSchedulesToDraw;
        editTimelineShowTextSSTsEnabled = options.editTimelineShowTextSSTsEnabled;
        sysTimelineShowTextSSTsEnabled = options.sysTimelineShowTextSSTsEnabled;
        ionoImageThreshold_dB = options.ionoImageThreshold_dB;
        ionoImagePrintingColorEnabled = options.ionoImagePrintingColorEnabled;
        lookImageDBScaleEnabled = options.lookImageDBScaleEnabled;
        lookImageRepresentationMagPhEnabled = options.lookImageRepresentationMagPhEnabled;
        lookImageFreqDomainEnabled = options.lookImageFreqDomainEnabled;
        lookImageZoomMinRange_km = options.lookImageZoomMinRange_km;
        lookImageZoomMaxRange_km = options.lookImageZoomMaxRange_km;
        lookImageZoomMinFreq_kHz = options.lookImageZoomMinFreq_kHz;
        lookImageZoomMaxFreq_kHz = options.lookImageZoomMaxFreq_kHz;
        lookImageZoomMaxAmplitude_lin = options.lookImageZoomMaxAmplitude_lin;
        lookImageShowTrueRxGain = options.lookImageShowTrueRxGain;
        dopplerImageShowTrueRxGain = options.dopplerImageShowTrueRxGain;
        echoImageDBScaleEnabled = options.echoImageDBScaleEnabled;
        echoImageShowAmplitudeAsSNREnabled = options.echoImageShowAmplitudeAsSNREnabled;
        echoImageDrawAllAntennasEnabled = options.echoImageDrawAllAntennasEnabled;
        echoImageAggregativePresentationEnabled = options.echoImageAggregativePresentationEnabled;
        echoImageShowAntennaDataEnabled = options.echoImageShowAntennaDataEnabled;
        echoImageUseGivenPolarizationDataEnabled = options.echoImageUseGivenPolarizationDataEnabled;
        echoImagePresentationPolarization = options.echoImagePresentationPolarization;
        echoImageZoomMinRange_km = options.echoImageZoomMinRange_km;
        echoImageZoomMaxRange_km = options.echoImageZoomMaxRange_km;
        echoImageZoomMinFreq_kHz = options.echoImageZoomMinFreq_kHz;
        echoImageZoomMaxFreq_kHz = options.echoImageZoomMaxFreq_kHz;
        echoImageZoomMinAmplitude_lin = options.echoImageZoomMinAmplitude_lin;
        echoImageZoomMaxAmplitude_lin = options.echoImageZoomMaxAmplitude_lin;
        echoImageZoomMinAmplitude_dB = options.echoImageZoomMinAmplitude_dB;
        echoImageZoomMaxAmplitude_dB = options.echoImageZoomMaxAmplitude_dB;
        echogramAggregativeType = options.echogramAggregativeType;
        echoImagePrintingColorEnabled = options.echoImagePrintingColorEnabled;
        echoImageThreshold_dB = options.echoImageThreshold_dB;
        editProgPanelsDividerLocation = options.editProgPanelsDividerLocation;
        sysProgPanelsDividerLocation = options.sysProgPanelsDividerLocation;
        editSchedPanelsDividerLocation = options.editSchedPanelsDividerLocation;
        sysSchedPanelsDividerLocation = options.sysSchedPanelsDividerLocation;
        editMetaSchedPanelsDividerLocation = options.editMetaSchedPanelsDividerLocation;
        sysMetaSchedPanelsDividerLocation = options.sysMetaSchedPanelsDividerLocation;
        editSchedEditorPanelsDividerLocation = options.editSchedEditorPanelsDividerLocation;
        sysSchedEditorPanelsDividerLocation = options.sysSchedEditorPanelsDividerLocation;
        metaSchedEditorPanelAdjustDurationAutomatically = options.metaSchedEditorPanelAdjustDurationAutomatically;
        metaSchedEditorPanelDefaultNumberOfSheduleIterations = options.metaSchedEditorPanelDefaultNumberOfSheduleIterations;
        // When the extension set is not in use, these two fields keep this instance's own values
        // rather than taking the source's.
        if (SCHEDULE_SST_EXTENSION_IN_USE) {
            editSSTExtSetPanelsDividerLocation = options.editSSTExtSetPanelsDividerLocation;
            sysSSTExtSetPanelsDividerLocation = options.sysSSTExtSetPanelsDividerLocation;
        }
        schedEntriesAutoMode = options.schedEntriesAutoMode;
        schedEntriesInitalGap_ms = options.schedEntriesInitalGap_ms;
        schedEntriesBetweenGap_ms = options.schedEntriesBetweenGap_ms;
        schedEntriesLastGap_ms = options.schedEntriesLastGap_ms;
        threadInfoRefreshPeriod_sec = options.threadInfoRefreshPeriod_sec;
        threadInfoShowAccumulative = options.threadInfoShowAccumulative;
        threadInfoShowCPU = options.threadInfoShowCPU;
        threadInfoOrderedColumn = options.threadInfoOrderedColumn;
        threadInfoDescendingOrder = options.threadInfoDescendingOrder;
        processingQueuesAlwaysOnTop = options.processingQueuesAlwaysOnTop;
        freqReportFrequency = options.freqReportFrequency;
        freqReportHalfBand = options.freqReportHalfBand;
        freqReportThresholdMergeInterval = options.freqReportThresholdMergeInterval;
        freqReportPath = options.freqReportPath;
        pciPanelActive = options.pciPanelActive;
        prefix = options.prefix;
    }

    /**
     * Relies on Object.clone, which copies each field one by one. The fields declared here are
     * primitives, Strings and an enum value, so through them the copy shares no mutable state with
     * the original. Because the class implements Cloneable, the catch only turns the checked
     * exception into an unchecked one.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Compares the image and thread-info settings in every environment, and outside the offline
     * environment also the layout, timeline, scheduling and report settings. prefix is not
     * compared, so instances that differ only in prefix are equal. Doubles are compared with ==,
     * so zoom bounds and thresholds must match exactly.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Any subclass instance is accepted, and only the fields declared in this class take part
        // in the comparison.
        if (obj != null && obj instanceof GenPersistentStateOptions) {
            GenPersistentStateOptions options = (GenPersistentStateOptions) obj;
            result = ionoImageThreshold_dB == options.ionoImageThreshold_dB
                    && ionoImagePrintingColorEnabled == options.ionoImagePrintingColorEnabled
                    && lookImageDBScaleEnabled == options.lookImageDBScaleEnabled
                    && lookImageRepresentationMagPhEnabled == options.lookImageRepresentationMagPhEnabled
                    && lookImageFreqDomainEnabled == options.lookImageFreqDomainEnabled
                    && lookImageZoomMinRange_km == options.lookImageZoomMinRange_km
                    && lookImageZoomMaxRange_km == options.lookImageZoomMaxRange_km
                    && lookImageZoomMinFreq_kHz == options.lookImageZoomMinFreq_kHz
                    && lookImageZoomMaxFreq_kHz == options.lookImageZoomMaxFreq_kHz
                    && lookImageZoomMaxAmplitude_lin == options.lookImageZoomMaxAmplitude_lin
                    && lookImageShowTrueRxGain == options.lookImageShowTrueRxGain
                    && dopplerImageShowTrueRxGain == options.dopplerImageShowTrueRxGain
                    && echoImageDBScaleEnabled == options.echoImageDBScaleEnabled
                    && (echoImageShowAmplitudeAsSNREnabled == options.echoImageShowAmplitudeAsSNREnabled)
                    && echoImageDrawAllAntennasEnabled == options.echoImageDrawAllAntennasEnabled
                    && (echoImageAggregativePresentationEnabled == options.echoImageAggregativePresentationEnabled)
                    && echoImageShowAntennaDataEnabled == options.echoImageShowAntennaDataEnabled
                    && echoImageUseGivenPolarizationDataEnabled == options.echoImageUseGivenPolarizationDataEnabled
                    && echoImagePresentationPolarization == options.echoImagePresentationPolarization
                    && echoImageZoomMinRange_km == options.echoImageZoomMinRange_km
                    && echoImageZoomMaxRange_km == options.echoImageZoomMaxRange_km
                    && echoImageZoomMinFreq_kHz == options.echoImageZoomMinFreq_kHz
                    && echoImageZoomMaxFreq_kHz == options.echoImageZoomMaxFreq_kHz
                    && echoImageZoomMinAmplitude_lin == options.echoImageZoomMinAmplitude_lin
                    && echoImageZoomMaxAmplitude_lin == options.echoImageZoomMaxAmplitude_lin
                    && echoImageZoomMinAmplitude_dB == options.echoImageZoomMinAmplitude_dB
                    && echoImageZoomMaxAmplitude_dB == options.echoImageZoomMaxAmplitude_dB
                    && echogramAggregativeType == options.echogramAggregativeType
                    && echoImageThreshold_dB == options.echoImageThreshold_dB
                    && echoImagePrintingColorEnabled == options.echoImagePrintingColorEnabled
                    && threadInfoRefreshPeriod_sec == options.threadInfoRefreshPeriod_sec
                    && threadInfoShowAccumulative == options.threadInfoShowAccumulative
                    && threadInfoShowCPU == options.threadInfoShowCPU
                    && threadInfoOrderedColumn == options.threadInfoOrderedColumn
                    && threadInfoDescendingOrder == options.threadInfoDescendingOrder;
            // The second group is compared only when the first group matched, so a mismatch in the
            // first group already leaves result false.
            if (result && !Const.getCP().isOfflineEnv()) {
                result = centralPanelsDividerLocation == options.centralPanelsDividerLocation
                        && editSSTsPanelDividerLocation == options.editSSTsPanelDividerLocation
                        && sysSSTsPanelDividerLocation == options.sysSSTsPanelDividerLocation
                        && sstBuildNumberOfDays == options.sstBuildNumberOfDays
                        && editTimelineLength_min == options.editTimelineLength_min
                        && sysTimelineLength_min == options.sysTimelineLength_min
                        && editRealTimelineEnabled == options.editRealTimelineEnabled
                        && sysRealTimelineEnabled == options.sysRealTimelineEnabled
                        && editRealTimelineLength_min == options.editRealTimelineLength_min
                        && sysRealTimelineLength_min == options.sysRealTimelineLength_min
                        && editRealTimelineRefreshInterval_ms == options.editRealTimelineRefreshInterval_ms
                        && sysRealTimelineRefreshInterval_ms == options.sysRealTimelineRefreshInterval_ms
                        && editTimelineMaxNumberOfProgramsToDraw == options.editTimelineMaxNumberOfProgramsToDraw
                        && sysTimelineMaxNumberOfProgramsToDraw == options.sysTimelineMaxNumberOfProgramsToDraw
                        && editTimelineMaxNumberOfSchedulesToDraw == options.editTimelineMaxNumberOfSchedulesToDraw
                        && sysTimelineMaxNumberOfSchedulesToDraw == options.sysTimelineMaxNumberOfSchedulesToDraw
                        && editTimelineShowTextSSTsEnabled == options.editTimelineShowTextSSTsEnabled
                        && sysTimelineShowTextSSTsEnabled == options.sysTimelineShowTextSSTsEnabled
                        && sysProgPanelsDividerLocation == options.sysProgPanelsDividerLocation
                        && editProgPanelsDividerLocation == options.editProgPanelsDividerLocation
                        && sysSchedPanelsDividerLocation == options.sysSchedPanelsDividerLocation
                        && editSchedPanelsDividerLocation == options.editSchedPanelsDividerLocation
                        && sysMetaSchedPanelsDividerLocation == options.sysMetaSchedPanelsDividerLocation
                        && editMetaSchedPanelsDividerLocation == options.editMetaSchedPanelsDividerLocation
                        && sysSchedEditorPanelsDividerLocation == options.sysSchedEditorPanelsDividerLocation
                        && editSchedEditorPanelsDividerLocation == options.editSchedEditorPanelsDividerLocation
                        && metaSchedEditorPanelAdjustDurationAutomatically == options.metaSchedEditorPanelAdjustDurationAutomatically
                        && metaSchedEditorPanelDefaultNumberOfSheduleIterations == options.metaSchedEditorPanelDefaultNumberOfSheduleIterations
                        && sysSSTExtSetPanelsDividerLocation == options.sysSSTExtSetPanelsDividerLocation
                        && editSSTExtSetPanelsDividerLocation == options.editSSTExtSetPanelsDividerLocation
                        && schedEntriesAutoMode == options.schedEntriesAutoMode
                        && schedEntriesInitalGap_ms == options.schedEntriesInitalGap_ms
                        && schedEntriesBetweenGap_ms == options.schedEntriesBetweenGap_ms
                        && schedEntriesLastGap_ms == options.schedEntriesLastGap_ms
                        && processingQueuesAlwaysOnTop == options.processingQueuesAlwaysOnTop
                        && freqReportFrequency == options.freqReportFrequency
                        && freqReportHalfBand == options.freqReportHalfBand
                        && freqReportThresholdMergeInterval == options.freqReportThresholdMergeInterval
                        && freqReportPath.equals(options.freqReportPath)
                        && pciPanelActive == options.pciPanelActive;       
            }
        }
        return result;
    }

    /**
     * Returns POS_NOT_SET until a position has been set or loaded.
     */
    public int getCentralPanelsDividerLocation() {
        return centralPanelsDividerLocation;
    }

    public void setCentralPanelsDividerLocation(int dividerLocation) {
        this.centralPanelsDividerLocation = dividerLocation;
    }

    /**
     * Returns the Sys field when system is true and the Edit field otherwise. Every accessor below
     * that takes a system argument uses the same selection.
     */
    public int getSSTsPanelDividerLocation(boolean system) {
        if (system) {
            return sysSSTsPanelDividerLocation;
        } else {
            return editSSTsPanelDividerLocation;
        }
    }

    public void setSSTsPanelDividerLocation(int dividerLocation, boolean system) {
        if (system) {
            sysSSTsPanelDividerLocation = dividerLocation;
        } else {
            editSSTsPanelDividerLocation = dividerLocation;
        }
    }

    /**
     * Returns the number of days unchanged; setSSTBuildNumberOfDays stores any int it is given,
     * including zero or negative values.
     */
    public int getSSTBuildNumberOfDays() {
        return sstBuildNumberOfDays;
    }

    public void setSSTBuildNumberOfDays(int numberOfDays) {
        this.sstBuildNumberOfDays = numberOfDays;
    }

    /**
     * Minutes, chosen by the system flag. setTimelineLength_min changes only the chosen view, so
     * the two views can diverge after an older shared key has filled both.
     */
    public int getTimelineLength_min(boolean system) {
        if (system) {
            return sysTimelineLength_min;
        } else {
            return editTimelineLength_min;
        }
    }

    public void setTimelineLength_min(int length_min, boolean system) {
        if (system) {
            sysTimelineLength_min = length_min;
        } else {
            editTimelineLength_min = length_min;
        }
    }

    /**
     * The Sys flag can be changed here even when unattended mode is impossible, but put then does
     * not save it.
     */
    public boolean getRealTimelineEnabled(boolean system) {
        if (system) {
            return sysRealTimelineEnabled;
        } else {
            return editRealTimelineEnabled;
        }
    }

    public void setRealTimelineEnabled(boolean value, boolean system) {
        if (system) {
            sysRealTimelineEnabled = value;
        } else {
            editRealTimelineEnabled = value;
        }
    }

    public int getRealTimelineLength_min(boolean system) {
        if (system) {
            return sysRealTimelineLength_min;
        } else {
            return editRealTimelineLength_min;
        }
    }

    public void setRealTimelineLength_min(int length_min, boolean system) {
        if (system) {
            sysRealTimelineLength_min = length_min;
        } else {
            editRealTimelineLength_min = length_min;
        }
    }

    /**
     * Milliseconds for the chosen view. No minimum is enforced here, so zero or negative intervals
     * pass through unchanged.
     */
    public int getRealTimelineRefreshInterval_ms(boolean system) {
        if (system) {
            return sysRealTimelineRefreshInterval_ms;
        } else {
            return editRealTimelineRefreshInterval_ms;
        }
    }

    public void setRealTimelineRefreshInterval_ms(int interval_ms, boolean system) {
        if (system) {
            sysRealTimelineRefreshInterval_ms = interval_ms;
        } else {
            editRealTimelineRefreshInterval_ms = interval_ms;
        }
    }

    /**
     * Drawing limit for the chosen view, stored and returned without clamping.
     */
    public int getTimelineMaxNumberOfProgramsToDraw(boolean system) {
        if (system) {
            return sysTimelineMaxNumberOfProgramsToDraw;
        } else {
            return editTimelineMaxNumberOfProgramsToDraw;
        }
    }

    public void setTimelineMaxNumberOfProgramsToDraw(int value, boolean system) {
        if (system) {
            sysTimelineMaxNumberOfProgramsToDraw = value;
        } else {
            editTimelineMaxNumberOfProgramsToDraw = value;
        }
    }

    public int getTimelineMaxNumberOfSchedulesToDraw(boolean system) {
        if (system) {
            return sysTimelineMaxNumberOfSchedulesToDraw;
        } else {
            return editTimelineMaxNumberOfSchedulesToDraw;
        }
    }

    public void setTimelineMaxNumberOfSchedulesToDraw(int value, boolean system) {
        if (system) {
            sysTimelineMaxNumberOfSchedulesToDraw = value;
        } else {
            editTimelineMaxNumberOfSchedulesToDraw = value;
        }
    }

    public boolean getTimelineShowTextSSTsEnabled(boolean system) {
        if (system) {
            return sysTimelineShowTextSSTsEnabled;
        } else {
            return editTimelineShowTextSSTsEnabled;
        }
    }

    public void setTimelineShowTextSSTsEnabled(boolean value, boolean system) {
        if (system) {
            sysTimelineShowTextSSTsEnabled = value;
        } else {
            editTimelineShowTextSSTsEnabled = value;
        }
    }

    /**
     * Whole-dB threshold for the iono image, loaded and saved in every environment.
     */
    public int getIonoImageThreshold_dB() {
        return ionoImageThreshold_dB;
    }

    public void setIonoImageThreshold_dB(int threshold_dB) {
        this.ionoImageThreshold_dB = threshold_dB;
    }

    public boolean getIonoImagePrintingColorEnabled() {
        return ionoImagePrintingColorEnabled;
    }

    public void setIonoImagePrintingColorEnabled(boolean enabled) {
        this.ionoImagePrintingColorEnabled = enabled;
    }

    public boolean getLookImageDBScaleEnabled() {
        return lookImageDBScaleEnabled;
    }

    public void setLookImageDBScaleEnabled(boolean enabled) {
        this.lookImageDBScaleEnabled = enabled;
    }

    public boolean getLookImageRepresentationMagPhEnabled() {
        return lookImageRepresentationMagPhEnabled;
    }

    public void setLookImageRepresentationMagPhEnabled(boolean enabled) {
        this.lookImageRepresentationMagPhEnabled = enabled;
    }

    public boolean getLookImageFreqDomainEnabled() {
        return lookImageFreqDomainEnabled;
    }

    public void setLookImageFreqDomainEnabled(boolean enabled) {
        this.lookImageFreqDomainEnabled = enabled;
    }

    /**
     * The minimum and maximum range are set separately, and this class does not keep the minimum
     * below the maximum.
     */
    public double getLookImageZoomMinRange_km() {
        return lookImageZoomMinRange_km;
    }

    public void setLookImageZoomMinRange_km(double zoomMinRange_km) {
        this.lookImageZoomMinRange_km = zoomMinRange_km;
    }

    public double getLookImageZoomMaxRange_km() {
        return lookImageZoomMaxRange_km;
    }

    public void setLookImageZoomMaxRange_km(double zoomMaxRange_km) {
        this.lookImageZoomMaxRange_km = zoomMaxRange_km;
    }

    /**
     * Defaults to minus half the sampling frequency, mirroring the maximum below.
     */
    public double getLookImageZoomMinFreq_kHz() {
        return lookImageZoomMinFreq_kHz;
    }

    public void setLookImageZoomMinFreq_kHz(double zoomMinFreq_kHz) {
        this.lookImageZoomMinFreq_kHz = zoomMinFreq_kHz;
    }

    public double getLookImageZoomMaxFreq_kHz() {
        return lookImageZoomMaxFreq_kHz;
    }

    public void setLookImageZoomMaxFreq_kHz(double zoomMaxFreq_kHz) {
        this.lookImageZoomMaxFreq_kHz = zoomMaxFreq_kHz;
    }

    public double getLookImageZoomMaxAmplitude_lin() {
        return lookImageZoomMaxAmplitude_lin;
    }

    public void setLookImageZoomMaxAmplitude_lin(double zoomMaxAmp_lin) {
        this.lookImageZoomMaxAmplitude_lin = zoomMaxAmp_lin;
    }

    /**
     * The accessor name ends in Enabled while the field and its key, LookImageShowTrueRxGain, do
     * not.
     */
    public boolean getLookImageShowTrueRxGainEnabled() {
        return lookImageShowTrueRxGain;
    }

    public void setLookImageShowTrueRxGainEnabled(boolean flag) {
        lookImageShowTrueRxGain = flag;
    }

    /**
     * Same naming pattern as the look-image gain flag; the key is DopplerImageShowTrueRxGain.
     */
    public boolean getDopplerImageShowTrueRxGainEnabled() {
        return dopplerImageShowTrueRxGain;
    }

    public void setDopplerImageShowTrueRxGainEnabled(boolean flag) {
        dopplerImageShowTrueRxGain = flag;
    }

    public boolean getEchoImageDBScaleEnabled() {
        return echoImageDBScaleEnabled;
    }

    public void setEchoImageDBScaleEnabled(boolean flag) {
        echoImageDBScaleEnabled = flag;
    }

    public boolean getEchoImageShowAmplitudeAsSNREnabled() {
        return echoImageShowAmplitudeAsSNREnabled;
    }

    public void setEchoImageShowAmplitudeAsSNREnabled(boolean flag) {
        echoImageShowAmplitudeAsSNREnabled = flag;
    }

    public boolean getEchoImageDrawAllAntennasEnabled() {
        return echoImageDrawAllAntennasEnabled;
    }

    public void setEchoImageDrawAllAntennasEnabled(boolean flag) {
        echoImageDrawAllAntennasEnabled = flag;
    }

    public boolean getEchoImageAggregativePresentationEnabled() {
        return echoImageAggregativePresentationEnabled;
    }

    public void setEchoImageAggregativePresentationEnabled(boolean flag) {
        echoImageAggregativePresentationEnabled = flag;
    }

    public boolean getEchoImageShowAntennaDataEnabled() {
        return echoImageShowAntennaDataEnabled;
    }

    public void setEchoImageShowAntennaDataEnabled(boolean flag) {
        echoImageShowAntennaDataEnabled = flag;
    }

    public boolean getEchoImageUseGivenPolarizationDataEnabled() {
        return echoImageUseGivenPolarizationDataEnabled;
    }

    public void setEchoImageUseGivenPolarizationDataEnabled(boolean flag) {
        this.echoImageUseGivenPolarizationDataEnabled = flag;
    }

    /**
     * Returns an index into Const.POL_NAMES, not a name.
     */
    public int getEchoImagePresentationPolarization() {
        return echoImagePresentationPolarization;
    }

    /**
     * Any int is accepted here, but put and get index Const.POL_NAMES with it, so it must be a
     * valid index there before either runs.
     */
    public void setEchoImagePresentationPolarization(int value) {
        this.echoImagePresentationPolarization = value;
    }

    public double getEchoImageZoomMinRange_km() {
        return echoImageZoomMinRange_km;
    }

    public void setEchoImageZoomMinRange_km(double value) {
        this.echoImageZoomMinRange_km = value;
    }

    public double getEchoImageZoomMaxRange_km() {
        return echoImageZoomMaxRange_km;
    }

    public void setEchoImageZoomMaxRange_km(double value) {
        this.echoImageZoomMaxRange_km = value;
    }

    public double getEchoImageZoomMinFreq_kHz() {
        return echoImageZoomMinFreq_kHz;
    }

    public void setEchoImageZoomMinFreq_kHz(double value) {
        this.echoImageZoomMinFreq_kHz = value;
    }

    public double getEchoImageZoomMaxFreq_kHz() {
        return echoImageZoomMaxFreq_kHz;
    }

    public void setEchoImageZoomMaxFreq_kHz(double value) {
        this.echoImageZoomMaxFreq_kHz = value;
    }

    public double getEchoImageZoomMinAmplitude_lin() {
        return echoImageZoomMinAmplitude_lin;
    }

    public void setEchoImageZoomMinAmplitude_lin(double value) {
        this.echoImageZoomMinAmplitude_lin = value;
    }

    /**
     * Setting the linear maximum does not change the dB maximum, and setting the dB maximum does
     * not change the linear one.
     */
    public double getEchoImageZoomMaxAmplitude_lin() {
        return echoImageZoomMaxAmplitude_lin;
    }

    public void setEchoImageZoomMaxAmplitude_lin(double value) {
        this.echoImageZoomMaxAmplitude_lin = value;
    }

    public double getEchoImageZoomMinAmplitude_dB() {
        return echoImageZoomMinAmplitude_dB;
    }

    public void setEchoImageZoomMinAmplitude_dB(double value) {
        this.echoImageZoomMinAmplitude_dB = value;
    }

    public double getEchoImageZoomMaxAmplitude_dB() {
        return echoImageZoomMaxAmplitude_dB;
    }

    public void setEchoImageZoomMaxAmplitude_dB(double value) {
        this.echoImageZoomMaxAmplitude_dB = value;
    }

    public EchogramAggregativeType getEchogramAggregativeType() {
        return echogramAggregativeType;
    }

    /**
     * Accepts null, but put then throws when it calls getName. A later get replaces the null with
     * a resolved type or ATI_MEDIAN.
     */
    public void setEchogramAggregativeType(EchogramAggregativeType value) {
        this.echogramAggregativeType = value;
    }

    public boolean getEchoImagePrintingColorEnabled() {
        return echoImagePrintingColorEnabled;
    }

    public void setEchoImagePrintingColorEnabled(boolean flag) {
        this.echoImagePrintingColorEnabled = flag;
    }

    /**
     * Threshold in dB as a double, defaulting to 6 and persisted in every environment.
     */
    public double getEchoImageThreshold_dB() {
        return echoImageThreshold_dB;
    }

    public void setEchoImageThreshold_dB(double value) {
        this.echoImageThreshold_dB = value;
    }

    /**
     * Divider location for the chosen view. The Sys value is saved only when unattended mode is
     * possible.
     */
    public int getProgPanelsDividerLocation(boolean system) {
        if (system) {
            return sysProgPanelsDividerLocation;
        } else {
            return editProgPanelsDividerLocation;
        }
    }

    public void setProgPanelsDividerLocation(int value, boolean system) {
        if (system) {
            sysProgPanelsDividerLocation = value;
        } else {
            editProgPanelsDividerLocation = value;
        }
    }

    public int getSchedPanelsDividerLocation(boolean system) {
        if (system) {
            return sysSchedPanelsDividerLocation;
        } else {
            return editSchedPanelsDividerLocation;
        }
    }

    public void setSchedPanelsDividerLocation(int value, boolean system) {
        if (system) {
            sysSchedPanelsDividerLocation = value;
        } else {
            editSchedPanelsDividerLocation = value;
        }
    }

    public int getMetaSchedPanelsDividerLocation(boolean system) {
        if (system) {
            return sysMetaSchedPanelsDividerLocation;
        } else {
            return editMetaSchedPanelsDividerLocation;
        }
    }

    public void setMetaSchedPanelsDividerLocation(int value, boolean system) {
        if (system) {
            sysMetaSchedPanelsDividerLocation = value;
        } else {
            editMetaSchedPanelsDividerLocation = value;
        }
    }

    public int getSchedEditorPanelsDividerLocation(boolean system) {
        if (system) {
            return sysSchedEditorPanelsDividerLocation;
        } else {
            return editSchedEditorPanelsDividerLocation;
        }
    }

    public void setSchedEditorPanelsDividerLocation(int value, boolean system) {
        if (system) {
            sysSchedEditorPanelsDividerLocation = value;
        } else {
            editSchedEditorPanelsDividerLocation = value;
        }
    }

    public boolean getMetaSchedEditorPanelAdjustDurationAutomaticallyEnabled() {
        return metaSchedEditorPanelAdjustDurationAutomatically;
    }

    public void setMetaSchedEditorPanelAdjustDurationAutomaticallyEnabled(boolean flag) {
        metaSchedEditorPanelAdjustDurationAutomatically = flag;
    }

    public int getMetaSchedEditorPanelDefaultNumberOfSheduleIterations() {
        return metaSchedEditorPanelDefaultNumberOfSheduleIterations;
    }

    public void setMetaSchedEditorPanelDefaultNumberOfSheduleIterations(int value) {
        metaSchedEditorPanelDefaultNumberOfSheduleIterations = value;
    }

    /**
     * Readable even when the extension set is not in use; in that case it returns POS_NOT_SET,
     * since the loading, copying and setting paths do not assign these fields then.
     */
    public int getSSTExtSetPanelsDividerLocation(boolean system) {
        if (system) {
            return sysSSTExtSetPanelsDividerLocation;
        } else {
            return editSSTExtSetPanelsDividerLocation;
        }
    }

    /**
     * Throws a RuntimeException with the message illegal call when the extension set is not in
     * use, before either field is touched.
     */
    public void setSSTExtSetPanelsDividerLocation(int value, boolean system) {
        if (!SCHEDULE_SST_EXTENSION_IN_USE) {
            throw new RuntimeException("illegal call");
        }
        if (system) {
            sysSSTExtSetPanelsDividerLocation = value;
        } else {
            editSSTExtSetPanelsDividerLocation = value;
        }
    }

    public boolean getSchedEntriesAutoMode() {
        return schedEntriesAutoMode;
    }

    public void setSchedEntriesAutoMode(boolean value) {
        schedEntriesAutoMode = value;
    }

    /**
     * Gap in milliseconds. The key string keeps the spelling Inital, and saved properties are
     * found only under that exact key.
     */
    public int getSchedEntriesInitalGap_ms() {
        return schedEntriesInitalGap_ms;
    }

    public void setSchedEntriesInitalGap_ms(int gap_ms) {
        this.schedEntriesInitalGap_ms = gap_ms;
    }

    public int getSchedEntriesBetweenGap_ms() {
        return schedEntriesBetweenGap_ms;
    }

    public void setSchedEntriesBetweenGap_ms(int gap_ms) {
        this.schedEntriesBetweenGap_ms = gap_ms;
    }

    public int getSchedEntriesLastGap_ms() {
        return schedEntriesLastGap_ms;
    }

    public void setSchedEntriesLastGap_ms(int gap_ms) {
        this.schedEntriesLastGap_ms = gap_ms;
    }

    /**
     * These thread-info accessors implement ThreadInfoPanelOptions_Ix. The ones ending in Enabled
     * map to fields without that suffix.
     */
    @Override
    public int getThreadInfoRefreshPeriod_sec() {
        return threadInfoRefreshPeriod_sec;
    }

    @Override
    public void setThreadInfoRefreshPeriod_sec(int value) {
        this.threadInfoRefreshPeriod_sec = value;
    }

    @Override
    public boolean getThreadInfoShowAccumulativeEnabled() {
        return threadInfoShowAccumulative;
    }

    @Override
    public void setThreadInfoShowAccumulativeEnabled(boolean value) {
        this.threadInfoShowAccumulative = value;
    }

    @Override
    public boolean getThreadInfoShowCPUEnabled() {
        return threadInfoShowCPU;
    }

    @Override
    public void setThreadInfoShowCPUEnabled(boolean value) {
        this.threadInfoShowCPU = value;
    }

    /**
     * A column index; get and put convert it to and from a column name through ThreadInfoPanel.
     */
    @Override
    public int getThreadInfoOrderedColumn() {
        return threadInfoOrderedColumn;
    }

    @Override
    public void setThreadInfoOrderedColumn(int value) {
        this.threadInfoOrderedColumn = value;
    }

    @Override
    public boolean getThreadInfoDescendingOrderEnabled() {
        return threadInfoDescendingOrder;
    }

    @Override
    public void setThreadInfoDescendingOrderEnabled(boolean value) {
        this.threadInfoDescendingOrder = value;
    }

    public boolean getProcessingQueuesAlwaysOnTopEnabled() {
        return processingQueuesAlwaysOnTop;
    }

    public void setProcessingQueuesAlwaysOnTopEnabled(boolean value) {
        this.processingQueuesAlwaysOnTop = value;
    }

    /**
     * Frequency-report values are plain ints, with no unit conversion or range check in this
     * class.
     */
    public int getFreqReportFrequency() {
        return freqReportFrequency;
    }

    public void setFreqReportFrequency(int value) {
        this.freqReportFrequency = value;
    }

    public int getFreqReportHalfBand() {
        return freqReportHalfBand;
    }

    public void setFreqReportHalfBand(int value) {
        this.freqReportHalfBand = value;
    }

    public int getFreqReportThresholdMergeInterval() {
        return freqReportThresholdMergeInterval;
    }

    public void setFreqReportThresholdMergeInterval(int value) {
        this.freqReportThresholdMergeInterval = value;
    }

    /**
     * Defaults to "."; equals calls equals on this value outside the offline environment, so it
     * must not be null.
     */
    public String getFreqReportPath() {
        return freqReportPath;
    }

    public void setFreqReportPath(String path) {
        freqReportPath = path;
    }

    /**
     * Loaded and saved only outside the offline environment.
     */
    public boolean getPCIPanelActive() {
        return pciPanelActive;
    }
    
    public void setPCIPanelActive(boolean flag) {
        pciPanelActive = flag;
    }      
}
