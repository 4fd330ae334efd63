/*
 * Predicate that says whether a given string is accepted.
 */
package General;

public interface StringFilter {
    public boolean accept(String nextString);
}
