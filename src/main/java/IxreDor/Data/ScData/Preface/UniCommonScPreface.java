package IxreDor.Data.ScData.Preface;

import General.AbstractStation;
import General.C;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_km;
import General.Quantities.Units;
import General.Search;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractCommonScPreface;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.F_ProgSchedVersion;
import IxreDor.Data.F_RFILVersion;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.GlobalParams;
import IxreDor.Data.ProField;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.constants.Polarizations;

import java.util.Arrays;
import java.util.TreeMap;

/**
 * Common part of the science data prefaces: of a measurement ({@link UniPreface}) and of a
 * data packet ({@link UniPacketPreface}).
 * It holds the schedule and program numbers, the program, the applied processing steps and
 * (when the Const flags ask for them) the progsched and RFIL versions and the global processing
 * parameters. The data geometry (groups, frequencies, ranges) comes from the reception operation
 * of the program, adjusted by the processing steps applied to the data.
 */
public abstract class UniCommonScPreface extends FieldStruct implements AbstractCommonScPreface
{
    /**
     * Read once, when the class loads. The flags decide which fields exist, so prefaces made under
     * different flags have different layouts.
     */
    private static final boolean PROGSCHED_VERSION_MAINTAINED = Const.getProgschedVersionMaintained();
    private static final boolean RFIL_VERSION_MAINTAINED = Const.getRFILVersionMaintained();
    private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();

    /**
     * Units of the range values of the operation.
     */
    protected static final Units DIST_UNITS = Const.getDistanceUnits();

    /**
     * True for a preface made for internal needs, not from a measurement.
     */
    protected boolean fake;

    /**
     * Set when the values computed once per preface are ready.
     */
    protected transient boolean oneTimeCalculationPerPrefaceDone;

    /**
     * Global processing parameters used to process the data of this preface.
     */
    private transient GenGlobalProcessingParameters globalProcessingParameters;

    public UniCommonScPreface(String mnemonic, String name)
    {
        super(mnemonic, name);
    }

    public UniCommonScPreface(String mnemonic, String name, boolean fake, TimeScale startTime,
        int schedNumber, int progNumber, AbstractProgram program)
    {
        super(mnemonic, name);
        // Set before setFields runs, so the layout code can read it.
        this.fake = fake;
        setFields();
        // The put calls need the fields that setFields has just added.
        putStartTime(startTime);
        putSchedNumber(schedNumber);
        putProgNumber(progNumber);
        putProgram(program);
    }

    public UniCommonScPreface(String mnemonic, String name, TimeScale startTime,
        int schedNumber, int progNumber, AbstractProgram program, int psVer, int rfilVer)
    {
        this(mnemonic, name, false, startTime, schedNumber, progNumber, program);
        // Both puts do nothing when the preface does not keep the field.
        putProgSchedVersion(psVer);
        putRFILVersion(rfilVer);
    }

    /**
     * Adds the fields of the preface.
     */
    protected abstract void setFields();

    /**
     * Adds the optional fields, at the end of <code>setFields</code>.
     */
    protected void addFields()
    {
        if (PROGSCHED_VERSION_MAINTAINED)
            add(new F_ProgSchedVersion());
        if (RFIL_VERSION_MAINTAINED)
            add(new F_RFILVersion());
        if (MAINTAIN_PROC_PARAMS_IN_PREFACE)
        {
            add(new GlobalParams());
            try
            {
                ((GlobalParams)getProField(GlobalParams.MNEMONIC)).putParams(null);
            }
            catch (IllegalDataFieldException ex)
            {
                throw new RuntimeException(ex.toString());
            }
        }
    }

    /**
     * Computes the values needed once per preface; subclasses add theirs.
     */
    protected synchronized void oneTimeCalculationPerPreface()
    {
    }

    @Override
    public UniCommonScPreface clone()
    {
        UniCommonScPreface preface = (UniCommonScPreface)super.clone();
        // The copy recomputes its one-time values instead of reusing state of the original.
        preface.oneTimeCalculationPerPrefaceDone = false;
        return preface;
    }

    // =================================================================
    // AbstractCommonScPreface
    // =================================================================

    /**
     * Default: the preface holds no station.
     */
    public AbstractStation getStation()
    {
        return null;
    }

    public int getSchedNumber()
    {
        return (int)longValue("SN");
    }

    public int getProgNumber()
    {
        return (int)longValue("PN");
    }

    /**
     * @return the member that is the program.
     */
    public AbstractProgram getProgram()
    {
        return (AbstractProgram)getProField(getProgramIndex());
    }

    public int getProgSchedVersion()
    {
        // The getters throw when the field is absent, while the matching put methods skip
        // silently.
        if (getIndex("PS_VER") < 0)
            throw new RuntimeException("illegal call: progsched version is not maintained");
        return (int)longValue("PS_VER");
    }

    public int getRFILVersion()
    {
        if (getIndex("RFIL_VER") < 0)
            throw new RuntimeException("illegal call: RFIL version is not maintained");
        return (int)longValue("RFIL_VER");
    }

    public int[] getAppliedProcSteps()
    {
        return intValues("APS");
    }

    /**
     * @return index of the last applied step in the data processing of the program, counting
     * the raw step as 0, or -1 if the applied steps do not start that data processing.
     */
    public int getIndexOfProcStepAppliedSoFar()
    {
        DataProcessing dp = getProgram().getAllDataProcessing();
        int[] steps = getAppliedProcSteps();
        int[] stepsWithRaw = new int[steps.length + 1];
        // The raw step is prepended before matching. Example: applied {A, B} becomes {RAW, A, B};
        // a match returns 2. With no applied steps, a match returns 0.
        stepsWithRaw[0] = Const.getPsCodeRaw();
        System.arraycopy(steps, 0, stepsWithRaw, 1, steps.length);
        if (dp.startsWith(stepsWithRaw, false))
            return stepsWithRaw.length - 1;
        return -1;
    }

    public void putSchedNumber(int schedNumber)
    {
        put("SN", schedNumber);
    }

    public void putProgNumber(int progNumber)
    {
        put("PN", progNumber);
    }

    public void putProgram(AbstractProgram program)
    {
        ((AbstractProgram)getProField(getProgramIndex())).put(program);
    }

    public void putProgSchedVersion(int progSchedVersion)
    {
        if (getIndex("PS_VER") >= 0)
            put("PS_VER", progSchedVersion);
    }

    public void putRFILVersion(int rfilVersion)
    {
        if (getIndex("RFIL_VER") >= 0)
            put("RFIL_VER", rfilVersion);
    }

    public void putAppliedProcSteps(int[] steps)
    {
        if (getIndex("APS") >= 0)
            put("APS", steps);
    }

    // =================================================================
    // Operation and counts
    // =================================================================

    /**
     * @return the operation of the program.
     */
    public FieldStruct getOperation()
    {
        return getProgram().getOperation();
    }

    /**
     * Number of data groups of the measurement: one per look of the program, reduced by the
     * processing steps applied to the data.
     */
    public long getNumberOfGroups()
    {
        // Starts from one group per pulse; non-reception operations stop here. All divisions are
        // integer divisions and truncate.
        long groups = getProgram().getNumberOfPulses();
        if (!isReception())
            return groups;
        OpSpec_AbstractGeneralReception op = reception();
        // Example: 64 pulses with 2 complementary codes summed give 32. Doppler with 2
        // polarizations and 4 repetitions then gives 32 / 8 = 4.
        if (isApplied(Const.getPsCodeSumComplementary()))
            groups /= op.getNumberOfCodes();
        if (isApplied(Const.getPsCodeDopplerCalc()))
            groups /= Math.max(1, op.getNumberOfPolarizations()) * op.getNumberOfIntegReps();
        if (isApplied(Const.getPsCodeAvgOverTime()))
            groups /= op.getNumberOfIntegReps();
        if (isApplied(Const.getPsCodeIonogramCalc()) && op.getIonoPGHModeEnabled())
            groups /= op.getNumberOfFineSteps();
        // Twin frequencies code 3 triples the groups; other codes leave them unchanged.
        if (isApplied(Const.getPsCodeTwinFreqs()) && getSelectedTwinFreqsCode() == 3)
            groups *= 3;
        return groups;
    }

    /**
     * Number of data groups per coherent integration time.
     */
    public int getNumberOfGroupsPerCIT()
    {
        OpSpec_AbstractGeneralReception op = reception();
        // With fine-step multiplexing, one CIT per coarse frequency; otherwise one per frequency.
        // Example: 48 groups over 12 frequencies give 4.
        int numberOfCITs = op.getFineStepMultiplexingEnabled() ?
            op.getNumberOfCoarseFreqs() : op.getTotalNumberOfFreqs();
        return (int)(getNumberOfGroups() / numberOfCITs);
    }

    /**
     * Twin frequencies code of the data; 0 means single frequency data.
     */
    public int getSelectedTwinFreqsCode()
    {
        return 0;
    }

    public int getNumberOfCodes()
    {
        // After complementary codes are summed, only one code remains in the data.
        if (isApplied(Const.getPsCodeSumComplementary()))
            return 1;
        return reception().getNumberOfCodes();
    }

    public int getNumberOfFineSteps()
    {
        return reception().getNumberOfFineSteps();
    }

    public int getNumberOfIntegReps()
    {
        return reception().getNumberOfIntegReps();
    }

    public int getNumberOfRanges()
    {
        OpSpec_AbstractGeneralReception op = reception();
        // Height reduction changes the range count only for Doppler or ionogram data.
        if (isFrequencyGroupData() && op.isHeightReduced())
            return op.getReducedHeightSize();
        return op.getNumberOfRanges();
    }

    public int getNumberOfDopplersToOutput()
    {
        return reception().getNumberOfDopplersToOutput();
    }

    /**
     * Number of bits per sample of the ESC.
     */
    public abstract int getNumberOfBitsPerESCSample();

    public int getNumberOfESCProcSteps()
    {
        // Absent field reads as 0 steps.
        if (getIndex("NP_ESC") < 0)
            return 0;
        return (int)longValue("NP_ESC");
    }

    public int getRxRevision()
    {
        throw new RuntimeException("illegal call");
    }

    public int getBinFormat()
    {
        return getProgram().getBinFormat();
    }

    /**
     * Extension of the file name for the data of this preface, by the applied processing.
     */
    public String getFileExtension()
    {
        // Indexed by operation code. [0] unprocessed, [1] processed, [2] Doppler, [3] ionogram,
        // [4] averaged over time when present. Fewer than 4 entries always give [0].
        String[] exts = Const.getGroupedFileExtensions()[getProgram().getOperationCode()];
        if (exts.length < 4)
            return exts[0];
        if (isIonogramData())
            return exts[3];
        if (isDopplerData())
            return exts[2];
        // Checked after the Doppler test, so averaged Doppler data keeps the Doppler extension.
        if (isAvgOverTimeApplied() && exts.length > 4)
            return exts[4];
        return getAppliedProcSteps().length == 0 ? exts[0] : exts[1];
    }

    // =================================================================
    // Per-group queries
    // =================================================================

    public double getFrequencyByGroupNo_Hz(long groupNumber)
    {
        OpSpec_AbstractGeneralReception op = reception();
        // Scales the group number to a frequency number, multiplying first to avoid early
        // truncation. Example: 24 groups, 12 frequencies; group 5 gives 5 * 12 / 24 = 2.
        if (isFrequencyGroupData())
            return op.getFrequencyHzByFreqNo(
                (int)(groupNumber * op.getTotalNumberOfFreqs() / getNumberOfGroups()));
        // Time domain data: the frequency of the first look of the group.
        return op.getFrequencyHzByLookNo(groupNumber * getNumberOfLooksPerGroup());
    }

    public double getFrequencyByGroupNo(long groupNumber, Units units)
    {
        return U_Hz.get().qy(getFrequencyByGroupNo_Hz(groupNumber)).get(units);
    }

    public Polarizations getPolarizationByGroupNo(long groupNumber)
    {
        OpSpec_AbstractGeneralReception op = reception();
        if (isFrequencyGroupData())
            return op.getPolarizations();
        return op.getPolarizationByLookNo(groupNumber * getNumberOfLooksPerGroup());
    }

    /**
     * @return code number (from 1) of the group, or -1 if the codes are not told apart.
     */
    public int getCodeByGroupNo(long groupNumber)
    {
        OpSpec_AbstractGeneralReception op = reception();
        // With one code, including summed complementary codes, groups carry no code.
        if (getNumberOfCodes() == 1)
            return -1;
        // In frequency data the codes cycle over consecutive groups. Example: 2 codes, group 5
        // gives 2.
        if (isFrequencyGroupData())
            return (int)(groupNumber % op.getNumberOfCodes()) + 1;
        return op.getCodeByLookNo(groupNumber * getNumberOfLooksPerGroup());
    }

    /**
     * @return ascending list of the distinct frequencies of the groups, Hz.
     */
    public double[] getFrequencyList_Hz()
    {
        return frequencyList_Hz();
    }

    /**
     * @return for each frequency of {@link #getFrequencyList_Hz()}, the number of the first group
     * of that frequency.
     */
    public int[] getFrequencyListIndexes()
    {
        return frequencyListIndexes();
    }

    public double getMinFreq_Hz()
    {
        double[] freqs = getFrequencyList_Hz();
        // Throws ArrayIndexOutOfBoundsException when there are no groups.
        return freqs[0];
    }

    public double getMaxFreq_Hz()
    {
        double[] freqs = getFrequencyList_Hz();
        return freqs[freqs.length - 1];
    }

    // =================================================================
    // Ranges
    // =================================================================

    public int getStartRange()
    {
        return reception().getStartRange();
    }

    public double getStartRange(Units units)
    {
        return reception().getStartRange(units);
    }

    public int getEndRange()
    {
        return reception().getEndRange();
    }

    public double getEndRange(Units units)
    {
        return reception().getEndRange(units);
    }

    public int getRangeByIndex(int index)
    {
        return reception().getRangeByIndex(index);
    }

    public double getRangeByIndex(int index, Units units)
    {
        return reception().getRangeByIndex(index, units);
    }

    public int getIndexByRange(double range)
    {
        return reception().getIndexByRange(range);
    }

    public int getIndexByRange(double range, Units units)
    {
        return reception().getIndexByRange(range, units);
    }

    public int getIndexByRange(double range, Units units, boolean unsafe)
    {
        return reception().getIndexByRange(range, units, unsafe);
    }

    /**
     * Path of the signal for range index <code>index</code>: twice the range plus the distance
     * of the program start delay.
     */
    public double getPathByIndex(int index, Units units)
    {
        // Example: range 100 km and delay distance 30 km give a path of 230 km.
        return 2 * getRangeByIndex(index, units) + getProgramStartDelayDist(units);
    }

    public int getIndexByPath(double path, Units units, boolean unsafe)
    {
        // Inverse of getPathByIndex: delay distance removed, then halved.
        return getIndexByRange((path - getProgramStartDelayDist(units)) / 2, units, unsafe);
    }

    public int getRangeStep()
    {
        return reception().getRangeStep();
    }

    public double getRangeStep(Units units)
    {
        return reception().getRangeStep(units);
    }

    // =================================================================
    // Timing
    // =================================================================

    public long getCIT_us()
    {
        return reception().getCIT_us();
    }

    public double getCIT(Units units)
    {
        return reception().getCIT(units);
    }

    /**
     * Distance the signal travels during the program start delay.
     */
    public double getProgramStartDelayDist(Units units)
    {
        // Delay in ms times speed in km/s, divided by 1000: 1 ms gives about 299.8 km.
        double delay_km = C.SPEED_OF_LIGHT_KM_PER_S * reception().getProgramStartDelay_ms() / 1000.0;
        return U_km.get().qy(delay_km).get(units);
    }

    // =================================================================
    // Data type by applied processing steps
    // =================================================================

    /**
     * Data made of looks (time domain or averaged over time).
     */
    public boolean isRawData()
    {
        // Both are data made of looks, not frequency groups.
        return isTimeDomainData() || isAvgOverTimeApplied();
    }

    public boolean isTimeDomainData()
    {
        return isReception() && !isApplied(Const.getPsCodeDopplerCalc()) &&
            !isApplied(Const.getPsCodeIonogramCalc());
    }

    public boolean isAvgOverTimeApplied()
    {
        return isApplied(Const.getPsCodeAvgOverTime());
    }

    public boolean isDopplerData()
    {
        return isReception() && isApplied(Const.getPsCodeDopplerCalc()) &&
            !isApplied(Const.getPsCodeIonogramCalc());
    }

    public boolean isHRDopplerData()
    {
        return isDopplerData() && reception().isHeightReduced();
    }

    public boolean isIonogramData()
    {
        return isReception() && isApplied(Const.getPsCodeIonogramCalc());
    }

    public boolean isFrequencyGroupData()
    {
        return isDopplerData() || isIonogramData();
    }

    public boolean isHRFrequencyGroupData()
    {
        return isFrequencyGroupData() && reception().isHeightReduced();
    }

    // =================================================================
    // Global processing parameters
    // =================================================================

    /**
     * @return pairs {name, value} of the global processing parameters stored in the preface;
     * none if the preface does not keep them.
     */
    public String[][] getGlobalParams()
    {
        if (getIndex(GlobalParams.MNEMONIC) < 0)
            return new String[0][];
        return ((GlobalParams)getProField(GlobalParams.MNEMONIC)).getParams();
    }

    /**
     * @return the global processing parameters to process the data with: those set for this
     * preface, otherwise those of the control parameters.
     */
    public GenGlobalProcessingParameters getGlobalProcessingParameters()
    {
        // Parameters set on this preface win. While none are set, the control parameters are read
        // on each call.
        if (globalProcessingParameters != null)
            return globalProcessingParameters;
        return Const.getCP().getGlobalProcessingParameters();
    }

    /**
     * Sets the global processing parameters of the data and stores them, with
     * <code>extraPairs</code>, in the preface if it keeps them.
     */
    public void setGlobalProcessingParameters(GenGlobalProcessingParameters gp, String[][] extraPairs)
    {
        // Kept in memory even when the preface has no field to store them in.
        globalProcessingParameters = gp;
        if (getIndex(GlobalParams.MNEMONIC) < 0)
            return;
        String[][] params = gp.getParameters();
        if (extraPairs != null && extraPairs.length > 0)
        {
            // The extra pairs are appended after the pairs of gp.
            String[][] all = Arrays.copyOf(params, params.length + extraPairs.length);
            System.arraycopy(extraPairs, 0, all, params.length, extraPairs.length);
            params = all;
        }
        try
        {
            ((GlobalParams)getProField(GlobalParams.MNEMONIC)).putParams(params);
        }
        catch (IllegalDataFieldException ex)
        {
            throw new RuntimeException(ex.toString());
        }
    }

    /**
     * Sets the global processing parameters to process stored data with; the parameters stored
     * in the preface stay as they were.
     */
    public void setGlobalParamsForOffline(GenGlobalProcessingParameters gp)
    {
        // Only the in-memory parameters change; the stored pairs keep describing the original
        // processing.
        globalProcessingParameters = gp;
    }

    // =================================================================
    // Private part
    // =================================================================

    private int getProgramIndex()
    {
        ProField[] fields = getProFields();
        // Returns the first member that is a program; the scan repeats on every call.
        for (int i = 0; i < getSize(); i++)
        {
            if (fields[i] instanceof AbstractProgram)
                return i;
        }
        throw new RuntimeException("preface has no program, " + getMnemonic());
    }

    private boolean isReception()
    {
        return getOperation() instanceof OpSpec_AbstractGeneralReception;
    }

    private OpSpec_AbstractGeneralReception reception()
    {
        FieldStruct operation = getOperation();
        // Every per-reception query throws for other operations.
        if (!(operation instanceof OpSpec_AbstractGeneralReception))
            throw new RuntimeException("Not Reception/Sounding");
        return (OpSpec_AbstractGeneralReception)operation;
    }

    private boolean isApplied(int procStep)
    {
        return Search.scan(getAppliedProcSteps(), procStep) >= 0;
    }

    /**
     * Looks of the program per data group of time domain data.
     */
    private long getNumberOfLooksPerGroup()
    {
        long groups = getNumberOfGroups();
        long looks = reception().getNumberOfPulses();
        // Integer quotient, at least 1. Example: 64 looks over 16 groups give 4. With no groups,
        // or no more looks than groups, the result is 1.
        return groups > 0 && looks > groups ? looks / groups : 1;
    }

    private TreeMap<Double, Integer> frequencyMap()
    {
        TreeMap<Double, Integer> map = new TreeMap<Double, Integer>();
        long groups = getNumberOfGroups();
        // Walks from the last group down, so each frequency ends up mapped to its lowest group
        // number. Keys are ascending, and exactly equal frequencies collapse into one.
        for (long g = groups - 1; g >= 0; g--)
            map.put(getFrequencyByGroupNo_Hz(g), (int)g);
        return map;
    }

    private double[] frequencyList_Hz()
    {
        TreeMap<Double, Integer> map = frequencyMap();
        double[] freqs = new double[map.size()];
        int i = 0;
        for (Double f : map.keySet())
            freqs[i++] = f;
        return freqs;
    }

    private int[] frequencyListIndexes()
    {
        TreeMap<Double, Integer> map = frequencyMap();
        int[] indexes = new int[map.size()];
        int i = 0;
        for (Integer g : map.values())
            indexes[i++] = g;
        return indexes;
    }
}
