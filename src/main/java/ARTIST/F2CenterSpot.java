/*
 * Finds the height of the strongest F2-region echo among candidate traces. For each polarization
 * it records the trace, that height and a 50 km frequency-height box around it. init must run
 * first to bind the scalings and reset results to the 9999 sentinel. calculateSearchArea builds
 * the frequency-height window from scaled or IRI-predicted critical frequencies, and calculate
 * uses that window to histogram each trace's amplitudes by height. getPosition_km and getBoundary
 * prefer the O result over the X result.
 */
package ARTIST;

import CyvaVo.CH;
import CyvaVo.Ionogram;
import CyvaVo.Scalings;

import General.ExtMath;
import General.IRIModel;

public class F2CenterSpot {
    private Scalings SC;
    private double foF1p;
    private double foF2p;
    private double oPosition_km;
    private double xPosition_km;
    private double position_km;

    public SearchArea searchArea = new SearchArea();
    private SearchArea boundary = new SearchArea();
    public SearchArea oBoundary = new SearchArea();
    public SearchArea xBoundary = new SearchArea();

    public Trace oTrace;
    public Trace xTrace;

    /**
     * Histogram bins are 5 km tall, and each echo is spread over the bins within 25 km of its
     * height.
     */
    public final int HEIGHT_STEP_FOR_HISTOGRAMMING_KM = 5;
    public final int WINDOW_HALFHEIGHT_FOR_HISTOGRAMMING_KM = 25;

    public int histogramSize;
    public double[] histogram;

    public void init(Scalings SC) {
        this.SC = SC;
        searchArea.setDataPassport(SC.DP);
        boundary.setDataPassport(SC.DP);
        oBoundary.setDataPassport(SC.DP);
        xBoundary.setDataPassport(SC.DP);
        oTrace = null;
        xTrace = null;
        position_km = 9999;
        xPosition_km = 9999;
        oPosition_km = 9999;
    }

    public boolean isAvailable() {
        if (oTrace == null && xTrace == null)
            return false;
        else
            return true;
    }

    public boolean isAvailableOcenter() {
        if (oTrace != null)
            return true;
        else
            return false;
    }

    public boolean isAvailableXcenter() {
        if (xTrace != null)
            return true;
        else
            return false;
    }

    /**
     * Prefers the O result; 9999 means neither polarization has been found since init.
     */
    public double getPosition_km() {
        if (!isAvailable())
            return 9999;
        else {
            return oTrace != null ? oPosition_km : xPosition_km;
        }
    }

    public SearchArea getBoundary() {
        return isAvailableOcenter() ? oBoundary : xBoundary;
    }

    public int calculate2(Ionogram II) {
        boolean found  = false;
        calculateSearchArea();

        histogramSize = (int) ((searchArea.getMaxHeight_km() - searchArea.getMinHeight_km()) / HEIGHT_STEP_FOR_HISTOGRAMMING_KM) + 1;
        histogram = new double[histogramSize];



        return 0;
    }

    /**
     * For each candidate index, skipping -1 and traces whose frequency span misses the search
     * window, builds a height histogram of amplitudes and notes its top bin. The trace with the
     * largest top bin overall wins. Returns that trace's index, or -1 when no bin ever exceeds
     * zero.
     */
    public int calculate(Traces traces, int[] traceIndeces) {
        int traceIndex = -1;
        boolean found  = false;
        calculateSearchArea();

        histogramSize = (int) ((searchArea.getMaxHeight_km() - searchArea.getMinHeight_km()) / HEIGHT_STEP_FOR_HISTOGRAMMING_KM) + 1;
        histogram = new double[histogramSize];
        int totalEchoes[] = new int[histogramSize];

        Trace trace;
        int ind;
        double bestAmplitudeSum = 0;
        int ibest;
        for (int i = 0; i < traceIndeces.length; i++) {
            ind = traceIndeces[i];
            if (ind == -1) continue;
            trace = traces.getTrace(ind);
            if (trace.freqMin > searchArea.getMaxFreq_MHz() || trace.freqMax < searchArea.getMinFreq_MHz()) continue;

            //find most strong point
            for (int j = 0; j < histogram.length; j++) {
                histogram[j] = 0;
                totalEchoes[j] = 0;
            }
            int startFreqIndex = ExtMath.greaterOf(trace.getIndexForFreq(searchArea.getMinFreq_MHz()), trace.getIndexOfTheFirstNonZero());
            int stopFreqIndex = trace.getIndexForFreq(searchArea.getMaxFreq_MHz());
            if (stopFreqIndex == -1) stopFreqIndex = trace.getIndexOfTheLastNonZero();
            if (startFreqIndex == -1 || stopFreqIndex == -1) continue;
            for (int ifreq = startFreqIndex; ifreq < stopFreqIndex; ifreq++) {
                double h = trace.getHeight_km(ifreq);
                if (h <= searchArea.getMaxHeight_km() && h >= searchArea.getMinHeight_km()) {
                    // With a minimum height of 140 km and an echo at 200 km, ib1 is 7 and ib2 is
                    // 17, so bins 7 through 16 each gain the echo's amplitude. The loop bounds
                    // clip these to the histogram.
                    int ib1 = (int) ((h - WINDOW_HALFHEIGHT_FOR_HISTOGRAMMING_KM - searchArea.getMinHeight_km()) / HEIGHT_STEP_FOR_HISTOGRAMMING_KM);
                    int ib2 = (int) ((h + WINDOW_HALFHEIGHT_FOR_HISTOGRAMMING_KM - searchArea.getMinHeight_km()) / HEIGHT_STEP_FOR_HISTOGRAMMING_KM);
                    double amplitude = trace.getAmplitudeValue(ifreq);
                    for (int j = ExtMath.greaterOf(ib1, 0); j < ExtMath.smallerOf(ib2, histogram.length); j++) {
                        histogram[j] += amplitude;
                        totalEchoes[j]++;
                    }
                }
            }
            // The strict comparison keeps the lowest bin among equal maxima. Across traces, only a
            // strictly larger peak replaces the earlier choice.
            ibest = 0;
            for (int j = 1; j < histogram.length; j++) {
                if (histogram[j] > histogram[ibest])
                    ibest = j;
            }
            if (histogram[ibest] > bestAmplitudeSum) {
                found = true;
                bestAmplitudeSum = histogram[ibest];
                traceIndex = ind;
                // Converts the bin index back to the lower edge of its 5 km bin.
                position_km = ibest * HEIGHT_STEP_FOR_HISTOGRAMMING_KM + searchArea.getMinHeight_km();
            }

        }

        if (!found) return -1;
        else {
            trace = traces.getTrace(traceIndex);
            // A 50 km band centred on the found height, spanning the whole search frequency range,
            // is used to find where the winning trace enters and leaves it.
            double bottom = position_km - 25;
            double top = position_km + 25;
            boundary.setRect_PhysUnits(searchArea.getMinFreq_MHz(), bottom, searchArea.getMaxFreq_MHz() - searchArea.getMinFreq_MHz(), 50);
            int startFreqIndex = ExtMath.greaterOf(trace.getIndexForFreq(searchArea.getMinFreq_MHz()), trace.getIndexOfTheFirstNonZero());
            int stopFreqIndex = ExtMath.greaterOf(trace.getIndexForFreq(searchArea.getMaxFreq_MHz()), trace.getIndexOfTheLastNonZero());
            double located_left_boundary_MHz = 0;
            // If the trace never leaves the band, the right edge stays at the last scanned
            // frequency. The left edge stays 0 if the trace never enters.
            double located_right_boundary_MHz = trace.getFrequency_MHz(stopFreqIndex - 1);
            for (int ifreq = startFreqIndex; ifreq < stopFreqIndex; ifreq++) {
                if (located_left_boundary_MHz == 0 && boundary.contains(trace.physValueList[ifreq], 0))
                    located_left_boundary_MHz = trace.getFrequency_MHz(ifreq);
                if (located_left_boundary_MHz > 0 && !boundary.contains(trace.physValueList[ifreq], 0)) {
                    located_right_boundary_MHz = trace.getFrequency_MHz(ifreq);
                    break;
                }
            }

            // Polarization 0 fills the O results and any other value fills the X results. A later
            // call can overwrite either.
            if (trace.getPolarization() == 0) {
                oTrace = trace;
                oPosition_km = position_km;
                oBoundary.setRect_PhysUnits(located_left_boundary_MHz, bottom, located_right_boundary_MHz - located_left_boundary_MHz, 50);
            } else {
                xTrace = trace;
                xPosition_km = position_km;
                xBoundary.setRect_PhysUnits(located_left_boundary_MHz, bottom, located_right_boundary_MHz - located_left_boundary_MHz, 50);
            }
            return traceIndex;

        }
    }

    /**
     * The frequency range starts 1 MHz above scaled foE, or otherwise at the IRI foE prediction
     * but not below 1 MHz; when IRI gives foF1, 90 percent of it is used if that is higher. The
     * range ends at 1.25 times predicted foF2 plus 1, and heights start at 140 km with an extent
     * of 600. For example, foE 3.0 and foF1p 4.2 give 3.78, so the start is 4.0; foF2p 8 then
     * gives a width of 7, ending at 11 MHz.
     */
    public void calculateSearchArea() {
        double minLeft_MHz;
        if (SC.isAvailable(CH.FOE))
            minLeft_MHz = SC.get(CH.FOE) + 1;
        else
            minLeft_MHz = ExtMath.greaterOf(SC.DP.iriModel.getFoEP(), 1.0);
        double leftFreq_MHz = SC.DP.iriModel.getFoF1P();
        if (leftFreq_MHz == IRIModel.NO_FOF1)
            leftFreq_MHz = minLeft_MHz;
        else {
            leftFreq_MHz *= 0.9;
            if (leftFreq_MHz < minLeft_MHz)
                leftFreq_MHz = minLeft_MHz;

        }
        foF2p = SC.DP.iriModel.getFoF2P();
        searchArea.setRect_PhysUnits(leftFreq_MHz, 140, foF2p * 1.25 - leftFreq_MHz + 1,
                600);
    }

}
