/*
 * Holds sizes fixed at construction plus one of five data layouts, filled by a single setter call.
 * Each setter asserts the object is not yet completed and checks array shapes with the private
 * check overloads. It then stores the given references and marks the object completed. Most data
 * getters assert completed, so the order is: construct, call one setter, then read. Fields that
 * belong to the other setters stay null, false or zero.
 */
package IxreDor.Data.ScData;

/**
 * The class used to transport parameters between the
 *   IonoDataPackerIx and IonoDataExtractorIx interfaces.
 *
 */
public class IonoExtractParams
{
    private final double factor;
    private final int numberOfPolarizations, numberOfRanges, numberOfDopplers;
    /**
     * Only setForIndividualAntennas sets this; under every other layout it stays 0.
     */
    private int numberOfAntennas;
    /**
     * Shaped [polarization][range][antenna][2], as the assertion in setForIndividualAntennas
     * requires.
     */
    private double[][][][] amp_ph;
    private boolean preciseRanging;
    private double[][] genAmp;
    private double[][] zenith, azimuth;
    private boolean[][] zenAzCalculable;
    private short[][] doppler;
    private double[][] phaseDiff;
    private boolean[] polarizationTags;
    private double[] genAmpTaggedWithPol;
    private double[] zenithTaggedWithPol, azimuthTaggedWithPol;
    private boolean[] zenAzCalculableTaggedWithPol;
    private short[] dopplerTaggedWithPol;
    private double[] phaseDiffTaggedWithPol;
    /**
     * Becomes true in whichever setter runs first; with assertions on, it blocks a second setter
     * and any data read before a setter.
     */
    private boolean completed;

    public IonoExtractParams(double factor,
        int numberOfPolarizations, int numberOfRanges, int numberOfDopplers)
    {
        // These checks run only when assertions are enabled (java -ea); with them off, any values
        // are stored as given.
        assert factor > 0.d;
        assert numberOfPolarizations == 1 || numberOfPolarizations == 2;
        assert numberOfRanges > 0;
        assert numberOfDopplers > 0;
        this.factor = factor;
        this.numberOfPolarizations = numberOfPolarizations;
        this.numberOfRanges = numberOfRanges;
        this.numberOfDopplers = numberOfDopplers;
    }

    /**
     * Per-antenna layout: needs at least four antennas. amp_ph's shape is checked through element
     * 0 of its first two dimensions. phaseDiff must be [polarization][range] only when
     * preciseRanging is true and may otherwise be null.
     */
    public void setForIndividualAntennas(int numberOfAntennas,
        double[][][][] amp_ph, short[][] doppler, boolean preciseRanging,
            double[][] phaseDiff)
    {
        assert ! completed : "already completed";
        assert numberOfAntennas >= 4;
        assert amp_ph != null && amp_ph.length == numberOfPolarizations
                && amp_ph[0].length == numberOfRanges
                && amp_ph[0][0].length == numberOfAntennas
                && amp_ph[0][0][0].length == 2 : "wrong amp_ph array";
        assert ! preciseRanging || check(phaseDiff)
            : "precise ranging and wrong phaseDiff array";
        this.numberOfAntennas = numberOfAntennas;
        this.amp_ph = amp_ph;
        this.doppler = doppler;
        // The field is assigned before this assertion, so a failing assertion leaves the rejected
        // array stored while completed stays false.
        assert check(doppler) : "wrong doppler array";
        this.preciseRanging = preciseRanging;
        this.phaseDiff = phaseDiff;
        completed = true;
    }

    /**
     * Convolved layout with separate [polarization][range] arrays for genAmp, zenith, azimuth,
     * zenAzCalculable and doppler; numberOfAntennas stays 0.
     */
    public void setForConvolvedAntennasDirectional(double[][] genAmp,
        double[][] zenith, double[][] azimuth, boolean[][] zenAzCalculable,
            short[][] doppler, boolean preciseRanging, double[][] phaseDiff)
    {
        assert ! completed : "already completed";
        assert check(genAmp) : "wrong genAmp array";
        assert check(zenith) : "wrong zenith array";
        assert check(azimuth) : "wrong azimuth array";
        assert check(zenAzCalculable) : "wrong zenAzCalculable array";
        assert ! preciseRanging || check(phaseDiff)
            : "precise ranging and wrong phaseDiff array";
        this.genAmp = genAmp;
        this.zenith = zenith;
        this.azimuth = azimuth;
        this.zenAzCalculable = zenAzCalculable;
        this.doppler = doppler;
        assert check(doppler) : "wrong doppler array";
        this.preciseRanging = preciseRanging;
        this.phaseDiff = phaseDiff;
        completed = true;
    }

    /**
     * Tagged layout: every array has length numberOfRanges, and polarizationTags gives one tag per
     * range. The [polarization][range] fields stay null, so readers must use the TaggedWithPol
     * getters.
     */
    public void setForConvolvedAntennasDirectional(boolean[] polarizationTags,
        double[] genAmpTaggedWithPol, double[] zenithTaggedWithPol,
            double[] azimuthTaggedWithPol, boolean[] zenAzCalculableTaggedWithPol,
                short[] dopplerTaggedWithPol, boolean preciseRanging,
                    double[] phaseDiffTaggedWithPol)
    {
        assert ! completed : "already completed";
        assert check(polarizationTags) : "wrong oPolarizations array";
        assert check(genAmpTaggedWithPol) : "wrong genAmpTaggedWithPol array";
        assert check(zenithTaggedWithPol) : "wrong zenithTaggedWithPol array";
        assert check(azimuthTaggedWithPol) : "wrong azimuthTaggedWithPol array";
        assert check(zenAzCalculableTaggedWithPol)
            : "wrong zenAzCalculableTaggedWithPol array";
        assert ! preciseRanging || check(phaseDiffTaggedWithPol)
            : "precise ranging and wrong phaseDiff array";
        this.polarizationTags = polarizationTags;
        this.genAmpTaggedWithPol = genAmpTaggedWithPol;
        this.zenithTaggedWithPol = zenithTaggedWithPol;
        this.azimuthTaggedWithPol = azimuthTaggedWithPol;
        this.zenAzCalculableTaggedWithPol = zenAzCalculableTaggedWithPol;
        this.dopplerTaggedWithPol = dopplerTaggedWithPol;
        assert check(dopplerTaggedWithPol) : "wrong dopplerTaggedWithPol array";
        this.preciseRanging = preciseRanging;
        this.phaseDiffTaggedWithPol = phaseDiffTaggedWithPol;
        completed = true;
    }

    /**
     * Stores only genAmp and doppler, so zenith, azimuth and phaseDiff stay null and
     * preciseRanging stays false.
     */
    public void setForConvolvedAntennasNonDirectional(double[][] genAmp,
                short[][] doppler)
    {
        assert ! completed : "already completed";
        assert check(genAmp) : "wrong genAmp array";
        this.genAmp = genAmp;
        assert check(doppler) : "wrong doppler array";
        this.doppler = doppler;
        completed = true;
    }

    /**
     * No Doppler array is stored in this form, so getDopplerTaggedWithPol returns null afterwards.
     */
    public void setForConvolvedAntennasNonDirectional(
            boolean[] polarizationTags, double[] genAmpTaggedWithPol)
    {
        assert ! completed : "already completed";
        assert check(polarizationTags) : "wrong oPolarizations array";
        assert check(genAmpTaggedWithPol) : "wrong genAmpTaggedWithPol array";
        this.polarizationTags = polarizationTags;
        this.genAmpTaggedWithPol = genAmpTaggedWithPol;
        completed = true;
    }

    public double getFactor()
    {
        return factor;
    }

    public int getNumberOfPolarizations()
    {
        return numberOfPolarizations;
    }

    public int getNumberOfRanges()
    {
        return numberOfRanges;
    }

    public int getNumberOfDopplers()
    {
        return numberOfDopplers;
    }

    public int getNumberOfAntennas()
    {
        return numberOfAntennas;
    }

    public double[][][][] getAmp_ph()
    {
        assert completed : "not completed";
        return amp_ph;
    }

    public double[][] getGenAmp()
    {
        assert completed : "not completed";
        return genAmp;
    }

    public double[][] getZenith()
    {
        assert completed : "not completed";
        return zenith;
    }

    public double[][] getAzimuth()
    {
        assert completed : "not completed";
        return azimuth;
    }

    public boolean[][] getZenAzCalculable()
    {
        assert completed : "not completed";
        return zenAzCalculable;
    }

    /**
     * Does not assert completed, unlike the other data getters, so it may be read before any
     * setter and then returns null.
     */
    public short[][] getDoppler()
    {
        return doppler;
    }

    public boolean isPreciseRanging()
    {
        assert completed : "not completed";
        return preciseRanging;
    }

    public double[][] getPhaseDiff()
    {
        assert completed : "not completed";
        return phaseDiff;
    }

    public boolean[] getPolarizationTags()
    {
        assert completed : "not completed";
        return polarizationTags;
    }

    public double[] getGenAmpTaggedWithPol()
    {
        assert completed : "not completed";
        return genAmpTaggedWithPol;
    }

    public double[] getZenithTaggedWithPol()
    {
        assert completed : "not completed";
        return zenithTaggedWithPol;
    }

    public double[] getAzimuthTaggedWithPol()
    {
        assert completed : "not completed";
        return azimuthTaggedWithPol;
    }

    public boolean[] getZenAzCalculableTaggedWithPol()
    {
        assert completed : "not completed";
        return zenAzCalculableTaggedWithPol;
    }

    /**
     * Like getDoppler, this skips the completed assertion and returns null until a tagged
     * directional setter has stored an array.
     */
    public short[] getDopplerTaggedWithPol()
    {
        return dopplerTaggedWithPol;
    }

    public double[] getPhaseDiffTaggedWithPol()
    {
        assert completed : "not completed";
        return phaseDiffTaggedWithPol;
    }


    /**
     * Passes when the array has numberOfPolarizations rows, each numberOfRanges long. With 2
     * polarizations and 100 ranges, a 2x100 array passes and a 2x99 array fails. A null row makes
     * this throw instead of returning false.
     */
    private boolean check(double[][] array)
    {
        if(array == null || array.length != numberOfPolarizations
            || array[0].length != numberOfRanges
            || numberOfPolarizations != 1 && array[1].length != numberOfRanges)
            return false;
        return true;
    }

    /**
     * Same row-count and row-length test as the double[][] overload.
     */
    private boolean check(short[][] array)
    {
        if(array == null || array.length != numberOfPolarizations
            || array[0].length != numberOfRanges
            || numberOfPolarizations != 1 && array[1].length != numberOfRanges)
            return false;
        return true;
    }

    /**
     * Same row-count and row-length test as the double[][] overload.
     */
    private boolean check(boolean[][] array)
    {
        if(array == null || array.length != numberOfPolarizations
            || array[0].length != numberOfRanges
            || numberOfPolarizations != 1 && array[1].length != numberOfRanges)
            return false;
        return true;
    }

    /**
     * One-dimensional form: the array must be non-null and exactly numberOfRanges long, with no
     * polarization dimension.
     */
    private boolean check(double[] array)
    {
        if(array == null || array.length != numberOfRanges)
            return false;
        return true;
    }

    private boolean check(short[] array)
    {
        if(array == null || array.length != numberOfRanges)
            return false;
        return true;
    }

    private boolean check(boolean[] array)
    {
        if(array == null || array.length != numberOfRanges)
            return false;
        return true;
    }

}
