/*
 * Lists the known receiver card versions, each with a numeric code, a short name, a longer spec
 * text, a description, an amplifier flag and two gain values in dB. Static maps built during class
 * initialization give lookup by code or by short name. The code map is sorted, which lets MIN_CODE
 * and MAX_CODE read the lowest and highest declared codes. Loading the class fails if a code or a
 * name is declared twice. The static array getters collect one property across all versions in
 * declaration order and cache the array after its first call.
 */
package BRIRIRIX.Data.HkData.constants;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public enum RxCardVersion {
	
	// All versions:
	
	VER_REV_B (1, "Rev.B, U25:2.02, U16:B01",
			"Revision B, Microcontroller U25 Ver: 2.02, PLD U16 Ver: B01", "", true, 22, 30),
	VER_REV_B1(2, "Rev.B1, U25:2.03, U16:B01",
			"Revision B1, Microcontroller U25 Ver: 2.03, PLD U16 Ver: B01", "", true, 22, 30),
    VER_REV_D (4, "Rev.D, U36:2.05, U35:D03",
    		"Revision D, Microcontroller U36 Ver: 2.05, PLD U35 Ver: D03",
    		"additional saturation sensor in channel 3", true, 22, 30);

	
	
	/**
	 * The default is the constant with the lowest code, 1.
	 */
	public static final RxCardVersion DEFAULT_VER = VER_REV_B;
	
	// (code, name) -> instance mappings:
	
	private static final SortedMap<Integer, RxCardVersion> mapByCode = new TreeMap<Integer, RxCardVersion>();
	
	static {
		// A TreeMap keeps the codes in ascending order, which MIN_CODE and MAX_CODE rely on. A
		// duplicate code throws here and aborts class initialization with an
		// ExceptionInInitializerError.
		for (RxCardVersion v:RxCardVersion.values()) {
			if (mapByCode.put(v.getCode(), v) != null) {
				throw new RuntimeException("Design error: version code duplicated, " + v.getCode());
			}
		}
	}
	
	private static final Map<String, RxCardVersion> mapByName = new HashMap<String, RxCardVersion>(); // default capacity = 16
	static {
		for (RxCardVersion v:RxCardVersion.values()) {
			// Short names must be unique as exact strings; this check is separate from the code
			// check.
			if (mapByName.put(v.getName(), v) != null) {
				throw new RuntimeException("Design error: version name duplicated, " + v.getName());
			}
		}
	}
	
	/**
	 * mapByCode is sorted
	 */
	public static final int MIN_CODE = mapByCode.firstKey();
	/**
	 * These fields come after both static blocks, and static initializers run from top to bottom,
	 * so the map is already full here. If they were moved above the filling block, firstKey would
	 * throw NoSuchElementException on the empty map. With codes 1, 2 and 4, MIN_CODE is 1 and
	 * MAX_CODE is 4.
	 */
	public static final int MAX_CODE = mapByCode.lastKey();
	
	
	// --- Enum properties:
	
	private final int code;
	private final String name;
	private final String spec;
	private final String desc;
	private final boolean includeAmplifier;
	private final int nonProgPartGain_dB;
	private final int maxProgPartGain_dB;
	
	/**
	 * All three constants pass true, 22 and 30; the two B revisions pass an empty description.
	 */
	RxCardVersion(int code, String name, String spec, String desc, boolean includeAmplifier, int nonProgPartGain_dB, int maxProgPartGain_dB) {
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
	
	public static RxCardVersion get(int version) {
		// Codes are not contiguous, so get(3) returns null even though 3 lies between MIN_CODE and
		// MAX_CODE; a range check alone does not prove a code is declared.
		return mapByCode.get(version);
	}

	public static RxCardVersion get(String name) {
		// Returns null for an unknown or null name; the match is exact.
		return mapByName.get(name);
	}

	// --- Collecting properties:
	
	private static int[] codes;
	private static String[] names;
	private static String[] specs;
	private static String[] descs;
	private static boolean[] includeAmplifiers;
	private static int[] nonProgPartGains_dB;
	private static int[] maxProgPartGains_dB;
	
	/**
	 * The array is built only while the cache is null, and later calls return this same array
	 * object, so a change written into it is seen by every later caller. Element i matches
	 * values()[i], so VER_REV_D's code 4 sits at index 2 and index 3 does not exist.
	 */
	public static int[] getCodes() {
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

	/**
	 * The entries for VER_REV_B and VER_REV_B1 are empty strings, not null.
	 */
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
			for (int i= 0; i < values().length; i++) {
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

	/**
	 * Each entry is 30 with the current constants, while getNonProgPartGains_dB gives 22 for each.
	 */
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
