/*
 * Holds a set of chart display and export settings, together with six nested option objects, and
 * persists them to and from ApplicationProperties under keys that start with a configurable
 * prefix. The constructor stores the prefix, builds the nested objects with it, narrows the
 * time-axis measure range and then applies defaults. get reads each key, using the current field
 * value as the fallback; put writes the same keys back, with enumerated values stored as names.
 * set copies another instance into this one, clone builds a fresh instance and calls set, and
 * equals compares the stored values field by field.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.LocalCoordSys;
import General.LogoOptions;
import General.MutableString;
import General.TimeMeasure;
import General.TimeType;

public class DVLOptions {

   /**
    * Indexes into SHOW_REGIONS_NAMES; showRegionsType holds one of these, and get/put convert it
    * to and from the matching name, so the numbering must stay aligned with the array order.
    */
   public static final int SHOW_REGIONS_ONLY_F   = 0;
   public static final int SHOW_REGIONS_ONLY_E   = 1;
   public static final int SHOW_REGIONS_BOTH     = 2;
   public static final int SHOW_REGIONS_MEASURED = 3;

   /**
    * The persisted spelling of each region mode; getShowLayersTypeIdent matches these
    * case-insensitively, so renaming an entry makes previously saved values stop matching and fall
    * back to the current index.
    */
   public static final String SHOW_REGIONS_NAMES[] = {
		"only F",
		"only E",
		"both",
		"measured"
   };

   /**
    * Prepended to every property key read or written, except "ShowVelEntry", so several instances
    * with different prefixes can share one ApplicationProperties store without overwriting each
    * other.
    */
   private String prefix = "";

//DVLS private fields
   private boolean cartesian = true;
   private boolean antiSunwardLine = true;
   private boolean calCylindric = true;
   private boolean localTime = false;
   private boolean screenColors = false;

   /**
    * The constructor creates all six nested option objects here and never reassigns them; their
    * setters copy values into the existing objects, so references returned by the getters stay
    * valid for the life of this instance.
    */
   private VelRangeOptions velRange = null;
   private TimeAxisOptions timeAxis = null;
   private VelTolerableErrorOptions velTErr = null;
   private VelSmoothingOptions smoothing = null;
   private DVLSavePictureOptions savePicture = null;
   private MagLatitudeOptions magLatitude = null;
   /**
    * Unlike the nested objects above, this is not created, defaulted, read or written by this
    * class; it stays null until setLogotype or set assigns it, and equals compares it by
    * reference.
    */
   private LogoOptions logotype = null;

//main panel
   private boolean showVelEntry = false;

//VEL: original panel:
   private boolean showErrors = true;
   private boolean showInstantValues = true;
   private boolean showCrossHairTimeLine = true;
   private boolean showCrossHairValueLine = true;
   private boolean stickToExactValues = false;
   /**
    * Integer settings in this block are accepted by their setters without any range check.
    */
   private int maxDaysToShow = 1;
   private boolean showFullDays = false; //"show full days"
   private int circleDiameter = 4;
   private boolean showSunriseSunset = true;
   private boolean showLogo = false;

   private boolean showVEast = true;
   private boolean showVNorth = true;
   private boolean showVz = true;
   private boolean showHeight = false;
   private boolean showFreq = false;
   private double heightMax = 600.0;
   private double freqMax = 10.0;
   private boolean showGrid = true;
   private boolean showOutOfRange = true;
   private boolean fillCircles = false;
   private boolean connectCircles = true;
   private int connectionFactor = 3;
   private boolean forceMPIValue = false;
   private int forcedMPI = 5;
   private boolean showTimeAxes = true;
   private boolean showExtraTimeAxes = true;

   private boolean showTimeInTitle = false;

   private boolean showValueAxes = true;
   private boolean showValueLabel = true;
   private boolean showTitle = true;

   private boolean showCoordType = true;

   private boolean showAppVersion = true;

   private TimeType localTimeType = TimeType.LMT;
   private double maxERegionHeight = 130.0;
   /**
    * Must stay within 0..3, because put and the fallback in get both index SHOW_REGIONS_NAMES with
    * it, and an out-of-range value there throws ArrayIndexOutOfBoundsException.
    */
   private int showRegionsType = SHOW_REGIONS_MEASURED;
   protected boolean presentationQuality = true;
   private LocalCoordSys localCoordSys = LocalCoordSys.GEO;

   /**
    * Not touched by setDefaults, get or put, so it keeps its value across resets and is never
    * persisted; equals does compare it.
    */
   private MutableString exportPath = new MutableString("");

//constructors & property methods
   /**
    * DVLOptions
    */
   public DVLOptions() {
      // Delegates with an empty prefix, so every key is used exactly as spelled in get and put.
      this("");
   }

   /**
    * DVLOptions
    *
    * @param prefixIn String
    */
   public DVLOptions(String prefixIn) {
      // The prefix is stored first because each nested constructor below receives it.
      prefix = prefixIn;

      velRange = new VelRangeOptions(prefix);
      timeAxis = new TimeAxisOptions(prefix);
      velTErr = new VelTolerableErrorOptions(prefix);
      smoothing = new VelSmoothingOptions(prefix);
      savePicture = new DVLSavePictureOptions(prefix);
      magLatitude = new MagLatitudeOptions(prefix);

      // Limits the time axis to measures from minute through year; setDefaults does not repeat
      // this call, so it is applied only once, at construction.
      timeAxis.setMeasuresRange(TimeMeasure.TM_MINUTE, TimeMeasure.TM_YEAR);

      // Resets the fields to the same values as their initialisers and also resets the nested
      // objects, which the initialisers leave null.
      setDefaults();
   }

   /**
    * getPrefix
    *
    * @return String
    */
   public String getPrefix() {
      return prefix;
   }

   /**
    * setPrefix
    *
    * @param prefixIn String
    */
   public void setPrefix(String prefixIn) {
      prefix = prefixIn;

      // Keeps the nested objects' keys in step with the new prefix; without this, they would keep
      // reading and writing under the old prefix while the fields of this class used the new one.
      velRange.setPrefix(prefix);
      timeAxis.setPrefix(prefix);
      velTErr.setPrefix(prefix);
      smoothing.setPrefix(prefix);
      savePicture.setPrefix(prefix);
      magLatitude.setPrefix(prefix);
   }

   /**
    * setDefaults
    */
   public void setDefaults() {
      // exportPath, logotype and prefix are not reset here.
      cartesian = true;
      antiSunwardLine = true;
      calCylindric = true;
      localTime = false;
      screenColors = false;

      // Each nested object resets itself through its own setDefaults.
      velRange.setDefaults();
      timeAxis.setDefaults();
      velTErr.setDefaults();
      smoothing.setDefaults();
      savePicture.setDefaults();
      magLatitude.setDefaults();

      showVelEntry = false;
      showErrors = true;
      showInstantValues = true;
      showCrossHairTimeLine = true;
      showCrossHairValueLine = true;
	  stickToExactValues = false;
      maxDaysToShow = 1;
      showFullDays = false;
      circleDiameter = 4;
      showSunriseSunset = true;
      showLogo = false;

      showVEast = true;
      showVNorth = true;
      showVz = true;
      showHeight = false;
      showFreq = false;
      heightMax = 600.0;
      freqMax = 10.0;
      showGrid = true;
      showOutOfRange = true;
      fillCircles = false;
      connectCircles = true;
      connectionFactor = 3;
      forceMPIValue = false;
      forcedMPI = 5;
      showTimeAxes = true;
      showExtraTimeAxes = true;

      showTimeInTitle = false;

      showValueAxes = true;
      showValueLabel = true;
      showTitle = true;

      showCoordType = true;
      showAppVersion = true;

      localTimeType = TimeType.LMT;
      maxERegionHeight = 130.0;
      showRegionsType = SHOW_REGIONS_MEASURED;
      presentationQuality = true;
      localCoordSys = LocalCoordSys.GEO;
   }

   /**
    * get
    *
    * @param appProps ApplicationProperties
    */
   public void get(ApplicationProperties appProps) {
      // Each read passes the current value as its fallback, so a missing key leaves the field
      // unchanged; on a freshly built instance, absent keys therefore yield the defaults. This key
      // has no prefix and is shared by all instances.
      showVelEntry = appProps.get("ShowVelEntry", showVelEntry);
      cartesian = appProps.get(prefix + "Cartesian", cartesian);
      screenColors = appProps.get(prefix + "ScreenColors", screenColors);
      antiSunwardLine = appProps.get(prefix + "AntiSunwardLine", antiSunwardLine);
      calCylindric = appProps.get(prefix + "CalCylindric", calCylindric);
      localTime = appProps.get(prefix + "LocalTime", localTime);
      showErrors = appProps.get(prefix + "ShowErrors", showErrors);
      showInstantValues = appProps.get(prefix + "ShowInstantValues", showInstantValues);
      showCrossHairTimeLine = appProps.get(prefix + "ShowCrossHairTimeLine", showCrossHairTimeLine);
      showCrossHairValueLine = appProps.get(prefix + "ShowCrossHairValueLine", showCrossHairValueLine);
	  stickToExactValues = appProps.get(prefix + "StickToExactValues", stickToExactValues);
      maxDaysToShow = appProps.get(prefix + "MaxDaysToShow", maxDaysToShow);
      showFullDays = appProps.get(prefix + "ShowFullDays", showFullDays);
      circleDiameter = appProps.get(prefix + "CircleDiameter", circleDiameter);
      showSunriseSunset = appProps.get(prefix + "ShowSunriseSunset", showSunriseSunset);
      showLogo = appProps.get(prefix + "ShowLogo", showLogo);

      showVEast = appProps.get(prefix + "ShowVEast", showVEast);
      showVNorth = appProps.get(prefix + "ShowVNorth", showVNorth);
      showVz = appProps.get(prefix + "ShowVz", showVz);
      showHeight = appProps.get(prefix + "ShowHeight", showHeight);
      showFreq = appProps.get(prefix + "ShowFreq", showFreq);
      heightMax = appProps.get(prefix + "HeightMax", heightMax);
      freqMax = appProps.get(prefix + "FreqMax", freqMax);
      showGrid = appProps.get(prefix + "ShowGrid", showGrid);
      showOutOfRange = appProps.get(prefix + "ShowOutOfRange", showOutOfRange);
      fillCircles = appProps.get(prefix + "FillCircles", fillCircles);
      connectCircles = appProps.get(prefix + "ConnectCircles", connectCircles);
      connectionFactor = appProps.get(prefix + "ConnectionFactor", connectionFactor);
      forceMPIValue = appProps.get(prefix + "ForceMPIValue", forceMPIValue);
      forcedMPI = appProps.get(prefix + "ForcedMPI", forcedMPI);
      showTimeAxes = appProps.get(prefix + "ShowTimeAxes", showTimeAxes);
      showExtraTimeAxes = appProps.get(prefix + "ShowExtraTimeAxes", showExtraTimeAxes);

      showTimeInTitle = appProps.get(prefix + "ShowTimeInTitle", showTimeInTitle);

      showValueAxes = appProps.get(prefix + "ShowValueAxes", showValueAxes);
      showValueLabel = appProps.get(prefix + "ShowValueLabel", showValueLabel);
      showTitle = appProps.get(prefix + "ShowTitle", showTitle);

      showCoordType = appProps.get(prefix + "ShowCoordType", showCoordType);
      showAppVersion = appProps.get(prefix + "ShowVersion", showAppVersion);

      // Stored as its name and converted back through TimeType.getByName; this assignment bypasses
      // the isLocal check that setLocalTimeType applies.
      localTimeType = TimeType.getByName(appProps.get(prefix + "LocalTimeType", localTimeType.getName()));
      maxERegionHeight = appProps.get(prefix + "MaxERegionHeight", maxERegionHeight);
      // The stored text is mapped back to an index, and unrecognised text keeps the current index;
      // for example, stored "Both" gives 2, while stored "none" leaves the value at 3 if it was 3.
      showRegionsType = getShowLayersTypeIdent(appProps.get(prefix + "ShowRegionsType", SHOW_REGIONS_NAMES[showRegionsType]), showRegionsType);
      presentationQuality = appProps.get(prefix + "PresentationQuality", presentationQuality);
      // A stored coordinate-system name that makes getCoordSystemFromStr throw
      // IllegalArgumentException is printed to standard output and replaced by GEO, so loading
      // continues with the nested objects below.
      try {
         localCoordSys = LocalCoordSys.getCoordSystemFromStr(
             appProps.get(prefix + "LocalCoordSys", localCoordSys.name()));
      }
      catch (IllegalArgumentException e) {
         System.out.println(e.toString());
         localCoordSys = LocalCoordSys.GEO;
      }

      // The nested objects read their own keys, built from the prefix they were given.
      velRange.get(appProps);
      timeAxis.get(appProps);
      velTErr.get(appProps);
      smoothing.get(appProps);
      savePicture.get(appProps);
      magLatitude.get(appProps);
   }

   /**
    * put
    *
    * @param appProps ApplicationProperties
    */
   public void put(ApplicationProperties appProps) {
      // Key names must match those in get exactly, or a written value will not be read back; note
      // that showAppVersion uses the key "ShowVersion".
      appProps.put("ShowVelEntry", showVelEntry);
      appProps.put(prefix + "Cartesian", cartesian);
      appProps.put(prefix + "ScreenColors", screenColors);
      appProps.put(prefix + "AntiSunwardLine", antiSunwardLine);
      appProps.put(prefix + "CalCylindric", calCylindric);
      appProps.put(prefix + "LocalTime", localTime);
      appProps.put(prefix + "ShowErrors", showErrors);
      appProps.put(prefix + "ShowInstantValues", showInstantValues);
      appProps.put(prefix + "ShowCrossHairTimeLine", showCrossHairTimeLine);
      appProps.put(prefix + "ShowCrossHairValueLine", showCrossHairValueLine);
	  appProps.put(prefix + "StickToExactValues", stickToExactValues);
      appProps.put(prefix + "MaxDaysToShow", maxDaysToShow);
      appProps.put(prefix + "ShowFullDays", showFullDays);
      appProps.put(prefix + "CircleDiameter", circleDiameter);
      appProps.put(prefix + "ShowSunriseSunset", showSunriseSunset);
      appProps.put(prefix + "ShowLogo", showLogo);

      appProps.put(prefix + "ShowVEast", showVEast);
      appProps.put(prefix + "ShowVNorth", showVNorth);
      appProps.put(prefix + "ShowVz", showVz);
      appProps.put(prefix + "ShowHeight", showHeight);
      appProps.put(prefix + "ShowFreq", showFreq);
      appProps.put(prefix + "HeightMax", heightMax);
      appProps.put(prefix + "FreqMax", freqMax);
      appProps.put(prefix + "ShowGrid", showGrid);
      appProps.put(prefix + "ShowOutOfRange", showOutOfRange);
      appProps.put(prefix + "FillCircles", fillCircles);
      appProps.put(prefix + "ConnectCircles", connectCircles);
      appProps.put(prefix + "ConnectionFactor", connectionFactor);
      appProps.put(prefix + "ForceMPIValue", forceMPIValue);
      appProps.put(prefix + "ForcedMPI", forcedMPI);
      appProps.put(prefix + "ShowTimeAxes", showTimeAxes);
      appProps.put(prefix + "ShowExtraTimeAxes", showExtraTimeAxes);

      appProps.put(prefix + "ShowTimeInTitle", showTimeInTitle);

      appProps.put(prefix + "ShowValueAxes", showValueAxes);
      appProps.put(prefix + "ShowValueLabel", showValueLabel);
      appProps.put(prefix + "ShowTitle", showTitle);

      appProps.put(prefix + "ShowCoordType", showCoordType);
      appProps.put(prefix + "ShowVersion", showAppVersion);

      // Enumerated values are saved as text, using getName, SHOW_REGIONS_NAMES and name(), which
      // the conversions in get reverse.
      appProps.put(prefix + "LocalTimeType", localTimeType.getName());
      appProps.put(prefix + "MaxERegionHeight", maxERegionHeight);
      appProps.put(prefix + "ShowRegionsType", SHOW_REGIONS_NAMES[showRegionsType]);
      appProps.put(prefix + "PresentationQuality", presentationQuality);
      appProps.put(prefix + "LocalCoordSys", localCoordSys.name());

      velRange.put(appProps);
      timeAxis.put(appProps);
      velTErr.put(appProps);
      smoothing.put(appProps);
      savePicture.put(appProps);
      magLatitude.put(appProps);
   }

   /**
    * set
    *
    * @param objIn DVLOptions
    */
   public void set(DVLOptions objIn) {
      // The prefix is copied by plain assignment and setPrefix is not called, so the nested
      // objects keep whatever prefix their own set methods leave them with.
      prefix = objIn.prefix;

      showVelEntry = objIn.showVelEntry;
      cartesian = objIn.cartesian;
      screenColors = objIn.screenColors;
      antiSunwardLine = objIn.antiSunwardLine;
      calCylindric = objIn.calCylindric;
      localTime = objIn.localTime;
      showErrors = objIn.showErrors;
      showInstantValues = objIn.showInstantValues;
      showCrossHairTimeLine = objIn.showCrossHairTimeLine;
      showCrossHairValueLine = objIn.showCrossHairValueLine;
	  stickToExactValues = objIn.stickToExactValues;
      maxDaysToShow = objIn.maxDaysToShow;
      showFullDays = objIn.showFullDays;
      circleDiameter = objIn.circleDiameter;
      showSunriseSunset = objIn.showSunriseSunset;
      showLogo = objIn.showLogo;
      // Only the reference is copied, so afterwards both instances share the same LogoOptions
      // object.
      logotype = objIn.logotype;

      showVEast = objIn.showVEast;
      showVNorth = objIn.showVNorth;
      showVz = objIn.showVz;
      showHeight = objIn.showHeight;
      showFreq = objIn.showFreq;
      heightMax = objIn.heightMax;
      freqMax = objIn.freqMax;
      showGrid = objIn.showGrid;
      showOutOfRange = objIn.showOutOfRange;
      fillCircles = objIn.fillCircles;
      connectCircles = objIn.connectCircles;
      connectionFactor = objIn.connectionFactor;
      forceMPIValue = objIn.forceMPIValue;
      forcedMPI = objIn.forcedMPI;
      showTimeAxes = objIn.showTimeAxes;
      showExtraTimeAxes = objIn.showExtraTimeAxes;

      showTimeInTitle = objIn.showTimeInTitle;

      showValueAxes = objIn.showValueAxes;
      showValueLabel = objIn.showValueLabel;
      showTitle = objIn.showTitle;

      showCoordType = objIn.showCoordType;
      showAppVersion = objIn.showAppVersion;
      // Only the reference is copied, so both instances share one MutableString; a later
      // setExportPath(String) on either one changes the path seen by both.
      exportPath = objIn.exportPath;

      localTimeType = objIn.localTimeType;
      maxERegionHeight = objIn.maxERegionHeight;
      showRegionsType = objIn.showRegionsType;
      presentationQuality = objIn.presentationQuality;
      localCoordSys = objIn.localCoordSys;

      // Nested values are copied into this instance's own objects through their set methods rather
      // than by sharing the source's objects.
      velRange.set(objIn.getVelRange());
      timeAxis.set(objIn.getTimeAxis());
      velTErr.set(objIn.getVelTErr());
      smoothing.set(objIn.getSmoothing());
      savePicture.set(objIn.getSavePicture());
      magLatitude.set(objIn.getMagLatitude());
   }

   /**
    * clone
    *
    * @return Object
    */
   public Object clone() {
      // The copy starts with an empty prefix and default values; set then overwrites the prefix
      // and every field it copies, including exportPath and logotype as shared references.
      DVLOptions tmp = new DVLOptions();


      tmp.set(this);

      return tmp;
   }

   /**
    * equals
    *
    * @param obj Object
    * @return boolean
    */
   public boolean equals(Object obj) {

      // The prefix is not compared, so instances that persist under different keys but hold the
      // same values are equal; doubles are compared with ==, exportPath with equals, and logotype
      // by reference.
      boolean res = false;
      if ( (obj != null) && (obj instanceof DVLOptions)) {
         DVLOptions tmp = (DVLOptions) obj;

         res = (showVelEntry == tmp.showVelEntry) &&
             (cartesian == tmp.cartesian) &&
             (screenColors == tmp.screenColors) &&
             (antiSunwardLine == tmp.antiSunwardLine) &&
             (calCylindric == tmp.calCylindric) &&
             (localTime == tmp.localTime) &&
             (showErrors == tmp.showErrors) &&
             (showInstantValues == tmp.showInstantValues) &&
             (showCrossHairTimeLine == tmp.showCrossHairTimeLine) &&
             (showCrossHairValueLine == tmp.showCrossHairValueLine) &&
			 (stickToExactValues == tmp.stickToExactValues) &&
             (maxDaysToShow == tmp.maxDaysToShow) &&
             (showFullDays == tmp.showFullDays) &&
             (circleDiameter == tmp.circleDiameter) &&
             (showSunriseSunset == tmp.showSunriseSunset) &&
             (showLogo == tmp.showLogo) &&
             (showVEast == tmp.showVEast) &&
             (showVNorth == tmp.showVNorth) &&
             (showVz == tmp.showVz) &&
             (showHeight == tmp.showHeight) &&
             (showFreq == tmp.showFreq) &&
             (heightMax == tmp.heightMax) &&
             (freqMax == tmp.freqMax) &&
             (showGrid == tmp.showGrid) &&
             (showOutOfRange == tmp.showOutOfRange) &&
             (fillCircles == tmp.fillCircles) &&
             (connectCircles == tmp.connectCircles) &&
             (connectionFactor == tmp.connectionFactor) &&
             (forceMPIValue == tmp.forceMPIValue) &&
             (forcedMPI == tmp.forcedMPI) &&
             (showTimeAxes == tmp.showTimeAxes) &&
             (showExtraTimeAxes == tmp.showExtraTimeAxes) &&
             (showTimeInTitle == tmp.showTimeInTitle) &&
             (showValueAxes == tmp.showValueAxes) &&
             (showValueLabel == tmp.showValueLabel) &&
             (showTitle == tmp.showTitle) &&
             (showCoordType == tmp.showCoordType) &&
             (showAppVersion == tmp.showAppVersion) &&
             (localTimeType == tmp.localTimeType) &&
             (maxERegionHeight == tmp.maxERegionHeight) &&
             (showRegionsType == tmp.showRegionsType) &&
             (presentationQuality == tmp.presentationQuality) &&
             (localCoordSys == tmp.localCoordSys) &&
             exportPath.equals(tmp.exportPath) &&
			 velRange.equals(tmp.getVelRange()) &&
             timeAxis.equals(tmp.getTimeAxis()) &&
             velTErr.equals(tmp.getVelTErr()) &&
             smoothing.equals(tmp.getSmoothing()) &&
             savePicture.equals(tmp.getSavePicture()) &&
			 magLatitude.equals(tmp.getMagLatitude()) &&
             (logotype == tmp.logotype);
      }
      return res;
   }

//public get & set methods
   public boolean getShowVelEntryEnable() {
      // Not stored under the prefix; see the key used in get and put.
      return showVelEntry;
   }

   public void setShowVelEntryEnable(boolean value) {
      showVelEntry = value;
   }

   public boolean getCartesianEnable() {
      return cartesian;
   }

   public void setCartesianEnable(boolean value) {
      cartesian = value;
   }

   public boolean getScreenColorsEnable() {
      return screenColors;
   }

   public void setScreenColorsEnable(boolean value) {
      screenColors = value;
   }

   public boolean getAntiSunwardLineEnable() {
      return antiSunwardLine;
   }

   public void setAntiSunwardLineEnable(boolean value) {
      antiSunwardLine = value;
   }

   public boolean getCalCylindricEnable() {
      return calCylindric;
   }

   public void setCalCylindricEnable(boolean value) {
      calCylindric = value;
   }

   public boolean getLocalTimeEnable() {
      return localTime;
   }

   public void setLocalTimeEnable(boolean value) {
      localTime = value;
   }

   public boolean getShowErrorsEnable() {
      return showErrors;
   }

   public void setShowErrorsEnable(boolean value) {
      showErrors = value;
   }

   public boolean getShowInstantValuesEnable() {
      return showInstantValues;
   }

   public void setShowInstantValuesEnable(boolean value) {
      showInstantValues = value;
   }

   public boolean getShowCrossHairTimeLineEnable() {
      return showCrossHairTimeLine;
   }

   public void setShowCrossHairTimeLineEnable(boolean value) {
      showCrossHairTimeLine = value;
   }

   public boolean getShowCrossHairValueLineEnable() {
      return showCrossHairValueLine;
   }

   public void setShowCrossHairValueLineEnable(boolean value) {
      showCrossHairValueLine = value;
   }

   public boolean getStickToExactValuesEnable() {
      return stickToExactValues;
   }

   public void setStickToExactValuesEnable(boolean value) {
      stickToExactValues = value;
   }

   /**
    * No range check is made; the value is stored as given.
    */
   public int getMaxDaysToShow() {
      return maxDaysToShow;
   }

   public void setMaxDaysToShow(int value) {
      maxDaysToShow = value;
   }

   public boolean getShowFullDaysEnable() {
      return showFullDays;
   }

   public void setShowFullDaysEnable(boolean value) {
      showFullDays = value;
   }

   public int getCircleDiameter() {
      return circleDiameter;
   }

   /**
    * No range check is made; the value is stored as given.
    */
   public void setCircleDiameter(int value) {
      circleDiameter = value;
   }

   public boolean getShowSunriseSunsetEnable() {
      return showSunriseSunset;
   }

   public void setShowSunriseSunsetEnable(boolean value) {
      showSunriseSunset = value;
   }

   public boolean getShowLogoEnable() {
      return showLogo;
   }

   public void setShowLogoEnable(boolean value) {
      showLogo = value;
   }

   public boolean getShowVEastEnable() {
      return showVEast;
   }

   public void setShowVEastEnable(boolean value) {
      showVEast = value;
   }

   public boolean getShowVNorthEnable() {
      return showVNorth;
   }

   public void setShowVNorthEnable(boolean value) {
      showVNorth = value;
   }

   public boolean getShowVzEnable() {
      return showVz;
   }

   public void setShowVzEnable(boolean value) {
      showVz = value;
   }

   public boolean getShowHeightEnable() {
      return showHeight;
   }

   public void setShowHeightEnable(boolean value) {
      showHeight = value;
   }

   public boolean getShowFreqEnable() {
      return showFreq;
   }

   public void setShowFreqEnable(boolean value) {
      showFreq = value;
   }

   public double getHeightMax() {
      return heightMax;
   }

   public void setHeightMax(double value) {
      heightMax = value;
   }

   public double getFreqMax() {
      return freqMax;
   }

   public void setFreqMax(double value) {
      freqMax = value;
   }

   public boolean getShowGridEnable() {
      return showGrid;
   }

   public void setShowGridEnable(boolean value) {
      showGrid = value;
   }

   public boolean getShowOutOfRangeEnable() {
      return showOutOfRange;
   }

   public void setShowOutOfRangeEnable(boolean value) {
      showOutOfRange = value;
   }

   public boolean getFillCirclesEnable() {
      return fillCircles;
   }

   public void setFillCirclesEnable(boolean value) {
      fillCircles = value;
   }

   public boolean getConnectCirclesEnable() {
      return connectCircles;
   }

   public void setConnectCirclesEnable(boolean value) {
      connectCircles = value;
   }

   public int getConnectionFactor() {
      return connectionFactor;
   }

   /**
    * No range check is made; the value is stored as given.
    */
   public void setConnectionFactor(int value) {
      connectionFactor = value;
   }

   public boolean getForceMPIValueEnable() {
      return forceMPIValue;
   }

   public void setForceMPIValueEnable(boolean value) {
      forceMPIValue = value;
   }

   public int getForcedMPI() {
      return forcedMPI;
   }

   /**
    * Stored without a check; it is only meaningful alongside forceMPIValue, which is kept
    * separately.
    */
   public void setForcedMPI(int value) {
      forcedMPI = value;
   }

   public boolean getShowTimeAxesEnable() {
      return showTimeAxes;
   }

   public void setShowTimeAxesEnable(boolean value) {
      showTimeAxes = value;
   }

   public boolean getShowExtraTimeAxesEnable() {
      return showExtraTimeAxes;
   }

   public void setShowExtraTimeAxesEnable(boolean value) {
      showExtraTimeAxes = value;
   }

   public boolean getShowTimeInTitleEnable() {
      return showTimeInTitle;
   }

   public void setShowTimeInTitleEnable(boolean value) {
      showTimeInTitle = value;
   }

   public boolean getShowValueAxesEnable() {
      return showValueAxes;
   }

   public void setShowValueAxesEnable(boolean value) {
      showValueAxes = value;
   }

   public boolean getShowValueLabelEnable() {
      return showValueLabel;
   }

   public void setShowValueLabelEnable(boolean value) {
      showValueLabel = value;
   }

   public boolean getShowTitleEnable() {
      return showTitle;
   }

   public void setShowTitleEnable(boolean value) {
      showTitle = value;
   }

   public boolean getShowCoordTypeEnable() {
      return showCoordType;
   }

   public void setShowCoordTypeEnable(boolean value) {
      showCoordType = value;
   }

   public boolean getShowAppVersionEnable() {
      return showAppVersion;
   }

   public void setShowAppVersionEnable(boolean value) {
      showAppVersion = value;
   }

   public TimeType getLocalTimeType() {
      return localTimeType;
   }

   /**
    * A null argument throws IllegalArgumentException, while a non-null type whose isLocal is false
    * is ignored and the previous value is kept, with no error reported.
    */
   public void setLocalTimeType(TimeType localTimeType) {
      if (localTimeType == null)
         throw new IllegalArgumentException("localTimeType == null");

      if (localTimeType.isLocal())
         this.localTimeType = localTimeType;
   }

   public double getMaxERegionHeight() {
      return maxERegionHeight;
   }

   public void setMaxERegionHeight(double value) {
      maxERegionHeight = value;
   }

   public int getShowRegionsType() {
      return showRegionsType;
   }

   /**
    * Callers must pass one of the SHOW_REGIONS_ constants, because put indexes SHOW_REGIONS_NAMES
    * with this value.
    */
   public void setShowRegionsType(int value) {
      showRegionsType = value;
   }

   public boolean getPresentationQualityEnable() {
      return presentationQuality;
   }

   public void setPresentationQualityEnable(boolean value) {
      presentationQuality = value;
   }

   /**
    * Returns the shared object itself, so changes made through it are visible to this instance and
    * to any instance that shares it via set.
    */
   public MutableString getExportPath() {
      return exportPath;
   }

   /**
    * Replaces the reference, so later changes to the previously held object no longer affect this
    * instance.
    */
   public void setExportPath(MutableString value) {
      exportPath = value;
   }

   /**
    * Writes into the current MutableString instead of replacing it, so every holder of that same
    * object sees the new text.
    */
   public void setExportPath(String value) {
      exportPath.put(value);
   }

   public VelRangeOptions getVelRange() {
      return velRange;
   }

   /**
    * Copies into the existing nested object, so references previously returned by getVelRange
    * reflect the new values.
    */
   public void setVelRange(VelRangeOptions velRangeIn) {
      velRange.set(velRangeIn);
   }

   public TimeAxisOptions getTimeAxis() {
      return timeAxis;
   }

   public void setTimeAxis(TimeAxisOptions timeAxisIn) {
      timeAxis.set(timeAxisIn);
   }

   public VelTolerableErrorOptions getVelTErr() {
      return velTErr;
   }

   public void setVelTErr(VelTolerableErrorOptions velErrIn) {
      velTErr.set(velErrIn);
   }

   public VelSmoothingOptions getSmoothing() {
      return smoothing;
   }

   public void setSmoothing(VelSmoothingOptions objIn) {
      smoothing.set(objIn);
   }

   public DVLSavePictureOptions getSavePicture() {
      return savePicture;
   }

   public void setSavePicture(DVLSavePictureOptions savePictureIn) {
      savePicture.set(savePictureIn);
   }

   public MagLatitudeOptions getMagLatitude() {
      return magLatitude;
   }

   public void setMagLatitude(MagLatitudeOptions objIn) {
      magLatitude.set(objIn);
   }

   public LogoOptions getLogotype() {
      return logotype;
   }

   /**
    * Stored by reference, without a null check; this class never persists it.
    */
   public void setLogotype(LogoOptions value) {
      logotype = value;
   }

   public LocalCoordSys getLocalCoordSys() {
      return localCoordSys;
   }

   /**
    * No null check is made here, but put and get call name() on this field, so a null value causes
    * a NullPointerException there.
    */
   public void setLocalCoordSys(LocalCoordSys value) {
      localCoordSys = value;
   }

//static methods
   /**
    * getShowLayersTypeIdent
    *
    * @param caption String
    * @param defIndex int
    * @return int
    */
   public static int getShowLayersTypeIdent(String caption, int defIndex) {
      // Linear scan in which the first case-insensitive match wins, and unmatched text returns
      // defIndex; for example, "MEASURED" gives 3, while "all" with defIndex 2 gives 2. The
      // caption must not be null, since equalsIgnoreCase is called on it.
      int res = defIndex;

      for (int i = 0; i < SHOW_REGIONS_NAMES.length; i++) {
         if (caption.equalsIgnoreCase(SHOW_REGIONS_NAMES[i])) {
            res = i;
            break;
         }
      }
      return res;
   }
}
