package IxreDor.Data.Program;

/**
 * Read-only description of a pulse: durations in microseconds, chip frequency in hertz.
 */
public interface AbstractWaveform 
{
    /**
     * Frequency selectors. Every one except USE_MAIN_FREQ applies to signals where isBiFreqSignal
     * returns true.
     */
    public static final int USE_MAIN_FREQ = 0;
    public static final int USE_PLUS_TWIN_FREQ = 1;
    public static final int USE_MINUS_TWIN_FREQ = 2;
    public static final int USE_THREE_FREQ = 3;
    

    public int getIdent();
    public boolean isCoded();

    public int getNumberOfCodes();
    
    
    
    /**
     * Number of chips in one word of code (also known as length).
     */
    public int getNumberOfChips();
    

    /**
     * @return code numbers
     */
    public int[] getCodeNumbers ();

    /**
     * @return complementary code for each code from {@link #getCodeNumbers()}.
     */
    public int[] getComplCodeNumbers ();
    
    
    

    /**
     * @return length of whole signal, in microseconds
     */
    public double getLength_us ();
    
    /**
     * @return length of chip, in microseconds.
     */
    public double getChipLength_us ();
    
    /**
     * @return frequency of chip, in Hertz.
     */
    public double getChipFreq_Hz ();

    
    /**
     * @return Human readable description of pulse
     */
    public String getName();
    
    
    /**
     * @return true if signal has two frequencies for manipulation
     * (see {@link #USE_PLUS_TWIN_FREQ}, {@link #USE_MINUS_TWIN_FREQ},
     * {@link #USE_THREE_FREQ}).
     */
    boolean isBiFreqSignal();
}
