/*
 * Presents the index range minIndex to maxIndex as an array of frequencies, converting each
 * position on demand through index_to_freq.
 */
package CyvaVo;

import General.IncreasingDoubleArray;

public class FrequencyArray extends IncreasingDoubleArray{
	private SourcesList sl;
	private int minIndex;
	private int maxIndex;
	
	public FrequencyArray(SourcesList sl, int minIndex, int maxIndex){
		this.sl = sl;
		this.minIndex = minIndex;
		this.maxIndex = maxIndex;
	}
	
	public int size(){
		return maxIndex - minIndex + 1;
	}
	
	public double element(int ind){
		// For indices 10 to 14, size is 5 and element(4) maps to index 14.
		if(ind < 0  ||  ind > maxIndex - minIndex){
			throw new ArrayIndexOutOfBoundsException(ind);
		}
		return sl.SC.DP.index_to_freq(minIndex + ind);
	}
}
