package ColorScale;

import java.awt.Color;

/**
 * Base for all color scales. Subclasses fill colorArray and set MAX_COLORS and MAX_COLORS_BUT1 in
 * their constructors, and getColorScale hands out one cached instance per scale.
 */
public class ColorScale_2 {
  /**
   * Integer values for the different color scales.  They index the short
   * names and the cached instances.
   */
  // CDAWeb colors.
  public static final int CDAWEB_COLORSCALE = 0;
  public static final int GRAY_COLORSCALE = 1;
  public static final int BTC_COLORSCALE = 2;
  // BTY (blue-to-yellow)
  public static final int BTY_COLORSCALE = 3;
  public static final int HEAT_COLORSCALE = 4;
  public static final int LINGRAY_COLORSCALE = 5;
  public static final int LOCS_COLORSCALE = 6;
  // Inverse of Gray.
  public static final int INVGRAY_COLORSCALE = 7;
  public static final int OCS_COLORSCALE = 8;
  // Rainbow.
  public static final int RAINBOW_COLORSCALE = 9;
  // Jet.
  public static final int JET_COLORSCALE = 10;
  // Cold Hot.
  public static final int COLD_HOT = 11;
  // BlueRed.
  public static final int BLUE_RED = 12;
  // Differences.
  public static final int DIFFERENCES = 13;
  public static final int QTY_OF_COLORSCALES = 14;

  /**
   * Ordered by the index constants above: entry i is the name for scale i. Adding a scale means
   * appending here, adding a case in get_ColorScale and raising QTY_OF_COLORSCALES.
   */
  private static final String[] shortNames = {"CDAWeb Colors", "Grayscale", "BTC", "BTY", "Heated Object",
      "Linear Gray", "LOCS", "Inverse Gray", "OSC", "Rainbow", "Jet", "Cold-Hot", "Blue-Red", "Differences"};

  private static ColorScale_2[] allTypesOfColorScaleInstances = null;

  /**
   * Number of steps in the color scale.
   */
  public int MAX_COLORS;
  /**
   * Highest index getColor(double) can produce; kept at MAX_COLORS - 1.
   */
  protected int MAX_COLORS_BUT1;
  /**
   * Array of color scale colors.
   */
  protected Color[] colorArray;

  /**
   * Returns the color for the color scale at the given percentage.  If value
   * is less than 0, color representing 0 percentage will be returned.  If
   * value is greater than 1, color representing 1 percentage will be
   * returned.
   *
   * @param value a double
   * @return a Color
   */
  public Color getColor(double value) {
    if (value < 0)
      value = 0;
    if (value > 1)
      value = 1;
    // With 256 colors, 0.5 gives round(127.5) = 128. NaN fails both checks and Math.round(NaN) is
    // 0, so NaN maps to the first color.
    return colorArray[(int) Math.round(value * MAX_COLORS_BUT1)];
  }

  /**
   * Returns the color at the given index of the color array.
   *
   * @param value index into the color array
   * @return a Color
   */
  public Color getColor(int value) {
    // No bounds check: indices outside 0 to MAX_COLORS - 1 throw ArrayIndexOutOfBoundsException.
    return colorArray[value];
  }

  /**
   * Returns the shared instance of the given color scale, creating it on
   * first use.
   *
   * @param colorScaleIndex Which colorscale to return
   */
  public static ColorScale_2 getColorScale(int colorScaleIndex) {
    // The cache is created on first call; an index outside 0 to 13 throws
    // ArrayIndexOutOfBoundsException on the next line.
    if (allTypesOfColorScaleInstances == null)
      allTypesOfColorScaleInstances = new ColorScale_2[ColorScale_2.QTY_OF_COLORSCALES];
    if (allTypesOfColorScaleInstances[colorScaleIndex] == null)
      allTypesOfColorScaleInstances[colorScaleIndex] = get_ColorScale(colorScaleIndex);
    return allTypesOfColorScaleInstances[colorScaleIndex];
  }

  /**
   * Returns the short display name of the given color scale.
   *
   * @return the short name of the color scale
   */
  public static String getColorScaleShortName(int colorScaleIndex) {
    return shortNames[colorScaleIndex];
  }

  /**
   * Used by getColorScale(int colorScaleIndex)
   */
  private static ColorScale_2 get_ColorScale(int colorScaleIndex) {
    ColorScale_2 colorScale = null;
    switch (colorScaleIndex) {
      case ColorScale_2.CDAWEB_COLORSCALE:
        colorScale = new NASA();
        break;
      case ColorScale_2.GRAY_COLORSCALE:
        colorScale = new Gray();
        break;
      case ColorScale_2.BTC_COLORSCALE:
        colorScale = new BTC();
        break;
      case ColorScale_2.BTY_COLORSCALE:
        colorScale = new BTY();
        break;
      case ColorScale_2.HEAT_COLORSCALE:
        colorScale = new HeatedObject();
        break;
      case ColorScale_2.LINGRAY_COLORSCALE:
        colorScale = new LinearGray();
        break;

      case ColorScale_2.LOCS_COLORSCALE:
        colorScale = new LOCS();
        break;
      case ColorScale_2.INVGRAY_COLORSCALE:
        colorScale = new InverseGray();
        break;
      case ColorScale_2.OCS_COLORSCALE:
        colorScale = new OCS();
        break;
      case ColorScale_2.RAINBOW_COLORSCALE:
        colorScale = new Rainbow();
        break;
      case ColorScale_2.JET_COLORSCALE:
        colorScale = new Jet();
        break;
      case ColorScale_2.COLD_HOT:
        colorScale = new ColdHot();
        break;
      case ColorScale_2.BLUE_RED:
        colorScale = new BlueRed();
        break;
      case ColorScale_2.DIFFERENCES:
        colorScale = new Differences();
        break;
    }
    return colorScale;
  }
}
