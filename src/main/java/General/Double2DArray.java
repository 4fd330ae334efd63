package General;

/**
 * Two-dimensional counterpart of DoubleArray; indices are x then y.
 */
public interface Double2DArray {

    /** Returns the size of the specified dimension. */
    public int size(int dimNum);

    /** Returns the element specified by the indices: (xIndex, yIndex) */
    public double element(int xIndex, int yIndex);
}
