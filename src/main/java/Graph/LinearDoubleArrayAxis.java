/*
 * Places the values of an increasing double array on an axis, linearly between its first and last
 * element, and converts between indices, values and offsets through that scale. An offset with no
 * value and an index outside the array both map to -1. Replacing the data or the length keeps the
 * scale's range and length in step with the axis.
 */
package Graph;

import General.IncreasingDoubleArray;

public class LinearDoubleArrayAxis extends IncreasingDoubleArrayAxis
{
    /**
     * Scale between the data's end values; a scale passed in gives only its length.
     */
    LinearScale linearScale;

    public LinearDoubleArrayAxis(IncreasingDoubleArray data, int length)
    {
        super(data, length);

        linearScale = new LinearScale(data.element(0),
                data.element(data.size() - 1), length);
    }

    public LinearDoubleArrayAxis(IncreasingDoubleArray data,
            LinearScale linearScale)
    {
        super(data, linearScale.length);

        // The new scale keeps the length of the given scale but takes its range from the data.
        this.linearScale = new LinearScale(data.element(0),
                data.element(data.size() - 1), linearScale.length);
    }

    public int valueToOffset(double value)
    {
        return linearScale.valueToOffset(value);
    }

    public double offsetToValue(int offset)
    {
        return linearScale.offsetToValue(offset);
    }

    /**
     * Goes from offset to value to index; a NaN value returns -1 without a lookup.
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

        // Indices outside 0 to size - 1 give -1.
        if (index >= 0 && index < data.size())
            offset = valueToOffset(element(index));

        return offset;
    }

    public void setLength(int length)
    {
        // Sets the scale's length field directly and keeps its range.
        linearScale.length = length;

        super.setLength(length);
    }

    public void setData(IncreasingDoubleArray data)
    {
        linearScale = new LinearScale(data.element(0),
                data.element(data.size() - 1), linearScale.length);

        super.setData(data);
    }
}
