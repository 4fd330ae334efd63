/*
 * Places the values of an increasing double array on a base-10 logarithmic axis between its first
 * and last element. It converts between indices, values and offsets through that scale, returning
 * -1 for an index outside the array or for an offset whose value is NaN.
 */
package Graph;

import General.IncreasingDoubleArray;

public class LogarithmicDoubleArrayAxis extends IncreasingDoubleArrayAxis
{
    /**
     * Scale between the data's end values; a scale passed in gives only its length.
     */
    LogarithmicScale logarithmicScale;

    public LogarithmicDoubleArrayAxis(IncreasingDoubleArray data, int length)
    {
        super(data, length);

        logarithmicScale = new LogarithmicScale(data.element(0), data
                .element(data.size() - 1), length);
    }

    public LogarithmicDoubleArrayAxis(IncreasingDoubleArray data,
            LogarithmicScale logarithmicScale)
    {
        this(data, logarithmicScale.length);
    }

    public int valueToOffset(double value)
    {
        return logarithmicScale.valueToOffset(value);
    }

    public double offsetToValue(int offset)
    {
        return logarithmicScale.offsetToValue(offset);
    }

    /**
     * A NaN from offsetToValue yields -1 instead of an index lookup.
     */
    public int offsetToIndex(int offset)
    {
        int index = -1;
        double value;

        value = offsetToValue(offset);

        if (!Double.isNaN(value))
            index = valueToIndex(value);

        return index;
    }

    public int indexToOffset(int index)
    {
        int offset = -1;

        if (index >= 0 && index < data.size())
            offset = valueToOffset(element(index));

        return offset;
    }

    public void setLength(int length)
    {
        // Only the length field changes, so the cached log ends stay valid.
        logarithmicScale.length = length;

        super.setLength(length);
    }

    public void setData(IncreasingDoubleArray data)
    {
        // Rebuilds the scale so its stored log ends follow the new range.
        logarithmicScale = new LogarithmicScale(data.element(0), data
                .element(data.size() - 1), logarithmicScale.length);

        super.setData(data);
    }
}
