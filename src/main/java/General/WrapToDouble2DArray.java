/*
 * Presents a rectangular window of a caller's double[][] as a Double2DArray, with indexes counted
 * from the window's corner. Every constructor funnels into setArray, which checks the bounds once.
 * After that, size and element work only with the stored offsets, and the rows are read in place,
 * so later writes to them show through.
 */
package General;

/**
 * This is first dimension walking version.
 * No copying happens: array is just wrapped. No sorting is performed.
 *
 */
public class WrapToDouble2DArray implements Double2DArray {

  private double[][] data;
  private int minXIndex, maxXIndex, minYIndex, maxYIndex; // fixed bounds, set when constructor is called

  public WrapToDouble2DArray(double[][] data) {
    this(data, 0, data.length - 1);
  }
  
  public WrapToDouble2DArray(double[][] data, int minXIndex, int maxXIndex) {
    // The default column range comes from data[0] alone, so every row in the window must be at
    // least that long.
    this(data, minXIndex, maxXIndex, 0, data.length == 0 ? 0 : data[0].length - 1);
  }
  
  public WrapToDouble2DArray(double[][] data, int minXIndex, int maxXIndex, int minYIndex, int maxYIndex) {
    setArray(data, minXIndex, maxXIndex, minYIndex, maxYIndex);
  }
  
  // -------------- methods from interface Double2DArray

  // size of dimension 0 or 1
  @Override
  public int size(int dimensionIndex) {
    int length = 0;
    if (dimensionIndex == 0) {
      // Bounds are inclusive, so minXIndex 1 and maxXIndex 3 give size 3.
      length = maxXIndex - minXIndex + 1;
    } else if (dimensionIndex == 1) {
      length = maxYIndex - minYIndex + 1;
    } else {
      throw new IllegalArgumentException("Illegal index for dimension: "+dimensionIndex);
    }
    return length;
  }

  /**
   * element with coordinates: index1, index2
   */
  @Override
  public double element(int index1, int index2) {
    if (index1 < 0 || index1 >= size(0) || index2 < 0 || index2 >= size(1)) {
      throw new IndexOutOfBoundsException("Some or both of indeces are illegal: "+ index1 + " or " + index2);
    }
    // With minXIndex 1 and minYIndex 0, element(0, 2) reads data[1][2].
    return data[minXIndex + index1][minYIndex + index2];
  }
  
  // -------------- additional methods

  private void setArray(double[][] data, int minXIndex, int maxXIndex, int minYIndex, int maxYIndex) {
    int yDim = data.length == 0 ? 0 : data[0].length - 1;
    // An empty outer array fails this test, because maxXIndex becomes -1, which is below minXIndex
    // 0.
    if (! (minXIndex >= 0 && maxXIndex < data.length && minXIndex <= maxXIndex &&
            minYIndex >= 0 && maxYIndex <= yDim && minYIndex <= maxYIndex)) {
      throw new IllegalArgumentException("Illegal bounds: "+minXIndex + ", " + maxXIndex + ", " + minYIndex + " or " + maxYIndex);
    }

    this.data = data;
    this.minXIndex = minXIndex;
    this.maxXIndex = maxXIndex;
    this.minYIndex = minYIndex;
    this.maxYIndex = maxYIndex;
  }

}
