package CyvaVo;

/**
 * Picks polarization 0 (O) or 1 (X) for each sample, either fixed by the channel or by comparing
 * both amplitudes.
 */
public class PolarizationFilter {

    private static final int CHANNEL_BOTH = 0;
    private static final int CHANNEL_O    = 1;
    private static final int CHANNEL_X    = 2;

    private Ionogram ionogram;
    
    private int channel;
    private double oPolarizationThreshold_dB;

    /**
     * Instantiates PolarizationFilter filter
     */
    public PolarizationFilter() {
        oPolarizationThreshold_dB = -2;
        channel = CHANNEL_BOTH;
    }

    /**
     * Instantiates PolarizationFilter filter
     */
    public PolarizationFilter(final Ionogram ionogram) {
        oPolarizationThreshold_dB = -2;
        setIonogram(ionogram);
        channel = CHANNEL_BOTH;
    }

    public void setIonogram(Ionogram ionogram) {
        if (ionogram == null) {
            throw new IllegalArgumentException("ionogram is null");
        }
        this.ionogram = ionogram;
    }
    
    /**
     *  Returns true if channel passes O polarization samples
     */
    public boolean isOChannel() {
        if (channel==CHANNEL_O)
            return true;
        else
            return false;
    }

    /**
     * Returns true if channel passes X polarization samples
     */
    public boolean isXChannel() {
        if (channel==CHANNEL_X)
            return true;
        else
            return false;
    }

    /**
     * Returns true if constant channel passes both O and X polarization
     * samples
     */
    public boolean isOXChannel() {
        if (channel == CHANNEL_BOTH) {
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * Set channel to pass/display O polarization samples.
     */
    public void setOChannel() {
        channel = CHANNEL_O;
    }


    /**
     * Set channel to pass/display X polarization samples.
     */
    public void setXChannel() {
        channel = CHANNEL_X;
    }


    /**
     * Sets channel to pass/display both O and X polarization samples.
     */
    public void setOXChannel() {
        channel = CHANNEL_BOTH;
    }

    /**
     * Sets the threshold used to differentiate O from X samples.
     */
    public void setOPolarizationThreshold_dB(double oPolarizationThreshold_dB) {
        this.oPolarizationThreshold_dB = oPolarizationThreshold_dB;
    }

    /**
     * Returns 0 for O polarization or 1 for X polarization.
     */
    public int getPolarization(int freq, int height) {
        // The check applies to the fixed channels too, even though they never read the ionogram.
        if (ionogram == null) {
            throw new RuntimeException("ionogram is not set");
        }
        switch (channel){
        case CHANNEL_BOTH:
            // With the default -2 dB threshold, O wins unless X is at least 2 dB stronger, e.g. O
            // at -51 and X at -50 gives O. A positive threshold would require O to lead by that
            // margin.
            if (ionogram.getAmplitude_dB(0, freq, height) >
                    ionogram.getAmplitude_dB(1, freq, height)
                    + oPolarizationThreshold_dB) {
                return 0;
            } else {
                return 1;
            }
        case CHANNEL_O:
            return 0;
        case CHANNEL_X:
            return 1;
        default:
            throw new RuntimeException("internal error");
        }
    }
    
}
