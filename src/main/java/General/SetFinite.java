/*
 * Keeps a finite set as a Vector of objects and provides membership, subset and equality tests
 * along with union, intersection, subtraction and symmetric difference. The add, common and
 * notCommon methods change the set they act on and return that same set. union, intersect,
 * subtract and difference first copy their first argument, so neither input is changed. Membership
 * goes through Vector.contains and so through equals, while setElements copies its input and drops
 * repeated references. divide splits the set into classes given by the stored Equivalence.
 */
package General;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Finite set.
 *
 */
public class SetFinite extends Set {
    /**
     * Backing store that the set operations below edit in place; getElementsAsVector hands it out
     * without a copy.
     */
    protected Vector elements;
    /**
     * Supplies the classes for divide; each constructor installs a DefaultEquivalence built on
     * this set, and setEquivalence can replace it later.
     */
    private Equivalence equiv = null;
    

    public SetFinite() {
        super();
        setElements(new Vector());
        setEquivalence(new DefaultEquivalence(this));
    }

    public SetFinite(Vector elements) {
        super();
        setElements(elements);
        setEquivalence(new DefaultEquivalence(this));
    }

    public SetFinite(Object theOnlyElement) {
        super();
        Vector elems = new Vector();
        elems.addElement(theOnlyElement);
        setElements(elems);
        setEquivalence(new DefaultEquivalence(this));
    }
    
    /**
     * Copy constructor: the element list is copied into a new Vector, so later additions or
     * deletions on either set do not reach the other.
     */
    public SetFinite(SetFinite set) {
        super();
        setElements(set);
        setEquivalence(new DefaultEquivalence(this));
    }

    /**
     * Works on a copy, so the caller's Vector is never changed or shared; duplicate references are
     * removed before the copy is installed.
     */
    public void setElements(Vector elements) {
        Vector elems = cloneVector(elements);
        reduce(elems);
        this.elements = elems;
    }

    public void setElements(SetFinite set) {
        setElements(set.getElementsAsVector());
    }

    public void setEquivalence(Equivalence equiv) {
        this.equiv = equiv;
    }

    public int quantity() {
        return elements.size();
    }

    public Enumeration elements() {
        return elements.elements();
    }

    public Object elementAt(int pos) {
        return elements.elementAt(pos);
    }
    
    public boolean memberOf(Object element) {
        return elements.contains(element);
    }

    /**
     * Subset test that stops at the first element not found here; an empty argument has nothing to
     * fail, so the result is true.
     */
    public boolean contains(SetFinite set) {
        boolean result = true;
        for (int i = 0; i < set.quantity(); i++) {
            if (!memberOf(set.elementAt(i))) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Overloads rather than overrides Object.equals, so it is picked only when the argument's
     * static type is SetFinite; equality here means each set includes the other.
     */
    public boolean equals(SetFinite set) {
        if (contains(set) && set.contains(this)) {
            return true;
        }
        return false;
    }

    public SetFinite add(Object element) {
        return add(this, element);
    }

    public void delete(Object element) {
        elements.removeElement(element);
    }

    public void delete(int pos) {
        elements.removeElementAt(pos);
    }

    public SetFinite add(SetFinite otherSet) {
        return add(this, otherSet);
    }

    public SetFinite common(SetFinite otherSet) {
        return common(this, otherSet);
    }

    public SetFinite notCommon(SetFinite otherSet) {
        return notCommon(this, otherSet);
    }

    /**
     * Works on a copy: it takes the equivalence class of the first remaining element, stores it,
     * removes that class's members from the copy, and repeats until the copy is empty. The set
     * itself is left unchanged.
     */
    public Vector divide() {
        Vector sets = new Vector();
        SetFinite theRest = new SetFinite(this);
        SetFinite equivSet;

        while (theRest.quantity() > 0) {
            equivSet = null;
            equivSet = equiv.addEquivalent(theRest.elementAt(0));
            sets.addElement(equivSet);
            theRest.notCommon(equivSet);
        }
        return sets;
    }

    
    public static SetFinite add(SetFinite set1, SetFinite set2) {
        for (int i = 0; i < set2.quantity(); i++) {
            add(set1, set2.elementAt(i));
        }
        return set1;
    }

    public static SetFinite common(SetFinite set1, SetFinite set2) {
        // The index advances only when nothing was deleted, because a deletion shifts the next
        // element into position i. For example, with set1 {a,b,c} and set2 {c}, a and then b are
        // removed at i=0, leaving {c}.
        for (int i = 0; i < set1.quantity();) {
            if (!set2.memberOf(set1.elementAt(i))) {
                set1.delete(i);
            } else {
                i++;
            }
        }
        return set1;
    }

    public static SetFinite notCommon(SetFinite set1, SetFinite set2) {
        // Same index handling as common, but this loop removes the shared elements: {a,b,c} minus
        // {c} leaves {a,b}.
        for (int i = 0; i < set1.quantity();) {
            if (set2.memberOf(set1.elementAt(i))) {
                set1.delete(i);
            } else {
                i++;
            }
        }
        return set1;
    }

    public static SetFinite add(SetFinite set, Object element) {
        if (!set.memberOf(element)) {
            // Appends straight to the backing Vector rather than going through setElements, since
            // the membership check has already ruled out a duplicate.
            set.getElementsAsVector().addElement(element);
        }
        return set;
    }

    public static SetFinite union(SetFinite set1, SetFinite set2) {
        SetFinite set = new SetFinite(set1);
        return add(set, set2);
    }

    public static SetFinite intersect(SetFinite set1, SetFinite set2) {
        SetFinite set = new SetFinite(set1);
        return common(set, set2);
    }

    public static SetFinite subtract(SetFinite set1, SetFinite set2) {
        SetFinite set = new SetFinite(set1);
        return notCommon(set, set2);
    }

    public static SetFinite difference(SetFinite set1, SetFinite set2) {
        // Elements found in exactly one of the two sets; for example, {1,2} and {2,3} give {1,3}.
        return union(subtract(set1, set2), subtract(set2, set1));
    }

    private Vector getElementsAsVector() {
        return elements;
    }

    private Vector cloneVector(Vector vector) {
        Vector newVector = new Vector(vector.size());

        for (int i = 0; i < vector.size(); i++) {
            newVector.addElement(vector.elementAt(i));
        }
        return newVector;
    }

    /**
     * Removes each later entry that is the same reference as an earlier one and keeps first
     * occurrences in order; equal but distinct objects stay. Both loop bounds are re-read on every
     * pass because removals shrink the Vector.
     */
    private void reduce(Vector vector) {
        int j;
        Object obj;

        for (int i = 0; i < vector.size() - 1; i++) {
            obj = vector.elementAt(i);
            for (j = i + 1; j < vector.size();) {
                if (vector.elementAt(j) == obj) {
                    vector.removeElementAt(j);
                } else {
                    j++;
                }
            }
        }
    }

}
