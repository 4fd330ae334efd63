/*
 * Read access to one frequency's measurement, sized by polarization, range, Doppler and antenna
 * counts. Per-range values come either by (polIndex, rangeIndex) or, in the polarization-tagged
 * layout, by rangeIndex alone, with getPolarizationTag giving each range's tag. Whole-row getters
 * hand out the O and X arrays separately.
 */
package IxreDor.Data.ScData;

// Data about one frequency.
public interface IonoFreqDataIx
{
    public boolean isEmpty();
    public int getNumberOfPolarizations();
    public int getNumberOfRanges();
    public int getNumberOfDopplers();
    public int getNumberOfAntennas();
    public double getScaleFactor();
    public boolean isPreciseRanging();
    public boolean isReduced();
    /**
     * The no-argument isReduced reports on the whole frequency, while this overload asks about a
     * single polarization and range cell.
     */
    public boolean isReduced(int polIndex, int rangeIndex);
    public double getMPAlin(int mpIndex);
    public short getDoppler(int polIndex, int rangeIndex);
    public double getAntAmplitude(int polIndex, int rangeIndex, int antIndex);
    public double getAntPhase(int polIndex, int rangeIndex, int antIndex);
    /**
     * The two-index form reads a polarization row, while getAmplitude_lin(rangeIndex) reads the
     * tagged layout.
     */
    public double getAmplitude_lin(int polIndex, int rangeIndex);
    public boolean isZenAzCalculable(int polIndex, int rangeIndex);
    public double getZenith(int polIndex, int rangeIndex);
    public double getAzimuth(int polIndex, int rangeIndex);
    public double getPhaseDiff(int polIndex, int rangeIndex);
    public boolean getPolarizationTag(int rangeIndex);
    public boolean isZenAzCalculable(int rangeIndex);
    public double getZenith(int rangeIndex);
    public double getAzimuth(int rangeIndex);
    public short[] getODoppler();
    public double[][] getOAmpPhase();
    public short[] getXDoppler();
    public double[][] getXAmpPhase();
    public double getMPAlin_ox();
    public double getAmplitude_lin(int rangeIndex);
}
