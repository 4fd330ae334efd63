/*
 * Draws a logarithmic axis from 3 to 1e7 on an offscreen 800 by 100 image. After the axis moves to
 * its second layout, the test reads back every annotation and sorts them into numbered ones and
 * plain ticks.
 */
package Graph;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LogarithmicAxisTest {

    /** The second layout puts its numbers a factor 100 apart, each after ticks at 2..9 times its tenth. */
    @Test
    public void secondLayoutWalksTicksUpToEachHundredfoldAnnotation() {
        BufferedImage image = new BufferedImage(800, 100, BufferedImage.TYPE_INT_RGB);
        GraphBase gb = new GraphBase(image.getGraphics(), new Dimension(800, 100), Color.black);
        LogarithmicAxis axis = new LogarithmicAxis(gb, 3, 1e7, 0, 0, "", 50, 50, 600);
        axis.startFirstLayout();
        // The second layout is reached by calling startNextLayout after startFirstLayout.
        axis.startNextLayout();
        List<Double> ticks = new ArrayList<>(), numbers = new ArrayList<>();
        Annotation annotation;
        // getNextAnnotation returns null when no annotations are left.
        while ((annotation = axis.getNextAnnotation()) != null)
            (annotation.isAnnotNumber ? numbers : ticks).add(annotation.number);
        assertEquals(List.of(100.0, 10000.0, 1000000.0), numbers);
        assertEquals(List.of(20.0, 30.0, 40.0, 50.0, 60.0, 70.0, 80.0, 90.0), ticks.subList(0, 8));
        // After 90, the ticks jump to 2000 and 3000 on the way to 10000, so the 200 to 900 decade
        // has no ticks.
        assertEquals(List.of(2000.0, 3000.0), ticks.subList(8, 10));
    }
}
