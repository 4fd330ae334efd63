package ColorScale;

import java.awt.Color;

/**
 * This is the class for constructing a color scale based on the hsv rainbow table.
 **/

public class Rainbow extends ColorScale_2 {

    private final float S = 0.96f;
    private final float B = 0.89f;
    private final float RANGE = 0.85f;
    private final int MULT = 2;

    private float H;

    public Rainbow() {

      MAX_COLORS = 256;
      colorArray = new Color[MAX_COLORS];
      MAX_COLORS_BUT1 = MAX_COLORS - 1;

      for (int loop = 0; loop < MAX_COLORS; loop++) {

         // Hue runs from 0 to 255 × 0.85 / 256 ≈ 0.847, short of 1.0, where getHSBColor's hue
         // wraps back to red.
         H = (loop * RANGE) / MAX_COLORS;
         colorArray[loop] = Color.getHSBColor(H, S, B);
      }
    }
}
