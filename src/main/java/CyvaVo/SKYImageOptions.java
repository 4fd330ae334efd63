/*
 * Holds the display settings for a sky image plot and moves them between default values, a
 * prefixed property store and other instances. Each setting is a plain field, and setDefaults,
 * get, put, set and equals walk nearly the same list of fields, so a new setting must be added to
 * each of them to stay consistent. Property keys are the prefix followed by a fixed name, and the
 * same prefix is handed to the two nested option objects. Those nested objects' own defaults,
 * loading, saving, copying and comparison are chained at the end of the matching method here.
 */
package CyvaVo;

import Framework.SavePictureOptions;

import General.ApplicationProperties;
import General.LocalCoordSys;
import General.LogoOptions;
import General.Quantities.U_dB;
import General.Quantities.U_deg;
import General.Quantities.U_number;
import General.Quantities.Units;
import General.TimeType;

public class SKYImageOptions {

  /**
   * Every initializer below repeats the value setDefaults assigns, and both constructors call
   * setDefaults after the initializers run, so a default must be changed in setDefaults to take
   * effect.
   */
  private double zenithMax = 40.0;
  private boolean useZenithMaxFromData = false;
  private double zenithGridStep = 5.0;
  private boolean screenColors;
  private SKY2PolarizationOptions twoPolarization;
  private SavePictureOptions savePicture;
  /**
   * Starts null and has no default; only setLogotype and set assign it, and get and put never load
   * or save it.
   */
  private LogoOptions logotype;
  private boolean useColorScale = true;
  private boolean useOnlyMaxAmplitudeSourcesOfSubcases;
  private double ampThreshold = 0;
  private double rmsErrThreshold = 8;
  private boolean rmsErrThresholdEnable;
  private boolean showLogo;
  private boolean showTitle = true;
  private boolean showLocalTime;
  private boolean fixDopplerScaleRange;
  private double dopplerScaleRange = 6.0;
  private boolean fixAmpScaleRange = true;
  private double ampScaleRange = 50.0;
  private boolean greySky = true;
  private boolean showInfo = true;
  private boolean showColorLegend = true;
  private int circleDiameter = 4;
  private boolean showCoordType = true;
  private boolean showMaxZenith = true;
  private boolean showDirections = true;
  private boolean showFrame = true;
  private boolean showAppVersion = true;
  private ColorCode colorCode = ColorCode.DOPPLER;
  private boolean showVelocity = true;
  private boolean showHVelArrow = true;
  private double scaleHVelArrow = 20.0;
  private boolean showHVelValue = true;
  private boolean smoothedHVel;
  private boolean showZVelArrow;
  private double scaleZVelArrow = 5.0;
  private boolean showZVelValue;
  private boolean smoothedZVel;
  private TimeType localTimeType = TimeType.LMT;
  /**
   * Protected, so subclasses can write it directly without going through
   * setPresentationQualityEnable.
   */
  protected boolean presentationQuality = true;
  private LocalCoordSys localCoordSys = LocalCoordSys.GEO;
  private boolean useLocalCoordFromSkyFile = true;
  /**
   * Prepended to every property key, e.g. prefix "Sky." gives keys such as "Sky.ZenithMax", while
   * the no-argument constructor's empty prefix gives the bare "ZenithMax".
   */
  private String prefix;
 
 
  /**
   * Each constant carries the unit of the quantity used for coloring: a plain number for DOPPLER,
   * dB for AMPLITUDE and degrees for RMS_ERROR. Constants are stored by name(), so renaming one
   * makes previously saved values unreadable by get.
   */
  public enum ColorCode {
    DOPPLER(U_number.get()),
    AMPLITUDE(U_dB.get()),
    RMS_ERROR(U_deg.get());
    
    private final Units units;
    ColorCode(Units units) {
      this.units = units;
    }
    public Units getUnits() {
      return units;
    }
  }
  
  /**
   * Delegates with an empty prefix, so this instance and its nested options read and write
   * unprefixed keys.
   */
  public SKYImageOptions() {
    this("");
  }

  /**
   * The nested option objects are created before setDefaults because setDefaults calls their
   * setDefaults; with the order reversed it would dereference null fields.
   */
  public SKYImageOptions(String prefix) {
    this.prefix = prefix;
    twoPolarization = new SKY2PolarizationOptions(prefix);
    savePicture = new SavePictureOptions(prefix);
    setDefaults();
  }

  public String getPrefix() {
    return this.prefix;
  }

  /**
   * Propagates the prefix to both nested objects so their keys stay under the same prefix;
   * assigning only the field would leave them reading and writing under the old one.
   */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
    twoPolarization.setPrefix(prefix);
    savePicture.setPrefix(prefix);
  }

  /**
   * Resets every stored setting and both nested objects, but leaves prefix and logotype as they
   * are.
   */
  public void setDefaults() {
    zenithMax = 40.0;
    useZenithMaxFromData = false;
    zenithGridStep = 5.0;
    screenColors = false;
    useColorScale = true;
    useOnlyMaxAmplitudeSourcesOfSubcases = false;
    ampThreshold = 0;
    rmsErrThreshold = 8;
    rmsErrThresholdEnable = false;
    showLogo = false;
    showTitle = true;
    showLocalTime = false;
    fixDopplerScaleRange = false;
    dopplerScaleRange = 6.0;
    fixAmpScaleRange = true;
    ampScaleRange = 50.0;
    greySky = true;
    showInfo = true;
    showColorLegend = true;
    circleDiameter = 4;
    showCoordType = true;
    showMaxZenith = true;
    showDirections = true;
    showFrame = true;
    showAppVersion = true;
    colorCode = ColorCode.DOPPLER;
    showVelocity = true;
    showHVelArrow = true;
    scaleHVelArrow = 20.0;
    showHVelValue = true;
    smoothedHVel = false;
    showZVelArrow = false;
    scaleZVelArrow = 5.0;
    showZVelValue = false;
    smoothedZVel = false;
    localTimeType = TimeType.LMT;
    presentationQuality = true;
    localCoordSys = LocalCoordSys.GEO;
    useLocalCoordFromSkyFile = true;
    twoPolarization.setDefaults();
    savePicture.setDefaults();
  }

  /**
   * Each read passes the field's current value as the default argument, so the result for an
   * absent key is tied to what the object already holds, normally the constructor defaults. Key
   * names must match those written by put character for character.
   */
  public void get(ApplicationProperties props) {
    zenithMax = props.get(prefix+"ZenithMax", zenithMax);
    useZenithMaxFromData = props.get(prefix+"UseZenithMaxFromData", useZenithMaxFromData);
    zenithGridStep = props.get(prefix+"ZenithGridStep", zenithGridStep);
    screenColors = props.get(prefix+"ScreenColors", screenColors);
    ampThreshold = props.get(prefix+"AmpThreshold", ampThreshold);
    rmsErrThreshold = props.get(prefix+"RMSErrThreshold", rmsErrThreshold);
    rmsErrThresholdEnable = props.get(prefix+"RMSErrThresholdEnable", rmsErrThresholdEnable);
    useColorScale = props.get(prefix+"UseColorScale", useColorScale);
    useOnlyMaxAmplitudeSourcesOfSubcases = props.get(prefix+"UseOnlyMaxAmplitudeSourcesOfSubcases", useOnlyMaxAmplitudeSourcesOfSubcases);
    showLogo = props.get(prefix+"ShowLogo", showLogo);
    showTitle = props.get(prefix+"ShowTitle", showTitle);
    showLocalTime = props.get(prefix+"ShowLocalTime", showLocalTime);
    fixDopplerScaleRange = props.get(prefix+"FixDopplerScaleRange", fixDopplerScaleRange);
    dopplerScaleRange = props.get(prefix+"DopplerScaleRange", dopplerScaleRange);
    fixAmpScaleRange = props.get(prefix+"FixAmpScaleRange", fixAmpScaleRange);
    ampScaleRange = props.get(prefix+"AmpScaleRange", ampScaleRange);
    greySky = props.get(prefix+"GreySky", greySky);
    showInfo = props.get(prefix+"ShowInfo", showInfo);
    showColorLegend = props.get(prefix+"ShowColorLegend", showColorLegend);
    circleDiameter = props.get(prefix+"CircleDiameter", circleDiameter);
    showCoordType = props.get(prefix+"ShowCoordType", showCoordType);
    showMaxZenith = props.get(prefix+"ShowMaxZenith", showMaxZenith);
    showDirections = props.get(prefix+"ShowDirections", showDirections);
    // The key is "ShowVersion" while the field is showAppVersion; put at 213 uses the same key,
    // and changing either side alone orphans stored values.
    showAppVersion = props.get(prefix+"ShowVersion", showAppVersion);
    // Round-trips through the enum name; Enum.valueOf throws IllegalArgumentException for an
    // unknown name, and nothing here catches it, so the remaining fields and both nested objects
    // would not be loaded.
    colorCode = ColorCode.valueOf(props.get(prefix+"ColorCode", colorCode.name()));
    showVelocity = props.get(prefix+"ShowVelocity", showVelocity);
    showHVelArrow = props.get(prefix+"ShowHVelArrow", showHVelArrow);
    scaleHVelArrow = props.get(prefix+"ScaleHVelArrow", scaleHVelArrow);
    showHVelValue = props.get(prefix+"ShowHVelValue", showHVelValue);
    smoothedHVel = props.get(prefix+"SmoothedHVel", smoothedHVel);
    showZVelArrow = props.get(prefix+"ShowZVelArrow", showZVelArrow);
    scaleZVelArrow = props.get(prefix+"ScaleZVelArrow", scaleZVelArrow);
    showZVelValue = props.get(prefix+"ShowZVelValue", showZVelValue);
    smoothedZVel = props.get(prefix+"SmoothedZVel", smoothedZVel);
    showFrame = props.get(prefix+"ShowFrame", showFrame);
    // Stored as the TimeType's name and resolved with getByName; this assignment does not go
    // through setLocalTimeType, so its isLocal filter is not applied here.
    localTimeType = TimeType.getByName(props.get(prefix+"LocalTimeType", localTimeType.getName()));
    presentationQuality = props.get(prefix+"PresentationQuality", presentationQuality);
    // An unparsable coordinate system name is printed and replaced by GEO, and loading then
    // continues with the remaining keys.
    try {
      localCoordSys = LocalCoordSys.getCoordSystemFromStr(props.get(prefix+"LocalCoordSys", localCoordSys.name()));
    } catch (IllegalArgumentException e) {
      System.out.println(e.toString());
      localCoordSys = LocalCoordSys.GEO;
    }
    useLocalCoordFromSkyFile = props.get(prefix+"UseLocalCoordFromSkyFile", useLocalCoordFromSkyFile);
    // Nested options load last, each under the prefix it received at construction or through
    // setPrefix.
    twoPolarization.get(props);
    savePicture.get(props);
  }

  /**
   * Writes the same keys get reads, with enums converted to strings; the order of the calls does
   * not matter, but every key added to get needs a counterpart here.
   */
  public void put(ApplicationProperties props) {
    props.put(prefix+"ZenithMax", zenithMax);
    props.put(prefix+"UseZenithMaxFromData", useZenithMaxFromData);
    props.put(prefix+"ZenithGridStep", zenithGridStep);
    props.put(prefix+"ScreenColors", screenColors);
    props.put(prefix+"AmpThreshold", ampThreshold);
    props.put(prefix+"RMSErrThreshold", rmsErrThreshold);
    props.put(prefix+"RMSErrThresholdEnable", rmsErrThresholdEnable);
    props.put(prefix+"UseColorScale", useColorScale);
    props.put(prefix+"UseOnlyMaxAmplitudeSourcesOfSubcases", useOnlyMaxAmplitudeSourcesOfSubcases);
    props.put(prefix+"ShowLogo", showLogo);
    props.put(prefix+"ShowTitle", showTitle);
    props.put(prefix+"ShowLocalTime", showLocalTime);
    props.put(prefix+"FixDopplerScaleRange", fixDopplerScaleRange);
    props.put(prefix+"DopplerScaleRange", dopplerScaleRange);
    props.put(prefix+"FixAmpScaleRange", fixAmpScaleRange);
    props.put(prefix+"AmpScaleRange", ampScaleRange);
    props.put(prefix+"GreySky", greySky);
    props.put(prefix+"ShowInfo", showInfo);
    props.put(prefix+"ShowColorLegend", showColorLegend);
    props.put(prefix+"ShowCoordType", showCoordType);
    props.put(prefix+"ShowMaxZenith", showMaxZenith);
    props.put(prefix+"ShowDirections", showDirections);
    props.put(prefix+"ShowVersion", showAppVersion);
    // name() here pairs with ColorCode.valueOf in get.
    props.put(prefix+"ColorCode", colorCode.name());
    props.put(prefix+"ShowVelocity", showVelocity);
    props.put(prefix+"ShowHVelArrow", showHVelArrow);
    props.put(prefix+"ScaleHVelArrow", scaleHVelArrow);
    props.put(prefix+"ShowHVelValue", showHVelValue);
    props.put(prefix+"SmoothedHVel", smoothedHVel);
    props.put(prefix+"ShowZVelArrow", showZVelArrow);
    props.put(prefix+"ScaleZVelArrow", scaleZVelArrow);
    props.put(prefix+"ShowZVelValue", showZVelValue);
    props.put(prefix+"SmoothedZVel", smoothedZVel);
    props.put(prefix+"ShowFrame", showFrame);
    props.put(prefix+"CircleDiameter", circleDiameter);
    // getName() pairs with TimeType.getByName in get.
    props.put(prefix+"LocalTimeType", localTimeType.getName());
    props.put(prefix+"PresentationQuality", presentationQuality);
    props.put(prefix+"LocalCoordSys", localCoordSys.name());
    props.put(prefix+"UseLocalCoordFromSkyFile", useLocalCoordFromSkyFile);
    twoPolarization.put(props);
    savePicture.put(props);
  }

  /**
   * Copies every setting from opt, including prefix, which is assigned directly rather than
   * through setPrefix. The logotype reference is shared with opt, while the nested options are
   * copied into this object's own instances through their set methods.
   */
  public void set(SKYImageOptions opt) {
    prefix = opt.prefix;
    zenithMax = opt.zenithMax;
    useZenithMaxFromData = opt.useZenithMaxFromData;
    zenithGridStep = opt.zenithGridStep;
    screenColors = opt.screenColors;
    ampThreshold = opt.ampThreshold;
    rmsErrThreshold = opt.rmsErrThreshold;
    rmsErrThresholdEnable = opt.rmsErrThresholdEnable;
    useColorScale = opt.useColorScale;
    useOnlyMaxAmplitudeSourcesOfSubcases = opt.useOnlyMaxAmplitudeSourcesOfSubcases;
    showLogo = opt.showLogo;
    showTitle = opt.showTitle;
    showLocalTime = opt.showLocalTime;
    fixDopplerScaleRange = opt.fixDopplerScaleRange;
    dopplerScaleRange = opt.dopplerScaleRange;
    fixAmpScaleRange = opt.fixAmpScaleRange;
    ampScaleRange = opt.ampScaleRange;
    greySky = opt.greySky;
    showInfo = opt.showInfo;
    showColorLegend = opt.showColorLegend;
    showCoordType = opt.showCoordType;
    showMaxZenith = opt.showMaxZenith;
    showDirections = opt.showDirections;
    showAppVersion = opt.showAppVersion;
    colorCode = opt.colorCode;
    showVelocity = opt.showVelocity;
    showHVelArrow = opt.showHVelArrow;
    scaleHVelArrow = opt.scaleHVelArrow;
    showHVelValue = opt.showHVelValue;
    smoothedHVel = opt.smoothedHVel;
    showZVelArrow = opt.showZVelArrow;
    scaleZVelArrow = opt.scaleZVelArrow;
    showZVelValue = opt.showZVelValue;
    smoothedZVel = opt.smoothedZVel;
    showFrame = opt.showFrame;
    circleDiameter = opt.circleDiameter;
    // Reference copy: both objects then point to the same LogoOptions instance.
    logotype = opt.logotype;
    localTimeType = opt.localTimeType;
    presentationQuality = opt.presentationQuality;
    localCoordSys = opt.localCoordSys;
    useLocalCoordFromSkyFile = opt.useLocalCoordFromSkyFile;
    // Goes through opt's getters, which return opt's owned nested instances, so their state is
    // copied into this object's nested objects rather than replacing them.
    twoPolarization.set(opt.getTwoPolarization());
    savePicture.set(opt.getSavePicture());
  }

  /**
   * Builds a fresh instance with an empty prefix and then lets set overwrite everything, prefix
   * included. Object.clone is not called, so no CloneNotSupportedException can arise and the
   * result has its own nested option objects; callers must cast the returned Object.
   */
  public Object clone() {
    SKYImageOptions opt = new SKYImageOptions();
    opt.set(this);
    return opt;
  }

  /**
   * Compares every setting except prefix, so instances under different prefixes with equal
   * settings are equal. Doubles are compared with ==, logotype by identity, and the nested options
   * through their own equals.
   */
  public boolean equals(Object obj) {
    boolean equal = false;
    if (obj != null &&
        obj instanceof SKYImageOptions) {
      SKYImageOptions opt = (SKYImageOptions)obj;
      // A single short-circuit chain: evaluation stops at the first differing field, and
      // colorCode.equals dereferences this object's colorCode.
      equal =
          this.zenithMax == opt.zenithMax
          && this.useZenithMaxFromData == opt.useZenithMaxFromData
          && this.zenithGridStep == opt.zenithGridStep
          && this.screenColors == opt.screenColors
          && this.ampThreshold == opt.ampThreshold
          && this.rmsErrThreshold == opt.rmsErrThreshold
          && this.rmsErrThresholdEnable == opt.rmsErrThresholdEnable
          && this.useColorScale == opt.useColorScale
          && this.useOnlyMaxAmplitudeSourcesOfSubcases == opt.useOnlyMaxAmplitudeSourcesOfSubcases
          && this.showLogo == opt.showLogo
          && this.showTitle == opt.showTitle
          && this.showLocalTime == opt.showLocalTime
          && this.fixDopplerScaleRange == opt.fixDopplerScaleRange
          && this.dopplerScaleRange == opt.dopplerScaleRange
          && this.fixAmpScaleRange == opt.fixAmpScaleRange
          && this.ampScaleRange == opt.ampScaleRange
          && this.greySky == opt.greySky
          && this.showInfo == opt.showInfo
          && this.showColorLegend == opt.showColorLegend
          && this.showCoordType == opt.showCoordType
          && this.showMaxZenith == opt.showMaxZenith
          && this.showDirections == opt.showDirections
          && this.showAppVersion == opt.showAppVersion
          && this.colorCode.equals(opt.colorCode)
          && this.showVelocity == opt.showVelocity
          && this.showHVelArrow == opt.showHVelArrow
          && this.scaleHVelArrow == opt.scaleHVelArrow
          && this.showHVelValue == opt.showHVelValue
          && this.smoothedHVel == opt.smoothedHVel
          && this.showZVelArrow == opt.showZVelArrow
          && this.scaleZVelArrow == opt.scaleZVelArrow
          && this.showZVelValue == opt.showZVelValue
          && this.smoothedZVel == opt.smoothedZVel
          && this.showFrame == opt.showFrame
          && this.circleDiameter == opt.circleDiameter
          && this.logotype == opt.logotype
          && this.localTimeType == opt.localTimeType
          && this.presentationQuality == opt.presentationQuality
          && this.localCoordSys == opt.localCoordSys
          && this.useLocalCoordFromSkyFile == opt.useLocalCoordFromSkyFile
          && this.twoPolarization.equals(opt.getTwoPolarization())
          && this.savePicture.equals(opt.getSavePicture());
    }
    // Stays false for null or for any object that is not a SKYImageOptions.
    return equal;
  }

  public double getZenithMax() {
    return this.zenithMax;
  }

  /**
   * Stored as given, with no range check against zenithGridStep or any other field.
   */
  public void setZenithMax( double value ) {
    this.zenithMax = value;
  }

  public boolean getUseZenithMaxFromDataEnabled() {
    return this.useZenithMaxFromData;
  }

  public void setUseZenithMaxFromDataEnabled( boolean value ) {
    this.useZenithMaxFromData = value;
  }

  public double getZenithGridStep() {
    return this.zenithGridStep;
  }

  /**
   * Any value is accepted here, including zero or negative steps.
   */
  public void setZenithGridStep( double value ) {
    this.zenithGridStep = value;
  }

  public boolean getScreenColorsEnable() {
    return this.screenColors;
  }

  public void setScreenColorsEnable( boolean value ) {
    this.screenColors = value;
  }

  public double getAmpThreshold() {
    return this.ampThreshold;
  }

  public void setAmpThreshold( double value ) {
    this.ampThreshold = value;
  }

  public double getRMSErrThreshold() {
    return this.rmsErrThreshold;
  }

  /**
   * Stored regardless of getRMSErrThresholdEnabled; the flag and the value are saved, loaded and
   * compared independently.
   */
  public void setRMSErrThreshold( double value ) {
    this.rmsErrThreshold = value;
  }

  public boolean getRMSErrThresholdEnabled() {
    return this.rmsErrThresholdEnable;
  }

  public void setRMSErrThresholdEnabled( boolean value ) {
    this.rmsErrThresholdEnable = value;
  }

  public boolean getUseColorScaleEnable() {
    return this.useColorScale;
  }

  public void setUseColorScaleEnable( boolean value ) {
    this.useColorScale = value;
  }

  public boolean getUseOnlyMaxAmplitudeSourcesOfSubcases() {
    return this.useOnlyMaxAmplitudeSourcesOfSubcases;
  }

  public void setUseOnlyMaxAmplitudeSourcesOfSubcases( boolean value ) {
    this.useOnlyMaxAmplitudeSourcesOfSubcases = value;
  }

  public boolean getFixDopplerScaleRangeEnable() {
    return this.fixDopplerScaleRange;
  }

  public void setFixDopplerScaleRangeEnable( boolean value ) {
    this.fixDopplerScaleRange = value;
  }

  public double getDopplerScaleRange() {
    return this.dopplerScaleRange;
  }

  /**
   * Kept and persisted even while the fix flag from setFixDopplerScaleRangeEnable is false.
   */
  public void setDopplerScaleRange( double value ) {
    this.dopplerScaleRange = value;
  }

  public boolean getFixAmpScaleRangeEnable() {
    return this.fixAmpScaleRange;
  }

  public void setFixAmpScaleRangeEnable( boolean value ) {
    this.fixAmpScaleRange = value;
  }

  public double getAmpScaleRange() {
    return this.ampScaleRange;
  }

  /**
   * Like the Doppler range, stored independently of its fix flag.
   */
  public void setAmpScaleRange( double value) {
    this.ampScaleRange = value;
  }

  public boolean getGreySkyEnable() {
    return this.greySky;
  }

  public void setGreySkyEnable( boolean value ) {
    this.greySky = value;
  }

  public boolean getShowInfoEnable() {
    return this.showInfo;
  }

  public void setShowInfoEnable( boolean value ) {
    this.showInfo = value;
  }

  public boolean getShowColorLegendEnable() {
    return this.showColorLegend;
  }

  public void setShowColorLegendEnable(boolean showColorLegend) {
    this.showColorLegend = showColorLegend;
  }

  public boolean getShowCoordTypeEnable() {
    return this.showCoordType;
  }

  public void setShowCoordTypeEnable( boolean value ) {
    this.showCoordType = value;
  }

  public boolean getShowMaxZenithEnable() {
    return this.showMaxZenith;
  }

  public void setShowMaxZenithEnable( boolean value ) {
    this.showMaxZenith = value;
  }

  public boolean getShowDirectionsEnable() {
    return this.showDirections;
  }

  public void setShowDirectionsEnable( boolean value ) {
    this.showDirections = value;
  }

  public boolean getShowAppVersionEnable() {
    return this.showAppVersion;
  }

  public void setShowAppVersionEnable( boolean value ) {
    this.showAppVersion = value;
  }

  public boolean getShowFrameEnable() {
    return showFrame;
  }

  public void setShowFrameEnable(boolean showFrame) {
    this.showFrame = showFrame;
  }

  public int getCircleDiameter() {
    return circleDiameter;
  }

  /**
   * Any int is accepted; the default from setDefaults is 4.
   */
  public void setCircleDiameter(int circleDiameter) {
    this.circleDiameter = circleDiameter;
  }

  public boolean getShowLogoEnable() {
    return this.showLogo;
  }

  public void setShowLogoEnable(boolean showLogo) {
    this.showLogo = showLogo;
  }

  public boolean getShowTitleEnable() {
    return this.showTitle;
  }

  public void setShowTitleEnable(boolean showTitle) {
    this.showTitle = showTitle;
  }
  
  public boolean getShowLocalTimeEnable() {
    return this.showLocalTime;
  }

  public void setShowLocalTimeEnable(boolean showLocalTime) {
    this.showLocalTime = showLocalTime;
  }
  
  public ColorCode getColorCode() {
    return this.colorCode;
  }
  
  /**
   * Null is accepted here, but put calls name() and equals calls equals on this field, so both
   * then dereference null.
   */
  public void setColorCode( ColorCode value ) {
    this.colorCode = value;
  }

  public boolean getShowVelocityEnable() {
    return this.showVelocity;
  }

  public void setShowVelocityEnable( boolean value ) {
    this.showVelocity = value;
  }

  public boolean getShowHVelArrowEnable() {
    return this.showHVelArrow;
  }

  public void setShowHVelArrowEnable( boolean value ) {
    this.showHVelArrow = value;
  }

  public double getScaleHVelArrow() {
    return this.scaleHVelArrow;
  }

  public void setScaleHVelArrow( double value ) {
    this.scaleHVelArrow = value;
  }

  public boolean getShowHVelValueEnable() {
    return this.showHVelValue;
  }

  public void setShowHVelValueEnable( boolean value ) {
    this.showHVelValue = value;
  }

  public boolean getSmoothedHVelEnable() {
    return this.smoothedHVel;
  }

  public void setSmoothedHVelEnable( boolean value ) {
    this.smoothedHVel = value;
  }

  public boolean getSmoothedZVelEnable() {
    return this.smoothedZVel;
  }

  public void setSmoothedZVelEnable( boolean value ) {
    this.smoothedZVel = value;
  }

  public boolean getShowZVelArrowEnable() {
    return this.showZVelArrow;
  }

  public void setShowZVelArrowEnable( boolean value ) {
    this.showZVelArrow = value;
  }

  public double getScaleZVelArrow() {
    return this.scaleZVelArrow;
  }

  public void setScaleZVelArrow( double value ) {
    this.scaleZVelArrow = value;
  }

  public boolean getShowZVelValueEnable() {
    return this.showZVelValue;
  }

  public void setShowZVelValueEnable( boolean value ) {
    this.showZVelValue = value;
  }

  /**
   * Returns null until setLogotype or set has supplied an instance.
   */
  public LogoOptions getLogotype() {
    return logotype;
  }

  public void setLogotype(LogoOptions logotype) {
    this.logotype = logotype;
  }

  public TimeType getLocalTimeType() {
    return this.localTimeType;
  }

  /**
   * Rejects null with IllegalArgumentException, and silently ignores any type whose isLocal() is
   * false, keeping the previous value; e.g. with LMT set, passing a non-local type leaves LMT in
   * place.
   */
  public void setLocalTimeType(TimeType localTimeType) {
    if (localTimeType == null) {
      throw new IllegalArgumentException("localTimeType == null");
    }
    if (localTimeType.isLocal()) {
      this.localTimeType = localTimeType;
    }

  }

  public boolean getPresentationQualityEnable() {
    return presentationQuality;
  }

  public void setPresentationQualityEnable(boolean presentationQuality) {
    this.presentationQuality = presentationQuality;
  }

  public LocalCoordSys getLocalCoordSys() {
    return localCoordSys;
  }

  /**
   * Unlike get, no fallback to GEO is applied; the value is stored as given.
   */
  public void setLocalCoordSys(LocalCoordSys value) {
    this.localCoordSys = value;
  }

  public boolean getUseLocalCoordFromSkyFileEnabled() {
    return this.useLocalCoordFromSkyFile;
  }

  public void setUseLocalCoordFromSkyFileEnabled( boolean value ) {
    this.useLocalCoordFromSkyFile = value;
  }

  /**
   * Returns the owned nested instance, so changes made through it alter this object's settings and
   * what put writes.
   */
  public SKY2PolarizationOptions getTwoPolarization() {
    return twoPolarization;
  }

  /**
   * The argument itself is not kept; its state is copied into the owned instance through set, so
   * the instance handed out by getTwoPolarization stays the same object.
   */
  public void setTwoPolarization(SKY2PolarizationOptions value) {
    this.twoPolarization.set(value);
  }

  public SavePictureOptions getSavePicture() {
    return savePicture;
  }

  /**
   * Like setTwoPolarization, copies into the owned instance through set instead of replacing it.
   */
  public void setSavePicture(SavePictureOptions value) {
    this.savePicture.set(value);
  }

}
