/*
 * Loads the application's global configuration into static holders before the rest of the program
 * reads it, so set() must run first. Nearly every value is copied from BRIRIRIX_Constants or given
 * as a literal, then passed through a setter of Const, AllProcSteps or SensorConst. Const takes
 * product, communication, packet, scheduling, unit, processing and display settings. AllProcSteps
 * takes operation and processing-step tables, plus one OperationDPs object for each of four
 * operations, stored in an array indexed by operation code. SensorConst takes housekeeping sensor
 * names, group mnemonics and group types, and a final consistency check on two Const flags can
 * abort with an exception.
 */
package BRIRIRIX;

import BRIRIRIX.Comm.InstrumentPacketConstants;
import BRIRIRIX.Data.HkData.HkEnumsDPS;
import BRIRIRIX.Data.HkData.SensorConstants;
import BRIRIRIX.Data.HkData.SensorConstantsBase;

import General.Quantities.U_kHz;
import General.Quantities.U_km;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.HkData.SensorConst;
import IxreDor.OperationDPs;

/**
 * Fills the <code>Const</code>, <code>AllProcSteps</code> and
 * <code>SensorConst</code> classes with values.
 */

public final class SetConst {
  /**
   * Runs from top to bottom with no branching except the final check, so calling it again writes
   * the same values again. The later blocks that read shared tables (operation codes used as array
   * indexes, the final getter checks) depend on the setters above them having run first.
   */
  public static void set() {
    Const.setProjectName(BRIRIRIX_Constants.PROJECT_NAME);
    Const.setApplicationName(BRIRIRIX_Constants.APPLICATION_NAME);
    Const.setApplicationVersion("1.6.12");
    Const.setApplicationCopyright("Copyright (c) Example Labs 2006-2018");
    Const.setApplicationFullName("Digisonde Commanding and Acquisition Remote Tool");
    Const.setEmbeddedApplicationName("DESC");
    Const.setEmbeddedMajorVersionNumber(BRIRIRIX_Constants.EMBEDDED_MAJOR_VER_NUMBER);
    Const.setEmbeddedMinorVersionNumber(BRIRIRIX_Constants.EMBEDDED_MINOR_VER_NUMBER);
    // In Java date-pattern letters, these four patterns give second-resolution file stamps, a year
    // with three-digit day of year (DDD) for one-day files, the same plus time for individual
    // files, and a millisecond-resolution (SSS) stamp.
    Const.setFileTimeFormat("yyyyMMdd_HHmmss");
    Const.setDateFormatOneDayPattern("yyyyDDD");
    Const.setDateFormatIndividualPattern("yyyyDDDHHmmss");
    Const.setDateFormatLookPattern("yyyyDDD_HHmmssSSS");

    // Product tables (grouped extensions, character idents, names, final steps, parent indexes)
    // come from BRIRIRIX_Constants and are set together, so parallel arrays there should keep
    // matching lengths and order.
    Const.setGroupedFileExtensions(BRIRIRIX_Constants.GROUPED_FILE_EXTENSIONS);
    Const.setCharIdentsForProducts(BRIRIRIX_Constants.CHAR_IDENTS_FOR_PRODUCTS);
    Const.setNamesForProducts(BRIRIRIX_Constants.NAMES_FOR_PRODUCTS);
    Const.setFinalStepsForProducts(BRIRIRIX_Constants.FINAL_PROC_STEPS_FOR_PRODUCTS);
    Const.setParentIndexesForProducts(BRIRIRIX_Constants.PARENT_INDEXES_FOR_PRODUCTS);
    Const.setAllMixedFileExtensions(BRIRIRIX_Constants.ALL_FILE_EXT_MIXED_DATA);
    // Single-type extensions are given without a leading dot, unlike the station file extension
    // set further down.
    Const.setFileExtRawData("raw");
    Const.setFileExtTimeDomainData("tdd");
    Const.setFileExtDopplerData("dop");
    Const.setFileExtIonogramData("ing");

    // Only the TCP/IP channel is enabled here; serial, UDP and listen-only are off, yet the serial
    // port name and rate are still filled in so they have values if serial use is switched on.
    Const.setTCPIPEnabled(true);
    Const.setSerialEnabled(false);
    Const.setUDPEnabled(false);
    Const.setListenOnlyEnabled(false);
    Const.setPacketLogSupported(false);
    Const.setDefaultConnectionType(BRIRIRIX_Constants.DEFAULT_CONNECTION_TYPE);
    Const.setIPAddresss("10.0.0.2");
    Const.setPort(BRIRIRIX_Constants.PORT_COMMAND);
    Const.setSerialPortName("COM1");
    Const.setSerialPortRate(BRIRIRIX_Constants.SERIAL_PORT_RATE);
    Const.setCommTimeout(BRIRIRIX_Constants.COMM_TIMEOUT);
    Const.setHandshakeAtConnect(BRIRIRIX_Constants.HANDSHAKE_AT_CONNECT);
    // Asking for configuration at connect is enabled here, and the wait in milliseconds set just
    // after bounds how long that request may take.
    Const.setAskForConfigurationAtConnect(true);
    Const.setWaitForConfiguration_ms(BRIRIRIX_Constants.WAIT_FOR_CONFIGURATION_MS);
    // Packet size limits: the overall maximum packet length, the wrapper length, and the payload
    // maximum and minimum are all copied from BRIRIRIX_Constants, so their relation to each other
    // is fixed there.
    Const.setPacketMaxLength(BRIRIRIX_Constants.PACKET_MAX_LENGTH);
    Const.setPacketWrapperLength(BRIRIRIX_Constants.PACKET_WRAPPER_LENGTH);
    Const.setPayloadMaxLength(BRIRIRIX_Constants.PAYLOAD_MAX_LENGTH);
    Const.setPayloadMinLength(BRIRIRIX_Constants.PAYLOAD_MIN_LENGTH);
    Const.setESCCountdownPacketPossible(true);
    Const.setMaintainChannelEqualizing(true);
    Const.setAppendCEQDataToPreface(true);
    Const.setMaintainTwinFreqs(true);
    Const.setMaxNumberOfAntennas(BRIRIRIX_Constants.MAX_NUMBER_OF_ANTENNAS);
    Const.setAmpSwFreqsSupported(true);
    Const.setAmpSwFreqsUnits(BRIRIRIX_Constants.AMPLIFIER_SWITCHING_FREQS_UNITS);
    Const.setEnergyAwarenessSupported(false);

    Const.setMeasurementSignature(BRIRIRIX_Constants.MEASUREMENT_SIGNATURE);
    Const.setHKSignature(BRIRIRIX_Constants.HK_SIGNATURE);
    Const.setUMSSVersions(BRIRIRIX_Constants.UMSS_VERSIONS);
    Const.setUMSHVersions(BRIRIRIX_Constants.UMSH_VERSIONS);
    Const.setPrefaceVersions(BRIRIRIX_Constants.PREFACE_VERSIONS);
    Const.setProgramVersions(BRIRIRIX_Constants.PROGRAM_VERSIONS);
    // Unlike its neighbours this is a computed call, taking the subversion of the last entry in
    // the program version table, so it changes when that table grows.
    Const.setProgramSubversion(BRIRIRIX_Constants.getSubversionOfLastVersion());
    Const.setMaintainProcParamsInPreface(true);
    Const.setGlobalProcParamsForOfflineProcessingEnabled(true);
    Const.setControlOverSaveMeasOptionsPossible(false);
    Const.setSSTExtensionExists(false);
    Const.setScheduleSSTExtensionSetExists(false);
    // The width of the packet length field comes from InstrumentPacketConstants rather than
    // BRIRIRIX_Constants, as does the preamble further down.
    Const.setNumberOfBytesForPacketLengthField(InstrumentPacketConstants.EM_NUMBER_OF_BYTES_FOR_LEN_FIELD);
    Const.setMaxNumberOfPacketsInSequence(BRIRIRIX_Constants.MAX_NUMBER_OF_PACKETS_IN_SEQUENCE);
    Const.setMaxNumberOfGroupsInPacket(BRIRIRIX_Constants.MAX_NUMBER_OF_GROUPS_IN_PACKET);
    Const.setMaxNumberOfGroupsInMeasurement(BRIRIRIX_Constants.MAX_NUMBER_OF_GROUPS_IN_MEASUREMENT);
    Const.setMaxNumberOfDatabinsInGroup(BRIRIRIX_Constants.MAX_NUMBER_OF_DATABINS_IN_GROUP);
    Const.setMaxNumberOfDatabinsInPacket(BRIRIRIX_Constants.MAX_NUMBER_OF_DATABINS_IN_PACKET);
    Const.setTerminateOnFatalErrorsIsPossible(true);
    Const.setAutogainTechniqueEnabled(true);
    Const.setNumberOfReceiverGainCodes(BRIRIRIX_Constants.NUMBER_OF_RECEIVER_GAIN_CODES);
    Const.setZeroCodeReceiverGain_dB(BRIRIRIX_Constants.ZERO_CODE_RECEIVER_GAIN_DB);
    Const.setIncrementReceieverGain_dB(BRIRIRIX_Constants.INCREMENT_RECEIVER_GAIN_DB);
    Const.setESCCalculateSaturationEnabled(true);
    Const.setDirectionCalculatorEnabled(true);
    // Built-in frequencies are disabled, but the list in kHz is still supplied so the feature can
    // be turned on without other changes.
    Const.setBuiltinFreqsEnabled(false);
    Const.setBuiltinFreqs_kHz(BRIRIRIX_Constants.BUILTIN_FREQS_KHZ);
    Const.setDebugFrequency(true);
    Const.setDebugFrequencyUnits(BRIRIRIX_Constants.DEBUG_FREQUENCY_UNITS);
    Const.setDebugFrequencyNOfBytes(BRIRIRIX_Constants.DEBUG_FREQUENCY_N_OF_BYTES);
    Const.setMinPossibleTime(BRIRIRIX_Constants.MIN_POSSIBLE_TIME);
    Const.setMaxPossibleTime(BRIRIRIX_Constants.MAX_POSSIBLE_TIME);
    Const.setDebugPolarization(true);
    Const.setDebugCode(true);

    Const.setUDPMaxSize(BRIRIRIX_Constants.UDP_MAX_SIZE);
    // Preamble and payload type codes define how incoming packets are recognised; PM packets are
    // treated as expired after the configured number of milliseconds.
    Const.setPreamble(InstrumentPacketConstants.PREAMBLE);
    Const.setEmbeddedSoftwareMaxSize(BRIRIRIX_Constants.EMBEDDED_SOFTWARE_MAX_SIZE);
    Const.setPayloadTypeUnknown(BRIRIRIX_Constants.PAYLOAD_TYPE_UNKNOWN);
    Const.setPayloadTypePM(BRIRIRIX_Constants.PAYLOAD_TYPE_PM);
    Const.setPMExpired_ms(BRIRIRIX_Constants.PM_EXPIRED_MS);
    Const.setOutputSyncNeeded(false);
    Const.setWaitPeriodThreshold_ms(BRIRIRIX_Constants.WAIT_PERIOD_THRESHOLD_MS);

    // Byte widths for bus and PCI addresses and data, together with the read and write address
    // tables and their parallel name tables, support bus scripts that start with the given
    // signature line.
    Const.setBytesPerBusAddress(BRIRIRIX_Constants.BYTES_PER_BUS_ADDRESS);
    Const.setBytesPerBusData(BRIRIRIX_Constants.BYTES_PER_BUS_DATA);
    Const.setPCIDevelopmentEnabled(BRIRIRIX_Constants.PCI_DEVELOPMENT_ENABLED);
    Const.setBytesPerPCIAddress(BRIRIRIX_Constants.BYTES_PER_PCI_ADDRESS);
    Const.setBytesPerPCIData(BRIRIRIX_Constants.BYTES_PER_PCI_DATA);
    Const.setBusScriptSignature(";COM BUS SCRIPT");
    Const.setReadBusAddr(BRIRIRIX_Constants.BUS_READ_ADDR);
    Const.setReadBusAddrNames(BRIRIRIX_Constants.BUS_READ_ADDR_NAMES);
    Const.setWriteBusAddr(BRIRIRIX_Constants.BUS_WRITE_ADDR);
    Const.setWriteBusAddrNames(BRIRIRIX_Constants.BUS_WRITE_ADDR_NAMES);

    // Processing queue limits come as three levels (max, alert, dangerous) set side by side,
    // alongside the minimum heap in MB and the accumulation cap.
    Const.setMinMaxHeap_MB(BRIRIRIX_Constants.MIN_MAX_HEAP_MB);
    Const.setMaxProcessingAccumulativeNumber(BRIRIRIX_Constants.MAX_PROCESSING_ACCUMULATIVE_NUMBER);
    Const.setProcessingQueueMaxSize(BRIRIRIX_Constants.PROCESSING_QUEUE_MAX_SIZE);
    Const.setProcessingQueueAlertSize(BRIRIRIX_Constants.PROCESSING_QUEUE_ALERT_SIZE);
    Const.setProcessingQueueDangerousSize(BRIRIRIX_Constants.PROCESSING_QUEUE_DANGEROUS_SIZE);
    Const.setMaxNumberOfEchoBins(BRIRIRIX_Constants.MAX_NUMBER_OF_ECHO_BINS);

    // Upper bounds for programs, schedules, meta-schedules, SSTs, rules, campaigns and related
    // tables; editors and parsers that size arrays from Const depend on these.
    Const.setMaxNumberOfPrograms(BRIRIRIX_Constants.MAX_NUMBER_OF_PROGRAMS);
    Const.setMaxNumberOfSchedules(BRIRIRIX_Constants.MAX_NUMBER_OF_SCHEDULES);
    Const.setMaxEntriesInSchedule(BRIRIRIX_Constants.MAX_ENTRIES_IN_SCHEDULE);
    Const.setMaxNumberOfMetaSchedules(BRIRIRIX_Constants.MAX_NUMBER_OF_META_SCHEDULES);
    Const.setMaxEntriesInMetaSchedule(BRIRIRIX_Constants.MAX_ENTRIES_IN_META_SCHEDULE);
    Const.setMaxNumberOfSSTExtensionsInSet(BRIRIRIX_Constants.MAX_NUMBER_OF_SST_EXTENSIONS_IN_SET);
    Const.setMaxNumberOfSSTs(BRIRIRIX_Constants.MAX_NUMBER_OF_SSTS);
    Const.setMaxNumberOfSchedulingRules(BRIRIRIX_Constants.MAX_NUMBER_OF_SCHEDULING_RULES);
    Const.setMaxNumberOfCampaigns(BRIRIRIX_Constants.MAX_NUMBER_OF_CAMPAIGNS);
    Const.setMaxVersionOfPROGSCHD(BRIRIRIX_Constants.MAX_VERSION_OF_PROGSCHD);
    Const.setMaxSizeOfFreqFlexTable(BRIRIRIX_Constants.MAX_SIZE_OF_FREQ_FLEX_TABLE);
    Const.setMaxNumberOfRFIntervals(BRIRIRIX_Constants.MAX_NUMBER_OF_RF_INTERVALS);
    Const.setMaxLogNumberOfRepeats(BRIRIRIX_Constants.MAX_LOG_NUMBER_OF_REPEATS);
    Const.setTwoRFILSupportEnabled(true);
    Const.setAntennaDamageSupportEnabled(true);
    Const.setDataVersioningSupportEnabled(true);

    // Values with an explicit unit are passed together with a unit object from U_kHz.get() or
    // U_km.get(), so the number is read in kHz or km rather than in a default unit.
    Const.setDigitizingFrequency(BRIRIRIX_Constants.DIGITIZING_FREQUENCY_KHZ, U_kHz.get());
    Const.setTickLength_us(BRIRIRIX_Constants.TICK_LENGTH_US);
    Const.setShortestInterpulsePeriodUnits(BRIRIRIX_Constants.SHORTEST_INTER_PULSE_PERIOD_UNITS);
    Const.setMaxInterpulsePeriod(BRIRIRIX_Constants.MAX_INTER_PULSE_PERIOD);
    Const.setShortestInterpulsePeriod_us(BRIRIRIX_Constants.SHORTEST_INTER_PULSE_PERIOD_US);
    Const.setSamplingPeriod_us(BRIRIRIX_Constants.SAMPLING_PERIOD_US);
    Const.setRepresentativeRange_km(BRIRIRIX_Constants.REPRESENTATIVE_RANGE_KM);
    Const.setRepresentativeZoomMinFreq_kHz(BRIRIRIX_Constants.REPRESENTATIVE_ZOOM_MIN_FREQ_KHZ);
    Const.setRepresentativeZoomMaxFreq_kHz(BRIRIRIX_Constants.REPRESENTATIVE_ZOOM_MAX_FREQ_KHZ);
    Const.setRepresentativeZoomMinRange_km(BRIRIRIX_Constants.REPRESENTATIVE_ZOOM_MIN_RANGE_KM);
    Const.setRepresentativeZoomMaxRange_km(BRIRIRIX_Constants.REPRESENTATIVE_ZOOM_MAX_RANGE_KM);
    Const.setRepresentativeZoomMaxAmp(BRIRIRIX_Constants.REPRESENTATIVE_ZOOM_MAX_AMP);

    // Flags that choose which version and status fields are kept: the protocol and minor versions
    // are kept, the program-schedule version, RFIL version and battery status are not.
    Const.setESCProtocolVersionMaintained(true);
    Const.setESCMinorVersionMaintained(true);
    Const.setProgschedVersionMaintained(false);
    Const.setRFILVersionMaintained(false);
    Const.setBatteryStatusMaintained(false);

    Const.setFileChannelCommandingEnabled(true);
    Const.setFileChannelFileNames(BRIRIRIX_Constants.FILE_CHANNEL_FILE_NAMES);
    // Name shown for the operational state; the SST and time-grid settings that follow are read
    // from BRIRIRIX_Constants.
    Const.setOperationalStateName("Automatic");
    Const.setAutoSSTBuildingIsPossible(true);
    Const.setSnapToTimeGridIsPossible(BRIRIRIX_Constants.SNAP_TO_TIME_GRID_IS_POSSIBLE);
    Const.setSnapToTimeGridDefault(BRIRIRIX_Constants.SNAP_TO_TIME_GRID_DEFAULT);
    Const.setSnapCampaignsToTimeGridDefault(BRIRIRIX_Constants.SNAP_CAMPAIGNS_TO_TIME_GRID_DEFAULT);
    Const.setDefaultAltitudeForDayNightModelIsPossible(BRIRIRIX_Constants.DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE);
    Const.setInitialDefaultAltitudeForDayNightModel_km(BRIRIRIX_Constants.INITIAL_DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_KM);
    Const.setSSTManualEditorExtensionExists(BRIRIRIX_Constants.SST_MANUAL_EDITOR_EXTENSION_EXISTS);

    // Both day and type folder grouping are off; the day-first flag only orders the two groupings,
    // so it has no visible effect until one of them is enabled.
    Const.setGroupDataByDayFoldersEnabled(false);
    Const.setGroupDataByTypeFoldersEnabled(false);
    Const.setGroupDataByDayFirstEnabled(true);

    // The embedded newline splits the message onto two lines wherever it is shown.
    Const.setStationIsNotSetMsg("Station is not set:\nGo to Options->Station menu item to set it");

    // Unit objects for frequency and distance in several roles (coarse, fine, human-readable,
    // ionogram display, offsets, frequency reports) are all taken from BRIRIRIX_Constants.
    Const.setFreqCoarseUnits(BRIRIRIX_Constants.FREQ_COARSE_UNITS);
    Const.setFreqFineUnits(BRIRIRIX_Constants.FREQ_FINE_UNITS);
    Const.setFreqHumanCoarseUnits(BRIRIRIX_Constants.FREQ_HUMAN_COARSE_UNITS);
    Const.setFreqHumanFineUnits(BRIRIRIX_Constants.FREQ_HUMAN_FINE_UNITS);
    Const.setFreqForIonoPresentationUnits(BRIRIRIX_Constants.FREQ_FOR_IONO_PRESENTATION_UNITS);
    Const.setFreqOffsetUnits(BRIRIRIX_Constants.FREQ_OFFSET_UNITS);
    Const.setDistanceUnits(BRIRIRIX_Constants.DISTANCE_UNITS);
    Const.setMinimalDistanceUnits(BRIRIRIX_Constants.MINIMAL_DISTANCE_UNITS);
    Const.setDistanceHumanUnits(BRIRIRIX_Constants.DISTANCE_HUMAN_UNITS);
    Const.setDistanceForIonoPresentationUnits(BRIRIRIX_Constants.DISTANCE_FOR_IONO_PRESENTATION_UNITS);
    Const.setFreqReportFrequencyUnits(BRIRIRIX_Constants.FREQ_REPORT_FREQUENCY_UNITS);
    Const.setFreqReportHalfBandUnits(BRIRIRIX_Constants.FREQ_REPORT_HALF_BAND_UNITS);
    Const.setFreqReportThresholdMergeIntervalUnits(BRIRIRIX_Constants.FREQ_REPORT_THRESHOLD_MERGE_INTERVAL_UNITS);

    // Frequency limits and the coarse linear step range are given in kHz, while the distance
    // limits below are given in km.
    Const.setMinFreq(BRIRIRIX_Constants.MIN_FREQ_kHz, U_kHz.get());
    Const.setMaxFreq(BRIRIRIX_Constants.MAX_FREQ_kHz, U_kHz.get());
    Const.setMinLinCoarseFreqStep(BRIRIRIX_Constants.MIN_LIN_COARSE_FREQ_STEP_KHZ, U_kHz.get());
    Const.setMaxLinCoarseFreqStep(BRIRIRIX_Constants.MAX_LIN_COARSE_FREQ_STEP_KHZ, U_kHz.get());

    Const.setMinDistance(BRIRIRIX_Constants.MIN_DISTANCE_KM, U_km.get());
    Const.setMaxDistance(BRIRIRIX_Constants.MAX_DISTANCE_KM, U_km.get());

    Const.setPolarizationEnabled(true);

    // Station IDs are limited to the configured min to max range, and station files live in the
    // relative "UDD" directory with the extension written with its leading dot.
    Const.setUniqueStationProject(false);
    Const.setMinStationID(BRIRIRIX_Constants.MIN_STATION_ID);
    Const.setMaxStationID(BRIRIRIX_Constants.MAX_STATION_ID);
    Const.setStationsDir("UDD");
    Const.setStationFileExt(".UDD");
    Const.setOpCodeSounding(BRIRIRIX_Constants.OP_CODE_SOUNDING);
    Const.setSaveOnlyRawData(false);
    Const.setDataProcessingDrivenByProgram(true);

    // Operation tables (mnemonics, names, descriptions, visibility, colours) are parallel arrays
    // and should have one entry per operation code, up to NUMBER_OF_OPERATIONS.
    Const.setNumberOfOperations(BRIRIRIX_Constants.NUMBER_OF_OPERATIONS);
    Const.setOperationMnems(BRIRIRIX_Constants.OP_MNEMS);
    Const.setOperationNames(BRIRIRIX_Constants.OP_NAMES);
    Const.setOperationDescs(BRIRIRIX_Constants.OP_DESCS);
    Const.setOperationVisibleToOperator(BRIRIRIX_Constants.OP_VISIBLE_TO_OPERATOR);
    Const.setOperationColorCodes(BRIRIRIX_Constants.OP_COLOR_CODES);
    Const.setOptionalColorCode(BRIRIRIX_Constants.OPTIONAL_COLOR);

    Const.setScheduleBackgroundColorCodes(BRIRIRIX_Constants.SCH_BKG_COLOR_CODES);

    // Processing step names plus one code for each named step, so other code can refer to a step
    // by role (raw, RFIM, compression, Doppler, ionogram and so on) instead of a fixed index.
    Const.setNumberOfAllProcessSteps(BRIRIRIX_Constants.NUMBER_OF_ALL_PROCESS_STEPS);
    Const.setPsNames(BRIRIRIX_Constants.PS_NAMES);
    Const.setPsCodeRaw(BRIRIRIX_Constants.PS_RAW);
    Const.setPsCodeRFIM(BRIRIRIX_Constants.PS_RFIM);
    Const.setPsCodeCompression(BRIRIRIX_Constants.PS_COMPRESSION);
    Const.setPsCodeSumComplementary(BRIRIRIX_Constants.PS_SUM_COMPLEMENTARY);
    Const.setPsCodeDopplerCalc(BRIRIRIX_Constants.PS_DOPPLER_CALC);
    Const.setPsCodeIonogramCalc(BRIRIRIX_Constants.PS_IONOGRAM_CALC);
    Const.setPsCodeChannelEqCalc(BRIRIRIX_Constants.PS_CHANNEL_EQ_CALC);
    Const.setPsCodeChannelEqAppl(BRIRIRIX_Constants.PS_CHANNEL_EQ_APPL);
    Const.setPsCodeAvgOverTime(BRIRIRIX_Constants.PS_AVG_OVER_TIME);
    Const.setPsCodeTwinFreqs(BRIRIRIX_Constants.PS_TWIN_FREQ);

    // Data-product indexes for the sounding operation: raw, Doppler and ionogram products.
    Const.setDPIndexRaw(BRIRIRIX_Constants.SND_DP_CODE_RAW);
    Const.setDPIndexDopplerCalc(BRIRIRIX_Constants.SND_DP_CODE_DOPPLER);
    Const.setDPIndexIonogramCalc(BRIRIRIX_Constants.SND_DP_CODE_IONOGRAM);

    Const.setAngleOfArrivalProcessingPossible(true);
    Const.setAngleOfArrivalUsePhaseAnalysis(true);

    Const.setNumberOfHKTypes(BRIRIRIX_Constants.NUMBER_OF_HK);

    Const.setBulkSSTUploadPossible(false);
    Const.setTempDir(BRIRIRIX_Constants.TEMP_DIR);

    // Relative path, so it resolves against the process working directory.
    Const.setDefaultOutgoingDataFolder("../dpsmain/dps2aux");

    Const.setFileFormatNames(BRIRIRIX_Constants.FILE_FORMAT_NAMES);
    Const.setFileFormatExtensions(BRIRIRIX_Constants.FILE_FORMAT_EXTENSIONS);
    Const.setMinFrameWidth(BRIRIRIX_Constants.MIN_FRAME_WIDTH);
    Const.setMinFrameHeight(BRIRIRIX_Constants.MIN_FRAME_HEIGHT);

    Const.setMsgErrPrefix("*** ERROR: ");

    Const.setAdvancedBrowsingSupported(true);
    Const.setAdvancedBrowsingOnlyInPureDataAnalysis(false);
    Const.setSSTBuildNumberOfDays(BRIRIRIX_Constants.SST_BUILD_NUMBER_OF_DAYS); // By default, SST building maximum number of days = 365

    // Timeline lengths in minutes, the real-time refresh period in ms, and caps on how many
    // programs and schedules are drawn.
    Const.setTimelineLength_min(BRIRIRIX_Constants.TIMELINE_LENGTH_MIN);
    Const.setRealTimelineLength_min(BRIRIRIX_Constants.REAL_TIMELINE_LENGTH_MIN);
    Const.setRealTimelineRefreshInterval_ms(BRIRIRIX_Constants.REAL_TIMELINE_REFRESH_INTERVAL_MS);

    Const.setTimelineMaxNumberOfProgramsToDraw(BRIRIRIX_Constants.TIMELINE_MAX_NUMBER_OF_PROGRAMS_TO_DRAW);
    Const.setTimelineMaxNumberOfSchedulesToDraw(BRIRIRIX_Constants.TIMELINE_MAX_NUMBER_OF_SCHEDULES_TO_DRAW);

    // Automatic schedule entry mode is on; the three gaps in ms apply before the first entry,
    // between entries and after the last.
    Const.setSchedEntriesAutoMode(true);
    Const.setSchedEntriesInitalGap_ms(BRIRIRIX_Constants.SCHED_ENTRIES_INITIAL_GAP_MS);
    Const.setSchedEntriesBetweenGap_ms(BRIRIRIX_Constants.SCHED_ENTRIES_BETWEEN_GAP_MS);
    Const.setSchedEntriesLastGap_ms(BRIRIRIX_Constants.SCHED_ENTRIES_LAST_GAP_MS);

    // Unattended mode is enabled here; the consistency check at the end of this method reads this
    // flag back.
    Const.setUnattendedModePossible(true);
    Const.setRocketInterfacePossible(true);
    // Upload timeout is disabled, but a default timeout in ms is still stored for when it is
    // enabled.
    Const.setUploadSSTTimeoutPossible(false);
    Const.setUploadSSTDefaultTimeout_ms(BRIRIRIX_Constants.UPLOAD_SST_DEFAULT_TIMEOUT_MS);

    Const.setRFIMFrequencyUnits(BRIRIRIX_Constants.RFIM_FREQUENCY_UNITS);

    // RFIM settings: decimals used for frequency, iteration cap, interference threshold and window
    // length in Hz.
    Const.setRFIMDecimalsForFreq(BRIRIRIX_Constants.RFIM_DECIMALS_FOR_FREQ);
    Const.setMaxNumberOfRFIMIterations(BRIRIRIX_Constants.MAX_NUMBER_OF_RFIM_ITERATIONS);
    Const.setThresholdInterferenceForRFIM(BRIRIRIX_Constants.THRESHOLD_INTERFERENCE_FOR_RFIM);
    Const.setWindowLengthForRFIM_Hz(BRIRIRIX_Constants.WINDOW_LENGTH_FOR_RFIM_HZ);

    // Whether measurements may be saved as individual files, as day files, or both, is decided by
    // BRIRIRIX_Constants.
    Const.setSaveMeasAsIndividualFilesEnabled(BRIRIRIX_Constants.SAVE_MEAS_AS_INDIVIDUAL_FILES);
    Const.setSaveMeasAsDayfilesEnabled(BRIRIRIX_Constants.SAVE_MEAS_AS_DAYFILES);

    Const.setSharedOutputFile(BRIRIRIX_Constants.SHARED_OUTPUT_FILE);
    Const.setSaveIncompleteMeasurementMode(BRIRIRIX_Constants.SAVE_INCOMPLETE_MEASUREMENT);

    Const.setDefaultLongTermDbCacheEnabled(true);
    Const.setDefaultFreqReportFrequency(BRIRIRIX_Constants.DEFAULT_FREQ_REPORT_FREQUENCY);
    Const.setDefaultFreqReportHalfBand(BRIRIRIX_Constants.DEFAULT_FREQ_REPORT_HALF_BAND);
    Const.setDefaultFreqReportThresholdMergeInterval(BRIRIRIX_Constants.DEFAULT_FREQ_REPORT_THRESHOLD_MERGE_INTERVAL);

    // AllProcSteps receives the same operation name, description and mnemonic fields already given
    // to Const, plus per-operation flag and packet tables, so both classes describe operations
    // from one source.
    AllProcSteps.setOpNames(BRIRIRIX_Constants.OP_NAMES);
    AllProcSteps.setOpDescs(BRIRIRIX_Constants.OP_DESCS);
    AllProcSteps.setOpMnems(BRIRIRIX_Constants.OP_MNEMS);
    AllProcSteps.setOpUnderDebugging(BRIRIRIX_Constants.OP_UNDER_DEBUGGING_FLAGS);
    AllProcSteps.setOpDataProduce(BRIRIRIX_Constants.OP_DATA_PRODUCTION_FLAGS);
    AllProcSteps.setOpHousekeepingData(BRIRIRIX_Constants.OP_DATA_HOUSEKEEPING_FLAGS);
    AllProcSteps.setOpBuiltIn(BRIRIRIX_Constants.OP_DATA_BUILTIN_PROGRAM_FLAGS);
    AllProcSteps.setOpUniqueDataProcessingStepSequence(BRIRIRIX_Constants.OP_UNIQUE_DATA_PROCESSING_STEP_SEQUENCE);
    AllProcSteps.setOpPacketTypes(BRIRIRIX_Constants.OP_DATA_PACKET_TYPES);
    AllProcSteps.setOpPacketNames(BRIRIRIX_Constants.OP_DATA_PACKET_NAMES);
    AllProcSteps.setOpPacketMinSizes(BRIRIRIX_Constants.OP_DATA_PACKET_MIN_SIZES);
    AllProcSteps.setOpPacketMaxSizes(BRIRIRIX_Constants.OP_DATA_PACKET_MAX_SIZES);
    AllProcSteps.setOpCEQDataPossible(BRIRIRIX_Constants.OP_CEQ_DATA_POSSIBLE);
    AllProcSteps.setOpNotProgramControllableOptionalSteps(BRIRIRIX_Constants.OP_NOT_PROGRAM_CONTROLLABLE_OPTIONAL_STEPS);
    
    // Processing step names, descriptions and mnemonics repeat the step tables given to Const; the
    // displayable-group flags are set only here.
    AllProcSteps.setProcStepNames(BRIRIRIX_Constants.PS_NAMES);
    AllProcSteps.setProcStepDescs(BRIRIRIX_Constants.PS_DESCS);
    AllProcSteps.setProcStepMnems(BRIRIRIX_Constants.PS_MNEMS);
    AllProcSteps.setGroupDisplayable(BRIRIRIX_Constants.PS_GROUP_DISPLAYABLE);

    // Bundles the sounding operation's data products with their step lists and the optional,
    // reapplicable and conditional optional step sets.
    OperationDPs sndDPs = new OperationDPs(BRIRIRIX_Constants.OP_CODE_SOUNDING, // operation
        BRIRIRIX_Constants.SND_DP_NAMES, // dp names
        BRIRIRIX_Constants.SND_DP_MNEMS, // dp mnems
        BRIRIRIX_Constants.SND_DP_STEPS, // process steps
        BRIRIRIX_Constants.SND_OPTIONAL_STEPS, // optional steps
        BRIRIRIX_Constants.SND_REAPPLICABLE_OPTIONAL_STEPS, // reappliable optional steps
        BRIRIRIX_Constants.SND_CONDITIONAL_OPTIONAL_STEPS); // condition optional steps
    // Same bundle built for the BIT operation from its own tables.
    OperationDPs bitDPs = new OperationDPs(BRIRIRIX_Constants.OP_CODE_BIT, BRIRIRIX_Constants.BIT_DP_NAMES,
        BRIRIRIX_Constants.BIT_DP_MNEMS, BRIRIRIX_Constants.BIT_DP_STEPS, BRIRIRIX_Constants.BIT_OPTIONAL_STEPS,
        BRIRIRIX_Constants.BIT_REAPPLICABLE_OPTIONAL_STEPS, BRIRIRIX_Constants.BIT_CONDITIONAL_OPTIONAL_STEPS);
    // Same bundle built for the channel-equalization operation.
    OperationDPs ceqDPs = new OperationDPs(BRIRIRIX_Constants.OP_CODE_CHANNEL_EQ, BRIRIRIX_Constants.CEQ_DP_NAMES,
        BRIRIRIX_Constants.CEQ_DP_MNEMS, BRIRIRIX_Constants.CEQ_DP_STEPS, BRIRIRIX_Constants.CEQ_OPTIONAL_STEPS,
        BRIRIRIX_Constants.CEQ_REAPPLICABLE_OPTIONAL_STEPS, BRIRIRIX_Constants.CEQ_CONDITIONAL_OPTIONAL_STEPS);
    // Same bundle built for the tracker-calibration operation.
    OperationDPs trkCalDPs = new OperationDPs(BRIRIRIX_Constants.OP_CODE_TRACKER_CAL, BRIRIRIX_Constants.TRK_CAL_DP_NAMES, BRIRIRIX_Constants.TRK_CAL_DP_MNEMS, BRIRIRIX_Constants.TRK_CAL_DP_STEPS,
        BRIRIRIX_Constants.TRK_CAL_OPTIONAL_STEPS, BRIRIRIX_Constants.TRK_REAPPLICABLE_OPTIONAL_STEPS, BRIRIRIX_Constants.TRK_CONDITIONAL_OPTIONAL_STEPS);

    // indexed by operation code; slot 0 stays empty
    OperationDPs[] pss = new OperationDPs[BRIRIRIX_Constants.NUMBER_OF_OPERATIONS];
    // Each code is used as an array index, so every code must be below NUMBER_OF_OPERATIONS or an
    // ArrayIndexOutOfBoundsException is thrown; slots for codes with no bundle stay null.
    pss[BRIRIRIX_Constants.OP_CODE_SOUNDING] = sndDPs;
    pss[BRIRIRIX_Constants.OP_CODE_BIT] = bitDPs;
    pss[BRIRIRIX_Constants.OP_CODE_CHANNEL_EQ] = ceqDPs;
    pss[BRIRIRIX_Constants.OP_CODE_TRACKER_CAL] = trkCalDPs;
    AllProcSteps.setOperationDPs(pss);
    
    // Display names for the digital, multi-value digital and analog sensor kinds come from
    // SensorConstantsBase, while the enum tables below come from SensorConstants.
    SensorConst.setNamesOfDigitalCases(SensorConstantsBase.NAMES_OF_DIGITAL_CASES);
    SensorConst.setNamesOfDigitalMultiValueCases(SensorConstantsBase.NAMES_OF_DIGITAL_MULTI_VALUE_CASES);
    SensorConst.setNamesOfAnalogCases(SensorConstantsBase.NAMES_OF_ANALOG_CASES);

    
    // copyInto fills an array sized exactly to the collection, so every mnemonic is copied in
    // order and none are cut off.
    String[] groupMnemonics = new String[HkEnumsDPS.groupMnemonics.size()];
    HkEnumsDPS.groupMnemonics.copyInto(groupMnemonics);
    SensorConst.setGroupMnemonics(groupMnemonics);
    
    // Unboxes each Integer into a primitive array, keeping iteration order; i counts the next free
    // slot, so with three types the slots 0, 1 and 2 are filled and i ends at 3. A null element
    // would throw NullPointerException here.
    int[] groupTypes = new int[HkEnumsDPS.groupTypes.size()];
    int i = 0;
    for (Integer type : HkEnumsDPS.groupTypes) groupTypes[i++] = type;
    SensorConst.setGroupTypes(groupTypes);
    
    // Six enum tables, one for each pairing of static or dynamic with digital, multi-value digital
    // or analog sensors.
    SensorConst.setStaticDigitalSensorsEnums(SensorConstants.STATIC_DIGITAL_SENSORS_ENUMS);
    SensorConst.setDynamicDigitalSensorsEnums(SensorConstants.DYNAMIC_DIGITAL_SENSORS_ENUMS);
    SensorConst.setStaticDigitalMultiValueSensorsEnums(SensorConstants.STATIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS);
    SensorConst.setDynamicDigitalMultiValueSensorsEnums(SensorConstants.DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS);
    SensorConst.setStaticAnalogSensorsEnums(SensorConstants.STATIC_ANALOG_SENSORS_ENUMS);
    SensorConst.setDynamicAnalogSensorsEnums(SensorConstants.DYNAMIC_ANALOG_SENSORS_ENUMS);
    
    // Runs after every setter, so it sees the values just stored; auto SST addition is not set in
    // this method, so that flag keeps whatever Const already holds. Given the true passed for
    // unattended mode above, the throw fires only if that setting is changed to false.
    if((!Const.getUnattendedModePossible()) && Const.getAutoSSTAdditionIsPossible())
      throw new RuntimeException("Auto SST Addition is possible but Unattended Mode is not possible");
  }
}
