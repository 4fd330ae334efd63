/*
 * Presents an inclusive index window of a caller's double[] as a DoubleArray with zero-based
 * indexes, and works out the window's minimum and maximum lazily. setArray checks the bounds and
 * raises newArray. The first getMinData or getMaxData call scans the window once and clears the
 * flag, so later writes to the wrapped array leave the cached extremes unchanged.
 */
package General;

/**
 * No copying happens: array is just wrapped. No sorting is performed.
 */
public class WrapToDoubleArray implements DoubleArray {

  private double[] data;
  private int minIndex = 0, maxIndex = 0; // fixed bounds, set when constructor is called
  private double minData, maxData;

  /**
   * True until calcMinMax has run for the current window.
   */
  private boolean newArray;
  
  public WrapToDoubleArray(double[] data) {
    this(data, 0);
  }
  
  public WrapToDoubleArray(double[] data, int minIndex) {
    this(data, minIndex, data.length - 1);
  }

  public WrapToDoubleArray(double[] data, int minIndex, int maxIndex) {
    setArray(data, minIndex, maxIndex);
  }
  
  // -------------- methods from interface DoubleArray

  @Override
  public int size() {
    return maxIndex - minIndex + 1;
  }
  
  @Override
  public double last() {
    if (size() > 0) {
      return element(size() - 1);
    } else {
      return Double.NaN;
    }
  }

  @Override
  public double element(int index) {
    // Index 0 maps to data[minIndex]; with data {5, 2, 9, 1} and window 1..2, element(1) is 9.
    if (index < 0 || index > maxIndex - minIndex) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    return data[minIndex + index];
  }

  @Override
  public double getMinData() {
    if (newArray) {
      calcMinMax();
    }
    return minData;
  }

  @Override
  public double getMaxData() {
    if (newArray) {
      calcMinMax();
    }
    return maxData;
  }

  // -------------- additional methods

  private void setArray(double[] data, int minIndex, int maxIndex) {
    // Empty arrays and reversed bounds are refused, so every instance holds at least one element.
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
      this.minData = Double.MAX_VALUE;
      // Starts from the most negative finite double, because Double.MIN_VALUE is the smallest
      // positive value; window 1..2 of {5, 2, 9, 1} yields 2 and 9, and NaN entries fail both
      // comparisons and are skipped.
      this.maxData = -Double.MAX_VALUE;
      for (int i = minIndex; i <= maxIndex; i++) {
        if (data[i] < minData) {
          minData = data[i];
        }
        if (data[i] > maxData) {
          maxData = data[i];
        }
      }
    } else {
      minData = Double.NaN;
      maxData = Double.NaN;
    }
  }

}
