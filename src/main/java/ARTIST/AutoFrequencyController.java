package ARTIST;

import BRIRIRIX.Control.ImposedRestrictions;

import CyvaVo.CH;
import CyvaVo.NO_VALUE;
import CyvaVo.SourcesList;

import General.FileRW;
import General.IllegalDataFieldException;
import General.Quantities.U_MHz;
import General.R2;
import General.Util;

import IxreDor.Data.AppSpecificForge;

import edu.zenvero.ssl.utils.Formatter;

import java.io.File;
import java.io.IOException;

public class AutoFrequencyController {
	public static final String AUTO_FREQ_FILENAME = "AUTOFREQ.REM";
	private ImposedRestrictions restrictedFrequencies;
	private int autoFreq_F;
	private int autoFreq_E;
	private int autoHeight_F;
	private int autoHeight_E;
	private Artist_ControlPar cp;
	private SourcesList sl;
	public static final int ALGORITHM_F_BOTTOM = 1;
	public static final int ALGORITHM_F_PEAK = 2;
	public static final int ALGORITHM_F_PEAK2 = 3;

	/**
	 * Run auto-drift frequency algorithms (load restricted frequencies from the imposed restrictions storage).
	 *
	 * @param sl
	 *            current collection of traces (controls and data)
	 * @param cp
	 *            current control parameters
	 */
	public void run(SourcesList sl, Artist_ControlPar cp) {
		run(sl, cp, null);
	}

	/**
	 * Run auto-drift frequency algorithms.
	 *
	 * @param sl
	 *            current collection of traces (controls and data)
	 * @param cp
	 *            current control parameters
	 * @param restrictedFrequencies
	 *            restricted frequencies (if <code>null</code>, load from the imposed restrictions storage)
	 */
	public void run(SourcesList sl, Artist_ControlPar cp, ImposedRestrictions restrictedFrequencies) {
		// When II is not good, the method returns before doing anything, so the previous file and
		// fields are left as they were.
		if (!sl.II.good) {
			return;
		}
		
		this.sl = sl;
		this.cp = cp;
		if (restrictedFrequencies != null) {
			this.restrictedFrequencies = restrictedFrequencies;
		} else {
			this.restrictedFrequencies = new ImposedRestrictions();
			AppSpecificForge.getImposedRestrictionsIO().read(this.restrictedFrequencies);
		}
		
		// Results are reset on every run, so a layer with no selection is written to the file as
		// 0.
		autoFreq_F = 0;
		autoFreq_E = 0;
		autoHeight_F = 0;
		autoHeight_E = 0;

		int freqIndex = -1;
		if ((sl.SC.how_many(CH.SAO_F2_OTRACE_VH) > 0) && (sl.SC.start_F2() != -1)) {
			if (cp.getAutodriftAlgorithm() == AutoFreqAlgorithm.BOTTOM) {
				freqIndex = findBestFrequencyForDrift_bottom(sl.SC.start_F2(), sl.SC.end_F2());
			}
			if (cp.getAutodriftAlgorithm() == AutoFreqAlgorithm.PEAK) {
				freqIndex = findBestFrequencyForDrift_peak(sl.SC.start_F2(), sl.SC.end_F2());
			}
			if (cp.getAutodriftAlgorithm() == AutoFreqAlgorithm.PEAK2) {
				freqIndex = findBestFrequencyForDrift_peak2(sl.SC.start_F2(), sl.SC.end_F2());
			}
		}
		// Index 0 is treated the same as not found, so neither the frequency nor the height is set
		// for it.
		if (freqIndex > 0) {
			double f = sl.SC.DP.index_to_freq(freqIndex);
			// Frequency in MHz is rounded to 0.1 MHz and stored in kHz, e.g. 5.27 MHz gives
			// round(52.7) = 53, times 100 = 5300 kHz.
			autoFreq_F = (int) Math.round(f * 10) * 100;
			int fpixel = sl.SC.DP.freqIndex_to_pixels(freqIndex);
			// The height stays 0 when the pixel lies past the end of the height array.
			if (fpixel < sl.SC.oH.length) {
				autoHeight_F = (int) sl.SC.oH[fpixel];
			}
		}

		// The E-layer search runs only when the E block spans more than 7 pixels. It always uses
		// the bottom algorithm, whatever the configured autodrift algorithm.
		if ((sl.SC.how_many(CH.SAO_E_OTRACE_VH) > 0) && (sl.SC.start_E() != -1) && (sl.SC.end_E() - sl.SC.start_E() > 7)) {
			freqIndex = findBestFrequencyForDrift_bottom(sl.SC.start_E(), sl.SC.end_E());
		} else {
			freqIndex = -1;
		}
		if (freqIndex > 0) {
			double f = sl.SC.DP.index_to_freq(freqIndex);
			autoFreq_E = (int) Math.round(f * 10) * 100;
			int fpixel = sl.SC.DP.freqIndex_to_pixels(freqIndex);
			if (fpixel < sl.SC.oH.length) {
				autoHeight_E = (int) sl.SC.oH[fpixel];
			}
		}
		outputToFile();
		Util.showMsg("Autodrift selection for " + sl.SC.DP.ts.toUT() + " : " + Formatter.format("%5d", autoFreq_F) + " kHz");
	}

	/**
	 * Get the best frequency <code>freqIndex</code> between <code>start</code> and <code>end</code> pixels.
	 *
	 * @param start
	 *            lower search pixels
	 * @param end
	 *            upper search pixels
	 * @return best frequency index, <code>-1</code> if none was found
	 */
	private int findBestFrequencyForDrift_bottom(int start, int end) {
		int bestFreqIndex = -1;
		int pixelIndex;
		int tmpFreqIndex;
		// Number of frequency steps covered by the drift sweep, counting both ends, e.g. a 0.1 MHz
		// sweep with 0.025 MHz steps gives 4 + 1 = 5.
		int n = (int) (cp.getDriftFrequencySweep_MHz() / sl.SC.DP.dim.iFreq) + 1;
		int startFreqInPixel = sl.SC.DP.freq_to_pixels(sl.SC.DP.dim.sFreq);
		double criterium = Double.MAX_VALUE;
		// The window of n pixels centred on pixelIndex must stay within [start, end], so the
		// centre runs from start + n / 2 to end - n / 2. If the block is narrower than n, the loop
		// never runs and the method returns -1.
		for (pixelIndex = start + n / 2; pixelIndex <= end - n / 2; pixelIndex++) {
			tmpFreqIndex = pixelIndex - startFreqInPixel;
			double c = calcBestFreqCriteria(pixelIndex, tmpFreqIndex, n);
			// A criterion of 0 means no usable signal, so it is never chosen. On equal criteria
			// the lower frequency wins, because only a strictly smaller value replaces the current
			// best.
			if ((c > 0) && (c < criterium)) {
				criterium = c;
				bestFreqIndex = tmpFreqIndex;
			}
		}
		if (criterium == Double.MAX_VALUE) {
			return -1;
		}
		// The loop keeps the centre index of the best window, and subtracting n / 2 reports the
		// window's lowest frequency instead, e.g. centre 40 with n = 5 returns 38.
		return bestFreqIndex - n / 2;
	}

	/**
	 * Calculates the best frequency criteria from two values: the average SNR over the <code>n</code> surrounding frequencies and the
	 * slope of the heights over the same frequencies.
	 *
	 * @param pixelIndex
	 *            frequency pixel index in the ionogram plot
	 * @param freqIndex
	 *            frequency index in the interval <code>[0..sl.SC.DP.total_freqs()]</code>
	 * @param n
	 *            number of surrounding traces (or frequency indexes) from the current trace or frequency (at <code>freqIndex</code> index)
	 * @return best criteria (smaller is better), <code>0</code> if there is no usable signal
	 */
	private double calcBestFreqCriteria(int pixelIndex, int freqIndex, int n) {
		R2[] series = new R2[n];
		double snr = 0;
		// Basic idea is to have a good SNR at fAuto AND steep, strong ionogram side Need to balance these two criterium..one may be
		// stronger than other for certain cases
		for (int i = 0; i < n; i++) {
			// Frequencies are scaled by 100 before fitting, so the slope is in height per
			// hundredth of a MHz.
			series[i] = new R2(sl.SC.DP.index_to_freq(freqIndex + i - n / 2) * 100, sl.SC.oH[pixelIndex + i - n / 2]);
			snr = snr + getSNR(sl, pixelIndex + i - n / 2, freqIndex + i - n / 2);
		}
		snr = snr / n;
		if (snr == 0) {
			return 0; // no usable signal - do not choose it !
		} else {
			double slope = Math.abs(R2.getSeriesSlope(series));
			// lower slope and higher SNR give a smaller criteria
			return slope / Math.PI / 2 + (2 - snr);
		}
	}

	/**
	 * @param freqPixel
	 *            current frequency pixel index
	 * @param freqIndex
	 *            current frequency index
	 * @return frequency SNR, <code>0</code> if the frequency is out of range, restricted or empty
	 */
	private double getSNR(SourcesList sl, int freqPixel, int freqIndex) {
		// Indexes at or beyond the frequency table count as no signal, which keeps the mpa_dB
		// lookup in range.
		if (freqIndex >= sl.SC.DP.total_freqs()) {
			return 0;
		}
		if (isRestricted(freqPixel, sl) || isEmpty(freqPixel, sl)) {
			return 0;
		} else {
			return (double) sl.SC.oA[freqPixel] / (double) sl.II.mpa_dB[0][freqIndex];
		}
	}

	/**
	 * Check if the frequency pixel is forbidden for frequency advisor purposes.
	 *
	 * @param pFreq
	 *            pixel slot frequency index
	 * @param sl
	 *            current traces collection
	 * @return <code>true</code> if pixel frequency is forbidden, <code>false</code> otherwise
	 */
	private boolean isRestricted(int pFreq, SourcesList sl) {
		double frequency_MHz = sl.SC.DP.pixels_to_freq(pFreq);
		try {
			return restrictedFrequencies.isFreqRestricted(frequency_MHz, U_MHz.get());
		} catch (IllegalDataFieldException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Check if the frequency pixel <code>pFreq</code> has no amplitude.
	 *
	 * @param pFreq
	 *            pixel slot frequency index
	 * @param sl
	 *            current traces collection
	 * @return <code>true</code> if the pixel frequency amplitude is <code>0</code> or <code>9999</code>, <code>false</code> otherwise
	 */
	private static boolean isEmpty(int pFreq, SourcesList sl) {
		// 9999 marks an empty amplitude
		if ((sl.SC.oA[pFreq] == 0) || (sl.SC.oA[pFreq] == NO_VALUE.AMPLITUDE)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Finds a frequency <code>n</code> pixels below the highest usable frequency, where <code>n</code> is given by the drift frequency
	 * sweep. Ensures the chosen frequency is not part of a restricted freq band or an empty frequency.
	 *
	 * @param pStart
	 *            starting scanned frequency of current echo block
	 * @param pEnd
	 *            final scanned frequency of current echo block
	 * @return frequency index if a best frequency has been found, <code>-1</code> otherwise
	 */
	private int findBestFrequencyForDrift_peak(int pStart, int pEnd) {
		int pLastGoodFreq = pEnd;

		while ((pLastGoodFreq >= pStart) && (isRestricted(pLastGoodFreq, sl) || isEmpty(pLastGoodFreq, sl))) {
			pLastGoodFreq--;
		}
		if (pLastGoodFreq < pStart) {
			return -1;
		}
		int n = (int) (cp.getDriftFrequencySweep_MHz() / sl.SC.DP.dim.iFreq) + 1;
		int pBestFreq = pLastGoodFreq - n;
		// When the sweep reaches below the block start, the lowest usable pixel is taken instead.
		// The search always finds one, because pLastGoodFreq itself is usable.
		if (pBestFreq < pStart) {
			for (int i = pStart; i <= pLastGoodFreq; i++) {
				if (!isRestricted(i, sl) && !isEmpty(i, sl)) {
					pBestFreq = i;
					break;
				}
			}
		} else if (isRestricted(pBestFreq, sl) || isEmpty(pBestFreq, sl)) {
			// The search steps downward from the rejected pixel. If nothing usable is left below
			// it, the method falls back to the highest usable frequency.
			pBestFreq--;
			while ((pBestFreq >= pStart) && (isRestricted(pBestFreq, sl) || isEmpty(pBestFreq, sl))) {
				pBestFreq--;
			}
			if (pBestFreq < pStart) {
				pBestFreq = pLastGoodFreq;
			}
		}
		return (sl.SC.DP.f_pixels_to_index(pBestFreq));
	}

	/**
	 * Finds a frequency <code>3 * n</code> pixels below the highest usable frequency, where <code>n</code> is given by the drift
	 * frequency sweep, moving up to the next usable frequency if that one is restricted or empty.
	 *
	 * @param pStart
	 *            starting scanned frequency of current echo block
	 * @param pEnd
	 *            final scanned frequency of current echo block
	 * @return frequency index if a best frequency has been found, <code>-1</code> otherwise
	 */
	private int findBestFrequencyForDrift_peak2(int pStart, int pEnd) {
		int pLastGoodFreq = pEnd;

		// determine highest usable freq
		while ((pLastGoodFreq >= pStart) && (isRestricted(pLastGoodFreq, sl) || isEmpty(pLastGoodFreq, sl))) {
			pLastGoodFreq--;
		}
		if (pLastGoodFreq < pStart) {
			return -1;
		}
		int n = (int) (cp.getDriftFrequencySweep_MHz() / sl.SC.DP.dim.iFreq) + 1;
		int pBestFreq = pLastGoodFreq - 3 * n;
		if (pBestFreq < pStart) {
			for (int i = pStart; i <= pLastGoodFreq; i++) {
				if (!isRestricted(i, sl) && !isEmpty(i, sl)) {
					pBestFreq = i;
					break;
				}
			}
		} else if (isRestricted(pBestFreq, sl) || isEmpty(pBestFreq, sl)) {
			// Unlike the peak method, this one moves upward toward pLastGoodFreq. It stops there
			// at the latest, and that pixel is known to be usable.
			while (pBestFreq < pLastGoodFreq && (isRestricted(pBestFreq, sl) || isEmpty(pBestFreq, sl))) {
				pBestFreq++;
			}
			// is either equal to pLastGoodFreq or a good freq
		}
		return (sl.SC.DP.f_pixels_to_index(pBestFreq));
	}

	/**
	 * Write the auto-drift frequencies and heights (F and E layers) to file.
	 */
	private void outputToFile() {
		FileRW autoFreqFile = null;
		try {
			(new File(AUTO_FREQ_FILENAME)).delete();
			autoFreqFile = new FileRW(AUTO_FREQ_FILENAME);

			// Line order is the file format: time in seconds, F frequency in kHz, F height, E
			// frequency in kHz, E height, two blank lines, then the UT time in parentheses.
			autoFreqFile.write(Integer.toString((int) sl.SC.DP.ts.getTimeInSeconds()));
			autoFreqFile.newLine();
			autoFreqFile.write(Integer.toString(autoFreq_F));
			autoFreqFile.newLine();
			autoFreqFile.write(Integer.toString(autoHeight_F));
			autoFreqFile.newLine();
			autoFreqFile.write(Integer.toString(autoFreq_E));
			autoFreqFile.newLine();
			autoFreqFile.write(Integer.toString(autoHeight_E));
			autoFreqFile.newLine();
			autoFreqFile.newLine();
			autoFreqFile.newLine();
			autoFreqFile.write("(" + sl.SC.DP.ts.toUT() + " UT" + ")");
			autoFreqFile.newLine();
			// This close happens inside the try, and the finally block closes the file again, so
			// FileRW.close must tolerate being called twice.
			autoFreqFile.close();
		} catch (IOException ex) {
			Util.printThreadStackTrace(ex);
		} finally {
			if (autoFreqFile != null) {
				try {
					autoFreqFile.close();
				} catch (IOException ex) {
					Util.printThreadStackTrace(ex);
				}
			}
		}

	}

}
