package General;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Expected figures were worked out independently from the same table (share/igrf12coeffs.txt):
 * a separate script that evaluates the scalar potential with scipy's associated Legendre
 * functions, takes its gradient by central differences and converts the geodetic place through
 * Earth-centred Cartesian vectors.
 */
public class IGRFTest {

    @ClassRule
    public static final ShareDir SHARE_DIR = new ShareDir();

    @Test
    public void fieldAboveGeodeticPlaceBetweenEpochs() {
        IGRF igrf = new IGRF();
        // 2012-07-01 00:00 UT, 42.6 N, 71.5 W, 300 km above the ellipsoid
        igrf.calc(new TimeScale(2012, Calendar.JULY, 1, 0, 0, 0), 42.6, -71.5, 300.0);
        assertEquals(-42214.21, igrf.bR, 0.5);
        assertEquals(-16511.33, igrf.bT, 0.5);
        assertEquals(-4108.90, igrf.bF, 0.5);
        assertEquals(45514.25, igrf.B, 0.5);
        assertEquals(67.8699, igrf.dip, 0.001);
        assertEquals(-13.8656, igrf.dec, 0.001);
        assertEquals(2.8e-5 * 45514.25, igrf.fce, 1e-4);
    }

    @Test
    public void fieldAfterLastEpochUsesSecularVariation() {
        IGRF igrf = new IGRF();
        // 2018, day 182, on the equator at longitude 0, radius 1 Earth radius, internal sources
        igrf.calc(2018, 182, 1, 1.0, Math.PI / 2, 0.0);
        assertEquals(16181.48, igrf.bR, 0.5);
        assertEquals(-27639.15, igrf.bT, 0.5);
        assertEquals(-2392.55, igrf.bF, 0.5);
    }

    @Test
    public void datesBeforeTheTableAreRefused() {
        assertEquals(new TimeScale(1900, Calendar.JANUARY, 1, 0, 0, 0), IGRF.MIN_DATE);
        assertFalse(Util.checkDateForIGRF(new TimeScale(1899, Calendar.DECEMBER, 31, 0, 0, 0), true));
        assertTrue(Util.checkDateForIGRF(new TimeScale(1950, Calendar.JUNE, 1, 0, 0, 0), true));
    }
}
