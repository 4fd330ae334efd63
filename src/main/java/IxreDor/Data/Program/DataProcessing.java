package IxreDor.Data.Program;

import General.IllegalDataFieldException;
import General.Search;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.FieldStruct;
import IxreDor.OperationDPs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data processing
 *
 * It consists of the field with data processing index and the array of flag fields.
 * Each flag (array item) informs about the optional processing step switch:
 * false = the step is not to be applied,
 * true = the step is to be applied.
 * The flags correspond to subsequent optional processing steps applicable in that type of processing.
 */

public class DataProcessing extends FieldStruct {

    public final static String MNEMONIC = "DATA_PROCESSING";
    public final static String NAME = "Data processing";

    /**
     * Field positions within the structure, in the order setFields adds them.
     */
    private final static int INDEX_DP_INDEX = 0;
    private final static int INDEX_OPTIONAL = INDEX_DP_INDEX+1;

    protected int opCode;
    private OperationDPs operationDPs;

    /**
     * Each item is {stepIdent, numberOfRepeats}, only for active reapplicable optional steps.
     */
    private List<int[]> repeats = new ArrayList<>(); // optional operator ident and its number of repeats


    public DataProcessing(String mnemonic, String name)
    {
        super(mnemonic, name);
        // Without an operation code, most getters would dereference a null operationDPs.
        opCode = -1;
        setFields(opCode);
    }

    public DataProcessing(String mnemonic, String name, int opCode)
    {
        // set to operation code, DP index not significant
        super(mnemonic, name);
        if (opCode < 0 || opCode >= Const.getNumberOfOperations()) {
            throw new IllegalArgumentException("opCode is illegal, "+opCode);
        }
        this.opCode = opCode;
        setFields(opCode);
    }

    public DataProcessing(String mnemonic, String name, int opCode, byte[] data)
        throws IllegalDataFieldException
    {
        this(mnemonic, name, opCode, data, 0);
    }

    public DataProcessing(String mnemonic, String name, int opCode, byte[] data, int offset)
        throws IllegalDataFieldException
    {
        super(mnemonic, name);
        if (opCode < 0 || opCode >= Const.getNumberOfOperations()) {
            throw new IllegalArgumentException("opCode is illegal, "+opCode);
        }

        this.opCode = opCode;
        setFields(opCode);
        // Fields are added by setFields before extract, so the field layout decoded from data
        // depends on opCode.
        extract(data, offset);
        calcOffset();
    }

    public DataProcessing(String mnemonic, String name, int opCode, int dpIndex)
    {
        this(mnemonic, name, opCode);
        putDPIndex(dpIndex);
        // all optional steps inactive by default, so creating a new array is OK
        putOptionalProcStepSwitches(new boolean[operationDPs.getNumberOfOptionalSteps()]);
        calcOffset();
    }

    public DataProcessing(String mnemonic, String name, int opCode, int dpIndex, boolean[] optionalProcStepSwitches)
    {
        super(mnemonic, name);
        if (opCode < 0 || opCode >= Const.getNumberOfOperations()) {
            throw new IllegalArgumentException("opCode is illegal, "+opCode);
        }

        this.opCode = opCode;
        setFields(opCode);
        putDPIndex(dpIndex);
        putOptionalProcStepSwitches(optionalProcStepSwitches);
        calcOffset();
    }

    /**
     * Adds the fields for the given operation code; for opCode = -1 the fields are added
     * without a defined operation code.
     */
    private void setFields(int opCode)
    {
        // -1 is accepted here only as the marker for an undefined operation. operationDPs then
        // stays null, and methods using it fail until setOpCode is called.
        if (opCode < -1 || opCode >= Const.getNumberOfOperations()) {
            throw new IllegalArgumentException("opCode is illegal, "+opCode);
        }
        if (opCode != -1) {
            add(new F_DPIndex(opCode));
            add(new FA_OptionalProcStepSwitches(opCode));
            // just for convenience
            operationDPs = AllProcSteps.getOperationDPs(opCode);
        } else {
            // fields without a defined operation code
            add(new F_DPIndex());
            add(new FA_OptionalProcStepSwitches());
        }
    }


    /**
      * Setting a different operation code is allowed only when opCode = -1 was used in the constructor.
      */
    public void setOpCode(int opCode)
    {
        if (opCode < 0 || opCode >= Const.getNumberOfOperations()) {
            throw new IllegalArgumentException("opCode is illegal, "+opCode);
        }
        if (opCode == this.opCode) {
            return;
        }
        // Once a real operation code is set it is fixed; only the -1 state may change. Setting the
        // same code again is a no-op.
        if (this.opCode != -1 && this.opCode != opCode) {
            throw new RuntimeException("Different operation code has been already set");
        }
        // The code must also be passed on to both fields and operationDPs must be refreshed.
        // Otherwise ident lookups keep using the old or missing operation.
        this.opCode = opCode;
        ((F_DPIndex)getProField(INDEX_DP_INDEX)).setOpCode(opCode);
        ((FA_OptionalProcStepSwitches)getProField(INDEX_OPTIONAL)).setOpCode(opCode);
        operationDPs = AllProcSteps.getOperationDPs(opCode);
    }


    public int getDPIndex()
    {
        return (int)longValue(INDEX_DP_INDEX);
    }

    public boolean[] getOptionalProcStepSwitches()
    {
        return ((FA_Switches)getProField(INDEX_OPTIONAL)).getSwitches();
    }

    public boolean getOptionalProcStepSwitch(int index)
    {
        return ((FA_Switches)getProField(INDEX_OPTIONAL)).getSwitch(index);
    }

    /**
      * @param stepIdent  the identifier of an optional step
      * @return 0 if the optional step identified by stepIdent is inactive
      *         1 if the optional step identified by stepIdent is active but not reapplicable
      *           or has no number of repeats set
      *         otherwise the number of repeats of the optional step identified by stepIdent
      */
    public int getNumberOfRepeatsForOptionalStepIdent(int stepIdent)
    {
        // The order of checks matters: the repeat list is consulted only for active reapplicable
        // steps. An active step with no entry in repeats counts once.
        if (!isOptionalStepIdentActive(stepIdent)) {
            return 0;
        } else if (!operationDPs.isReapplicableOptionalStep(stepIdent)) {
            return 1;
        } // the step is active and reapplicable
        // Linear search; repeats holds at most one pair per step ident, which
        // setOptionalStepRepeats keeps by updating an existing pair.
        int index = -1;
        for (int i = 0; i < repeats.size(); i++) {
            if (repeats.get(i)[0] == stepIdent) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return 1;
        }
        return repeats.get(index)[1];
    }

    public boolean isOptionalStepActive(int index)
    {
        return getOptionalProcStepSwitch(index);
    }

    public boolean isOptionalStepIdentActive(int ident)
    {
        return getOptionalProcStepSwitch(operationDPs.getOptionalStepIndex(ident));
    }

    public int getOperationCode()
    {
        return opCode;
    }

    public String getOperationName()
    {
        return Const.getOperationNames()[opCode];
    }

    public String getDPName()
    {
        return operationDPs.getNameByDPIndex(getDPIndex());
    }

    /**
     * The operator identifiers as returned by getOperatorIdents, without the first one (no-op).
     */
    public int[] getOperatorIdentsWithoutNoOp()
    {
        // Assumes at least one operator; with an empty operator list copyOfRange(tmp, 1, 0)
        // throws.
        int[] tmp = getOperatorIdents();
        return Arrays.copyOfRange(tmp, 1, tmp.length);
    }

    /**
     * Servicing not optional and relevant optional steps within a DP.
     * Optional step identifiers present as many times as the step is repeated.
     */
    public int[] getOperatorIdents()
    {
        // The array size from getNumberOfOperators must use the same repeat rule as the loop
        // below, or the writes overrun or leave trailing zeros.
        int[] operators = new int[getNumberOfOperators()];
        int[] stepIdents = operationDPs.getStepIdentsByDPIndex(getDPIndex());
        int next = 0;
        for (int i=0; i<stepIdents.length; i++) {
            if (operationDPs.isOptionalStep(stepIdents[i])) {
                int reps = getNumberOfRepeatsForOptionalStepIdent(stepIdents[i]);
                // An inactive optional step gives zero repeats and is left out; a repeated step is
                // written once per repeat at its own position.
                while (reps-- > 0) {
                    operators[next++] = stepIdents[i];
                }
            } else {
                operators[next++] = stepIdents[i];
            }
        }
        return operators;
    }

    /**
     * Conditional optional steps at their own positions.
     * Optional step identifiers present only once.
     */
    public int[] getConditionalOptionalOperatorIdents()
    {
        int[] allStepIdents = operationDPs.getStepIdentsByDPIndex(getDPIndex());
        List<Integer> conditionalOptionalOperators = new ArrayList<>();
        for (int stepIdent: allStepIdents) {
            if (operationDPs.isConditionalOptionalStep(stepIdent)) {
                conditionalOptionalOperators.add(stepIdent);
            }
        }
        int[] stepIdents = new int[conditionalOptionalOperators.size()];
        int next = 0;
        for (Integer ident: conditionalOptionalOperators) {
            stepIdents[next++] = ident;
        }
        return stepIdents;
    }

    /**
     * All not optional and the relevant optional steps except the conditional optional ones.
     * Conditional optional operators ident not counted.
     */
    public int[] getOperatorIdentsWithoutConditionalOptional()
    {
        int[] allStepIdents = operationDPs.getStepIdentsByDPIndex(getDPIndex());
        List<Integer> stepIdentsWithoutConditionalOptionalOperators = new ArrayList<>();
        for (int stepIdent: allStepIdents) {
            if (!operationDPs.isOptionalStep(stepIdent)) {
                // not optional
                stepIdentsWithoutConditionalOptionalOperators.add(stepIdent);
            } else if (!operationDPs.isConditionalOptionalStep(stepIdent)) {
                // optional but not conditional
                int reps = getNumberOfRepeatsForOptionalStepIdent(stepIdent);
                while (reps-- > 0) {
                    stepIdentsWithoutConditionalOptionalOperators.add(stepIdent);
                }
            } // conditional optional operator ident not added
        }
        int[] stepIdents = new int[stepIdentsWithoutConditionalOptionalOperators.size()];
        int next = 0;
        for (Integer ident: stepIdentsWithoutConditionalOptionalOperators) {
            stepIdents[next++] = ident;
        }
        return stepIdents;
    }

    /**
     * Servicing only not optional within a DP.
     */
    public int[] getNotOptionalOperatorIdents()
    {
        int[] operators = new int[getNumberOfNotOptionalOperators()];
        int[] stepIdents = operationDPs.getStepIdentsByDPIndex(getDPIndex());
        int next = 0;
        for (int i=0; i<stepIdents.length; i++) {
            if (!operationDPs.isOptionalStep(stepIdents[i])) {
                operators[next++] = stepIdents[i];
            }
        }
        return operators;
    }


    /**
     * Array containing identifiers of optional steps that are applied (as specified by enable switches)
     * at this position.
     */
    public int[] getActiveOptionalOperatorIdents()
    {
        int[] stepIdents = operationDPs.getStepIdentsByDPIndex(getDPIndex());
        int qty = 0;
        for (int i=0; i<stepIdents.length; i++) {
            if (operationDPs.isOptionalStep(stepIdents[i]) && isOptionalStepIdentActive(stepIdents[i])) {
                qty++;
            }
        }
        int[] operators = new int[qty];
        // Two passes share the same condition: the first sizes the array, the second fills it.
        // Both conditions must stay identical.
        qty = 0; // repeating this in order to collect the items, rather than collect then to a list and make an array from it
        for (int i=0; i<stepIdents.length; i++) {
            if (operationDPs.isOptionalStep(stepIdents[i]) && isOptionalStepIdentActive(stepIdents[i])) {
                operators[qty++] = stepIdents[i];
            }
        }
        return operators;
    }


    /**
     * Array containing identifiers of optional steps relevant at this position &ndash;
     * regardless of whether they are actually applied at the level of application to data.
     */
    public int[] getRelevantOptionalOperatorIdents()
    {
        int[] stepIdents = operationDPs.getStepIdentsByDPIndex(getDPIndex());
        int qty = 0;
        for (int i=0; i<stepIdents.length; i++) {
            if (operationDPs.isOptionalStep(stepIdents[i])) {
                qty++;
            }
        }
        int[] operators = new int[qty];
        qty = 0; // repeating this in order to collect the items, rather than collect then to a list and make an array from it
        for (int i=0; i<stepIdents.length; i++) {
            if (operationDPs.isOptionalStep(stepIdents[i])) {
                operators[qty++] = stepIdents[i];
            }
        }
        return operators;
    }

    public boolean isRelevantOperator(int ident)
    {
        if (Search.scan(operationDPs.getStepIdentsByDPIndex(getDPIndex()), ident) >= 0) {
            return true;
        }
        return false;
    }

    public boolean isCoveredOperator(int ident)
    {
        if (!operationDPs.isOptionalStep(ident)) {
            return isOperatorPresent(ident);
        }
        // else optional
        if (isRelevantOperator(ident)) {
            // An optional step counts as covered if it lies at or before the last operator of this
            // DP in the DP's step order, even when its switch is off.
            int lastIdent = getIdentOfTheLastStep();
            int[] stepIdents = operationDPs.getStepIdentsByDPIndex(getDPIndex());
            if (Search.scan(stepIdents, ident) <= Search.scan(stepIdents, lastIdent)) {
                return true;
            }
            // else beyond lastIdent
        }
        return false;
    }

    public int getIndexOfOperator(int ident)
    {
        return Search.scan(getOperatorIdents(), ident);
    }

    public boolean isOperatorPresent(int ident)
    {
        if (Search.scan(getOperatorIdents(), ident) >= 0) {
            return true;
        }
        return false;
    }

    public int getNumberOfOperators()
    {
        int[] stepIdents = operationDPs.getStepIdentsByDPIndex(getDPIndex());
        int qty = 0;
        for (int i=0; i<stepIdents.length; i++) {
            if (!operationDPs.isOptionalStep(stepIdents[i])) {
                qty++;
            } else {
                qty += getNumberOfRepeatsForOptionalStepIdent(stepIdents[i]);
            }
        }
        return qty;
    }

    public int getNumberOfNotOptionalOperators()
    {
        return operationDPs.getNumberOfNotOptionalSteps(getDPIndex());
    }

    public int getIdentOfTheLastStep()
    {
        // Throws if the DP has no operators, since qty-1 is then -1.
        int qty = getNumberOfOperators();
        return getOperatorIdents()[qty-1];
    }

    public int getIdentOfTheLastNotOptionalStep()
    {
        int[] notOptionaOpIdents = getNotOptionalOperatorIdents();
        return notOptionaOpIdents[notOptionaOpIdents.length-1];
    }

    /**
     * If dp has a different operation code, then exception is thrown.
     */
    public boolean startsWith(DataProcessing dp)
    {
        return startsWith(dp, false);
    }

    /**
     * Strict mode tells that optional steps are to be applied strictly as their switches dictate, while weak mode makes it possible
     * to ignore optional steps switches.
     */
    public boolean startsWith(DataProcessing dp, boolean weakCompare)
    {
        // does this DP start with the same steps as dp
        if (dp.getOperationCode() != opCode) {
            throw new IllegalArgumentException("dp has different operation code, "+dp.getOperationCode()+", should be "+opCode);
        }
        return startsWith(dp.getOperatorIdents(), weakCompare);
    }

    /**
     * @param stepIdents  an array probably a prefix of the data processing steps of this DP
     * @param weakCompare  tells whether optional steps may be regarded as equivalent if
     *   DP differs only by the set of active optional steps
     */
    public boolean startsWith(int[] stepIdents, boolean weakCompare)
    {
        // does this DP start with the same steps as dp
        if (!weakCompare) {
            // Strict mode compares with conditional optional steps removed from both sides, so a
            // switched conditional step does not break the prefix relation.
            int[] conditionalOptional = getConditionalOptionalOperatorIdents();

            // conditional optional steps are left out on both sides of the comparison
            return startsWith(getOperatorIdentsWithoutConditionalOptional(), subtract(stepIdents, conditionalOptional));
        }
        // disregard optional steps
        return startsWith(getNotOptionalOperatorIdents(), removeOptionalSteps(stepIdents));
    }

    /**
     * As the name states, this method subtracts an array of appliedStepIdents from THIS DP, that is,
     * makes an array of step idents which are present in this data processing but are missing in
     * the parameter appliedStepIdents; if the appliedStepIdents is not a part of THIS DP,
     * then it returns null.
     */
    public int[] subtract(int[] appliedStepIdents)
    {
        int[] thisSteps = getOperatorIdents();
        int i, j;
        for (i=0,j=0; i<thisSteps.length && j<appliedStepIdents.length; i++) {
            if (thisSteps[i] == appliedStepIdents[j]) {
                j++;
            } else if (operationDPs.isConditionalOptionalStep(thisSteps[i])) {
                // this optional step is to be ignored when determining subtraction
            } else {
                // appliedStepIdents is not part of this DP
                return null;
            }
        }
        // If this DP is used up while applied steps remain, the parameter is longer than this DP,
        // so it cannot be a prefix of it.
        if (i == thisSteps.length && j < appliedStepIdents.length) {
            return null; // the operator idents given as a parameter are not part of this DP
        }
        // The remainder starts at i, the position after the last matched step, so skipped
        // conditional steps before it are not returned.
        int[] result = new int[thisSteps.length - i];
        System.arraycopy(thisSteps, i, result, 0, result.length);
        return result;
    }


    public int[] removeOptionalSteps(int[] stepIdents)
    {
        int[] resultSteps = stepIdents;
        int qty = 0;
        for (int i=0; i<stepIdents.length; i++) {
            if (!operationDPs.isOptionalStep(stepIdents[i])) {
                qty++;
            }
        }
        // If no optional step is present, the input array itself is returned.
        if (qty < stepIdents.length) {
            resultSteps = new int[qty];
            qty = 0;
            for (int i=0; i<stepIdents.length; i++) {
                if (!operationDPs.isOptionalStep(stepIdents[i])) {
                    resultSteps[qty++] = stepIdents[i];
                }
            }
        }
        return resultSteps;
    }

    public boolean isComparable(DataProcessing dp)
    {
        return isComparable(dp, false);
    }

    public boolean isComparable(DataProcessing dp, boolean weakCompare)
    {
        // the relationship is symmetrical, see startsWith
        if (!startsWith(dp, weakCompare) && !dp.startsWith(this, weakCompare)) {
            return false;
        }
        return true;
    }


    /**
     * The two DPs are to be comparable, for implications of failing constraints see startsWith.
     *
     */
    public int[] diff(DataProcessing dp)
    {
        return diff(dp, false);
    }

    public int[] diff(DataProcessing dp, boolean weakCompare)
    {
        // Returns the extra steps of this DP over dp. Example: this {0,3,7}, dp {0,3} gives {7}.
        // It returns empty when dp extends this.
        if (startsWith(dp, weakCompare)) {
            // this DP is extended vs dp, that is, dp is a DP smaller or equal than this
            if (!weakCompare) {
                return diff(getOperatorIdentsWithoutConditionalOptional(), subtract(dp.getOperatorIdents(), getConditionalOptionalOperatorIdents()));
            }
            // Weak mode gives the difference of the mandatory steps only.
            return diff(getNotOptionalOperatorIdents(), dp.getNotOptionalOperatorIdents());
        }
        if (dp.startsWith(this, weakCompare)) {
            // this DP is a smaller or equal than dp
            return new int[0];
        }
        throw new IllegalArgumentException("dp is incomparable with this instance");
    }

    /**
     * @param index 0-based index into the step identifiers of this DP, must be less than their number.
     * @return identifiers of active optional steps directly following the step of the given index.
     */
    public int[] getIdentsOfOptionalStepsAtPosition(int index)
    {
        if (index < 0) {
            throw new IllegalArgumentException("index < 0");
        }
        int qty = 0;
        int[] stepIdents = operationDPs.getStepIdentsByDPIndex(getDPIndex());
        if (index >= stepIdents.length) {
            throw new IllegalArgumentException("index >= "+stepIdents.length);
        }
        // Scanning stops at the first step that is not optional, so only the run of optional steps
        // right after index is examined. Inactive ones in that run are skipped, not terminating.
        for (int i=index+1; i<stepIdents.length && operationDPs.isOptionalStep(stepIdents[i]); i++) {
            if (isOptionalStepIdentActive(stepIdents[i])) {
                qty++;
            }
        }
        int[] idents = new int[qty];
        qty = 0;
        for (int i=index+1; i<stepIdents.length && operationDPs.isOptionalStep(stepIdents[i]); i++) {
            if (isOptionalStepIdentActive(stepIdents[i])) {
                idents[qty++] = stepIdents[i];
            }
        }
        return idents;
    }

    public void putDPIndex(int dpIndex)
    {
        put(INDEX_DP_INDEX, dpIndex);
    }

    public void putOptionalProcStepSwitches(boolean[] optionalStepSwitches)
    {
        ((FA_Switches)getProField(INDEX_OPTIONAL)).putSwitches(optionalStepSwitches);
    }


    /**
      * @param stepIdent  the identifier of a reapplicable optional step
      * @param numberOfRepeats  the number of repeats within this DP of the optional step stepIdent,
      *                         at least 1
      */
    public void setOptionalStepRepeats(int stepIdent, int numberOfRepeats)
    {
        // Repeats may only be recorded for an active reapplicable step, and at least one;
        // getNumberOfRepeatsForOptionalStepIdent relies on this to return the stored count.
        if (!operationDPs.isReapplicableOptionalStep(stepIdent)) {
            throw new IllegalArgumentException("stepIdent "+stepIdent+" is not of reapplicable optional step");
        }
        if (!isOptionalStepIdentActive(stepIdent)) {
            throw new IllegalArgumentException("stepIdent "+stepIdent+" is not active");
        }
        if (numberOfRepeats < 1) {
            throw new IllegalArgumentException("numberOfRepeats is "+numberOfRepeats+" but should be at least 1");
        }
        int index = -1;
        for (int i = 0; i < repeats.size(); i++) {
            if (repeats.get(i)[0] == stepIdent) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            // no such value for stepIdent, add new
            repeats.add(new int[]{stepIdent, numberOfRepeats});
        } else {
            repeats.get(index)[1] = numberOfRepeats;
        }
    }

    @Override
    public void put(Object obj)
    {
        // The operation code of dp is taken first. This throws if a different code is already set.
        // The repeats list is deep-copied so that the two instances do not share int pairs.
        if (obj instanceof DataProcessing) {
            DataProcessing dp = (DataProcessing)obj;
            // check if the same operation
            setOpCode(dp.getOperationCode()); // now is this same or set for the first time
            // Lists repeats, which super.put is not shown handling, so they are copied here.
            repeats = new ArrayList<>(dp.repeats.size() + 5);
            for (int i = 0; i < dp.repeats.size(); i++) {
                repeats.add(dp.repeats.get(i).clone());
            }
        }
        // call to the superclass doing the job
        super.put(obj);
    }

    public void setOneOfTheSmallestDataProcessing()
    {
        setOneOfTheSmallestDataProcessing(this);
    }

    public void setOneOfTheGreatestDataProcessing(boolean applyOptionalSteps)
    {
        setOneOfTheGreatestDataProcessing(this, applyOptionalSteps);
    }


    public DataProcessing getTheSmallestDP()
    {
        int dpIndexOfSmallest = operationDPs.getDPIndexOfSmallest(getDPIndex());
        // The smallest DP has every optional switch off; the greatest below has every switch on.
        boolean[] optionalStepSwitches = new boolean[AllProcSteps.getNumberOfOptionalProcSteps(opCode)];

        String name = operationDPs.getNameByDPIndex(dpIndexOfSmallest);
        return new DataProcessing(name, name, opCode, dpIndexOfSmallest, optionalStepSwitches);
    }

    public DataProcessing getTheGreatestDP()
    {
        int dpIndexOfGreatest = operationDPs.getDPIndexOfGreatest(getDPIndex());
        boolean[] optionalStepSwitches = new boolean[AllProcSteps.getNumberOfOptionalProcSteps(opCode)];
        for (int i=0; i<optionalStepSwitches.length; i++) {
            optionalStepSwitches[i] = true;
        }
        String name = operationDPs.getNameByDPIndex(dpIndexOfGreatest);
        return new DataProcessing(name, name, opCode, dpIndexOfGreatest, optionalStepSwitches);
    }

    public int[] getStepIdentsOfTheSmallestDP()
    {
        return getTheSmallestDP().getOperatorIdents();
    }

    public int[] getStepIdentsOfTheGreatestDP()
    {
        return getTheGreatestDP().getOperatorIdents();
    }


    public int getConnected(int indexOfProcStepAppliedSoFar, int stepIdent)
    {
        // Copies the first indexOfProcStepAppliedSoFar+1 operators; a larger index pads with zeros
        // from Arrays.copyOf.
        int[] appliedSteps = Arrays.copyOf(getOperatorIdents(), indexOfProcStepAppliedSoFar+1);

        // A connected DP index is looked up only if stepIdent was not applied yet, or if it is
        // exactly the last applied step; otherwise -1.
        if (Search.scan(appliedSteps, stepIdent) < 0 || appliedSteps[indexOfProcStepAppliedSoFar] == stepIdent) {
            return operationDPs.getDPIndex(getDPIndex(), stepIdent);
        }
        return -1;
    }

    // limited and unlimited DPIndex of the greatest extent
    public int getDPIndexOfLimitedGroupDisplayableExtent(int indexOfProcStepAppliedSoFar)
    {
        return getDPIndexOfGroupDisplayableExtent(indexOfProcStepAppliedSoFar, true);
    }

    public int getDPIndexOfUnlimitedGroupDisplayableExtent(int indexOfProcStepAppliedSoFar)
    {
        return getDPIndexOfGroupDisplayableExtent(indexOfProcStepAppliedSoFar, false);
    }

    public int getDPIndexOfGroupDisplayableExtent(int indexOfProcStepAppliedSoFar, boolean limited)
    {
        int dpIndex = -1, stepIdent = -1;
        int[] stepIdents = getStepIdentsOfTheGreatestDP();

        // getting the last displayable group
        for (int i=indexOfProcStepAppliedSoFar; i<stepIdents.length && AllProcSteps.getPsGroupDisplayable(stepIdents[i]); i++) {
            stepIdent = stepIdents[i];
        }
        if (stepIdent >= 0) {
            dpIndex = operationDPs.getDPIndexOfGreatest(getDPIndex(), stepIdent, limited);
            // In limited mode the found DP is kept only if its mandatory steps start with the
            // mandatory steps applied so far.
            if (dpIndex >= 0 && limited) {
                int[] appliedSteps = Arrays.copyOf(stepIdents, indexOfProcStepAppliedSoFar+1);
                if (!startsWith(removeOptionalSteps(operationDPs.getStepIdentsByDPIndex(dpIndex)),
                                removeOptionalSteps(appliedSteps)))
                {
                    dpIndex = -1;
                }
            }
        }
        return dpIndex;
    }


    public int getIdentOfTheMostAdvancedStep()
    {
        int dpIndexOfGreatest = operationDPs.getDPIndexOfGreatest(getDPIndex());
        int[] stepIdents = operationDPs.getStepIdentsByDPIndex(dpIndexOfGreatest);
        return stepIdents[stepIdents.length-1];
    }

    public int getBranchIndex()
    {
        return operationDPs.getBranchIndex(getDPIndex());
    }


    public static int getIdentOfSomeOfTheMostAdvancedStep(int opCode)
    {
        OperationDPs operationDPs = AllProcSteps.getOperationDPs(opCode);
        int[] stepIdents = operationDPs.getStepIdentsByDPIndex(operationDPs.getDPIndexOfGreatest());
        return stepIdents[stepIdents.length-1];
    }

    public static void setOneOfTheSmallestDataProcessing(DataProcessing dp)
    {
        int opCode = dp.getOperationCode();
        OperationDPs operationDPs = AllProcSteps.getOperationDPs(opCode);
        dp.putDPIndex(operationDPs.getDPIndexOfSmallest());

        boolean[] values = new boolean[AllProcSteps.getNumberOfOptionalProcSteps(opCode)];
        dp.putOptionalProcStepSwitches(values);
    }

    public static void setOneOfTheGreatestDataProcessing(DataProcessing dp, boolean applyOptionalSteps)
    {
        int opCode = dp.getOperationCode();
        OperationDPs operationDPs = AllProcSteps.getOperationDPs(opCode);
        dp.putDPIndex(operationDPs.getDPIndexOfGreatest());

        boolean[] values = new boolean[AllProcSteps.getNumberOfOptionalProcSteps(opCode)];
        for (int i=0; i<values.length; i++) {
            values[i] = applyOptionalSteps;
        }
        dp.putOptionalProcStepSwitches(values);
    }

    public static DataProcessing getOneOfTheSmallestDataProcessing(int opCode)
    {
        OperationDPs operationDPs = AllProcSteps.getOperationDPs(opCode);
        String name = operationDPs.getNameByDPIndex(operationDPs.getDPIndexOfSmallest());
        DataProcessing dp = new DataProcessing(name, name, opCode);
        setOneOfTheSmallestDataProcessing(dp);
        return dp;
    }

    public static DataProcessing getOneOfTheGreatestDataProcessing(int opCode, boolean applyOptionalSteps)
    {
        OperationDPs operationDPs = AllProcSteps.getOperationDPs(opCode);
        String name = operationDPs.getNameByDPIndex(operationDPs.getDPIndexOfGreatest());
        DataProcessing dp = new DataProcessing(name, name, opCode);
        setOneOfTheGreatestDataProcessing(dp, applyOptionalSteps);
        return dp;
    }

    /**
     * @param appliedProcStepsWithoutNoOp  operators elements being identifiers of the steps applied until the last one
     * @return the index of the DP covering the set of the identifiers of the processing steps which are actually applied
     */
    public static int getDPIndexApplied(int opCode, int[] appliedProcStepsWithoutNoOp)
    {
       // Slot 0 stays 0 as the no-op entry, and the applied steps follow it. This mirrors
       // getOperatorIdentsWithoutNoOp, which drops the first operator.
       int[] appliedProcSteps = new int[appliedProcStepsWithoutNoOp.length + 1];
       System.arraycopy(appliedProcStepsWithoutNoOp, 0, appliedProcSteps, 1, appliedProcStepsWithoutNoOp.length);

        OperationDPs operationDPs = AllProcSteps.getOperationDPs(opCode);
        DataProcessing dataProcessing = operationDPs.getDataProcessing(appliedProcSteps);
        return dataProcessing.getDPIndex();
    }

    /**
     * Plain tail cut: it assumes prefixSteps really is a prefix of fullSteps. A longer prefixSteps
     * gives a negative array size. Example: full {0,3,7,9}, prefix {0,3} gives {7,9}.
     */
    public static int[] diff(int[] fullSteps, int[] prefixSteps)
    {
        int[] result = new int[fullSteps.length - prefixSteps.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = fullSteps[prefixSteps.length + i];
        }
        return result;
    }

    /**
     * An empty prefix always matches; a prefix longer than steps never matches.
     */
    public static boolean startsWith(int[] steps, int[] prefix)
    {
        if (prefix.length <= steps.length) {
            for (int i = 0; i < prefix.length; i++) {
                if (steps[i] != prefix[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * @param steps  an array of steps identifiers
     * @param excluded array of step identifiers to exclude from steps
     * @return an array of steps identifiers that are not among excluded, in the same order as in steps
     */
    private static int[] subtract(int[] steps, int[] excluded)
    {
        // With nothing to exclude, the same array is returned rather than a copy, so callers must
        // not change the result in place.
        if (excluded.length == 0) {
            return steps;
        }
        List<Integer> remaining = new ArrayList<>();
        for (int element: steps) {
            if (Search.scan(excluded, element) < 0) {
                remaining.add(element);
            }
        }
        int[] result = new int[remaining.size()];
        int next = 0;
        for (Integer remainingElement : remaining) {
            result[next++] = remainingElement;
        }
        return result;
    }


}
