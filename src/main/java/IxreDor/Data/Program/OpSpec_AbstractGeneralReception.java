package IxreDor.Data.Program;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_km;
import General.Quantities.U_ms;
import General.Quantities.U_s;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.Search;
import General.Sort;
import General.StrParams;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ScData.Preface.ESCAppDataProcessing;
import IxreDor.Data.ScData.Preface.UniPacketPreface;
import IxreDor.IxreDor_Util;
import IxreDor.UnitsConverter;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.FineFreqLaw;
import IxreDor.constants.Polarizations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclasses supply the parameter transfer (copy2Par, put), the operation option, antenna option,
 * databin and transmitter station, while this class turns the stored fields into derived
 * quantities.
 */
public abstract class OpSpec_AbstractGeneralReception extends OpSpec_AbstractProgram
        implements AbstractReceptionProgram {

    /**
     * Unit of the integer range fields START_RANGE, END_RANGE and RANGE_STEP; the unit-taking
     * range getters and setters convert to and from it.
     */
    public static final Units distUnits = Const.getDistanceUnits();
    /**
     * Expressed in distUnits and added before a double is truncated to int, so a value that
     * floating error leaves just under a whole number does not lose one; for example 99.9999 +
     * 0.001 = 100.0009 truncates to 100, not 99.
     */
    public static final double DIST_EPS = 1E-3;

    public static final int PAYLOAD_MAX_LENGTH = Const.getPayloadMaxLength();

    public static final int MICROSECONDS_IN_SECOND = 1_000_000;

    /**
     * Cached Hz unit, the common target when field values are converted for frequency arithmetic.
     */
    private static final Units HZ = U_Hz.get();

    // Additional Program Parameters
    protected StrParams editorParams;

    // Internal fields
    protected long cit;
    /**
     * Like cit above, this holds microseconds, and only estimateTimes writes it; until
     * estimateTimes runs both fields keep the Java default of 0.
     */
    protected long duration;
    /**
     * Log-law cache for COARSE_LOG, spanning LL to UU; getLogStepLaw builds it on first use, and
     * putLowerFreqLimit, putUpperFreqLimit, putCoarseFreqStep, putLogCoarseFreqStep and, under a
     * condition, putLinCoarseFreqStep set it back to null.
     */
    protected LogStepLaw logStepLaw_log;
    /**
     * Log-law cache for COARSE_LIN_LOG, spanning only LSWF to UU, so changes to LL leave it in
     * place while changes to LSWF, UU or LogCFS drop it.
     */
    protected LogStepLaw logStepLaw_linlog;

    /**
     * Sorted distinct values returned by getFrequencyHzByFreqNo, which are in Hz; null means the
     * list must be rebuilt, and transient keeps it out of serialized state.
     */
    private transient double[] uniqueFreqList_kHz;
    /**
     * Parallel to the array above: element i counts how many frequency numbers produced the
     * frequency at index i.
     */
    private transient int[] uniqueFreqListQty;
    /**
     * Lock held by every read, rebuild and reset of the two unique-list arrays, so a reader never
     * sees a frequency array paired with counts from another build.
     */
    private final transient Object syncUniqueFreqList;

    // -------------------------------------------------------------------------------------------
    // Construction
    // -------------------------------------------------------------------------------------------

    public OpSpec_AbstractGeneralReception(String mnemonic, String name) {
        super(mnemonic, name);

        // Starts with empty editor parameters, so getEditorParams and clone never meet null on a
        // freshly built object.
        editorParams = new StrParams();
        syncUniqueFreqList = new Object();

        calcOffset();
    }

    public OpSpec_AbstractGeneralReception(String mnemonic, String name, byte[] data, int offset)
                                                        throws IllegalDataFieldException {
        super(mnemonic, name);

        editorParams = new StrParams();
        syncUniqueFreqList = new Object();

        // The fields are filled from data starting at offset before calcOffset runs; a bad field
        // makes this constructor throw IllegalDataFieldException.
        extract(data, offset);
        calcOffset();
    }

    /**
     * Builds only the law that matches the current getCoarseFreqLaw(); under any other law both
     * cache fields stay as they were. The limits are passed as raw ints in coarse-frequency units,
     * and numberOfHertzInFreqUnits gives their scale, for example 1000 if one coarse unit were 1
     * kHz.
     */
    private void createLogStepLaw() {
        int numberOfHertzInFreqUnits = (int) Math.round(Const.getFreqCoarseUnits().qy(1.0).get(HZ));

        // A pure log law covers the whole band from the lower limit, whereas the lin-log law
        // begins at the law-switch frequency because the linear law covers the band below it.
        if (getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LOG) {
            logStepLaw_log = new LogStepLaw(
                                        getLowerFreqLimit(), getUpperFreqLimit(),
                                        numberOfHertzInFreqUnits,
                                        getLogStepCalculator()
                                            );
        } else
        if (getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LIN_LOG) {

            logStepLaw_linlog = new LogStepLaw(
                                        getLawSwitchFreq(), getUpperFreqLimit(),
                                        numberOfHertzInFreqUnits,
                                        getLogStepCalculator()
                                              );
        }
    }

    /**
     * Creates the requested law lazily. createLogStepLaw follows getCoarseFreqLaw() rather than
     * freqLaw, so the callers in this class request only the law that the program currently
     * reports.
     */
    private LogStepLaw getLogStepLaw(CoarseFreqLaw freqLaw) {
        if (freqLaw == CoarseFreqLaw.COARSE_LOG) {
            if (logStepLaw_log == null) {
                createLogStepLaw();
            }
            return logStepLaw_log;
        } else
        if (freqLaw == CoarseFreqLaw.COARSE_LIN_LOG) {
            if (logStepLaw_linlog == null) {
                createLogStepLaw();
            }
            return logStepLaw_linlog;
        } else {
            // Laws with no log stepping have no LogStepLaw, so asking for one is a caller error.
            throw new IllegalArgumentException("not a log freq law, " + freqLaw);
        }
    }

    @Override
    abstract public void copy2Par(AbstractProgramPar program);

    @Override
    abstract public void put(AbstractProgramPar program);

    /*-----------------------------------------------------------------------------------------*
     *   Methods overriding Methods in the Superclass
     *-----------------------------------------------------------------------------------------*/

    @Override
    public FieldStruct clone() {
        // Editor parameters are cloned so that editing the copy leaves the original untouched, and
        // the copy's unique-frequency cache is cleared so that it is rebuilt from the copy's own
        // fields.
        OpSpec_AbstractGeneralReception program       = (OpSpec_AbstractGeneralReception) super.clone();
                                          program.setEditorParams((StrParams) getEditorParams().clone());
                                          program.uniqueFreqList_kHz = null;
                                          program.uniqueFreqListQty  = null;

        return program;
    }

    @Override
    public StrParams getEditorParams() {
        return editorParams;
    }

    @Override
    public void setEditorParams(StrParams editorParams) {
        // Rejecting null keeps the invariant that clone and put can always call clone() on the
        // current editor parameters.
        if (editorParams == null)
            throw new IllegalArgumentException("editorParams is null");
        this.editorParams = editorParams;
    }

    /**
     * Microseconds, the unit of the cit and duration fields that estimateTimes fills.
     */
    public Units getDurationUnits() {
        return U_us.get();
    }

    /**
     * Example: 2 codes, 1 polarization and 2 repetitions with an IPP of 5000 us give 20000 us per
     * coarse frequency. With 3 multiplexed fine steps the CIT is 60000 us, and 10 coarse
     * frequencies give a duration of 600000 us. Without multiplexing the CIT is 20000 us over 30
     * total frequencies, which is the same 600000 us.
     */
    @Override
    public void estimateTimes() {
        cit      = 0;
        duration = 0;

        // The cast truncates any fractional microseconds of the product.
        long citPartOfCoarseFreq = (long) (getNumberOfPulsesPerFreq() *
                                                getInterPulsePeriod(U_us.get()));

        // With multiplexing, all fine steps are interleaved inside one integration, so the CIT
        // spans them all and the duration counts coarse frequencies only; without it, each fine
        // step is a separate CIT.
        if (getFineStepMultiplexingEnabled())
            cit = citPartOfCoarseFreq * getNumberOfFineSteps();
        else
            cit = citPartOfCoarseFreq;

        if (getFineStepMultiplexingEnabled())
            duration = cit * getNumberOfCoarseFreqs();
        else
            duration = cit * getTotalNumberOfFreqs();
    }

    /*-----------------------------------------------------------------------------------------
     *  Accessor/Modifier
     *-----------------------------------------------------------------------------------------*/

    public int getCodeByLookNo(long lookNumber) {
        // Codes vary fastest across look numbers; a single code reports -1, meaning no code index.
        int numberOfCodes = getNumberOfCodes();

        if (numberOfCodes == 1)
            return -1;

        // Codes are numbered from 1: with 2 codes, looks 0, 1, 2 and 3 give codes 1, 2, 1 and 2.
        return (int)(lookNumber % numberOfCodes) + 1;
    }

    public Polarizations getPolarizationByLookNo(long lookNumber) {
        // The base getPolarizations returns POL_NA, so unless a subclass overrides it this returns
        // POL_NA for every look.
        if (getPolarizations() == null)
            return null;

        if (getPolarizations() != Polarizations.POL_OX)
            return getPolarizations();

        // Under POL_OX the polarization changes after each full run of codes: with 2 codes, looks
        // 0 and 1 give O, looks 2 and 3 give X, and looks 4 and 5 give O again.
        int polIndex = (int) ((lookNumber / getNumberOfCodes()) % getNumberOfPolarizations());
        return polIndex == 0 ? Polarizations.POL_O : Polarizations.POL_X;
    }

    @Override
    public double getFrequencyHzByLookNo(long lookNumber) {
        return getFrequencyHzByFreqNo(getFreqNoByLookNo(lookNumber));
    }

    public int getFreqNoByLookNo(long lookNumber) {
        // Throws for a negative look number or one at or beyond getNumberOfPulses().
        checkLookNumber(lookNumber);

        int freqIndex;
        // The result is coarseIndex * numberOfFineSteps + fineIndex, the same layout that
        // getFrequencyHzByFreqNo takes apart with / and %.
        if (getFineStepMultiplexingEnabled()) {
            int numberOfFineSteps = getNumberOfFineSteps();
            int pulsesPerCIT = getNumberOfPulsesPerCIT();
            int pulsesPerRepeat = getNumberOfPolarizations() * getNumberOfCodes() *
                    numberOfFineSteps;
            // With multiplexing, each CIT holds one coarse frequency, and inside it the fine steps
            // cycle once for every polarization-and-code group. Example: 1 code, 1 polarization, 2
            // repetitions and 3 fine steps give pulsesPerCIT 6 and pulsesPerRepeat 3; look 7 falls
            // in CIT 1 with n = 1, so the fine index is 1 and freqIndex is 1*3 + 1 = 4.
            int n = (int) (lookNumber % pulsesPerCIT);

            freqIndex = ((int) (lookNumber / pulsesPerCIT)) * numberOfFineSteps +
                    ((n % pulsesPerRepeat) / (getNumberOfPolarizations() * getNumberOfCodes()));
        }
        else
            freqIndex = (int) (lookNumber / getNumberOfPulsesPerFreq());

        return freqIndex;
    }

    /**
     * Valid inputs run from 0 to getTotalNumberOfFreqs() - 1; anything else throws before any
     * frequency arithmetic.
     */
    public double getFrequencyHzByFreqNo(int freqNumber) {
        double freq = 0;

        if (freqNumber < 0) {
            throw new IllegalArgumentException("freqNumber (" + freqNumber + ") has to be >= 0");
        }
        if (freqNumber >= getTotalNumberOfFreqs()) {
            throw new IllegalArgumentException("freqNumber (" + freqNumber +
                    ") has to be < Total Number of Frequencies* (" +
                    getTotalNumberOfFreqs() + ")");
        }

        // The field values are converted to Hz and truncated to whole hertz before the arithmetic
        // below.
        long lower_Hz       = (long) getLowerFreqLimit(HZ);
        int  fineStepsQty   = getNumberOfFineSteps();
        long fineStep_Hz    = (long) getLinFineFreqStep(HZ);

        // Example: with 4 fine steps, frequency number 9 is coarse step 2 and fine step 1. Under
        // the linear law with a lower limit of 1,000,000 Hz, a coarse step of 100,000 Hz and a
        // fine step of 10,000 Hz it yields 1,210,000 Hz.
        int coarseStepNumber = freqNumber / fineStepsQty;
        int fineStepNumber   = freqNumber % fineStepsQty;

        // The switch has no default, so a coarse law not listed here leaves freq at 0.
        switch (getCoarseFreqLaw()) {
            case COARSE_LINEAR : {
                freq = getFineFreq_Hz(
                                lower_Hz + (long) coarseStepNumber * (long) getLinCoarseFreqStep(HZ),
                                fineStepNumber);
                break;
            }
            case COARSE_LOG : {
                    LogStepLaw logStepLaw = getLogStepLaw(CoarseFreqLaw.COARSE_LOG);
                    freq = getFineFreq_Hz(
                                logStepLaw.getStepInSmallerUnits(coarseStepNumber),
                                fineStepNumber);
                break;
            }
            // Every coarse step number maps to the same base frequency, so only the fine index
            // changes the result and repeated values are expected.
            case COARSE_FIXED : {
                freq = getFineFreq_Hz(
                                (long) getBaseFreq(HZ),
                                fineStepNumber);
                break;
            }
            // The flex list is re-read and converted to Hz on each call and indexed by coarse step
            // number, so the index must be below the list length.
            case COARSE_FLEX_LIST : {
                freq = getFineFreq_Hz(
                                (long) getFlexListFrequenciesAsDoubles(HZ)[coarseStepNumber],
                                fineStepNumber);
                break;
            }
            // The built-in table is in kHz and is scaled by 1e3 to Hz.
            case COARSE_BUILT_IN : {
                freq = getFineFreq_Hz(
                                (long) (1e3 * Const.getBuiltinFreqs_kHz()[coarseStepNumber]),
                                fineStepNumber);
                break;
            }
            case COARSE_LIN_LOG : {
                LogStepLaw logStepLaw = getLogStepLaw(CoarseFreqLaw.COARSE_LIN_LOG);
                long lawSwitchFreq_Hz = (long) getLawSwitchFreq(HZ);
                int  numberOfLinFreqs;
                     // This counts the linear-part frequencies from the lower limit up to and
                     // including the law-switch frequency, using the linear coarse step as the
                     // divisor. The result is then scaled by the number of fine steps. Frequency
                     // numbers below this count take the linear formula, and the rest take the log law.
                     numberOfLinFreqs = ((int) ((lawSwitchFreq_Hz - lower_Hz) /
                                            (long) getLinCoarseFreqStep(HZ)) + 1);
                     numberOfLinFreqs = numberOfLinFreqs * fineStepsQty;

                // Example: lower 1,000,000 Hz, switch 1,300,000 Hz and step 100,000 Hz give 4
                // linear coarse frequencies, or 8 numbers with 2 fine steps. Frequency number 9 is
                // coarse step 4, so the log index is 4 - 4 + 1 = 1, the step just above the switch
                // frequency, because log index 0 is the switch frequency already produced by the
                // linear part.
                if (freqNumber < numberOfLinFreqs) {
                    freq = getFineFreq_Hz(
                            lower_Hz + (long) coarseStepNumber * (long) getLinCoarseFreqStep(HZ),
                            fineStepNumber);
                } else {
                    // The log law starts at the law-switch frequency, the last linear step.
                    freq = getFineFreq_Hz(
                            logStepLaw.getStepInSmallerUnits(coarseStepNumber - numberOfLinFreqs / fineStepsQty + 1),
                            fineStepNumber);
                }
                break;
            }
        }

        return freq;
    }

    @Override
    public double getDutyCycle() {
        if (isRadioSilent())
            return 0;

        // A radio-silent program returns 0 above without consulting the waveform.
        AbstractWaveform waveform     = getWaveform();
        double           waveLength_us = waveform.getLength_us();

        // Returns a percentage: a 50 us waveform with a 5000 us IPP gives 1.0.
        return 100.0 * waveLength_us / getInterPulsePeriod(U_us.get());
    }

    @Override
    public double[] getUniqueFrequencyList_Hz() {
        // Builds the list on first use under the lock and returns the cached array itself, so
        // changes a caller makes to it also change the cache.
        synchronized (syncUniqueFreqList) {
            if (uniqueFreqList_kHz == null) {
                createUniqueFrequencyList_Hz();
            }

            return uniqueFreqList_kHz;
        }
    }

    /**
     * Element 0 is the double[] of frequencies and element 1 the int[] of counts; both have the
     * same length and are read together under the lock.
     */
    public Object[] getUniqueFreqListWithQtys() {
        synchronized (syncUniqueFreqList) {
            if (uniqueFreqList_kHz == null) {
                createUniqueFrequencyList_Hz();
            }

            return new Object[] { uniqueFreqList_kHz, uniqueFreqListQty };
        }
    }

    @Override
    public void recalcUniqueFrequencyList() {
        synchronized (syncUniqueFreqList) {
            // Only the frequency array is cleared; because the null test checks that array, the
            // next access rebuilds the frequency and count arrays together.
            uniqueFreqList_kHz = null;
        }
    }

    @Override
    public boolean needToRecalcUniqueFrequencyList(AbstractProgram program) {
        // Compares this program with the operation held by the given program to decide whether the
        // cached unique list could differ; a null operation means there is nothing to compare.
        AbstractProgram p = (AbstractProgram) program.getOperation();

        if (p == null)
            return false;

        // A different operation type cannot be compared field by field, so it is reported as a
        // RuntimeException instead of a guess.
        if (!(p instanceof OpSpec_AbstractGeneralReception)) {
            throw new RuntimeException("program is instance of " + p.getClass().getName() +
                    " and can not be cast to " +
                    getClass().getSimpleName());
        }

        OpSpec_AbstractGeneralReception prog         = (OpSpec_AbstractGeneralReception) p;
        CoarseFreqLaw                   thisSteppingLaw = getCoarseFreqLaw();
        CoarseFreqLaw                   newSteppingLaw  = prog.getCoarseFreqLaw();

        // A change of coarse law always means a new frequency set.
        if (newSteppingLaw != thisSteppingLaw) {
            return true;
        }

        // Each case compares only the fields that its coarse law reads in getFrequencyHzByFreqNo
        // and then the fine-law fields. The switch has no default, so any other law falls through
        // to false.
        switch (thisSteppingLaw) {
            case COARSE_LINEAR: {
                if (getLowerFreqLimit() != prog.getLowerFreqLimit() ||
                    getUpperFreqLimit() != prog.getUpperFreqLimit() ||
                    getLinCoarseFreqStep() != prog.getLinCoarseFreqStep() ||
                    ! checkFineFreqsAreTheSame(prog)) {
                    return true;
                }
                break;
            }
            case COARSE_LOG: {
                if (getLowerFreqLimit() != prog.getLowerFreqLimit() ||
                    getUpperFreqLimit() != prog.getUpperFreqLimit() ||
                    getLogCoarseFreqStep() != prog.getLogCoarseFreqStep() ||
                    ! checkFineFreqsAreTheSame(prog)) {
                    return true;
                }
                break;
            }
            case COARSE_FIXED: {
                if (getBaseFreq() != prog.getBaseFreq() ||
                    getNumberOfFineSteps() != prog.getNumberOfFineSteps() ||
                    ! checkFineFreqsAreTheSame(prog)) {
                    return true;
                }
                break;
            }
            case COARSE_FLEX_LIST: {
                if (!Arrays.equals(getFlexListFrequencies(), prog.getFlexListFrequencies()) ||
                    ! checkFineFreqsAreTheSame(prog)) {
                    return true;
                }
                break;
            }
            // The built-in table comes from Const and does not depend on program fields.
            case COARSE_BUILT_IN: {
                return false;
            }
            case COARSE_LIN_LOG: {
                if (getLowerFreqLimit() != prog.getLowerFreqLimit() ||
                    getUpperFreqLimit() != prog.getUpperFreqLimit() ||
                    getLinCoarseFreqStep() != prog.getLinCoarseFreqStep() ||
                    getLogCoarseFreqStep() != prog.getLogCoarseFreqStep() ||
                    getLawSwitchFreq() != prog.getLawSwitchFreq() ||
                    ! checkFineFreqsAreTheSame(prog)) {
                    return true;
                }
                break;
            }
        }

        return false;
    }

    private boolean checkFineFreqsAreTheSame(OpSpec_AbstractGeneralReception prog) {
        // A change of fine law counts as different without looking at any values.
        if (getFineFreqLaw() != prog.getFineFreqLaw())
                return false;

        switch (getFineFreqLaw()) {
            case FINE_LINEAR: {
                if (getNumberOfFineSteps() == prog.getNumberOfFineSteps() &&
                        getLinFineFreqStep() == prog.getLinFineFreqStep())
                    return true;
                else
                    return false;
            }
            case FINE_USER_OFFSETS: {
                return Arrays.equals(getFrequencyOffsets(), prog.getFrequencyOffsets());
            }
            // Calculated offsets are not applied by getFineCalcFreq_Hz, so only the number of fine
            // steps can change the list.
            case FINE_CALC_OFFSETS : {
                if (getNumberOfFineSteps() == prog.getNumberOfFineSteps())
                    return true;
                else
                    return false;
            }
            // Guards against a FineFreqLaw constant that this switch does not handle.
            default: {
                throw new RuntimeException("design error: missed Fine Frequency Law case, " +
                        getFineFreqLaw());
            }
        }
    }

    /*-----------------------------------------------------------------------------------------
     *  Accessor/Modifier of the estimated Elements
     *-----------------------------------------------------------------------------------------*/

    @Override
    public long getCIT_us() {
        return cit;
    }

    @Override
    public double getCIT(Units units) {
        // The stored microseconds are converted to the requested unit.
        return U_us.get().qy(cit).get(units);
    }

    @Override
    public long getDuration_us() {
        return duration;
    }

    @Override
    public double getDuration(Units units) {
        return U_us.get().qy(getDuration_us()).get(units);
    }

    @Override
    public long getGroupDuration_us() {  // Assumption: One Look -> One Group
        // Each look counts as one group lasting one inter-pulse period, truncated to whole
        // microseconds.
        return (long) getInterPulsePeriod(U_us.get());
    }

    @Override
    public int getTotalNumberOfFreqs() {
        // Example: 10 coarse frequencies with 3 fine steps give 30 frequency numbers, the range
        // accepted by getFrequencyHzByFreqNo.
        return getNumberOfFineSteps() * getNumberOfCoarseFreqs();
    }

    public int getNumberOfCoarseFreqs() {
        // The limits are cast to int in Hz, so frequencies above 2,147,483,647 Hz do not fit.
        int upper = (int) getUpperFreqLimit(HZ);
        int lower = (int) getLowerFreqLimit(HZ);

        switch (getCoarseFreqLaw()) {
            case COARSE_LINEAR : {
                // Example: lower 1,000,000 Hz, upper 1,950,000 Hz and step 100,000 Hz give 1 + 9 =
                // 10, because integer division drops the partial last step.
                return getNumberOfLinSteps(lower, upper, (int) getLinCoarseFreqStep(HZ));
            }
            case COARSE_LOG    : {
                return getLogStepLaw(CoarseFreqLaw.COARSE_LOG).getNumberOfSteps();
            }
            case COARSE_FIXED  : {
                // Under the fixed law, FF_REP is the number of times the base frequency is
                // repeated.
                return (int) longValue("FF_REP");
            }
            case COARSE_FLEX_LIST : {
                return (int) longValue("FLEX_SIZE");
            }
            case COARSE_BUILT_IN : {
                return Const.getBuiltinFreqs_kHz().length;
            }
            case COARSE_LIN_LOG : {
                // The law-switch frequency is counted by both the linear part and the log law, so
                // 1 is subtracted to count it once.
                return   getNumberOfLinSteps(lower, (int) getLawSwitchFreq(HZ),
                                (int) getLinCoarseFreqStep(HZ)) +
                                getLogStepLaw(CoarseFreqLaw.COARSE_LIN_LOG).getNumberOfSteps() - 1;
            }
            // Unhandled laws report no coarse frequencies, which makes the total frequency count
            // 0.
            default: {
                return 0;
            }
        }
    }

    /**
     * The step must not be 0, or the integer division throws ArithmeticException; both limits are
     * counted, so equal limits give 1.
     */
    private int getNumberOfLinSteps(int lowerFreq, int upperFreq, int freqStep) {
        return  1 + (upperFreq - lowerFreq) / freqStep;
    }

    @Override
    public int getTotalUniqueFrequencies() {
        // Triggers building the cached unique list if it is absent.
        return getUniqueFrequencyList_Hz().length;
    }

    public int getNumberOfPulsesPerFreq() {
        // Example: 2 codes, 2 polarizations and 8 integration repetitions give 32 pulses on each
        // frequency number.
        return getNumberOfCodes() * getNumberOfPolarizations() * getNumberOfIntegReps();
    }

    @Override
    public int getNumberOfPulsesPerCIT() {
        int pulsesInCIT = getNumberOfPulsesPerFreq();

        // Multiplexed fine steps share one CIT, so its pulse count grows by the number of fine
        // steps.
        if (getFineStepMultiplexingEnabled())
            pulsesInCIT *= getNumberOfFineSteps();

        return pulsesInCIT;
    }

    @Override
    public int getNumberOfPulses() {
        // Total looks in the program, which is also the exclusive upper bound checked by
        // checkLookNumber.
        return getTotalNumberOfFreqs() * getNumberOfPulsesPerFreq();
    }

    public int calcMinPossibleLookPeriod_rPulseUnits() {
        // The minimum depends only on the raw END_RANGE field and is compared with the raw IPP
        // field in check().
        return IxreDor_Util.calcMinPossibleLookPeriod_rPulseUnits(getEndRange());
    }

    @Override
    public int getNumberOfAntennas() {
        return Const.getMaxNumberOfAntennas();
    }

    @Override
    public int getOutputFormat() {
        return 0;
    }

    @Override
    public int getBinFormat() {
        return 0;
    }

    @Override
    public long[] getTelemetryDataVolume() {
        UniPacketPreface preface         = null;
        // Wraps this operation in a program object from AppSpecificForge so that a packet preface
        // can be built for it.
        AbstractProgram  program         = AppSpecificForge.getNullProgram();

                         program.putOperationCode(getOperationCode());
                         program.putOperation (this);

        // The data processing is passed through DataProcessing.setOneOfTheSmallestDataProcessing
        // before the preface is built from it.
        ESCAppDataProcessing dp = new ESCAppDataProcessing(getOperationCode());
        DataProcessing.setOneOfTheSmallestDataProcessing(dp);

        preface =
                (UniPacketPreface) AppSpecificForge.getPacketPreface(0, 0,
                        new TimeScale(), 0,
                        1, program, dp);

        // The volume is taken from the preface that was just built, not from any stored data.
        return IxreDor_Util.calcOnWireDataVolume(preface);
    }

    public int getGroupSize_databins() {
        return getNumberOfRanges();
    }

    @Override
    public int getSizeOfRawDataGroup() {
        // Example: 4 antennas, 100 ranges and a databin size of 4 give 1600.
        return getNumberOfAntennas() * getNumberOfRanges() * getDatabinSizeInPacket();
    }

    public int getNumberOfRangesPerChip() {
        // 2 * step_km / 0.3 is the round-trip time in microseconds of one range step, since light
        // travels about 0.3 km per microsecond. A 10 us chip with a 1.5 km step gives 10 / 10 = 1.
        int rangesPerChip = (int) Math.round(getWaveform().getChipLength_us() /
                                (2 * getRangeStep(U_km.get()) / 0.3  ));
        // Results that round below 1 are clamped, so callers always get at least one range per
        // chip.
        if (rangesPerChip < 1)
            rangesPerChip = 1;

        return rangesPerChip;
    }

    @Override
    public boolean isPulseProcessingEnabled() {
        return true;
    }

    protected LogStepCalculator getLogStepCalculator() {
        // Here the calculator is built only from LogCFS; putLinCoarseFreqStep drops the cached
        // laws only when an override returns an ExpIncreaseStrideCalc.
        return new ExpIncreaseOffsetCalc(getLogCoarseFreqStep());
    }

    /*-----------------------------------------------------------------------------------------
     *   Overrides of some OpSpec_AbstractProgram methods
     *-----------------------------------------------------------------------------------------*/

    @Override
    public void putOperationCode(int value) {}

    @Override
    public void put(AbstractProgram program) {
        if (program == null)
            throw new IllegalArgumentException("program == null");
        // The cast selects the superclass put(Object) overload rather than a put(AbstractProgram)
        // overload.
        super.put((Object) program);
        // Editor parameters are cloned instead of shared, so later edits on either program stay
        // separate.
        editorParams = (StrParams) program.getEditorParams().clone();
    }

    /*-----------------------------------------------------------------------------------------*
     *  Accessor/Modifier Cross-Project
     *-----------------------------------------------------------------------------------------*/
    @Override
    public final boolean isSignalCoded() {
        return getWaveform().isCoded();
    }

    @Override
    public final int getNumberOfCodes() {
        return getWaveform().getNumberOfCodes();
    }

    @Override
    public final int getNumberOfChipsInOneCode() {
        return getWaveform().getNumberOfChips();
    }

    @Override
    public final boolean getComplementaryCodeEnabled() {
        // True only when there are exactly two codes.
        if (getNumberOfCodes() == 2)
            return true;
        else
            return false;
    }

    @Override
    public boolean getInterpulsePhaseSwitchingEnabled() {
        return false;
    }

    @Override
    public boolean getIonoPGHModeEnabled() {
        return false;
    }

    @Override
    public DataProcessing getAllDataProcessing() {
        return null;
    }

    @Override
    public void putAllDataProcessing(DataProcessing dp) {}

    @Override
    public DataProcessing getESCDataProcessing() {
        return null;
    }

    @Override
    public void putESCDataProcessing(DataProcessing dp) {}

    @Override
    public DataProcessing getFPGADataProcessing() {
        return null;
    }

    @Override
    public void putFPGADataProcessing(DataProcessing dp) {}

    @Override
    public boolean isHeightReduced() {
        return false;
    }

    public int getReducedHeightSize() {
        // isHeightReduced is false here, so the first exception is the one thrown unless a
        // subclass overrides it.
        if (!isHeightReduced())
            throw new RuntimeException("program does not perform height reduction");

        throw new RuntimeException("method is not implemented");
    }

    public boolean isDopplerReduced() {
        return false;
    }

    public boolean isMpaStored() {
        return false;
    }

    public double getBottomOfWindow(Units units) {
        throw new RuntimeException("Project does not maintain concept of Bottom Search Window");
    }

    public int getIndexBottomOfRangeWindow() {
        // getBottomOfWindow throws unless a subclass overrides it, and the same holds for the
        // top-of-window index below.
        return getIndexByRange(getBottomOfWindow(U_km.get()), U_km.get());
    }

    public double getTopOfWindow(Units units) {
        throw new RuntimeException("Project does not maintain concept of Top Search Window");
    }

    public int getIndexTopOfRangeWindow() {
        return getIndexByRange(getTopOfWindow(U_km.get()), U_km.get());
    }

    @Override
    public int[] getProcessingSteps(String paramMnem) { return RAW_IDENT; }

    @Override
    public boolean isEditableInPreface() {
        return false;
    }

    public int getLength() {
        return getRoundUpBytesLength();
    }

    @Override
    public abstract int getOperationOption();

    @Override
    public int getLowerFreqLimit() {
        return (int) longValue("LL");
    }

    @Override
    public double getLowerFreqLimit(Units units) {
        // The raw field is taken to be in the external units of its field descriptor and converted
        // from there.
        return FD_LowerFreqLimit.desc.getExtUnits().qy(getLowerFreqLimit()).get(units);
    }

    @Override
    public int getUpperFreqLimit() {
        return (int) longValue("UU");
    }

    @Override
    public double getUpperFreqLimit(Units units) {
        return FD_UpperFreqLimit.desc.getExtUnits().qy(getUpperFreqLimit()).get(units);
    }

    public int getBaseFreq() {
        return (int) longValue("BASE_FREQ");
    }

    public double getBaseFreq(Units units) {
        return FD_BaseFreq.desc.getExtUnits().qy(getBaseFreq()).get(units);
    }

    public int getFreqSetRep() {
        return (int) longValue("FF_REP");
    }

    @Override
    public CoarseFreqLaw getCoarseFreqLaw() {
        // The stored number is an enum id that CoarseFreqLaw.get maps back to a constant, the
        // inverse of putCoarseFreqLaw.
        return CoarseFreqLaw.get( (int) longValue("CF_LAW") );
    }

    public FineFreqLaw getFineFreqLaw() {
        // Fixed to FINE_LINEAR here, so the offset getters below, which throw, are reached through
        // getFineFreq_Hz only when a subclass changes the law.
        return FineFreqLaw.FINE_LINEAR;
    }

    public int[] getFrequencyOffsets() {
        throw new RuntimeException("illegal call");
    }

    public long[] getFrequencyOffsets_Hz() {
        throw new RuntimeException("illegal call");
    }

    public double[] getFrequencyOffsets(Units units) {
        throw new RuntimeException("illegal call");
    }

    public int getFlexListSize() {
        return (int) longValue("FLEX_SIZE");
    }

    public int getMinLinCoarseFreqStep() {
        return FD_LinCoarseFreqStep.MIN_LIN_COARSE_FREQ_STEP;
    }

    public int getMaxLinCoarseFreqStep() {
        return FD_LinCoarseFreqStep.MAX_LIN_COARSE_FREQ_STEP;
    }

    public int getMinLogCoarseFreqStep() {
        return FD_LogCoarseFreqStep.MIN_LOG_COARSE_FREQ_STEP;
    }

    public int getMaxLogCoarseFreqStep() {
        return FD_LogCoarseFreqStep.MAX_LOG_COARSE_FREQ_STEP;
    }

    public int getCoarseFreqStep() {
        return (int) longValue("CFS");
    }

    @Override
    public double getCoarseFreqStep(Units units) {
        return FD_CoarseFreqStep.desc.getExtUnits().qy(getCoarseFreqStep()).get(units);
    }

    public int getLinCoarseFreqStep() {
        return (int) longValue("LinCFS");
    }

    public double getLinCoarseFreqStep(Units units) {
        return FD_LinCoarseFreqStep.desc.getExtUnits().qy(getLinCoarseFreqStep()).get(units);
    }

    public int getLogCoarseFreqStep() {
        return (int) longValue("LogCFS");
    }

    public int getLawSwitchFreq() {
        return (int) longValue("LSWF");
    }

    public double getLawSwitchFreq(Units units) {
        return FD_LawSwitchFreq.desc.getExtUnits().qy(getLawSwitchFreq()).get(units);
    }

    // Fine Frequency Stepping

    public int getLinFineFreqStep() {
        // isFineStepsPossible is true here, so the FFS field is read unless a subclass overrides
        // it.
        if (isFineStepsPossible())
            return (int) longValue("FFS");
        else
            return Const.getMinFreq();
    }

    @Override
    public double getLinFineFreqStep(Units units) {
        if (isFineStepsPossible())
            return FD_LinFineFreqStep.desc.getExtUnits().qy(getLinFineFreqStep()).get(units);
        else
            return Const.getMinFreq();
    }

    @Override
    public int getNumberOfFineSteps() {

        if (isFineStepsPossible()) {
            if (getFineFreqLaw() != FineFreqLaw.FINE_USER_OFFSETS) {
                return (int) longValue("NFS");
            } else {
                // An empty flex list counts as one fine step, so the divisions by the fine-step
                // count in getFrequencyHzByFreqNo do not see 0.
                return getFlexListSize() == 0 ? 1 : getFlexListSize();
            }
        } else {
            return 1;
        }
    }

    @Override
    public boolean isFineFrequencySteppingEnabled() {
        // A single fine step means no fine stepping.
        if (getNumberOfFineSteps() > 1)
            return true;
        else
            return false;
    }

    public int getFineStepMultiplexing() {
        if (isFineStepsPossible())
            return (int) longValue("MXFS");
        else
            return 0;
    }

    @Override
    public boolean getFineStepMultiplexingEnabled() {
        if (getFineStepMultiplexing() != 0)
            return true;
        else
            return false;
    }

    public Polarizations getPolarizations() {
        return Polarizations.POL_NA;
    }

    @Override
    public int getNumberOfPolarizations() {
        Polarizations polarizations = getPolarizations();

        // Only POL_OX has two polarizations; every other value, including POL_NA, counts as one.
        if (polarizations == Polarizations.POL_OX)
            return 2;
        else
            return 1;
    }

    /**
     * Half the distance light travels in one inter-pulse period, because the echo must make the
     * round trip: an IPP of 0.01 s gives about 1498.96 km.
     */
    public double getRadarRange(Units units) {
        // 299792.458 km/s is the speed of light
        double dist_km = 0.5 * getInterPulsePeriod(U_s.get()) * 299792.458;
        return U_km.get().qy(dist_km).get(units);
    }

    // Number of Looks for saving -----------------------------------------------------------------

    @Override
    public int getNumberOfIntegReps() {
        return (int) longValue("N_LOOKS");
    }

    public int getDopplerLinesToOutput_mHz() {
        return 0; // no Dopplers
    }

    public final double getDopplerLinesToOutput_Hz() {
        return getDopplerLinesToOutput_mHz() / 1000.0;
    }

    /**
     * The base getDopplerLinesToOutput_mHz returns 0, so unless a subclass overrides it this
     * returns the number of integration repetitions.
     */
    public final int getNumberOfDopplersToOutput() {
        double dopplerLinesToOutput_Hz = getDopplerLinesToOutput_Hz();

        if (dopplerLinesToOutput_Hz > 0) {
            // Refreshes cit first, because the Doppler resolution is the inverse of the CIT in
            // seconds.
            estimateTimes();
            double dopplerResolution_Hz = 1 / getCIT(U_s.get());
            // Example: a 10 Hz span with a 0.2 s CIT gives a resolution of 5 Hz and round(2 * 2) =
            // 4 lines; the count is never more than the number of repetitions.
            int    numberOfDopplerToOutput = (int) Math.round(2 *
                    (dopplerLinesToOutput_Hz / dopplerResolution_Hz));
            // A span narrower than half a resolution cell rounds to 0, so at least 2 lines are
            // kept, or fewer when there are fewer repetitions.
            if (numberOfDopplerToOutput == 0)
                numberOfDopplerToOutput = Math.min(2, getNumberOfIntegReps());
            return Math.min(numberOfDopplerToOutput, getNumberOfIntegReps());
        }
        else
            return getNumberOfIntegReps();
    }

    @Override
    public boolean isFineStepsPossible() {
        return true;
    }

    @Override
    public int getLog2OfNumberOfIntegReps() {
        int log2 = 0;
        // Computes floor(log2): 8 gives 3, 10 gives 3, and 1 or 0 gives 0.
        int n = getNumberOfIntegReps() >> 1;

        while (n > 0) {
            n = n >> 1;
            log2++;
        }

        return log2;
    }

    public int getInterPulsePeriod() {
        return (int) longValue("IPP");
    }

    @Override
    public double getInterPulsePeriod(Units units) {
        return UnitsConverter.convert(
                getInterPulsePeriod(), FD_InterPulsePeriod.desc.getExtUnits(), units);
    }

    public double getPulseRate() {
        // Pulses per second, the inverse of the IPP in seconds.
        return 1.0 / getInterPulsePeriod(U_s.get());
    }

    @Override
    public int getStartRange() {
        return (int) longValue("START_RANGE");
    }

    @Override
    public double getStartRange(Units units) {
        return UnitsConverter.convert(getStartRange(), distUnits, units);
    }

    @Override
    public int getEndRange() {
        return (int) longValue("END_RANGE");
    }

    @Override
    public double getEndRange(Units units) {
        // Derived from the range grid rather than the END_RANGE field: start 100, step 3 and
        // END_RANGE 110 give 4 ranges, so the result is 109 in distance units.
        return getRangeByIndex(getNumberOfRanges() - 1, units);
    }

    @Override
    public int getRangeByIndex(int index) {
        return (getStartRange() + index * getRangeStep());
    }

    @Override
    public double getRangeByIndex(int index, Units units) {
        return (getStartRange(units) + index * getRangeStep(units));
    }

    @Override
    public int getIndexByRange(double range) {
        // Works on the raw int fields; unlike the unit-taking overload, the upper clamp here uses
        // the END_RANGE field.
        int startRange = getStartRange();
        int endRange   = getEndRange();
        int index;

        if (range >= startRange && range <= endRange) {
            // Example: start 100, step 5 and end 200 turn a range of 112 into (12 + 0.001) / 5,
            // truncated to index 2.
            index = (int) ((range - startRange + DIST_EPS) / getRangeStep());
        } else
        if (range < startRange) {
            // Ranges below the start clamp to index 0, and ranges above the end clamp to the last
            // index, 20 in the example above.
            index = 0;
        } else {
            index = (int) ((endRange - startRange + DIST_EPS) / getRangeStep());
        }

        return index;
    }

    @Override
    public int getIndexByRange(double range, Units units) {
        return getIndexByRange(range, units, false);
    }

    @Override
    public int getIndexByRange(double range, Units units, boolean unsafe) {
        int  index;
        // The epsilon is converted from distUnits to the caller's units, so the nudge stays the
        // same physical size.
        double eps = UnitsConverter.convert(DIST_EPS, distUnits, units);
        double startRange = getStartRange(units);
        double endRange   = getEndRange(units);

        // With unsafe false the index is clamped to the grid; with unsafe true it is not, so it
        // can exceed the last index or become negative.
        if (!unsafe) {
            if (range >= startRange && range <= endRange) {
                index = (int) ((range - startRange + eps) / getRangeStep(units));
            } else
            if (range < startRange) {
                index = 0;
            } else {
                index = (int) ((endRange - startRange + eps) / getRangeStep(units));
            }
        } else {
            if (range >= startRange) {
                index = (int) ((range - startRange + eps) / getRangeStep(units));
            } else {
                // floor rather than truncation keeps ranges below the start negative: start 100
                // and step 5 turn 90 into floor(-2) = -2, and 97 into -1 rather than 0.
                index = (int) Math.floor((range - startRange) / getRangeStep(units));
            }
        }

        return index;
    }

    @Override
    public int getRangeStep() {
        return (int) longValue("RANGE_STEP");
    }

    @Override
    public double getRangeStep(Units units) {
        return UnitsConverter.convert(getRangeStep(), distUnits, units);
    }

    @Override
    public int getNumberOfRanges() {
        // Counts both grid ends: start 100, end 110 and step 3 give 10.001 / 3 + 1 = 4.33,
        // truncated to 4.
        return (int) ((getEndRange() - getStartRange() + DIST_EPS) / getRangeStep() + 1);
    }

    // pulses within the frequency band that are closer than thresholdMergeIntervals_ms are merged into one interval
    public AbstractProgram.ProgramFreqReport getFrequencyReport(long startFreq_Hz, long endFreq_Hz,
                                         int thresholdMergeIntervals_ms) {

        // Band limits are inclusive, and a negative merge threshold is rejected.
        if (startFreq_Hz > endFreq_Hz)
            throw new IllegalArgumentException("startFreq_Hz > endFreq_Hz");
        if (thresholdMergeIntervals_ms < 0)
            throw new IllegalArgumentException("thresholdSticky_ms < 0");

        List<int[]>  offsets = new ArrayList<>(200);
        List<long[]> freqs   = new ArrayList<>(200);

        // Walks every pulse in look order and keeps those whose rounded frequency lies in the
        // band, gathering them into time intervals.
        final int numberOfPulses     = getNumberOfPulses();
        // The IPP is rounded to whole milliseconds, so pulse i starts at i * interpulse_ms.
        final int interpulse_ms      = (int) Math.round(getInterPulsePeriod(U_ms.get()));
        int  offset;
        long freq_Hz;

        for (int i = 0; i < numberOfPulses; i++) {
            freq_Hz = Math.round(getFrequencyHzByFreqNo(getFreqNoByLookNo(i)));

            if (freq_Hz < startFreq_Hz || freq_Hz > endFreq_Hz)
                continue;

            offset = i * interpulse_ms;

            // A new interval opens when the gap from the end of the last interval exceeds the
            // threshold. Example: with an IPP of 10 ms and a threshold of 0, pulses 0 and 1 merge
            // into [0, 20]; if pulse 2 is out of band, pulse 3 at 30 ms starts [30, 40].
            if (offsets.size() <= 0 ||
                                offset - offsets.get(offsets.size()-1)[1] > thresholdMergeIntervals_ms) {
                offsets.add(new int[] {offset, offset + interpulse_ms});
                freqs.add(new long[] {freq_Hz});
            } else {
                // A merged pulse stretches the last interval to the end of that pulse.
                offsets.get(offsets.size()-1) [1] = offset + interpulse_ms;

                // The offsets and freqs lists grow together, so the same index picks the matching
                // frequency set.
                long[] oldFreqs = freqs.get(offsets.size()-1);

                // A frequency is appended only when Search.scan reports a negative result for it,
                // so each interval lists distinct frequencies in order of first appearance.
                if (Search.scan(oldFreqs, freq_Hz) < 0) {
                    long[] newFreqs =  Arrays.copyOf(oldFreqs, oldFreqs.length + 1);
                           newFreqs[oldFreqs.length] = freq_Hz;
                    freqs.set(freqs.size()-1, newFreqs);
                }
            }
        }

        return new AbstractProgram.ProgramFreqReport(offsets.toArray(new int[offsets.size()][]),
                freqs.toArray(new long[freqs.size()][])
                );
    }

    @Override
    public int getRxGainCode() {
        throw new RuntimeException("illegal call");
    }

    @Override
    public int getRxAttenuation_dB() {
        throw new RuntimeException("illegal call");
    }



    abstract public int getAntennaOption();

    abstract public int getDatabin();

    public boolean getSaveRawDataEnabled() {
        return false;
    }

    public boolean getIonoReductionEnabled() {
        return false;
    }

    public int getAutoGainControl() {
        return 0;
    }

    @Override
    public boolean getAutoGainControlEnabled() {
        if (getAutoGainControl() != 0)
            return true;
        else
            return false;
    }

    public int getFreqSearchNumberOfSteps() {
        return -1;
    }

    public int getFreqSearchStep() {
        return -1;
    }

    public boolean getFreqSearchEnabled() {
        return false;
    }

    public int[] getFlexListFrequencies() {
        // Values are narrowed from long to int one at a time.
        long[] longValues = longValues("FLEX_FREQS");
        int[]  values     = new int[longValues.length];

        for (int i = 0; i < longValues.length; i++) {
            values[i] = (int) longValues[i];
        }

        return values;
    }

    public double[] getFlexListFrequenciesAsDoubles() {
        return doubleValues("FLEX_FREQS");
    }

    public double[] getFlexListFrequenciesAsDoubles(Units units) {
        // Each element of the array from doubleValues is converted in place from the field
        // descriptor's units and that same array is returned; null passes through unchanged.
        double[] values = doubleValues("FLEX_FREQS");

        if (values != null) {
            for (int i = 0; i < values.length; i++)
                values[i] = FD_Frequency.desc.getExtUnits().qy(values[i]).get(units);

            return values;
        } else
            return values;
    }

    @Override
    public boolean isSyncedToRemoteTransmitter() {
        // True only when a subclass supplies a non-empty transmitter ID.
        if (getRemoteTransmitterID().length() > 0)
            return true;
        else
            return false;
    }

    public String getRemoteTransmitterID() {
        return "";
    }

    public int getProgramStartDelay_ms() {
        return 0;
    }

    public abstract AbstractStation getTxStation();

    /*-----------------------------------------------------------------------------------------*
     *  Put/Get methods
     *-----------------------------------------------------------------------------------------*/
    @Override
    abstract public void putOperationOption(int operationOption);

    public void putLowerFreqLimit(int value) {
        put("LL", value);
        // The cached log law is dropped only once isValueSet() reports true after the put; the
        // lin-log law does not use LL, so it is kept.
        if (logStepLaw_log != null && isValueSet()) {
            logStepLaw_log = null;
        }
    }

    public void putLowerFreqLimit(Units units, double value) {
        value = units.qy(value).get(FD_LowerFreqLimit.desc.getExtUnits());
        put("LL", value);
        if (logStepLaw_log != null && isValueSet()) {
            logStepLaw_log = null;
        }
    }

    public void putUpperFreqLimit(int value) {
        put("UU", value);
        // Both laws end at the upper limit, so both caches are dropped.
        if ((logStepLaw_log != null || logStepLaw_linlog != null) && isValueSet()) {
            logStepLaw_log = null;
            logStepLaw_linlog = null;
        }
    }

    public void putUpperFreqLimit(Units units, double value) {
        value = units.qy(value).get(FD_UpperFreqLimit.desc.getExtUnits());
        put("UU", value);
        if ((logStepLaw_log != null || logStepLaw_linlog != null) && isValueSet()) {
            logStepLaw_log = null;
            logStepLaw_linlog = null;
        }
    }

    public void putBaseFreq(int value) {
        put("BASE_FREQ", value);
    }

    public void putBaseFreq(Units units, double value) {
        value = units.qy(value).get(FD_BaseFreq.desc.getExtUnits());
        put("BASE_FREQ", value);
    }

    public void putFreqSetRep(int value) {
        put("FF_REP", value);
    }

    public void putCoarseFreqLaw(CoarseFreqLaw value) {
        put("CF_LAW", value.getId());
    }

    public void putFlexListSize(int value) {
        put("FLEX_SIZE", value);
    }

    public void putCoarseFreqStep(int value) {
        put("CFS", value);
        // Only the pure log law is dropped when CFS changes.
        if (logStepLaw_log != null && isValueSet()) {
            logStepLaw_log = null;
        }
    }

    public void putCoarseFreqStep(Units units, double value) {
        value = units.qy(value).get(FD_CoarseFreqStep.desc.getExtUnits());
        put("CFS", value);
        if (logStepLaw_log != null && isValueSet()) {
            logStepLaw_log = null;
        }
    }

    public void putLinCoarseFreqStep(int value) {
        put("LinCFS", value);
        // Both caches are dropped only when the calculator is an ExpIncreaseStrideCalc, the case
        // in which the linear step is tied to log stepping.
        if ((logStepLaw_log != null || logStepLaw_linlog != null) && isValueSet() &&
                getLogStepCalculator() instanceof ExpIncreaseStrideCalc) {
            logStepLaw_log = null;
            logStepLaw_linlog = null;
        }
    }

    public void putLinCoarseFreqStep(Units units, double value) {
        value = units.qy(value).get(FD_LinCoarseFreqStep.desc.getExtUnits());
        put("LinCFS", value);
        if ((logStepLaw_log != null || logStepLaw_linlog != null) && isValueSet() &&
                getLogStepCalculator() instanceof ExpIncreaseStrideCalc) {
            logStepLaw_log = null;
            logStepLaw_linlog = null;
        }
    }

    public void putLogCoarseFreqStep(int value) {
        put("LogCFS", value);
        // getLogStepCalculator builds the calculator from LogCFS, so both cached laws are dropped.
        if ((logStepLaw_log != null || logStepLaw_linlog != null) && isValueSet()) {
            logStepLaw_log = null;
            logStepLaw_linlog = null;
        }
    }

    /**
     * The cached lin-log law is dropped here, because it was built from the law-switch
     * frequency.
     */
    public void putLawSwitchFreq(int value) {
        put("LSWF", value);
        // Only the lin-log law starts at the switch frequency, so the pure log law is kept.
        if (logStepLaw_linlog != null && isValueSet()) {
            logStepLaw_linlog = null;
        }
    }

    public void putLawSwitchFreq(Units units, double value) {
        value = units.qy(value).get(FD_LawSwitchFreq.desc.getExtUnits());
        put("LSWF", value);
        if (logStepLaw_linlog != null && isValueSet()) {
            logStepLaw_linlog = null;
        }
    }

    public void putLinFineFreqStep(int value) {
        put("FFS", value);
    }

    public void putLinFineFreqStep(Units units, double value) {
        value = units.qy(value).get(FD_LinFineFreqStep.desc.getExtUnits());
        put("FFS", value);
    }

    public void putNumberOfFineSteps(int value) {
        put("NFS", value);
    }

    public void putFineStepMultiplexingEnabled(boolean value) {
        // true is stored as 1 and false as 0, matching getFineStepMultiplexingEnabled, which tests
        // for a nonzero value.
        putFineStepMultiplexing(value ? 1 : 0);
    }

    public void putFineStepMultiplexing(int value) {
        put("MXFS", value);
    }

    public void putPolarizations(Polarizations value) {
        throw new RuntimeException("Illegal call: polarization is not used in this project");
    }

    public void putNumberOfIntegReps(int value) {
        put("N_LOOKS", value);
    }

    public void putInterPulsePeriod(int value_ms) {
        put("IPP", value_ms);
    }

    public void putInterPulsePeriod(Units units, double value) {
        value = units.qy(value).get(FD_InterPulsePeriod.desc.getExtUnits());
        put("IPP", value);
    }

    public void putStartRange(int value) {
        put("START_RANGE", value);
    }

    public void putStartRange(Units units, double value) {
        // The value is converted to distUnits, nudged by an epsilon and then truncated, so a
        // converted value just under a whole number is not cut down by one.
        double eps   = distUnits.qy(DIST_EPS).get(units);
               value = units.qy(value).get(distUnits);
        put("START_RANGE", (int) (value + eps));
    }

    public void putEndRange(int value) {
        put("END_RANGE", value);
    }

    public void putEndRange(Units units, double value) {
        double eps = distUnits.qy(DIST_EPS).get(units);
        value = units.qy(value).get(distUnits);
        put("END_RANGE", (int) (value + eps));
    }

    public void putRangeStep(int value) {
        put("RANGE_STEP", value);
    }

    public void putRangeStep(Units units, double value) {
        double eps   = distUnits.qy(DIST_EPS).get(units);
               value = units.qy(value).get(distUnits);
        put("RANGE_STEP", (int) (value + eps));
    }

    abstract public void putRxGainCode(int gainCode);

    abstract public void putAntennaOption(int antennaOption);

    abstract public void putDatabin(int databin);

    public void getBinFormat(int value) {}

    public void putAutoGainControlEnabled(boolean value) {
        // Routes to putAutoGainControl, which throws, so this setter cannot succeed unless a
        // subclass overrides it.
        putAutoGainControl(value ? 1 : 0);
    }

    public void putAutoGainControl(int value) {
        throw new RuntimeException("illegal call: Autogain Control is not used in this project");
    }

    public void putFreqSearchNumberOfSteps(int value) {
        throw new RuntimeException("illegal call: Frequency Search is not used in this project");
    }

    public void putFreqSearchStep(int value) {
        throw new RuntimeException("illegal call: Frequency Search is not used in this project");
    }

    public void putFreqSearchEnabled(boolean value) {
        putFreqSearch(value ? 1 : 0);
    }

    public void putFreqSearch(int value) {
        throw new RuntimeException("illegal call: Frequency Search is not used in this project");
    }

    public void putFlexListFrequencies(double[] value) {
        put("FLEX_FREQS", value);
    }

    public void putFlexListFrequencies(int[] value) {
        put("FLEX_FREQS", value);
    }

    public void putFlexListFrequencies(Units units, double[] value) {
        // The caller's array is converted in place to the field descriptor's units before it is
        // stored, so the caller sees its values changed.
        if (value != null) {
            for (int i = 0; i < value.length; i++)
                value[i] = units.qy(value[i]).get(FD_Frequency.desc.getExtUnits());
        }

        put("FLEX_FREQS", value);
    }

    @Override
    public String check() {
        // Field-level errors from the superclass take priority; the tests below run only when it
        // reports none.
        String errMsg = super.check();

        if (errMsg == null) {
            // Each coarse law has its own checks. The empty branches keep the message already
            // assigned inside the condition and skip the remaining tests in that chain;
            // COARSE_BUILT_IN has no law-specific test.
            if (getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LINEAR) {
                if ((errMsg =
                        checkCoarseLinearLaw(getLowerFreqLimit(), getUpperFreqLimit()))
                        != null) {

                } else
                if (getStartRange() > getEndRange()) {
                    errMsg = CheckErrors.START_RANGE_GT_THAN_END_RANGE.getErrMsg();
                } else
                if (getInterPulsePeriod() < calcMinPossibleLookPeriod_rPulseUnits()) {
                    errMsg = CheckErrors.TOO_SHORT_INTERPULSE_PERIOD.getErrMsg();
                }
            } else
            if (getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LOG) {
                if ((errMsg =
                        checkCoarseLogLaw(getLowerFreqLimit(), getUpperFreqLimit()))
                        != null) {

                } else
                if (getStartRange() > getEndRange()) {
                    errMsg = CheckErrors.START_RANGE_GT_THAN_END_RANGE.getErrMsg();
                } else
                if (getInterPulsePeriod() < calcMinPossibleLookPeriod_rPulseUnits()) {
                    errMsg = CheckErrors.TOO_SHORT_INTERPULSE_PERIOD.getErrMsg();
                }
            } else
            if (getCoarseFreqLaw() == CoarseFreqLaw.COARSE_FIXED) {
                if (getStartRange() > getEndRange()) {
                    errMsg = CheckErrors.START_RANGE_GT_THAN_END_RANGE.getErrMsg();
                } else
                if (getInterPulsePeriod() < calcMinPossibleLookPeriod_rPulseUnits()) {
                    errMsg = CheckErrors.TOO_SHORT_INTERPULSE_PERIOD.getErrMsg();
                }
            } else
            if (getCoarseFreqLaw() == CoarseFreqLaw.COARSE_FLEX_LIST) {
                // An empty flex list is reported first, because such a program has no coarse
                // frequency.
                if (getFlexListSize() == 0) {
                    errMsg = CheckErrors.EMPTY_PROGRAM.getErrMsg();
                } else
                if (getStartRange() > getEndRange()) {
                    errMsg = CheckErrors.START_RANGE_GT_THAN_END_RANGE.getErrMsg();
                } else
                if (getInterPulsePeriod() < calcMinPossibleLookPeriod_rPulseUnits()) {
                    errMsg = CheckErrors.TOO_SHORT_INTERPULSE_PERIOD.getErrMsg();
                }
            } else
            if (getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LIN_LOG) {
                // The switch frequency must lie inside the band; then the linear law is checked
                // below it and the log law above it.
                if (getLawSwitchFreq() < getLowerFreqLimit() ||
                        getLawSwitchFreq() > getUpperFreqLimit()) {
                    errMsg = CheckErrors.LAW_SWITCH_FREQ_NOT_BETWEEN.getErrMsg();
                } else
                if ((errMsg =
                        checkCoarseLinearLaw(getLowerFreqLimit(), getLawSwitchFreq()))
                        != null) {

                } else
                if ((errMsg =
                        checkCoarseLogLaw(getLawSwitchFreq(), getUpperFreqLimit()))
                        != null) {

                } else
                if (getStartRange() > getEndRange()) {
                    errMsg = CheckErrors.START_RANGE_GT_THAN_END_RANGE.getErrMsg();
                } else
                if (getInterPulsePeriod() < calcMinPossibleLookPeriod_rPulseUnits()) {
                    errMsg = CheckErrors.TOO_SHORT_INTERPULSE_PERIOD.getErrMsg();
                }
            }

            if (errMsg == null) {
                // These general tests run for every law, including COARSE_BUILT_IN, once no
                // law-specific error exists.
                if (getStartRange() > getEndRange()) {
                    errMsg = CheckErrors.START_RANGE_GT_THAN_END_RANGE.getErrMsg();
                } else if (getInterPulsePeriod() < calcMinPossibleLookPeriod_rPulseUnits()) {
                    errMsg = CheckErrors.TOO_SHORT_INTERPULSE_PERIOD.getErrMsg();
                } else if (!isRadioSilent() &&
                           getWaveform().getLength_us() > getInterPulsePeriod(U_us.get())) {

                    errMsg = CheckErrors.INTERPULSE_PERIOD_SHORTER_THAN_LENGTH_OF_SIGNAL.getErrMsg();
                } else if (!Const.getDataProcessingDrivenByProgram() ||
                           getAllDataProcessing().isOperatorPresent(Const.getPsCodeDopplerCalc())) {

                        // This block runs when data processing is not driven by the program or
                        // when the Doppler operator is present.
                        int  accumNumber;
                        String strAccumFormular;

                        // Example: 16 repetitions, 2 polarizations and 4 multiplexed fine steps
                        // give 128, which is compared with the limit for this operation code.
                        accumNumber = getNumberOfIntegReps() * getNumberOfPolarizations();

                        // The formula text names polarizations only when Const enables them, but
                        // the product always includes getNumberOfPolarizations.
                        if (Const.getPolarizationEnabled()) {
                            strAccumFormular = "NumberOfIntegReps * NumberOfPolarizations";
                        } else
                            strAccumFormular = "NumberOfIntegReps";

                        if (getFineStepMultiplexingEnabled()) {
                            accumNumber *= getNumberOfFineSteps();
                            strAccumFormular += " * NumberOfFineSteps";
                        }

                        int maxProcessingAccumulativeNumber =
                                Const.getCP().getMaxProcessingAccumulativeNumber(getOperationCode());
                        if (accumNumber > maxProcessingAccumulativeNumber) {
                            errMsg = "Maximum admitted CIT size (" +
                                    maxProcessingAccumulativeNumber +
                                    ") is less than\n" + strAccumFormular;
                        } else
                            if (!Const.getDataProcessingDrivenByProgram() ||
                                 getAllDataProcessing().isOperatorPresent(Const.getPsCodeIonogramCalc())) {

                            // Echo bins are polarizations times ranges times the number of groups
                            // in a faked preface; the long result is compared with the Const
                            // maximum.
                            long numberOfEchoBins = getNumberOfPolarizations() *
                                          getNumberOfRanges() *
                                          getFakedPreface().getUniPreface().getNumberOfGroups();

                            if (numberOfEchoBins > Const.getMaxNumberOfEchoBins()) {
                                if (Const.getPolarizationEnabled()) {
                                    strAccumFormular =  "NumberOfPolarizations * NumberOfRanges * " +
                                            "NumberOfFrequencies";
                                } else
                                    strAccumFormular =  "NumberOfRanges * NumberOfFrequencies";

                                errMsg = "Number of echogram/iongram echoes  (=" +
                                        strAccumFormular +
                                        " = " +
                                        numberOfEchoBins +
                                        ") is greater than\n" +
                                        Const.getMaxNumberOfEchoBins();
                            }
                        }
                }
            }

            // Each error is followed by the program name on its own line, so the message shows
            // which program failed.
            if (errMsg != null)
                errMsg = errMsg + "\n" + getName();
        }

        return errMsg;
    }

    private String checkCoarseLinearLaw(int lowerFreq, int upperFreq) {
        // Takes the band bounds as arguments, so the lin-log check can apply it to the lower limit
        // and switch frequency only.
        if (lowerFreq > upperFreq) {
            return CheckErrors.LOWER_FREQ_LIMIT_GT_UPPER_FREQ_LIMIT.getErrMsg();
        }

        if (getLinCoarseFreqStep() < getMinLinCoarseFreqStep() ||
                getLinCoarseFreqStep() > getMaxLinCoarseFreqStep()) {
            return CheckErrors.LIN_COARSE_FREQ_STEP.getErrMsg();
        }

        // When linear fine stepping applies, the fine span (NFS - 1) * FFS must not pass the
        // coarse step. With FFS 10 kHz and CFS 100 kHz, NFS 11 spans exactly 100 kHz and passes,
        // while NFS 12 spans 110 kHz and fails. The 1E-5 Hz margin absorbs rounding.
        if (isFineStepsPossible() &&
                (!Const.getDataProcessingDrivenByProgram() ||
                 getAllDataProcessing().getDPIndex() == Const.getDPIndexIonogramCalc()) &&
                isFineFrequencySteppingEnabled() &&
                !getIonoPGHModeEnabled() &&
                 getFineFreqLaw() == FineFreqLaw.FINE_LINEAR &&
                 getLinFineFreqStep(HZ) * (getNumberOfFineSteps() - 1) >
                        getLinCoarseFreqStep(HZ) + 1E-5) {

            return "Fine Frequency Steps goes beyond next coarse step.\n" +
                    "Make sure that NFS * FFS <= CFS";
        }

        return null;
    }

    private String checkCoarseLogLaw(int lowerFreq, int upperFreq) {
        if (lowerFreq > upperFreq) {
            return CheckErrors.LOWER_FREQ_LIMIT_GT_UPPER_FREQ_LIMIT.getErrMsg();
        }

        // Only the band order and the range of LogCFS are checked for the log law.
        if (getLogCoarseFreqStep() < getMinLogCoarseFreqStep() ||
                getLogCoarseFreqStep() > getMaxLogCoarseFreqStep()) {
            return CheckErrors.LOG_COARSE_FREQ_STEP.getErrMsg();
        }

        return null;
    }

    private double getFineFreq_Hz(long coarseFreq_Hz, int fineFreqIndex) {
        switch (getFineFreqLaw()) {
            case FINE_LINEAR : {
                // Example: a coarse frequency of 1,200,000 Hz with fine index 2 and a 10,000 Hz
                // fine step gives 1,220,000 Hz.
                return (coarseFreq_Hz + fineFreqIndex * getLinFineFreqStep(HZ));
            }
            case FINE_USER_OFFSETS : {
                // User offsets are indexed by fine step; the base getFrequencyOffsets throws, so
                // this case needs a subclass that supplies offsets.
                return (coarseFreq_Hz + getFrequencyOffsets(HZ)[fineFreqIndex]);
            }
            case FINE_CALC_OFFSETS : {
                return getFineCalcFreq_Hz(coarseFreq_Hz, fineFreqIndex);
            }
            default : {
                throw  new RuntimeException("Design error: Fine Frequency Law, " +
                        getFineFreqLaw() + ", is overlooked");
            }
        }
    }

    private int getFineFreq(int coarseFreq, int fineFreqIndex) {
        return (int)HZ.qy(
                        getFineFreq_Hz(
                                (long) Const.getFreqCoarseUnits().qy(coarseFreq).get(HZ),
                                fineFreqIndex)
                          )
                        .get(Const.getFreqFineUnits());
    }

    private double getFineFreq(int coarseFreq, int fineFreqIndex, Units units) {
        return (int)HZ.qy(
                        getFineFreq_Hz(
                                (long) Const.getFreqCoarseUnits().qy(coarseFreq).get(HZ),
                                fineFreqIndex)
                        )
                        .get(units);
    }

    private int getFineCalcFreq(int coarseFreq, int fineFreqIndex) {
        long coarseFreq_Hz = (long) Const.getFreqCoarseUnits().qy(coarseFreq).get(HZ);

        return (int) HZ.qy(getFineCalcFreq_Hz(coarseFreq_Hz, fineFreqIndex))
                    .get(FD_LinFineFreqStep.desc.getExtUnits());
    }

    private double getFineCalcFreq_Hz(long coarseFreq_Hz, int fineFreqIndex) {
        // calculated fine offsets are not applied; the coarse frequency is returned
        return coarseFreq_Hz;
    }

    private void createUniqueFrequencyList_Hz() {
        // Called only from code that already holds syncUniqueFreqList.
        int  totalNumber = getTotalNumberOfFreqs();
        double[] freqs   = new double[totalNumber];
        int[]    qtys    = new int[totalNumber];

        for (int i = 0; i < totalNumber; i++) {
            freqs[i] = getFrequencyHzByFreqNo(i);
        }

        // Sorting puts equal frequencies next to each other, so a single pass can compact them.
        Sort.qsort(freqs, 0, totalNumber - 1);

        double prevFreq = -1;
        int    putInd   = 0;

        // Compacts the array in place while counting. Example: [5, 3, 5, 5] sorts to [3, 5, 5, 5]
        // and becomes frequencies [3, 5] with counts [1, 3]; prevFreq starts at -1, so the first
        // element always counts as new.
        for (int i = 0; i < totalNumber; i++) {
            if (freqs[i] != prevFreq) {
                if (i != putInd)
                    freqs[putInd] = freqs[i];

                putInd++;
                prevFreq = freqs[i];
            }

            // putInd - 1 is the slot of the frequency just kept, so duplicates raise its count.
            qtys[putInd-1]++;
        }

        // When every frequency is distinct the arrays are kept as they are; otherwise they are
        // trimmed to the unique count.
        if (putInd == totalNumber) {
            uniqueFreqList_kHz = freqs;
            uniqueFreqListQty  = qtys;
        } else {
            uniqueFreqList_kHz = Arrays.copyOf(freqs, putInd);
            uniqueFreqListQty  = Arrays.copyOf(qtys, putInd);
        }
    }

    public boolean checkRangeOvershooting() {
        // True when the last grid range is farther than the distance an echo can travel within one
        // inter-pulse period.
        if (getEndRange(U_km.get()) > getRadarRange(U_km.get()))
            return true;
        else
            return false;
    }

    /**
     * Look numbers must lie from 0 to getNumberOfPulses() - 1.
     */
    private void checkLookNumber(long lookNumber) {
        if (lookNumber < 0) {
            throw new IllegalArgumentException("lookNumber, " + lookNumber +
                    ", has to be >= 0");
        }

        if (lookNumber >= getNumberOfPulses()) {
            throw new IllegalArgumentException("lookNumber, " + lookNumber +
                    ", has to be less than total number of looks, " +
                    getNumberOfPulses());
        }
    }

    /*-----------------------------------------------------------------------------------------*
     *   Hidden enum
     *-----------------------------------------------------------------------------------------*/

    private enum CheckErrors {
        /**
         * Fixed messages that check() returns, so each failure reports the same wording wherever
         * it is detected.
         */
        NOT_ALL_FIELDS_INITIALIZE               ("Not all fields are initialized"),
        LIN_COARSE_FREQ_STEP                    ("Linear Course Frequency Step is out of range"),
        LOWER_FREQ_LIMIT_GT_UPPER_FREQ_LIMIT    ("Lower Frequency Limit is greater than " +
                                                 "Upper Frequency Limit"),
        LOG_COARSE_FREQ_STEP                    ("Logarithmic Course Frequency Step is out of " +
                                                 "range"),
        LAW_SWITCH_FREQ_NOT_BETWEEN             ("Law Switch Frequency has to be between Lower and " +
                                                 "Upper Frequencies"),
        START_RANGE_GT_THAN_END_RANGE           ("Start Range is greater than End Range"),
        TOO_SHORT_INTERPULSE_PERIOD             ("Inter-pulse period is too short"),
        EMPTY_PROGRAM                           ("Flex-List of frequencies is empty"),
        INTERPULSE_PERIOD_SHORTER_THAN_LENGTH_OF_SIGNAL
                                                ("Interpulse period is shorter than signal length");

        /**
         * Message text, set once per constant and returned by getErrMsg.
         */
        private final String errMsg;

        CheckErrors(String errMsg) {
            this.errMsg = errMsg;
        }

        public String getErrMsg() {
            return errMsg;
        }


    }
}
