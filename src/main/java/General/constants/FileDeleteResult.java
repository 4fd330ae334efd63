/*
 * Outcomes of a delete: DELETED and NOT_EXISTS count as removed, and the two NOT_DELETED values
 * report failure for a file or directory.
 */
package General.constants;

public enum FileDeleteResult {
	DELETED, NOT_EXISTS, NOT_DELETED_FILE, NOT_DELETED_DIR;

	public boolean isRemoved() {
		if (this == DELETED || this == NOT_EXISTS) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean notRemoved() {
		if (this == NOT_DELETED_FILE || this == NOT_DELETED_DIR) {
			return true;
		}
		else {
			return false;
		}
	}
}
