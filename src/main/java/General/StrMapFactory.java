/*
 * Picks a case-sensitive or case-insensitive string map from one flag.
 */
package General;

public class StrMapFactory<T> {
	public StrMap<T> getStrMap(boolean caseSensitive) {
		if (caseSensitive) return new StrMapCaseSensitive<T>();
		else return new StrMapCaseInsensitive<T>();
	}
}
