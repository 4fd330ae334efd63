/*
 * Maps two battery states to a numeric id and a display label, with lookup by id or by mnemonic.
 * The static block registers every constant in two maps and aborts class loading if an id or
 * mnemonic repeats. The id and mnemonic arrays are built on first request and then reused.
 */
package IxreDor.constants;

import java.util.HashMap;
import java.util.Map;

public enum BatteryStatus {
    GREEN (0, "Green"),
    YELLOW (1, "Yellow")
    ;

    /**
     * Filled by the static block, not the constructor, because enum constants are built before
     * these static fields are initialized.
     */
    private static final Map<Integer, BatteryStatus> mapById = new HashMap<>();
    private static final Map<String, BatteryStatus> mapByMnem = new HashMap<>();

    private final int id;
    private final String name;
    private static int[] allIDs = null;
    private static String[] allMnems = null;

    static {
        for (BatteryStatus batteryStatus : BatteryStatus.values()) {
            if (mapById.put(batteryStatus.getId(), batteryStatus) != null) {
                throw new RuntimeException("design error: id duplication, " + batteryStatus);
            }
            if (mapByMnem.put(batteryStatus.getMnem(), batteryStatus) != null) {
                throw new RuntimeException("design error: mnem duplication, " + batteryStatus.name);
            }
        }
    }

    BatteryStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }
    public  int getId() {
        return id;
    }
    public  String getName() {
        return name;
    }
    /**
     * The mnemonic is the Java constant name, so GREEN has mnemonic "GREEN" while getName and
     * toString give "Green".
     */
    public String getMnem() {
        return this.name();
    }
    public String toString() {
        return getName();
    }

    public static BatteryStatus get(final int id) {
        return mapById.get(id);
    }

    /**
     * Lookup is case-sensitive: get("GREEN") returns GREEN, but get("Green") returns null.
     */
    public static BatteryStatus get(final String mnem) {
        return mapByMnem.get(mnem);
    }

    public static int[] getAllIDs() {
        // Built once on the first call, in declaration order, giving {0, 1}; later calls return
        // the same array.
        if (allIDs == null) {
            allIDs = new int[BatteryStatus.values().length];
            for (int i = 0; i < allIDs.length; i++) {
                allIDs[i] = BatteryStatus.values()[i].getId();
            }
        }
        return allIDs;
    }

    public static String[] getAllMnems() {
        if (allMnems == null) {
            allMnems = new String[BatteryStatus.values().length];
            for (int i = 0; i < allMnems.length; i++) {
                allMnems[i] = BatteryStatus.values()[i].getMnem();
            }
        }
        return allMnems;
    }

}
