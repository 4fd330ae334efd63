package ColorScale;

import java.awt.Color;

/**
 * The jet color scale: dark blue, blue, cyan, yellow, red and dark red.
 */
public class Jet extends ColorScale_2 {

  public Jet() {
    MAX_COLORS = 256;  // Must come before colorArray line.
    colorArray = new Color[MAX_COLORS];
    MAX_COLORS_BUT1 = MAX_COLORS - 1;

    // Each channel is a trapezoid over x in 0..1, shifted by a quarter of the scale:
    // blue peaks around 0.25, green around 0.5, red around 0.75.
    for (int loop = 0; loop < MAX_COLORS; loop++) {
      double x = (double) loop / MAX_COLORS_BUT1;
      // At x = 0.5, red and blue are 1.5 - 1 = 0.5 and green is 1.5, clipped to 1, giving about
      // (128, 255, 128). At x = 0, blue is 0.5, a dark blue.
      colorArray[loop] = new Color(channel(1.5 - Math.abs(4 * x - 3)),
                                   channel(1.5 - Math.abs(4 * x - 2)),
                                   channel(1.5 - Math.abs(4 * x - 1)));
    }
  }

  /**
   * Clamps the trapezoid to 0..1 so the Color(int, int, int) constructor always gets 0..255.
   */
  private static int channel(double v) {
    if (v < 0) v = 0;
    if (v > 1) v = 1;
    return (int) Math.round(v * 255);
  }
}
