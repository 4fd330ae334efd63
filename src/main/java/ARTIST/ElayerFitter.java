/*
 * Fits a model E-layer trace to the ionogram by grid search around a predicted critical frequency
 * foEp. For each combination of critical frequency, peak height and semi-thickness, it builds a
 * Trace of model heights and keeps the combination with the largest amplitude sum. run sets trace,
 * which stays null when the window falls outside the ionogram or no fit qualifies; show,
 * isAvailable and getLastPoint_km read that result. The fields foE_MHz, zmE_km and yE_km serve
 * both as loop variables and as the parameters the height model reads.
 */
package ARTIST;

import CyvaVo.DataPassport;
import CyvaVo.Ionogram;
import CyvaVo.SourcesList;

import Recognizer.RecognizerImage;
import Recognizer.Tracel;

/** class ElayerFitter
 *  automatically fits and draws E layer
 */
public class ElayerFitter {
    public static final double DELTA_FOE_MHZ = 0.3;
    public static final double START_ZME_KM = 90;
    public static final double STOP_ZME_KM = 120;
    public static final double START_YE_KM = 10;
    public static final double STOP_YE_KM = 40;
    public static final int MAX_GAPS_QUANTITY = 40;

    SourcesList sl;
    DataPassport DP;
    Ionogram II;
    RecognizerImage ionogramImage;
    public double foE_MHz;
    public double zmE_km;
    public double yE_km;
    public double hminE;

    public Trace trace;

    public void setIonogramImage(RecognizerImage ionogramImage) {
        this.ionogramImage = ionogramImage;
    }

    public void run(SourcesList sl,  double foEp) {
        this.sl = sl;
        DP = sl.SC.DP;
        trace = null;

        // Snaps the estimate to the frequency grid; with iFreq 0.05, 2.87 becomes 2.85.
        // Frequencies within three steps of the sounding start are excluded from the window.
        foEp = Math.round(foEp / DP.dim.iFreq) * DP.dim.iFreq;
        double stopFreq_MHz = foEp + DELTA_FOE_MHZ;
        if (stopFreq_MHz < DP.dim.sFreq + 3 * DP.dim.iFreq)
            return;
        double startFreq_MHz = foEp - DELTA_FOE_MHZ;
        if (startFreq_MHz < DP.dim.sFreq + 3 * DP.dim.iFreq)
            startFreq_MHz = DP.dim.sFreq + 3 * DP.dim.iFreq;
        double stopHeight_km = STOP_ZME_KM;
        if (stopHeight_km < DP.dim.sHeight)
            return;
        double startHeight_km = START_ZME_KM;
        if (startHeight_km < DP.dim.sHeight) {
            startHeight_km = DP.dim.sHeight;
        }
        trace = new Trace(sl, 0);
        double best_foE = 0;
        double best_yE = 0;
        double best_zmE = 0;
        double bestSum = 0;


        // The grid steps 0.2 MHz in foE and 5 km in both yE and zmE. Only a strictly larger
        // amplitude sum replaces the best, and if every sum is zero the fit ends with no trace.
        for (foE_MHz = startFreq_MHz; foE_MHz <= stopFreq_MHz; foE_MHz += 0.2) {
            // Tracels cover only the frequency indices below freq_to_index of the candidate foE.
            int length = DP.freq_to_index(foE_MHz);
            Tracel[] tracels = new Tracel[length];
            for (yE_km = START_YE_KM; yE_km <= STOP_YE_KM; yE_km += 5) {
                for (zmE_km = startHeight_km; zmE_km <= stopHeight_km; zmE_km += 5) {
                    for (int freqIndex = length - 1; freqIndex >= 0; freqIndex--)
                        tracels[freqIndex] = new Tracel(freqIndex, getModelHeight_icoord(freqIndex), 0.0, Double.MAX_VALUE);
                    trace.setTracels(tracels);
                    trace.calcAmplitudesProperties();
                    if (trace.amplitudeSum > bestSum) {
                        bestSum = trace.amplitudeSum;
                        best_foE = foE_MHz;
                        best_yE = yE_km;
                        best_zmE = zmE_km;
                    }
                }
            }
        }

        if (bestSum > 0) {
            foE_MHz = best_foE;
            yE_km = best_yE;
            zmE_km = best_zmE;
        } else {
            trace = null;
            return;
        }

        // Rebuilds the winning trace and trims it. It is rejected if fewer than two tracels remain
        // or more than 70 percent of its amplitudes are empty.
        int length = DP.freq_to_index(foE_MHz);
        Tracel[] tracels = new Tracel[length];
        for (int freqIndex = length - 1; freqIndex >= 0; freqIndex--)
            tracels[freqIndex] = new Tracel(freqIndex, getModelHeight_icoord(freqIndex), 0.0, Double.MAX_VALUE);
        trace.setTracels(tracels);
        trace.trim();

        if (trace.tracels.length < 2) {
            trace = null;
            return;
        }

        trace.calcAllProperties();
        if (trace.amplitudeEmptyPercent > 70)
            trace = null;

    }


    /**
     * Gives the virtual height of a parabolic layer with peak zmE and semi-thickness yE. It starts
     * near zmE - yE at low frequency and rises without bound as freq_MHz approaches foE.
     */
    private double getModelHeight_km(double freq_MHz) {
        return zmE_km - yE_km + 0.5 * yE_km * (freq_MHz / foE_MHz) * Math.log((foE_MHz + freq_MHz) / (foE_MHz - freq_MHz));
    }

    private double getModelHeight_icoord(int freq_iCoord) {
        double height_km = getModelHeight_km(DP.index_to_freq(freq_iCoord));
        return DP.height_to_floatIndex(height_km);
    }

    private int getModelHeight_pixels(int freq_pixels) {
        double height_km = getModelHeight_km(DP.pixels_to_freq(freq_pixels));
        return DP.height_to_pixels(height_km);
    }

    public void show() {
        trace.setIonogramImage(ionogramImage);
        trace.show();
    }

    public boolean isAvailable() {
        if (trace != null)
            return true;
        else
            return false;
    }

    /**
     * 9999 marks that no E trace is available.
     */
    public double getLastPoint_km() {
        return isAvailable() ? trace.heightMax : 9999;
    }



}
