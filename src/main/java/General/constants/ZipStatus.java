/*
 * Zipped or unzipped state, stored as id 0 or 1. get converts from that id, returning null for any
 * other number, or from a boolean. getId(boolean) goes straight from a boolean to the id.
 */
package General.constants;

public enum ZipStatus {
	UNZIPPED(0), ZIPPED(1);
	
	private final int id;
	
	private ZipStatus(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	public boolean isZipped() {
		if (this ==ZIPPED) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static ZipStatus get(int zipStatusFlag) {
		if (zipStatusFlag == UNZIPPED.getId()) {
			return UNZIPPED;
		}
		else if (zipStatusFlag == ZIPPED.getId()) {
			return ZIPPED;
		}
		else {
			return null;
		}
	}

	public static ZipStatus get(boolean isZipped) {
		return (isZipped ? ZIPPED : UNZIPPED);
	}

	public static int getId(boolean isZipped) {
		return get(isZipped).getId();
	}
}
