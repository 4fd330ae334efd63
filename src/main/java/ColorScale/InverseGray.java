/*
 * Builds a 256-entry grayscale table running from white at index 0 to black at index 255.
 */
package ColorScale;

import java.awt.Color;

public class InverseGray extends ColorScale_2 {
    public InverseGray(){
        MAX_COLORS = 256;
        colorArray = new Color[MAX_COLORS];
        MAX_COLORS_BUT1 = MAX_COLORS-1;
        // Filling in reverse gives loop 0 black at index 255 and loop 255 white at index 0.
        for (int loop = 0; loop < MAX_COLORS; loop++)
            colorArray[MAX_COLORS-loop-1] = new Color(loop, loop, loop);

    }
}
