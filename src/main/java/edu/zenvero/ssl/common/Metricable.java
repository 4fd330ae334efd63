package edu.zenvero.ssl.common;

/**
 * Measurementable object is unified interface for any objects that can measure
 * distance from itself to any other object.
 * 
 * @param <T> - type of object, which distance to measure
 */
public interface Metricable<T> {
	/**
	 * Measure distance from this object to another similar object.
	 * 
	 * @param point - measured similar object
	 * @return distance to measured object
	 */
	public double dist(T point);

}
