/*
 * Null-object variant of IncreasingDoubleArray that reports zero size and answers zero for any
 * element, for the last value and for both data bounds.
 */
package General;

public class NullIncreasingDoubleArray extends IncreasingDoubleArray {
	
	public NullIncreasingDoubleArray() {
		super();
	}
	
	public int size() {
		return 0;
	}
	
	public double element(int i) {
		return 0.;
	}

	public double last() {
		return 0.;
	}
	
	public double getMinData() {
		return 0;
	}
	
	public double getMaxData() {
		return 0;
	}
}
