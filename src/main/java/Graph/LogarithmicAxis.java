/*
 * Maps values to offsets on a base-10 logarithmic axis through a LogarithmicScale kept in step
 * with the axis's range and length, and generates its ticks and annotations. startFirstLayout puts
 * the first annotation at the smallest power of ten not below the minimum value. Each
 * startNextLayout moves that annotation up a decade and enlarges the jump the walk makes at each
 * tenth step. Both reset the walk in setBeforeStartAnyLayout, which getNextAnnotation then follows
 * through 2, 3, ... 9 times the current power.
 */
package Graph;

import General.ExtMath;

public class LogarithmicAxis extends MonotonicAxis
{
    private LogarithmicScale logarithmicScale;
    private double firstAnnotValue;

    /**
     * Multiplier applied to the step at each tenth step of the walk; it starts at 10 and grows
     * tenfold per layout.
     */
    private double factor;

    private double currentValue;
    private double step;

    private int stepNo;
    private int bigStepInSteps, annotStepInSteps;
    private boolean endOfValues;
    private boolean forceThisLayout = false;

    public LogarithmicAxis(FrameGraph graphElement, int axisDirection,
            double lowerLimit, double upperLimit)
    {
        this(graphElement, axisDirection, lowerLimit, upperLimit, "");
    }

    public LogarithmicAxis(ColorValueLegend model, double lowerLimit,
            double upperLimit)
    {
        this(model, lowerLimit, upperLimit, "");
    }

    public LogarithmicAxis(GraphBase graphElement, double lowerLimit,
            double upperLimit)
    {
        this(graphElement, lowerLimit, upperLimit, 0, 0);
    }

    public LogarithmicAxis(GraphBase graphElement, double lowerLimit,
            double upperLimit, int type, int location)
    {
        this(graphElement, lowerLimit, upperLimit, type, location, "");
    }

    public LogarithmicAxis(GraphBase graphElement, double lowerLimit,
            double upperLimit, int type, int location, String axisName)
    {
        this(graphElement, lowerLimit, upperLimit, type, location, axisName, 0);
    }

    public LogarithmicAxis(GraphBase graphElement, double lowerLimit,
            double upperLimit, int type, int location, String axisName,
            int automaticMarginWidth)
    {
        super(graphElement, lowerLimit, upperLimit, type, location, axisName,
                automaticMarginWidth);

        logarithmicScale = new LogarithmicScale(lowerLimit, upperLimit, length);
    }

    public LogarithmicAxis(GraphBase graphElement, double lowerLimit,
            double upperLimit, int type, int location, String axisName, int x0,
            int y0, int length)
    {
        super(graphElement, lowerLimit, upperLimit, type, location, axisName,
                x0, y0, length);

        logarithmicScale = new LogarithmicScale(lowerLimit, upperLimit, length);
    }

    public LogarithmicAxis(FrameGraph graphElement, int axisDirection,
            double lowerLimit, double upperLimit, String name)
    {
        super(graphElement, axisDirection, lowerLimit, upperLimit, name);

        logarithmicScale = new LogarithmicScale(lowerLimit, upperLimit, length);
    }

    public LogarithmicAxis(ColorValueLegend model, double lowerLimit,
            double upperLimit, String name)
    {
        super(model, lowerLimit, upperLimit, name);

        logarithmicScale = new LogarithmicScale(lowerLimit, upperLimit, length);
    }

    /**
     * The scale is copied so the clone does not share it with this axis.
     */
    public Object clone()
    {
        LogarithmicAxis cloned = null;
        cloned = (LogarithmicAxis) super.clone();

        cloned.logarithmicScale = new LogarithmicScale(logarithmicScale);

        return cloned;
    }

    /**
     * Index conversions have no meaning on this continuous axis; every one returns -1.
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
        return logarithmicScale.valueToOffset(value);
    }

    public int valueToUnrestrictedOffset(double value)
    {
        return logarithmicScale.valueToUnrestrictedOffset(value);
    }

    public double offsetToValue(int offset)
    {
        return logarithmicScale.offsetToValue(offset);
    }

    public double unrestrictedOffsetToValue(int offset)
    {
        return logarithmicScale.unrestrictedOffsetToValue(offset);
    }

    public void setLength(int length)
    {
        if (logarithmicScale != null) // not at initialization call to super()
                                      // constructor
            logarithmicScale.setLength(length);

        super.setLength(length);
    }

    /**
     * The scale is updated together with the axis so its cached log ends match the new start
     * value.
     */
    public void setStartValue(double startValue)
    {
        logarithmicScale.setStartValue(startValue);
        super.setStartValue(startValue);
    }

    public void setEndValue(double endValue)
    {
        logarithmicScale.setEndValue(endValue);
        super.setEndValue(endValue);
    }

    /**
     * E.g. minimum 3 gives ceil(log10 3) = 1, so the first annotation is 10; minimum 100 gives
     * 100.
     */
    protected void startFirstLayout()
    {
        factor = 10.0;
        firstAnnotValue = Math.pow(factor, Math.ceil(ExtMath.log10(getMinValue())));

        startAnnotationProcess();
        setBeforeStartAnyLayout();
    }

    /**
     * Each retry moves the first annotation up a decade and multiplies the per-decade jump by ten,
     * so later decades are crossed in larger jumps.
     */
    protected void startNextLayout()
    {
        factor *= 10.0;
        firstAnnotValue *= 10.0;

        startAnnotationProcess();
        setBeforeStartAnyLayout();
    }

    protected boolean forceThisLayout()
    {
        return forceThisLayout;
    }

    /**
     * Every fifth step is a big tick and every tenth an annotation, counting from stepNo 2 at the
     * walk's start; with first annotation 10 that makes 5 a big tick and 10 an annotation. The
     * mark that sets the stop flag is still returned.
     */
    protected Annotation getNextAnnotation()
    {
        Annotation annotation = null;

        boolean isBigTick, isSmallTick, isAnnotNumber;

        if (!endOfValues && currentValue <= getEndValue()
                || ExtMath.areClose(currentValue, getEndValue()))
        {
            isSmallTick = true;
            isBigTick = stepNo % bigStepInSteps == 0;
            isAnnotNumber = stepNo % annotStepInSteps == 0;
            if (isBigTick)
                isSmallTick = false;

            int offset = (int) Math.round(valueToOffset(currentValue));

            if (offset >= length || currentValue > getEndValue())
            {
                endOfValues = true;
            }
            annotation = new Annotation(offset, currentValue, isAnnotNumber,
                    isSmallTick, isBigTick);

            nextAnnotNumber();
        }

        return annotation;
    }

    /**
     * At a tenth step the step is multiplied by factor and the value is reset to it. stepNo then
     * advances by two, so the numbering repeats each decade. From 10 at stepNo 10 with factor 10,
     * the step becomes 10 and the next value, 20, lands at stepNo 12, as 2 did at stepNo 2; 50
     * then falls on stepNo 15 and 100 on 20.
     */
    private void nextAnnotNumber()
    {
        if (stepNo % 10 == 0)
        {
            step *= factor;
            currentValue = step;
            stepNo++;
        }

        stepNo++;

        currentValue += step;
    }

    private void setBeforeStartAnyLayout()
    {
        // With integer values only, the first annotation is at least 10, so the walk starts at 2
        // or above rather than at a fraction.
        if (getIntegerValuesFlag())

            firstAnnotValue = Math.max(firstAnnotValue, 10.0);

        // Example: first annotation 10 gives a start of 2 with step 1, so the walk is 2, 3, ... 9,
        // 10; with factor 10 it goes on with 20, 30, ... 100, with factor 100 with 200, ... 1000.
        currentValue = firstAnnotValue / 10.0 * 2.0;
        step = firstAnnotValue / 10.0;
        // stepNo 2 matches the start value being twice the step.
        stepNo = 2;
        bigStepInSteps = 5;
        annotStepInSteps = 10;

        endOfValues = false;
    }
}
