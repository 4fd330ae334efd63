package IxreDor.constants;

/**
 * Echogram presentation forms: every range line coloured by amplitude, or amplitudes aggregated over ranges
 * and drawn as curves along the amplitude axis.
 */
public enum EchogramPresentation {
    EP_DETAILED ("Detailed", "Amplitudes of all ranges shown in color"),
    EP_AGGREGATIVE ("Aggregative", "Amplitudes aggregated over ranges shown as curves"),
    ;

    /**
     * Enum's own name() still returns the constant name; this field, through getName() and
     * toString(), holds the display name.
     */
    private final String name;
    private final String desc;

    EchogramPresentation(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return name;
    }

}
