package General;

/**
 * Read-only view of a sequence of doubles plus its running extremes.
 */
public interface DoubleArray {
    /** Returns the array dimensions - quantity of array elements.  */
    public int size();

    /** Returns an element of the array under the specified index. */
    public double element(int index);

    /** Returns the last element of the array. */
    public double last();

    /** Returns a minimum memorized data to the current moment. */
    public double getMinData();

    /** Returns a maximum memorized data to the current moment. */
    public double getMaxData();
}
