/*
 * Maps values to pixel offsets along a linear axis through a LinearScale that the setters keep in
 * step with the axis's range and length, and generates its tick marks and annotations. Layout is
 * tried as a series of candidates. startFirstLayout sizes a power-of-base annotation step from how
 * many annotations fit, and each startNextLayout moves on to the next factorControl row or to the
 * next order of magnitude. Both end in setBeforeStartAnyLayout, which sets currentValue, step,
 * stepNo and the tick ratios, so one of them must run before getNextAnnotation walks from the
 * first aligned value and returns one mark per call until it passes the end.
 */
package Graph;

import General.ExtMath;

public class LinearAxis extends MonotonicAxis
{
    /**
     * Each row drives one layout candidate. Column 0 divides the annotation step into the
     * small-tick step and column 1 into the big-tick step. Columns 2 and 3 divide and then
     * multiply the annotation step when startNextLayout leaves that row. Starting from step s, the
     * candidates are s, s, s, 2s, 2s and 5s, then 10s back at row 0; for row 0 that means small
     * ticks every s/10 and big ticks every s/2.
     */
    private static final double factorControl[][] = {//
    {10, 2, 1, 1}, //
            {1, 1, 1, 1}, //
            {2, 2, 1, 2}, //
            {20, 2, 1, 1}, //
            {2, 2, 2, 5}, //
            {5, 1, 1, 2}};

    private LinearScale linearScale;
    private double smallTickStepInValues;
    private double bigTickStepInValues;
    private double annotStepInValues;
    /**
     * Radix for the starting power and for the jump after the last factor row; a change only
     * affects layouts started afterwards.
     */
    private int base = 10;
    private boolean isTickNeeded;
    private double currentValue;
    private double averageAnnotSize;

    /**
     * Walk state shared by the layout methods. factNo selects the factorControl row, step and
     * stepNo drive getNextAnnotation, and prevAnnotStepInValues holds the power-of-base step that
     * each order-of-magnitude jump multiplies.
     */
    private int factNo = 0;
    private int factQty = factorControl.length;
    private double step;
    private int stepNo = 0;
    private int bigStepInSteps;
    private int annotStepInSteps;
    private boolean endOfValues;
    private boolean forceThisLayout = false;
    private double prevAnnotStepInValues;

    public LinearAxis(FrameGraph graphElement, int axisDirection,
            double lowerLimit, double upperLimit)
    {
        this(graphElement, axisDirection, lowerLimit, upperLimit, "");
    }

    public LinearAxis(ColorValueLegend model, double lowerLimit,
            double upperLimit)
    {
        this(model, lowerLimit, upperLimit, "");
    }

    public LinearAxis(GraphBase graphElement, double lowerLimit,
            double upperLimit)
    {
        this(graphElement, lowerLimit, upperLimit, 0, 0);
    }

    public LinearAxis(GraphBase graphElement, double lowerLimit,
            double upperLimit, int type, int location)
    {

        this(graphElement, lowerLimit, upperLimit, type, location, "");
    }

    public LinearAxis(GraphBase graphElement, double lowerLimit,
            double upperLimit, int type, int location, String axisName)
    {
        this(graphElement, lowerLimit, upperLimit, type, location, axisName, 0);
    }

    public LinearAxis(FrameGraph graphElement, int axisDirection,
            double lowerLimit, double upperLimit, String name)
    {
        super(graphElement, axisDirection, lowerLimit, upperLimit, name);

        linearScale = new LinearScale(lowerLimit, upperLimit, length);
    }

    public LinearAxis(ColorValueLegend model, double lowerLimit,
            double upperLimit, String name)
    {
        super(model, lowerLimit, upperLimit, name);

        linearScale = new LinearScale(lowerLimit, upperLimit, length);
    }

    public LinearAxis(GraphBase graphElement, double lowerLimit,
            double upperLimit, int type, int location, String name,
            int automaticMarginWidth)
    {

        super(graphElement, lowerLimit, upperLimit, type, location, name,
                automaticMarginWidth);

        linearScale = new LinearScale(lowerLimit, upperLimit, length);
    }

    public LinearAxis(GraphBase graphElement, double lowerLimit,
            double upperLimit, int type, int location, String name, int x0,
            int y0, int length)
    {

        super(graphElement, lowerLimit, upperLimit, type, location, name, x0,
                y0, length);

        linearScale = new LinearScale(lowerLimit, upperLimit, length);
    }

    /**
     * The scale is copied so the clone does not share it with this axis.
     */
    public Object clone()
    {
        LinearAxis cloned = null;
        cloned = (LinearAxis) super.clone();

        cloned.linearScale = new LinearScale(linearScale);

        return cloned;
    }

    /**
     * A continuous axis has no indexed segments, so every index conversion here returns -1.
     */
    public int offsetToIndex(int offset)
    {
        return -1;
    }

    public int indexToOffset(int index)
    {
        return -1;
    }

    public int indexToOffsetCenter(int index)
    {
        return -1;
    }

    public int indexToOffsetEnd(int index)
    {
        return -1;
    }

    public int indexToSegmentWidth(int index)
    {
        return -1;
    }

    public int indexToInsideOffset(int index)
    {
        return -1;
    }

    public int indexToInsideOffsetCenter(int index)
    {
        return -1;
    }

    public int indexToInsideOffsetEnd(int index)
    {
        return -1;
    }

    public int indexToInsideSegmentWidth(int index)
    {
        return -1;
    }

    public int indexToUnrestrictedOffset(int index)
    {
        return -1;
    }

    public int indexToUnrestrictedOffsetCenter(int index)
    {
        return -1;
    }

    public int indexToUnrestrictedOffsetEnd(int index)
    {
        return -1;
    }

    public int indexToUnrestrictedSegmentWidth(int index)
    {
        return -1;
    }

    public int valueToOffset(double value)
    {
        return linearScale.valueToOffset(value);
    }

    public int valueToUnrestrictedOffset(double value)
    {
        return linearScale.valueToUnrestrictedOffset(value);
    }

    public double valueToDoubleOffset(double value)
    {
        return linearScale.valueToDoubleOffset(value);
    }

    public double valueToDoubleUnrestrictedOffset(double value)
    {
        return linearScale.valueToDoubleUnrestrictedOffset(value);
    }

    public double offsetToValue(int offset)
    {
        return linearScale.offsetToValue(offset);
    }

    public double unrestrictedOffsetToValue(int offset)
    {
        return linearScale.unrestrictedOffsetToValue(offset);
    }

    public void setLength(int length)
    {
        if (linearScale != null) // not at initialization call to super()
                                 // constructor
            linearScale.setLength(length);

        super.setLength(length);
    }

    public void setStartValue(double startValue)
    {
        linearScale.setStartValue(startValue);
        super.setStartValue(startValue);
    }

    public void setEndValue(double endValue)
    {
        linearScale.setEndValue(endValue);
        super.setEndValue(endValue);
    }

    public void setBase(int base)
    {
        this.base = base;
    }

    /**
     * Picks the starting annotation step from how many annotations fit. For example, length 400,
     * average annotation size 40 and density 100 give 400 / 40 = 10 slots, and a range of 0 to 37
     * gives 3.7 per slot, floored to the power 10^0 = 1. A zero step becomes 1 so the logarithm is
     * defined, and a descending axis gets a negative step so the walk heads toward its end.
     */
    protected void startFirstLayout()
    {
        factNo = 0;

        averageAnnotSize = averageAnnotSizeAlongAxis();

        // find proper annotation number start value
        int maxAnnotSteps = (int) (length / (averageAnnotSize * 100 / getAnnotDensity()));

        annotStepInValues = (getMaxValue() - getMinValue())
                / maxAnnotSteps;

        if (annotStepInValues == 0)
            annotStepInValues = 1;

        // find proper annotation scale exponent
        annotStepInValues = Math.pow(base,
                Math.floor(ExtMath.log(annotStepInValues, base)));

        if (getEndValue() < getStartValue())
            annotStepInValues = -annotStepInValues;

        // Remembered so that the jump after the last factor row multiplies the plain power of
        // base, not the 5x candidate, giving 10s rather than 50s.
        prevAnnotStepInValues = annotStepInValues;

        startAnnotationProcess();
        setBeforeStartAnyLayout();
    }

    /**
     * Takes the next candidate in the factorControl cycle; after the last row it returns to row 0
     * with the base power one order higher.
     */
    protected void startNextLayout()
    {
        if (factNo < factQty - 1)
        {
            // go for different factors
            annotStepInValues = (annotStepInValues / factorControl[factNo][2])
                    * factorControl[factNo][3];

            ++factNo;
        }
        else
        {
            // go for greater order of magnitude
            annotStepInValues = prevAnnotStepInValues * base;
            prevAnnotStepInValues = annotStepInValues;
            factNo = 0;
        }

        startAnnotationProcess();
        setBeforeStartAnyLayout();
    }

    protected boolean forceThisLayout()
    {
        return forceThisLayout;
    }

    /**
     * Ticks come at every step. Because stepNo counts steps from zero, with small step 0.1 the
     * value 0.5 (stepNo 5, bigStepInSteps 5) is a big tick and 1.0 (stepNo 10, annotStepInSteps
     * 10) is annotated. A big tick is never also a small tick, and without ticks every step is
     * both big tick and annotation.
     */
    protected Annotation getNextAnnotation()
    {
        boolean isSmallTick, isBigTick, isAnnotNumber;
        Annotation annotation = null;

        // The closeness test lets a value that rounding pushed just past the end still be emitted.
        if (!endOfValues && isCurrentBeforeEnd() //
                || ExtMath.areClose(currentValue, super.getEndValue()))
        {
            if (isTickNeeded)
            {
                isSmallTick = true;
                isBigTick = stepNo % bigStepInSteps == 0;
                isAnnotNumber = stepNo % annotStepInSteps == 0;
            }
            else
            {
                isSmallTick = false;
                isBigTick = isAnnotNumber = stepNo % annotStepInSteps == 0;
            }

            if (isBigTick)
                isSmallTick = false;

            int offset = (int) Math.round(valueToOffset(currentValue));

            // Sets the stop flag for the following call, but this mark is still returned; a mark
            // at or past the axis length ends the walk even if its value lies inside the range.
            if (offset >= length || !isCurrentBeforeEnd())
            {
                endOfValues = true;
            }
            annotation = new Annotation(offset, currentValue, isAnnotNumber,
                    isSmallTick, isBigTick);

            nextAnnotNumber();
        }
        return annotation;
    }

    private boolean isCurrentBeforeEnd()
    {
        if (getEndValue() > getStartValue()
                && currentValue <= super.getEndValue() //
                || getEndValue() < getStartValue()
                && currentValue >= super.getEndValue())
            return true;
        else
            return false;
    }

    private void nextAnnotNumber()
    {
        currentValue += step;
        stepNo++;
    }

    private void setBeforeStartAnyLayout()
    {
        isTickNeeded = isTickPresent;

        // With integer values only, the step is kept at magnitude 1 or more. At exactly 1 there is
        // no integer between annotations for small ticks, so ticks are dropped.
        if (getIntegerValuesFlag())
        {
            if (getEndValue() > getStartValue())
            {
                annotStepInValues = Math.max(annotStepInValues, 1);

                if (ExtMath.areClose(annotStepInValues, 1))
                    isTickNeeded = false;
            }
            else
            {
                annotStepInValues = Math.min(annotStepInValues, -1);

                if (ExtMath.areClose(annotStepInValues, -1))
                    isTickNeeded = false;
            }
        }

        smallTickStepInValues = annotStepInValues / factorControl[factNo][0];
        bigTickStepInValues = annotStepInValues / factorControl[factNo][1];

        double firstSmallTickInValues;
        double firstAnnotInValues;

        // The first tick and the first annotation come from the start value aligned to their
        // steps, using closestNotLess on an ascending axis and closestNotGreater on a descending
        // one.
        if (getEndValue() > getStartValue())
        {
            // round start value to closest annotations
            firstSmallTickInValues = ExtMath.closestNotLess(getStartValue(),
                    smallTickStepInValues);

            firstAnnotInValues = ExtMath.closestNotLess(getStartValue(),
                    annotStepInValues);
        }
        else
        {
            // round start value to closest annotations
            firstSmallTickInValues = ExtMath.closestNotGreater(getStartValue(),
                    smallTickStepInValues);

            firstAnnotInValues = ExtMath.closestNotGreater(getStartValue(),
                    annotStepInValues);
        }

        if (!isTickNeeded)
            bigTickStepInValues = annotStepInValues;

        if (isTickNeeded)
        {
            currentValue = firstSmallTickInValues;
            step = smallTickStepInValues;
        }
        else
        {
            currentValue = firstAnnotInValues;
            step = annotStepInValues;
        }
        // stepNo counts whole steps from zero rather than from the start, so big ticks and
        // annotations land on multiples of their steps wherever the range begins; e.g. a first
        // tick of 0.3 with step 0.1 gives stepNo 3. Java's remainder is 0 for negative multiples
        // too, so the modulo tests also hold below zero.
        stepNo = (int) Math.round(currentValue / step);

        if (isTickNeeded)
        {
            // Row 0 gives 10 / 2 = 5 steps per big tick and 10 steps per annotation, matching
            // small step s/10, big step s/2 and annotation step s.
            bigStepInSteps = (int) Math.round(factorControl[factNo][0]
                    / factorControl[factNo][1]);

            annotStepInSteps = (int) Math.round(factorControl[factNo][0]);
        }
        else
        {
            bigStepInSteps = 1;
            annotStepInSteps = 1;
        }

        endOfValues = false;
    }
}
