/*
 * Initializes one model at latitude -40 in January and another at latitude 40 in July, both with
 * the same third argument, and expects the same transition height and beta from each within 1e-9.
 */
package General;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class TopsideProfileVaryChapTest {

    /** The southern coefficients of a season are the northern ones of the opposite season. */
    @Test
    public void southernTransitionHeightMirrorsTheNorthernOne() {
        TopsideProfileVaryChap south = new TopsideProfileVaryChap();
        south.init(new TimeScale(2020, Calendar.JANUARY, 15, 12, 0, 0), -40, 20);
        TopsideProfileVaryChap north = new TopsideProfileVaryChap();
        north.init(new TimeScale(2020, Calendar.JULY, 15, 12, 0, 0), 40, 20);
        assertEquals(north.getTransitionHeight(), south.getTransitionHeight(), 1e-9);
        assertEquals(north.getBeta(), south.getBeta(), 1e-9);
    }
}
