package ColorScale;

import java.awt.Color;

public class BlueRed extends ColorScale_2 {
  /**
   * Constructor to create the BlueRed color scale
   */
  public BlueRed() {
    MAX_COLORS = 256;  // Must come before colorArray line.
    colorArray = new Color[MAX_COLORS];
    MAX_COLORS_BUT1 = MAX_COLORS - 1;

    // Indices 0-127 are red 128 to 255; indices 128-255 are blue 255 falling to 128.
    for (int loop = 0; loop < MAX_COLORS / 2; loop++) {
      colorArray[loop] = new Color(MAX_COLORS / 2 + loop, 0, 0);
      colorArray[loop + (MAX_COLORS / 2)] = new Color(0, 0, MAX_COLORS_BUT1 - loop);
    }
  }
}
