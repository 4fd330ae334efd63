/*
 * Holds one sounder system's description: its DigisondeModel, a layout code, antenna coordinates
 * as parallel x, y and z arrays, pattern and rotation codes, an x-axis declination and pulse
 * settings. The full constructors set everything. The partial constructor sets only the model,
 * antennas, pattern, rotation and pulse multiplier, and marks the object as not completely
 * described. The name constructor sets only the model and keeps an unrecognised name as a foreign
 * system name. Fields left unset keep -1 or null, and methods that need the declination throw when
 * it was never given.
 */
package CyvaVo;

import General.LocalCoordSys;

import java.util.HashMap;
import java.util.Map;

public class SystemSpecs {

  public static final int[] STANDARD_PULSE_REPETITION_RATES = new int[]{50, 25, 100, 200};
  private static final double STANDART_PULSE_MULTIPLIER = 1.0;
  
  public static final int LAYOUT_NON_STANDARD = 0;
  public static final int LAYOUT_STANDARD7 = 1;
  public static final int LAYOUT_MIRRORED7 = 2;
  public static final int LAYOUT_STANDARD4 = 3;
  public static final int LAYOUT_MIRRORED4 = 4;

  public static final String[] LAYOUT_NAME = {
      "Non-standard",
      "7-Antenna Standard DGS-256",
      "7-Antenna Mirror DGS-256",
      "4-Antenna Standard DPS",
      "4-Antenna Mirror DPS"
  };
  
  public static final int PATTERN_STANDARD = 0;
  public static final int PATTERN_ROTATED = 1;
  public static final int PATTERN_MIRRORED = 2;
  public static final int PATTERN_OTHER = 3;
  
  public static final int ROTATION_CLOCKWISE = 0;
  public static final int ROTATION_COUNTERCLOCKWISE = 1;
  
  /**
   * Standard 4-antenna offsets: a centre antenna plus three antennas at radius 34.64 (sqrt(30² +
   * 17.32²)), spaced 120 degrees apart.
   */
  public static final double[] STANDARD_4ANTENNA_X = new double[] {0, 30, -30, 0};
  public static final double[] STANDARD_4ANTENNA_Y = new double[] {0, 17.32, 17.32, -34.64};
  public static final double[] STANDARD_4ANTENNA_Z = new double[] {0, 0, 0, 0};
  
  /**
   * Standard 7-antenna offsets: a centre antenna, an inner triangle at radius 28 (sqrt(24.25² +
   * 14²)) and an outer triangle at radius 48.5. For example, (-24.25, 42) gives sqrt(588 + 1764) =
   * 48.5.
   */
  public static final double[] STANDARD_7ANTENNA_X = new double[] {0, -24.25, 0, 24.25, -24.25, -24.25, 48.5};
  public static final double[] STANDARD_7ANTENNA_Y = new double[] {0, 14, -28, 14, 42, -42, 0};
  public static final double[] STANDARD_7ANTENNA_Z = new double[] {0, 0, 0, 0, 0, 0, 0};
  
  /**
   * Maps upper-cased unrecognised model names to the name stored instead. Only the string
   * constructor consults it, and only after the model lookup fails.
   */
  private static final Map<String, String> COORECTIONS = new HashMap<>();
  static{
    COORECTIONS.put("AIS-ING", "AIS-INGV");
  }

  private DigisondeModel model;
  /**
   * -1 marks a value as unset. The partial and name constructors leave layout, devN, maxDist and
   * the declination at this value.
   */
  private int ant_pattern = -1;
  private int ant_rotation = -1;
  private double xAxisDeclination = -1.0;
  /**
   * Set only by the full constructor. It guards getXAxisDeclination and getAntGeographicCoords.
   */
  private boolean xAxisDeclinationIsSet;
  private double[] ant_x;
  private double[] ant_y;
  private double[] ant_z;
  private int layout = -1;
  private double devN = -1.0;
  private double maxDist = -1.0;
  private double pulseMultiplier = STANDART_PULSE_MULTIPLIER;
  private boolean falseHeightsDoubling;
  private boolean completelyDescribed = true;
  private String foreignSystemName;

  public SystemSpecs(
          int modelCode,
          int layout,
          double devN,
          double maxDist,
          double xAxisDeclination,
          double[] ant_x,
          double[] ant_y,
          double[] ant_z,
          int ant_pattern,
          int rotation)
  {
      // Delegates with the default multiplier and false-height doubling turned off.
      this(modelCode, layout, devN, maxDist, xAxisDeclination, ant_x, ant_y, ant_z, ant_pattern, rotation, STANDART_PULSE_MULTIPLIER, false);
  }

  public SystemSpecs(
      int modelCode,
          int layout,
          double devN,
          double maxDist,
          double xAxisDeclination,
          double[] ant_x,
          double[] ant_y,
          double[] ant_z,
          int ant_pattern,
          int rotation,
          double pulseMultiplier,
          boolean falseHeightsDoubling
          ) {
    // getModel throws IllegalArgumentException for an unknown code, unlike the string constructor,
    // which falls back to UNKNOWN.
    this.model = getModel(modelCode);
    this.layout = layout;
    this.devN = devN;
    this.maxDist = maxDist;
    this.xAxisDeclination = xAxisDeclination;
    xAxisDeclinationIsSet = true;
    this.ant_x = ant_x;
    this.ant_y = ant_y;
    this.ant_z = ant_z;
    this.ant_pattern = ant_pattern;
    ant_rotation = rotation;
    
    // -1 is the sentinel for the default multiplier of 1.0. Any other value, including 0, is
    // stored as given.
    if (pulseMultiplier != -1){
      this.pulseMultiplier = pulseMultiplier;
    }
    else{
      this.pulseMultiplier = STANDART_PULSE_MULTIPLIER;
    }
    this.falseHeightsDoubling = falseHeightsDoubling;
  }
  
  
  
  // Partial description: only antennas and pulse multiplier are known
  public SystemSpecs(
          int modelCode,
      double[] ant_x,
      double[] ant_y,
      double[] ant_z,
      int ant_pattern,
      int rotation, 
      double pulseMultiplier) 
  {
    this.model = getModel(modelCode);
    this.ant_x = ant_x;
    this.ant_y = ant_y;
    this.ant_z = ant_z;
    this.ant_pattern = ant_pattern;
    ant_rotation = rotation;
    // Layout, devN, maxDist and the declination stay unset, so getXAxisDeclination and
    // getAntGeographicCoords throw for this object.
    completelyDescribed = false;
    if(pulseMultiplier != -1){
      this.pulseMultiplier = pulseMultiplier;
    }
    else{
      this.pulseMultiplier = STANDART_PULSE_MULTIPLIER;
    }
  }

  public SystemSpecs(String modelName) {
    // Upper-casing happens before both the model lookup and the correction lookup, so keys in the
    // correction map must be upper case.
    modelName = modelName.toUpperCase();
    model = DigisondeModel.get(modelName);
    if (model == null) {
      model = DigisondeModel.UNKNOWN;
      modelName = correctForeignName(modelName);
    }
    // The foreign name is kept only when no model matched. For a known model, getModelName reports
    // the model's own name. The antenna arrays stay null here.
    foreignSystemName = model != DigisondeModel.UNKNOWN ? null : modelName;
  }

  private static String correctForeignName(String modelName) {
    String correctName = COORECTIONS.get(modelName);
    if (correctName != null) {
      return correctName;
    }
    return modelName;
  }

  private static DigisondeModel getModel(int modelCode) {
    DigisondeModel model = DigisondeModel.get(modelCode);
    if (model != null) {
      return model;
    }
    throw new IllegalArgumentException("illegal model code, " + modelCode);
  }

  public boolean getCompletelyDescribed() {
    return completelyDescribed;
  }

  public void setCompletelyDescribed(boolean value) {
    completelyDescribed = value;
  }

  public DigisondeModel getModel() {
    return model;
  }

  public int getModelCode() {
    return model.getCode();
  }

  public String getModelName() {
    if (model == DigisondeModel.UNKNOWN && foreignSystemName != null) {
      return foreignSystemName;
    }
    return model.getName();
  }

  /**
   * Looks up the name exactly as given, without the upper-casing that the string constructor
   * applies.
   */
  public static boolean isForeignName(String modelName) {
    if (DigisondeModel.get(modelName) == null) {
      return true;
    }
    return false;
  }

  public int getAntQty() {
    // The antenna count comes from ant_x alone. Objects built from a name have no arrays and
    // report 0.
    if (ant_x != null) {
      return ant_x.length;
    }
    return 0;
  }

  public int getLayout() {
    return layout;
  }

  public String getLayoutDescription() {
    int l = getLayout();
    // An unset layout of -1, or any code outside the name table, yields null.
    if (l < LAYOUT_NAME.length && l >= 0) {
      return LAYOUT_NAME[l];
    }
    return null;
  }

  public double getDevN() {
    return devN;
  }

  public double getMaxDist() {
    return maxDist;
  }

  /**
   * Combines layout and coordinate system into one code. The standard layouts STANDARD7,
   * MIRRORED7, STANDARD4 and MIRRORED4 start from 9, 0, 10 and 1 respectively, then add 6 for GEO
   * or 3 for COM, so STANDARD4 in GEO gives 16. The non-standard layout maps GEO, COM and GM to
   * -3, -2 and -1. Any other layout, including an unset -1, starts at 0, and coordinate systems
   * not listed add nothing.
   */
  public int getRotata(LocalCoordSys coordSys) {
    int rotata = 0;
    if (layout != LAYOUT_NON_STANDARD) {
      switch (layout) {
        case LAYOUT_STANDARD7 : rotata = 9; break;
	case LAYOUT_MIRRORED7 : rotata = 0; break;
	case LAYOUT_STANDARD4 : rotata = 10; break;
	case LAYOUT_MIRRORED4 : rotata = 1; break;
      }
      switch (coordSys) {
        case GEO : rotata += 6; break;
        case COM : rotata += 3; break;
      }
    }
    else
    {
      switch (coordSys) {
        case GEO : rotata = -3; break;
        case COM : rotata = -2; break;
        case GM : rotata = -1; break;
      }
    }
    return rotata;
  }

  public double getXAxisDeclination() {
    if (!xAxisDeclinationIsSet) {
      throw new RuntimeException("*xAxisDeclination* was not set");
    }
    return xAxisDeclination;
  }

  public double[] getAntX() {
    return ant_x;
  }

  public double[] getAntY() {
    return ant_y;
  }

  public double[] getAntZ() {
    return ant_z;
  }

  public double[][] getAntCoords(){
    int numberOfAntennas = getAntQty();
    // Builds a fresh n-by-3 array, so the stored arrays are not touched through it. ant_y and
    // ant_z must be at least as long as ant_x.
    double[][] antsCoord = new double[numberOfAntennas][3];
    for(int i = 0; i < numberOfAntennas; i++){
      antsCoord[i][0] = ant_x[i];
      antsCoord[i][1] = ant_y[i];
      antsCoord[i][2] = ant_z[i];
    }
    return antsCoord;
  }

  public double[][] getAntGeographicCoords() {
    if (!xAxisDeclinationIsSet) {
      throw new RuntimeException("xAxisDeclination was not set");
    }
    // The array returned is the fresh one from getAntCoords, passed to transform with the
    // declination and the GEO target.
    LocalCoord localCoord = new LocalCoord(xAxisDeclination);
    double[][] antsCoords = getAntCoords();
    localCoord.transform(antsCoords, LocalCoordSys.GEO);
    return antsCoords;
  }
  
  public int getAntPattern(){ return ant_pattern; }

  public int getAntRotation(){ return ant_rotation; }
  
  public double getPulseMultiplier(){
    return pulseMultiplier;
  }

  public boolean getFalseHeightsDoubling(){
    return falseHeightsDoubling;
  }

  public boolean getDigitalTransceiverEnabled(){
    // Only the DPS_4D model reports a digital transceiver.
    if (this.model == DigisondeModel.DPS_4D)
      return true;
    else
      return false;
  }
}
