/*
 * Reports the current, minimum and maximum length of an attached array.
 */
package IxreDor.Data;

public interface AttachedArraySupport {
    public int getLengthOfAttachedArray();
    public int getMinLengthOfAttachedArray();
    public int getMaxLengthOfAttachedArray();
}
