package edu.zenvero.ssl.common.cache;

import java.time.Instant;

/**
 * General information about access to an object upon request.
 */
public interface CacheableUsage {

	/**
	 * Return number of reads of a resource cached.
	 * 
	 * @return Read count
	 */
	long readCount();

	/**
	 * Returns number of writes of a resource cached. The number is at least 1
	 * for all the cases because, apparently, the acquired resource must be
	 * written to the cache at least once.
	 * 
	 * @return Write count
	 */
	long writeCount();

	/**
	 * Timestamp of the last read or write access to the cache.
	 * 
	 * @return Last access timestamp
	 */
	Instant lastUsage();

	/**
	 * Timestamp of the first write access to the cache.
	 * 
	 * @return First usage timestamp
	 */
	Instant firstUsage();

}
