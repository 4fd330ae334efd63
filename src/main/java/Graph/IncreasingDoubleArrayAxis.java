/*
 * Axis over an increasing array that keeps a typed reference to the same data so valueToIndex can
 * delegate to the array's own lookup.
 */
package Graph;

import General.IncreasingDoubleArray;

public abstract class IncreasingDoubleArrayAxis extends DoubleArrayAxis {

    protected IncreasingDoubleArray data;

    public IncreasingDoubleArrayAxis(IncreasingDoubleArray data, int length) {
        super(data, length);
        this.data = data;
    }

    public int valueToIndex(double value) {
        return data.valueToIndex(value);
    }
}
