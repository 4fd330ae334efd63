/*
 * Enumerates the two doppler presentation forms, each with a numeric id and a display name. It
 * offers lookup by either key, and a cached name array ordered by ordinal.
 */
package CyvaVo.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration describing doppler presentation forms
 */
public enum DopplerPresentation {
    SINGLE_RANGE(0, "single range"),
    WATERFALL(1, "waterfall");

    static private final Map<Integer, DopplerPresentation> mapById;
    static private final Map<String, DopplerPresentation> mapByName;
    static private String[] names;

    static {
        mapById = new HashMap<>();
        mapByName = new HashMap<>();
        for (DopplerPresentation presentation : DopplerPresentation.values()) {
            if (mapById.put(presentation.getId(), presentation) != null) {
                throw new RuntimeException("Design error: duplicated id, " + presentation.getId());
            }
            if (mapByName.put(presentation.getName(), presentation) != null) {
                throw new RuntimeException("Design error: duplicated name, " + presentation.getName());
            }
        }
    }

    private final int id;
    private final String name;

    DopplerPresentation(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns null for an id that is not in the map, e.g. get(2).
     */
    public static DopplerPresentation get(int id) {
        return mapById.get(id);
    }

    public static DopplerPresentation get(String name) {
        return mapByName.get(name);
    }

    public static String[] getNames() {
        // Double-checked lazy build: the array is filled in a local and assigned only when
        // complete, so names[i] is the name of the constant with ordinal i.
        if (null == names) {
            synchronized (DopplerPresentation.class) {
                if (null == names) {
                    String[] tmpNames = new String[DopplerPresentation.values().length];
                    for (DopplerPresentation presentation : DopplerPresentation.values()) {
                        tmpNames[presentation.ordinal()] = presentation.getName();
                    }
                    names = tmpNames;
                }
            }
        }
        return names;
    }
}
