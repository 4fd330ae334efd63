package ColorScale;

import General.ExtMath;

import java.awt.Color;

public class Differences extends ColorScale_2 {
  /**
   * Constructor to create the Differences Color Scale
   */
  public Differences() {
    MAX_COLORS = 256;  // Must come before the colorArray line.
    colorArray = new Color[MAX_COLORS];
    MAX_COLORS_BUT1 = MAX_COLORS - 1;

    // First half runs from (7, 144, 214) up to white, capped at 255; second half runs from white
    // down to (255, 3, 3).
    for (int loop = 0; loop < MAX_COLORS / 2; loop++) {
      int r = ExtMath.smallerOf(7 + (loop * 2), 255);
      int g = ExtMath.smallerOf(148 - 4 + loop, 255);
      int b = ExtMath.smallerOf(214 + (loop / 3), 255);
      colorArray[loop] = new Color(r, g, b);

      r = 255;
      g = ExtMath.greaterOf(255 - (loop * 2), 3);
      b = g;
      colorArray[loop + (MAX_COLORS / 2)] = new Color(r, g, b);
    }
  }

  /**
   * Maps a value in [-1, 1] onto the color scale; values outside are clamped.
   */
  @Override
  public Color getColor(double value) {
    if (value < -1)
      value = -1;
    if (value > 1)
      value = 1;
    // Maps [-1, 1] onto 0..255: 0 gives round(127.5) = 128, the white start of the second half.
    return colorArray[(int) Math.round(0.5 * (value + 1) * MAX_COLORS_BUT1)];
  }


}
