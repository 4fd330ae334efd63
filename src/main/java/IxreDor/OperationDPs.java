package IxreDor;

import General.Search;
import General.Sort;

import IxreDor.Data.Program.DataProcessing;

import java.util.Vector;

/**
 * Data Processings of an operation. An operation may be carried out with data
 * processings that differ from each other by optional process steps.
 * @see IxreDor.OperationOrderedDPs
 */
public class OperationDPs {

    /**
     * This is the required first step of every data processing, checked in init.
     */
    private static final int PS_RAW = Const.getPsCodeRaw();

    /**
     * An operation code.
     */
    protected int opCode;

    /**
     * Names of data processings. Element <code>names[i]</code> is a name of
     * data processing number <code>dpIndex</code> where
     * <code>dpIndex=getDPIndex(i)</code>.
     * @see #getNames
     * @see #getNameByDPIndex
     * @see #getNameByIndex
     * @see #getIndex
     */
    protected String[] names;

    /**
     * Mnemonics of names of data processings. Element
     * <code>mnems[i]</code> is a mnemonic of
     * data processing number <code>dpIndex</code> where
     * <code>dpIndex=getDPIndex(i)</code>.
     * @see #getMnems
     * @see #getMnemByDPIndex
     * @see #getMnemByIndex
     * @see #getIndex
     */
    protected String[] mnems;

    /**
     * Sequences of step identifiers of data processings.
     * Element <code>stepIdents[i][j]</code> is an identifier of
     * step number <code>j</code> of
     * data processing number <code>dpIndex</code> where
     * <code>dpIndex=getDPIndex(i)</code>.
     * @see #getStepIdentsByDPIndex
     * @see #getStepIdentsByIndex
     * @see #getIndex
     */
    protected int[][] stepIdents;

    /**
     * Identifiers of optional steps that may be used in a data processing.
     * If <code>k=getOptionalStepIndex(stepIdent)</code>, then
     * <code>optionalStepIdents[k]=stepIdent</code> for optional step.
     * @see #getOptionalStepIdents
     * @see #getOptionalStepIdent(int)
     * @see #getOptionalStepIndex
     * @see #reapplicableOptionalSteps
     * @see #conditionalOptionalSteps
     */
    protected int[] optionalStepIdents;

    /**
     * Flags describing ability to use optional steps several times.
     * Element <code>optionalStepIdents[i]</code> of
     * array {@link #optionalStepIdents} may be repeated several times if
     * <code>reapplicableOptionalSteps[i]=true</code>; if
     * <code>reapplicableOptionalSteps[i]=false</code>,
     * an optional step <code>optionalStepIdents[i]</code> may be used
     * only once.
     * @see #isReapplicableOptionalStep
     * @see #conditionalOptionalSteps
     */
    private boolean[] reapplicableOptionalSteps;

    /**
     * Flags marking optional steps as conditional. Element
     * <code>conditionalOptionalSteps[i]</code> refers to the optional step
     * <code>optionalStepIdents[i]</code> of
     * array {@link #optionalStepIdents}.
     * @see #isConditionalOptionalStep
     * @see #reapplicableOptionalSteps
     */
    private boolean[] conditionalOptionalSteps;

    /**
     * Number of data processings.
     * @see #getNumberOfDPs
     */
    protected int numberOfDPs;

    /**
     * Number of optional steps. Array {@link #optionalStepIdents} has the
     * length equal to <code>numberOfOptionalSteps</code>.
     * @see #getNumberOfOptionalSteps()
     */
    protected int numberOfOptionalSteps;

    /**
     * Data processings of an operation arranged in groups accordingly to
     * inclusion of a data processing into another data processing.
     * A data processing A is included into another data processing B if
     * the sequence of steps of A is a beginning of the sequence of steps
     * of B.
     * The group contains data processings that include one into another.
     * Every data processing of an operation belongs to (at least) one of the
     * groups.
     */
    private OperationOrderedDPs[] orderedDPs;

    /**
     * Index of the most compact data processing (i.e. the data processing
     * that uses smallest number of process steps).
     */
    private int dpIndexOfSmallest;

    /**
     * Index of the greatest data processing of the group whose greatest
     * data processing has the largest number of steps.
     */
    private int dpIndexOfGreatest;

    /**
     * Sorted array of identifiers of all process steps that may be used
     * in the operation.
     */
    private transient int[] legalStepIdents;

    /**
     * This guards the one-time build of legalStepIdents.
     */
    private transient Object syncCreatingLegalStepIdents=new Object();

    protected OperationDPs(String[] names, String[] mnems,
                        int[][] stepIdents, int[] optionalStepIdents,
                        boolean[] reapplicableOptionalSteps,
                        boolean[] conditionalOptionalSteps) {
        init(names,mnems,stepIdents,optionalStepIdents,
                reapplicableOptionalSteps,conditionalOptionalSteps,true);
    }

    /**
     * Constructs an array of data processings for an operation being
     * described.
     * @param opCode the code of an operation.
     * @param names an array of names of data processings
     *         to be assigned to {@link #names}.
     * @param mnems an array of mnemonics of names of data processings
     *         to be assigned to {@link #mnems}.
     * @param stepIdents an array of sequences of step identifiers of data
     *         processings to be assigned to {@link #stepIdents}.
     * @param optionalStepIdents an array of identifiers of optional steps
     *         that may be used in data processings to be assigned to
     *         {@link #optionalStepIdents}.
     * @param reapplicableOptionalSteps an array of flags describing
     *         ability to use optional processing steps more than once;
     *         to be assigned to {@link #reapplicableOptionalSteps}.
     * @param conditionalOptionalSteps an array of flags marking
     *         optional processing steps as conditional;
     *         to be assigned to {@link #conditionalOptionalSteps}.
     * @throws IllegalArgumentException
     *         if an element of <code>optionalStepIdents</code> is out of the
     *         range: less than 0 or greater than
     *         <code>(Const.getNumberOfAllProcessSteps()-1)</code>;
     *         if any of process steps <code>stepIdents[i][j]</code>
     *         is out of the range: less than 0 or greater than
     *         <code>(Const.getNumberOfAllProcessSteps()-1)</code>;
     *         if any array <code>stepIdents[i]</code> is null or empty;
     *         if first element of any array <code>stepIdents[i]
     *         </code> is not equal to {@link #PS_RAW};
     *         if any two elements <code>stepIdents[i][k]</code> and
     *         <code>stepIdents[i][m]</code>, counted from any parameter
     *         <code>stepIdents[i]</code>, are duplicated;
     *         if any two elements <code>optionalStepIdents[k]</code>
     *         and <code>optionalStepIdents[m]</code>
     *         of parameter <code>optionalStepIdents</code> are duplicated.
     */
    public OperationDPs(int opCode,
                        String[] names, String[] mnems, int[][] stepIdents,
                        int[] optionalStepIdents,
                        boolean[] reapplicableOptionalSteps,
                        boolean[] conditionalOptionalSteps) {

    	this.opCode=opCode;
        init(names,mnems,stepIdents,optionalStepIdents,
                reapplicableOptionalSteps,conditionalOptionalSteps,false);
    }

    private void init(String[] names, String[] mnems,
                        int[][] stepIdents, int[] optionalStepIdents,
                        boolean[] reapplicableOptionalSteps,
                        boolean[] conditionalOptionalSteps,
                        boolean calledFromSubclass) {

    	int totNumberOfSteps=Const.getNumberOfAllProcessSteps();

        assert (names!=null) && (mnems!=null) && (stepIdents!=null) &&
                (optionalStepIdents!=null) &&
                (reapplicableOptionalSteps!=null) &&
                (conditionalOptionalSteps!=null):
                "Some of the parameters are null";

        assert (names.length>0) && (mnems.length>0) && (stepIdents.length>0):
                "some of arrays names, mnems or stepIdents are empty";
        assert names.length==mnems.length:
                "arrays names and mnems have different length";
        assert names.length==stepIdents.length:
                "arrays names and stepIdents have different length";
        assert optionalStepIdents.length==reapplicableOptionalSteps.length:
                "arrays optionalStepIdents and reapplicableOptionalSteps "+
                "have different length";
        assert optionalStepIdents.length==conditionalOptionalSteps.length:
                "arrays optionalStepIdents and conditionalOptionalSteps "+
                "have different length";

        checkForLegal(optionalStepIdents,totNumberOfSteps-1,
                        "optionalStepIdents");
        checkForDup(optionalStepIdents,"optionalStepIdents");

        // Each list must start with PS_RAW, so every data processing shares a common first step,
        // and the prefix grouping relies on that.
        for (int i = 0; i < stepIdents.length; i++) {
            if (stepIdents[i]==null)
            throw new IllegalArgumentException("stepIdents["+i+"] is null");
            if (stepIdents[i].length==0)
            throw new IllegalArgumentException(
                    "array stepIdents["+i+"] is empty");
            if (stepIdents[i][0]!=PS_RAW)
            throw new IllegalArgumentException("stepIdents["+i+"][0] should be "+
                    PS_RAW+"(PS_CODE_RAW)");

            checkForLegal(stepIdents[i],totNumberOfSteps-1,"stepIdents["+i+"]");
            checkForDup(stepIdents[i],"stepIdents["+i+"]");
        }

        this.names=names;
        this.mnems=mnems;
        this.stepIdents=stepIdents;
        this.optionalStepIdents=optionalStepIdents;
        this.reapplicableOptionalSteps=reapplicableOptionalSteps;
        this.conditionalOptionalSteps=conditionalOptionalSteps;

        numberOfDPs=names.length;
        numberOfOptionalSteps=optionalStepIdents.length;

        // This repeats the duplicate check done earlier on the same array and leaves the state
        // unchanged.
        checkForDup(optionalStepIdents,"optionalStepIdents");

        // The subclass path skips grouping; otherwise each OperationOrderedDPs built by
        // createOrderedGroups would group itself again and recurse without end.
        if (!calledFromSubclass) createOrderedGroups();
    }

    /**
     * A single data processing made only of PS_RAW counts as an empty operation.
     */
    public boolean isEmpty() {
        if ((stepIdents.length==1)&&
            (stepIdents[0].length==1))
            return true;
        else return false;
    }

    /**
     * Returns the number of data processings,
     * that equals to the length of arrays
     * {@link IxreDor.OperationDPs#names} and
     * {@link IxreDor.OperationDPs#stepIdents}.
     * @return the number of data processings.
     */
    public int getNumberOfDPs() {
        return numberOfDPs;
    }

    /**
     * Returns the number of optional processing steps,
     * that equals to the length of arrays
     * {@link #optionalStepIdents},
     * {@link #reapplicableOptionalSteps} and
     * {@link #conditionalOptionalSteps}.
     * @return the number of optional processing steps.
     */
    public int getNumberOfOptionalSteps() {
        return numberOfOptionalSteps;
    }

    /**
     * Returns identifiers of optional steps that may be used in the operation.
     * @return identifiers of optional steps stored in {@link #optionalStepIdents}.
     */
    public int[] getOptionalStepIdents() {
        int[] stepIdents=new int[numberOfOptionalSteps];
        for (int i=0; i<stepIdents.length; i++)
            stepIdents[i]=getOptionalStepIdent(i);
        return stepIdents;
    }

    /**
     * Returns names of optional steps that may be used in the operation.
     * @return names of optional steps.
     */
    public String[] getOptionalStepNames() {
        String[] names=new String[numberOfOptionalSteps];
        for (int i=0; i<optionalStepIdents.length; i++)
            names[i]=AllProcSteps.getPsName(optionalStepIdents[i]);
        return names;
    }

    /**
     * Returns mnemonics of names of optional steps that may be used in
     * the operation.
     * @return mnemonics of names of optional steps.
     */
    public String[] getOptionalStepMnems() {
        String[] mnems=new String[numberOfOptionalSteps];
        for (int i=0; i<optionalStepIdents.length; i++)
            mnems[i]=AllProcSteps.getPsMnem(optionalStepIdents[i]);
        return mnems;
    }

    /**
     * Checks whether an optional step may be applied several times.
     * @return <code>true</code> if the step is optional and may be repeated;
     * <code>false</code> otherwise.
     */
    public boolean isReapplicableOptionalStep(int stepIdent) {

        int index=getOptionalStepIndex(stepIdent);
        if (index>=0) return reapplicableOptionalSteps[index];
        else return false;
    }

    /**
     * Checks whether an optional step is conditional.
     * @return <code>true</code> if the step is optional and marked
     * conditional; <code>false</code> otherwise.
     */
    public boolean isConditionalOptionalStep(int stepIdent) {

        int index=getOptionalStepIndex(stepIdent);
        if (index>=0) return conditionalOptionalSteps[index];
        else return false;
    }

    /**
     * Returns an index of parameter <code>stepIdent</code> in array
     * {@link #optionalStepIdents}. If
     * <code>k=getOptionalStepIndex(stepIdent)</code>, then
     * <code>optionalStepIdents[k]=stepIdent</code>.
     * @param stepIdent an identifier of the optional step being processed.
     * @return index of the optional step in an array of optional steps,
     * or -1 if step <code>stepIdent</code> is not optional.
     */
    public int getOptionalStepIndex(int stepIdent) {
        // Returns -1 when the step is not optional, and isReapplicable/isConditional map that case
        // to false.
        return Search.scan(optionalStepIdents,stepIdent);
    }

    /**
     * Returns an identifier of optional step number <code>index</code> that may
     * be invoked in the operation.
     * @param index an index of an optional step in the
     * array {@link #optionalStepIdents}.
     * @return identifier of the optional step.
     */
    public int getOptionalStepIdent(int index) {
        return optionalStepIdents[index];
    }

    /**
     * Returns names of all data processings of the operation.
     * @return storage field {@link #names}.
     * @see #getNameByDPIndex
     */
    public String[] getNames() {
        // The stored array is returned as is, so changes by the caller alter the names seen by
        // everyone.
        return names;
    }

    /**
     * Returns a name of a data processing.
     * @param dpIndex an index of a data processing
     *        that should be treated as its number.
     * @return a name of the data processing
     *         number <code>dpIndex</code> in this operation.
     * @throws IllegalArgumentException if the <code>dpIndex</code>
     * is illegal.
     */
    public String getNameByDPIndex(int dpIndex) {

    	int index=getIndex(dpIndex);
    	if (index<0)
    		throw new IllegalArgumentException("illegal dpIndex, "+dpIndex);
        return names[index];
    }

    /**
     * Returns a name of a data processing.
     * @param index an index of a data processing description
     * in array {@link #names}.
     * @return a name of the data processing
     * number <code>index</code> in the array.
     * @throws IllegalArgumentException if the <code>index</code>
     * is out of range of 0..(number of data processings)-1.
     */
    protected String getNameByIndex(int index) {
        if ((index<0)||(index>=numberOfDPs))
        throw new IllegalArgumentException("illegal index, "+index);
        return names[index];
    }

    /**
     * Returns mnemonics of names of data processings of the operation.
     * @return storage field {@link #mnems}.
     * @see #getMnemByDPIndex
     */
    public String[] getMnems() {
    	return mnems;
    }

    /**
     * Returns a mnemonic of a name of a data processing.
     * @param dpIndex an index of a data processing
     *        that should be treated as its number.
     * @return a mnemonic of a name of the data processing
     *         number <code>dpIndex</code> in this operation.
     * @throws IllegalArgumentException if the <code>dpIndex</code>
     * is illegal.
     */
    public String getMnemByDPIndex(int dpIndex) {

    	int index=getIndex(dpIndex);
    	if (index<0)
    		throw new IllegalArgumentException("illegal dpIndex, "+dpIndex);
        return mnems[index];
    }

    /**
     * Returns a mnemonic of a name of a data processing.
     * @param index an index of a data processing description
     * in array {@link #mnems}.
     * @return a mnemonic of the data processing
     * number <code>index</code> in the array.
     * @throws IllegalArgumentException if the <code>index</code>
     * is out of range of 0..(number of data processings)-1.
     */
    protected String getMnemByIndex(int index) {
        if ((index<0)||(index>=numberOfDPs))
        throw new IllegalArgumentException("illegal index, "+index);
        return mnems[index];
    }

    /**
     * Returns an array of step identifiers in consequence executed during
     * a data processing.
     * @param dpIndex an index of a data processing that should be treated as
     * its number.
     * @return an array of identifiers of process steps.
     * @throws IllegalArgumentException if the <code>dpIndex</code>
     * is illegal.
     */
    public int[] getStepIdentsByDPIndex(int dpIndex) {
    	int index=getIndex(dpIndex);
    	if (index<0)
    		throw new IllegalArgumentException("illegal dpIndex, "+dpIndex);
       	// The internal array is returned without copying, so changes by the caller affect this
       	// object.
       	return stepIdents[index];
    }

    /**
     * Returns an array of step identifiers of a data processing in
     * an array {@link #stepIdents}.
     * The array describes process steps executed during a data processing.
     * @param index an index of a data processing description
     *        in the array that should be treated as its number in the array.
     * @return an array of identifiers of process steps.
     * @throws IllegalArgumentException if the <code>index</code>
     * is out of range of 0..(number of data processings)-1.
     */
    protected int[] getStepIdentsByIndex(int index) {
        if ((index<0)||(index>=numberOfDPs))
        throw new IllegalArgumentException("illegal dpIndex, "+index);
       	return stepIdents[index];
    }

    /**
     * Translates an index of a data processing in arrays {@link #names},
     * {@link #mnems} and {@link #stepIdents} into its dpIndex.
     * @param index an index of a data processing in the arrays.
     * @return dpIndex of the data processing.
     */
    public int getDPIndex(int index) {
    	// In this class a dpIndex equals the array index; subclasses may map between the two.
    	return index;
    }

    /**
     * Translates dpIndex of a data processing into its index in arrays
     * {@link #names}, {@link #mnems} and {@link #stepIdents}.
     * @param dpIndex an index of a data processing.
     * @return index of data processing in the arrays.
     */
    protected int getIndex(int dpIndex) {
    	// The inverse of getDPIndex. Callers treat a negative result as an unknown dpIndex.
    	return dpIndex;
    }

    /**
     * Returns a <code>DataProcessing</code> instance corresponding to the
     * list of steps in consequence executed during a data processing.
     * @param stepIdents an array of identifiers of process steps of a data
     * processing that it is needed to get a description of.
     * @return an instance corresponding to the sequence of steps
     * <code>stepIdents</code>; the instance has temporary name and
     * mnemonic "tmp".
     *
     * @throws IllegalArgumentException if array <code>stepIdents</code> does not
     * meet legal step identifiers of any data processing.
     */
    public DataProcessing getDataProcessing(int[] stepIdents) {

        DataProcessing dp=new DataProcessing("tmp","tmp",opCode);

        int dpIndex=-1;

        // Matching is first done on the mandatory skeleton: with optional steps removed from both
        // the request and each declared list, the first exactly equal data processing is chosen,
        // so which optional steps appear does not affect that choice.
        int[] notOptionalStepIdents=removeOptionalSteps(stepIdents);

        for (int i=0; i<numberOfDPs; i++) {
            int[] steps=removeOptionalSteps(getStepIdentsByIndex(i));
            if (isEqual(notOptionalStepIdents, steps)) {
                dpIndex = getDPIndex(i);
                break;
            }
        }

        if (dpIndex<0) throw new IllegalArgumentException("illegal stepIdents");

        int[] steps = getStepIdentsByDPIndex(dpIndex);

        boolean ok = true;

        // Two-pointer walk. i runs over the requested steps and j over the declared steps of the
        // matched data processing. Mandatory steps must match in order, and each requested
        // optional step must turn up in the run of optional steps at the current position in the
        // declared list.
        int j=0;
        for (int i=0; i<stepIdents.length; i++) {
        	if (isOptionalStep(stepIdents[i])) {
        		// Optional steps inside the current optional run that were not requested are
        		// skipped. The walk stops at the first mandatory step, so an optional step cannot
        		// be moved across a mandatory one.
        		while ((j<steps.length)&&(isOptionalStep(steps[j]))) {
                    if (stepIdents[i]!=steps[j]) j++;
                    else {
                        // For a reapplicable step, consecutive repeats in the request are consumed
                        // here so they all match the single declared occurrence. Example: a
                        // request of R,A,A,A where A is reapplicable matches a declared R,A.
                        if (isReapplicableOptionalStep(stepIdents[i])) {
                            while ((i<stepIdents.length-1)&&(stepIdents[i+1]==stepIdents[i])) i++;
                        }
                        break;
                    }
                }
                // Running off the optional run without a match means the requested optional step
                // is either not declared at this position or is out of order.
                if ((j==steps.length)||(!isOptionalStep(steps[j]))) {
                    ok=false; break;
                } else {
                    j++;
                }
        	} else {
        		while ((j<steps.length)&&(isOptionalStep(steps[j]))) j++;
        		if ((j==steps.length)||(stepIdents[i]!=steps[j])) {
        			 ok=false; break;
        		} else {
        			j++;
        		}
        	}
        }
        
        if (!ok) throw new IllegalArgumentException("illegal stepIdents");
        
        // A switch is set for every optional step present in the request, whatever the number of
        // repetitions.
        boolean[] optionalStepSwitches=new boolean[numberOfOptionalSteps];
        for (int i=0; i<stepIdents.length; i++) {
            if (isOptionalStep(stepIdents[i])) {
                optionalStepSwitches[getOptionalStepIndex(stepIdents[i])]=true;
            }
        }
        
        dp.putDPIndex(dpIndex);
        dp.putOptionalProcStepSwitches(optionalStepSwitches);
        
        // Repeat counts are recorded only for reapplicable optional steps that appear more than
        // once in a row. Example: A,A,A gives reps=3. Non-consecutive occurrences would be counted
        // as separate runs.
        for (int i=0; i<stepIdents.length; i++) {

            int ident=stepIdents[i];
            if (isOptionalStep(ident)&&(isReapplicableOptionalStep(ident))) {

                int reps=1;
                while ((i<stepIdents.length-1)&&(stepIdents[i+1]==ident)) {
                    reps++; i++;
                }
                if (reps>1) dp.setOptionalStepRepeats(ident,reps);
            }
        }
        
        return dp;
    }

    /**
     * Returns indexes of group-displayable data processings that contain
     * a step, taken from the groups whose greatest data processings
     * contain this step.
     * @param stepIdent an identifier of the step being processed.
     * @return indexes of data processings, without duplicates.
     */
    public int[] getDPIndexesOfGroupDisplayable(int stepIdent) {

        Vector<Integer> vDPIndexes=new Vector<Integer>();

        for (int grp=0; grp<orderedDPs.length; grp++) {

        	OperationOrderedDPs ordered=orderedDPs[grp];

            // Only groups whose greatest data processing contains the step are examined. A data
            // processing shared by several groups is added only once.
            if (Search.scan(ordered.getLastStepIdents(),stepIdent)>=0) {

            	int numberOfDPs=ordered.getNumberOfDPs();

                for (int i=0; i<numberOfDPs; i++) {

                	int[] steps=ordered.getStepIdentsByIndex(i);
                    if (Search.scan(steps,stepIdent)>=0) {

                    	int dpIndex=ordered.getDPIndex(i);

                        if (isGroupDisplayable(dpIndex)&&
                                (Search.scan(vDPIndexes,dpIndex)<0)) {
                            vDPIndexes.add(dpIndex);
                        }
                    }
                }
            }
        }

        int[] dpIndexes=new int[vDPIndexes.size()];
        for (int i=0; i<dpIndexes.length; i++)
            dpIndexes[i]=vDPIndexes.get(i);
        return dpIndexes;
    }

    /**
     * Checks if the data processing instance numbered
     * <code>dpIndex</code> may be group-displayed.
     * @param dpIndex an index of a data processing being processed.
     * @return <code>true</code> if the last not optional step of the data
     * processing number <code>dpIndex</code> is marked as group-displayable
     * (see {@link IxreDor.AllProcSteps#getPsGroupDisplayable}).
     */
    public boolean isGroupDisplayable(int dpIndex) {

        return AllProcSteps.getPsGroupDisplayable(
                getLastNotOptionalStepIdent(dpIndex));
    }

    /**
     * Returns an index of the smallest data processing.
     * The smallest data processing is the data processing
     * that consists of smallest number of steps among the smallest
     * data processings of all groups.
     * @return index of the smallest data processing.
     */
    public int getDPIndexOfSmallest() {
        return dpIndexOfSmallest;
    }

    /**
     * Returns an index of the greatest data processing.
     * The greatest data processing is the data processing
     * that includes other ones in a group
     * of data processings where the data processing
     * included into another ones.
     * @return index of the greatest data processing.
     */
    public int getDPIndexOfGreatest() {
        return dpIndexOfGreatest;
    }

    /**
     * Returns an index of the greatest data processing in
     * every group of data processings where the data processing
     * included into another ones.
     * @return indexes of the greatest data processing.
     */
    public int[] getDPIndexesOfGreatest() {
        int[] dpIndexes=new int[orderedDPs.length];
        for (int i=0; i<orderedDPs.length; i++)
            dpIndexes[i]=orderedDPs[i].getLastDPIndex();
        return dpIndexes;
    }

    /**
     * Returns names of the greatest data processings of all groups.
     * @return names of the greatest data processings.
     */
    public String[] getDPNamesOfGreatest() {
        String[] dpNames=new String[orderedDPs.length];
        for (int i=0; i<orderedDPs.length; i++)
            dpNames[i]=orderedDPs[i].getNameByIndex(orderedDPs[i].getNumberOfDPs()-1);
        return dpNames;
    }

    /**
     * Returns mnemonics of the greatest data processings of all groups.
     * @return mnemonics of the greatest data processings.
     */
    public String[] getDPMnemsOfGreatest() {
        String[] dpMnems=new String[orderedDPs.length];
        for (int i=0; i<orderedDPs.length; i++)
            dpMnems[i]=orderedDPs[i].getMnemByIndex(orderedDPs[i].getNumberOfDPs()-1);
        return dpMnems;
    }

    /**
     * Returns steps of the greatest data processings of all groups.
     * @return steps of the greatest data processings.
     */
    public int[][] getDPStepsOfGreatest() {
        int[][] dpSteps=new int[orderedDPs.length][];
        for (int i=0; i<orderedDPs.length; i++)
            dpSteps[i]=orderedDPs[i].getStepIdentsByIndex(orderedDPs[i].getNumberOfDPs()-1);
        return dpSteps;
    }

    /**
     * Returns sorted identifiers of all process steps used by data
     * processings of the operation.
     * @return sorted identifiers of process steps.
     */
    public int[] getLegalStepIdents() {
        createLegalStepIdentsArray();
        return legalStepIdents;
    }

    /**
     * Returns an index of the smallest data processing in a group of data
     * processings where data processing numbered
     * <code>dpIndex</code> is included into another ones.
     * @return index of the smallest data processing in a group.
     */
    public int getDPIndexOfSmallest(int dpIndex) {
        // getBranchIndex picks the first group containing dpIndex, so for a data processing shared
        // by several groups the answer comes from that group only.
        return orderedDPs[getBranchIndex(dpIndex)].getDPIndex(0);
    }

    /**
     * Returns an index of the greatest data processing in a group
     * of data processings where data processing numbered
     * <code>dpIndex</code> is included into another ones.
     * @return index of the greatest data processing in a group.
     */
    public int getDPIndexOfGreatest(int dpIndex) {
        return orderedDPs[getBranchIndex(dpIndex)].getLastDPIndex();
    }

    /**
     * Checks whether a data processing is the greatest one in its group.
     * @param dpIndex an index of a data processing.
     * @return <code>true</code> if the data processing is the greatest
     *         one in its group.
     * @throws IllegalArgumentException if <code>dpIndex</code> belongs
     *         to no group.
     */
    public boolean isGreatestInBranch(int dpIndex) {

        // A shared data processing is judged only against the first group containing it.
        if (orderedDPs[getBranchIndex(dpIndex)].getLastDPIndex()==dpIndex)
            return true; else return false;
    }

    /**
     * Same as {@link #getDPIndexOfGreatest(int,int,boolean)} with the
     * search limited by <code>dpIndex</code>.
     * @param dpIndex an index of a data processing.
     * @param stepIdent an identifier of a step.
     * @return index of the data processing found, or -1.
     */
    public int getDPIndexOfGreatestLimited(int dpIndex, int stepIdent) {
        return getDPIndexOfGreatest(dpIndex,stepIdent,true);
    }

    /**
     * Same as {@link #getDPIndexOfGreatest(int,int,boolean)} with the
     * search not limited by <code>dpIndex</code>.
     * @param dpIndex an index of a data processing.
     * @param stepIdent an identifier of a step.
     * @return index of the data processing found, or -1.
     */
    public int getDPIndexOfGreatestUnlimited(int dpIndex, int stepIdent) {
        return getDPIndexOfGreatest(dpIndex,stepIdent,false);
    }

    /**
     * Scans data processings of the group of <code>dpIndex</code> from the
     * smallest one and returns the data processing preceding the first one
     * containing the step <code>stepIdent</code>, or that data processing
     * itself if it is ended with the step followed only by optional steps.
     * @param dpIndex an index of a data processing.
     * @param stepIdent an identifier of a step.
     * @param limited if <code>true</code>, the scan stops at
     *        <code>dpIndex</code>.
     * @return index of the data processing found, or -1.
     * @throws IllegalArgumentException if <code>dpIndex</code> belongs
     *         to no group.
     */
    public int getDPIndexOfGreatest(int dpIndex, int stepIdent,
                                                    boolean limited) {

        int dpInd=-1;

        OperationOrderedDPs ordered=orderedDPs[getBranchIndex(dpIndex)];

        int qtyOfDPs=ordered.getNumberOfDPs();

        // Scanning goes from smallest to greatest. Until the step appears, the candidate is the
        // last data processing without it. At the first one that contains it, the candidate
        // becomes that data processing only if the step is its last mandatory step, with nothing
        // but optional steps after it.
        for (int i=0; i<qtyOfDPs; i++) {

        	int[] steps=ordered.getStepIdentsByIndex(i);
            int index=Search.scan(steps,stepIdent);

            if (index>=0) {
                if (isSoftlyEndedWith(steps,stepIdent)) {
                    dpInd=ordered.getDPIndex(i);
                }
                break;
            } else {
                dpInd=ordered.getDPIndex(i);
                // In limited mode, a scan that reaches dpIndex before finding the step stops
                // there, so the result is never past dpIndex.
                if (limited&&(dpInd==dpIndex)) break;
            }
        }

        return dpInd;
    }

    /**
     * Returns an index of a data processing from the groups of data
     * processing <code>dpIndex</code> which contains a process step
     * with identifier <code>stepIdent</code> as its last step,
     * possibly followed only by optional steps.
     * @param dpIndex an index of a data processing whose groups are searched.
     * @param stepIdent an identifier of a step.
     * @return index of the data processing being found, or -1 if there is none.
     * @throws IllegalArgumentException if <code>dpIndex</code> belongs
     *         to no group.
     * @throws RuntimeException if the first data processing of a group
     *         containing the step is not ended with it.
     */
    public int getDPIndex(int dpIndex, int stepIdent) {

    	int dpInd=-1;

    	// Groups are tried in orderedDPs order, which is longest greatest first, and the first
    	// group with a match decides.
    	int[] indexesOfBranches=getBranchIndexes(dpIndex);
        for (int i=0; i<indexesOfBranches.length; i++) {
        	OperationOrderedDPs ordered=orderedDPs[indexesOfBranches[i]];

        	dpInd=getDPIndex(ordered,stepIdent);
        	if (dpInd>=0) break;
        }

        return dpInd;
    }

    /**
     * Returns the quantity of not optional steps starting from step 0 in
     * a data processing with a number <code>dpIndex</code>.
     * @param dpIndex an index of a data processing itself being processed.
     * @return the quantity of not optional steps of the data processing.
     */
    public int getNumberOfNotOptionalSteps(int dpIndex) {
        return getNumberOfNotOptionalSteps(dpIndex,
                stepIdents[getIndex(dpIndex)].length-1);
    }

    /**
     * Returns the quantity of not optional steps starting from the first step of a data processing with a number <code>dpIndex</code>, and not past the step number <code>maxPossibleIndex</code>.
     * @param dpIndex an index of a data processing being processed.
     * @param maxPossibleIndex a maximum possible index of a step that may be included into the required quantity of not optional steps.
     * @return the quantity of not optional steps of the data processing.
     */
    public int getNumberOfNotOptionalSteps(int dpIndex, int maxPossibleIndex) {

    	int[] stepIdents=getStepIdentsByDPIndex(dpIndex);

        int numberOfNotOptionalSteps=0;
        // maxPossibleIndex is clamped to the last step. A negative value counts nothing and gives
        // 0.
        if (maxPossibleIndex>=stepIdents.length)
            maxPossibleIndex=stepIdents.length-1;

        for (int i=0; i<=maxPossibleIndex; i++) {
            if (!isOptionalStep(stepIdents[i])) numberOfNotOptionalSteps++;
        }
        return numberOfNotOptionalSteps;
    }

    /**
     * Returns the quantity of optional steps in a data processing
     * with a number <code>dpIndex</code>.
     * @param dpIndex an index of a data processing itself being processed.
     * @return the quantity of optional steps of the data processing.
     */
    public int getNumberOfOptionalSteps(int dpIndex) {
        return getNumberOfOptionalSteps(dpIndex,
                stepIdents[getIndex(dpIndex)].length-1);
    }

    /**
     * Returns the quantity of optional steps of a data processing with a number <code>dpIndex</code>, and not past the step number <code>maxPossibleIndex</code>.
     * @param dpIndex an index of a data processing being processed.
     * @param maxPossibleIndex a maximum possible index of a step that may be included into the required quantity of optional steps.
     * @return the quantity of optional steps of the data processing.
     */
    public int getNumberOfOptionalSteps(int dpIndex, int maxPossibleIndex) {

    	int[] stepIdents=getStepIdentsByDPIndex(dpIndex);

        int numberOfOptionalSteps=0;

        if (maxPossibleIndex>=stepIdents.length)
            maxPossibleIndex=stepIdents.length-1;

        for (int i=0; i<=maxPossibleIndex; i++) {
            if (isOptionalStep(stepIdents[i])) numberOfOptionalSteps++;
        }
        return numberOfOptionalSteps;
    }

    /**
     * Returns mnemonics of not optional process steps of a data processing
     * with a number <code>dpIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @return mnemonics of names of not optional process steps.
     */
    public String[] getMnemsOfNotOptionalSteps(int dpIndex) {
        // dpIndex is used directly as an array index here, which matches getIndex only while the
        // mapping is the identity, as it is in this class.
        return getMnemsOfNotOptionalSteps(dpIndex,stepIdents[dpIndex].length-1);
    }

    /**
     * Returns mnemonics of names of not optional process steps of a data processing with a number <code>dpIndex</code>, and not past the step number <code>maxPossibleIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @param maxPossibleIndex a maximum possible index of a step that may be included into the required quantity of not optional steps.
     * @return mnemonics of names of not optional process steps.
     */
    public String[] getMnemsOfNotOptionalSteps(int dpIndex, int maxPossibleIndex) {

        int numberOfNotOptionalSteps=getNumberOfNotOptionalSteps(dpIndex,maxPossibleIndex);
        String[] mnems=new String[numberOfNotOptionalSteps];

        int[] stepIdents=getStepIdentsByDPIndex(dpIndex);

        if (numberOfNotOptionalSteps>0) {
            int next=0;
            for (int i=0; i<=maxPossibleIndex; i++) {
                if (!isOptionalStep(stepIdents[i])) {
                    mnems[next++]=AllProcSteps.getPsMnem(stepIdents[i]);
                    // The early return fires once every counted mandatory step is filled, so steps
                    // after the last counted one are never read.
                    if (next>=numberOfNotOptionalSteps) return mnems;
                }
            }
        }
        return mnems;
    }

    /**
     * Returns names of not optional process steps of a data processing with a number <code>dpIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @return names of not optional process steps.
     */
    public String[] getNamesOfNotOptionalSteps(int dpIndex) {
        return getNamesOfNotOptionalSteps(dpIndex,stepIdents[dpIndex].length-1);
    }

    /**
     * Returns names of not optional process steps of a data processing with a number <code>dpIndex</code>, and not past the step number <code>maxPossibleIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @param maxPossibleIndex a maximum possible index of a step that may be included into the required quantity of not optional steps.
     * @return names of not optional process steps.
     */
    public String[] getNamesOfNotOptionalSteps(int dpIndex, int maxPossibleIndex) {

        int numberOfNotOptionalSteps=getNumberOfNotOptionalSteps(dpIndex,maxPossibleIndex);
        String[] names=new String[numberOfNotOptionalSteps];

        int[] stepIdents=getStepIdentsByDPIndex(dpIndex);

        if (numberOfNotOptionalSteps>0) {
            int next=0;
            for (int i=0; i<=maxPossibleIndex; i++) {
                if (!isOptionalStep(stepIdents[i])) {
                    names[next++]=AllProcSteps.getPsName(stepIdents[i]);
                    if (next>=numberOfNotOptionalSteps) return names;
                }
            }
        }
        return names;
    }

    /**
    * Returns the position of an optional step among not optional steps of
    * a data processing, i.e. the number of not optional steps preceding
    * the optional step, minus one.
    * @param dpIndex an index of a data processing being processed.
    * @param indexOfOptionalProcStep an index of the optional step in
    * array {@link #optionalStepIdents}.
    * @return position of the optional step, or -1 if the data processing
    * does not contain it.
    */
    public int getPositionOfOptionalStep(int dpIndex, int indexOfOptionalProcStep) {
    	int identOfOptionalProcStep=optionalStepIdents[indexOfOptionalProcStep];
    	int[] stepIdents=getStepIdentsByDPIndex(dpIndex);

    	// index of the optional step among all steps of the data processing
    	int totIndexOfOptionalProcStep=Search.scan(stepIdents,identOfOptionalProcStep);
        // The scan gives -1 when the optional step is absent. The count up to index -1 is then 0,
        // so the result is -1; otherwise it is the number of mandatory steps before the optional
        // step, minus one.
        return getNumberOfNotOptionalSteps(dpIndex,totIndexOfOptionalProcStep)-1;
    }

    /**
     * Returns an index (index in the {@link #getStepIdentsByDPIndex stepIdents} array) of
     * the last not optional process step in a data processing with a number <code>dpIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @return index of process step in the data processing, or -1 if there is no not optional step in a data processing.
     */
    public int getLastNotOptionalStepIndex(int dpIndex) {
        return getLastNotOptionalStepIndex(dpIndex,-1);
    }

    /**
     * Returns an identifier of the last not optional process step in a data processing with a number <code>dpIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @return identifier of process step in the data processing, or -1 if there is no not optional step in a data processing.
     */
    public int getLastNotOptionalStepIdent(int dpIndex) {
        return getLastNotOptionalStepIdent(dpIndex,-1);
    }

    /**
     * Returns an index (index in the {@link #getStepIdentsByDPIndex stepIdents} array) of
     * the last not optional process step in a data processing with a number <code>dpIndex</code>, and not past the step number <code>maxPossibleIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @param maxPossibleIndex a maximum possible index of a step to be found; negative means no limit.
     * @return index of process step in the data processing, or -1 if there is no not optional step.
     */
    public int getLastNotOptionalStepIndex(int dpIndex, int maxPossibleIndex) {

        int[] result=getLastNotOptionalStepInfo(dpIndex,maxPossibleIndex);

        if (result!=null) return result[0];
        else return -1;
    }

    /**
     * Returns an identifier of the last not optional process step in a data processing with a number <code>dpIndex</code>, and not past the step number <code>maxPossibleIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @param maxPossibleIndex a maximum possible index of a step to be found; negative means no limit.
     * @return identifier of process step in the data processing, or -1 if there is no not optional step.
     */
    public int getLastNotOptionalStepIdent(int dpIndex, int maxPossibleIndex) {

        int[] result=getLastNotOptionalStepInfo(dpIndex,maxPossibleIndex);

        if (result!=null) return result[1];
        else return -1;
    }

    /**
     * Returns in array {result[0:1]} parameters of the last not optional process step in a data processing with a number <code>dpIndex</code>, and not past the step number <code>maxPossibleIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @param maxPossibleIndex a maximum possible index of a step to be found; negative means no limit.
     * @return index result[0] of the process step in the data processing; <br>
     *        identifier result[1] of the process step in the data processing, or <br>
     *        null if there is no not optional step.
     */
    public int[] getLastNotOptionalStepInfo(int dpIndex, int maxPossibleIndex) {

    	int[] stepIdents=getStepIdentsByDPIndex(dpIndex);

        int lastNotOptionalStepIndex=-1;

        // A negative limit, or one past the end, means the whole list is searched backward from
        // its last step.
        if ((maxPossibleIndex<0)||(maxPossibleIndex>=stepIdents.length))
            maxPossibleIndex=stepIdents.length-1;

        for (int i=maxPossibleIndex; i>=0; i--) {
            if (!isOptionalStep(stepIdents[i])) {
                lastNotOptionalStepIndex=i; break;
            }
        }
        if (lastNotOptionalStepIndex!=-1) {
            return new int[] {lastNotOptionalStepIndex, stepIdents[lastNotOptionalStepIndex]};
        } else return null;
    }

    /**
     * Returns an index  (index in the {@link #getStepIdentsByDPIndex stepIdents} array) of
     * the last optional process step in a data processing with a number <code>dpIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @return index of process step in the data processing, or -1 if there is no optional step in a data processing.
     */
    public int getLastOptionalStepIndex(int dpIndex) {
        return getLastOptionalStepIndex(dpIndex,-1);
    }

    /**
     * Returns an identifier of
     * the last optional process step in a data processing with a number <code>dpIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @return identifier of process step in the data processing, or -1 if there is no optional step in a data processing.
     */
    public int getLastOptionalStepIdent(int dpIndex) {
        return getLastOptionalStepIdent(dpIndex,-1);
    }

    /**
     * Returns an index  (index in the {@link #getStepIdentsByDPIndex stepIdents} array) of
     * the last optional process step in a data processing with a number <code>dpIndex</code>, and not past the step number <code>maxPossibleIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @param maxPossibleIndex a maximum possible index of a step to be found; negative means no limit.
     * @return index of the process step in the data processing, or -1 if there is no optional step.
     */
    public int getLastOptionalStepIndex(int dpIndex, int maxPossibleIndex) {

        int[] result=getLastOptionalStepInfo(dpIndex,maxPossibleIndex);

        if (result!=null) return result[0];
        else return -1;
    }

    /**
     * Returns an identifier of
     * the last optional process step in a data processing with a number <code>dpIndex</code>, and not past the step number <code>maxPossibleIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @param maxPossibleIndex a maximum possible index of a step to be found; negative means no limit.
     * @return identifier of the process step in the data processing, or -1 if there is no optional step.
     */
    public int getLastOptionalStepIdent(int dpIndex, int maxPossibleIndex) {

        int[] result=getLastOptionalStepInfo(dpIndex,maxPossibleIndex);

        if (result!=null) return result[1];
        else return -1;
    }

    /**
     * Returns in array {result[0:1]} parameters of the last optional process step in a data processing with a number <code>dpIndex</code>, and not past the step number <code>maxPossibleIndex</code>.
     * @param dpIndex a number of a data processing being processed.
     * @param maxPossibleIndex a maximum possible index of a step to be found; negative means no limit.
     * @return index result[0] of the process step in the data processing;<br>
     *        identifier result[1] of the process step in the data processing, or<br>
     *        null if there is no optional step.
     */
    public int[] getLastOptionalStepInfo(int dpIndex, int maxPossibleIndex) {

    	int[] stepIdents=getStepIdentsByDPIndex(dpIndex);

        int lastOptionalStepIndex=-1;

        if ((maxPossibleIndex<0)||(maxPossibleIndex>=stepIdents.length))
            maxPossibleIndex=stepIdents.length-1;

        for (int i=maxPossibleIndex; i>=0; i--) {
            if (isOptionalStep(stepIdents[i])) {
                lastOptionalStepIndex=i; break;
            }
        }
	    if (lastOptionalStepIndex!=-1) {
	        return new int[] {lastOptionalStepIndex, stepIdents[lastOptionalStepIndex]};
	    } else return null;
    }

    /**
     * Checks whether a step is one of the optional steps of the operation.
     * @param stepIdent an identifier of a step to get information about.
     * @return <code>true</code> if the step is an optional step;
     * <code>false</code> if the step is not an optional step.
     */
    public boolean isOptionalStep(int stepIdent) {
        if (Search.scan(optionalStepIdents,stepIdent)>=0) return true;
        else return false;
    }

    /**
     * Returns index of the first group of data processings
     * the data processing numbered <code>dpIndex</code> belongs to.
     * @param dpIndex an index of a data processing,
     * to be found in a group of data processings.
     * @return index of a group the data processing numbered
     * <code>dpIndex</code> belongs to.
     * @throws IllegalArgumentException if the data processing numbered
     * <code>dpIndex</code> belongs to no group.
     */
    public int getBranchIndex(int dpIndex) {
        int branchIndex=-1;
        for (int i=0; i<orderedDPs.length; i++) {
            // A negative getIndex from the group means the data processing is not in it; the first
            // group that has it wins.
            if (orderedDPs[i].getIndex(dpIndex)>=0) {
                branchIndex=i; break;
            }
        }
        if (branchIndex<0)
        throw new IllegalArgumentException("Illegal dpIndex, "+dpIndex);
        return branchIndex;
    }

    /**
     * Returns indexes of all groups of data processings
     * the data processing numbered <code>dpIndex</code> belongs to.
     * @param dpIndex an index of a data processing.
     * @return indexes of all groups the data processing numbered
     * <code>dpIndex</code> belongs to.
     * @throws IllegalArgumentException if the data processing numbered
     * <code>dpIndex</code> belongs to no group.
     */
    public int[] getBranchIndexes(int dpIndex) {

        // indexes of groups in the array orderedDPs
        Vector<Integer> vBranchIndexes=new Vector<Integer>();

        for (int i=0; i<orderedDPs.length; i++) {
            if (orderedDPs[i].getIndex(dpIndex)>=0) {
                vBranchIndexes.add(i);
            }
        }
        if (vBranchIndexes.size()==0)
        throw new IllegalArgumentException("Illegal dpIndex, "+dpIndex);

        int[] branchIndexes=new int[vBranchIndexes.size()];
        for (int i=0; i<branchIndexes.length; i++)
            branchIndexes[i]=vBranchIndexes.get(i);
        return branchIndexes;
    }

    private void createOrderedGroups() {

        Vector<Vector<Integer>> groupIndexes=new Vector<Vector<Integer>>();
        Vector<Vector<String>> groupNames=new Vector<Vector<String>>();
        Vector<Vector<String>> groupMnems=new Vector<Vector<String>>();
        Vector<Vector<int[]>> groups=new Vector<Vector<int[]>>();

        for (int i=0; i<stepIdents.length; i++) {

            int[] steps=stepIdents[i];
            String name=names[i];
            String mnem=mnems[i];

            boolean comparable=false;

            for (int j=0; j<groups.size(); j++) {

                Vector<int[]> group=groups.get(j);
                Vector<String> names=groupNames.elementAt(j);
                Vector<String> mnems=groupMnems.elementAt(j);
                Vector<Integer> indexes=groupIndexes.elementAt(j);
                boolean inserted=false;

                // A step list joins a group only when it is a prefix of the group's first element
                // or extends it, and likewise for the last element; because each group is a prefix
                // chain, that places it between the smallest and greatest, so insertion before the
                // first element it is a prefix of keeps the chain ordered by inclusion.
                if (isComparable(steps,group.elementAt(0))&&
                    isComparable(steps,group.lastElement())) {

                    // array is comparable with both the first and the last
                    // elements of the group, so it should be inserted
                    for (int k=0; k<group.size(); k++) {

                        if (isLess(steps,group.elementAt(k))) {

                            group.insertElementAt(steps,k);
                            names.insertElementAt(name,k);
                            mnems.insertElementAt(mnem,k);
                            indexes.insertElementAt(i,k);
                            inserted=true;
                            break;
                        }
                    }
                    if (!inserted) {
                        // no element of the group is greater than the array,
                        // so it should be added
                        group.add(steps);
                        names.add(name);
                        mnems.add(mnem);
                        indexes.add(i);
                        inserted=true;
                    }
                    comparable=true;
                } else if (isComparable(steps,group.elementAt(0))) {

                    // array is comparable only with the first group element,
                    // so a new group should be created consisting of elements
                    // of the old group that the array is greater than,
                    // and the array itself

                    for (int k=1; k<group.size(); k++) {

                        // Elements the new list extends are skipped; the first one it does not
                        // extend marks the branch point, and elements 0..k-1 form the shared
                        // prefix of the new group.
                        if (isGreater(steps,group.elementAt(k))) {
                            // continue
                        } else {

                            Vector<int[]> newGroup=new Vector<int[]>();
                            Vector<String> newNames=new Vector<String>();
                            Vector<String> newMnems=new Vector<String>();
                            Vector<Integer> newIndexes=new Vector<Integer>();

                            for (int n=0; n<k; n++) {
                                newGroup.add(group.get(n));
                                newNames.add(names.get(n));
                                newMnems.add(mnems.get(n));
                                newIndexes.add(indexes.get(n));
                            }
                            newGroup.add(steps);
                            newNames.add(name);
                            newMnems.add(mnem);
                            newIndexes.add(i);
                            groups.add(newGroup);
                            groupNames.add(newNames);
                            groupMnems.add(newMnems);
                            groupIndexes.add(newIndexes);
                            break;
                        }
                    }
                    comparable=true;
                    // Only the first group that shares a prefix with the list is branched; later
                    // groups are not examined for this list.
                    break;
                }
            }
            // A list comparable with no group starts a group of its own. Since every list begins
            // with PS_RAW, a one-element list of PS_RAW is a prefix of every other list.
            if (!comparable) {

                Vector<int[]> newGroup=new Vector<int[]>();
                newGroup.add(steps);
                groups.add(newGroup);

                Vector<String> newNames=new Vector<String>();
                newNames.add(name);
                groupNames.add(newNames);

                Vector<String> newMnems=new Vector<String>();
                newMnems.add(mnem);
                groupMnems.add(newMnems);

                Vector<Integer> newIndexes=new Vector<Integer>();
                newIndexes.add(i);
                groupIndexes.add(newIndexes);
            }
        }

        orderedDPs=new OperationOrderedDPs[groupNames.size()];

        for (int i=0; i<orderedDPs.length; i++) {

        	int numberOfDPs=groupNames.elementAt(i).size();

            String[] orderedNames=new String[numberOfDPs];
            String[] orderedMnems=new String[numberOfDPs];

            int[] orderedIndexes=new int[numberOfDPs];

            groupNames.elementAt(i).copyInto(orderedNames);
            groupMnems.elementAt(i).copyInto(orderedMnems);
            for (int j=0; j<numberOfDPs; j++) {
                orderedIndexes[j]=groupIndexes.elementAt(i).elementAt(j);
            }

            int[][] orderedStepIdents=new int[numberOfDPs][];
            groups.elementAt(i).copyInto(orderedStepIdents);

            orderedDPs[i]=new OperationOrderedDPs(orderedIndexes,
                            orderedNames,orderedMnems,
                            orderedStepIdents,optionalStepIdents,
                            reapplicableOptionalSteps,conditionalOptionalSteps);

            // The ordered groups are built through the subclass constructor path, which does not
            // take an opCode, so it is copied in afterwards.
            orderedDPs[i].opCode=opCode;
        }

        // ordering of groups accordingly to the length of
        // the greatest data processing
        for (int i=0; i<orderedDPs.length-1; i++) {
            for (int j=i+1; j<orderedDPs.length; j++) {
                if (orderedDPs[j].getLastStepIdents().length>
                    orderedDPs[i].getLastStepIdents().length) {
                    OperationOrderedDPs ordered=orderedDPs[i];
                    orderedDPs[i]=orderedDPs[j];
                    orderedDPs[j]=ordered;
                }
            }
        }

        dpIndexOfGreatest=orderedDPs[0].getLastDPIndex();
        dpIndexOfSmallest=orderedDPs[0].getDPIndex(0);

        // The smallest is searched over the first element of every group; a strict comparison
        // keeps the earliest group on ties in length.
        int qtyOfStepsInSmallest=orderedDPs[0].getStepIdentsByIndex(0).length;
        for (int i=1; i<orderedDPs.length; i++) {
            // The field is read directly here instead of through getStepIdentsByIndex(0); both
            // give the step list of the group's first element.
            if (orderedDPs[i].stepIdents[0].length<qtyOfStepsInSmallest) {
                dpIndexOfSmallest=orderedDPs[i].getDPIndex(0);
                qtyOfStepsInSmallest=orderedDPs[i].stepIdents[0].length;
            }
        }
    }

    private int getDPIndex(OperationOrderedDPs branch,
                                int stepIdent) {

    	int dpInd=-1;

        int qtyOfDPs=branch.getNumberOfDPs();

        for (int i=0; i<qtyOfDPs; i++) {

        	int[] steps=branch.getStepIdentsByIndex(i);
            int index=Search.scan(steps,stepIdent);

            // The first data processing in a branch that contains the step must end with it;
            // otherwise the step sits inside a longer chain and the error is raised, not passed
            // over.
            if (index>=0) {
                if (isSoftlyEndedWith(steps,stepIdent)) {
                	return branch.getDPIndex(i);
                } else {
	               	throw new RuntimeException("Data Processing "+
	                        getNameByDPIndex(branch.getDPIndex(i))+
	                        " can not be connected to step "+
	                        AllProcSteps.getPsMnem(stepIdent)+"\n"+
	                        "as Data Processing is not ended with this step");
                }
            }
        }

        return dpInd;
    }

    private boolean isSoftlyEndedWith(int[] steps,
                                        int stepIdent) {

        boolean ended=false;

        // Scanning runs backward over trailing optional steps only; reaching any other mandatory
        // step first means the list does not end with stepIdent.
        for (int i=steps.length-1; i>=0; i--) {
            if (steps[i]==stepIdent) {
                ended=true; break;
            } else if (!isOptionalStep(steps[i])) {
                break;
            }
        }

        return ended;
    }

    private int[] removeOptionalSteps(int[] stepIdents)  {

        int qty=0;
        for (int i=0; i<stepIdents.length; i++) {
            if (!isOptionalStep(stepIdents[i])) qty++;
        }

        int[] steps=new int[qty];
        int next=0;
        for (int i=0; i<stepIdents.length; i++) {
            if (!isOptionalStep(stepIdents[i])) {
                steps[next++]=stepIdents[i];
            }
        }

        return steps;
    }

    /**
     * This is a prefix test: first is "less" when it is a prefix of second, and equal lists count
     * as less. Example: {R,B} is less than {R,B,C}.
     */
    protected static boolean isLess(int[] first, int[] second) {

        if (first.length<=second.length) {
            for (int i=0; i<first.length; i++) {
                if (first[i]!=second[i]) return false;
            }
        } else return false;

        return true;
    }

    private static boolean isEqual(int[] first, int[] second) {

        if (first.length==second.length) {
            for (int i=0; i<first.length; i++) {
                if (first[i]!=second[i]) return false;
            }
        } else return false;

        return true;
    }

    private static boolean isGreater(int[] first,
                                     int[] second) {
        return isLess(second,first);
    }

    /**
     * Two lists are comparable when either one is a prefix of the other.
     */
    private static boolean isComparable(int[] first,
                                        int[] second) {
        if (isLess(first,second)||isGreater(first,second)) return true;
        else return false;
    }

    private void checkForLegal(int[] stepIdents, int maxNumber, String paramName) {

        for (int i=0; i<stepIdents.length; i++) {
            if ((stepIdents[i]<0)||(stepIdents[i]>maxNumber))
            throw new IllegalArgumentException("Element "+i+" of *"+paramName+
                                                "* is out of range");
        }
    }

    protected void checkForDup(int[] idents, String paramName) {
        for (int i=0; i<idents.length-1; i++) {
            for (int j=i+1; j<idents.length; j++) {
                if (idents[i]==idents[j]) {
                    throw new IllegalArgumentException("Element "+i+" of *"+paramName+
                                                        "* is duplicated");
                }
            }
        }
    }

    /**
     * Lazy creation with double-checked locking. The check outside the lock is a fast path, and
     * the check inside keeps two threads from both building the array.
     */
    private void createLegalStepIdentsArray() {

        if (legalStepIdents!=null) return;

        // The lock object is transient and set by a field initializer, so a deserialized instance
        // would have it null, and synchronizing on null throws.
        synchronized (syncCreatingLegalStepIdents) {

            if (legalStepIdents!=null) return;

            Vector<Integer> vSteps=new Vector<Integer>();

            for (int i=0; i<numberOfDPs; i++) {

            	int nSteps=stepIdents[i].length;

                for (int j=0; j<nSteps; j++) {

                	int stepIdent=stepIdents[i][j];
                    // Each identifier is added once, so the result holds distinct steps; it is
                    // sorted before it is published.
                    if (vSteps.indexOf(stepIdent)<0) vSteps.add(stepIdent);
                }
            }

            int[] steps=new int[vSteps.size()];

            int j=0;
            for (Integer el: vSteps) steps[j++]=el;
            Sort.qsort(steps);

            legalStepIdents=steps;
        }
    }
}
