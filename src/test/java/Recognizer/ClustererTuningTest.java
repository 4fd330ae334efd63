/*
 * Checks that confirming the clusterer's tuning dialog unchanged keeps the overlap settings given
 * beforehand. A helper thread polls the open windows every 100 ms for the dialog and presses Set
 * options once, while the test thread is inside tuneParameters.
 */
package Recognizer;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The clusterer's tuning dialog confirmed with Set options as it opens.
 */
public class ClustererTuningTest {

    /** Runs tuneParameters and presses Set options in the dialog once it shows */
    private static void confirm(RS_Clusterer step) {
        Thread press = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(100);
                    for (Window w : Window.getWindows())
                        if (w instanceof RSO_Clusterer && w.isShowing()) {
                            // The press goes through invokeLater so that the handler runs on the
                            // event dispatch thread, not on this polling thread.
                            SwingUtilities.invokeLater(() -> ((RSO_Clusterer) w).btnSetOptions_actionPerformed(null));
                            return;
                        }
                }
            } catch (InterruptedException e) {
            }
        });
        press.start();
        step.tuneParameters();
    }

    @Test
    public void confirmingKeepsTheCompleteOverlapSettings() {
        // Skipped without a display, because the dialog must be showing to be found.
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        RS_Clusterer step = new RS_Clusterer();
        step.maximumClusterOverlap = 1;
        step.minLengthForCompleteOverlapTest = 20;
        confirm(step);
        assertEquals(1, step.maximumClusterOverlap);
        assertEquals(20, step.minLengthForCompleteOverlapTest);
        assertTrue(step.testForCompleteOverlap);
    }
}
