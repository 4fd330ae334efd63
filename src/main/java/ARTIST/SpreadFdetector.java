/*
 * Scores spread-F severity on an ionogram inside a frequency and height window taken from the
 * DataPassport. run calls setSearchArea, which stores the window in four fields, and then calls
 * runVersion2. runVersion2 counts local amplitude peaks along height at each unrestricted
 * frequency, sorts the counts, and compares a middle value and an upper-half mean with fixed
 * thresholds. runVersion1 scores the share of nonzero cells instead. Both versions read the stored
 * window, so calling either one without run uses the previous limits, or zeros.
 */
package ARTIST;

import CyvaVo.DataPassport;
import CyvaVo.Ionogram;

import General.Search;
import General.Sort;

/** SpreadF scores calculator */
public class SpreadFdetector {
    public static final int UNKNOWN      = 9;
    public static final int QUIET        = 0;
    public static final int MODERATE     = 1;
    public static final int SEVERE       = 2;
    public static final int TOO_SEVERE   = 3;

    /**
     * Parallel to names: getText returns the name at the position where the code is found, so the
     * two orders must stay matched.
     */
    private static final int[]    codes = {UNKNOWN, QUIET, MODERATE, SEVERE, TOO_SEVERE};
    private static final String[] names = {
        "UNKNOWN",
        "QUIET",
        "MODERATE",
        "SEVERE",
        "TOO SEVERE"
    };

    public  int criterion;
    private int lowerFreqLimit; //!< extremum search freq index
    private int upperFreqLimit; //!< extremum search freq index
    private int lowerHeightLimit;//!< extremum search height index
    private int upperHeightLimit;//!< extremum search height index
    public SpreadFdetector() {
    }
    public int run(final Ionogram II, final DataPassport DP) {
        setSearchArea(DP);
        return runVersion2(II, DP);
    }
    private void setSearchArea(final DataPassport DP) {
        lowerFreqLimit = DP.freq_to_index(DP.iriModel.getFoEP());
        // A -1 lookup result falls back to the full range: 0 for lower limits and the total count
        // for upper limits. Upper limits are exclusive in the loops.
        if (lowerFreqLimit == -1) { lowerFreqLimit = 0; }
        upperFreqLimit = DP.freq_to_index(DP.iriModel.getFoF2P() + 2.0);
        if (upperFreqLimit == -1) { upperFreqLimit = DP.total_freqs(); }
        lowerHeightLimit = DP.height_to_index(150.0);
        if (lowerHeightLimit == -1) { lowerHeightLimit = 0; }
        upperHeightLimit = DP.height_to_index(600.0);
        if (upperHeightLimit == -1) { upperHeightLimit = DP.total_heights(); }
    }
    public int runVersion1(final Ionogram inp, final DataPassport DP) {
        long count = 0L;
        for (int freqIndex = lowerFreqLimit; freqIndex < upperFreqLimit; freqIndex++) {
            if (inp.isRestricted(freqIndex)) continue;
            for (int heightIndex = lowerHeightLimit; heightIndex < upperHeightLimit; heightIndex++) {
                // Counts nonzero cells on polar 0. For example, 300 such cells in a 20 by 50
                // window give criterion 30, which is not above 30, so the result is MODERATE.
                if (inp.getAmplitude_dB(0, freqIndex, heightIndex) != 0) {
                    count++;
                }
            }
        }
        long area = (upperFreqLimit - lowerFreqLimit) * (upperHeightLimit - lowerHeightLimit);
        criterion = 0;
        if (area > 0L) {
            criterion = (int) (count * 100.0 / area);
        }
        if (criterion > 30) {
            return SEVERE;
        } else
        if (criterion > 15) {
            return MODERATE;
        } else {
            return QUIET;
        }
    }
    public int runVersion2(final Ionogram II, final DataPassport DP) {
        // One slot per frequency, counted inclusively. fillPeaks writes only up to upperFreqLimit
        // - 1, so the last slot and every restricted frequency stay zero and are dropped by the
        // zero skip below.
        int totalFreqs = upperFreqLimit - lowerFreqLimit + 1;
        if (totalFreqs < 1) {
            return QUIET;
        }

        // fill peaks histogram
        final float[] peaks = new float[totalFreqs];
        int sumPeaks = fillPeaks(peaks, II, 0);
        // If polar 0 gives fewer than 20 peaks in total, a second pass on polar 1 overwrites the
        // same array; too few peaks there as well means QUIET.
        if (sumPeaks < 20) {
            sumPeaks = fillPeaks(peaks, II, 1);
            if (sumPeaks < 20) {
                return QUIET;
            }
        }

        Sort.qsort(peaks, 0, totalFreqs - 1);

        // only non-zero values are taken into account
        int start = 0;
        while (start < totalFreqs && peaks[start] == 0d) { start++; }
        // After the ascending sort, sp ends the lower half of the nonzero counts and sum covers
        // the counts above it. Example: 0,0,0,0,2,3,4,5,9,12 gives start 4, sp 6, criterion 4, sum
        // 26, N 3 and criterion2 8, so the result is MODERATE.
        int sp = start + (totalFreqs - start) / 2 - 1;
        if (sp < 0) sp = 0;
        criterion = (int) (peaks[sp]);
        long sum = 0L;
        for (int i = totalFreqs - 1; i > sp; i--) { sum += peaks[i]; }
        int N = (totalFreqs - start) / 2;
        if (N == 0) return QUIET;
        long criterion2 = sum / N;
        // SEVERE if the middle count exceeds 7, or if more than 15 upper-half frequencies have a
        // truncated integer mean above 12.
        if (criterion > 7 || (N > 15 && criterion2 > 12L)) {
            return SEVERE;
        } else if (criterion > 3) {
            return MODERATE;
        }
        return QUIET;
    }
    private int fillPeaks(float[] peaks, Ionogram II, int polar) {
        int sumPeaks = 0;
        for (int freqIndex = lowerFreqLimit; freqIndex < upperFreqLimit; freqIndex++) {
            if (II.isRestricted(freqIndex)) continue;
            int counter = 0;
            // The loop skips the first and last window rows so that both neighbours exist. A peak
            // rises strictly from below and is not lower than the sample above, so a flat top such
            // as 1,3,3,2 counts once, at its first 3. The skip after a hit passes over a sample
            // that cannot qualify.
            for (int heightIndex = lowerHeightLimit + 1; heightIndex < upperHeightLimit - 1; heightIndex++) {
                if (II.getAmplitude_dB(polar, freqIndex, heightIndex-1) < II.getAmplitude_dB(polar, freqIndex, heightIndex) &&
                    II.getAmplitude_dB(polar, freqIndex, heightIndex+1) <= II.getAmplitude_dB(polar, freqIndex, heightIndex)) {
                    counter++;
                    heightIndex++;
                }
            }
            peaks[freqIndex-lowerFreqLimit] = counter;
            sumPeaks += counter;
        }
        return sumPeaks;
    }
    public int getCriterion() {
        return criterion;
    }
    public static String getText(int _code) {
        // The result of Search.scan is used as an index into codes, and any negative value yields
        // N/A.
        int index = Search.scan(codes, _code);
        if (index < 0) {
            return "N/A";
        } else {
            return names[index];
        }
    }
}
