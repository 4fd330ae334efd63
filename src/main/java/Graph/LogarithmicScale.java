/*
 * Maps values to integer offsets and back on a base-10 logarithmic scale and caches log10 of the
 * start and end values. Each constructor and each setter that changes an end refreshes the
 * matching cached logarithm.
 */
package Graph;

import General.ExtMath;

public class LogarithmicScale extends Scale
{
    private double startLogValue;
    private double endLogValue;

    public LogarithmicScale(LogarithmicScale logarithmicScale)
    {
        super(logarithmicScale);

        startLogValue = ExtMath.log10(logarithmicScale.startValue);
        endLogValue = ExtMath.log10(logarithmicScale.endValue);
    }

    public LogarithmicScale(double startValue, double endValue, int length)
    {
        super(startValue, endValue, length);

        startLogValue = ExtMath.log10(startValue);
        endLogValue = ExtMath.log10(endValue);
    }

    public int valueToOffset(double value)
    {
        return valueToOffset(value, false);
    }

    public int valueToUnrestrictedOffset(double value)
    {
        return valueToOffset(value, true);
    }

    /**
     * Offsets 0 and length - 1 return the exact ends; others take the value at the pixel centre,
     * e.g. start 1, end 100, length 200 and offset 99 give 10^(99.5 * 2 / 200) = 10^0.995, about
     * 9.89.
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
            value = Math.pow(10, startLogValue + (offset + 0.5)
                    * ((endLogValue - startLogValue) / length));
        }
        return value;
    }

    public void setStartValue(double startValue)
    {
        startLogValue = ExtMath.log10(startValue);

        super.setStartValue(startValue);
    }

    public void setEndValue(double endValue)
    {
        endLogValue = ExtMath.log10(endValue);

        super.setEndValue(endValue);
    }

    /**
     * The offset is (length - 1) times the fraction of the log range, rounded, e.g. start 1, end
     * 1000, length 301 and value 10 give 300 * 1 / 3 = 100. Outside start to end it is -1, unless
     * the value is close to an end or the call is unrestricted.
     */
    private int valueToOffset(double value, boolean unRestricted)
    {
        int offset = -1;

        if (unRestricted || value >= startValue && value <= endValue
                || ExtMath.areClose(value, startValue)
                || ExtMath.areClose(value, endValue))
            offset = (int) Math.round((length - 1)
                    * (ExtMath.log10(value) - startLogValue)
                    / (endLogValue - startLogValue));

        return offset;
    }
}
