package edu.zenvero.ssl.common.cache;

import java.io.IOException;

/**
 * A read-write cache manager. This class caches an instance of the object
 * onto a place of choice either in-JVM or somewhere else. The objects have to be bedded by a key
 * that is used to retrieve the object for the subsequent operations.
 * 
 * All realizations of the class have to be thread-safe.
 * 
 * @param <K>
 *            Type of the key of the cached object
 * @param <V>
 *            Type of the cached object
 */
public interface CacheManager<K, V> {

	/**
	 * Retrieve the object bedded by a given key.
	 * 
	 * @param key
	 *            Key of the object
	 * @return A cached object or <code>null</code> if no such object cached
	 * @throws IOException
	 *             If there is a problem accessing or creating an object
	 */
	V get(K key) throws IOException;

	/**
	 * Put or replace an object in the cache bedded by a unique key.
	 * 
	 * @param key
	 *            The key for the object
	 * @param object
	 *            The object to cache
	 * @throws IOException
	 *             If there is an access problem
	 */
	void put(K key, V object) throws IOException;

	/**
	 * Remove an object bedded by a given key from the cache.
	 * 
	 * @param key
	 *            Key of the object to remove
	 * @return <code>true</code> if a previous object existed,
	 *         <code>false</code> otherwise
	 * @throws IOException
	 *             If there is an access problem
	 */
	boolean remove(K key) throws IOException;

	/**
	 * Get a maximum number of the cached objects.
	 * 
	 * @return Capacity of the cache
	 */
	int getMaxCacheSize();

	/**
	 * Get current number of the objects in the cache.
	 * 
	 * @return Number of the objects currently available in the cache
	 */
	int getCacheSize();

	/**
	 * Get a maximum volume of the cache.
	 * 
	 * @return Get the cache volume in bytes as it seen by the manager
	 */
	long getMaxCacheVolume();

	/**
	 * Get current volume of the cache.
	 * 
	 * @return Current cache volume in bytes
	 */
	long getCacheVolume();

	/**
	 * Returns usage statistics for a cached object. Returns <code>null</code>
	 * if there is no such object in the cache.
	 * 
	 * @param key
	 *            Key of the objects to look for cached object
	 * @return Usage statistics for the object
	 */
	CacheableUsage getUsage(K key);

}
