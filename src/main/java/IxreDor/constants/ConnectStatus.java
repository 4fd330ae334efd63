/*
 * Defines the three connection states with numeric ids and lower-case names, and looks up a state
 * by either one; the static block throws if an id or name repeats.
 */
package IxreDor.constants;

import java.util.HashMap;
import java.util.Map;

public enum ConnectStatus {
    DISCONNECTED (0, "disconnected") ,
    CONNECTING (1, "connecting") ,
    CONNECTED (2, "connected")
    ;

    private static final Map<Integer, ConnectStatus> mapById = new HashMap<>();
    private static final Map<String, ConnectStatus> mapByName = new HashMap<>();

    private final int id;
    private final String name;

    static {
        for (ConnectStatus s : ConnectStatus.values()) {
            if (mapById.put(s.getId(), s) != null) {
                throw new RuntimeException("design error: id " + s.getId() + " is duplicated");
            }
            if (mapByName.put(s.getName(), s) != null) {
                throw new RuntimeException("design error: name " + s.getName() + " is duplicated");
            }
        }
    }
    ConnectStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }
    /**
     * toString is not overridden, so printing a constant gives CONNECTED, not the name held here.
     */
    public String getName() {
        return name;
    }

    public static ConnectStatus get(final int id) {
        return mapById.get(id);
    }
    /**
     * Names are matched exactly: get("connected") finds CONNECTED, but get("CONNECTED") returns
     * null.
     */
    public static ConnectStatus get(final String name) {
        return mapByName.get(name);
    }
}
