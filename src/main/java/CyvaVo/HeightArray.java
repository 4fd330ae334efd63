package CyvaVo;

import General.IncreasingDoubleArray;

/**
 * A class derived from {@link IncreasingDoubleArray}. The array length is equal to the number of heights specified in <code>SourcesList</code>;
 * <code>element(int ind)</code> is equal to sl.SC.DP.index_to_height(minIndex+ind) function.
 */
public class HeightArray extends IncreasingDoubleArray
{
	private SourcesList sl;
	private int minIndex;
	private int maxIndex;

	/**
	 * minIndex and maxIndex are both inclusive height indices.
	 */
	public HeightArray (SourcesList sl, int minIndex, int maxIndex)
	{
		this.sl = sl;
		this.minIndex = minIndex;
		this.maxIndex = maxIndex;
	}

	public int size()
	{
		// For minIndex 3 and maxIndex 7 this gives 5 heights.
		return maxIndex - minIndex + 1;
	}

	public double element(int ind)
	{
		// ind 0 maps to height index minIndex; if maxIndex < minIndex every index throws.
		if (ind >= 0 && ind <= maxIndex - minIndex)
			return sl.SC.DP.index_to_height(minIndex + ind);
		else
			throw new ArrayIndexOutOfBoundsException(ind);
	}
}
