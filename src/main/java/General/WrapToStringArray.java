package General;

/**
 * String array with no copying
 */
public class WrapToStringArray implements StringArray {

  private String[] data;

  public WrapToStringArray(String[] data) {
    // The caller's array is kept by reference; later changes to it show through.
    this.data = data;
  }
  
  // -------------- methods from interface StringArray

  @Override
  public int size() {
    return data.length;
  }
  
  @Override
  public String element(int index) {
    return data[index];
  }

}
