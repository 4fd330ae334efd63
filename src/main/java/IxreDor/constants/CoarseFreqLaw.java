/*
 * Enumerates the coarse frequency laws, each with a numeric id, a short name and a longer
 * description, and resolves a law from either its id or its name. The static block fills both
 * lookup maps once and throws if an id or an upper-cased name repeats, so each lookup has exactly
 * one answer.
 */
package IxreDor.constants;

import java.util.HashMap;
import java.util.Map;

public enum CoarseFreqLaw {
    COARSE_LINEAR (0, "Linear", "Linear") ,
    COARSE_LOG (1, "Log", "Logarithmic") ,
    COARSE_FIXED (2, "Fixed", "Fixed") ,
    COARSE_FLEX_LIST (3, "FlexList", "user-defined list of operating frequencies") ,
    COARSE_BUILT_IN (4, "Built-in", "built-in optimized list of frequencies") ,
    COARSE_LIN_LOG (5, "LinLog", "Mixed linear-logarithmic, switches from linear to logarithmic at user specified frequency")
    ;

    /**
     * Sized for 6 constants: capacity 13 with load factor 0.5 rounds up to a 16-bucket table that
     * holds 8 entries before resizing, so no rehash happens.
     */
    private final static int hashSize = 2 * values().length + 1;
    private final static float hashLoadFactor = (float) 0.5;

    private final static Map<Integer, CoarseFreqLaw> mapById = new HashMap<>(hashSize, hashLoadFactor);
    private final static Map<String, CoarseFreqLaw> mapByName = new HashMap<>(hashSize, hashLoadFactor);

    private final int id;
    private final String name;
    private final String desc;

    static {
        for (CoarseFreqLaw cfl : CoarseFreqLaw.values()) {
            if (mapById.put(cfl.getId(), cfl) != null) {
                throw new RuntimeException("design error: id " + cfl.getId() + " is duplicated");
            }
            if (mapByName.put(cfl.getName().toUpperCase(), cfl) != null) {
                throw new RuntimeException("design error: name " + cfl.getName() + " is duplicated. Case insensitive comparison is used");
            }
        }
    }
    CoarseFreqLaw(int id, String name, String desc) {
        this.id = id;
        this.name = name;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getDesc() {
        return desc;
    }
    public String toString() {
        return name;
    }

    public static CoarseFreqLaw get(final int id) {
        return mapById.get(id);
    }
    public static CoarseFreqLaw get(final String name) {
        // Names are stored upper-cased, so get("built-in") and get("BUILT-IN") both return
        // COARSE_BUILT_IN; an unknown name gives null.
        return mapByName.get(name.toUpperCase());
    }

}
