package edu.zenvero.ssl.common.cache.file;

import edu.zenvero.ssl.common.cache.SerializableCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A general file cache manager implementation. Bases on the assumption that the
 * location of the bedded object is uniquely defined by its key.
 * <p>
 * The caching algorithm is out of the scope of the current implementation.
 * <p>
 * No lock-file is created in this implementation nor disk quota is calculated.
 * No purging on the directory is done.
 * 
 * @param <K> Key type   
 * @param <V> Value type
 */
public abstract class FileCacheManager<K extends FileMappable, V extends Serializable>
		implements SerializableCacheManager<K, V> {

	/** Root directory */
	protected final File dir;

	/** Cached object type */
	protected final Class<V> clazz;
 
	/**
	 * Default constructor.
	 * 
	 * @param dir
	 *            Root directory where cache files are located
	 * @param clazz
	 *            Cached object type
	 */
	protected FileCacheManager(File dir, Class<V> clazz) {
		this.dir = dir;
		this.clazz = clazz;
	}

	@Override
	public InputStream getStream(K key) throws IOException {
		// The file path comes only from the key, so two keys mapping to the same path share one
		// cache entry.
		var file = buildFile(key);
		if (file.exists())
			return new FileInputStream(file);
		else
			return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public V get(K key) throws IOException {
		// The stream is closed by try-with-resources even when deserialization fails; a missing
		// file gives null, not an error.
		try (InputStream is = getStream(key)) {
			if (is != null) {
				try {
					var ois = new ObjectInputStream(is);
					// The cast is unchecked, so a file holding another type fails only where the
					// caller uses the value.
					return (V) ois.readObject();
				} catch (ClassNotFoundException ex) {
					// It is still I/O error for the API
					throw new IOException(ex);
				}
			}
			return null;
		}
	}

	@Override
	public void put(K key, V object) throws IOException {
		var file = buildFile(key);
		// Remove existing object
		if (file.exists()) {
			// The old file is deleted before writing, so a failed write leaves no entry rather
			// than the old one.
			if (!file.delete())
				throw new IOException("Cannot delete cached file, " + file);
		}
		// Create new file when needed
		else
			ensureDirExists(file.getParentFile());
		// Write to the file
		try (var oos = new ObjectOutputStream(new FileOutputStream(file))) {
			oos.writeObject(object);
		}
	}

	@Override
	public boolean remove(K key) throws IOException {
		var file = buildFile(key);
		if (file.exists())
			if (file.delete()) {
				// Usage statistics are dropped only after the file is actually deleted.
				removeUsage(key);
				return true;
			}
			else
				throw new IOException("Cannot delete object from cache, object key = " + key);
		else
			return false;

	}

	/**
	 * Helper method to build a file location from an object key.
	 * 
	 * @param key  Key of the object
	 * @return File to base object
	 */
	protected File buildFile(K key) {
		// The key path is resolved relative to the root directory.
		return new File(dir, key.get().getPath());
	}

	/**
	 * Helper method to create missing directories. Throws if fails.
	 * 
	 * @param dir  Target directory to be created
	 * @throws IOException If there is anything preventing the directory to be created
	 */
	protected void ensureDirExists(File dir) throws IOException {
		// A directory that already exists is accepted; mkdirs failing on a missing one is an
		// error.
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("Cannot create directory, " + dir);
	}


	/**
	 * Helper method to update usage statistics after object deletion.
	 * 
	 * @param key  Object key
	 */
	protected abstract void removeUsage(K key);

}
