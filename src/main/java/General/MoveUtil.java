package General;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Moves files, preferring File.renameTo() because it is the fastest way.
 * <p>
 * File.renameTo() cannot work between two different storage devices,
 * e.g. NFS-mounted filesystems (PLATFORM-DEPEND)! If renaming the source
 * file to target fails, its content is copied and the source is deleted.
 * An existing target file is deleted before renaming. Whether renaming
 * works is remembered per pair of parent directories.
 */
public class MoveUtil {
    private static final int INITIAL_CAPACITY = 100;
    private static final float LOAD_FACTOR = 0.75f;

    private transient Hashtable<String, Boolean> canBeRenamed;

    public MoveUtil() {
	this(INITIAL_CAPACITY, LOAD_FACTOR);
    }

    public MoveUtil(int initialCapacity) {
	this(initialCapacity, LOAD_FACTOR);
    }

    public MoveUtil(int initialCapacity, float loadFactor) {
	canBeRenamed = new Hashtable<>(initialCapacity, loadFactor);
    }

    /**
     * Returns true when the source and target are the same file. Falls back to copy-then-delete
     * when renaming fails. The result of deleting the source is ignored.
     */
    public boolean move(File source, File target) {
	if (source.equals(target)) {
	    return true;
	}
	if (rename(source, target)) {
	    return true;
	}
	try {
	    FileRW.safeFileCopy(source.getPath(), target.getPath());
	    source.delete();
	} catch (java.io.IOException ex) {
	    Util.printThreadStackTrace(ex);
	    return false;
	}
	return true;
    }


    /**
     * The first attempt for a directory pair records its result. A failure, including a failed
     * delete of an existing target, marks that pair as never renameable from then on.
     */
    private boolean rename(File source, File target) {
	// renameability is cached per pair of parent directories
	String key = key(source, target);

	Boolean can = canBeRenamed.get(key);
	if (can != null) {
	    if (can) {
		if (target.exists() && !target.delete()) {
		    Util.showError("cannot delete file " + target.getPath());
		    return false;
		} else {
		    return source.renameTo(target);
		}
	    } else {
		// Returns false without trying, because this directory pair has failed before.
		return can;
	    }
	} else {
	    boolean result = false;
	    if (Util.mightBeRenamed(source, target)) {
		if (target.exists() && !target.delete()) {
		    Util.showError("can not delete file " + target.getPath());
		} else {
		    result = source.renameTo(target);
		}
	    }
	    canBeRenamed.put(key, result);
	    return result;
	}
    }

    private String key(File source, File target) {
	// The key includes both parent paths. A file with no parent yields "null" in the key.
	return source.getParent() + "#$%" + target.getParent();
    }
}
