package BRIRIRIX.Data.ScData;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BeamDirection_DPSTest {

    /** Code k stands for (k-1)*30 degrees, as the RSF and MMM readers decode it. */
    @Test
    public void azimuthCodeIsTheNearestThirtyDegreeSector() {
        BeamDirection_DPS beam = new BeamDirection_DPS(BeamDirection_DPS.DEFAULT_ZENITH_THRESHOLD_DEG);
        for (int code = 1; code <= 12; code++)
            assertEquals("azimuth " + (code - 1) * 30, code, beam.azimuthDigisonde((code - 1) * 30, 30));
        assertEquals(1, beam.azimuthDigisonde(10, 30));
        assertEquals(1, beam.azimuthDigisonde(350, 30));
    }
}
