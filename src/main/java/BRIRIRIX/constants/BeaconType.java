/*
 * Gives each beacon type a numeric id and a display name, and lets callers look a type up by
 * either one. The static block fills two lookup maps when the class loads. It throws a
 * RuntimeException if two constants share an id, or share a name when case is ignored, so neither
 * lookup can be ambiguous.
 */
package BRIRIRIX.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines possible beacon types.
 *
 */
public enum BeaconType {
	RADAR(1, "Radar"), IONOSONDE(2, "Ionosonde"), OTHERS(3, "Others");

	private static final Map<Integer, BeaconType> mapById = new HashMap<Integer, BeaconType>();
	private static final Map<String, BeaconType> mapByName = new HashMap<String, BeaconType>();
	static {
		/*check design correctness*/
		for (BeaconType beaconType : values()) {
			// Map.put returns the value it replaced, so a non-null result means another constant
			// already uses this id.
			if (mapById.put(beaconType.getId(), beaconType) != null) {
				/*duplicate id*/
				throw new RuntimeException("design error: duplicate id's " + beaconType.getId());
			}
			// Names are stored lower-cased, so get(String) ignores case: "RADAR" and "radar" both
			// find RADAR.
			if (mapByName.put(beaconType.getName().toLowerCase(), beaconType) != null) {
				/*duplicate name*/
				throw new RuntimeException("design error: duplicate name's " + beaconType.getName());
			}
		}
	}

	private final int id;
	private final String name;

	BeaconType(int id, String name) {
		this.id = id;
		this.name = name;
	}
	/*Getters:*/
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return beacon type name
	 */
	public String getName() {
		return name;
	}

	/*static getters*/

	public static BeaconType get(int id) {
		// Returns null for an id that no constant has, such as 0.
		return mapById.get(id);
	}

	public static BeaconType get(String name) {
		// The argument is lower-cased to match the stored keys, so a null name throws
		// NullPointerException and an unknown name returns null.
		return mapByName.get(name.toLowerCase());
	}
}
