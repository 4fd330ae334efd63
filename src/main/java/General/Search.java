package General;

import edu.zenvero.ssl.common.OrderedMetricable;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** <B>Search</B> is a class-helper that keeps different means for searching in the arrays and other collections
*/
public final class Search {
	/**
	same as scan(Object[] v, Object whatToFind, int left, int right) but the range of search is the whole array
	*/
	public static int scan(Object[] v, Object whatToFind) {
		// An empty array gives right = -1, so the loop never runs and -1 is returned.
		return scan(v, whatToFind, 0, v.length - 1);
	}

	/**
	* Performs scaning (from left to right) of <I>the sequence of the array's elements</I> looking for one that equals the given <I>whatToFind</I> one.<br>
	* If the given <I>whatToFind</I> object was not found -1 is returned
	*@param v list of the elements
	*@param whatToFind the element we are looking for in the array
	*@param left the start index (inclusive) of the search range
	*@param right the end index (inclusive) of the search range
	*@return the index number of the found element. If not found returns -1
	*/
	public static int scan(Object[] v, Object whatToFind, int left, int right) {
		for (int i = left; i <= right; i++)
			if (whatToFind.equals(v[i]))
				return i;
		return -1;
	}

	/**
	same as scan(List<?> l, Object whatToFind, int left, int right) but the range of search is the whole list
	*/
	public static int scan(List<?> l, Object whatToFind) {
		return scan(l, whatToFind, 0, l.size() - 1);
	}
	/**
	* Performs scaning (from left to right) of <I>the sequence of the list's elements</I> looking for one that equals the given <I>whatToFind</I> one.<br>
	* If the given <I>whatToFind</I> object was not found -1 is returned
	*@param l list of the elements
	*@param whatToFind the element we are looking for in the array
	*@param left the start index (inclusive) of the search range
	*@param right the end index (inclusive) of the search range
	*@return the index number of the found element. If not found returns -1
	*/
	public static int scan(List<?> l, Object whatToFind, int left, int right) {
		int index;
		// subList is exclusive at its upper end, hence right + 1; the index found is relative to
		// left and is moved back by it.
		List<?> ls = l.subList(left, right + 1);

		index = ls.indexOf(whatToFind);
		if (index >= 0)
			return left + index;
		else
			return -1;
	}

	/**
	same as scan(Object[] v, Object whatToFind) but returns the index of element that has reference equals (==) to a given one, rather than the index of element that equals (equals()) to a given one.<br>
	Given <I>whatToFind</I> should have right type of reference to be equal to that from <I>v</I> collection.
	*/
	public static int strictScan(Object[] v, Object whatToFind) {
		return strictScan(v, whatToFind, 0, v.length - 1);
	}
	/**
	same as scan(Object[] v, Object whatToFind, int left, int right), but returns the index of element that has reference equals (==) to a given one, rather than the index of element that equals (equals()) to a given one.<br>
	Given <I>v</I> array should have right type of reference to be equal to that from <I>whatToFind</I>.
	*/
	public static int strictScan(Object[] v, Object whatToFind, int left, int right) {
		for(int i = left; i <= right; i++)
			if(whatToFind == v[i])
				return i;
		return -1;
	}
	/**
	same as scan(List<?> l, Object whatToFind) but returns the index of element that has reference equals (==) to a given one, rather than the index of element that equals (equals()) to a given one.<br>
	Given <I>whatToFind</I> should have right type of reference to be equal to that from <I>l</I> list.
	*/
	public static int strictScan(List<?> l, Object whatToFind) {
		// Compares references only, so an equal but distinct object is not found.
		for(int i = 0; i < l.size(); i++)
			if(whatToFind == l.get(i))
				return i;
		return -1;
	}
	/**
	same as scan(List<?> l, Object whatToFind, int left, int right), but returns the index of element that has reference equals (==) to a given one, rather than the index of element that equals (equals()) to a given one.<br>
	Given <I>l</I> list should have right type of reference to be equal to that from <I>whatToFind</I>.
	*/
	public static int strictScan(List<?> l, Object whatToFind, int left, int right) {
		int index;
		// subList takes an exclusive upper bound, so right + 1 keeps right inclusive; the relative
		// index is shifted back by left.
		List<?> ls = l.subList(left, right + 1);

		index = strictScan(ls, whatToFind);
		if (index >= 0)
			return left + index;
		else
			return -1;
	}
	/**
	equivalent scan(v, whatToFind, 0, v.length - 1);
	*/
	public static int scan(int[] v, int whatToFind) {
		return scan(v, whatToFind, 0, v.length - 1);
	}
	/**
	Performs scaning (from left to right) of <I>the sequence of the array's elements</I> looking for one that equals the given <I>whatToFind</I> one.<br>
	If the given <I>whatToFind</I> object was not found -1 is returned
	@param v array of elements
	@param whatToFind the element we are looking for in the array
	@param left the start index (inclusive) of the search range
	@param right the end index (inclusive) of the search range
	@return the index number of the found element. If not found returns -1
	*/
	public static int scan(int[] v, int whatToFind, int left, int right) {
		for(int i = left; i <= right; i++)
			if(whatToFind == v[i])
				return i;
		return -1;
	}
	/**
	equivalent to scan(v, whatToFind, 0, v.length - 1);
	*/
	public static int scan(char[] v, char whatToFind) {
		return scan(v, whatToFind, 0, v.length - 1);
	}
	/**
	Performs scaning (from left to right) of <I>the sequence of the array's elements</I> looking for one that equals the given <I>whatToFind</I> one.<br>
	If the given <I>whatToFind</I> object was not found -1 is returned
	@param v array of elements
	@param whatToFind the element we are looking for in the array
	@param left the start index (inclusive) of the search range
	@param right the end index (inclusive) of the search range
	@return the index number of the found element. If not found returns -1
	*/
	public static int scan(char[] v, char whatToFind, int left, int right) {
		for(int i = left; i <= right; i++)
			if(whatToFind == v[i])
				return i;
		return -1;
	}
	/**
	equivalent to scan(v, whatToFind, 0, v.length - 1);
	*/
	public static int scan(long[] v, long whatToFind) {
		return scan(v, whatToFind, 0, v.length - 1);
	}
	/**
	Performs scaning (from left to right) of <I>the sequence of the array's elements</I> looking for one that equals the given <I>whatToFind</I> one.<br>
	If the given <I>whatToFind</I> object was not found -1 is returned
	@param v array of elements
	@param whatToFind the element we are looking for in the array
	@param left the start index (inclusive) of the search range
	@param right the end index (inclusive) of the search range
	@return the index number of the found element. If not found returns -1
	*/
	public static int scan(long[] v, long whatToFind, int left, int right) {
		for(int i = left; i <= right; i++)
			if(whatToFind == v[i])
				return i;
		return -1;
	}
	/**
	equivalent to scan(v, whatToFind, 0, v.length - 1);
	*/
	public static int scan(double[] v, double whatToFind) {
		return scan(v, whatToFind, 0, v.length - 1);
	}
	/**
	Performs scaning (from left to right) of <I>the sequence of the array's elements</I> looking for one that equals the given <I>whatToFind</I> one.<br>
	If the given <I>whatToFind</I> object was not found -1 is returned
	@param v array of elements
	@param whatToFind the element we are looking for in the array
	@param left the start index (inclusive) of the search range
	@param right the end index (inclusive) of the search range
	@return the index number of the found element. If not found returns -1
	*/
	public static int scan(double[] v, double whatToFind, int left, int right) {
		for(int i = left; i <= right; i++)
			if(whatToFind == v[i])
				return i;
		return -1;
	}
	/**
	Performs scaning (from left to right) of <I>the sequence of the string array's elements</I>, looking for one that equals the given <I>whatToFind</I> string
	<br>If the given <I>whatToFind</I> string object was not found -1 is returned
	@param v array of strings
	@param whatToFind string we are looking for in the array
	@return the index number of the found element. If not found returns -1
	*/
	public static int scanStr(String[] v, String whatToFind) {
		return scan(v, whatToFind);
	}
	/**
	Performs scaning (from left to right) of <I>the sequence of the string array's elements</I>, looking for one that equals the given <I>whatToFind</I> string ignoring the case
	<br>If the given <I>whatToFind</I> object was not found -1 is returned
	@param v array of strings
	@param whatToFind string we are looking for in the array
	@return the index number of the found element. If not found returns -1
	*/
	public static int scanStrIgnoreCase(String[] v, String whatToFind) {
		return scanStr(v, whatToFind, true);
	}
	/**
	Performs scaning (from left to right) of <I>the sequence of the string array's elements</I>, looking for one that equals the given <I>whatToFind</I> string ignoring the case,  or not, depending on <I>ignoreCase</I>
	<br>If the given <I>whatToFind</I> object was not found -1 is returned
	@param v array of strings
	@param whatToFind string we are looking for in the array
	@param ignoreCase defines the case sensitivity of the search
	@return the index number of the found element. If not found returns -1
	*/
	public static int scanStr(String[] v, String whatToFind, boolean ignoreCase) {
		if(ignoreCase) {
			// A null whatToFind is not a match here, since equalsIgnoreCase returns false for
			// null; the case-sensitive path calls equals on it.
			for(int i = 0; i < v.length; i++)
				if(whatToFind.equalsIgnoreCase(v[i])) return i;
			return -1;
		}
		else
			return scan(v, whatToFind);
	}
	/** returns index of whatToFind in al using binary searching
		@return index of whatToFind in al, or -1 if none
	*/
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T extends Comparable<? super T>> int binarySearch(T[] v, T whatToFind) {
		return binarySearch(v, whatToFind, 0, v.length - 1);
	}
	/** returns index of whatToFind in al using binary searching
		@return index of whatToFind in al, or -1 if none
	*/
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T extends Comparable<? super T>> int binarySearch(T[] v, T whatToFind, int left, int right) {
		if (left > right) return -1;

		// A value below the first or above the last element cannot be present, and these checks
		// let the loop below assume v[left] <= whatToFind < v[right].
		if (whatToFind.compareTo(v[left]) < 0 || v[right].compareTo(whatToFind) < 0)
			return -1;

		// Equality with the right end is tested first because the loop only ever narrows the left
		// end down to a match, never the right.
		if (whatToFind.compareTo(v[right]) == 0)
			return right;

		int middle;

		// The loop keeps v[left] <= whatToFind < v[right] and stops when the two indices are
		// adjacent; e.g. left 0, right 7 goes through middle 3, then 5, then 6.
		while (right - left > 1) {
			middle = (left + right) / 2;
			if (whatToFind.compareTo(v[middle]) < 0)
				right = middle;
			else
				left = middle;
		}

		// With equal elements the found index is the last one equal to whatToFind, since an equal
		// middle moves left forward.
		if (whatToFind.compareTo(v[left]) == 0)
			return left;
		else
			return -1;
	}
	/** returns index of whatToFind in al using binary searching
		@return index of whatToFind in al, or -1 if none
	*/
	public static int binarySearch(List<String> al, String whatToFind) {
		return binarySearch(al, whatToFind, 0, al.size() - 1);
	}
	/** returns index of whatToFind in al using binary searching
		@return index of whatToFind in al, or -1 if none
	*/
	public static int binarySearch(List<String> al, String whatToFind, int left, int right) {
		if (left > right)
    		return -1;

		if (whatToFind.compareTo(al.get(left)) < 0 || al.get(right).compareTo(whatToFind) < 0)
			return -1;

		// Strings are matched with equals here while the order comes from compareTo; for String
		// the two agree.
		if (whatToFind.equals(al.get(right)))
			return right;

		int middle;

		while (right - left > 1) {
			middle = (left + right) / 2;
			if (whatToFind.compareTo(al.get(middle)) < 0)
					right = middle;
			else
					left = middle;
		}
		if (whatToFind.equals(al.get(left)))
			return left;
		else
			return -1;
	}
	/** returns index of whatToFind in al using binary searching
		@return index of whatToFind in al, or -1 if none
	*/
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T extends Comparable<? super T>> int binarySearch(List<T> al, T whatToFind) {
		return binarySearch(al, whatToFind, 0, al.size() - 1);
	}
	/** returns index of whatToFind in al using binary searching
		@return index of whatToFind in al, or -1 if none
	*/
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T extends Comparable<? super T>> int binarySearch(List<T> al, T whatToFind, int left, int right) {
		if (left > right)
    		return -1;

		if (whatToFind.compareTo(al.get(left)) < 0 || al.get(right).compareTo(whatToFind) < 0)
			return -1;

		if (whatToFind.compareTo(al.get(right)) == 0)
			return right;

		int middle;

		while (right - left > 1) {
			middle = (left + right) / 2;
			if (whatToFind.compareTo(al.get(middle)) < 0)
					right = middle;
			else
					left = middle;
		}
		if (whatToFind.compareTo(al.get(left)) == 0)
			return left;
		else
			return -1;
	}
	/**
	searches for an index of an element nearest and to left of that on the right position
	@return the left index or -1 if the element is on the left of all elements of arr
	*/
	public static int leftNearest(int[] arr, int whatToFind) {
		return leftNearest(arr, whatToFind, 0, arr.length - 1);
	}
	/**
	searches for an index of an element nearest and to left of that on the right position
	@return the left index or -1 if the element is on the left of all elements of arr
	*/
	public static int leftNearest(int[] arr, int whatToFind, int first, int last) {
		if (arr == null || arr.length == 0) return -1;
		if (first > last) return -1;

		// Arrays.binarySearch takes an exclusive upper bound and, when the key is absent, returns
		// -(insertion point) - 1.
		int knx = Arrays.binarySearch(arr, first, last + 1, whatToFind);
		if (knx >= 0)
			return knx;
		else {
			// This recovers the insertion point; e.g. arr {10, 20, 30} and 25 give -3, so knx
			// becomes 2 and index 1 is returned.
			knx = -(knx + 1);
			// An insertion point at first means every element in the range exceeds whatToFind.
			if (knx > first)
				return knx - 1;
			else
				return -1;
		}
	}
	/**
	searches for an index of an element nearest and to left of that on the right position
	@return the left index or -1 if the element is on the left of all elements of arr
	*/
	public static int leftNearest(double[] arr, double whatToFind) {
		return leftNearest(arr, whatToFind, 0, arr.length - 1);
	}
	/**
	searches for an index of an element nearest and to left of that on the right position
	@return the left index or -1 if the element is on the left of all elements of arr
	*/
	public static int leftNearest(double[] arr, double whatToFind, int first, int last) {
		if (arr == null || arr.length == 0) return -1;
		if (first > last) return -1;

		// Same as the int version: the upper bound is exclusive and a miss returns -(insertion
		// point) - 1.
		int knx = Arrays.binarySearch(arr, first, last + 1, whatToFind);
		if (knx >= 0)
			return knx;
		else {
			knx = -(knx + 1);
			if (knx > first)
				return knx - 1;
			else
				return -1;
		}
	}
	/**
	@return the left index of the found parement record or -1 if the parameter is on the left of all parameters of this DoubleArray
	*/
	public static int leftNearest(DoubleArray arr, double whatToFind) {
		return leftNearest(arr, whatToFind, 0, arr.size() - 1);
	}
	/**
	@return the left index of the found parement record or -1 if the parameter is on the left of all parameters of this DoubleArray
	*/
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static int leftNearest(DoubleArray arr, double whatToFind, int first, int last) {
		if (arr == null || arr.size() == 0) return -1;
		if (first > last) return -1;

		int knx;
		// Values below the first element have no left neighbour; values at or above the last
		// element resolve to last without searching.
		if (whatToFind < arr.element(first))
			return -1;			//on the left
		else if (arr.element(last) < whatToFind || arr.element(last) == whatToFind)		//on the right or on the last element
			return last;
		else {			//searching using binary search
			int left = first;
			int right = last;
			int aver;
			while (right - left > 1) {
				aver = (right + left) / 2;
				// The loop keeps element(left) <= whatToFind < element(right), so left is the
				// nearest index at or below the value.
				knx = (whatToFind < arr.element(aver))?0:1;
				if (knx == 0)	//less
					right = aver;
				else
					left = aver;
			}

			return left;
		}
	}
	/**
	searches for an index of an element nearest and to left of that on the right position
	@return the left index or -1 if the element is on the left of all elements of arr
	*/
	public static int leftNearest(Object[] array, Object whatToFind) {
		return leftNearest(array, whatToFind, 0, array.length - 1);
	}
	/**
	searches for an index of an element nearest and to left of that on the right position
	@return the left index or -1 if the element is on the left of all elements of arr
	*/
	public static int leftNearest(Object[] array, Object whatToFind, int first, int last) {
		if (array == null || array.length == 0) return -1;
		if (first > last) return -1;

		// Arrays.binarySearch on Object[] needs mutually Comparable elements in ascending order;
		// otherwise the result is undefined or a ClassCastException is thrown.
		int knx = Arrays.binarySearch(array, first, last + 1, whatToFind);
		if (knx >= 0)
			return knx;
		else {
			knx = -(knx + 1);
			if (knx > first)
				return knx - 1;
			else
				return -1;
		}
	}
	/**
	same as leftNearest(int[], int) but can be used with Object sibstitutes
	*/
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T extends Comparable<? super T>> int leftNearest(List<T> list, T whatToFind) {
		return leftNearest(list, whatToFind, 0, list.size() - 1);
	}
	/**
	same as leftNearest(int[], int) but can be used with Object sibstitutes
	*/
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T extends Comparable<? super T>> int leftNearest(List<T> list, T whatToFind, int first, int last) {
		if (list == null || list.size() == 0) return -1;
		if (first > last) return -1;

		int knx;
		// Same bounds as the DoubleArray version: below first yields -1, at or past last yields
		// last.
		if (whatToFind.compareTo(list.get(first)) < 0)
			return -1;			//on the left
		else if (list.get(last).compareTo(whatToFind) <= 0)		//on the right or on the last element
			return last;
		else {			//searching using binary search
			int left = first;
			int right = last;
			int aver;
			while (right - left > 1) {
				aver = (right + left) / 2;
				knx = (whatToFind.compareTo(list.get(aver)) < 0)?0:1;
				if (knx == 0)	//less
					right = aver;
				else
					left = aver;
			}

			// An exact match in the interior yields left at the last equal element, because equal
			// elements move left forward.
			return left;
		}
	}
	/**
	searches for an index of an element nearest and to right of that on the left position
	@return the right index or -1 if the element is on the right of all elements of arr
	*/
	public static int rightNearest(int[] array, int whatToFind) {
		return rightNearest(array, whatToFind, 0, array.length - 1);
	}
	/**
	searches for an index of an element nearest and to right of that on the left position
	@return the right index or -1 if the element is on the right of all elements of arr
	*/
	public static int rightNearest(int[] array, int whatToFind, int first, int last) {
		if (array == null || array.length == 0) return -1;
		if (first > last) return -1;

		int knx = Arrays.binarySearch(array, first, last + 1, whatToFind);
		if (knx >= 0)
			return knx;
		else {
			// The insertion point is the first index whose element exceeds whatToFind; e.g. {10,
			// 20, 30} and 25 give index 2.
			knx = -(knx + 1);
			// An insertion point of last + 1 means every element in the range is smaller.
			if (knx < last + 1)
				return knx;
			else
				return -1;
		}
	}
	/**
	searches for an index of an element nearest and to right of that on the left position
	@return the right index or -1 if the element is on the right of all elements of arr
	*/
	public static int rightNearest(double[] arr, double whatToFind) {
		return rightNearest(arr, whatToFind, 0, arr.length - 1);
	}
	/**
	searches for an index of an element nearest and to right of that on the left position
	@return the right index or -1 if the element is on the right of all elements of arr
	*/
	public static int rightNearest(double[] arr, double whatToFind, int first, int last) {
		if (arr == null || arr.length == 0) return -1;
		if (first > last) return -1;

		int knx = Arrays.binarySearch(arr, first, last + 1, whatToFind);
		if (knx >= 0)
			return knx;
		else {
			knx = -(knx + 1);
			if (knx < last + 1)
				return knx;
			else
				return -1;
		}
	}
	/**
	same as rightNearest(int[] arr, whatToFind, int first, int last) but this can be used with Object replacements, that should implement Comparable interface
	*/
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T extends Comparable<? super T>> int rightNearest(List<T> list, T whatToFind) {
		return rightNearest(list, whatToFind, 0, list.size() - 1);
	}
	/**
	same as rightNearest(int[] arr, whatToFind, int first, int last) but this can be used with Object replacements, that should implement Comparable interface
	*/
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T extends Comparable<? super T>> int rightNearest(List<T> list, T whatToFind, int first, int last) {
		if (list == null || list.size() == 0) return -1;
		if (first > last) return -1;

		int knx;
		// Above the last element there is no right neighbour; at or below the first element the
		// answer is first.
		if (list.get(last).compareTo(whatToFind) < 0)
			return -1;			//on the right
		else if (whatToFind.compareTo(list.get(first)) <= 0)		//on the left or on the first element
			return first;
		else {			//searching using binary search
			int left = first;
			int right = last;
			int aver;
			while (right - left > 1) {
				aver = (right + left) / 2;
				// The loop keeps list[left] < whatToFind <= list[right], so right is the first
				// index not less than the value.
				knx = (list.get(aver).compareTo(whatToFind) < 0)?1:0;
				if (knx == 0)	//left > whatToFind
					right = aver;
				else
					left = aver;
			}

			// With equal elements this returns the first of them.
			return right;
		}
	}
	/**
	searches for an index of an element nearest and to right of that on the left position
	@return the right index or -1 if the element is on the right of all elements of arr
	*/
	public static int rightNearest(Object[] array, Object whatToFind) {
		return rightNearest(array, whatToFind, 0, array.length - 1);
	}
	/**
	searches for an index of an element nearest and to right of that on the left position
	@return the right index or -1 if the element is on the right of all elements of arr
	*/
	public static int rightNearest(Object[] array, Object whatToFind, int first, int last) {
		if (array == null || array.length == 0) return -1;
		if (first > last) return -1;

		int knx = Arrays.binarySearch(array, first, last + 1, whatToFind);
		if (knx >= 0)
			return knx;
		else {
			knx = -(knx + 1);
			if (knx < last + 1)
				return knx;
			else
				return -1;
		}
	}
	/**
	equivalent to rightNearest(v, whatToFind, 0, v.size() - 1)
	@param v this contains elements which are suppossed to be located in the left-first - right last ascending order
	@return the right index or -1 if the element is on the right of all elements of v
	*/
	public static int rightNearest(List<String> v, String whatToFind) {
		return rightNearest(v, whatToFind, 0, v.size() - 1);
	}
	/**
	searches for an index of an element nearest and to right of string place on the left position
	@param v this contains Strings which are suppossed to be located in the first-last ascending order
	@return the right index or -1 if the element is on the right of all elements of v
	*/
	public static int rightNearest(List<String> v, String whatToFind, int first, int last) {
		if (v == null || v.size() == 0) return -1;
		if (first > last) return -1;

		int knx;
		if (v.get(last).compareTo(whatToFind) < 0)
			return -1;			//on the right
		else if (whatToFind.compareTo(v.get(first)) <= 0)		//on the left or on the first element
			return first;
		else {			//searching using binary search
			int left = first;
			int right = last;
			int aver;
			while (right - left > 1) {
				aver = (right + left) / 2;
				// The loop keeps v[left] < whatToFind <= v[right], so right ends at the first
				// string not less than whatToFind.
				knx = (v.get(aver).compareTo(whatToFind) < 0)?1:0;
				if (knx == 0)	//not less than whatToFind
					right = aver;
				else
					left = aver;
			}

			return right;
		}
	}
	/**
	used to find the element in the array that is the closest to the <I>what</I> one<br>
	Internally searches for the left nearest element of the <I>what</I> object and then compares its distances to adjacent elements on the right and on left<br>
	called closest(arr, what, 0, arr.length - 1)
	@param what the value to find the closest element to
	@param arr the array of double objects
	@return index of the closest element from the array
	*/
	public static int closest(double[] arr, double what) {
		return closest(arr, what, 0, arr.length - 1);
	}
	/**
	used to find the element in the array that is the closest to the <I>what</I> one<br>
	Internally searches for the left nearest element of the <I>what</I> object and then compares its distances to adjacent elements on the right and on left<br>
	@param what the value to find the closest element to
	@param arr the array of double objects
	@param first the start index (inclusive) of the searched range
	@param last the end index (inclusive) of the searched range
	@return index of the closest element from the array
	*/
	public static int closest(double[] arr, double what, int first, int last) {
		int knx = leftNearest(arr, what, first, last);		//searches for previous index on the left from what for sorted points
		if (knx >= 0) {		//means that the previous is to the left of what
			if (knx < last) {
				// On a tie in distance the left element is kept because the test is strict.
				if (arr[knx + 1] - what < what - arr[knx])
					knx++;
			}
		}
		else {		//means that what is to the left of all points
			// When what lies below the whole range the first element is the closest; an empty
			// range stays at -1.
			if (first <= last)
				knx = first;
		}
		return knx;
	}
	/**
	same as closest(double[] arr, double what) but with DoubleArray
	*/
	public static int closest(DoubleArray arr, double what) {
		return closest(arr, what, 0, arr.size() - 1);
	}
	/**
	same as closest(double[] arr, double what, int first, int last) but with DoubleArray
	*/
	public static int closest(DoubleArray arr, double what, int first, int last) {
		int knx = leftNearest(arr, what, first, last);		//searches for previous index on the left from what for sorted points
		if (knx >= 0) {		//means that the previous is to the left of what
			if (knx < last) {
				if (arr.element(knx + 1) - what < what - arr.element(knx))
					knx++;
			}
		}
		else {		//means that what is to the left of all points
			if (first <= last)
				knx = first;
		}
		return knx;
	}
	/**
	same as closest(double[] arr, double what) but with universal array
	*/
	public static <T extends OrderedMetricable<T>> int closest(T[] objects, T what)
	{
		return closest(objects, what, 0, objects.length - 1);
	}
	/**
	same as closest(double[] arr, double what, int first, int last) but with universal array
	*/
	public static <T extends OrderedMetricable<T>> int closest(T[] objects, T what, int first, int last)
	{
		int knx = leftNearest(objects, what, first, last);		//searches for previous index on the left from what for sorted points
		if (knx >= 0) {		//means that the previous is to the left of what
			if (knx < last) {
				// Distances come from dist, while leftNearest orders the elements through
				// Arrays.binarySearch, so they must also be mutually Comparable.
				if (objects[knx + 1].dist(what) < objects[knx].dist(what))
					knx++;
			}
		}
		else {		//means that what is to the left of all points
			if (first <= last)
				knx = first;
		}
		return knx;
	}
	/**
	same as closest(double[] arr, double what) but with universal list
	*/
	public static <T extends OrderedMetricable<T>> int closest(List<T> objects, T what)
	{
		return closest(objects, what, 0, objects.size() - 1);
	}
	/**
	same as closest(double[] arr, double what, int first, int last) but with universal list
	*/
	public static <T extends OrderedMetricable<T>> int closest(List<T> objects, T what, int first, int last)
	{
		int knx = leftNearest(objects, what, first, last);		//searches for previous index on the left from what for sorted points
		if (knx >= 0) {		//means that the previous is to the left of what
			if (knx < last) {
				if (objects.get(knx + 1).dist(what) < objects.get(knx).dist(what))
					knx++;
			}
		}
		else {		//means that what is to the left of all points
			if (first <= last)
				knx = first;
		}
		return knx;
	}
	/**
	same as closest(List<T> objects, T what) but for TimeOrderedMetric elements
	*/
	public static <T extends TimeOrderedMetric> int closest(List<T> l, T what) {
		return closest(l, what, 0, l.size() - 1);
	}
	/**
	same as closest(List<T> objects, T what, int first, int last) but for TimeOrderedMetric elements
	*/
	public static <T extends TimeOrderedMetric> int closest(List<T> l, T what, int first, int last) {
		int knx = leftNearest(l, what, first, last);		//searches for previous index on the left from what for sorted points
		if (knx >= 0) {		//means that the previous is to the left of what
			if (knx < last) {
				// The order used by leftNearest and the distance from dist must agree, or the
				// left/right comparison may pick a farther element.
				if (l.get(knx + 1).dist(what) < l.get(knx).dist(what))
					knx++;
			}
		}
		else {		//means that what is to the left of all points
			if (first <= last)
				knx = first;
		}
		return knx;
	}

	/**
	Searches for a <I>what</I> byte sequence in the <I>filename</I> file from the ending to the beginning of the file using a <I>buffer</I>
	@param what
	if what is not found -1 is returned
	@param filename
	*/
	public static long searchBack(byte[] what, String filename, byte[] buffer) {
		return searchBack(what, filename, buffer, -1);
	}
	/**
	Searches for a <I>what</I> byte sequence in the <I>filename</I> file from the ending to the beginning of the file using a <I>buffer</I>, looking no further than <I>maxOffsetFromEnd</I> backwards
	@param what
	if what is not found -1 is returned
	@param filename
	*/
	public static long searchBack(byte[] what, String filename, byte[] buffer, long maxOffsetFromEnd) {
		if(buffer == null)
			throw new IllegalArgumentException("buffer is null");
		if(buffer.length < what.length)
			throw new IllegalArgumentException("buffer.length < what.length");
		long r = -1;
		FileRW frw = null;
		try {
			frw = new FileRW(filename, "r");
			r = searchBack(what, frw, buffer, maxOffsetFromEnd);
		}
		catch(java.io.IOException e) {
			Util.printThreadStackTrace(e);
		}
		finally {
			if(frw != null) {
				try {
					frw.close();
				} catch(IOException e) {
					Util.printThreadStackTrace(e);
				}
			}
		}
		return r;
	}
	/**
	Searches for a <I>what</I> byte sequence in the <I>frw</I> file backwards from its current file pointer using a <I>buffer</I>, looking no further than <I>maxOffsetFromEnd</I> backwards
	@param what
	if what is not found -1 is returned
	@param frw
	@throws IOException
	*/
	public static long searchBack(byte[] what, FileRW frw, byte[] buffer, long maxOffsetFromEnd) throws IOException {
		long r = -1;
		long pos = frw.getFilePointer();
		long minOffset = 0;
		if(maxOffsetFromEnd >= 0)
			minOffset = Math.max(pos - 1 - maxOffsetFromEnd, 0);
		// The first block is the last buffer.length bytes before the pointer, clipped at
		// minOffset; e.g. pos 1000, buffer 256, no limit gives startPos 744 and 256 bytes to read.
		long startPos = Math.max(pos - buffer.length, minOffset);
		int numberOfBytesToRead = (int)(pos - startPos);
		// A region no longer than the pattern is rejected at once, so a match exactly filling a
		// short file region is not found.
		if(numberOfBytesToRead <= what.length)
			return -1;
		int tailLength = 0;
		do {
			frw.seek(startPos);
			frw.read(buffer, 0, numberOfBytesToRead);
			// The length covers the bytes just read plus the tail kept from the block read before,
			// which sits right after them in the buffer.
			int off = searchBack(what, buffer, numberOfBytesToRead + tailLength);
			if(off >= 0) {
				// The pointer is now just past the bytes read, so subtracting their count gives
				// the file position of buffer[0], and off is added to that.
				r = frw.getFilePointer() - numberOfBytesToRead + off;
				break;
			}
			// Reaching minOffset means the whole allowed range has been scanned.
			if(startPos == minOffset)
				break;
			// Every block after the first overlaps the previous one by what.length bytes, so a
			// match split across the block boundary is still seen.
			tailLength = what.length;
			// The next start steps back a buffer length less the overlap, clipped at minOffset;
			// e.g. startPos 744, buffer 256, pattern 4 gives nextPos 492 and 252 bytes to read.
			long nextPos = Math.max(startPos - buffer.length + tailLength, minOffset);
			numberOfBytesToRead = (int)(startPos - nextPos);
			// keep the beginning of the previous block so that a match crossing the block boundary is found
			if(numberOfBytesToRead + tailLength <= buffer.length) {
				// The first tailLength bytes of the previous block are moved to just after where
				// the next block will be read, before the read overwrites them.
				System.arraycopy(buffer, 0, buffer, numberOfBytesToRead, tailLength);
			}
			startPos = nextPos;
		} while(true);
		return r;
	}

	/**
	Searches for a <I>what</I> byte sequence backwards in the first <I>length</I> bytes of the <I>buffer</I>
	@param what the sequence to search
	@param buffer  the place to search
	If what is not found -1 is returned
	*/
	public static int searchBack(byte[] what, byte[] buffer, int length) {
		boolean success;
		int i, j;
		// Scans start positions from the rightmost one down, so the match found is the last one in
		// the first length bytes; the result is its start index.
		for(i = length - 1; i >= what.length - 1; i--) {
			success = true;
			int k = i - what.length + 1;
			for(j = 0; j < what.length; j++)
				if(buffer[k + j] != what[j]) {
					success = false; break;
				}
			if(success == true) return k;
		}
		return -1;
	}
	public static int search(byte[] what, byte[] buffer) {
		return search(what, buffer, 0, buffer.length);
	}
	/**
	Searches for a <I>what</I> byte sequence in the buffer's specified range <I>start</I> to <I>start</I> + <I>length</I>
	@param what the sequence to search
	@param buffer  the place to search
	@param start  a start index of the search range (inclusive)
	@param length  the length of the search range
	If what is not found -1 is returned
	*/
	public static int search(byte[] what, byte[] buffer, int start, int length) {
		// Checked up front so that a bad range fails with a clear message rather than an index
		// error inside the loop.
		if(start < 0 || length < 0 || start + length > buffer.length)
			throw new IllegalArgumentException("some of the arguments, start or length, or their combination is illegal");
		boolean success;
		int i, j;
		// The last start tried is start + length - what.length, so the whole pattern always stays
		// inside the range; an empty pattern matches at start.
		for(i = start; i <= start + length - what.length; i++) {
			success = true;
			for(j = 0; j < what.length; j++)
				if(buffer[i + j] != what[j]) {
					success = false; break;
				}
			if(success == true) return i;
		}
		return -1;
	}
}
