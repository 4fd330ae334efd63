/*
 * Gives the two kinds of transmitting station an id and a description. When the class loads, it
 * builds an id lookup map and throws a RuntimeException if two constants share an id.
 */
package BRIRIRIX.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines possible types of transmitting stations.
 *
 */
public enum TxStationType {
	DIGISONDE(1, "Digisonde"),	
	BEACON(2, "Beacon");	

	private static final Map<Integer, TxStationType> MAP_BY_ID;

	static {
		MAP_BY_ID = new HashMap<Integer, TxStationType>();
		for (TxStationType txStationType: TxStationType.values()) {
			if (MAP_BY_ID.put(txStationType.getId(), txStationType) != null) {
				throw new RuntimeException("design error: duplicated id, " + txStationType.getId());
			}      
		}
	}
	private final int id;
	private final String desc;

	TxStationType(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	public int getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}

	public static TxStationType get(int id) {
		// Returns null for an unknown id, such as 3.
		return MAP_BY_ID.get(id);
	}
}
