/*
 * Holds one frequency step of an ionogram's reception data and answers amplitude, Doppler,
 * phase-difference, polarization and arrival-direction queries per polarization and range bin.
 * Data arrive either unpacked from a byte buffer by an extractor (extract mode) or as arrays
 * passed to a constructor (normal mode); init() first reads the operation's antenna mask,
 * polarization and range counts and the bin format, and that format decides which storage arrays
 * are filled. Averaged amplitudes, in-phase sums and directions are computed lazily per bin on
 * first query and cached behind per-bin flags. With noise reduction enabled, a threshold taken
 * from the mode of a Distribution of dB amplitudes acts as a floor both for per-bin results and
 * for the packing scale factor.
 */
package IxreDor.Data.ScData;

import General.AbstractStation;
import General.AoACalcIx;
import General.AoACalcResultIx;
import General.AoAOneCalcResultIx;
import General.BeamDirection;
import General.Complex;
import General.Distribution;
import General.ExtMath;
import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.R2;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.CalcPol;
import IxreDor.Data.OrbitalIx;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.IxreDor_ControlPar;

import java.io.IOException;

/**
 * Ionogram's frequency/range data.
 */
public final class IonogramFreqData<S extends AbstractStation> extends GeneralReceptionDataGroup implements IonoFreqDataIx
{
    /**
     * Read once when the class loads, so a change in Const has no effect on instances until the
     * class is reloaded.
     */
    protected static final boolean ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE =
                                   Const.getAngleOfArrivalProcessingPossible();
    protected static final boolean ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS  =
                                   Const.getAngleOfArrivalUsePhaseAnalysis();
    /**
     * True only when arrival-angle processing is possible and phase analysis is off; this selects
     * the path that requires exactly one polarization, keeps separate ordinary/extraordinary
     * arrays and tags polarization from two antennas chosen by the orbital data.
     */
    protected static final boolean ALA_TIS_PROJECT = ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE &&
                                                    !ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS;

    private final IxreDor_ControlPar<S> cp = Const.getCP();
    /**
     * Entry i tests bit i of the antenna option; with only eight entries, init() can handle at
     * most eight antennas before indexing past the end.
     */
    private static final int[] BIT_MASK = {1,   // 2**0
                                           2,   // 2**1
                                           4,   // 2**2
                                           8,   // 2**3
                                          16,   // 2**4
                                          32,   // 2**5
                                          64,   // 2**6
                                         128};  // 2**7

    /**
     * Set true only by the header-only constructor, which every extracting constructor chains to;
     * it is assigned before init() so setBinFormat() copies the format's availability flags, and
     * it makes fillAmp_dBox() read extracted arrays instead of the ordinary/extraordinary ones.
     */
    private final boolean extractMode;

    /**
     * Indexed [polarization][range][antenna][k] with k 0 holding the linear amplitude and k 1 the
     * phase in degrees; set to null when the bin format carries no individual antennas.
     */
    private double[][][][] amp_ph; // polarizations, ranges, antennas, amplitude & phase
    private boolean individualAntennasAvailable;
    private boolean directionsAvailable;
    private boolean bothPolarizationsAvailable;
    private boolean taggedWithPolarization;

    /**
     * Indexed [polarization][range].
     */
    private short[][]  doppler;   // the same as data extracted; amp_ph may be null for shrinked mode
    /**
     * Indexed [polarization][range]; filled only when precise ranging is on.
     */
    private double[][] phaseDiff; // either null or the same as data extracted

    // Ordinary/eXtraordinary part:
    private short[] oDoppler;     // the same as data extracted
    /**
     * Indexed [range][k]; only element 0, the amplitude, is read in this class.
     */
    private double[][] oAmpPhase; // the same as data extracted
    private short[] xDoppler;     // the same as data extracted
    private double[][] xAmpPhase; // the same as data extracted

    /**
     * One flag per range; in the non-ALA paths true means polarization index 0 had the larger (or
     * equal) summed amplitude.
     */
    private boolean[] polarizationTags;

    /**
     * Bit i set means antenna i takes part in averages and in-phase sums.
     */
    private transient int antennaEnableMask;
    /**
     * Chooses the multibeam processor instead of the arrival-angle calculator for direction
     * finding.
     */
    private boolean useSimpleMultiBeamAnalysis;

    /**
     * Indexed [polarization][range]; either extracted directly when the format has no individual
     * antennas, or filled lazily by calcAmpZenAz with the mean amplitude of enabled antennas.
     */
    private double[][] genAmp;
    private double[][] zenith;
    private double[][] azimuth;
    /**
     * True where a direction was found for the bin; false on reduction-floored or unsolved bins.
     */
    private boolean[][] zenAzCalculable;

    /**
     * Per-range counterparts of the arrays above, used when each range carries one polarization
     * tag instead of a polarization index.
     */
    private double[] genAmpTaggedWithPol;
    private double[] zenithTaggedWithPol;
    private double[] azimuthTaggedWithPol;
    private boolean[] zenAzCalculableTaggedWithPol;
    private short[] dopplerTaggedWithPol;       // the same as data extracted
    private double[] phaseDiffTaggedWithPol;    // the same as data extracted

    /**
     * Magnitude and phase of the coherent antenna sum per bin, filled lazily; the calculated flags
     * mark which bins are already done so each bin is computed once.
     */
    private double[][] summedInPhaseAmp;
    private double[][] summedInPhasePhase;
    private boolean[][] calculated;

    private double[] summedInPhaseAmpTaggedWithPol;
    private double[] summedInPhasePhaseTaggedWithPol;
    private boolean[] calculatedTaggedWithPol;
    /**
     * Separate cache flags for calcPolarizationTag(), independent of calculatedTaggedWithPol.
     */
    private boolean[] calculatedPolarizationTags;

    /**
     * Stays true until a normal-mode constructor finishes or extractData() runs; while true the
     * getters return 0, false or -1E06 dB instead of reading arrays.
     */
    private boolean empty = true;
    private boolean ionoReductionEnabled;
    /**
     * Set to the value of ionoReductionEnabled by extractData(); getFactor() recomputes thresholds
     * only while this is still false.
     */
    private boolean ionoReductionApplied;
    /**
     * Per-polarization thresholds: the dB value is the truncated mode of the amplitude
     * distribution and the linear value is its conversion rounded up to a whole number.
     */
    private int[] mpa_dB;
    private int[] mpa_lin;
    /**
     * Single thresholds for the ALA path, computed from one combined amplitude per range.
     */
    private double mpa_dBox;
    private double mpa_lin_ox;
    private Distribution dist;
    
    /**
     * Transient helpers obtained per instance; extractor and packer both receive binFormat so they
     * agree on the byte layout.
     */
    private transient IonoDataExtractorIx dataExtractor = cp.getUtil().getIonoDataExtractor();
    private transient IonoDataPackerIx    dataPacker = cp.getUtil().getIonoDataPacker();

    private transient OpSpec_AbstractGeneralReception operation;
    private transient int numberOfPolarizations;
    private transient int numberOfRanges;
    private transient boolean preciseRanging;

    /**
     * Size of one packed bin, chosen in setBinFormat() by whether precise ranging adds the
     * phase-difference field.
     */
    private transient int bytesPerDatabin;
    private transient IonoDataBinFormatIx binFormat;

    private transient MultibeamProcessor multibeamProcessor;
    private transient AoACalcIx dirCalc;
    /**
     * Package-private; loaded from the preface each time the direction calculator is
     * (re)initialized, and null when the preface supplies none.
     */
    transient double[] azimuthRestriction;
    /**
     * Zero-based indexes of the two antennas used for the ALA polarization tag; -1 until init()
     * reads them.
     */
    private transient int ant1Index = -1;
    private transient int ant2Index = -1;

    /**
     * Scratch phasor buffers of length numberOfAntennas, overwritten for every bin processed by
     * calcAmpZenAz; later in-phase sums read whatever the most recent bin left in them.
     */
    private transient double[] re;
    private transient double[] im;
    private transient double[] phases_deg;
    /**
     * Only one of phases_deg and quadratures is allocated, matching the arrival-angle mode.
     */
    private transient Complex[] quadratures;
    private transient int numberOfEnabledAntennas;
    /**
     * Ascending indexes of enabled antennas, cached so loops need not re-test the mask.
     */
    private transient int[] enabledAntennaIndexes;

    /**
     * Builds an empty extract-mode instance around a zeroed header; the factory overload with one
     * more trailing argument is used when the autogain technique is enabled.
     */
    public IonogramFreqData(AbstractScPreface preface) throws IllegalDataFieldException
    {
        this((ReceptionDataGroupHeader)(Const.getAutogainTechniqueEnabled() ?
             AppSpecificForge.createDataGroupHeader(preface, 0, 0, 0, false, 0,0,0) :
             AppSpecificForge.createDataGroupHeader(preface, 0, 0, 0, false, 0,0)));
    }

    /**
     * Parses the group header at offset, then extracts the bins that follow it, at offset plus the
     * header's full byte length.
     */
    public IonogramFreqData(AbstractScPreface preface, byte[] data, int offset) throws IllegalDataFieldException
    {
        this(ReceptionDataGroupHeader.getDataGroupHeader(preface, data, offset));
        extractData(data, offset+groupHeader.getWholeBytesLength());
    }

    /**
     * The header is already parsed, so offset must point at the first data bin.
     */
    public IonogramFreqData(ReceptionDataGroupHeader freqGroupHeader, byte[] data, int offset) throws IllegalDataFieldException
    {
        this(freqGroupHeader);
        extractData(data, offset);
    }

    /**
     * Every extract-mode path ends here; extractMode is set before init() so the bin format's
     * flags are copied during setBinFormat().
     */
    public IonogramFreqData(ReceptionDataGroupHeader freqGroupHeader) throws IllegalDataFieldException
    {       // Data extract mode:
        super(freqGroupHeader);
        this.extractMode = true;
        init();
    }

    /**
     * Only the first row at each array depth is checked against the expected sizes; the arrays are
     * kept by reference.
     */
    public IonogramFreqData(ReceptionDataGroupHeader freqGroupHeader, short[][] doppler, double[][][][] amp_ph, double[][] phaseDiff) throws IllegalDataFieldException
    {       // Normal mode: both polarizations
        super(freqGroupHeader);

        // In this constructor extractMode is still unassigned while init() runs, so setBinFormat()
        // leaves the availability flags to the assignments below.
        init(); // should be the first operator for constraints get in "init()" to work properly!!!

        // In the ALA configuration this constructor accepts only directional bin formats.
        if (ALA_TIS_PROJECT && !binFormat.isDirectionsAvailable())
            throw new RuntimeException("illegal call");

        this.extractMode = false;
        individualAntennasAvailable = true;
        directionsAvailable = ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE;
        taggedWithPolarization = false;

        if (doppler == null) throw new RuntimeException("doppler is null");
        if (amp_ph == null) throw new RuntimeException("amp_ph is null");
        // phaseDiff may be null unless precise ranging is on; when it is off the argument is
        // ignored and the field stays null.
        if (preciseRanging && phaseDiff == null) throw new RuntimeException("phaseDiff is null for PGH mode");

        if (doppler.length != numberOfPolarizations) throw new RuntimeException("doppler.length != noOfPolarizations");
        if (doppler[0] == null || doppler[0].length != numberOfRanges) throw new RuntimeException("doppler[0].length != numberOfRanges");
        this.doppler = doppler;

        if (amp_ph.length != numberOfPolarizations) throw new RuntimeException("amp_ph.length != noOfPolarizations");
        if (amp_ph[0] == null || amp_ph[0].length != numberOfRanges) throw new RuntimeException("amp_ph[0].length != numberOfRanges");
        if (amp_ph[0][0] == null || amp_ph[0][0].length != numberOfAntennas) throw new RuntimeException("amp_ph[0][0].length != numberOfAntennas");
        if (amp_ph[0][0][0] == null || amp_ph[0][0][0].length != 2) throw new RuntimeException("amp_ph[0][0][0].length != 2");
        this.amp_ph = amp_ph;

        if (preciseRanging)
        {
            if (phaseDiff.length != numberOfPolarizations) throw new RuntimeException("phaseDiff.length != noOfPolarizations");
            if (phaseDiff[0] == null || phaseDiff[0].length != numberOfRanges) throw new RuntimeException("phaseDiff[0].length != numberOfRanges");
            this.phaseDiff = phaseDiff;
        }

        empty = false;
    }

    /**
     * Allowed only in the ALA configuration; the ordinary and extraordinary arrays must each have
     * one entry per range, and only their outer lengths are checked.
     */
    public IonogramFreqData(ReceptionDataGroupHeader freqGroupHeader, short[][] doppler, double[][][][] amp_ph, short[] oDoppler, double[][] oAmpPhase, short[] xDoppler, double[][] xAmpPhase) throws IllegalDataFieldException
    {       // Normal mode: individual antennas plus ordinary/extraordinary data
        super(freqGroupHeader);

        init(); // should be the first operator for constraints get in "init()" to work properly!!!

        if (!ALA_TIS_PROJECT)
            throw new RuntimeException("illegal call");

        this.extractMode = false;
        individualAntennasAvailable = true;
        directionsAvailable = ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE;
        // Overrides the false that init() sets for the ALA configuration.
        bothPolarizationsAvailable = true;
        taggedWithPolarization = false;

        if (doppler == null) throw new RuntimeException("doppler is null");
        if (amp_ph == null) throw new RuntimeException("amp_ph is null");

        if (doppler.length != numberOfPolarizations) throw new RuntimeException("doppler.length != noOfPolarizations");
        if (doppler[0] == null || doppler[0].length != numberOfRanges) throw new RuntimeException("doppler[0].length != numberOfRanges");
        this.doppler = doppler;

        if (amp_ph.length != numberOfPolarizations) throw new RuntimeException("amp_ph.length != noOfPolarizations");
        if (amp_ph[0] == null || amp_ph[0].length != numberOfRanges) throw new RuntimeException("amp_ph[0].length != numberOfRanges");
        if (amp_ph[0][0] == null || amp_ph[0][0].length != numberOfAntennas) throw new RuntimeException("amp_ph[0][0].length != numberOfAntennas");
        if (amp_ph[0][0][0] == null || amp_ph[0][0][0].length != 2) throw new RuntimeException("amp_ph[0][0][0].length != 2");
        this.amp_ph = amp_ph;


        if (oDoppler == null) throw new RuntimeException("oDoppler is null");
        if (oDoppler.length != numberOfRanges) throw new RuntimeException("oDoppler.length != numberOfRanges");
        this.oDoppler = oDoppler;

        if (oAmpPhase == null) throw new RuntimeException("oReIm is null");
        if (oAmpPhase.length != numberOfRanges) throw new RuntimeException("oReIm.length != numberOfRanges");
        this.oAmpPhase = oAmpPhase;

        if (xDoppler == null) throw new RuntimeException("xDoppler is null");
        if (xDoppler.length != numberOfRanges) throw new RuntimeException("xDoppler.length != numberOfRanges");
        this.xDoppler = xDoppler;

        if (xAmpPhase == null) throw new RuntimeException("xReIm is null");
        if (xAmpPhase.length != numberOfRanges) throw new RuntimeException("xReIm.length != numberOfRanges");
        this.xAmpPhase = xAmpPhase;

        empty = false;
    }

    @Override
    public boolean isEmpty()
    {
        return empty;
    }

    public boolean isIndividualAntennasAvailable()
    {
        return individualAntennasAvailable;
    }

    public boolean isDirectionsAvailable()
    {
        return directionsAvailable;
    }

    public boolean isBothPolarizationsAvailable()
    {
        return bothPolarizationsAvailable;
    }

    private void init()
    {
        genAmp = null;
        zenith = null;
        azimuth = null;
        zenAzCalculable = null;
        summedInPhaseAmp = null;
        summedInPhasePhase = null;
        calculated = null;
        polarizationTags = null;

        genAmpTaggedWithPol = null;
        zenithTaggedWithPol = null;
        azimuthTaggedWithPol = null;
        zenAzCalculableTaggedWithPol = null;
        summedInPhaseAmpTaggedWithPol = null;
        summedInPhasePhaseTaggedWithPol = null;
        calculatedTaggedWithPol = null;
        calculatedPolarizationTags = null;

        individualAntennasAvailable = false;
        directionsAvailable = false;
        bothPolarizationsAvailable = ALA_TIS_PROJECT? false : program.getNumberOfPolarizations()==2;
        taggedWithPolarization = false;

        useSimpleMultiBeamAnalysis = cp.getUseMultibeamAnalysisEnabled(preface.getUniPreface());

        operation = (OpSpec_AbstractGeneralReception)program.getOperation();
        antennaEnableMask = operation.getAntennaOption();
        numberOfEnabledAntennas = 0; // count the antennas enabled by the mask
        for (int i=0; i<numberOfAntennas; i++)
            if ((antennaEnableMask & BIT_MASK[i]) != 0 ) numberOfEnabledAntennas++;
        enabledAntennaIndexes = new int[numberOfEnabledAntennas]; // cache enabled antennas indexes
        int j = 0;
        for (int i=0; i<numberOfAntennas; i++)
            if ((antennaEnableMask & BIT_MASK[i]) != 0 ) enabledAntennaIndexes[j++] = i;

        numberOfPolarizations = operation.getNumberOfPolarizations();
        if (ALA_TIS_PROJECT && numberOfPolarizations!=1) throw new RuntimeException("ALA_TIS_PROJECT && numberOfPolarizations != 1");
        numberOfRanges = getNumberOfRanges();
        preciseRanging = operation.getIonoPGHModeEnabled();

        re = new double[numberOfAntennas];
        im = new double[numberOfAntennas];

        if (ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE)
            if (ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS)
                phases_deg = new double[numberOfAntennas];
            else
                quadratures = new Complex[numberOfAntennas];

        setBinFormat();

        if (ALA_TIS_PROJECT)
        {
            TimeScale time = new TimeScale(startTime.getTimeInMilliSeconds() + groupHeader.getStartOffset_ms());
            OrbitalIx orbital = Const.getUniqueStationProject() ? AppSpecificForge.getOrbital()
                                                                : AppSpecificForge.getOrbital(preface.getStation());
            int[] ants = orbital.getTwoAntennasForPolCalc(time);
            ant1Index = ants[0]-1;
            ant2Index = ants[1]-1;
        }

        ionoReductionEnabled = operation.getIonoReductionEnabled();
        this.ionoReductionApplied = false;        
        mpa_dB  = new int[numberOfPolarizations];
        mpa_lin = new int[numberOfPolarizations];
        dist = new Distribution(31);
        dist.setFixedRangeCalc(0.0, 93.0);
    }

    @Override
    public boolean isReduced()
    {
        return ionoReductionApplied;
    }

    /**
     * True only after reduction was applied and the bin's dB amplitude, truncated to an integer,
     * is at or below the threshold; e.g. 12.7 dB truncates to 12, so with a threshold of 12 the
     * bin counts as reduced.
     */
    @Override
    public boolean isReduced(int polIndex, int heightIndex)
    {
        if (this.ionoReductionApplied && (getAmp_dB(polIndex,heightIndex) <= mpa_dB[polIndex]))
            return true;

        return false;
    }

    @Override
    public boolean isPreciseRanging()
    {       // @return true if precise ranging mode was used (data contain phase differences)
        return preciseRanging;
    }

    @Override
    public short getDoppler(int polIndex, int heightIndex)
    {
        return empty? 0 : doppler[polIndex][heightIndex];
    }

    public boolean isTaggedWithPolarization()
    {
        return taggedWithPolarization;
    }

    /**
     * This and the three methods below differ only in scale; each rejects polarization-tagged
     * formats, which use the range-only overloads.
     */
    @Override
    public synchronized double getAmplitude_lin(int polIndex, int rangeIndex)
    {
        if (binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        return getPowerIntegrationAmplitude(polIndex, rangeIndex, false);
    }

    public synchronized double getAmplitude_dB(int polIndex, int rangeIndex)
    {
        if (binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        return getPowerIntegrationAmplitude(polIndex, rangeIndex, true);
    }

    public synchronized double getPowerIntegrationAmplitude_lin(int polIndex, int rangeIndex)
    {
        if (binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        return getPowerIntegrationAmplitude(polIndex, rangeIndex, false);
    }

    public synchronized double getPowerIntegrationAmplitude_dB(int polIndex, int rangeIndex)
    {
        if (binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        return getPowerIntegrationAmplitude(polIndex, rangeIndex, true);
    }

    /**
     * With individual antennas the result is the mean linear amplitude over enabled antennas,
     * converted to dB if asked; e.g. enabled amplitudes 100, 200 and 300 give 200. Without them
     * the extracted genAmp value is read directly.
     */
    private synchronized double getPowerIntegrationAmplitude(int polIndex, int rangeIndex, boolean dbScale)
    {
        if (binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");

        if(empty) return dbScale? -1E06 : 0;

        double amp;

        if (individualAntennasAvailable)
        {
            amp = 0;
            for (int i = 0; i < numberOfEnabledAntennas; i++)
                amp += amp_ph[polIndex][rangeIndex][enabledAntennaIndexes[i]][0];
            if (!dbScale)
            {
                amp /= numberOfEnabledAntennas;
            }
            else
            {
                amp /= numberOfEnabledAntennas;
                amp = ExtMath.linToDb(amp);
            }
        }
        else
        {
            if (!dbScale)
            {
                amp = genAmp[polIndex][rangeIndex];
            }
            else
            {
                amp = ExtMath.linToDb(genAmp[polIndex][rangeIndex]);
            }
        }
        return amp;
    }

    /**
     * Range-only overloads serve polarization-tagged formats and reject the others.
     */
    @Override
    public synchronized double getAmplitude_lin(int rangeIndex)
    {
        if (!binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        return getPowerIntegrationAmplitude(rangeIndex, false);
    }

    public synchronized double getAmplitude_dB(int rangeIndex)
    {
        if (!binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        return getPowerIntegrationAmplitude(rangeIndex, true);
    }

    public synchronized double getPowerIntegrationAmplitude_lin(int rangeIndex)
    {
        if (!binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        return getPowerIntegrationAmplitude(rangeIndex, false);
    }

    public synchronized double getPowerIntegrationAmplitude_dB(int rangeIndex)
    {
        if (!binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        return getPowerIntegrationAmplitude(rangeIndex, true);
    }

    /**
     * With individual antennas in a tagged format, the averaging reads polarization index 0 only.
     */
    private synchronized double getPowerIntegrationAmplitude(int rangeIndex, boolean dbScale)
    {
        if (!binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");

        if(empty) return dbScale? -1E06 : 0;

        double amp;

        if (individualAntennasAvailable)
        {
            amp = 0;
            for (int i = 0; i < numberOfEnabledAntennas; i++)
                amp += amp_ph[0][rangeIndex][enabledAntennaIndexes[i]][0];
            if (!dbScale)
            {
                amp /= numberOfEnabledAntennas;
            }
            else
            {
                amp /= numberOfEnabledAntennas;
                amp = ExtMath.linToDb(amp);
            }
        }
        else
        {
            if (!dbScale)
            {
                amp = genAmpTaggedWithPol[rangeIndex];
            }
            else
            {
                amp = ExtMath.linToDb(genAmpTaggedWithPol[rangeIndex]);
            }
        }
        return amp;
    }

    public synchronized double getVerticalCoherentIntegrationAmp_lin(int polIndex, int heightIndex)
    {
        return getVerticalCoherentIntegrationAmp(polIndex, heightIndex, false);
    }

    public synchronized double getVerticalCoherentIntegrationAmp_dB(int polIndex, int heightIndex)
    {
        return getVerticalCoherentIntegrationAmp(polIndex, heightIndex, true);
    }

    /**
     * Vector mean of the enabled antennas' phasors, so phases can cancel: two antennas of
     * amplitude 1 at 0° and 180° give 0, at 0° and 0° give 1. Local re and im shadow the scratch
     * fields, leaving those buffers untouched.
     */
    public synchronized double getVerticalCoherentIntegrationAmp(int polIndex, int heightIndex, boolean dbScale)
    {
        if(this.empty) return dbScale? -1E06 : 0;

        if (!individualAntennasAvailable)
            return getPowerIntegrationAmplitude(polIndex, heightIndex, dbScale);

        double re = 0;
        double im = 0;
        for (int i = 0; i < numberOfEnabledAntennas; i++)
        {
            re += amp_ph[polIndex][heightIndex][enabledAntennaIndexes[i]][0] *
                  Math.cos(Math.toRadians(amp_ph[polIndex][heightIndex][enabledAntennaIndexes[i]][1]));
            im += amp_ph[polIndex][heightIndex][enabledAntennaIndexes[i]][0] *
                  Math.sin(Math.toRadians(amp_ph[polIndex][heightIndex][enabledAntennaIndexes[i]][1]));
        }
        re /= (double)numberOfEnabledAntennas;
        im /= (double)numberOfEnabledAntennas;

        double amplitude = Math.sqrt(re*re + im*im);
        if (!dbScale)
        {
            return amplitude;
        }
        else
        {
            return ExtMath.linToDb(amplitude);
        }
    }

    /**
     * Accepted only for directional, untagged formats; calcAmpZenAz returns at once when there are
     * no individual antennas, so the extracted flags are read then.
     */
    @Override
    public synchronized boolean isZenAzCalculable(int polIndex, int heightIndex)
    {
        if (!directionsAvailable || binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        if (!this.empty)
        {
            calcAmpZenAz(polIndex, heightIndex);
            return zenAzCalculable[polIndex][heightIndex];
        }
        else
            return false;
    }

    @Override
    public synchronized double getZenith(int polIndex, int rangeIndex)
    {   // returns degrees
        if (!directionsAvailable || binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        if (!this.empty)
        {
            calcAmpZenAz(polIndex, rangeIndex);
            return zenith[polIndex][rangeIndex];
        }
        else
            return 0;
    }

    @Override
    public synchronized double getAzimuth(int polIndex, int rangeIndex)
    {   // returns degrees
        if (!directionsAvailable || binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        if (!this.empty)
        {
            calcAmpZenAz(polIndex, rangeIndex);
            return azimuth[polIndex][rangeIndex];
        }
        else
        {
            return 0;
        }
    }
    
    /**
     * With directions the tag is set as part of the tagged direction calculation; without
     * directions but with individual antennas it comes from calcPolarizationTag(); otherwise the
     * extracted tag is returned.
     */
    @Override
    public synchronized boolean getPolarizationTag(int rangeIndex)
    {
        if (!binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        if (!this.empty)
        {
            if (directionsAvailable)
                calcAmpZenAz(rangeIndex);
            else if (individualAntennasAvailable)
                calcPolarizationTag(rangeIndex);
            return polarizationTags[rangeIndex];
        }
        else
            return false;
    }
        
    /**
     * Accepted only for directional, polarization-tagged formats.
     */
    @Override
    public synchronized boolean isZenAzCalculable(int rangeIndex)
    {
        if (!directionsAvailable || !binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        if (!this.empty)
        {
            calcAmpZenAz(rangeIndex);
            return zenAzCalculableTaggedWithPol[rangeIndex];
        }
        else
            return false;
    }

    @Override
    public synchronized double getZenith(int rangeIndex)
    {   // returns degrees
        if (!directionsAvailable || !binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        if (!this.empty)
        {
            calcAmpZenAz(rangeIndex);
            return zenithTaggedWithPol[rangeIndex];
        }
        else
            return 0;
    }

    @Override
    public synchronized double getAzimuth(int rangeIndex)
    {   // returns degrees
        if (!directionsAvailable || !binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        if (!this.empty)
        {
            calcAmpZenAz(rangeIndex);
            return azimuthTaggedWithPol[rangeIndex];
        }
        else
        {
            return 0;
        }
    }

    /**
     * These four return the field arrays themselves; they are null unless the ALA constructor
     * filled them.
     */
    @Override
    public short[] getODoppler()
    {
        return oDoppler;
    }

    @Override
    public double[][] getOAmpPhase()
    {
        return oAmpPhase;
    }

    @Override
    public short[] getXDoppler()
    {
        return xDoppler;
    }

    @Override
    public double[][] getXAmpPhase()
    {
        return xAmpPhase;
    }

    public synchronized double getCoherentIntegrationAmp_lin(int polIndex, int rangeIndex)
    {
        return getCoherentIntegrationAmp(polIndex, rangeIndex, false);
    }

    public synchronized double getCoherentIntegrationAmp_lin(int rangeIndex)
    {
        return getCoherentIntegrationAmp(rangeIndex, false);
    }

    public synchronized double getCoherentIntegrationAmp_dB(int polIndex, int rangeIndex)
    {
        return getCoherentIntegrationAmp(polIndex, rangeIndex, true);
    }

    public synchronized double getCoherentIntegrationAmp_dB(int rangeIndex)
    {
        return getCoherentIntegrationAmp(rangeIndex, true);
    }

    /**
     * Falls back to the averaged power amplitude when there are no individual antennas or when no
     * direction was found for the bin, so callers always get a value.
     */
    private synchronized double getCoherentIntegrationAmp(int polIndex, int rangeIndex, boolean dbScale)
    {   // returns projection of a in-phase amplitude in a relative unit
        if(this.empty) return dbScale? -1E06 : 0;

        if (!individualAntennasAvailable)
            return getPowerIntegrationAmplitude(polIndex, rangeIndex, dbScale);

        calcAmpZenAz(polIndex, rangeIndex);

        if (zenAzCalculable[polIndex][rangeIndex])
        {
            if (!dbScale)
            {
                return summedInPhaseAmp[polIndex][rangeIndex];
            }
            else
            {
                return ExtMath.linToDb(summedInPhaseAmp[polIndex][rangeIndex]);
            }
        }
        else
            return getPowerIntegrationAmplitude(polIndex, rangeIndex, dbScale);
    }

    /**
     * For tagged formats no coherent sum is kept, so the power-integration amplitude is returned.
     */
    private synchronized double getCoherentIntegrationAmp(int rangeIndex, boolean dbScale)
    {   // returns projection of a in-phase amplitude in a relative unit
        if (!binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        if(this.empty) return dbScale? -1E06 : 0;

        return getPowerIntegrationAmplitude(rangeIndex, dbScale);
    }

    /**
     * Triggers the lazy calculation for the bin before reading the cached phase.
     */
    public synchronized double getCoherentIntegrationPhase(int polIndex, int rangeIndex)
    {   // returns projection of an in-phase amplitude in degrees. Precondition: directions are available
        if(!directionsAvailable) throw new RuntimeException("illegal call");
        
        if(this.empty) return 0;
        calcAmpZenAz(polIndex, rangeIndex);
        return summedInPhasePhase[polIndex][rangeIndex];
    }

    public synchronized double getCoherentIntegrationPhase(int rangeIndex)
    {   // not supported for data tagged with polarization
        throw new RuntimeException("illegal call");
    }

    /**
     * Returns 0 for empty data and whenever precise ranging was off, since phaseDiff is then not
     * filled.
     */
    @Override
    public double getPhaseDiff(int polIndex, int rangeIndex)
    {   // returns the phase difference
        if(this.empty || !preciseRanging) return 0;
        return phaseDiff[polIndex][rangeIndex];
    }

    @Override
    public double getAntAmplitude(int polIndex, int rangeIndex, int antIndex)
    {       // returns relative amplitude of (polIndex,rangeIndex,antIndex) bin
        if (!individualAntennasAvailable) throw new RuntimeException("Individual antenna's amplitudes are unaccessible for not-all-antennas data");
        return this.empty? 0 : amp_ph[polIndex][rangeIndex][antIndex][0];
    }

    @Override
    public double getAntPhase(int polIndex, int rangeIndex, int antIndex)
    {       // returns in degrees phase of (polIndex,rangeIndex,antIndex) bin
        // Unlike the amplitude getter, this does not check for individual antennas; it returns 0
        // when amp_ph is null.
        return amp_ph == null? 0 : amp_ph[polIndex][rangeIndex][antIndex][1];
    }

    /**
     * Measurement arrays are copied at every nesting level; genAmp, zenith and azimuth are copied
     * only when they hold extracted data, that is without individual antennas, and phaseDiff only
     * when directions are available.
     */
    @Override
    public Object clone()
    {   // clones instance and arrays of data
        Object object = super.clone();
        IonogramFreqData data = (IonogramFreqData)object;

        if (doppler != null)
        {
            data.doppler = doppler.clone();
            for (int i=0; i<doppler.length; i++)
                data.doppler[i] = doppler[i].clone();
        }

        if (amp_ph != null)
        {
            data.amp_ph = amp_ph.clone();
            for (int i=0; i<amp_ph.length; i++)
            {
                data.amp_ph[i] = amp_ph[i].clone();
                for (int j=0; j<amp_ph[0].length; j++)
                {
                    data.amp_ph[i][j] = amp_ph[i][j].clone();
                    for (int k=0; k<amp_ph[0][0].length; k++)
                        data.amp_ph[i][j][k] = amp_ph[i][j][k].clone();
                }
            }
        }

        if (!individualAntennasAvailable)
        {
            if (genAmp != null)
            {
                data.genAmp = genAmp.clone();
                for (int i=0; i<genAmp.length; i++)
                    data.genAmp[i] = genAmp[i].clone();
            }
            else
                data.genAmp = null;
        }

        if (!individualAntennasAvailable && directionsAvailable)
        {
            if (zenith != null)
            {
                data.zenith = zenith.clone();
                for (int i=0; i<zenith.length; i++)
                    data.zenith[i] = zenith[i].clone();
            }
            else
                data.zenith = null;

            if (azimuth != null)
            {
                data.azimuth = azimuth.clone();
                for (int i=0; i<azimuth.length; i++)
                    data.azimuth[i] = azimuth[i].clone();
            }
            else
                data.azimuth = null;
        }

        if (phaseDiff != null && directionsAvailable)
        {
            data.phaseDiff = phaseDiff.clone();
            for (int i=0; i<phaseDiff.length; i++)
                data.phaseDiff[i] = phaseDiff[i].clone();
        }

        return object;
    }

    /**
     * Skips the per-array copying done in clone().
     */
    @Override
    public Object shallowClone()
    {       // @return the same result as clone() does but the internal data aren't cloned
        return super.clone();
    }

    /**
     * One Doppler value per integration repetition.
     */
    @Override
    public int getNumberOfDopplers()
    {
        return getNumberOfIntegReps();
    }

    @Override
    public int getExpectedDatabinSize()
    {
        return bytesPerDatabin;
    }

    /**
     * Outside ALA this is polarizations times ranges, e.g. 2 × 256 = 512 bins; in ALA it is one
     * bin per range, doubled when the format carries both polarizations.
     */
    @Override
    public int getExpectedNumberOfDatabins()
    {
        if (!ALA_TIS_PROJECT)
            return numberOfPolarizations*numberOfRanges;

        if (!binFormat.isBothPolarizations())
            return numberOfRanges;
        else
            return 2*numberOfRanges;
    }

    /**
     * Thresholds are computed first when reduction is enabled but was not applied at extraction,
     * because the per-format maximum below floors bins with them. The returned factor maps the
     * largest amplitude onto 0xFFFF, e.g. a maximum of 131070 gives 2.0; all-zero data give 1.
     */
    @Override
    protected double getFactor()
    {
        if (ionoReductionEnabled && !ionoReductionApplied)
        {
            if (ALA_TIS_PROJECT)
                calcMPAox();
            else
                calcMPA();
        }

        if (ALA_TIS_PROJECT && !binFormat.isDirectionsAvailable())
            return getFactorOX();

        if (individualAntennasAvailable)
            return getFactor_AllAnt();
        else
            return getFactor_GenAnt();
    }

    @Override
    public double getMPAlin(int polIndex)
    {
        return this.mpa_lin[polIndex];
    }
    
    @Override
    public double getMPAlin_ox()
    {
        return this.mpa_lin_ox;
    }
    
    /**
     * Reciprocal of the header's scale factor.
     */
    @Override
    public double getScaleFactor()
    {
        return 1/((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
    }

    /**
     * When adjusting, every antenna value in a bin whose truncated mean amplitude does not exceed
     * the polarization threshold is replaced by the threshold; e.g. mean 40.9 truncates to 40, so
     * with a threshold of 40 each value in that bin counts as 40.
     */
    protected double getFactor_AllAnt()
    {
        double maxValue = 0;
        double value;
        boolean adjust = (ionoReductionEnabled && !ionoReductionApplied);
        double avgValue = 0;

        for(int i=0 ; i<numberOfPolarizations ; i++)
            for(int j=0 ; j<numberOfRanges ; j++) 
            {
                if(adjust) avgValue = getAmplitude_lin(i, j);
                for(int k=0 ; k<numberOfAntennas ; k++) 
                {
                    value = amp_ph[i][j][k][0];
                    if(adjust) value = (int)avgValue>mpa_lin[i]? value:mpa_lin[i];
                    if (value>maxValue) maxValue = value;
                }
            }
                        
        if (maxValue > 0)
            return maxValue / 0xFFFF;
        else
            return 1;
    }

    /**
     * Same maximum search as above over the stored mean amplitudes, one value per bin.
     */
    protected double getFactor_GenAnt()
    {
        double maxValue = 0;
        double value;
        boolean adjust = (ionoReductionEnabled && !ionoReductionApplied);

        for(int i=0 ; i<numberOfPolarizations ; i++)
            for(int j=0 ; j<numberOfRanges ; j++) 
            {
                value = genAmp[i][j];
                if(adjust) value = (int)value>mpa_lin[i]? value:mpa_lin[i];
                if (value>maxValue)
                    maxValue = value;
            }
                        
        if (maxValue > 0)
            return maxValue / 0xFFFF;
        else
            return 1;
    }

    /**
     * Recomputes the ALA threshold on each call; tagged formats take the larger of the ordinary
     * and extraordinary amplitude per range.
     */
    private double getFactorOX()
    {
        double maxValue = 0;
        double value;
        boolean adjust = (ionoReductionEnabled && !ionoReductionApplied);

        calcMPAox();

        for(int j=0 ; j<numberOfRanges ; j++) 
        {
            if (binFormat.isTaggedWithPolarization())
                value = Math.max(this.oAmpPhase[j][0], this.xAmpPhase[j][0]);
            else
                value = oAmpPhase[j][0];
            if(adjust) value = (int)value>mpa_lin_ox? value:mpa_lin_ox;
            if (value>maxValue)
                maxValue = value;
        }

        if (maxValue > 0)
            return maxValue / 0xFFFF;
        else
            return 1;
    }

    /**
     * The extract parameters are built first so that every target array exists before the
     * extractor writes into it; afterwards the instance counts as non-empty and, with reduction
     * enabled, thresholds are computed from the extracted amplitudes.
     */
    @Override
    public void extractData(byte[] data, int offset)
    {
        dataExtractor.extractData(data, offset, getIonoExtractParams(), binFormat);

        ionoReductionApplied = ionoReductionEnabled;
        empty = false;

        if (ionoReductionEnabled)
        {
            if (ALA_TIS_PROJECT)
                calcMPAox();
            else
                calcMPA();
        }
    }

    @Override
    public void packData(byte[] data, int offset) throws IllegalDataFieldException
    {
        // Packing uses the same bin format as extraction, so the byte layout matches.
        dataPacker.packData(data, offset, this, binFormat);
    }

    /**
     * Only missing arrays are allocated, so a repeated extraction reuses existing storage.
     * Directional and non-directional formats drop amp_ph, and the polarization-tagged variants
     * fill per-range arrays instead of per-polarization ones.
     */
    private IonoExtractParams getIonoExtractParams()
    {
        double factor = ((ReceptionDataGroupHeader)this.groupHeader).getScaleFactor();

        IonoExtractParams ionoExtractParams = new IonoExtractParams(factor, numberOfPolarizations, numberOfRanges, getNumberOfDopplers());

        if (binFormat.isAllAntennas())
        {
            if (amp_ph == null) amp_ph = new double[numberOfPolarizations][numberOfRanges][numberOfAntennas][2];
            if (doppler == null) doppler = new short[numberOfPolarizations][numberOfRanges];
            if (preciseRanging && phaseDiff == null) phaseDiff = new double[numberOfPolarizations][numberOfRanges];
            ionoExtractParams.setForIndividualAntennas(numberOfAntennas, amp_ph, doppler, preciseRanging, phaseDiff);
        }
        else if (binFormat.isDirectionsAvailable())
        {
            if (amp_ph != null) amp_ph = null;

            if (!binFormat.isTaggedWithPolarization())
            {
                if (genAmp == null) genAmp = new double[numberOfPolarizations][numberOfRanges];
                if (zenith == null) zenith = new double[numberOfPolarizations][numberOfRanges];
                if (azimuth == null) azimuth = new double[numberOfPolarizations][numberOfRanges];
                if (zenAzCalculable == null) zenAzCalculable = new boolean[numberOfPolarizations][numberOfRanges];
                if (doppler == null) doppler = new short[numberOfPolarizations][numberOfRanges];
                if (preciseRanging && phaseDiff == null) phaseDiff = new double[numberOfPolarizations][numberOfRanges];
                ionoExtractParams.setForConvolvedAntennasDirectional(genAmp, zenith, azimuth, zenAzCalculable, doppler, preciseRanging, phaseDiff);
            }
            else
            {
                if (polarizationTags == null) polarizationTags = new boolean[numberOfRanges];
                if (genAmpTaggedWithPol == null) genAmpTaggedWithPol = new double[numberOfRanges];
                if (zenithTaggedWithPol == null) zenithTaggedWithPol = new double[numberOfRanges];
                if (azimuthTaggedWithPol == null) azimuthTaggedWithPol = new double[numberOfRanges];
                if (zenAzCalculableTaggedWithPol == null) zenAzCalculableTaggedWithPol = new boolean[numberOfRanges];
                if (dopplerTaggedWithPol == null) dopplerTaggedWithPol = new short[numberOfRanges];
                if (preciseRanging && phaseDiffTaggedWithPol == null) phaseDiffTaggedWithPol = new double[numberOfRanges];
                ionoExtractParams.setForConvolvedAntennasDirectional(polarizationTags, genAmpTaggedWithPol, zenithTaggedWithPol, azimuthTaggedWithPol, zenAzCalculableTaggedWithPol, dopplerTaggedWithPol, preciseRanging, phaseDiffTaggedWithPol);
            }
        }
        else
        {
            if (amp_ph != null) amp_ph = null;

            if (!binFormat.isTaggedWithPolarization())
            {
                // In ALA the row count follows the bin format (2 or 1) rather than the operation's
                // polarization count, which init() limits to 1.
                int numberOfPols = numberOfPolarizations;
                if (ALA_TIS_PROJECT)
                    if (binFormat.isBothPolarizations())
                        numberOfPols = 2;
                    else
                        numberOfPols = 1;

                if (genAmp == null) genAmp = new double[numberOfPols][numberOfRanges];
                if (doppler == null) doppler = new short[numberOfPols][numberOfRanges];
                ionoExtractParams.setForConvolvedAntennasNonDirectional(genAmp, doppler);
            }
            else
            {
                if (polarizationTags == null) polarizationTags = new boolean[numberOfRanges];
                if (genAmpTaggedWithPol == null) genAmpTaggedWithPol = new double[numberOfRanges];
                ionoExtractParams.setForConvolvedAntennasNonDirectional(polarizationTags, genAmpTaggedWithPol);
            }
        }

        return ionoExtractParams;
    }

    /**
     * Computed once per range. Outside ALA the summed enabled-antenna amplitudes of polarization
     * indexes 0 and 1 are compared, ties going to index 0; e.g. sums 8 and 8 give tag true and the
     * mean of index 0's amplitudes. In ALA the ordinary and extraordinary amplitudes are compared
     * directly and the winner is taken with phase 0.
     */
    private void calcPolarizationTag(int rangeInd)
    {
        if (calculatedPolarizationTags == null)
        {
            calculatedPolarizationTags = new boolean[numberOfRanges];

            polarizationTags = new boolean[numberOfRanges];
            genAmpTaggedWithPol = new double[numberOfRanges];
            summedInPhaseAmpTaggedWithPol = new double[numberOfRanges];
            summedInPhasePhaseTaggedWithPol = new double[numberOfRanges];
        }
        if (calculatedPolarizationTags[rangeInd])
            return;
        calculatedPolarizationTags[rangeInd] = true;

        if (!ALA_TIS_PROJECT)
        {
            double oAmp = 0;
            double xAmp = 0;
            int polInd;
            for (int i = 0; i < numberOfEnabledAntennas; i++)
            {
                oAmp += amp_ph[0][rangeInd][enabledAntennaIndexes[i]][0];
                xAmp += amp_ph[1][rangeInd][enabledAntennaIndexes[i]][0];
            }
            if (oAmp >= xAmp)
            {
                polarizationTags[rangeInd] = true;
                polInd = 0;
            }
            else
            {
                polarizationTags[rangeInd] = false;
                polInd = 1;
            }

            genAmpTaggedWithPol[rangeInd] = 0;
            for (int i = 0; i < numberOfEnabledAntennas; i++)
                genAmpTaggedWithPol[rangeInd] += amp_ph[polInd][rangeInd][enabledAntennaIndexes[i]][0];
            genAmpTaggedWithPol[rangeInd] /= (double) numberOfEnabledAntennas;
        }
        else
        {
            polarizationTags[rangeInd] = oAmpPhase[rangeInd][0] >= xAmpPhase[rangeInd][0];

            genAmpTaggedWithPol[rangeInd] = polarizationTags[rangeInd] ? oAmpPhase[rangeInd][0] : xAmpPhase[rangeInd][0];
            summedInPhaseAmpTaggedWithPol[rangeInd] = genAmpTaggedWithPol[rangeInd];
            summedInPhasePhaseTaggedWithPol[rangeInd] = 0;
        }

        // Bins at or below the ALA threshold are floored to it, with zero direction and phase.
        if (ionoReductionEnabled && (int)genAmpTaggedWithPol[rangeInd] <= mpa_lin_ox)
        {
            zenithTaggedWithPol[rangeInd] = 0;
            azimuthTaggedWithPol[rangeInd] = 0;
            summedInPhaseAmpTaggedWithPol[rangeInd] = mpa_lin_ox;
            summedInPhasePhaseTaggedWithPol[rangeInd] = 0;
            return;
        }

        if (ALA_TIS_PROJECT)
            return;

        // The in-phase sum uses the scratch phasors, which hold the values from the most recently
        // processed bin.
        double x = 0;
        double y = 0;
        for (int i = 0; i < numberOfEnabledAntennas; i++)
        {
            x += re[enabledAntennaIndexes[i]];
            y += im[enabledAntennaIndexes[i]];
        }
        summedInPhaseAmpTaggedWithPol[rangeInd] = Math.sqrt(x * x + y * y) / numberOfEnabledAntennas;
        summedInPhasePhaseTaggedWithPol[rangeInd] = R2.phaseAngle(x, y);
    }
    
    /**
     * Tagged counterpart of calcAmpZenAz(int, int); it first picks the stronger polarization per
     * range (outside ALA), averages its enabled antennas, applies the reduction floor, then
     * converts every antenna to a phasor and finds the direction.
     */
    private void calcAmpZenAz(int rangeInd)
    {
        if (!individualAntennasAvailable)
            return;

        if (calculatedTaggedWithPol == null)
        {
            calculatedTaggedWithPol = new boolean[numberOfRanges];

            polarizationTags = new boolean[numberOfRanges];
            genAmpTaggedWithPol = new double[numberOfRanges];
            zenithTaggedWithPol = new double[numberOfRanges];
            azimuthTaggedWithPol = new double[numberOfRanges];
            summedInPhaseAmpTaggedWithPol = new double[numberOfRanges];
            summedInPhasePhaseTaggedWithPol = new double[numberOfRanges];
            zenAzCalculableTaggedWithPol = new boolean[numberOfRanges];
        }
        if (calculatedTaggedWithPol[rangeInd])
            return;
        // The bin is marked done before any early return, so a floored or unsolved bin is never
        // recomputed.
        calculatedTaggedWithPol[rangeInd] = true;
        zenAzCalculableTaggedWithPol[rangeInd] = false;

        int inputPolInd = 0;
        if (!ALA_TIS_PROJECT)
        {
            double oAmp = 0;
            double xAmp = 0;
            for (int i = 0; i < numberOfEnabledAntennas; i++)
            {
                oAmp += amp_ph[0][rangeInd][enabledAntennaIndexes[i]][0];
                xAmp += amp_ph[1][rangeInd][enabledAntennaIndexes[i]][0];
            }
            if (oAmp >= xAmp)
            {
                inputPolInd = 0;
                polarizationTags[rangeInd] = true;
            }
            else
            {
                inputPolInd = 1;
                polarizationTags[rangeInd] = false;
            }
        }
        genAmpTaggedWithPol[rangeInd] = 0;
        for (int i = 0; i < numberOfEnabledAntennas; i++)
           genAmpTaggedWithPol[rangeInd] += amp_ph[inputPolInd][rangeInd][enabledAntennaIndexes[i]][0];

        genAmpTaggedWithPol[rangeInd] /= (double) numberOfEnabledAntennas;

        if (ionoReductionEnabled && (int)genAmpTaggedWithPol[rangeInd] <= mpa_lin_ox)
        {
            zenithTaggedWithPol[rangeInd] = 0;
            azimuthTaggedWithPol[rangeInd] = 0;
            summedInPhaseAmpTaggedWithPol[rangeInd] = mpa_lin_ox;
            summedInPhasePhaseTaggedWithPol[rangeInd] = 0;
            return;
        }

        // Phasors are built for all antennas regardless of the mask, because the direction
        // calculators receive whole arrays; only sums and averages are limited to enabled
        // antennas.
        for (int i = 0; i < numberOfAntennas; // all antennas, despite the mask
             i++)
        {
            double amplitude =  amp_ph[inputPolInd][rangeInd][i][0];
            double phase_deg =  amp_ph[inputPolInd][rangeInd][i][1];

            // Phase is stored in degrees, so it is converted before taking cosine and sine; e.g.
            // amplitude 2 at 90° gives re ≈ 0 and im 2.
            re[i] = amplitude * Math.cos(Math.toRadians(phase_deg));
            im[i] = amplitude * Math.sin(Math.toRadians(phase_deg));

            if (ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE)
                if (ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS)
                    phases_deg[i] = phase_deg;
                else
                    quadratures[i] = new Complex(re[i], im[i]);
        }

        // In ALA the tag comes from the two orbital-selected antennas' phasors rather than from an
        // amplitude comparison.
        if (ALA_TIS_PROJECT)
            polarizationTags[rangeInd] = CalcPol.calcPolTag(re[ant1Index], im[ant1Index], re[ant2Index], im[ant2Index]);

        if (ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE)
        {
            // Polarization index 0 is passed, so for range 0 of group 0 this is where the station,
            // start time and transmitter checks run.
            createDirOfArrivalCalc(0, rangeInd);

            if(!useSimpleMultiBeamAnalysis)
            {
                // With fewer enabled antennas than the calculator needs, only the plain in-phase
                // sum is stored and the bin stays not calculable.
                if (numberOfEnabledAntennas < dirCalc.getMinNumberOfAntennas())
                {   // too few antennas for direction finding: plain in-phase sum only
                    double x = 0;
                    double y = 0;
                    for (int i=0; i<numberOfEnabledAntennas; i++) 
                    {
                        x += re[enabledAntennaIndexes[i]];
                        y += im[enabledAntennaIndexes[i]];
                    }
                    summedInPhaseAmpTaggedWithPol[rangeInd] = Math.sqrt(x*x + y*y) / (double)numberOfEnabledAntennas;
                    summedInPhasePhaseTaggedWithPol[rangeInd] = R2.phaseAngle(x, y);
                    return;
                }


                AoACalcResultIx result;

                if (ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS)
                    result = dirCalc.calc(phases_deg);
                else
                    result = dirCalc.calc(quadratures);

                // Direction and the success counter are updated only when a calculable best
                // candidate exists; otherwise the bin keeps zero direction and the not-calculable
                // flag.
                AoAOneCalcResultIx bestResult = getBestResult(result);
                if(bestResult!=null && bestResult.isCalculable())
                {
                    zenithTaggedWithPol[rangeInd]  = bestResult.getZenithDeg();
                    azimuthTaggedWithPol[rangeInd] = bestResult.getAzimuthDeg();
                    zenAzCalculableTaggedWithPol[rangeInd] = true;
                    cp.incNumberOfIonoSuccessfulDirCalc();
                }
            }
            else if (useSimpleMultiBeamAnalysis)
            {
                // The multibeam result is taken as is, with azimuth truncated to whole degrees by
                // the short cast and the in-phase phase converted from radians to degrees.
                BeamDirection beamDirection = multibeamProcessor.run(re, im);
                zenithTaggedWithPol[rangeInd] = beamDirection.zenith_deg;
                azimuthTaggedWithPol[rangeInd] = (short) beamDirection.azimuth_deg;
                summedInPhaseAmpTaggedWithPol[rangeInd] = beamDirection.summedInPhaseAmp;
                summedInPhasePhaseTaggedWithPol[rangeInd] = Math.toDegrees(beamDirection.summedInPhasePhase);
                zenAzCalculableTaggedWithPol[rangeInd] = beamDirection.isCalculable();
            }
            else if (!useSimpleMultiBeamAnalysis)
                cp.incNumberOfIonoFailedDirCalc();
        }
        else
        {
            // Without arrival-angle processing the coherent values fall back to the mean amplitude
            // with zero phase.
            summedInPhaseAmpTaggedWithPol[rangeInd] = genAmpTaggedWithPol[rangeInd];
            summedInPhasePhaseTaggedWithPol[rangeInd] = 0;
        }
    }

    /**
     * Per-polarization form: averages enabled antennas into genAmp, floors below-threshold bins,
     * converts all antennas to phasors and runs the configured direction finder; on success the
     * in-phase sum is steered to the found direction.
     */
    private void calcAmpZenAz(int polInd, int rangeInd)
    {
        if (!individualAntennasAvailable)
            return;
        if (calculated == null)
        {
            calculated = new boolean[numberOfPolarizations][numberOfRanges];
            genAmp = new double[numberOfPolarizations][numberOfRanges];
            zenith = new double[numberOfPolarizations][numberOfRanges];
            azimuth = new double[numberOfPolarizations][numberOfRanges];
            summedInPhaseAmp = new double[numberOfPolarizations][numberOfRanges];
            summedInPhasePhase = new double[numberOfPolarizations][numberOfRanges];
            zenAzCalculable = new boolean[numberOfPolarizations][numberOfRanges];
        }
        if (calculated[polInd][rangeInd])
            return;
        calculated[polInd][rangeInd] = true;
        zenAzCalculable[polInd][rangeInd] = false;

        genAmp[polInd][rangeInd] = 0;
        for (int i = 0; i < numberOfEnabledAntennas; i++)
           genAmp[polInd][rangeInd] += amp_ph[polInd][rangeInd][enabledAntennaIndexes[i]][0];

        genAmp[polInd][rangeInd] /= (double) numberOfEnabledAntennas;

        // A bin whose truncated mean is at or below the polarization threshold gets the threshold
        // as its in-phase amplitude and no direction.
        if (ionoReductionEnabled && (int)genAmp[polInd][rangeInd] <= mpa_lin[polInd])
        {
            zenith[polInd][rangeInd] = 0;
            azimuth[polInd][rangeInd] = 0;
            summedInPhaseAmp[polInd][rangeInd] = mpa_lin[polInd];
            summedInPhasePhase[polInd][rangeInd] = 0;
            return;
        }

        for(int i=0 ; i<numberOfAntennas ; i++) // all antennas, despite the mask
        {
            double amplitude =  amp_ph[polInd][rangeInd][i][0];
            double phase_deg =  amp_ph[polInd][rangeInd][i][1];

            re[i] = amplitude * Math.cos(Math.toRadians(phase_deg));
            im[i] = amplitude * Math.sin(Math.toRadians(phase_deg));

            if (ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE)
                if (ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS)
                    phases_deg[i] = phase_deg;
                else
                    quadratures[i] = new Complex(re[i], im[i]);
        }

        if (ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE)
        {
            createDirOfArrivalCalc(polInd, rangeInd);

            if(!useSimpleMultiBeamAnalysis)
            {
                if (numberOfEnabledAntennas < dirCalc.getMinNumberOfAntennas())
                {   // too few antennas for direction finding: plain in-phase sum only
                    double x = 0;
                    double y = 0;
                    for (int i=0; i<numberOfEnabledAntennas; i++) 
                    {
                        x += re[enabledAntennaIndexes[i]];
                        y += im[enabledAntennaIndexes[i]];
                    }
                    summedInPhaseAmp[polInd][rangeInd] = Math.sqrt(x*x + y*y) / (double)numberOfEnabledAntennas;
                    summedInPhasePhase[polInd][rangeInd] = R2.phaseAngle(x, y);
                    return;
                }


                AoACalcResultIx result;

                if (ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS)
                    result = dirCalc.calc(phases_deg);
                else
                    result = dirCalc.calc(quadratures);

                AoAOneCalcResultIx bestResult = getBestResult(result);
                if(bestResult!=null && bestResult.isCalculable())
                {
                    zenith[polInd][rangeInd]   = bestResult.getZenithDeg();
                    azimuth[polInd][rangeInd]  = bestResult.getAzimuthDeg();
                    // Must follow the phasor loop for this same bin, because the steered sum reads
                    // the re and im scratch buffers.
                    calcInPhaseAmp(polInd, rangeInd);
                    zenAzCalculable[polInd][rangeInd] = true;
                    cp.incNumberOfIonoSuccessfulDirCalc();
                }
            }
            else if (useSimpleMultiBeamAnalysis)
            {
                BeamDirection beamDirection = multibeamProcessor.run(re, im);
                zenith[polInd][rangeInd] = beamDirection.zenith_deg;
                azimuth[polInd][rangeInd] = (short) beamDirection.azimuth_deg;
                summedInPhaseAmp[polInd][rangeInd] = beamDirection.summedInPhaseAmp;
                summedInPhasePhase[polInd][rangeInd] = Math.toDegrees(beamDirection.summedInPhasePhase);
                zenAzCalculable[polInd][rangeInd] = beamDirection.isCalculable();
            }
            else if (!useSimpleMultiBeamAnalysis)
                cp.incNumberOfIonoFailedDirCalc();
        }
        else
        {
            summedInPhaseAmp[polInd][rangeInd] = genAmp[polInd][rangeInd];
            summedInPhasePhase[polInd][rangeInd] = 0;
        }
    }

    /**
     * When the result is calculable and an azimuth restriction was loaded, all candidates and the
     * restriction are passed on for selection; otherwise the result's own best candidate is taken.
     */
    private AoAOneCalcResultIx getBestResult(AoACalcResultIx result)
    {
        if (result.isCalculable() && azimuthRestriction != null)
            return cp.getBestResult(preface.getUniPreface(), result.getAllresults(), azimuthRestriction);
        else
            return result.getBestResult();
    }

    /**
     * Reads re and im as left by the bin just processed, so it is only meaningful right after the
     * phasor loop for polInd and rangeInd; index 0 of the returned pair is the amplitude, index 1
     * the phase.
     */
    private void calcInPhaseAmp(int polInd, int rangeInd)
    {
        if (binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        double[] ampPhase = multibeamProcessor.summInPhase(getAppliedFreq(U_kHz.get()), zenith[polInd][rangeInd], azimuth[polInd][rangeInd], re, im);
        summedInPhaseAmp[polInd][rangeInd] = ampPhase[0];
        summedInPhasePhase[polInd][rangeInd] = ampPhase[1];
    }

    private void calcInPhaseAmp(int rangeInd)
    {
        if (!binFormat.isTaggedWithPolarization()) throw new RuntimeException("illegal call");
        double[] ampPhase = multibeamProcessor.summInPhase(getAppliedFreq(U_kHz.get()), zenithTaggedWithPol[rangeInd], azimuthTaggedWithPol[rangeInd], re, im);
        summedInPhaseAmpTaggedWithPol[rangeInd] = ampPhase[0];
        summedInPhasePhaseTaggedWithPol[rangeInd] = ampPhase[1];
    }

    /**
     * Record the station, start time, group and transmitter the direction calculator was last set
     * up for; -1 means not yet set up or no transmitter.
     */
    private transient int prevStationUniqueCode = -1;
    private transient long prevStartTime_ms  = -1;
    private transient long prevGroupNumber = -1;
    private transient int  prevTxStationUniqueCode = -1;

    /**
     * An IOException is printed and turned into null, which the caller records as no transmitter.
     */
    private AbstractStation getTxStation()
    {
        AbstractStation station = null;
        try
        {
            station = preface.getUniPreface().getTxStation();
        }
        catch (IOException ex)
        {
            Util.printThreadStackTrace(ex);
        }
        return station;
    }

    /**
     * (Re)initialization happens when the chosen mode has no calculator yet, or on the first bin
     * of group 0 when station, start time or transmitter differ from the recorded ones; otherwise
     * only the frequency is refreshed when the group number changes.
     */
    private void createDirOfArrivalCalc(int polInd, int rangeInd)
    {
        final long groupNumber = groupHeader.getGroupNumber();

        AbstractStation station= null;
        AbstractStation txStation = null;

        if ((!useSimpleMultiBeamAnalysis && dirCalc == null) || (useSimpleMultiBeamAnalysis && multibeamProcessor == null) || (groupNumber==0 && polInd==0 && rangeInd==0 && (
                    (station=preface.getUniPreface().getStation()).getUniqueCode() != prevStationUniqueCode ||
                     preface.getStartTime().getTimeInMilliSeconds() != prevStartTime_ms  ||
                     ((txStation = getTxStation())==null && prevTxStationUniqueCode!=-1) ||
                      txStation!=null && prevTxStationUniqueCode != txStation.getUniqueCode())
           ))
        {       // (re)initialize only when there is no calculator yet or the station, start time or tx station has changed
            // station and txStation are assigned inside the condition only when evaluation reaches
            // them, so they may still be null here.
            if (station == null)
                station = preface.getUniPreface().getStation();
            final TimeScale start = preface.getStartTime();

            prevStationUniqueCode = station.getUniqueCode();
            prevStartTime_ms = start.getTimeInMilliSeconds();

            if (txStation == null)
                txStation = getTxStation();

            prevTxStationUniqueCode = (txStation==null)? -1 : txStation.getUniqueCode();

            // The multibeam processor is created in both modes because the steered in-phase sum
            // uses it even when the arrival-angle calculator finds the direction.
            if(multibeamProcessor==null)
                multibeamProcessor = cp.createMultibeamProcessor();

            if (multibeamProcessor != null)
                multibeamProcessor.setSystem(preface.getUniPreface(), start);
            azimuthRestriction = preface.getUniPreface().getAzimuthRestriction();
            if (!useSimpleMultiBeamAnalysis)
            {
                dirCalc = AppSpecificForge.getDirOfArrivalCalc(preface.getUniPreface());
                dirCalc.setFreq_kHz(getAppliedFreq(U_kHz.get()));
                dirCalc.setMaxZenith_deg(cp.getMaxDirectionalIonoDataZenith_deg(preface.getUniPreface()));

                // In ALA the calculator also receives the start time.
                if (ALA_TIS_PROJECT)
                    dirCalc.setTime(startTime);
            }
            else
            {
                multibeamProcessor.setAzimuthRestriction(azimuthRestriction);
                int minInPhaseAmplitude_perc = preface.getUniPreface().getMinInPhaseAmplitude_perc();
                multibeamProcessor.setMinInPhaseAmplitude_perc(minInPhaseAmplitude_perc);
            }

            prevGroupNumber = groupHeader.getGroupNumber();

            if (useSimpleMultiBeamAnalysis)
                multibeamProcessor.setFreq_kHz(getAppliedFreq(U_kHz.get()));
        }
        else if (groupNumber!=prevGroupNumber)
        {
            prevGroupNumber = groupNumber;
            if (!useSimpleMultiBeamAnalysis)
                dirCalc.setFreq_kHz(getAppliedFreq(U_kHz.get()));
            else
                multibeamProcessor.setFreq_kHz(getAppliedFreq(U_kHz.get()));
        }
    }

    /**
     * Threshold is the distribution's mode truncated to whole dB, then converted to linear and
     * rounded up; e.g. a linear value of 15.2 becomes 16.
     */
    private void calcMPAox()
    {
        dist.calculate(fillAmp_dBox());
        mpa_dBox  = (int) dist.mode;
        mpa_lin_ox = (int) Math.ceil(ExtMath.dbToLin(mpa_dBox));
    }

    /**
     * Tagged formats use the extracted tagged amplitude in extract mode or the larger of ordinary
     * and extraordinary amplitudes otherwise; untagged formats use polarization index 0 in dB when
     * extracted, or the ordinary amplitude when built from arrays.
     */
    private double[] fillAmp_dBox()
    {
        double amps[] = new double[numberOfRanges];

        if (binFormat.isTaggedWithPolarization())
        {
            for(int i=0 ; i<numberOfRanges ; i++)
            {
                if (extractMode)
                    amps[i] = genAmpTaggedWithPol[i];
                else
                    amps[i] = Math.max(oAmpPhase[i][0], xAmpPhase[i][0]);
            }

            return amps;
        }

        for(int i=0 ; i<numberOfRanges ; i++)
            if (extractMode)
                if (individualAntennasAvailable)
                    amps[i] = getAmplitude_dB(0, i);
                else
                {
                    // The stored linear value is converted to dB.
                    amps[i] = ExtMath.linToDb(genAmp[0][i]);
                }
            else
                amps[i] = oAmpPhase[i][0];

        return amps;
    }

    /**
     * One threshold per polarization; it goes through getAmplitude_dB, so it is reached only for
     * untagged formats.
     */
    private synchronized void calcMPA()
    {
        for(int i=0 ; i<numberOfPolarizations ; i++) 
        {
            dist.calculate(fillAmp_dB(i));
            mpa_dB[i] = (int) dist.mode;
            mpa_lin[i] = (int) Math.ceil(ExtMath.dbToLin(mpa_dB[i]));
        }
    }

    /**
     * Negative dB values are clamped to 0, e.g. -3 dB counts as 0, keeping samples at the lower
     * end of the distribution's fixed range.
     */
    private double[] fillAmp_dB(int polInd) 
    {
        double amps[] = new double[numberOfRanges];

        for(int i=0 ; i<numberOfRanges ; i++) 
        {
            amps[i] = getAmplitude_dB(polInd, i);
            if(amps[i]<0) amps[i] = 0;
        }

        return amps;
    }

    /**
     * The cast truncates toward zero: 12.9 dB becomes 12 and -0.5 dB becomes 0.
     */
    private int getAmp_dB(int polInd, int rangeInd)
    {
        return (int)getAmplitude_dB(polInd,rangeInd);
    }

    /**
     * An unknown format id throws. Only in extract mode are the availability flags taken from the
     * format; the normal-mode constructors set them afterwards themselves.
     */
    private void setBinFormat()
    {
        int binFormatId = preface.getUniPreface().getBinFormat();
        binFormat = cp.getUtil().getIonoDataBinFormat(binFormatId);

        if (binFormat == null)
            throw new RuntimeException("illegal Iono DataBin Format Id, " + binFormatId);

        if (!preciseRanging)
            bytesPerDatabin = binFormat.getWithoutPGHSize();
        else
            bytesPerDatabin = binFormat.getWithPGHSize();

        if (extractMode)
        {
            individualAntennasAvailable = binFormat.isAllAntennas();
            directionsAvailable = binFormat.isDirectionsAvailable();
            taggedWithPolarization = binFormat.isTaggedWithPolarization();
            if (ALA_TIS_PROJECT)
                bothPolarizationsAvailable = binFormat.isBothPolarizations();
        }
    }
}
