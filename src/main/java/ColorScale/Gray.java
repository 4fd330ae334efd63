package ColorScale;

import java.awt.Color;

/**
 * The gray color scale that starts at black and ends with white.
 */
public class Gray extends ColorScale_2 {
  /**
   * Constructor to create the grey color scale
   */
  public Gray() {
    MAX_COLORS = 256;  // Must come before colorArray line.
    colorArray = new Color[MAX_COLORS];
    MAX_COLORS_BUT1 = MAX_COLORS - 1;

    // Index equals gray level: getColor(0.5) gives index 128, color (128, 128, 128).
    for (int loop = 0; loop < MAX_COLORS; loop++)
      colorArray[loop] = new Color(loop, loop, loop);
  }
}
