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
  public static void set() {
    Const.setProjectName(BRIRIRIX_Constants.PROJECT_NAME);
    Const.setApplicationName(BRIRIRIX_Constants.APPLICATION_NAME);
    Const.setApplicationVersion("1.6.12");
    Const.setApplicationCopyright("Copyright (c) Example Labs 2006-2018");
    Const.setApplicationFullName("Digisonde Commanding and Acquisition Remote Tool");
    Const.setEmbeddedApplicationName("DESC");
    Const.setEmbeddedMajorVersionNumber(1);
    Const.setEmbeddedMinorVersionNumber(6);
    Const.setFileTimeFormat("yyyyMMdd_HHmmss");
    Const.setDateFormatOneDayPattern("yyyyDDD");
    Const.setDateFormatIndividualPattern("yyyyDDDHHmmss");
    Const.setDateFormatLookPattern("yyyyDDD_HHmmssSSS");

    Const.setGroupedFileExtensions(BRIRIRIX_Constants.GROUPED_FILE_EXTENSIONS);
    Const.setCharIdentsForProducts(BRIRIRIX_Constants.CHAR_IDENTS_FOR_PRODUCTS);
    Const.setNamesForProducts(BRIRIRIX_Constants.NAMES_FOR_PRODUCTS);
    Const.setFinalStepsForProducts(BRIRIRIX_Constants.FINAL_PROC_STEPS_FOR_PRODUCTS);
    Const.setParentIndexesForProducts(BRIRIRIX_Constants.PARENT_INDEXES_FOR_PRODUCTS);
    Const.setAllMixedFileExtensions(BRIRIRIX_Constants.ALL_FILE_EXT_MIXED_DATA);
    Const.setFileExtRawData("raw");
    Const.setFileExtTimeDomainData("tdd");
    Const.setFileExtDopplerData("dop");
    Const.setFileExtIonogramData("ing");

    Const.setTCPIPEnabled(true);
    Const.setSerialEnabled(false);
    Const.setUDPEnabled(false);
    Const.setListenOnlyEnabled(false);
    Const.setPacketLogSupported(false);
    Const.setDefaultConnectionType(0);
    Const.setIPAddresss("10.0.0.2");
    Const.setPort(4100);
    Const.setSerialPortName("COM1");
    Const.setSerialPortRate(115200);
    Const.setCommTimeout(1000);
    Const.setHandshakeAtConnect(0);
    Const.setAskForConfigurationAtConnect(true);
    Const.setWaitForConfiguration_ms(5000);
    // Must equal payload max plus wrapper length: 9000 + 7 = 9007. Change all three together.
    Const.setPacketMaxLength(9007);
    Const.setPacketWrapperLength(7);
    // The minimum payload of 0 allows packets that carry only the wrapper.
    Const.setPayloadMaxLength(9000);
    Const.setPayloadMinLength(0);
    Const.setESCCountdownPacketPossible(true);
    Const.setMaintainChannelEqualizing(true);
    Const.setAppendCEQDataToPreface(true);
    Const.setMaintainTwinFreqs(true);
    Const.setMaxNumberOfAntennas(4);
    Const.setAmpSwFreqsSupported(true);
    Const.setAmpSwFreqsUnits(BRIRIRIX_Constants.AMPLIFIER_SWITCHING_FREQS_UNITS);
    Const.setEnergyAwarenessSupported(false);

    Const.setMeasurementSignature(BRIRIRIX_Constants.MEASUREMENT_SIGNATURE);
    Const.setHKSignature(BRIRIRIX_Constants.HK_SIGNATURE);
    Const.setUMSSVersions(BRIRIRIX_Constants.UMSS_VERSIONS);
    Const.setUMSHVersions(BRIRIRIX_Constants.UMSH_VERSIONS);
    Const.setPrefaceVersions(BRIRIRIX_Constants.PREFACE_VERSIONS);
    Const.setProgramVersions(BRIRIRIX_Constants.PROGRAM_VERSIONS);
    Const.setProgramSubversion(BRIRIRIX_Constants.getSubversionOfLastVersion());
    Const.setMaintainProcParamsInPreface(true);
    Const.setGlobalProcParamsForOfflineProcessingEnabled(true);
    Const.setControlOverSaveMeasOptionsPossible(false);
    Const.setSSTExtensionExists(false);
    Const.setScheduleSSTExtensionSetExists(false);
    // A 2-byte length field can hold up to 65535, which is above the 9007-byte packet maximum.
    Const.setNumberOfBytesForPacketLengthField(2);
    Const.setMaxNumberOfPacketsInSequence(BRIRIRIX_Constants.MAX_NUMBER_OF_PACKETS_IN_SEQUENCE);
    Const.setMaxNumberOfGroupsInPacket(BRIRIRIX_Constants.MAX_NUMBER_OF_GROUPS_IN_PACKET);
    Const.setMaxNumberOfGroupsInMeasurement(BRIRIRIX_Constants.MAX_NUMBER_OF_GROUPS_IN_MEASUREMENT);
    Const.setMaxNumberOfDatabinsInGroup(BRIRIRIX_Constants.MAX_NUMBER_OF_DATABINS_IN_GROUP);
    Const.setMaxNumberOfDatabinsInPacket(BRIRIRIX_Constants.MAX_NUMBER_OF_DATABINS_IN_PACKET);
    Const.setTerminateOnFatalErrorsIsPossible(true);
    Const.setAutogainTechniqueEnabled(true);
    // Gain steps linearly from the zero code. With 8 codes, 30 dB at code 0 and 6 dB per step,
    // code 7 gives 30 + 7 * 6 = 72 dB.
    Const.setNumberOfReceiverGainCodes(8);
    Const.setZeroCodeReceiverGain_dB(30);
    Const.setIncrementReceieverGain_dB(6);
    Const.setESCCalculateSaturationEnabled(true);
    Const.setDirectionCalculatorEnabled(true);
    Const.setBuiltinFreqsEnabled(false);
    Const.setBuiltinFreqs_kHz(BRIRIRIX_Constants.BUILTIN_FREQS_KHZ);
    Const.setDebugFrequency(true);
    Const.setDebugFrequencyUnits(BRIRIRIX_Constants.DEBUG_FREQUENCY_UNITS);
    Const.setDebugFrequencyNOfBytes(2);
    Const.setMinPossibleTime(BRIRIRIX_Constants.MIN_POSSIBLE_TIME);
    Const.setMaxPossibleTime(BRIRIRIX_Constants.MAX_POSSIBLE_TIME);
    Const.setDebugPolarization(true);
    Const.setDebugCode(true);

    Const.setUDPMaxSize(4000);
    Const.setPreamble(InstrumentPacketConstants.PREAMBLE);
    Const.setEmbeddedSoftwareMaxSize(512000);
    Const.setPayloadTypeUnknown(0);
    Const.setPayloadTypePM(112);
    Const.setPMExpired_ms(50);
    Const.setOutputSyncNeeded(false);
    Const.setWaitPeriodThreshold_ms(4000);

    Const.setBytesPerBusAddress(1);
    Const.setBytesPerBusData(1);
    Const.setPCIDevelopmentEnabled(BRIRIRIX_Constants.PCI_DEVELOPMENT_ENABLED);
    Const.setBytesPerPCIAddress(4);
    Const.setBytesPerPCIData(4);
    Const.setBusScriptSignature(";COM BUS SCRIPT");
    Const.setReadBusAddr(BRIRIRIX_Constants.BUS_READ_ADDR);
    Const.setReadBusAddrNames(BRIRIRIX_Constants.BUS_READ_ADDR_NAMES);
    Const.setWriteBusAddr(BRIRIRIX_Constants.BUS_WRITE_ADDR);
    Const.setWriteBusAddrNames(BRIRIRIX_Constants.BUS_WRITE_ADDR_NAMES);

    Const.setMinMaxHeap_MB(700);
    Const.setMaxProcessingAccumulativeNumber(4096);
    Const.setProcessingQueueMaxSize(2048);
    // Alert and danger sizes must stay below the queue max and rise in order. Here 1536 is 75% and
    // 1792 is 87.5% of 2048.
    Const.setProcessingQueueAlertSize(1536);
    Const.setProcessingQueueDangerousSize(1792);
    Const.setMaxNumberOfEchoBins(1024000);

    Const.setMaxNumberOfPrograms(128);
    Const.setMaxNumberOfSchedules(128);
    Const.setMaxEntriesInSchedule(255);
    Const.setMaxNumberOfMetaSchedules(64);
    Const.setMaxEntriesInMetaSchedule(64);
    Const.setMaxNumberOfSSTExtensionsInSet(0);
    Const.setMaxNumberOfSSTs(256);
    Const.setMaxNumberOfSchedulingRules(128);
    Const.setMaxNumberOfCampaigns(256);
    Const.setMaxVersionOfPROGSCHD(255);
    Const.setMaxSizeOfFreqFlexTable(32);
    Const.setMaxNumberOfRFIntervals(255);
    Const.setMaxLogNumberOfRepeats(13);
    Const.setTwoRFILSupportEnabled(true);
    Const.setAntennaDamageSupportEnabled(true);
    Const.setDataVersioningSupportEnabled(true);

    // The digitizing frequency and the sampling period are stored independently, so a change to
    // one needs the matching change to the other.
    Const.setDigitizingFrequency(120.0, U_kHz.get());
    Const.setTickLength_us(5000);
    Const.setShortestInterpulsePeriodUnits(BRIRIRIX_Constants.SHORTEST_INTER_PULSE_PERIOD_UNITS);
    Const.setMaxInterpulsePeriod(35);
    // Equals the 5000 us tick length set above, so the shortest interpulse period is one tick.
    Const.setShortestInterpulsePeriod_us(5000);
    // One sample at the 120 kHz digitizing frequency: 1 / 120000 s = 8.3333 us. Keep this
    // consistent with setDigitizingFrequency.
    Const.setSamplingPeriod_us(8.333333333333334);
    Const.setRepresentativeRange_km(300);
    Const.setRepresentativeZoomMinFreq_kHz(500);
    Const.setRepresentativeZoomMaxFreq_kHz(12000);
    Const.setRepresentativeZoomMinRange_km(80);
    Const.setRepresentativeZoomMaxRange_km(900);
    Const.setRepresentativeZoomMaxAmp(BRIRIRIX_Constants.REPRESENTATIVE_ZOOM_MAX_AMP);

    Const.setESCProtocolVersionMaintained(true);
    Const.setESCMinorVersionMaintained(true);
    Const.setProgschedVersionMaintained(false);
    Const.setRFILVersionMaintained(false);
    Const.setBatteryStatusMaintained(false);

    Const.setFileChannelCommandingEnabled(true);
    Const.setFileChannelFileNames(BRIRIRIX_Constants.FILE_CHANNEL_FILE_NAMES);
    Const.setOperationalStateName("Automatic");
    Const.setAutoSSTBuildingIsPossible(true);
    Const.setSnapToTimeGridIsPossible(BRIRIRIX_Constants.SNAP_TO_TIME_GRID_IS_POSSIBLE);
    Const.setSnapToTimeGridDefault(BRIRIRIX_Constants.SNAP_TO_TIME_GRID_DEFAULT);
    Const.setSnapCampaignsToTimeGridDefault(BRIRIRIX_Constants.SNAP_CAMPAIGNS_TO_TIME_GRID_DEFAULT);
    Const.setDefaultAltitudeForDayNightModelIsPossible(BRIRIRIX_Constants.DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE);
    Const.setInitialDefaultAltitudeForDayNightModel_km(BRIRIRIX_Constants.INITIAL_DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_KM);
    Const.setSSTManualEditorExtensionExists(BRIRIRIX_Constants.SST_MANUAL_EDITOR_EXTENSION_EXISTS);

    Const.setGroupDataByDayFoldersEnabled(false);
    Const.setGroupDataByTypeFoldersEnabled(false);
    Const.setGroupDataByDayFirstEnabled(true);

    Const.setStationIsNotSetMsg("Station is not set:\nGo to Options->Station menu item to set it");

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

    // The frequency limits use the same kHz unit instance, so 100 to 30000 kHz bounds every
    // frequency entered elsewhere.
    Const.setMinFreq(100.0, U_kHz.get());
    Const.setMaxFreq(30000.0, U_kHz.get());
    Const.setMinLinCoarseFreqStep(1.0, U_kHz.get());
    Const.setMaxLinCoarseFreqStep(30000.0, U_kHz.get());

    Const.setMinDistance(0, U_km.get());
    Const.setMaxDistance(10000, U_km.get());

    Const.setPolarizationEnabled(true);

    Const.setUniqueStationProject(false);
    // Station IDs range from 1 to 999 inclusive.
    Const.setMinStationID(1);
    Const.setMaxStationID(999);
    Const.setStationsDir("UDD");
    Const.setStationFileExt(".UDD");
    Const.setOpCodeSounding(1);
    Const.setSaveOnlyRawData(false);
    Const.setDataProcessingDrivenByProgram(true);

    // The operation names, mnemonics, descriptions, visibility flags and colour codes set next are
    // expected to hold one entry per operation.
    Const.setNumberOfOperations(5);
    Const.setOperationMnems(BRIRIRIX_Constants.OP_MNEMS);
    Const.setOperationNames(BRIRIRIX_Constants.OP_NAMES);
    Const.setOperationDescs(BRIRIRIX_Constants.OP_DESCS);
    Const.setOperationVisibleToOperator(BRIRIRIX_Constants.OP_VISIBLE_TO_OPERATOR);
    Const.setOperationColorCodes(BRIRIRIX_Constants.OP_COLOR_CODES);
    Const.setOptionalColorCode(BRIRIRIX_Constants.OPTIONAL_COLOR);

    Const.setScheduleBackgroundColorCodes(BRIRIRIX_Constants.SCH_BKG_COLOR_CODES);

    // The process step codes below use 0..9 and must each be distinct. The PS_NAMES array is
    // indexed by these codes.
    Const.setNumberOfAllProcessSteps(12);
    Const.setPsNames(BRIRIRIX_Constants.PS_NAMES);
    Const.setPsCodeRaw(0);
    Const.setPsCodeRFIM(1);
    Const.setPsCodeCompression(2);
    Const.setPsCodeSumComplementary(3);
    Const.setPsCodeDopplerCalc(4);
    Const.setPsCodeIonogramCalc(5);
    Const.setPsCodeChannelEqCalc(6);
    Const.setPsCodeChannelEqAppl(7);
    Const.setPsCodeAvgOverTime(8);
    Const.setPsCodeTwinFreqs(9);

    // These are indexes into a data product list, a separate numbering from the process step codes
    // above.
    Const.setDPIndexRaw(0);
    Const.setDPIndexDopplerCalc(3);
    Const.setDPIndexIonogramCalc(4);

    Const.setAngleOfArrivalProcessingPossible(true);
    Const.setAngleOfArrivalUsePhaseAnalysis(true);

    Const.setNumberOfHKTypes(2);

    Const.setBulkSSTUploadPossible(false);
    Const.setTempDir(BRIRIRIX_Constants.TEMP_DIR);

    Const.setDefaultOutgoingDataFolder("../dpsmain/dps2aux");

    Const.setFileFormatNames(BRIRIRIX_Constants.FILE_FORMAT_NAMES);
    Const.setFileFormatExtensions(BRIRIRIX_Constants.FILE_FORMAT_EXTENSIONS);
    Const.setMinFrameWidth(80);
    Const.setMinFrameHeight(80);

    Const.setMsgErrPrefix("*** ERROR: ");

    Const.setAdvancedBrowsingSupported(true);
    Const.setAdvancedBrowsingOnlyInPureDataAnalysis(false);
    Const.setSSTBuildNumberOfDays(365); // By default, SST building maximum number of days = 365

    Const.setTimelineLength_min(180);
    Const.setRealTimelineLength_min(30);
    Const.setRealTimelineRefreshInterval_ms(4000);

    Const.setTimelineMaxNumberOfProgramsToDraw(50);
    Const.setTimelineMaxNumberOfSchedulesToDraw(50);

    Const.setSchedEntriesAutoMode(true);
    Const.setSchedEntriesInitalGap_ms(0);
    Const.setSchedEntriesBetweenGap_ms(1000);
    Const.setSchedEntriesLastGap_ms(2000);

    Const.setUnattendedModePossible(true);
    Const.setRocketInterfacePossible(true);
    Const.setUploadSSTTimeoutPossible(false);
    Const.setUploadSSTDefaultTimeout_ms(0);

    Const.setRFIMFrequencyUnits(BRIRIRIX_Constants.RFIM_FREQUENCY_UNITS);

    Const.setRFIMDecimalsForFreq(1);
    Const.setMaxNumberOfRFIMIterations(BRIRIRIX_Constants.MAX_NUMBER_OF_RFIM_ITERATIONS);
    Const.setThresholdInterferenceForRFIM(BRIRIRIX_Constants.THRESHOLD_INTERFERENCE_FOR_RFIM);
    Const.setWindowLengthForRFIM_Hz(BRIRIRIX_Constants.WINDOW_LENGTH_FOR_RFIM_HZ);

    Const.setSaveMeasAsIndividualFilesEnabled(BRIRIRIX_Constants.SAVE_MEAS_AS_INDIVIDUAL_FILES);
    Const.setSaveMeasAsDayfilesEnabled(BRIRIRIX_Constants.SAVE_MEAS_AS_DAYFILES);

    Const.setSharedOutputFile(BRIRIRIX_Constants.SHARED_OUTPUT_FILE);
    Const.setSaveIncompleteMeasurementMode(BRIRIRIX_Constants.SAVE_INCOMPLETE_MEASUREMENT);

    Const.setDefaultLongTermDbCacheEnabled(true);
    Const.setDefaultFreqReportFrequency(3700);
    Const.setDefaultFreqReportHalfBand(60);
    Const.setDefaultFreqReportThresholdMergeInterval(120);

    // AllProcSteps receives the same operation name, description and mnemonic arrays that were
    // given to Const, so the two stay in step.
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
    
    // The same PS_NAMES array passed to Const is reused here, keeping step names identical in both
    // places.
    AllProcSteps.setProcStepNames(BRIRIRIX_Constants.PS_NAMES);
    AllProcSteps.setProcStepDescs(BRIRIRIX_Constants.PS_DESCS);
    AllProcSteps.setProcStepMnems(BRIRIRIX_Constants.PS_MNEMS);
    AllProcSteps.setGroupDisplayable(BRIRIRIX_Constants.PS_GROUP_DISPLAYABLE);

    // The first argument is the operation code. It must match the index this object is stored
    // under in the array below.
    OperationDPs sndDPs = new OperationDPs(1, // operation
        BRIRIRIX_Constants.SND_DP_NAMES, // dp names
        BRIRIRIX_Constants.SND_DP_MNEMS, // dp mnems
        BRIRIRIX_Constants.SND_DP_STEPS, // process steps
        BRIRIRIX_Constants.SND_OPTIONAL_STEPS, // optional steps
        BRIRIRIX_Constants.SND_REAPPLICABLE_OPTIONAL_STEPS, // reappliable optional steps
        BRIRIRIX_Constants.SND_CONDITIONAL_OPTIONAL_STEPS); // condition optional steps
    OperationDPs bitDPs = new OperationDPs(2, BRIRIRIX_Constants.BIT_DP_NAMES,
        BRIRIRIX_Constants.BIT_DP_MNEMS, BRIRIRIX_Constants.BIT_DP_STEPS, BRIRIRIX_Constants.BIT_OPTIONAL_STEPS,
        BRIRIRIX_Constants.BIT_REAPPLICABLE_OPTIONAL_STEPS, BRIRIRIX_Constants.BIT_CONDITIONAL_OPTIONAL_STEPS);
    OperationDPs ceqDPs = new OperationDPs(3, BRIRIRIX_Constants.CEQ_DP_NAMES,
        BRIRIRIX_Constants.CEQ_DP_MNEMS, BRIRIRIX_Constants.CEQ_DP_STEPS, BRIRIRIX_Constants.CEQ_OPTIONAL_STEPS,
        BRIRIRIX_Constants.CEQ_REAPPLICABLE_OPTIONAL_STEPS, BRIRIRIX_Constants.CEQ_CONDITIONAL_OPTIONAL_STEPS);
    OperationDPs trkCalDPs = new OperationDPs(4, BRIRIRIX_Constants.TRK_CAL_DP_NAMES, BRIRIRIX_Constants.TRK_CAL_DP_MNEMS, BRIRIRIX_Constants.TRK_CAL_DP_STEPS,
        BRIRIRIX_Constants.TRK_CAL_OPTIONAL_STEPS, BRIRIRIX_Constants.TRK_REAPPLICABLE_OPTIONAL_STEPS, BRIRIRIX_Constants.TRK_CONDITIONAL_OPTIONAL_STEPS);

    // indexed by operation code; slot 0 stays empty
    OperationDPs[] pss = new OperationDPs[5];
    pss[1] = sndDPs;
    pss[2] = bitDPs;
    pss[3] = ceqDPs;
    pss[4] = trkCalDPs;
    AllProcSteps.setOperationDPs(pss);
    
    SensorConst.setNamesOfDigitalCases(SensorConstantsBase.NAMES_OF_DIGITAL_CASES);
    SensorConst.setNamesOfDigitalMultiValueCases(SensorConstantsBase.NAMES_OF_DIGITAL_MULTI_VALUE_CASES);
    SensorConst.setNamesOfAnalogCases(SensorConstantsBase.NAMES_OF_ANALOG_CASES);

    
    // Sized from the source collection so copyInto fills it exactly. An empty source gives an
    // empty array.
    String[] groupMnemonics = new String[HkEnumsDPS.groupMnemonics.size()];
    HkEnumsDPS.groupMnemonics.copyInto(groupMnemonics);
    SensorConst.setGroupMnemonics(groupMnemonics);
    
    // Each Integer is unboxed into the array, so a null element in groupTypes throws a
    // NullPointerException here.
    int[] groupTypes = new int[HkEnumsDPS.groupTypes.size()];
    int i = 0;
    for (Integer type : HkEnumsDPS.groupTypes) groupTypes[i++] = type;
    SensorConst.setGroupTypes(groupTypes);
    
    SensorConst.setStaticDigitalSensorsEnums(SensorConstants.STATIC_DIGITAL_SENSORS_ENUMS);
    SensorConst.setDynamicDigitalSensorsEnums(SensorConstants.DYNAMIC_DIGITAL_SENSORS_ENUMS);
    SensorConst.setStaticDigitalMultiValueSensorsEnums(SensorConstants.STATIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS);
    SensorConst.setDynamicDigitalMultiValueSensorsEnums(SensorConstants.DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS);
    SensorConst.setStaticAnalogSensorsEnums(SensorConstants.STATIC_ANALOG_SENSORS_ENUMS);
    SensorConst.setDynamicAnalogSensorsEnums(SensorConstants.DYNAMIC_ANALOG_SENSORS_ENUMS);
    
    // Runs last, after every setter above, so the check sees the final values. An auto SST
    // addition without unattended mode is an invalid configuration and aborts startup with a
    // RuntimeException.
    if((!Const.getUnattendedModePossible()) && Const.getAutoSSTAdditionIsPossible())
      throw new RuntimeException("Auto SST Addition is possible but Unattended Mode is not possible");
  }
}
