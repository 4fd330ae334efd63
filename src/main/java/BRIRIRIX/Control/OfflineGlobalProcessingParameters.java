/*
 * Offline-mode variant of CommonGlobalProcessingParameters that appends "OFF_" to the name prefix,
 * so its values are stored under names separate from those sharing the same base prefix. The other
 * overrides delegate to the parent, apart from clone, which builds a fresh instance, and equals,
 * which first checks the type.
 */
package BRIRIRIX.Control;

import General.ApplicationProperties;

/**
 * Global processing parameters for offline mode.
 *
 * @see CommonGlobalProcessingParameters
 */
public class OfflineGlobalProcessingParameters extends CommonGlobalProcessingParameters {
    /**
     * Constructor
     */
    public OfflineGlobalProcessingParameters() {
        this("");
    }

    /**
     * Constructor
     *
     * @param prefix prefix of shared name of parameters
     */
    public OfflineGlobalProcessingParameters(String prefix) {
        // For example, prefix "X_" gives "X_OFF_", and the default constructor gives "OFF_".
        super(prefix + "OFF_");
    }

    @Override
    protected void setDefaults() {
        super.setDefaults();
    }

    public void get(ApplicationProperties properties) {
        super.get(properties);
    }

    public void put(ApplicationProperties properties) {
        super.put(properties);
    }

    /**
     * Sets properties
     *
     * @param parameters new properties
     */
    public void set(OfflineGlobalProcessingParameters parameters) {
        super.set(parameters);
    }

    public Object clone() {
        // The copy always uses the default "OFF_" prefix; values come from passing this to set.
        OfflineGlobalProcessingParameters parameters = new OfflineGlobalProcessingParameters();
        parameters.set(this);
        return parameters;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Only this class or its subclasses can be equal; the value comparison is the parent's.
        if (obj instanceof OfflineGlobalProcessingParameters) {
            OfflineGlobalProcessingParameters parameters = (OfflineGlobalProcessingParameters) obj;
            return super.equals(parameters);
        }
        return false;
    }

    public String[][] getParameters() {
        String parameters[][] = super.getParameters();
        return parameters;
    }
}
