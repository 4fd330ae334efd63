package edu.zenvero.ssl.db.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Type of stored procedure parameter column of the DB.
 */
public enum SPColumnType {
	/**
	 * Unknown value.
	 */
	SPCT_UNKNOWN(0, "nobody knows"),

	/**
	 * IN stored procedure parameter in.
	 */
	SPCT_IN_PAR(1, "IN parameter"),

	/**
	 * IN/OUT stored procedure parameter.
	 */
	SPCT_IN_OUT_PAR(2, "INOUT parameter"),

	/**
	 * OUT stored procedure parameter.
	 */
	SPCT_OUT_PAR(3, "OUT parameter"),

	/**
	 * Return value of stored procedure.
	 */
	SPCT_RET_COL(4, "procedure return value"),

	/**
	 * Result columns of regular query.
	 */
	SPCT_RE_COL_IN_RS(5, "result column in ResultSet");

	/**
	 * Map from id to column type.
	 */
	private static final Map<Integer, SPColumnType> MAP_BY_ID = new HashMap<>();
	static {
		// Duplicate ids would make lookups ambiguous, so class initialization fails instead.
		for (SPColumnType spType : values()) {
			if (MAP_BY_ID.put(spType.getId(), spType) != null) {
				throw new RuntimeException("Design error: duplicate id, " + spType.getId());
			}
		}
	}

	private final int id;
	private final String desc;

	private SPColumnType(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	public int getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}

	public static SPColumnType get(int id) {
		// Ids outside 0 to 5 give null, not SPCT_UNKNOWN.
		return MAP_BY_ID.get(id);
	}

}
