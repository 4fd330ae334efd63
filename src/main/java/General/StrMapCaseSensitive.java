/*
 * Stores values under string keys in a HashMap, matching keys exactly as given, case included.
 */
package General;

import java.util.HashMap;

/**
 * Keys are stored and looked up exactly as given.
 */
public class StrMapCaseSensitive<T> extends AbstractStrMap<T> {
	public StrMapCaseSensitive() {
		map = new HashMap<String, T>();
	}
	public boolean isCaseSensitive() { return true; }
	public boolean containsKey(String key) { return map.containsKey(key); }
	/**
	 * Returns the value the key held before, or null if it had none.
	 */
	public T put(String key, T value) { return map.put(key, value); }
	public T get(String key) { return map.get(key); }
	public void remove(String key) { map.remove(key); }
}
