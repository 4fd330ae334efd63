package edu.zenvero.ssl.common.cache.file;

import java.io.File;

/**
 * All objects, which has a file presentation to be put into a file cache,
 * has to be mappable.
 */
public interface FileMappable {

	/**
	 * Returns the file presentation for the object.
	 * 
	 * @return File presentation of the object
	 */
	File get();
}
