/*
 * Maps an operation's steps, in increasing step-ident order, to data producer indexes. Position i
 * in the parallel arrays passed to the superclass corresponds to dpIndexes[i]. The constructor
 * rejects missing, empty, mismatched or duplicate indexes and unordered steps, so the two lookups
 * below invert each other.
 */
package IxreDor;

import General.Search;

/*
 * One or more logically subsequent operation step Data Producers (DPs) comprising an Operation. 
 */
public class OperationOrderedDPs extends OperationDPs {
    //
    private int [] dpIndexes;

    public OperationOrderedDPs(int        [] dpIndexes, 
                               String     [] names, 
                               String     [] mnems, 
                               int        [][] stepIdents,
                               int        [] optionalStepIdents,
                               boolean    [] reapplicableOptionalSteps,
                               boolean    [] conditionalOptionalSteps)
    {
        super(names, mnems, stepIdents, 
              optionalStepIdents, reapplicableOptionalSteps, conditionalOptionalSteps);
        //
        if (dpIndexes == null) throw new IllegalArgumentException("dpIndexes is null");
        if (dpIndexes.length == 0) throw new IllegalArgumentException("array dpIndexes is empty");
        // Lengths must match so that each name position has exactly one DP index.
        if (dpIndexes.length != names.length) throw new IllegalArgumentException("array dpIndexes and names have different length");
        //
        checkForDup(dpIndexes, "dpIndexes");
        //
        for (int i = 0; i < (stepIdents.length - 1); i++)
            if (!isLess(stepIdents[i],stepIdents[i + 1])) throw new IllegalArgumentException("stepIdents is not ordered");
        //
        this.dpIndexes = dpIndexes;
    }

    /**
     * Position to DP index; the position must be within the arrays or the array access throws.
     */
    @Override
    /**
     * @param index index of arrays dpStepIdents/dpAliases/dpMnemonics
     * @return DP index for the given index
     */
    public int getDPIndex(int index)
    {
        return dpIndexes[index];
    }
    
    @Override
    /**
     * @param dpIndex index in along-fetching-dpIndexes
     * @return index in arrays dpStepIdents/dpAliases/dpMnemonics 
     */
    protected int getIndex(int dpIndex)
    {
        // Reverse of getDPIndex; it is unambiguous because duplicate indexes were rejected in the
        // constructor.
        return Search.scan(dpIndexes, dpIndex);
    }

    public int getLastDPIndex()
    {
        // Uses numberOfDPs from the superclass as the count of positions, so this is the DP index
        // of the final step in order.
        return dpIndexes[numberOfDPs - 1];
    }

    public int [] getLastStepIdents()
    {
        return stepIdents[numberOfDPs - 1];
    }
}
