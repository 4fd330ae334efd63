package IxreDor.Data.ScData;

import static org.junit.Assert.assertEquals;

import jnt.FFT.ComplexDoubleFFT;
import jnt.FFT.ComplexDoubleFFT_Radix2;

import org.junit.Test;

/**
 * The FFT DopplerCalc (and RFIM, ExportLookData) uses: in place on interleaved re/im samples,
 * forward and unnormalised, so a pure tone exp(2 pi i k0 n / N) of N samples gives N at line k0
 * and nothing elsewhere.
 */
public class DopplerFFTTest {

  private static double[] tone(int n, int k0) {
    double[] data = new double[2 * n];
    for (int i = 0; i < n; i++) {
      double phase = 2 * Math.PI * k0 * i / n;
      data[2 * i] = Math.cos(phase);
      data[2 * i + 1] = Math.sin(phase);
    }
    return data;
  }

  private static void assertSpectrumOfTone(ComplexDoubleFFT fft, int n, int k0) {
    double[] data = tone(n, k0);
    fft.transform(data);
    for (int k = 0; k < n; k++) {
      assertEquals("re of line " + k, k == k0 ? n : 0, data[2 * k], 1e-9);
      assertEquals("im of line " + k, 0, data[2 * k + 1], 1e-9);
    }
  }

  @Test
  public void pureToneGivesOneDopplerLine() {
    // 8 integrated repeats, as DopplerCalc transforms them
    assertSpectrumOfTone(new ComplexDoubleFFT_Radix2(8), 8, 3);
  }
}
