/*
 * Holds points of the plane (R2) as a finite set and groups them into spots using a distance
 * threshold. The threshold is derived from the mean and spread of each point's nearest-neighbour
 * distance. divideSpots hands the threshold to a DistanceCoherenceEquivalence and returns the
 * subsets built by the inherited divide. fastDivideSpots instead returns one label per element,
 * linking points through chains of neighbours within the threshold. xyOrderedFastDivideSpots does
 * the same work faster, but orderByXY must first sort the elements by x and then y. Labels and
 * indices always refer to the current element order.
 */
package General;

import java.util.Vector;

/**
 * Finite subset of the set of points on the plane. Elements of the set are objects of the class R2.
 *
 */
public class SetR2Finite extends SetFinite {

    /**
     * Constructs empty finite subset of the set of points on the plane.
     */
    public SetR2Finite() {
        // The implicit super() call has already installed an empty list and the default
        // equivalence before the array constructor replaces the list.
        this(new R2[0]);
    }

    /**
     * Constructs finite subset of the set of points on the plane that contains the only given element.
     * @param element Point on the plane which will be the only element of this set.
     */
    public SetR2Finite(R2 element) {
        this(new R2[] {element});
    }

    /**
     * Constructs finite subset of the set of points on the plane. The elements are defined by the array.
     * @param elements Array of points on the plane which will be the elements of the set.
     */
    public SetR2Finite(R2[] elements) {
        Vector vector = new Vector(elements.length);

        for (int i = 0; i < elements.length; i++) {
            vector.addElement(elements[i]);
        }
        // setElements copies the Vector and drops repeated references, so an R2 object passed
        // twice is kept once.
        setElements(vector);
    }

    /**
     * Calculates the distance from the set to the given point.
     * @param element Point on the plane.
     * @return Minimal euclidean distance from the set to the given point.
     */
    public double distance(R2 element) {
        // Starts at Double.MAX_VALUE, which is returned unchanged when the set is empty.
        double distance = Double.MAX_VALUE, temp;

        for (int i = 0; i < quantity(); i++) {
            temp = element.dist((R2)elementAt(i));
            if (temp < distance) {
                distance = temp;
            }
        }
        return distance;
    }

    /**
     * Divides the set into subsets that shape visual spots on the plane.
     * @return Vector of subsets of the set. Each subset is an object of the class SetR2Finite.
     */
    public Vector divideSpots() {
        Vector sets = new Vector();
        double threshold = calcThresholdDistance();
        DistanceCoherenceEquivalence equiv = new DistanceCoherenceEquivalence(this, threshold);

        // The new equivalence stays installed on this set after the call, so later divide calls
        // use it too.
        setEquivalence(equiv);
        sets = divide();
        return sets;
    }

    /**
     * Divides the set into subsets that shape visual spots on the plane.
     * @return Array of int numbers: for each element in the set an int number is caculated - to which subset it belongs.
     */
    public int[] fastDivideSpots() {
        // Each element starts labelled with its own index, and a label equal to its index marks a
        // cluster root. For each root i, the loop adds members and repeats the scan until a full
        // pass adds nothing. Each label ends as the lowest index of its group of points linked by
        // distances within the threshold.
        int[] clusters = new int[quantity()];
        double threshold = calcThresholdDistance();
        // Squared distances are compared with the squared threshold, so no square root is taken.
        double threshold2 = threshold * threshold;
        R2 p, temp;
        int i, j, k, last;
        boolean found = false;
        double deltaX, deltaY;

        for (i = 0; i < clusters.length; i++) {
            clusters[i] = i;
        }
        for (i = 0; i < clusters.length; i++) {
            if (clusters[i] == i) {
                // last is the highest member index found so far, and it bounds the inner k loop.
                last = i;
                do {
                    found = false;
                    for (j = i + 1; j < clusters.length; j++) {
                        // A label above i means j is still unassigned, because earlier roots have
                        // finished and only wrote their own, smaller labels.
                        if (clusters[j] > i) {
                            temp = (R2)elementAt(j);
                            for (k = i; k <= last; k++) {
                                if (clusters[k] == i) {
                                    p = (R2)elementAt(k);
                                    deltaX = temp.getX() - p.getX();
                                    deltaY = temp.getY() - p.getY();
                                    // For example, with threshold 1.5 and points (0,0), (5,0),
                                    // (1,0), at i=0 point 2 lies 1 away from point 0 and gets
                                    // label 0. The next pass finds point 1 too far from both, so
                                    // the result is [0, 1, 0].
                                    if (deltaX * deltaX + deltaY * deltaY <= threshold2) {
                                        clusters[j] = i;
                                        if (last < j) {
                                            last = j;
                                        }
                                        found = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } while (found);
            }
        }
        return clusters;
    }

    /**
     * Expects the elements already sorted by orderByXY, computes the threshold with the ordered
     * nearest-neighbour search, and cuts each scan short once points lie too far to the right.
     */
    public int[] xyOrderedFastDivideSpots() {
        int[] clusters = new int[quantity()];
        double threshold = calcThresholdDistance(true);
        double threshold2 = threshold * threshold, xMax;
        R2 p, temp;
        int i, j, k, last;
        boolean found = false;
        double deltaX, deltaY;

        for (i = 0; i < clusters.length; i++) {
            clusters[i] = i;
        }
        for (i = 0; i < clusters.length; i++) {
            if (clusters[i] == i) {
                last = i;
                // xMax is the x of the highest-index member; in x-sorted order, no member has a
                // larger x.
                xMax = ((R2)elementAt(last)).getX();
                do {
                    found = false;
                    for (j = i + 1; j < clusters.length; j++) {
                        temp = (R2)elementAt(j);
                        // Every member has x at most xMax, and later points have x no smaller than
                        // this one, so all of them are more than the threshold away horizontally
                        // and the scan can stop.
                        if (temp.getX() - xMax > threshold) {
                            break;
                        }
                        if (clusters[j] > i) {
                            for (k = i; k <= last; k++) {
                                if (clusters[k] == i) {
                                    p = (R2)elementAt(k);
                                    deltaX = temp.getX() - p.getX();
                                    deltaY = temp.getY() - p.getY();
                                    if (deltaX * deltaX + deltaY * deltaY <= threshold2) {
                                        clusters[j] = i;
                                        if (last < j) {
                                            last = j;
                                            xMax = ((R2)elementAt(last)).getX();
                                        }
                                        found = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } while (found);
            }
        }
        return clusters;
    }

    /**
     * In-place quicksort of the element Vector by x, then by y when x is equal; an empty set
     * passes r = -1 and returns at once.
     */
    public void orderByXY() {
        orderByXY(0, quantity() - 1);
    }

    private void orderByXY(int l, int r) {
        if (r <= l) {
            return;
        }

        int i = l;
        int j = r;
        Object temp;
        // The middle element is the pivot; v keeps referring to the same point while swaps move
        // it, so its coordinates remain valid for comparison.
        R2 v = (R2)elementAt((l + r) / 2);

        while (true) {
            while (((R2)(elementAt(i))).getX() < v.getX() ||
                                               ((R2)(elementAt(i))).getX() == v.getX() && ((R2)(elementAt(i))).getY() < v.getY()) i++;
            while (v.getX() < ((R2)(elementAt(j))).getX() ||
                   v.getX() == ((R2)(elementAt(j))).getX() && v.getY() < ((R2)(elementAt(j))).getY()) j--;
            // After each swap, i and j step past the swapped pair; once they cross, [l, j] holds
            // points not above the pivot and [i, r] holds points not below it.
            if (i <= j) {
                temp = elementAt(i);
                elements.setElementAt(elementAt(j), i);
                elements.setElementAt(temp, j);
                i++;
                j--;
            }
            if (i > j) {
                break;
            }
        }
        if (l < j) {
            orderByXY(l, j);
        }
        if (i < r) {
            orderByXY(i, r);
        }
    }

    private double calcThresholdDistance() {
        return calcThresholdDistance(false);
    }

    private double calcThresholdDistance(boolean ordered) {
        // For example, with mean 10 and deviation 2, since 2 ≤ 5.1, delta is max(3.02, 5.1) = 5.1
        // and the threshold is 15.1. With deviation 6, which exceeds 5.1, delta is 0 and the
        // threshold is the mean, 10.
        double visibilityCoeff = 0.51;
        double[] minDists = getMinDists(ordered);
        double meanMinDist = Statistic.mean(minDists);
        double deviation = Statistic.deviation(minDists, meanMinDist);
        double deltaVisibility;
        double threshold;

        if (deviation > visibilityCoeff * meanMinDist) {
            deltaVisibility = 0.0;
        } else {
            deltaVisibility = Math.max((1.0 + visibilityCoeff) * deviation, visibilityCoeff * meanMinDist);
        }
        threshold = meanMinDist + deltaVisibility;
        // These values are printed to standard output on every call.
        System.out.println("Average min dist = " + meanMinDist);
        System.out.println("Deviation of min dists = " + deviation);
        System.out.println("Threshold distance = " + threshold);

        return threshold;
    }

    public double getAverageMinDist() {
        return getAverageMinDist(false);
    }

    public double getAverageMinDist(boolean ordered) {
        return Statistic.mean(getMinDists(ordered));
    }

    public double[] getMinDists() {
        return getMinDists(false);
    }

    /**
     * Each entry comes from getMinDist, so a one-element set gives [-1.0].
     */
    public double[] getMinDists(boolean ordered) {
        double[] minDists = new double[quantity()];

        for (int i = 0; i < quantity(); i++) {
            minDists[i] = getMinDist(i, ordered);
        }
        return minDists;
    }

    public double getMinDist(int ind) {
        return getMinDist(ind, false);
    }

    public double getMinDist(int ind, boolean ordered) {
        if (ordered) {
            return getMinDistanceForOrdered(ind);
        } else {
            return getMinDistance(ind);
        }
    }

    private double getMinDistance(int ind) {
        // -1.0 is returned for an index out of range and for a one-element set, which has no
        // neighbour.
        double minDist = -1.0, temp;

        if (ind >= 0 && ind < quantity()) {
            if (quantity() == 1) {
                return minDist;
            }
            minDist = Double.MAX_VALUE;
            for (int i = 0; i < quantity(); i++) {
                if (i != ind) {
                    temp = ((R2)elementAt(ind)).dist((R2)elementAt(i));
                    if (temp < minDist) {
                        minDist = temp;
                    }
                }
            }
            return minDist;
        } else {
            return minDist;
        }
    }

    /**
     * For x-then-y sorted input this gives the same result as getMinDistance. It walks left and
     * right from ind and stops a direction once the x gap alone reaches the best distance found.
     */
    private double getMinDistanceForOrdered(int ind) {
        double minDist = -1.0, temp, thisX, otherX;
        R2 thisP, otherP;
        int i;

        if (ind >= 0 && ind < quantity()) {
            if (quantity() == 1) {
                return minDist;
            }
            minDist = Double.MAX_VALUE;

            thisP = (R2)elementAt(ind);
            thisX = thisP.getX();
            otherX = thisP.getX();
            for (i = ind - 1; i >= 0; i--) {
                otherP = (R2)elementAt(i);
                // The gap is tested only when x changes, so points sharing ind's x are always
                // measured; further points in this direction have an even larger gap.
                if (otherP.getX() != otherX) {
                    otherX = otherP.getX();
                    if (thisX - otherX >= minDist) {
                        break;
                    }
                }
                temp = thisP.dist(otherP);
                if (temp < minDist) {
                    minDist = temp;
                }
            }

            // Resets the reference x so the rightward scan also measures every point sharing ind's
            // x before any pruning.
            otherX = thisX;
            for (i = ind + 1; i < quantity(); i++) {
                otherP = (R2)elementAt(i);
                if (otherP.getX() != otherX) {
                    otherX = otherP.getX();
                    if (otherX - thisX >= minDist) {
                        break;
                    }
                }
                temp = thisP.dist(otherP);
                if (temp < minDist) {
                    minDist = temp;
                }
            }

            return minDist;
        } else {
            return minDist;
        }
    }
}
