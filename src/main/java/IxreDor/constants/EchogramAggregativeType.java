/*
 * Lists the ways echogram values are aggregated, each with a zero-based index and a name. It
 * offers lookup by index or by case-insensitive name, plus a name array ordered by index. The
 * static block checks that each index is in range and unique and that the upper-cased names are
 * unique. It then writes each name into NAMES at its index.
 */
package IxreDor.constants;

import java.util.HashMap;
import java.util.Map;

public enum EchogramAggregativeType {
    ATI_MAX (0, "max"),
    ATI_MIN (1, "min"),
    ATI_MEDIAN (2, "median"),
    ATI_MPA (3, "mpa"),
    ;

    private static final Map<Integer, EchogramAggregativeType> MAP_INDEX = new HashMap<>();
    private static final Map<String, EchogramAggregativeType> MAP_NAME = new HashMap<>();
    /**
     * Declared before NAMES and the static block, since both use its length when static
     * initialization runs in textual order.
     */
    private static EchogramAggregativeType[] VALUES = EchogramAggregativeType.values();
    private static final String[] NAMES = new String[VALUES.length];

    private final int index;
    private final String name;

    EchogramAggregativeType(int index, String name) {
        this.index = index;
        this.name = name;
    }

    static {
        for (EchogramAggregativeType aggregativeType : values()) {
            // The range check keeps the NAMES[getIndex()] write below inside the array; with 4
            // constants, indices must be 0 to 3.
            if (aggregativeType.getIndex() < 0 || aggregativeType.getIndex() >= VALUES.length) {
                throw new RuntimeException("Design error: aggregativeType.getIndex() < 0 || aggregativeType.getIndex() >= values.length");
            }
            if (MAP_INDEX.put(aggregativeType.getIndex(), aggregativeType) != null) {
                throw new RuntimeException("Design error: index " + aggregativeType.getIndex() + " is duplicated");
            }
            if (MAP_NAME.put(aggregativeType.getName().toUpperCase(), aggregativeType) != null) {
                throw new RuntimeException("Design error: name " + aggregativeType.getName() + " is duplicated");
            }
            NAMES[aggregativeType.getIndex()] = aggregativeType.getName();
        }
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public static EchogramAggregativeType get(int index) {
        return MAP_INDEX.get(index);
    }

    public static EchogramAggregativeType get(String name) {
        // get("MAX") and get("max") both return ATI_MAX; a null name throws NullPointerException
        // from toUpperCase.
        return MAP_NAME.get(name.toUpperCase());
    }

    /**
     * NAMES is filled by the static initializer, so every thread sees it complete. The returned
     * array is shared.
     */
    public static String[] getNames() {
        return NAMES;
    }

    public static int getQty() {
        return VALUES.length;
    }

}
