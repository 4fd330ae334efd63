package General;

/**
 * Elements must be in ascending order. Minimum and maximum are read from the two ends, and neither
 * checks for an empty array.
 */
public abstract class IncreasingDoubleArray 
	implements DoubleArray
{
	public double last() {
		if (size() > 0)
			return element( size()-1 );
		else
			return Double.NaN;
	}		

	//-----------------------------------------------------------------------

	public double getMinData() {
		return element(0);
	}

	public double getMaxData() {
		return element( size()-1 );
	}

	//-----------------------------------------------------------------------

	
	/** Находит ближайший левый индекс эл-та
	 * @param value - значение
	 */
	private int leftNearest(double value) {
		return leftNearest(value, 0, size()-1);
	}

	/** Находит ближайший левый индекс эл-та
	 * @param value - значение
	 * @param first - левая граница массива
	 * @param last - правая граница массива
	 */
	private int leftNearest(double value, int first, int last){
		// NaN is never searched and always gives -1.
		if (Double.isNaN(value))
			return -1;
		else
			return Search.leftNearest(this, value, first, last);
	}			

	/** Находит индекс элемента, ближайшего к значению
	 * @param value - значение
	 */
	public int closest(double value) {
		return closest(value, 0, size()-1);
	}

	/** Находит индекс элемента, ближайшего к значению
	 * @param value - значение
	 * @param first - левая граница массива
	 * @param last - правая граница массива
	 */
	private int closest(double value, int first, int last){
		if (Double.isNaN(value))
			return -1;
		else
			return Search.closest(this, value, first, last);
	}			

	/** По значению ищет некоторый индекс 
	 * Если значение не попадает на индекс, 
	 * то выбирается ближайший из левого и правого индексов.
	 */
	public int valueToIndex(double value) {

		int index = leftNearest(value);

		// Rounds to the nearer neighbour only strictly inside the range, and ties go left.
		// Example: with elements 0 and 10, a value of 5 gives 0 and 6 gives 1.
		if ( (size() > 1) && (value > element(0)) && (value < element(size()-1)) ) {
			if ( element(index+1) - value < value - element(index) )
				index++;
		}

		return index;
	}		

	//-----------------------------------------------------------------------

	/** 
	 * @return центр отрезка между элементами <code>index</code> и
	 * <code>index+1</code>. Для последнего индекса - сам элемент
	 * <code>index</code>. Если <code>index</code> вне границ
	 * <code>0..(size-1)</code>, то <code>Double.MIN_VALUE</code>.
	 */
	public double indexToValueCenter(int index){
		// Double.MIN_VALUE is the smallest positive double, about 4.9e-324, not a negative marker.
		double value = Double.MIN_VALUE;
		if((index >= 0) && (index < size())){
			// Example: elements 2 and 4 at index 0 give 3. The last index gives the element
			// itself.
			value = ( ( index < size()-1 ) ? element(index+1) : element(index) ) + element(index);
			value /= 2.0;
		}
		return value;
	}

	/** 
	 * @return конец отрезка, начинающегося с элемента <code>index</code>,
	 * то есть элемент <code>index+1</code> (для последнего индекса - сам элемент).
	 * Если <code>index</code> вне границ, то <code>Double.MIN_VALUE</code>.
	 */
	public double indexToValueEnd(int index){
		double value = Double.MIN_VALUE;
		if((index >= 0) && (index < size())){
			value = ( index < size()-1 ) ? element(index+1) : element(index);
		}
		return value;
	}

	/** 
	 * @return разница между элементом index+1 и элементом index,
	 * то есть разница между текущим элементом и следующим
	 */
	public double indexToSegmentWidth(int index){
		double value = Double.MIN_VALUE;
		if((index >= 0) && (index < size())){
			// The last index has width 0.
			value = indexToValueEnd(index) - element(index);
		}
		return value;
	}


}
