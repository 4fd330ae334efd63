package General;

/**
 * This enum class provides coordinate name to enum value mappings and vice versa. It also provides
 * lower case versions and upper case versions.
 * 
 * 
 */
public enum LocalCoordSys {
	/** Enum class for geographic coordinate system */
	GEO("GEO", "geographic", "Geographic"), 
	/** Enum class for compass coordinate system */
	COM("COM", "compass", "Compass"), 
	/** Enum class for geomagnetic coordinate system */
	GM("GM", "geomagnetic", "Geomagnetic");

	/** Short name for enum translation */
	private final String shortName;
	/** Long name for enum translation */
	private final String longName;
	/** Long name with the first letter upper cased */
	private final String longNameWithInitialCap;
	/** Short name with the first letter upper cased */
	private final String shortNameWithInitialCap;

	/**
	 * Constructor to define short and long names
	 * 
	 * @param shortName
	 *            Enum short name
	 * @param longName
	 *            Enum long name
	 * @param longNameWithInitialCap
	 *            Enum long name with the first letter upper cased
	 */
	private LocalCoordSys(String shortName, String longName, String longNameWithInitialCap) {
		this.shortName = shortName;
		this.longName = longName;
		this.longNameWithInitialCap = longNameWithInitialCap;

		// Only the first letter stays upper case, so "GEO" becomes "Geo" and "GM" becomes "Gm".
		shortNameWithInitialCap = Character.toUpperCase(shortName.charAt(0))
				+ shortName.substring(1).toLowerCase();
	}

	/**
	 * Get the Enum's short name
	 * 
	 * @return Enum short name
	 */
	public String shortName() {
		return shortName;
	}

	/**
	 * Get the Enum's long name
	 * 
	 * @return Enum long name
	 */
	public String longName() {
		return longName;
	}

	/**
	 * Get the Enum's short name, with an optional capitalized letter
	 * 
	 * @param initialCaps
	 *            Make the first letter upper case?
	 * @return Enum short name
	 */
	public String shortName(boolean initialCaps) {
		if (initialCaps)
			return shortNameWithInitialCap;
		return shortName;
	}

	/**
	 * Get the Enum's long name, with an optional capitalized letter
	 * 
	 * @param initialCaps
	 *            Make the first letter upper case?
	 * @return Enum long name
	 */
	public String longName(boolean initialCaps) {
		if (initialCaps)
			return longNameWithInitialCap;
		return longName;
	}

	/**
	 * Get the coordinate system object from a short coordinate name. Case
	 * insensitive.
	 * 
	 * @param coordinateName
	 *            Object name
	 * @return The coordinate system
	 * @throws IllegalArgumentException If the coordinate name is unknown
	 */
	public static LocalCoordSys getCoordSystemFromStr(String coordinateName) {
		// Upper-casing makes the match case insensitive; a null name throws before any match.
		coordinateName = coordinateName.toUpperCase();
		LocalCoordSys coord;
		if(coordinateName.equals("GEO"))
			coord = LocalCoordSys.GEO;
		else if(coordinateName.equals("COM") || coordinateName.equals("MAG"))
			coord = COM;
		else if(coordinateName.equals("GM") || coordinateName.equals("CGM"))
			coord = GM;
		else
			throw new IllegalArgumentException("Unrecognized local coordinate name: "
					+ coordinateName);
		return coord;
	}

	/**
	 * Get an enum value from the ordinal
	 * 
	 * @param ordinalValue
	 *            Value to check
	 * @return Enum object
	 * @throws IllegalArgumentException If the ordinal is out of bounds
	 */
	public static LocalCoordSys get(int ordinalValue) {
		// Ordinals follow declaration order, GEO=0, COM=1, GM=2, so reordering the constants
		// changes what stored ordinals mean.
		boolean check = check(ordinalValue);
		if (check)
			return LocalCoordSys.values()[ordinalValue];
		
		throw new IllegalArgumentException("Illegal ordinal, " + ordinalValue);
	}
	
	/**
	 * Get the array of short names
	 * 
	 * @return String array of names
	 */
	public static String[] shortNames(boolean initialCaps) {
		LocalCoordSys[] values = LocalCoordSys.values();
		String[] shortNames = new String[values.length];
		for(int i = 0; i < values.length; i++)
			shortNames[i] = values[i].shortName(initialCaps);
		return shortNames;
	}

	/**
	 * Get the array of long names
	 * 
	 * @return String array of names
	 */
	public static String[] longNames(boolean initialCaps) {
		LocalCoordSys[] values = LocalCoordSys.values();
		String[] longNames = new String[values.length];
		for(int i = 0; i < values.length; i++)
			longNames[i] = values[i].longName(initialCaps);
		return longNames;
	}

	/**
	 * Does the integer value specify an enum object?
	 * 
	 * @param value
	 *            Value to check
	 * @return True if this is an enum object
	 */
	public static boolean check(int value) {
		// Valid values are 0 up to the number of constants minus one; anything else, negative
		// included, is rejected.
		if (value >= 0 && value < LocalCoordSys.values().length)
			return true;
		return false;
	}
}
