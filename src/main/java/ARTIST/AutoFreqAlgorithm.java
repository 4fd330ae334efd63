/*
 * Enumerates AutoFreq algorithms, each with an integer id, and looks them up by id or by
 * case-insensitive name.
 */
package ARTIST;

import java.util.HashMap;
import java.util.Map;

public enum AutoFreqAlgorithm {
	BOTTOM(1), PEAK(2), PEAK2(3);

	private static final Map<Integer, AutoFreqAlgorithm> mapById = new HashMap<>();
	private static final Map<String, AutoFreqAlgorithm> mapByName = new HashMap<>();
	static {
		for (AutoFreqAlgorithm alg : values()) {
			if (mapById.put(alg.getId(), alg) != null)
				throw new RuntimeException("design error: duplicatated id, " + alg.getId());
			if (mapByName.put(alg.name().toUpperCase(), alg) != null)
				throw new RuntimeException("design error: duplicatated name, " + alg.getName());
		}
	}

	private final int id;

	private AutoFreqAlgorithm(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name();
	}

	public static AutoFreqAlgorithm get(int id) {
		return mapById.get(id);
	}

	/**
	 * An unknown name returns null, and a null name throws.
	 */
	public static AutoFreqAlgorithm get(String name) {
		return mapByName.get(name.toUpperCase());
	}
}
