package edu.zenvero.ssl.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class creates unordered pair objects, that is 'pair A-B' is equal to
 * 'pair B-A'. Pair can't be created if its elements are equal.
 * 
 * @param <T> generics type
 */
public class Pair<T> {
	/**
	 * Holds the order of the elements, so getFirst and getSecond return them as they were passed
	 * in.
	 */
	private final List<T> elements = new ArrayList<T>();
	/**
	 * Equality and hashCode use only this set, which makes A-B equal B-A and lets either order be
	 * used as a map key.
	 */
	private final Set<T> set;

	@SuppressWarnings("unchecked")
	public Pair(T[] elements) {
		// check runs on every access, so a null array or one whose length is not 2 is rejected
		// before it is indexed.
		this((T) check(elements)[0], (T) check(elements)[1]);
	}
	
	public Pair(T first, T second) {
		this.elements.add(first);
		this.elements.add(second);
		
		this.set = new HashSet<T>();
		this.set.add(this.elements.get(0));
		this.set.add(this.elements.get(1));
		
		// Two equal elements leave only one entry in the set, so the pair is rejected.
		if(this.set.size()==1) {
			throw new IllegalArgumentException("equaled elements are not allowed for this implementation");
		}
	}

	public T getFirst() {
		return this.get(0);
	}

	public T getSecond() {
		return this.get(1);
	}

	public T get(int index) {
		return this.elements.get(index);
	}
	
	public boolean equals(Object obj) {
		return obj instanceof Pair && this.set.equals(((Pair<?>) obj).set);
	}
	
	public int hashCode() {
		return this.set.hashCode();
	}
	
	private static Object[] check(Object[] elements) {
		if(elements==null||elements.length!=2) {
			throw new IllegalArgumentException("elements == null || elements.length != 2");
		}
		
		return elements;
	}
}
