package edu.zenvero.ssl.common.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * The cache manager used for large object storage or allows access to the stream
 * content of the object cached.
 * 
 * @param <K> Object key type
 * @param <V> Object value type 
 */
public interface SerializableCacheManager<K, V extends Serializable> extends CacheManager<K, V> {
	/**
	 * Get the stream of the current bedded object.
	 * 
	 * @param key
	 *            Key of the object to look for
	 * @return The stream of the underlying object (each request may return an
	 *         instance to allow parallel access) or <code>null</code> for non
	 *         cached items
	 * @throws IOException
	 *             If there is an access issue to the underlying resource
	 */
	InputStream getStream(K key) throws IOException;

	/**
	 * Put an object into the cache with a given key and a content stream. The
	 * stream is fully loaded by the moment of the info result and can be closed
	 * by the implementation.
	 * 
	 * @param key
	 *            Key of the object
	 * @param object
	 *            Input stream with the object
	 * @throws IOException
	 *             If there is a problem during access
	 */
	void putStream(K key, InputStream object) throws IOException;
}
