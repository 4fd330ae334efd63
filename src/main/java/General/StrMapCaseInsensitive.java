/*
 * Stores values under lower-cased keys in a HashMap, so containsKey, put, get and remove match
 * keys whatever their letter case; a null key passes through unchanged.
 */
package General;

import java.util.HashMap;

public class StrMapCaseInsensitive<T> extends AbstractStrMap<T> {
	public StrMapCaseInsensitive() {
		map = new HashMap<String, T>();
	}
	public StrMapCaseInsensitive(int initialCapacity, float loadFactor) {
		map = new HashMap<String, T>(initialCapacity, loadFactor);
	}
	public boolean isCaseSensitive() { return false; }
	public boolean containsKey(String key) {
		return map.containsKey(key == null ? null : key.toLowerCase()); }
	public T put(String key, T value) {
		// Keys that differ only in case share one entry, so a later put overwrites the earlier
		// value and returns it.
		return map.put(key == null ? null : key.toLowerCase(), value); }
	public T get(String key) {
		return map.get(key == null ? null : key.toLowerCase()); }
	public void remove(String key) {
		map.remove(key == null ? null : key.toLowerCase()); }
}
