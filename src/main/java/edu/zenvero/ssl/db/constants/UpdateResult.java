package edu.zenvero.ssl.db.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Update result of an update sequence.
 */
public enum UpdateResult {

	/**
	 * Error during the update sequence.
	 */
	UPD_RESULT_ERROR(-1),

	/**
	 * No update done, i.e. nothing happened (insert/update) during the update of
	 * the objects.
	 */
	UPD_RESULT_NONE(0),

	/**
	 * New objects is inserted.
	 */
	UPD_RESULT_INSERT(1),

	/**
	 * Existing object is updated.
	 */
	UPD_RESULT_UPDATE(2),

	/**
	 * Document already exists in the DB.
	 */
	UPD_RESULT_EXIST(3);

	/**
	 * Map from id to update result.
	 */
	private static final Map<Integer, UpdateResult> mapId = new HashMap<>();
	static {
		// A duplicate id fails class initialization rather than silently shadowing a constant.
		for (UpdateResult uRes : values()) {
			if (mapId.put(uRes.getId(), uRes) != null) {
				throw new RuntimeException("Design error: Id's duplicated, " + uRes.getId());
			}
		}
	}

	/**
	 * Numeric code of the update result.
	 */
	private final int id;

	private UpdateResult(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Get result by update result id.
	 * 
	 * @param id Id of the result
	 * @return UpdateResult or null correspondent to given id
	 */
	public static UpdateResult get(int id) {
		// Valid ids run from -1 to 3; any other id gives null, not UPD_RESULT_ERROR.
		return mapId.get(id);
	}
}
