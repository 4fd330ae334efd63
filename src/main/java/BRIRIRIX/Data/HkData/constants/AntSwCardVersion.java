/*
 * Lists the known antenna switch card versions, each with a numeric code, a short name, a longer
 * spec text, a description, an amplifier flag and two gain values in dB. Two static maps are
 * filled once during class initialization so callers can look a version up by code or by short
 * name. If two constants share a code or a name, loading the class fails. The static array getters
 * expose one property across all versions, in declaration order; each array is built on its first
 * call and kept for later calls.
 */
package BRIRIRIX.Data.HkData.constants;

import java.util.HashMap;
import java.util.Map;

public enum AntSwCardVersion {
	
	// All versions:

	VER_REV_B (1,"Rev.B or Rev.C, U19:CB", "Revision B or Revision C, PLD U19 ver: C, configured for B compatibility mode", "basic DPS-4D", true, 0, 0),
	VER_REV_C (2,"Rev.C, U19:C", "Revision C, PLD U19 ver: C", "with disconnect antennas support", true, 0, 0),
	VER_REV_D (3,"Rev.C, U19:D", "Revision C, PLD U19 ver: D", "with serial interface", true, 0, 0);
	
	
	/**
	 * Points at the code-2 constant, not at the first one declared.
	 */
	public static final AntSwCardVersion DEFAULT_VER = VER_REV_C;
	
	// (code, name) -> instance mappings:
	
	private static final Map<Integer, AntSwCardVersion> mapByCode = new HashMap<Integer, AntSwCardVersion>(); // default capacity = 16
	static {
		// This runs after every constant exists, because Java creates enum constants before the
		// other static fields. A put that returns non-null means an earlier constant already had
		// this code, and the exception then aborts class loading with an
		// ExceptionInInitializerError.
		for (AntSwCardVersion v:AntSwCardVersion.values()) {
			if (mapByCode.put(v.getCode(), v) != null) {
				throw new RuntimeException("Design error: version code duplicated, " + v.getCode());
			}
		}
	}
	
	private static final Map<String, AntSwCardVersion> mapByName = new HashMap<String, AntSwCardVersion>(); // default capacity = 16
	static {
		for (AntSwCardVersion v:AntSwCardVersion.values()) {
			// Same uniqueness check for short names; the strings must match exactly, so a
			// difference in case or spacing counts as a distinct name.
			if (mapByName.put(v.getName(), v) != null) {
				throw new RuntimeException("Design error: version name duplicated, " + v.getName());
			}
		}
	}
	
	
	
	// --- Enum properties:
	
	private final int code;
	private final String name;
	private final String spec;
	private final String desc;
	private final boolean includeAmplifier;
	private final int nonProgPartGain_dB;
	private final int maxProgPartGain_dB;
	
	/**
	 * Every constant currently passes true for the amplifier flag and 0 dB for both gains.
	 */
	AntSwCardVersion(int code, String name, String spec, String desc, boolean includeAmplifier, int nonProgPartGain_dB, int maxProgPartGain_dB) {
		this.code = code;
		this.name = name;
		this.spec = spec;
		this.desc = desc;
		this.includeAmplifier = includeAmplifier;
		this.nonProgPartGain_dB = nonProgPartGain_dB;
		this.maxProgPartGain_dB = maxProgPartGain_dB;
	}
	
	// --- Getters:
	
	public int getCode() {
		return code;
	}




	public String getName() {
		return name;
	}




	public String getSpec() {
		return spec;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isIncludeAmplifier() {
		return includeAmplifier;
	}

	public int getNonProgPartGain_dB() {
		return nonProgPartGain_dB;
	}

	public int getMaxProgPartGain_dB() {
		return maxProgPartGain_dB;
	}

	// --- Static getters:
	
	public static AntSwCardVersion get(int version) {
		// Returns null for any code not declared, for example get(0) or get(4), since only codes 1
		// to 3 exist; the int is boxed into an Integer key.
		return mapByCode.get(version);
	}

	public static AntSwCardVersion get(String name) {
		// Looks up the exact short name and returns null for an unknown one; a null argument is
		// accepted by HashMap and also gives null.
		return mapByName.get(name);
	}

	// --- Collecting properties (so, can be used only after all instances of this type are defined):
	
	private static int[] codes;
	private static String[] names;
	private static String[] specs;
	private static String[] descs;
	private static boolean[] includeAmplifiers;
	private static int[] nonProgPartGains_dB;
	private static int[] maxProgPartGains_dB;
	
	public static int[]getCodes() {
		// The array is built only while the cache is null, and later calls return this same array
		// object, so a change written into it is seen by every later caller. Element i matches
		// values()[i], so VER_REV_D's code 3 lands at index 2.
		if (codes == null) {
			int[] t = new int[values().length];
			for (int i= 0; i < values().length; i++) {
				t[i] = values()[i].code;
			}
			codes = t;
		}
		return codes;
	}
	
	public static String[] getNames() {
		if (names == null) {
			String[] t = new String[values().length];
			for (int i= 0; i < values().length; i++) {
				t[i] = values()[i].name;
			}
			names = t;
		}
		return names;
	}

	public static String[] getDescs() {
		if (descs == null) {
			String[] t = new String[values().length];
			for (int i= 0; i < values().length; i++) {
				t[i] = values()[i].desc;
			}
			descs = t;
		}
		return descs;
	}

	public static String[] getSpecs() {
		if (specs == null) {
			String[] t = new String[values().length];
			for (int i = 0; i < values().length; i++) {
				t[i] = values()[i].spec;
			}
			specs = t;
		}
		return specs;
	}

	/**
	 * Every entry is true with the current constants.
	 */
	public static boolean[] getIncludeAmplifiers() {
		if (includeAmplifiers == null) {
			boolean[] t = new boolean[values().length];
			for (int i= 0; i < values().length; i++) {
				t[i] = values()[i].includeAmplifier;
			}
			includeAmplifiers = t;
		}
		return includeAmplifiers;
	}

	/**
	 * Every entry is 0 with the current constants, and the same holds for getMaxProgPartGains_dB.
	 */
	public static int[] getNonProgPartGains_dB() {
		if (nonProgPartGains_dB == null) {
			int[] t = new int[values().length];
			for (int i= 0; i < values().length; i++) {
				t[i] = values()[i].nonProgPartGain_dB;
			}
			nonProgPartGains_dB = t;
		}
		return nonProgPartGains_dB;
	}

	public static int[] getMaxProgPartGains_dB() {
		if (maxProgPartGains_dB == null) {
			int[] t = new int[values().length];
			for (int i= 0; i < values().length; i++) {
				t[i] = values()[i].maxProgPartGain_dB;
			}
			maxProgPartGains_dB = t;
		}
		return maxProgPartGains_dB;
	}
}
