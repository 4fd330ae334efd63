package General;

public abstract class IncreasingFloatArray
	implements FloatArray
{

	//-----------------------------------------------------------------------

	public float getMinData() {
		return element(0);
	}

	public float getMaxData() {
		return element( size()-1 );
	}

	//-----------------------------------------------------------------------

	
	/** По значению ищет некоторый индекс
	 * <i>index</i> будет таким, чтобы
	 * <code> (index+1 < size) 
	 *         && ( element(index) <= value ) 
	 *         && ( value < element(index+1) ) </code>
	 * или
	 * <code> (index+1 == size) 
	 *         && ( element(index) <= value ) </code>
	 * 
	 * @return найденный индекс, или <code>-1</code>,
	 * если value < element(0)
	 */
	public int valueToIndex(float value) {

		int lo = 0;
		int hi = size()-1;
		int index = lo;

		// An empty array is not checked here.
		if ( value < element(lo) ) 
			return -1;

		if ( value >= element(hi) ) 
			return hi; 

		// Keeps element(lo) <= value < element(hi) and ends with hi = lo + 1. Example: for 1, 2, 4
		// and value 3 it returns 1.
		while ( hi-lo > 1 ) {
			index = (hi+lo) / 2;
			if ( value < element(index) ) 
				hi = index;
			else
				lo = index;
		}
		index = lo;
		return index;
	}		
}
