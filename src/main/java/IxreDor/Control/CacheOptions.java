/*
 * Holds one cache setting, the maximum size in gigabytes, and reads or writes it in
 * ApplicationProperties under the key prefix + "MaxSize_Gb". set copies both fields, and clone
 * builds a fresh object through set.
 */
package IxreDor.Control;

import General.ApplicationProperties;

public class CacheOptions {

    private int maxSize_Gb;

    private String prefix = "";

    public CacheOptions() {
        this("");
    }

    public CacheOptions(String prefix) {
        this.prefix = prefix;
        // The size starts at 10 until get or a setter replaces it.
        setDefaults();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setDefaults() {
        maxSize_Gb = 10;
    }

    /**
     * With prefix "cache." the key read is "cache.MaxSize_Gb"; the current value is passed as the
     * second argument.
     */
    public void get(ApplicationProperties props) {
        maxSize_Gb = props.get(prefix + "MaxSize_Gb", maxSize_Gb);
    }

    public void put(ApplicationProperties props) {
        props.put(prefix + "MaxSize_Gb", maxSize_Gb);
    }

    public void set(CacheOptions co) {
        prefix = co.prefix;
        maxSize_Gb = co.maxSize_Gb;
    }

    public Object clone() {
        CacheOptions co = new CacheOptions();
        co.set(this);
        return co;
    }

    /**
     * Only maxSize_Gb is compared, so two objects with different prefixes but the same size are
     * equal.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if(obj != null && obj instanceof CacheOptions) {
            CacheOptions co = (CacheOptions)obj;
            result = maxSize_Gb == co.maxSize_Gb;
        }
        return result;
    }

    public int getMaxSize_Gb() {
        return maxSize_Gb;
    }

    public void setMaxSize_Gb(int value) {
        maxSize_Gb = value;
    }
}
