package ColorScale;

import java.awt.Color;

/**
 * The gray color scale from black to white whose perceived lightness (CIE L*) rises linearly
 * along the scale.
 */
public class LinearGray extends ColorScale_2 {

  public LinearGray() {
    MAX_COLORS = 256;  // Must come before colorArray line.
    colorArray = new Color[MAX_COLORS];
    MAX_COLORS_BUT1 = MAX_COLORS - 1;

    for (int loop = 0; loop < MAX_COLORS; loop++) {
      // L* goes from 0 to 100 in 255 steps. For example, loop 128 gives L* of about 50.2.
      int level = grayForLightness(100.0 * loop / MAX_COLORS_BUT1);
      colorArray[loop] = new Color(level, level, level);
    }
  }

  /**
   * sRGB gray level (0..255) of the given lightness L* (0..100).
   */
  static int grayForLightness(double lStar) {
    // L* to relative luminance Y (CIE 1976)
    double y = (lStar > 8.0) ? Math.pow((lStar + 16.0) / 116.0, 3.0) : lStar / 903.3;
    // luminance to the sRGB encoded value
    double v = (y <= 0.0031308) ? 12.92 * y : 1.055 * Math.pow(y, 1.0 / 2.4) - 0.055;
    // Clamped before scaling so the level stays within 0..255. For example, L* 50 gives Y of about
    // 0.184 and gray level 119.
    return (int) Math.round(Math.min(1.0, Math.max(0.0, v)) * 255);
  }

  /**
   * Lightness L* (0..100) of an sRGB color.
   */
  static double lightness(Color c) {
    double y = 0.2126 * linear(c.getRed()) + 0.7152 * linear(c.getGreen()) + 0.0722 * linear(c.getBlue());
    // 216/24389 = (6/29)^3 is the CIE limit of the linear segment, where the cube-root and linear
    // formulas meet.
    return (y > 216.0 / 24389.0) ? 116.0 * Math.cbrt(y) - 16.0 : 903.3 * y;
  }

  private static double linear(int channel) {
    double v = channel / 255.0;
    // sRGB decoding: a linear segment near black, then the 2.4 power curve.
    return (v <= 0.04045) ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
  }
}
