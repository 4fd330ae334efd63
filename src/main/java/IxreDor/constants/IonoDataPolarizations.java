/*
 * Maps the polarization modes of ionospheric data to ids, short names and descriptions, and
 * resolves a mode from its id or its name. The static block registers each constant in two maps
 * and throws if an id or name repeats.
 */
package IxreDor.constants;

import java.util.HashMap;
import java.util.Map;

public enum IonoDataPolarizations {
    IONO_POL_NA (0, "NA", "Not Available"),
    IONO_POL_OX (1, "OX", "O and X polarizations"),
    IONO_POL_O  (2, "O", "O-polarization"),
    IONO_POL_X  (3, "X", "X-polarization"),
    IONO_POL_TAG  (4, "T", "Tagged polarization")
    ;

    /**
     * Five constants request capacity 11, rounded to 16 buckets that hold 8 entries at load factor
     * 0.5, so the maps never resize.
     */
    private final static int hashSize = 2 * values().length + 1;
    private final static float hashLoadFactor = (float) 0.5;

    private final static Map<Integer, IonoDataPolarizations> mapById = new HashMap<>(hashSize, hashLoadFactor);
    private final static Map<String, IonoDataPolarizations> mapByName = new HashMap<>(hashSize, hashLoadFactor);

    private final int id;
    private final String name;
    private final String desc;

    static {
        for (final IonoDataPolarizations polarization : IonoDataPolarizations.values()) {
            if (mapById.put(polarization.getId(), polarization) != null) {
                throw new RuntimeException("design error: id " + polarization.getId() + " is duplicated");
            }
            if (mapByName.put(polarization.getName(), polarization) != null) {
                throw new RuntimeException("design error: name " + polarization.getName() + " is duplicated.");
            }
        }
    }
    IonoDataPolarizations(final int id, final String name, final String desc) {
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
        return getName();
    }

    public static IonoDataPolarizations get(final int id) {
        return mapById.get(id);
    }
    public static IonoDataPolarizations get(final String name) {
        // Names are matched exactly as stored, with no upper-casing: get("OX") returns
        // IONO_POL_OX, but get("ox") returns null.
        return mapByName.get(name);
    }

}
