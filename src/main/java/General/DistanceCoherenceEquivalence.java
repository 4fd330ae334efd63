/*
 * Groups points of a finite planar set by chaining. The class of a point starts as that point
 * alone and grows, pass by pass, by the remaining points that lie within the given distance of the
 * points added in the previous pass. equal builds the first argument's class through addEquivalent
 * and then tests the second argument for membership, while getEquivalent supplies each pass's new
 * points.
 */
package General;

class DistanceCoherenceEquivalence implements Equivalence {

    private SetR2Finite set;
    private double distance;

    public DistanceCoherenceEquivalence(SetR2Finite set, double distance) {
        this.set = set;
        this.distance = distance;
    }

    @Override
    public boolean equal(Object obj1, Object obj2) {
        boolean result = true;
        Set equivSet = null;

        // Equal objects are equivalent at once, without building a class.
        if (!obj1.equals(obj2)) {
            equivSet = addEquivalent(obj1);
            result = equivSet.memberOf(obj2);
        }

        return result;
    }

    @Override
    public SetFinite addEquivalent(Object element) {
        SetR2Finite equivSet = new SetR2Finite((R2) element);
        SetFinite theRest = SetFinite.subtract(set, equivSet);
        SetR2Finite justAdded = equivSet;

        while (true) {
            justAdded = getEquivalent(justAdded, theRest);
            if (justAdded.quantity() == 0) {
                return equivSet;
            } else {
                equivSet.add(justAdded);
                theRest.notCommon(justAdded);
            }
        }
    }

    private SetR2Finite getEquivalent(SetR2Finite center, SetFinite set) {
        SetR2Finite equiv = new SetR2Finite();

        for (int i = 0; i < set.quantity(); i++) {
            if (center.distance((R2) set.elementAt(i)) <= distance) {
                equiv.add(set.elementAt(i));
            }
        }

        return equiv;
    }
}
