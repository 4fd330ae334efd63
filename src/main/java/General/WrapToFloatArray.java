/*
 * Wraps an inclusive slice of a caller's float[] as a FloatArray, reading elements in place
 * through a minIndex offset. Bounds are validated once by setArray. Minimum and maximum are
 * computed by one scan on the first request and then cached, so changes to the array after that
 * scan are not reflected.
 */
package General;

/**
 * No copying happens: array is just wrapped. No sorting is performed.
 */
public class WrapToFloatArray implements FloatArray {

  private float[] data;
  private int minIndex = 0, maxIndex = 0; // fixed bounds, set when constructor is called
  private float minData, maxData;

  /**
   * Set by setArray and cleared by calcMinMax, so the scan runs once per wrapped window.
   */
  private boolean newArray;
  
  public WrapToFloatArray(float[] data) {
    this(data, 0);
  }
  
  public WrapToFloatArray(float[] data, int minIndex) {
    this(data, minIndex, data.length - 1);
  }

  public WrapToFloatArray(float[] data, int minIndex, int maxIndex) {
    setArray(data, minIndex, maxIndex);
  }
  
  // -------------- methods from interface FloatArray

  @Override
  public int size() {
    return maxIndex - minIndex + 1;
  }
  
  @Override
  public float element(int index) {
    // The check is against the window length, not data.length; with window 2..4, index 3 is
    // refused even if data is longer.
    if (index < 0 || index > maxIndex - minIndex) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    return data[minIndex + index];
  }

  @Override
  public float getMinData() {
    if (newArray) {
      calcMinMax();
    }
    return minData;
  }

  @Override
  public float getMaxData() {
    if (newArray) {
      calcMinMax();
    }
    return maxData;
  }

  // -------------- additional methods

  private void setArray(float[] data, int minIndex, int maxIndex) {
    // Requires 0 <= minIndex <= maxIndex < data.length, which rules out empty arrays.
    if (! (minIndex >= 0 && maxIndex < data.length) || !(minIndex <= maxIndex) ) {
          throw new IllegalArgumentException("Illegal bounds: "+minIndex + " or " + maxIndex);
    }
    this.data = data;
    this.minIndex = minIndex;
    this.maxIndex = maxIndex;
    newArray = true;
  }

  protected void calcMinMax() {
    newArray = false;
    if (data.length != 0) {
      this.minData = Float.MAX_VALUE;
      // Uses -Float.MAX_VALUE, not Float.MIN_VALUE, because the latter is positive; only entries
      // inside the window are compared.
      this.maxData = -Float.MAX_VALUE;
      for (int i = minIndex; i <= maxIndex; i++) {
        if (data[i] < minData) {
          minData = data[i];
        }
        if (data[i] > maxData) {
          maxData = data[i];
        }
      }
    } else {
      minData = Float.NaN;
      maxData = Float.NaN;
    }
  }

}
