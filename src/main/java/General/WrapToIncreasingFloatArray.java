/*
 * Exposes an inclusive window of a caller's float[] through IncreasingFloatArray, with zero-based
 * indexes shifted by minIndex and no copy of the data. The bounds are fixed once by setArray at
 * construction.
 */
package General;

/**
 * float array increasing with no copying
 */
public class WrapToIncreasingFloatArray extends IncreasingFloatArray {

  private float[] data;
  private int minIndex = 0, maxIndex = 0; // fixed bounds, set when constructor is called

  public WrapToIncreasingFloatArray(float[] data) {
    this(data, 0);
  }
  
  public WrapToIncreasingFloatArray(float[] data, int minIndex) {
    this(data, minIndex, data.length - 1);
  }

  public WrapToIncreasingFloatArray(float[] data, int minIndex, int maxIndex) {
    setArray(data, minIndex, maxIndex);
  }
  
  // -------------- methods from IncreasingFloatArray

  @Override
  public int size() {
    return maxIndex - minIndex + 1;
  }
  
  @Override
  public float element(int index) {
    // Window 1..3 gives size 3, and element(2) reads data[3]; anything past the window throws even
    // when data has more entries.
    if (index < 0 || index > maxIndex - minIndex) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    return data[minIndex + index];
  }

  // -------------- additional methods

  private void setArray(float[] data, int minIndex, int maxIndex) {
    // Needs at least one element and bounds inside the array.
    if (! (minIndex >= 0 && maxIndex < data.length) || !(minIndex <= maxIndex) ) {
          throw new IllegalArgumentException("Illegal bounds: "+minIndex + " or " + maxIndex);
    }
    this.data = data;
    this.minIndex = minIndex;
    this.maxIndex = maxIndex;
  }

}
