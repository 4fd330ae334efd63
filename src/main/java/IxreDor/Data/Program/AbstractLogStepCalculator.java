package IxreDor.Data.Program;

import java.util.ArrayList;
import java.util.List;

/**
 * This class helps to create any logarithmic law for range or frequency.
 * <br>All main functionality can be done through this one class.
 * Notes from {@link LogStepCalculator} interface are valid here.
 * <br>
 * Calculator creates array of values, that lies in [start..stop] range,
 * and are created by law. First value is the start value of the law.
 */
public abstract class AbstractLogStepCalculator implements LogStepCalculator 
{

    /**
     * calculator cannot be used without a law.
     */
    protected LogStepLaw law;
    
    /**
     * Set only after the steps are stored, so if calculateSteps throws, the flag stays false and
     * the next call tries again.
     */
    private volatile boolean calculated;  // if steps are calculated
    private boolean directCalculate;
    
    private int[] steps;
    private int numberOfSteps;
    private int numberOfRejectedDuplications;
    
    
    /**
     * This will set class/object that keeps calculator parameters. Calculators
     * can be used frequently for different set of laws. 
     * 
     * @param law law
     * @throws IllegalArgumentException if <code>law == null</code>
     * or {@link LogStepLaw#getCalculator()} of <code>law</code> is not this calculator
     */
    @Override
    public void setLaw (LogStepLaw law)
    {
        if (law == null)
            throw new IllegalArgumentException ("law == null");
        if (law.getCalculator() != this)
            throw new IllegalArgumentException ("law.getCalculator() != this");
        this.law = law;
        // Mode is read once per law, so the calculation never mixes direct and incremental
        // formulas.
        directCalculate = isDirectCalculate();
        calculated = false;
    }
    
    

    
    private void calculate ()
    {
        if (!calculated)
        {
            // The second check inside the lock makes sure only one thread runs calculateSteps,
            // even if several saw the flag false.
            synchronized (this)
            {
                if (!calculated)
                {
                    calculateSteps ();
                    calculated = true;
                }
            }
        }
    }
    
    private void calculateSteps ()
    {
        numberOfRejectedDuplications = 0;
        int smallerUnits = law.getSmallerUnits();
        // Widened to long so stop times smallerUnits cannot overflow int. For example, 3,000,000 ×
        // 1000 is above Integer.MAX_VALUE.
        long stopInSmallerUnits = ((long)law.getStop()) * smallerUnits;
        List<Integer> steps = new ArrayList<Integer> (64);
        
        int lastValue = law.getStart();
        double lastLongValue = ((long)lastValue) * law.getSmallerUnits();
        
        // The start value is always step 0 and is stored without checking it against stop.
        steps.add (lastValue);

        boolean isStrideChangingLaw = isStrideChangingLaw();
        // Only the variables of the active mode are set up: stride laws keep lastStride, the
        // others keep lastVariableAdditive.
        double lastStride = 0, constantAdditive = 0, lastVariableAdditive = 0;
        if (!directCalculate)
        {
            if (isStrideChangingLaw)
                lastStride = getFirstStride ();
            constantAdditive = getConstantAdditive ();
            if (!isStrideChangingLaw)
                lastVariableAdditive = getFirstVariableAdditive ();
        }

        int stepIndex = 1;
        // There is no count limit. The loop ends only when a value passes stop or, in direct mode,
        // when two successive raw values are one whole law unit apart.
        for (;; stepIndex++)
        {
            double nextLongValue;
            if (!directCalculate)
            {
                double nextVariableAdditive;
                if (isStrideChangingLaw)
                {
                    // The stride is advanced before it is added, so the first generated value uses
                    // getNextStride(getFirstStride()) and not the first stride itself.
                    lastStride = getNextStride (lastStride);
                    nextVariableAdditive = lastVariableAdditive + lastStride;
                }   
                else
                    nextVariableAdditive = getNextVariableAdditive (lastVariableAdditive);
                lastVariableAdditive = nextVariableAdditive;
                nextLongValue = constantAdditive + nextVariableAdditive;
            }   
            else
                nextLongValue = getValue (stepIndex);
            
            // In direct mode only the dense prefix is stored, where neighbours differ by less than
            // one law unit. Later steps are computed on demand in getStep.
            if (nextLongValue > stopInSmallerUnits ||
                (directCalculate && (nextLongValue - lastLongValue) >= law.getSmallerUnits()))
                break;
            // Rounds smaller units to law units, e.g. 2550 / 1000 gives 3.
            int nextValue = (int) Math.round (nextLongValue/smallerUnits);

            // When rejecting, a value not above the last kept one is dropped and counted, but
            // lastLongValue still advances so the gap test uses raw values.
            if (nextValue > lastValue || !rejectDuplicates())
            {
                lastValue = nextValue;
                steps.add (lastValue);
            }   
            else
                numberOfRejectedDuplications++;
            
            lastLongValue = nextLongValue;
        }
        
        int[] tmpSteps = new int [steps.size()];
        for (int k=0; k<steps.size(); k++ )
            tmpSteps [k] = steps.get(k).intValue();
        
        if (directCalculate)
        {
            // Direct mode takes the total from the subclass formula, because the array holds only
            // the prefix. Dropped duplicates are subtracted from that total.
            numberOfSteps = getNumberOfStepsInSmallerUnits();
            if (rejectDuplicates())
                numberOfSteps -= numberOfRejectedDuplications;
        }
        else
            numberOfSteps = tmpSteps.length;
        
        this.steps = tmpSteps;
    }
    
    /**
     * @return calculator's direct calculate feature. If this feature is activated,
     * only up to two methods from this list must not throw RunTime exception 
     * while they are called: {@link #getNumberOfStepsInSmallerUnits()}, {@link #getValue(int)}.
     * <br> 
     * If this feature is not activated, only up to five methods from this list must 
     * not throw RunTime exception while they are called: 
     * {@link #getFirstVariableAdditive()}, {@link #getNextVariableAdditive(double)}, 
     * {@link #getConstantAdditive()},   
     * {@link #getFirstStride()}, {@link #getNextStride(double)}.
     */
    abstract protected boolean isDirectCalculate ();

    /**
     * @return true if duplicates values are not to added to final array.
     * If such values are appeared during calculation, they are just ignored
     * and this fact is counted: 
     * {@link #getNumberOfRejectedDuplications()}.
     */
    abstract protected boolean rejectDuplicates ();
    
    
    /**
     * @param stepIndex sequential index of step, started from <b>1</b>.
     * @return numeric value in smaller units (see {@link LogStepLaw#getSmallerUnits()}).
     * @throws RuntimeException always if method {@link #isDirectCalculate()} 
     * always return false.
     */
    protected double getValue (int stepIndex)
    {
        // The message tells apart a direct-mode subclass that did not override this method
        // ("design error") from a call made in the wrong mode ("illegal call").
        if (isDirectCalculate ())
            throw new RuntimeException ("design error: not implemented");
        throw new RuntimeException ("illegal call");
    }

    /**
     * @return total number of steps of the law, used when
     * {@link #isDirectCalculate()} is true.
     *  
     * @throws RuntimeException always if method {@link #isDirectCalculate()} 
     * always return false.
     */
    protected int getNumberOfStepsInSmallerUnits ()
    {
        if (isDirectCalculate ())
            throw new RuntimeException ("design error: not implemented");
        throw new RuntimeException ("illegal call");
    }
    
    /**
     * @return constant part of every value, in smaller units, used when
     * {@link #isDirectCalculate()} <b>== false</b>. Each value is the sum of
     * this constant part and the variable additive.
     *  
     * @throws RuntimeException always if method {@link #isDirectCalculate()} 
     * always return true.
     */
    protected double getConstantAdditive ()
    {
        // Same split of messages as getValue, with the modes reversed.
        if (isDirectCalculate ())
            throw new RuntimeException ("illegal call");
        throw new RuntimeException ("design error: not implemented");
    }
    

    /** Variable additive can be changed in two ways: by adding a stride, that
     * is changed by {@link #getNextStride(double)} starting from
     * {@link #getFirstStride()}, or directly by {@link #getNextVariableAdditive(double)}.
     *  
     * @return true if variable additive is changed by stride, false if it is
     * changed by {@link #getNextVariableAdditive(double)}.
     */
    abstract protected boolean isStrideChangingLaw ();
    
    /**
     * @throws RuntimeException always if method {@link #isDirectCalculate()} 
     * always return true or if method {@link #isStrideChangingLaw()} return 
     * true.
     * @return first variable additive, in smaller units
     */
    protected double getFirstVariableAdditive ()
    {
        // Allowed only for incremental laws that do not use strides.
        if (isDirectCalculate () || isStrideChangingLaw())
            throw new RuntimeException ("illegal call");
        throw new RuntimeException ("design error: not implemented");
    }
    /**
     * @param lastVariableAdditive see {@link #getFirstVariableAdditive()}.
     * @throws RuntimeException always if method {@link #isDirectCalculate()} 
     * always return true or if method {@link #isStrideChangingLaw()} return true.
     * @return next variable additive, in smaller units
     */
    protected double getNextVariableAdditive (double lastVariableAdditive)
    {
        if (isDirectCalculate () || isStrideChangingLaw())
            throw new RuntimeException ("illegal call");
        throw new RuntimeException ("design error: not implemented");
    }
    /**
     * @throws RuntimeException always if method {@link #isDirectCalculate()} 
     * always return true or if method {@link #isStrideChangingLaw()} return 
     * false.
     * @return first stride, in smaller units
     */
    protected double getFirstStride ()
    {
        // Allowed only for incremental laws that use strides.
        if (isDirectCalculate () || !isStrideChangingLaw())
            throw new RuntimeException ("illegal call");
        throw new RuntimeException ("design error: not implemented");
    }
    
    /**
     * @param lastStride see {@link #getFirstStride()}. 
     * @throws RuntimeException always if method {@link #isDirectCalculate()} 
     * always return true or if method {@link #isStrideChangingLaw()} return 
     * false.
     * @return next stride, in smaller units
     */
    protected double getNextStride (double lastStride)
    {
        if (isDirectCalculate () || !isStrideChangingLaw())
            throw new RuntimeException ("illegal call");
        throw new RuntimeException ("design error: not implemented");
    }
    
    
    
    
    
    /**
     * @return number of values between start value and top (lower or equal to
     * stop) value.
     */
    @Override
    public int getNumberOfSteps()
    {
        calculate ();
        return numberOfSteps;
    }

    /**
     * @param stepIndex from 0 to <b>n-1</b>, where <b>n</b> is a result 
     * of {@link #getNumberOfSteps()}.
     * @return value of the step, in units of the law. Step with
     * <b>0</b> index has value of {@link LogStepLaw#getStart()}.
     * Other values are calculated by law. 
     * 
     * @throws IllegalArgumentException if <code>stepIndex</code> negative
     * or not less than {@link #getNumberOfSteps()}
     */
    @Override
    public int getStep (int stepIndex)
    {
        // A negative index is rejected before any calculation is triggered.
        if (stepIndex < 0)
            throw new IllegalArgumentException ("stepIndex < 0");
        calculate ();
        if (stepIndex >= numberOfSteps)
            throw new IllegalArgumentException ("stepIndex >= numberOfSteps, " + 
                stepIndex + " >= " + numberOfSteps);
        if (directCalculate)
        {
            // Past the stored prefix, the step is recomputed. Adding the rejected count maps the
            // compacted index back to the law index, e.g. index 10 with 2 rejected becomes
            // getValue(12).
            if (stepIndex < steps.length)
                return steps [stepIndex];
            return (int) Math.round (getValue (stepIndex + 
                    numberOfRejectedDuplications)/law.getSmallerUnits());
        }
        return steps [stepIndex];
    }
    
    
    /**
     * @return In many cases value, calculated by law may return values that 
     * are almost the same. 
     * Class that implements this interface has function
     * to reject duplicated values. In this case this value is actual number 
     * of such operations. <br>
     * If class does not have that feature (see {@link #rejectDuplicates()}), 
     * the method always return <b>0</b>.
     */
    @Override
    public int getNumberOfRejectedDuplications()
    {
        calculate();
        return numberOfRejectedDuplications;
    }
}
