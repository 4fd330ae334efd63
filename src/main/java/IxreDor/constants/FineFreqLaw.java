/*
 * Enumerates the fine frequency laws, each with an id, a short name and a description, and
 * resolves a law from either its id or its name. The static block fills both maps and throws if an
 * id or an upper-cased name repeats.
 */
package IxreDor.constants;

import java.util.HashMap;
import java.util.Map;

public enum FineFreqLaw {
    FINE_LINEAR (0, "Linear", "Linear") ,
    FINE_USER_OFFSETS (1, "Offsets", "user-defined list of offsets from base frequency") ,
    FINE_CALC_OFFSETS (2, "CalcOffsets", "Optimized using IRI, with restricted frequency avoidance, Version 1")
    ;

    /**
     * With 3 constants this requests capacity 7, which HashMap rounds to 8 buckets holding 4
     * entries at load factor 0.5, enough without resizing.
     */
    private final static int hashSize = 2 * values().length + 1;
    private final static float hashLoadFactor = (float) 0.5;

    private final static Map<Integer, FineFreqLaw> mapById = new HashMap<>(hashSize, hashLoadFactor);
    private final static Map<String, FineFreqLaw> mapByName = new HashMap<>(hashSize, hashLoadFactor);

    private final int id;
    private final String name;
    private final String desc;

    static {
        for (FineFreqLaw ffl : FineFreqLaw.values()) {
            if (mapById.put(ffl.getId(), ffl) != null) {
                throw new RuntimeException("design error: id " + ffl.getId() + " is duplicated");
            }
            if (mapByName.put(ffl.getName().toUpperCase(), ffl) != null) {
                throw new RuntimeException("design error: name " + ffl.getName() + " is duplicated. Case insensitive comparison is used");
            }
        }
    }
    FineFreqLaw(int id, String name, String desc) {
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
    /**
     * Gives the short name, for example "Offsets", not the constant name FINE_USER_OFFSETS.
     */
    public String toString() {
        return name;
    }

    public static FineFreqLaw get(final int id) {
        return mapById.get(id);
    }
    public static FineFreqLaw get(final String name) {
        // Upper-cases the argument to match the stored keys, so get("calcoffsets") returns
        // FINE_CALC_OFFSETS; unknown names give null.
        return mapByName.get(name.toUpperCase());
    }

}
