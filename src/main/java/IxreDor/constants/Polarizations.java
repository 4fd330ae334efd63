/*
 * Describes polarization sets by id, name and description, and lists the Polarization constants
 * that the O and X sets contain, in order. The static block registers each constant by id and by
 * exact name and throws on a repeat. The ids run from -1 to 3.
 */
package IxreDor.constants;

import java.util.HashMap;
import java.util.Map;

public enum Polarizations {
    POL_NA     (-1, "N/A", "Not Applicable", null),
    POL_OX     ( 0, "OX", "O and X polarizations", new Polarization[]{Polarization.ORDINARY, Polarization.EXTRAORDINARY}),
    POL_O      ( 1, "O", "O-polarization", new Polarization[]{Polarization.ORDINARY}),
    POL_X      ( 2, "X", "X-polarization", new Polarization[]{Polarization.EXTRAORDINARY}),
    POL_LINEAR ( 3, "L", "linear polarization", null)
    ;

    /**
     * Five constants request capacity 11, giving 16 buckets that hold 8 entries at load factor
     * 0.5.
     */
    private final static int hashSize = 2 * values().length + 1;
    private final static float hashLoadFactor = (float) 0.5;

    private final static Map<Integer, Polarizations> mapById = new HashMap<>(hashSize, hashLoadFactor);
    private final static Map<String, Polarizations> mapByName = new HashMap<>(hashSize, hashLoadFactor);

    private final int id;
    private final String name;
    private final String desc;
    /**
     * The order of the single polarizations in the set; POL_OX holds ORDINARY first, then
     * EXTRAORDINARY.
     */
    private final Polarization[] sequence;

    static {
        for (final Polarizations polarization : Polarizations.values()) {
            if (mapById.put(polarization.getId(), polarization) != null) {
                throw new RuntimeException("design error: id " + polarization.getId() + " is duplicated");
            }
            if (mapByName.put(polarization.getName(), polarization) != null) {
                throw new RuntimeException("design error: name " + polarization.getName() + " is duplicated.");
            }
        }
    }
    Polarizations(final int id, final String name, final String desc, final Polarization[] sequence) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.sequence = sequence;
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
     * Returns the stored array itself, which is null for POL_NA and POL_LINEAR, so callers must
     * check it before iterating.
     */
    public Polarization[] getSequence() {
        return sequence;
    }
    public String toString() {
        return getName();
    }

    /**
     * get(-1) returns POL_NA; ids outside -1 to 3 give null.
     */
    public static Polarizations get(final int id) {
        return mapById.get(id);
    }
    public static Polarizations get(final String name) {
        return mapByName.get(name);
    }

}
