/*
 * Direct-calculation law in which each value is a fixed percentage above the one before it: step i
 * equals start times (1 + percent/100) to the power i, in smaller units. The base calculator calls
 * getValue and getNumberOfStepsInSmallerUnits, rounds each result back to law units and keeps
 * every value, because duplicates are not rejected.
 */
package IxreDor.Data.Program;

public class ExpIncreaseOffsetCalc 
    extends AbstractLogStepCalculator
{
    
    private final int stepInPercents;
    private final double expBase;
    
    /**
     * @param stepInPercents increase of each value relative to previous one, between 1 .. 100
     * @throws IllegalArgumentException if <code>stepInPercents</code>
     * is out of 1 .. 100 range
     */
    public ExpIncreaseOffsetCalc (int stepInPercents)
    {
        if (stepInPercents < 1)
            throw new IllegalArgumentException ("stepInPercents < 1, " + 
                    stepInPercents);
        if (stepInPercents > 100)
            throw new IllegalArgumentException ("stepInPercents > 100, " + 
                    stepInPercents);
        
        this.stepInPercents = stepInPercents;
        // With the checked range of 1..100 percent, the base lies between 1.01 and 2.0; 10 percent
        // gives 1.1.
        expBase = 1. + stepInPercents/100.;
    }


    @Override
    protected boolean isDirectCalculate ()
    	{ return true; }

    @Override
    protected boolean rejectDuplicates ()
    	{ return false; }
    
    @Override
    protected double getValue (int stepIndex)
    {
        if (stepIndex > 0)
            return getStartInSmallerUnits()*Math.pow (expBase, stepIndex);
        return getStartInSmallerUnits();
    }

    @Override
    protected int getNumberOfStepsInSmallerUnits ()
    {
        // Counts how many powers of the base fit within stop/start and adds one for the start
        // value; start 100, stop 200 and 10 percent give (int)(1.999 + 7.27) = 9.
        return (int) (1.999 + 
            Math.log10 (((double)getStopInSmallerUnits())/getStartInSmallerUnits())/
            Math.log10 (expBase));
    }
    
    @Override
    protected boolean isStrideChangingLaw ()
    {
        return false;
    }
    
    @Override
    public String toString ()
    {
        return getClass().getSimpleName() +
            ": stepInPercents=" + stepInPercents;
    }
    
    /**
     * Widened to long before multiplying, so a large start times smallerUnits cannot overflow int.
     */
    private long getStartInSmallerUnits ()
        { return ((long)law.getStart()) * law.getSmallerUnits(); }
    private long getStopInSmallerUnits ()
        { return ((long)law.getStop()) * law.getSmallerUnits(); }
}
