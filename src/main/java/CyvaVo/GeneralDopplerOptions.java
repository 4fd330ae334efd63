/*
 * Holds display and calculation settings for Doppler views, with defaults, persistence to
 * ApplicationProperties under a key prefix, copying, cloning and equality. The constructor sets
 * the prefix and then the defaults, and get reads each key with the field's current value as
 * fallback, so whatever was set before get decides what a missing key yields. put writes the same
 * key names back. set copies every field from another instance, and clone relies on it to give the
 * copy its own save-picture options and antenna set.
 */
package CyvaVo;

import CyvaVo.constants.DopplerPresentation;

import Framework.SavePictureOptions;

import General.ApplicationProperties;
import General.LogoOptions;
import General.TimeType;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Holds a set of common defines for various classes that show Doppler data.
 */
public class GeneralDopplerOptions implements Cloneable {
    /**
     * Default 6; stored under the "Threshold" key.
     */
    private double threshold;
    /** use local time in labels */
    private boolean localTime;
    /** use screen or printer colors schema */
    private boolean screenColors;
    private boolean showInfo;
    /**
     * Created on the first setPrefix or setDefaults call and never replaced afterwards:
     * setSavePicture, set and setDefaults all call methods on this instance, so a reference
     * obtained from getSavePicture stays the one this object uses.
     */
    private SavePictureOptions savePicture;
    /**
     * Has no default and is not read or written by get or put; it stays null until setLogotype,
     * set copies the reference, and equals compares it by identity.
     */
    private LogoOptions logotype;
    /**
     * Default 200; stored under "MillisecPerFrame".
     */
    private int millisecPerFrame;
    private boolean showTitle;
    private boolean showLogo;
    private boolean showLocalTime;
    private boolean showAmpInLinearScale;
    private boolean showAllPhases;
    private boolean showInteriorPlotAnnot;
    private boolean foregroundInteriorPlotAnnot;
    /**
     * Kept non-null: setDefaults and get fall back to SINGLE_RANGE, and setPresentation rejects
     * null, because put and get call getId on it.
     */
    private DopplerPresentation presentation;
    /**
     * Default 1; stored under "WaterFallAntenna".
     */
    private int waterFallAntenna;
    /**
     * Default LMT; setLocalTimeType only accepts types whose isLocal() is true, and put and get
     * store it by name.
     */
    private TimeType localTimeType;
    private boolean showInstantValues;
    private boolean showCrossHairDopplerLine;
    private boolean showAmplitudePlots;
    private boolean showPhasePlots;
    private boolean showAllAntennas;
    // <Integer> - antenna number
    private SortedSet<Integer> antennasToShow;
    private boolean showAllDopplerLines;
    /**
     * Default 5.0; stored under "DoppleRangeToShow_Hz".
     */
    private double doppleRangeToShow_Hz;
    /** in joint calculation of Vs and AoA */
    private int maxZenithAngleForVsAoAcalc_deg;
    /** in joint calculation of O and L modes AoA */
    private int maxZenithAngleForOlAoAcalc_deg;
    /**
     * Prepended to every property key, so a prefix of "Main" makes the threshold key
     * "MainThreshold".
     */
    protected String prefix = "";

    /**
     * setPrefix creates the save-picture options with the given prefix, so setDefaults only has to
     * reset them.
     */
    public GeneralDopplerOptions(String prefix) {
        setPrefix(prefix);
        setDefaults();
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Changes the key prefix for this object and for its save-picture options; only the first
     * call, from the constructor, creates those options.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
        if(savePicture == null) {
            savePicture = new SavePictureOptions(prefix);
        }
        savePicture.setPrefix(prefix);
    }

    /**
     * Resets every setting except the prefix and the logotype; the antenna set is replaced by a
     * new set holding 1, so a set obtained earlier from getAntennasToShow no longer belongs to
     * this object.
     */
    public void setDefaults() {
        threshold = 6;
        localTime = false;
        screenColors = false;
        showInfo = true;
        millisecPerFrame = 200;
        showLogo = false;
        showTitle = true;
        showLocalTime = true;
        showAmpInLinearScale = false;
        showAllPhases = false;
        showInteriorPlotAnnot = true;
        foregroundInteriorPlotAnnot = false;
        presentation = DopplerPresentation.SINGLE_RANGE;
        waterFallAntenna = 1;
        localTimeType = TimeType.LMT;
        showInstantValues = true;
        showCrossHairDopplerLine = true;
        showAmplitudePlots = true;
        showPhasePlots = true;
        showAllAntennas = true;
        antennasToShow = new TreeSet<Integer>();
        antennasToShow.add(1);
        showAllDopplerLines = true;
        doppleRangeToShow_Hz = 5.0;
        maxZenithAngleForVsAoAcalc_deg = 45;
        maxZenithAngleForOlAoAcalc_deg = 90;
        if(savePicture == null) {
            savePicture = new SavePictureOptions(prefix);
        }
        savePicture.setDefaults();
    }

    /**
     * Each key is read with the current field value as its default, so keys absent from the
     * properties leave their fields unchanged.
     */
    public void get(ApplicationProperties properties) {
        screenColors = properties.get(prefix + "ScreenColors", screenColors);
        threshold = properties.get(prefix + "Threshold", threshold);
        localTime = properties.get(prefix + "LocalTime", localTime);
        showInfo = properties.get(prefix + "ShowInfo", showInfo);
        showAmpInLinearScale = properties.get(prefix + "ShowAmpInLinearScale", showAmpInLinearScale);
        showAllPhases = properties.get(prefix + "ShowAllPhases", showAllPhases);
        showInteriorPlotAnnot = properties.get(prefix + "ShowInteriorPlotAnnot", showInteriorPlotAnnot);
        foregroundInteriorPlotAnnot = properties.get(prefix + "ForegroundInteriorPlotAnnot", foregroundInteriorPlotAnnot);
        // The presentation is stored by id; if the lookup of the read id gives null, the next step
        // falls back to SINGLE_RANGE.
        presentation = DopplerPresentation.get(properties.get(prefix + "Presentation", presentation.getId()));
        if(presentation == null) {
            presentation = DopplerPresentation.SINGLE_RANGE;
        }
        waterFallAntenna = properties.get(prefix + "WaterFallAntenna", waterFallAntenna);
        millisecPerFrame = properties.get(prefix + "MillisecPerFrame", millisecPerFrame);
        showLogo = properties.get(prefix + "ShowLogo", showLogo);
        showTitle = properties.get(prefix + "ShowTitle", showTitle);
        showLocalTime = properties.get(prefix + "ShowLocalTime", showLocalTime);
        localTimeType = TimeType.getByName(properties.get(prefix + "LocalTimeType", localTimeType.getName()));
        
        showInstantValues = properties.get(prefix + "ShowInstantValues", showInstantValues);
        showCrossHairDopplerLine = properties.get(prefix + "ShowCrossHairDopplerLine", showCrossHairDopplerLine);
        showAmplitudePlots = properties.get(prefix + "ShowAmplitudePlots", showAmplitudePlots);
        showPhasePlots = properties.get(prefix + "ShowPhasePlots", showPhasePlots);
        showAllAntennas = properties.get(prefix + "ShowAllAntennas", showAllAntennas);
        // TreeSet's text form is like "[1, 3]"; removing the first and last characters gives "1,
        // 3", and an empty set gives "" which is replaced by "1" so the fallback always parses.
        String strAntennasToShow = antennasToShow.toString();
        strAntennasToShow = strAntennasToShow.substring(1, strAntennasToShow.length() - 1);
        if(strAntennasToShow.length() == 0) {
            strAntennasToShow = "1";
        }
        strAntennasToShow = properties.get(prefix + "AntennasToShow", strAntennasToShow);
        // The field is replaced before parsing, so if a stored entry is not an integer, parseInt
        // throws NumberFormatException and the field keeps only the entries parsed so far.
        antennasToShow = new TreeSet<Integer>();
        // Splits on commas with any spaces around them: "1 ,3, 5" becomes "1", "3", "5"; spaces at
        // the very start or end of the stored text are not removed and make parseInt throw.
        for(String strAntenna : strAntennasToShow.split(" *, *")) {
            antennasToShow.add(Integer.parseInt(strAntenna));
        }
        showAllDopplerLines = properties.get(prefix + "ShowAllDopplerLines", showAllDopplerLines);
        doppleRangeToShow_Hz = properties.get(prefix + "DoppleRangeToShow_Hz", doppleRangeToShow_Hz);
        maxZenithAngleForVsAoAcalc_deg = properties.get(prefix + "MaxZenithAngleForVsAoAcalc_deg", maxZenithAngleForVsAoAcalc_deg);
        maxZenithAngleForOlAoAcalc_deg = properties.get(prefix + "MaxZenithAngleForOlAoAcalc_deg", maxZenithAngleForOlAoAcalc_deg);

        // The save-picture options read their own keys; they carry the same prefix through
        // setPrefix.
        savePicture.get(properties);
    }

    /**
     * Writes the same keys that get reads, so put followed by get on another instance with the
     * same prefix restores these fields; the logotype is not written.
     */
    public void put(ApplicationProperties properties) {
        properties.put(prefix + "Threshold", threshold);
        properties.put(prefix + "ScreenColors", screenColors);
        properties.put(prefix + "LocalTime", localTime);
        properties.put(prefix + "ShowInfo", showInfo);
        properties.put(prefix + "ShowAmpInLinearScale", showAmpInLinearScale);
        properties.put(prefix + "ShowAllPhases", showAllPhases);
        properties.put(prefix + "ShowInteriorPlotAnnot", showInteriorPlotAnnot);
        properties.put(prefix + "ForegroundInteriorPlotAnnot", foregroundInteriorPlotAnnot);
        properties.put(prefix + "Presentation", presentation.getId());
        properties.put(prefix + "WaterFallAntenna", waterFallAntenna);
        properties.put(prefix + "MillisecPerFrame", millisecPerFrame);
        properties.put(prefix + "ShowLogo", showLogo);
        properties.put(prefix + "ShowTitle", showTitle);
        properties.put(prefix + "ShowLocalTime", showLocalTime);
        properties.put(prefix + "LocalTimeType", localTimeType.getName());
        
        properties.put(prefix + "ShowInstantValues", showInstantValues);
        properties.put(prefix + "ShowCrossHairDopplerLine", showCrossHairDopplerLine);
        properties.put(prefix + "ShowAmplitudePlots", showAmplitudePlots);
        properties.put(prefix + "ShowPhasePlots", showPhasePlots);
        properties.put(prefix + "ShowAllAntennas", showAllAntennas);
        // Same conversion as in get; an empty set is written as "1", so an empty selection comes
        // back as the set holding 1.
        String strAntennasToShow = antennasToShow.toString();
        strAntennasToShow = strAntennasToShow.substring(1, strAntennasToShow.length() - 1);
        if(strAntennasToShow.length() == 0) {
            strAntennasToShow = "1";
        }
        properties.put(prefix + "AntennasToShow", strAntennasToShow);
        properties.put(prefix + "ShowAllDopplerLines", showAllDopplerLines);
        properties.put(prefix + "DoppleRangeToShow_Hz", doppleRangeToShow_Hz);
        properties.put(prefix + "MaxZenithAngleForVsAoAcalc_deg", maxZenithAngleForVsAoAcalc_deg);
        properties.put(prefix + "MaxZenithAngleForOlAoAcalc_deg", maxZenithAngleForOlAoAcalc_deg);

        savePicture.put(properties);
    }

    /**
     * Copies every field including the prefix; presentation, localTimeType and logotype are shared
     * by reference, the save-picture options go through their own set so this object keeps its
     * instance, and the antenna set is copied into a new TreeSet so the two objects never share
     * it.
     */
    public void set(GeneralDopplerOptions options) {
        prefix = options.prefix;
        threshold = options.threshold;
        screenColors = options.screenColors;
        localTime = options.localTime;
        showInfo = options.showInfo;
        showAmpInLinearScale = options.showAmpInLinearScale;
        showAllPhases = options.showAllPhases;
        showInteriorPlotAnnot = options.showInteriorPlotAnnot;
        foregroundInteriorPlotAnnot = options.foregroundInteriorPlotAnnot;
        presentation = options.presentation;
        waterFallAntenna = options.waterFallAntenna;
        millisecPerFrame = options.millisecPerFrame;
        showLogo = options.showLogo;
        showTitle = options.showTitle;
        showLocalTime = options.showLocalTime;
        localTimeType = options.localTimeType;
        showInstantValues = options.showInstantValues;
        showCrossHairDopplerLine = options.showCrossHairDopplerLine;
        // Needs savePicture to be non-null, which the constructor guarantees.
        savePicture.set(options.getSavePicture());
        logotype = options.logotype;
        showAmplitudePlots = options.showAmplitudePlots;
        showPhasePlots = options.showPhasePlots;
        showAllAntennas = options.showAllAntennas;
        showAllDopplerLines = options.showAllDopplerLines;
        doppleRangeToShow_Hz = options.doppleRangeToShow_Hz;
        maxZenithAngleForVsAoAcalc_deg = options.maxZenithAngleForVsAoAcalc_deg;
        maxZenithAngleForOlAoAcalc_deg = options.maxZenithAngleForOlAoAcalc_deg;
        antennasToShow = new TreeSet<Integer>(options.antennasToShow);
    }

    /**
     * super.clone is shallow and would leave the copy sharing savePicture and antennasToShow with
     * this object; giving it a new SavePictureOptions and then calling set(this) separates both.
     * The catch only wraps the checked exception, since the class implements Cloneable.
     */
    @Override
    public Object clone() {
        try {
            GeneralDopplerOptions options = (GeneralDopplerOptions)super.clone();
            options.savePicture = new SavePictureOptions(prefix);
            options.set(this);
            return options;
        } catch(CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Compares every setting except the prefix; primitives and presentation, localTimeType and
     * logotype use ==, while the save-picture options and the antenna set use equals.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if(obj != null && obj instanceof GeneralDopplerOptions) {
            GeneralDopplerOptions options = (GeneralDopplerOptions)obj;
            result = threshold == options.threshold &&
                     screenColors == options.screenColors && localTime == options.localTime &&
                     showInfo == options.showInfo &&
                     showAmpInLinearScale == options.showAmpInLinearScale && showAllPhases == options.showAllPhases && showInteriorPlotAnnot == options.showInteriorPlotAnnot && foregroundInteriorPlotAnnot == options.foregroundInteriorPlotAnnot && presentation == options.presentation && waterFallAntenna == options.waterFallAntenna && millisecPerFrame == options.millisecPerFrame && showLogo == options.showLogo && showTitle == options.showTitle && showLocalTime == options.showLocalTime && localTimeType == options.localTimeType && showInstantValues == options.showInstantValues && showCrossHairDopplerLine == options.showCrossHairDopplerLine && savePicture.equals(options.getSavePicture()) && logotype == options.logotype && showAmplitudePlots == options.showAmplitudePlots &&
                     showPhasePlots == options.showPhasePlots &&
                     showAllAntennas == options.showAllAntennas &&
                     antennasToShow.equals(options.antennasToShow) &&
                     showAllDopplerLines == options.showAllDopplerLines &&
                     doppleRangeToShow_Hz == options.doppleRangeToShow_Hz &&
                     maxZenithAngleForVsAoAcalc_deg == options.maxZenithAngleForVsAoAcalc_deg &&
                     maxZenithAngleForOlAoAcalc_deg == options.maxZenithAngleForOlAoAcalc_deg;
        }
        return result;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double value) {
        threshold = value;
    }

    public boolean getScreenColorsEnable() {
        return screenColors;
    }

    public void setScreenColorsEnable(boolean value) {
        screenColors = value;
    }

    public boolean getLocalTimeEnable() {
        return localTime;
    }

    public void setLocalTimeEnable(boolean value) {
        localTime = value;
    }

    public boolean getShowInfoEnable() {
        return showInfo;
    }

    public void setShowInfoEnable(boolean value) {
        showInfo = value;
    }

    public DopplerPresentation getPresentation() {
        return presentation;
    }

    /**
     * Rejects null so that put and get can call getId on the presentation.
     */
    public void setPresentation(DopplerPresentation dopplerPresentation) {
        if(dopplerPresentation == null) {
            throw new IllegalArgumentException("dopplerPresentation == null");
        }
        this.presentation = dopplerPresentation;
    }

    public int getWaterFallAntenna() {
        return waterFallAntenna;
    }

    public void setWaterFallAntenna(int value) {
        waterFallAntenna = value;
    }

    public boolean getShowAmpInLinearScaleEnable() {
        return showAmpInLinearScale;
    }

    public void setShowAmpInLinearScaleEnable(boolean value) {
        showAmpInLinearScale = value;
    }

    public boolean getShowAllPhasesEnable() {
        return showAllPhases;
    }

    public void setShowAllPhasesEnable(boolean value) {
        showAllPhases = value;
    }

    public boolean getShowInteriorPlotAnnotEnable() {
        return showInteriorPlotAnnot;
    }

    public void setShowInteriorPlotAnnotEnable(boolean value) {
        showInteriorPlotAnnot = value;
    }

    public boolean getForegroundInteriorPlotAnnotEnable() {
        return foregroundInteriorPlotAnnot;
    }

    public void setForegroundInteriorPlotAnnotEnable(boolean value) {
        foregroundInteriorPlotAnnot = value;
    }

    public int getMillisecPerFrame() {
        return millisecPerFrame;
    }

    public void setMillisecPerFrame(int value) {
        millisecPerFrame = value;
    }

    public boolean getShowLogoEnable() {
        return showLogo;
    }

    public void setShowLogoEnable(boolean value) {
        showLogo = value;
    }

    public boolean getShowTitleEnable() {
        return showTitle;
    }

    public void setShowTitleEnable(boolean value) {
        showTitle = value;
    }

    public boolean getShowLocalTimeEnable() {
        return showLocalTime;
    }

    public void setShowLocalTimeEnable(boolean value) {
        showLocalTime = value;
    }

    public TimeType getLocalTimeType() {
        return localTimeType;
    }

    /**
     * Null throws, while a non-null type whose isLocal() is false is ignored and the previous
     * value is kept.
     */
    public void setLocalTimeType(TimeType localTimeType) {
        if(localTimeType == null) {
            throw new IllegalArgumentException("localTimeType == null");
        }
        if(localTimeType.isLocal()) {
            this.localTimeType = localTimeType;
        }
    }

    public boolean getShowInstantValuesEnable()
    {

        return showInstantValues;
    }

    public void setShowInstantValuesEnable(boolean flag)
    {

        showInstantValues = flag;
    }

    public boolean getShowCrossHairDopplerLineEnable()
    {

        return showCrossHairDopplerLine;
    }

    public void setShowCrossHairDopplerLineEnable(boolean flag)
    {

        showCrossHairDopplerLine = flag;
    }

    /**
     * Returns the live instance, so changes through it change this object.
     */
    public SavePictureOptions getSavePicture() {
        return savePicture;
    }

    /**
     * Passes the argument to this instance's set rather than storing the reference.
     */
    public void setSavePicture(SavePictureOptions options) {
        savePicture.set(options);
    }

    public LogoOptions getLogotype() {
        return logotype;
    }

    public void setLogotype(LogoOptions options) {
        logotype = options;
    }

    public boolean getShowAmplitudePlotsEnable() {
        return showAmplitudePlots;
    }

    public void setShowAmplitudePlotsEnable(boolean showAmplitudes) {
        this.showAmplitudePlots = showAmplitudes;
    }

    public boolean getShowPhasePlotsEnable() {
        return showPhasePlots;
    }

    public void setShowPhasePlotsEnable(boolean showPhases) {
        this.showPhasePlots = showPhases;
    }

    public boolean getShowAllAntennasEnable() {
        return showAllAntennas;
    }

    public void setShowAllAntennasEnable(boolean showAllAntennas) {
        this.showAllAntennas = showAllAntennas;
    }

    /**
     * Returns the live set, not a copy; changing it changes this object.
     */
    public SortedSet<Integer> getAntennasToShow() {
        return antennasToShow;
    }

    /**
     * Stores the reference as given; passing null makes later put, get, set and equals calls throw
     * NullPointerException when they use the set.
     */
    public void setAntennasToShow(SortedSet<Integer> antennasToShow) {
        this.antennasToShow = antennasToShow;
    }

    public boolean getShowAllDopplerLinesEnable() {
        return showAllDopplerLines;
    }

    public void setShowAllDopplerLinesEnable(boolean showAllDopplerLines) {
        this.showAllDopplerLines = showAllDopplerLines;
    }

    public double getDoppleRangeToShow_Hz() {
        return doppleRangeToShow_Hz;
    }

    public void setDoppleRangeToShow_Hz(double doppleRangeToShow_Hz) {
        this.doppleRangeToShow_Hz = doppleRangeToShow_Hz;
    }

    public int getMaxZenithAngleForVsAoAcalc_deg() {
        return maxZenithAngleForVsAoAcalc_deg;
    }

    public void setMaxZenithAngleForVsAoAcalc_deg(int maxZenithAngleForVsAoAcalc_deg) {
        this.maxZenithAngleForVsAoAcalc_deg = maxZenithAngleForVsAoAcalc_deg;
    }

    public int getMaxZenithAngleForOlAoAcalc_deg() {
        return maxZenithAngleForOlAoAcalc_deg;
    }

    public void setMaxZenithAngleForOlAoAcalc_deg(int maxZenithAngleForOlAoAcalc_deg) {
        this.maxZenithAngleForOlAoAcalc_deg = maxZenithAngleForOlAoAcalc_deg;
    }

}
