package BRIRIRIX.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Pulse compression sums the correlations of the two codes of a coded wave form; the pair is
 * complementary, so the sum is a single peak of 2*chips at zero lag and nothing at other lags.
 */
public class WaveFormTest {

  @Test
  public void codedWaveFormsAreComplementaryPairs() {
    for (WaveForm wf : WaveForm.values()) {
      if (!wf.isCoded()) {
        assertNull(wf.getName(), wf.getCode2Numbers());
        continue;
      }
      int[] a = wf.getCode1Numbers(), b = wf.getCode2Numbers();
      assertEquals(wf.getNumberOfChips(), a.length);
      for (int lag = 0; lag < a.length; lag++) {
        int sum = 0;
        for (int i = 0; i + lag < a.length; i++) {
          sum += a[i] * a[i + lag] + b[i] * b[i + lag];
        }
        assertEquals(wf.getName() + " lag " + lag, lag == 0 ? 2 * a.length : 0, sum);
      }
    }
  }
}
