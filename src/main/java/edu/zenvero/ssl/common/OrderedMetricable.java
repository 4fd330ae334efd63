package edu.zenvero.ssl.common;

/**
 * An object on which we can measure distance from one object to another and
 * compare them between each other.
 */
public interface OrderedMetricable<T> extends Comparable<T>, Metricable<T> {

}
