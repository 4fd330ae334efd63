/*
 * Options holder whose only state is a prefix; setDefaults, get and put do nothing, so nothing is
 * stored in the properties.
 */
package IxreDor.Control;

import General.ApplicationProperties;

public class DevelopmentOptions {

    private String prefix = "";

    public DevelopmentOptions() {
        this("");
    }

    public DevelopmentOptions(String prefix) {
        this.prefix = prefix;
        setDefaults();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setDefaults() {
    }

    public void get(ApplicationProperties properties) {
    }

    public void put(ApplicationProperties properties) {
    }

    public void set(DevelopmentOptions options) {
        prefix = options.prefix;
    }

    /**
     * clone goes through set, so the prefix is copied.
     */
    public Object clone() {
        DevelopmentOptions options = new DevelopmentOptions();
        options.set(this);
        return options;
    }

    /**
     * The prefix is ignored, so any two DevelopmentOptions objects are equal.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null  &&  obj instanceof DevelopmentOptions) {
            result = true;
        }
        return result;
    }

}
