/*
 * Exposes a whole int[] as an IntegerArray without copying, and caches its minimum and maximum on
 * the first request. setArray swaps in a new array and clears the cache, so calling it is the way
 * to refresh the extremes after the contents change.
 */
package General;

/**
 * No copying happens: array is just wrapped. No sorting is performed.
 */
public class WrapToIntegerArray implements IntegerArray {

  private int[] data;
  private int minData, maxData;

  private boolean newArray;
  
  public WrapToIntegerArray(int[] data) {
    setArray(data);
  }

  // -------------- methods from interface IntegerArray

  @Override
  public int size() {
    return data.length;
  }
  
  @Override
  public int element(int index) {
    // There is no window offset, so out-of-range indexes raise Java's
    // ArrayIndexOutOfBoundsException.
    return data[index];
  }

  @Override
  public int getMinData() {
    if (newArray) {
      calcMinMax();
    }
    return minData;
  }

  @Override
  public int getMaxData() {
    if (newArray) {
      calcMinMax();
    }
    return maxData;
  }

  // -------------- additional methods

  public void setArray(int[] data) {
    this.data = data;
    newArray = true;
  }

  private void calcMinMax() {
    newArray = false;
    // For an empty array the loop never runs, so getMinData returns Integer.MAX_VALUE and
    // getMaxData returns Integer.MIN_VALUE.
    minData = Integer.MAX_VALUE;
    maxData = Integer.MIN_VALUE;
    for (int i = 0; i < data.length; i++) {
      if (data[i] < minData) {
        minData = data[i];
      }
      if (data[i] > maxData) {
        maxData = data[i];
      }
    }
  }

}
