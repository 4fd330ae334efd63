/*
 * Data loading modes, each with a short lookup key, a display name and a description. Two flags
 * come from the constant: persistence (input files are deleted) and replacement of existing data.
 * toNotPersistent keeps the replacement choice but drops persistence.
 */
package General.constants;

import java.util.HashMap;
import java.util.Map;

public enum LoadMode {
	FILL_NEW_DATA("n", "FILL NEW DATA", "Fill only new data, existing data are not replaced, input files will not be deleted"),
	REPLACE_DATA("r", "REPLACE DATA", "Fill only new data, allow to replace existing data, input files will not be deleted"),

	PERSISTENT_FILL_NEW_DATA("pn", "PERSISTENT FILL NEW DATA", "Persistent fill new data, existing data are not replaced, input files will be deleted"),
	PERSISTENT_REPLACE_DATA("pr", "PERSISTENT REPLACE DATA", "Persistent fill new data, allow to replace existing data, input files will be deleted");
	
	// map key->constant
	private static final Map<String, LoadMode> mapByKey = new HashMap<String, LoadMode>();

	static {
		// Fills the key map during class initialisation. A duplicate key aborts loading of the
		// enum, so every key value must stay unique.
		for (LoadMode t : values()) {
			if (mapByKey.put(t.getKeyValue(), t) != null)
				throw new RuntimeException("Design error: duplicated key value, " + t.getKeyValue());
		}
	}
	private final String keyValue;
	/**
	 * Display text such as "FILL NEW DATA", separate from the constant name that Enum.name()
	 * returns.
	 */
	private final String name;
	private final String desc;
	
	private LoadMode(String keyValue, String name, String desc) {
		this.keyValue = keyValue;
		this.name = name;
		this.desc = desc;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isPersistent() {
		if (this == PERSISTENT_FILL_NEW_DATA || this == PERSISTENT_REPLACE_DATA) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isReplace() {
		if (this == REPLACE_DATA || this == PERSISTENT_REPLACE_DATA) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Unknown keys give null, while "pr" gives PERSISTENT_REPLACE_DATA.
	 */
	public static LoadMode get(String keyValue) {
		return mapByKey.get(keyValue);
	}

	/**
	 * Non-persistent modes and null pass through unchanged.
	 */
	public static LoadMode toNotPersistent(LoadMode mode) {
		if (mode == PERSISTENT_FILL_NEW_DATA) {
			return FILL_NEW_DATA;
		}
		else if (mode == PERSISTENT_REPLACE_DATA) {
			return REPLACE_DATA;
		}
		else {
			return mode;
		}
	}

	/**
	 * Produces one line per mode in declaration order, for example "n - Fill only new data, ..."
	 * followed by a newline.
	 */
	public static String getAllDesc() {
		final StringBuilder sb = new StringBuilder(512);
		for (LoadMode loadMode : values()) {
			sb.append(loadMode.getKeyValue()).append(" - ").append(loadMode.getDesc()).append("\n");
		}
		return sb.toString();
	}
}
