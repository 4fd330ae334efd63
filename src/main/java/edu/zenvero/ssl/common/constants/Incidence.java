package edu.zenvero.ssl.common.constants;

import java.util.Objects;

/**
 * Incidence types.
 */
public enum Incidence {

	/**
	 * Vertical incidence.
	 */
	VERTICAL(1, "vi", "vertical wave incidence"),

	/**
	 * Oblique incidence.
	 */
	OBLIQUE(2, "oi", "oblique wave incidence");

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
	private Incidence(int id, String codeName, String fullName) {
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
	 * @return codeName
	 */
	public String getCodeName() {
		return codeName;
	}

	/**
	 * Full name.
	 * 
	 * @return fullName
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
	static Incidence get(String codeName) {
		// Matching relies on stored code names being lower case; a null argument throws.
		codeName = Objects.requireNonNull(codeName).toLowerCase();
		for (Incidence value : values()) {
			if (value.codeName.equals(codeName)) {
				return value;
			}
		}
		// Unknown code names give null. Both lookups are package-private, usable only inside this
		// package.
		return null;
	}

	/**
	 * Get by identification.
	 * 
	 * @param id ID of the incidence
	 * @return Incidence or null if there is no such incidence
	 */
	static Incidence get(int id) {
		// Ids 1 and 2 are the only valid values; anything else gives null.
		for (Incidence value : values()) {
			if (id == value.id) {
				return value;
			}
		}
		return null;
	}

}
