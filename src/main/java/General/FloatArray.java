package General;

/**
 * Defines a numeric array with elements of float type
 */

public interface FloatArray {
/**
 * Returns number of elements in the array
 * @return size of the array
 */
    public int size();
/**
 * Gets float value of array element
 * @param i - number of required element
 * @return float value of required element
 */
    public float element(int i);
    /**
     * Smallest element value.
     */
    public float getMinData();
    /**
     * Largest element value.
     */
    public float getMaxData();
}
