package General;

import java.util.Collection;

/**
 * Map with {@link String}s as keys.
 * <p>
 * Similar to the {@link java.util.Map} objects and respective semantics.
 */
public interface StrMap<T> {

    /**
     * Copies all entries of the provided StrMap.
     * <p>
     * These become part of the receiving Map.
     * <p>
     * An entry with the same entry key as another one in the receiver (receiver's object entry will be overwritten
     * by the provided (incoming) entries' values.
     * <p>
     * This behaviour is the same as in the {@link java.util.Map#putAll(java.util.Map)} method specifications.
     * 
     * @param strMap
     */
    public void putAll(final StrMap<T> strMap);

    /**
     * 
     * @return a collection of the current values stored.
     */
    public Collection<T> values();

    /**
     * 
     * @return a Collection of the processed Map keys.
     */
    public Collection<String> keySetProcessed();

    public int size();

    @Override
    public boolean equals(Object o);

    @Override
    public String toString();

    @Override
    public int hashCode();

    public boolean isCaseSensitive();

    /**
     * 
     * @param key
     * @return {@code true} if the key is already in the StrMap; {@code false} otherwise.
     */
    public boolean containsKey(final String key);

    /**
     * 
     * @param key
     * @param value
     * @return the previous value associated with the given key.
     */
    public T put(String key, T value);

    public T get(final String key);

    /**
     * Removes the entry with the given key, if present.
     * 
     * @param key
     */
    public void remove(String key);

    public void clear();
}
