/*
 * Checks ColorScale_2 scales against LinearGray.lightness: Linear Gray and LOCS must run from
 * black to white with lightness never falling over all MAX_COLORS entries, and Linear Gray's
 * middle must lie at 50 within 0.5. Jet must run from (0, 0, 128) to (128, 0, 0) with full green
 * at its middle.
 */
package ColorScale;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class ColorScaleTest {

    @Test
    public void linearizedScalesGrowInLightness() {
        for (int index : new int[] {ColorScale_2.LINGRAY_COLORSCALE, ColorScale_2.LOCS_COLORSCALE}) {
            ColorScale_2 scale = ColorScale_2.getColorScale(index);
            assertEquals(Color.black, scale.getColor(0.0));
            assertEquals(Color.white, scale.getColor(1.0));
            // Starting below any lightness lets the first colour pass; after that, equal
            // neighbours pass and only a drop fails.
            double prev = -1;
            for (int i = 0; i < scale.MAX_COLORS; i++) {
                double l = LinearGray.lightness(scale.getColor(i));
                assertTrue(ColorScale_2.getColorScaleShortName(index) + " at " + i, l >= prev);
                prev = l;
            }
        }
        // about linear: the middle of Linear Gray has half the lightness of white
        assertEquals(50.0, LinearGray.lightness(ColorScale_2.getColorScale(ColorScale_2.LINGRAY_COLORSCALE).getColor(0.5)), 0.5);
    }

    @Test
    public void jetRunsFromDarkBlueToDarkRed() {
        ColorScale_2 jet = ColorScale_2.getColorScale(ColorScale_2.JET_COLORSCALE);
        assertEquals(new Color(0, 0, 128), jet.getColor(0.0));
        assertEquals(new Color(128, 0, 0), jet.getColor(1.0));
        Color mid = jet.getColor(0.5);
        assertEquals(255, mid.getGreen());
        // At the middle, red and blue must both lie strictly between 120 and 135.
        assertTrue(mid.getRed() > 120 && mid.getRed() < 135 && mid.getBlue() > 120 && mid.getBlue() < 135);
    }
}
