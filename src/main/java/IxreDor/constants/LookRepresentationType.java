/*
 * Gives display labels for the two complex-value forms, Re/Im and Mag/Ph, with no ids or lookup.
 */
package IxreDor.constants;

public enum LookRepresentationType {
    REPRESENTATION_RE_IM ("Re/Im") ,
    REPRESENTATION_MAG_PH ("Mag/Ph"),
    ;

    private final String name;

    LookRepresentationType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
