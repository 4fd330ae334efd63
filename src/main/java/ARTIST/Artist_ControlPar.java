/*
 * Holds the ARTIST run settings. The constructor fills them from either the command line plus an
 * ini file, or from an ARMENU parameter file, and saveProperties writes them back to the ini file.
 * The first non-key argument decides the path. The ARMENU path loads the default ini file, then
 * forces console and batch mode, turns off database use and reads the input and output paths from
 * the ARMENU file. The standard path reads the command-line keys first, because they choose the
 * ini file and whether the connect dialog is touched, and only then loads properties.
 * loadProperties and saveProperties use the same key names, so a saved file reads back to the same
 * values.
 */
package ARTIST;

import CyvaVo.DIDBConnectDialog;
import CyvaVo.QueryDialog;
import CyvaVo.Station;
import CyvaVo.didb.DIDBConnect;

import General.ApplicationProperties;
import General.BaseSettings;
import General.CommandLineParam;
import General.CommonConst;
import General.ControlPar;
import General.StrUtil;
import General.TimeScale;
import General.Util;

import edu.zenvero.ssl.utils.BinaryMask;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Artist_ControlPar extends ControlPar<Station> implements ArtistConstants {

	private static final String ARMENU = "ARMENU"; // we expect it in the first parameter

	/**
	 * Each key set lists synonyms for one option; for example "no-gui" and "c" both switch to
	 * console mode.
	 */
	private static final Set<String> KEYS_NO_GUI = new HashSet<>(Arrays.asList(new String[] { "no-gui", "c" }));
	private static final Set<String> KEYS_INI_FILE = new HashSet<>(Arrays.asList(new String[] { "ini-file", "i" }));
	private static final Set<String> KEYS_NO_DATABASE = new HashSet<>(Arrays.asList(new String[] { "no-database", "nodb" }));
	/**
	 * Tells the parser how to treat each synonym set: the two flags take no value, and the
	 * ini-file option takes one. The static block below fills it.
	 */
	private static final Map<Set<String>, CommandLineParam.KeyType> KEY_TYPE_MAP = new HashMap<>();

	/**
	 * Serves both as the initial selection and as the fallback when the ini value parses to a
	 * negative number.
	 */
	private static final long DEFAULT_SAOXML_OUTPUT_SELECTION = 1761L;

	static {
		KEY_TYPE_MAP.put(KEYS_NO_GUI, CommandLineParam.KeyType.KEY_ONLY);
		KEY_TYPE_MAP.put(KEYS_NO_DATABASE, CommandLineParam.KeyType.KEY_ONLY);
		KEY_TYPE_MAP.put(KEYS_INI_FILE, CommandLineParam.KeyType.VALUE_ONLY);
	}

	private String dataOutputDir = "Output";
	/**
	 * Static, so every instance returns the directory that the first getDataOutputDir call
	 * resolved.
	 */
	private static String runtimeDataOutputDir;
	private double stepOfHeightTabulation = 10;
	private boolean useHeightTabulation = true;
	private boolean useQpAccuracy = false;
	private boolean multiRecordMode = false;

	int highConfidenceScoreLimit = 51;
	boolean removeLowConfidenceData = false;
	private Artist_Util util = null;

	String rslDir = CommonConst.getUserDir() + File.separator;
	ApplicationProperties properties;
	QueryDialog queryDialog;
	private String iniFile = "ARTIST.ini";
	private String logFileName = "ARTIST.log";
	private boolean savePassword = false;
	private Font listFont = new Font("Courier", Font.BOLD, 14);
	private DIDBConnectDialog connectDialog;

	/**
	 * Default query window, used when the ini file has no StartTime or EndTime entry.
	 */
	TimeScale startTime = new TimeScale("2001.05.29 03:00:00");
	TimeScale endTime = new TimeScale("2001.05.29 03:30:00");
	String whereOnSessionStr = "";
	String lastLocationItem = "";
	boolean stepMode;
	boolean verboseOption;
	boolean saveInDatabase;
	private String scalerName = "";

	private boolean onlyArtistRated = true;
	boolean fixThresholder = true;
	boolean fixRecognizer = true;
	int circleDiameter = 8;
	boolean spreadFdetector = true;
	boolean writeSingleSaoFiles;
	boolean writeDailySaoFiles;
	boolean writeDailyGrmFiles;
	boolean writeSingleXmlFiles;
	boolean writeSingleEdp2Files;
	boolean writeSingleMufFile;

	// ANNA
	private AutoFreqAlgorithm autodriftAlgorithm = AutoFreqAlgorithm.BOTTOM;
	private double driftFrequencySweep_MHz = 0.4;
	private boolean adjustWithPGH;
	private int maxDotCountForAnna = 900;

	private boolean exportEdpUncertainties;
	private boolean addPolanUncertainties;

	boolean dbOnLine;
	DIDBConnect db;
	public boolean onlineWithDigisonde; // means we were started from ARMENU
	public String ionogramInputFilePath;
	public String saoOutputFilePath;
	public String saoxmlOutputExtension = "_SAO.XML"; // read from ARTIST.ini
	public double edp2HeightStep_km = 1;
	public double edp2Topside_km = 0;
	public long saoxmlOutputSelection = DEFAULT_SAOXML_OUTPUT_SELECTION; // read from ARTIST.ini
	public int outputSaoFormat = 42; // read/write ARTIST.ini
	public int databaseSaoFormat = 50;
	private boolean noDatabase;

	/**
	 * Lock and flag that guard the one-time creation of the output directory. Both are static, so
	 * the check runs once per class load, not once per instance.
	 */
	private static final Object syncDataOutputDirCreation = new Object();
	private static transient boolean dataOutputDirWasChecked;
	
	// ARMENU parameter codes
	static final int IONOGRAM_INPUT_PATH = 311;
	/**
	 * The only two ARMENU codes that setParamsFromArmenu acts on; it skips every other code.
	 */
	static final int SAO_OUTPUT_PATH = 309;

	public Artist_ControlPar() {
		// With no arguments the standard path runs: the default ini file is used, console mode is
		// off and the database is not disabled.
		this(new String[0]);
	}

	public Artist_ControlPar(String[] args) {
		setAppName(CommonConst.getApplicationName());
		setAppShortName(CommonConst.getApplicationShortName());
		setAppVersion(CommonConst.getApplicationVersion());
		setCopyright(CommonConst.getApplicationCopyright());
		setFullName(CommonConst.getApplicationFullName());

		// Check command line parameters
		CommandLineParam commandLineParam = new CommandLineParam(args);
		// If the parser reports any error, construction stops with a RuntimeException that carries
		// the parser's message.
		String errMsg = commandLineParam.checkParamsWithSynonyms(KEY_TYPE_MAP, true);
		if (errMsg != null) {
			throw new RuntimeException(errMsg);
		}
		String[] notKeyParams = commandLineParam.getNotKeyParams();

		// If we're coming from ARMENU, take different parsing path.
		if (notKeyParams.length > 0 && notKeyParams[0].toUpperCase().indexOf(ARMENU) >= 0) {
			loadProperties();
			setDependentParam();
			onlineWithDigisonde = true;
			setConsoleMode(true);
			setBatchMode(true);
			// These overrides come after loadProperties, so they replace whatever the ini file
			// holds and keep an ARMENU run off the database.
			dbOnLine = false;
			databaseURL = "";
			saveInDatabase = false;
			try {
				setParamsFromArmenu(notKeyParams[0]);
			} catch (IOException e) {
				// util is already set by loadProperties, so it can be used here. A bad ARMENU file
				// is only logged, and any path it had not yet set stays null.
				util.logIt("Error in " + ARMENU + " file:");
				util.printStackTrace(e);
			}
		} else { // Otherwise, take standard parsing path.
			// Must run before loadProperties, because it sets iniFile and noDatabase, which decide
			// which file is read and whether the connect dialog is loaded.
			readCommandLineParams(commandLineParam);
			loadProperties();
			setDependentParam();
		}
	}

	private void readCommandLineParams(CommandLineParam commandLineParam) {
		setConsoleMode(commandLineParam.isKeyOnlyExists(KEYS_NO_GUI));
		noDatabase = commandLineParam.isKeyOnlyExists(KEYS_NO_DATABASE);
		String value = commandLineParam.getKeyValue(KEYS_INI_FILE);
		if (value != null) {
			// A relative name is resolved against the user directory, so "site.ini" becomes
			// <userDir>/site.ini; an absolute name is kept as given.
			if (!new File(value).isAbsolute()) {
				iniFile = new File(CommonConst.getUserDir(), value).getPath();
			} else {
				iniFile = value;
			}
		}
	}

	/**
	 * Creates a fresh Artist_Util bound to these settings and replaces the one that loadProperties
	 * made.
	 */
	private void setDependentParam() {
		util = new Artist_Util(this);
	}

	/**
	 * Reads each setting from the ini file, falling back to the field's current value when a key
	 * is absent, so the field initialisers act as defaults. The exceptions are DatabaseURL, which
	 * falls back to an empty string, DataInputPath, which falls back to the user directory, and
	 * FixThresholder and FixRecognizer, which fall back to true whatever the fields hold.
	 */
	void loadProperties() {
		properties = new ApplicationProperties(iniFile, "ARTIST 5002.49");
		properties.load();

		user = properties.get("User", user);
		password = properties.get("Password", password);
		savePassword = properties.get("SavePassword", savePassword);
		databaseURL = properties.get("DatabaseURL", "");
		dataInputPath = properties.get("DataInputPath", CommonConst.getUserDir());
		dataOutputDir = properties.get("DataOutputDir", dataOutputDir);
		logFileName = properties.get("LogFileName", logFileName);

		useHeightTabulation = properties.get("UseHeightTabulation", useHeightTabulation);
		useQpAccuracy = properties.get("UseQpAccuracy", useQpAccuracy);
		stepOfHeightTabulation = properties.get("StepOfHeightTabulation", stepOfHeightTabulation);
		highConfidenceScoreLimit = properties.get("HighConfidenceLimit", highConfidenceScoreLimit);
		removeLowConfidenceData = properties.get("RemoveLowConfidenceData", removeLowConfidenceData);

		startTime = properties.get("StartTime", startTime);
		endTime = properties.get("EndTime", endTime);
		whereOnSessionStr = properties.get("QueryWhereString", whereOnSessionStr);
		lastLocationItem = properties.get("LastLocationItem", lastLocationItem);
		stepMode = properties.get("StepMode", stepMode);
		verboseOption = properties.get("VerboseOption", verboseOption);
		saveInDatabase = properties.get("SaveInDatabase", saveInDatabase);
		scalerName = properties.get("ScalerName", scalerName);

		onlyArtistRated = properties.get("OnlyArtistRated", onlyArtistRated);
		fixThresholder = properties.get("FixThresholder", true);
		fixRecognizer = properties.get("FixRecognizer", true);
		circleDiameter = properties.get("CircleDiameter", circleDiameter);
		spreadFdetector = properties.get("SpreadFdetector", spreadFdetector);
		writeSingleSaoFiles = properties.get("WriteSingleSaoFiles", writeSingleSaoFiles);
		writeDailySaoFiles = properties.get("WriteDailySaoFiles", writeDailySaoFiles);
		writeDailyGrmFiles = properties.get("WriteDailyGrmFiles", writeDailyGrmFiles);
		writeSingleXmlFiles = properties.get("WriteSingleXmlFile", writeSingleXmlFiles);
		writeSingleEdp2Files = properties.get("WriteSingleEdp2File", writeSingleEdp2Files);
		writeSingleMufFile = properties.get("WriteSingleMufFile", writeSingleMufFile);
		adjustWithPGH = properties.get("AdjustWithPGH", adjustWithPGH);
		maxDotCountForAnna = properties.get("MaxDotCountForAnna", maxDotCountForAnna);

		// algorithm may be given by id or by name
		String strAlg = (String) properties.get("AutodriftAlgorithm");
		AutoFreqAlgorithm tmpAlg = null;
		String key = null;
		if (strAlg != null) {
			if (StrUtil.isOnlyDigits(strAlg)) {
				tmpAlg = AutoFreqAlgorithm.get(Integer.parseInt(strAlg));
				key = "id";
			} else {
				tmpAlg = AutoFreqAlgorithm.get(strAlg);
				key = "name";
			}
		}
		if (tmpAlg == null) {
			if (key != null)
				Util.showError("Illegal AutoFreq algorithm " + key + ", " + strAlg + ", default will be used, "
						+ autodriftAlgorithm);
		} else
			autodriftAlgorithm = tmpAlg;

		driftFrequencySweep_MHz = properties.get("DriftFrequencySweep_MHz", driftFrequencySweep_MHz);
		exportEdpUncertainties = properties.get("ExportEdpUncertainties", exportEdpUncertainties);
		addPolanUncertainties = properties.get("AddPolanUncertainties", addPolanUncertainties);

		outputSaoFormat = properties.get("OutputSaoFormat", outputSaoFormat);
		databaseSaoFormat = properties.get("DatabaseSaoFormat", databaseSaoFormat);

		edp2HeightStep_km = properties.get("Edp2HeightStep_km", edp2HeightStep_km);
		edp2Topside_km = properties.get("Edp2Topside_km", edp2Topside_km);
		// The mask is stored as a text expression, so the current value is converted to that form
		// to serve as the fallback. A negative parse result is replaced by the default.
		saoxmlOutputSelection = BinaryMask
				.fromExpression(properties.get("SAOXML_OutputSelection", BinaryMask.toExpression(saoxmlOutputSelection)));
		if (saoxmlOutputSelection < 0)
			saoxmlOutputSelection = DEFAULT_SAOXML_OUTPUT_SELECTION;
		saoxmlOutputExtension = properties.get("SAOXML_OutputExtension", saoxmlOutputExtension);

		// When the no-database option is set, this method never creates the connect dialog.
		if (!noDatabase)
			getConnectDialog().loadFromProperties(properties);
		util = new Artist_Util(this);
	}

	/**
	 * Rewrites the ini file from scratch. The properties are cleared first, so only keys written
	 * below, or by the dialogs, survive; any other keys the file held are dropped.
	 */
	public void saveProperties() {
		properties.clear();

		// put skips null values, so a null URL, user or output directory leaves that key out
		// instead of storing null.
		put("DatabaseURL", databaseURL);
		put("User", user);
		properties.put("SavePassword", savePassword);
		// The password is written only when SavePassword is on. Otherwise the clear above has
		// removed it, and the next load falls back to the default.
		if (savePassword)
			put("Password", password);
		properties.put("DataInputPath", dataInputPath);
		put("DataOutputDir", dataOutputDir);
		properties.put("LogFileName", logFileName);

		properties.put("UseHeightTabulation", useHeightTabulation);
		properties.put("UseQpAccuracy", useQpAccuracy);
		properties.put("StepOfHeightTabulation", stepOfHeightTabulation);
		properties.put("HighConfidenceLimit", highConfidenceScoreLimit);
		properties.put("RemoveLowConfidenceData", removeLowConfidenceData);

		properties.put("StartTime", startTime);
		properties.put("EndTime", endTime);
		properties.put("QueryWhereString", whereOnSessionStr);
		properties.put("LastLocationItem", lastLocationItem);
		properties.put("StepMode", stepMode);
		properties.put("VerboseOption", verboseOption);
		properties.put("SaveInDatabase", saveInDatabase);
		if (scalerName != null)
			properties.put("ScalerName", scalerName);

		properties.put("OnlyArtistRated", onlyArtistRated);
		properties.put("FixThresholder", fixThresholder);
		properties.put("FixRecognizer", fixRecognizer);
		properties.put("CircleDiameter", circleDiameter);
		properties.put("SpreadFdetector", spreadFdetector);
		properties.put("WriteSingleSaoFiles", writeSingleSaoFiles);
		properties.put("WriteDailySaoFiles", writeDailySaoFiles);
		properties.put("WriteDailyGrmFiles", writeDailyGrmFiles);
		properties.put("WriteSingleXmlFile", writeSingleXmlFiles);
		properties.put("WriteSingleEdp2File", writeSingleEdp2Files);
		properties.put("WriteSingleMufFile", writeSingleMufFile);

		properties.put("AdjustWithPGH", adjustWithPGH);
		properties.put("MaxDotCountForAnna", maxDotCountForAnna);

		// Saved by name, so the next load takes the name branch of the algorithm parsing.
		properties.put("AutodriftAlgorithm", autodriftAlgorithm.name());
		properties.put("DriftFrequencySweep_MHz", driftFrequencySweep_MHz);

		properties.put("ExportEdpUncertainties", exportEdpUncertainties);
		properties.put("AddPolanUncertainties", addPolanUncertainties);

		properties.put("OutputSaoFormat", outputSaoFormat);
		properties.put("DatabaseSaoFormat", databaseSaoFormat);

		properties.put("Edp2HeightStep_km", edp2HeightStep_km);
		properties.put("Edp2Topside_km", edp2Topside_km);
		properties.put("SAOXML_OutputSelection", BinaryMask.toExpression(saoxmlOutputSelection));
		properties.put("SAOXML_OutputExtension", saoxmlOutputExtension);

		if (!noDatabase)
			getConnectDialog().saveToProperties(properties);
		// The query dialog adds its own keys only when one has been assigned.
		if (queryDialog != null)
			queryDialog.saveToProperties(properties);

		properties.save();
	}

	/**
	 * Resolves the output directory once per process using double-checked locking. A relative
	 * setting such as the default "Output" becomes <userDir>/Output. A missing directory is
	 * created with mkdir, which makes only the last level, and a failure only shows an error. The
	 * path is stored even when creation failed, and once the flag is set, later changes to
	 * dataOutputDir are not seen.
	 */
	public String getDataOutputDir() {
		if (dataOutputDirWasChecked == false) {
			synchronized(syncDataOutputDirCreation) {
				if (dataOutputDirWasChecked == false) { // check again
					File dir = new File(dataOutputDir);
					if (!dir.isAbsolute())
						dir = new File(CommonConst.getUserDir(), dataOutputDir);
					if (!dir.isDirectory())
						if (!dir.mkdir())
							Util.showError("Can not create Output directory: " + dataOutputDir);
					runtimeDataOutputDir = dir.getPath();
					dataOutputDirWasChecked = true;
				}
			}
		}
		return runtimeDataOutputDir;
	}

	/**
	 * Writes a string only when it is not null; the other keys call properties.put directly.
	 */
	private void put(String key, String value) {
		if (value != null)
			properties.put(key, value);
	}

	// Parses an ARMENU file
	// Sets the parameters for an ARTIST run
	private void setParamsFromArmenu(String armenuFullFilePath) throws IOException {

		BaseSettings armenu = new BaseSettings(armenuFullFilePath);
		// Reads parameters one at a time until getNextParameterText returns 0. If a code appears
		// twice, the later value wins.
		while (armenu.getNextParameterText() != 0) {
			int parCode = armenu.getParCode();

			switch (parCode) {

			case SAO_OUTPUT_PATH:
				saoOutputFilePath = armenu.getString();
				break;

			case IONOGRAM_INPUT_PATH:
				ionogramInputFilePath = armenu.getString();
				break;

			default: // other parameters are ignored
				break;
			}
		}
	}

	public boolean isMultiRecordMode() {
		return multiRecordMode;
	}

	public void setMultiRecordMode(boolean multiRecordMode) {
		this.multiRecordMode = multiRecordMode;
	}

	/**
	 * Creates the connect dialog on first use, with no parent and the list font. It checks again
	 * under the lock so that concurrent callers share one instance.
	 */
	DIDBConnectDialog getConnectDialog() {
		if (connectDialog == null) {
			synchronized (this) {
				if (connectDialog == null)
					connectDialog = new DIDBConnectDialog(null, listFont);
			}
		}
		return connectDialog;
	}

	AutoFreqAlgorithm getAutodriftAlgorithm() {
		return autodriftAlgorithm;
	}

	void setAutodriftAlgorithm(AutoFreqAlgorithm autodriftAlgorithm) {
		this.autodriftAlgorithm = autodriftAlgorithm;
	}

	double getDriftFrequencySweep_MHz() {
		return driftFrequencySweep_MHz;
	}

	void setDriftFrequencySweep_MHz(double driftFrequencySweep_MHz) {
		this.driftFrequencySweep_MHz = driftFrequencySweep_MHz;
	}

	boolean isAdjustWithPGH() {
		return adjustWithPGH;
	}

	void setAdjustWithPGH(boolean adjustWithPGH) {
		this.adjustWithPGH = adjustWithPGH;
	}

	int getMaxDotCountForAnna() {
		return maxDotCountForAnna;
	}

	void setMaxDotCountForAnna(int maxDotCountForAnna) {
		this.maxDotCountForAnna = maxDotCountForAnna;
	}

	boolean isExportEdpUncertainties() {
		return exportEdpUncertainties;
	}

	void setExportEdpUncertainties(boolean exportEdpUncertainties) {
		this.exportEdpUncertainties = exportEdpUncertainties;
	}

	boolean isAddPolanUncertainties() {
		return addPolanUncertainties;
	}

	void setAddPolanUncertainties(boolean addPolanUncertainties) {
		this.addPolanUncertainties = addPolanUncertainties;
	}

	/**
	 * True only when no-database or nodb was given on the standard path; the ARMENU path never
	 * sets it.
	 */
	public boolean isNoDatabase() {
		return noDatabase;
	}
}
