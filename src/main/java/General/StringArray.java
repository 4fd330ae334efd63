package General;

/**
 * Read-only indexed access to a sequence of strings.
 */
public interface StringArray {
    /** Number of the strings in collection (array) 
          @return size of the array/list/collection */
    public int size();
    
    /** Value for given index
          @return string at the given index */
    public String element(int index);
}
