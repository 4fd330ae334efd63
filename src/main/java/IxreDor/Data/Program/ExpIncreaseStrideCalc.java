/*
 * Direct-calculation law in which the gap between neighbouring values grows geometrically: with
 * stride s = initStep in smaller units and base b, step i equals start + s*(b + b^2 + ... + b^i).
 * The count is solved from the same sum and then checked once against stop.
 */
package IxreDor.Data.Program;

public class ExpIncreaseStrideCalc 
extends AbstractLogStepCalculator
{
    private final int initStep;
    private final int stepInPercents;
    private double expBase;
    
    public ExpIncreaseStrideCalc (int initStep, int stepInPercents)
    {
        if (initStep < 1)
            throw new IllegalArgumentException ("initStep < 1, " + 
                    initStep);
        if (stepInPercents < 1)
            throw new IllegalArgumentException ("stepInPercents < 1, " + 
                    stepInPercents);
        if (stepInPercents > 100)
            throw new IllegalArgumentException ("stepInPercents > 100, " + 
                    stepInPercents);
        
        this.initStep = initStep;
        this.stepInPercents = stepInPercents;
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
        // Geometric sum with its first term removed; initStep 2, 50 percent, start 10 and
        // smallerUnits 1 give 13 at step 1 and 17.5 at step 2.
        if (stepIndex > 0)
            return getStartInSmallerUnits() +
                getFirstStride ()*((Math.pow (expBase, stepIndex+1) - 1)/(expBase - 1) - 1);
        return getStartInSmallerUnits();
    }

    @Override
    protected int getNumberOfStepsInSmallerUnits ()
    {
        // Same example with stop 30: (20/2 + 1)*0.5 + 1 = 6.5, and log 6.5 / log 1.5 = 4.6, which
        // truncates to 4; getValue(3) = 24.25 fits, so 4 is returned.
        int qty = (int) (
            Math.log10 (1 + 
                ((getStopInSmallerUnits() - getStartInSmallerUnits())/getFirstStride() + 1)*
                    (expBase - 1))/
            Math.log10 (expBase));
        if (getValue (qty - 1) <= getStopInSmallerUnits())
            return qty;
        return qty - 1;
    }

    @Override
    protected boolean isStrideChangingLaw ()
    	{ return true; }

    /**
     * Replaces the base method, which would throw here; its result is used only by getValue and
     * the step count.
     */
    @Override
    protected double getFirstStride ()
        { return ((long)initStep)*law.getSmallerUnits(); }
    
    
    @Override
    public String toString ()
    {
        return getClass().getSimpleName() +
            ": initStep=" + initStep +
            ", stepInPercents=" + stepInPercents;
    }
    
    private long getStartInSmallerUnits ()
        { return ((long)law.getStart()) * law.getSmallerUnits(); }
    private long getStopInSmallerUnits ()
    	{ return ((long)law.getStop()) * law.getSmallerUnits(); }
}
