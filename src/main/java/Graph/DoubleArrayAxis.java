/*
 * Base for axes whose ticks are the elements of a DoubleArray, with pixel offsets along an axis of
 * a given length. Subclasses define the mapping in both directions between pixel offsets and
 * element indices, and offsetToValue looks up the element value for a pixel through that mapping.
 */
package Graph;

import General.DoubleArray;

public abstract class DoubleArrayAxis {

    protected DoubleArray data = null;
    protected int length;

    public DoubleArrayAxis(DoubleArray data, int length) {
        this.data = data;
        this.length = length;
    }

    // Offset here is a coordinate of an image point on a axis

    // offset < 0             offset >= length

    // |*******|-----,-----,------,------,-----|*******|
    //
    // 0     length-1

    public abstract int offsetToIndex(int offset);
    public abstract int indexToOffset(int index);

    public int size() {
        return data.size();
    }

    double element(int index) {
        return data.element(index);
    }

    double getMinData() {
        return data.getMinData();
    }

    double getMaxData() {
        return data.getMaxData();
    }

    /**
     * Returns NaN whenever the subclass reports a negative index, meaning the pixel lies on no
     * element.
     */
    public double offsetToValue(int offset) {
        double value = Double.NaN;
        int index = offsetToIndex(offset);
        if (index >= 0) {
            value = data.element(index);
        }

        return value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Only the array is replaced; length keeps its value, so offsets computed afterwards use the
     * old pixel span.
     */
    public void setData(DoubleArray data) {
        this.data = data;
    }
}
