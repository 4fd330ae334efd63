package BRIRIRIX.constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum TxMode {
	/**
	 * Arguments are id, lookup name, whether transmission is enabled, and description. Note that
	 * the unknown and not-sounding modes count as transmission-enabled.
	 */
	UNKNOWN_COMBINATION(0, "UnknownSoundingOperation", true, "unknown sounding operation"),
	NOT_SOUNDING_OPER(1, "NotSoundingOperation", true, "not sounding operation"),
	TX_ENABLED_VERTICAL(2, "TxEnabledVerticalListen", true, "Tx enabled, vertical"),
	TX_DISABLED_CW_LISTEN(3, "TxDisabledCWListen", false, "Tx disabled, CW listening"),
	TX_DSABLED_SYNCED_TO_REMOTE_DIGI(4, "SyncedAndListenOnly", false, "Oblique D2D sounding in sync to another Digisonde: "
			+ "listen only"),
	TX_ENABLED_SYNCED_TO_REMOTE_DIGI(5, "SyncedAndTransmitting", false, "Oblique D2D sounding in sync to another Digisonde: "
			+ "transmissions enabled");

	private static final Map<Integer, TxMode> MAP_BY_ID;
	private static final Map<String, TxMode> MAP_BY_NAME;
	private static final List<String> txModeNames;
	private static final Set<TxMode> txEnabledModes;
	private static final Set<TxMode> txDisabledModes;
	private static final Set<Integer> txEnabledModeIds;
	private static final Set<Integer> txDisabledModeIds;

	static {
		MAP_BY_ID = new HashMap<Integer, TxMode>();
		MAP_BY_NAME = new HashMap<String, TxMode>();
		txModeNames = new ArrayList<String>();
		txEnabledModes = new HashSet<TxMode>();
		txDisabledModes = new HashSet<TxMode>();
		txEnabledModeIds = new HashSet<Integer>();
		txDisabledModeIds = new HashSet<Integer>();
		/*check design correctness*/
		for (TxMode txMode : values()) {
			// Ids and lowercased names must each be unique. A duplicate makes class loading fail.
			if (MAP_BY_ID.put(txMode.getId(), txMode) != null) {
				/*duplicate id*/
				throw new RuntimeException("design error: duplicated id, " + txMode.getId());
			}
			if (MAP_BY_NAME.put(txMode.getName().toLowerCase(), txMode) != null) {
				/*duplicate name*/
				throw new RuntimeException("design error: duplicated name, " + txMode.getName());
			}
			/*fill tx-enabling modes collections*/
			txModeNames.add(txMode.getName());
			// Every mode lands in exactly one of the enabled or disabled collections, so together
			// they cover all values().
			if (txMode.txEnabled) {
				txEnabledModes.add(txMode);
				txEnabledModeIds.add(txMode.getId());
			} else {
				txDisabledModes.add(txMode);
				txDisabledModeIds.add(txMode.getId());
			}
		}
	}

	private final int id;
	private final String name;
	private final boolean txEnabled;
	private final String desc;

	TxMode(int id, String name, boolean txEnabled, String desc) {
		this.id = id;
		this.name = name;
		this.txEnabled = txEnabled;
		this.desc = desc;
	}

	/*Getters:*/
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return TxMode name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the flag if the Tx mode is a transmission-enabled one or not
	 */
	public boolean isTxEnabled() {
		return txEnabled;
	}

	/**
	 * @return the mode natural-language description
	 */
	public String getDesc() {
		return desc;
	}

	/*static getters*/

	public static TxMode get(int id) {
		return MAP_BY_ID.get(id);
	}

	public static TxMode get(String name) {
		// Lookup ignores case. A null name throws NullPointerException, and an unknown name or id
		// returns null.
		return MAP_BY_NAME.get(name.toLowerCase());
	}

	/**
	 * @return the list of the TxMode names
	 */
	public static List<String> getNames() {
		// These getters hand out the shared internal collections rather than copies, so a caller's
		// change is seen by all later callers.
		return txModeNames;
	}

	/**
	 * @return the set of transmission-enabled modes
	 */
	public static Set<TxMode> getTxEnabledModes() {
		return txEnabledModes;
	}

	/**
	 * @return the set of transmission-disabled modes
	 */
	public static Set<TxMode> getTxDisabledModes() {
		return txDisabledModes;
	}

	/**
	 * @return the set of ids of transmission-enabled modes
	 */
	public static Set<Integer> getTxEnabledModeIds() {
		return txEnabledModeIds;
	}

	/**
	 * @return the set of ids of transmission-disabled modes
	 */
	public static Set<Integer> getTxDisabledModeIds() {
		return txDisabledModeIds;
	}
}
