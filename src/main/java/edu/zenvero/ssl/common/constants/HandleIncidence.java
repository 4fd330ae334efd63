package edu.zenvero.ssl.common.constants;

import java.util.Objects;

/**
 * Incidence types, including the combined vertical and oblique incidence.
 */
public enum HandleIncidence {

	/**
	 * Vertical incidence.
	 */
	VERTICAL(1, "vi", "vertical waves incidence"),

	/**
	 * Oblique incidence.
	 */
	OBLIQUE(2, "oi", "oblique waves incidence"),

	/**
	 * Vertical and oblique incidence.
	 */
	VERTICAL_OBLIQUE(3, "voi", "vertical and oblique waves incidence");

	/**
	 * Incidence identification.
	 */
	private final int id;

	/**
	 * Incidence as a string.
	 */
	private final String codeName;

	/**
	 * Plain text representation.
	 */
	private final String fullName;

	/**
	 * Full constructor.
	 * 
	 * @param id       Incidence identification
	 * @param codeName Incidence name stored in DB
	 * @param fullName Plain text representation
	 */
	private HandleIncidence(int id, String codeName, String fullName) {
		this.id = id;
		this.codeName = codeName;
		this.fullName = fullName;
	}

	/**
	 * Identification.
	 * 
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Code name stored in the DB.
	 * 
	 * @return code name
	 */
	public String getCodeName() {
		return codeName;
	}

	/**
	 * Full name.
	 * 
	 * @return full name
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * Get by code name, the code name is case insensitive.
	 * 
	 * @param codeName Code name in the DB
	 * @return Incidence or null if there is no such type
	 */
	public static HandleIncidence get(String codeName) {
		// Lower-casing makes lookup case insensitive; this only matches because all code names are
		// stored in lower case. A null code name throws rather than returning null.
		codeName = Objects.requireNonNull(codeName).toLowerCase();
		for (HandleIncidence value : values()) {
			if (value.codeName.equals(codeName)) {
				return value;
			}
		}
		// Unknown code names give null, so callers must check the result.
		return null;
	}

	/**
	 * Get by identification.
	 * 
	 * @param id ID of the incidence
	 * @return HandleIncidence or null if there is no such incidence
	 */
	public static HandleIncidence get(int id) {
		// A linear scan over the three constants; ids 1 to 3 map to VERTICAL, OBLIQUE and
		// VERTICAL_OBLIQUE.
		for (HandleIncidence value : values()) {
			if (id == value.id) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Collects code names separated by comma.
	 * 
	 * @return String with the code names separated by comma
	 */
	public static String getCodeNamesAsListStr() {
		// Order follows declaration order, giving "vi,oi,voi".
		StringBuilder sb = new StringBuilder(128);
		for (HandleIncidence value : values()) {
			// The comma goes before every item but the first, so there is no trailing separator.
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(value.getCodeName());
		}
		return sb.toString();
	}

}
