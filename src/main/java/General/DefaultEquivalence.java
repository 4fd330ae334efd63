package General;

/**
 * This class is a part of <i>Universal Reconfigurability (UR)</i> algorithms. 
 * <p>In general a relation <i>R</i> on a non-empty set <i>A</i> is an <i>equivalence relation</i>if it is reflexive, symmetric and transitive. 
 * An <i>equivalence class</i> of <i>A</i> modulo <i>R</i> is a subset of <i>A</i> of the form 
 * <br>&nbsp;
 * <ul>
 * [x] = { x' : x' is an element of A and x' is <i>R</i>-equivalent to x }.
 * </ul>
 * From a mathematical point of view, the easiest way to determine an equivalence relation at a set <i>A</i> is to consider disjoint nonempty subsets of <i>A</i>, say,
 * <i>A_i</i>, i = 0, ..., m such that the union of all of them is <i>A</i>.
 * Then two elements of <i>A</i> are declared equivalent if and only if they belong to the same <i>A_i</i>.
 * The sets <i>A_i</i> are all the equivalence classes of an equivalence relation determined by the <i>A_i</i>.
 * So, a class of elements which make up an equivalence class of <i>A</i> modulo this relation. 
 * <p>If initially (on start) the <i>A_i</i> sets are singletons (consist of only one element for each <i>A_i</i>), then we can understand
 * an equivalence classes of <i>A</i> as elements of <i>A</i> that are <i>R</i>-equivalent to some specific element of some <i>A_i</i>. 
 * If the set <i>A</i> is of the type <i>TE</i>, then any two elements
 * <i>x</i> and <i>y</i>, which belong to <i>A</i> and for which the <i>equal(x,y)</i> returns <i>true</i> might be put into the one equivalence set. In other words
 * the specific type of <i>TE</i> and the implementation of the <i>equal() function</> determine the equivalence relation for the set <i>A</i>.
 * <p>The concept of <i>equality</i> of two elements of the type <i>TE</i> is given by the <i>equal(x,y)</i> function of the given set <i>A</i>.
 * Usually the definition of this function is the procedure of determining the <i>equivalence class</i> of an element of the <i>A</i> 
 * modulo the corresponded equivalence relation.
 * <p>
 */
public class DefaultEquivalence implements Equivalence {

    private Set set;

    public DefaultEquivalence(Set set) {
        // The underlying set is held, not copied; membership checks use its state at call time.
        this.set = set;
    }

    /** If a1 and a2 belong to set A, this function provides a check if element a1 is in the relation R with the element a2 */
    @Override
    public boolean equal(Object obj1, Object obj2) {
        boolean result = false;

        // Both arguments must belong to the set; an element outside it is never equal to anything,
        // not even itself.
        if (set.memberOf(obj1) && set.memberOf(obj2)) {
            // Objects of different runtime classes are never equivalent, even if their equals()
            // would accept each other.
            if (obj1.getClass() == obj2.getClass()) {
                result = (obj1.equals(obj2));
            }
        }

        return result;
    }

    /** The function that determines the equivalence class of the relation R to which the element a belongs */
    @Override
    public SetFinite addEquivalent(Object element) {
        // A non-member yields an empty class rather than null, so callers can always query the
        // result.
        SetFinite equiv = new SetFinite();

        if (set.memberOf(element)) {
            // The class is only the element itself: no other member is ever added, so each class
            // is a singleton.
            equiv = new SetFinite(element);
        }

        return equiv;
    }
}
