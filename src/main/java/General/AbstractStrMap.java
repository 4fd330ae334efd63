package General;

import java.util.Collection;
import java.util.Map;

/**
 * The part of a {@link StrMap} that does not depend on how keys are processed: subclasses set
 * {@link #map} and process the keys in containsKey, put, get and remove.
 */
public abstract class AbstractStrMap<T> implements StrMap<T> {
	protected Map<String, T> map;

	/**
	 * When two keys become equal after this map processes them, the value iterated later wins.
	 */
	public void putAll(final StrMap<T> strMap) {
		// Keys are taken as the other map stored them and processed again by this map's put.
		for (String key : strMap.keySetProcessed())
			put(key, strMap.get(key));
	}
	public Collection<T> values() { return map.values(); }
	public Collection<String> keySetProcessed() { return map.keySet(); }
	public int size() { return map.size(); }
	public void clear() { map.clear(); }
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof AbstractStrMap)) return false;
		AbstractStrMap<?> other = (AbstractStrMap<?>) o;
		// Maps with the same entries but different case sensitivity are not equal. hashCode
		// ignores case sensitivity, and equal maps still get equal hashes.
		return isCaseSensitive() == other.isCaseSensitive() && map.equals(other.map);
	}
	@Override
	public int hashCode() { return map.hashCode(); }
	@Override
	public String toString() { return map.toString(); }
}
