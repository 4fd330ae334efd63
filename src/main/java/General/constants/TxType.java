/*
 * Transmitter kinds with a numeric id and a display name. get maps an id, or a name compared
 * without case, back to the constant and returns null for anything else.
 */
package General.constants;

public enum TxType {
	DIGISONDE(1, "Digisonde"), BEACON(2, "Beacon");
	
	private final int id;
	private final String name;
	
	private TxType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public static TxType get(int id) {
		if (id == 1) {
			return DIGISONDE;
		}
		else if (id == 2) {
			return BEACON;
		}
		else {
			return null;
		}
	}
	
	/**
	 * A null name yields null, because equalsIgnoreCase returns false for null.
	 */
	public static TxType get(String name) {
		if (DIGISONDE.getName().equalsIgnoreCase(name)) {
			return DIGISONDE;
		}
		else if (BEACON.getName().equalsIgnoreCase(name)) {
			return BEACON;
		}
		else {
			return null;
		}
	}
}
