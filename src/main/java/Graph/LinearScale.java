/*
 * Maps values linearly onto integer or fractional offsets along a length and back, for either
 * direction of range. setMinMax refreshes the cached bounds after every start or end change, so
 * the range test in valueToOffset works whether start lies below or above end.
 */
package Graph;

import General.ExtMath;

public class LinearScale extends Scale
{
    private double minValue = 0;
    private double maxValue = 0;

    public LinearScale(LinearScale linearScale)
    {
        super(linearScale);
        setMinMax();
    }

    public LinearScale(double startValue, double endValue, int length)
    {
        super(startValue, endValue, length);
        setMinMax();
    }

    public void setStartValue(double startValue)
    {
        super.setStartValue(startValue);
        setMinMax();
    }

    public void setEndValue(double endValue)
    {
        super.setEndValue(endValue);
        setMinMax();
    }

    private void setMinMax()
    {
        minValue = Math.min(startValue, endValue);
        maxValue = Math.max(startValue, endValue);
    }

    public int valueToOffset(double value)
    {
        return (int) valueToDoubleOffset(value);
    }

    public int valueToUnrestrictedOffset(double value)
    {
        return (int) valueToDoubleUnrestrictedOffset(value);
    }

    public double valueToDoubleOffset(double value)
    {
        return valueToOffset(value, false);
    }

    public double valueToDoubleUnrestrictedOffset(double value)
    {
        return valueToOffset(value, true);
    }

    /**
     * Offsets 0 and length - 1 return the end values exactly; others use start + offset * range /
     * length, e.g. start 0, end 100, length 200 and offset 50 give 25.
     */
    public double unrestrictedOffsetToValue(int offset)
    {
        double value;

        if (offset == 0)
            value = startValue;
        else if (offset == length - 1)
            value = endValue;
        else
        {
            value = startValue + offset * (endValue - startValue) / length;
        }
        return value;
    }

    private double valueToOffset(double value, boolean unRestricted)
    {
        double offset = -1.0;

        // Out-of-range values give -1 unless unrestricted; values close to an end pass despite
        // rounding.
        if (unRestricted || value >= minValue && value <= maxValue
                || ExtMath.areClose(value, startValue)
                || ExtMath.areClose(value, endValue))
        {

            offset = length * (value - startValue) / (endValue - startValue);

            // A value equal to end gives offset length, so it is pulled just below that to make
            // the int cast yield length - 1, e.g. 199 for length 200.
            if (offset >= length)
                offset = length - 1.e-6;
        }

        return offset;
    }
}
