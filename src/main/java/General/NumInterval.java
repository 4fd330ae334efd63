/*
 * Models one interval on a numeric axis, whose ends are either finite bounds or flagged infinite.
 * It also carries endpoint inclusion flags and a type tag inherited from IntervalType. The setters
 * check that the tag is in 0..3 and reset the infinite flags. inside tests whether a value belongs
 * to the interval, honouring both kinds of flag. The static comparators treat an infinite left end
 * as below every finite value and an infinite right end as above it. The setLeftFrom/setRightFrom
 * methods copy or abut one endpoint from another interval, which is how NumIntervals merges
 * neighbours.
 */
package General;

/** Represent a numerical interval and information
 * about its coverage by a time series.
 * <code>IntervalType</code> is used to mark
 * interval coverage.
 */
public class NumInterval extends IntervalType {
    /** Interval boundaries.
     */
    public double left = 0.0;
    /**
     * Defaults describe [0,1]. When an end is flagged infinite, its numeric bound is ignored by
     * inside and by every comparator.
     */
    public double right = 1.0;
    private boolean leftInfinite = false;
    private boolean rightInfinite = false;

    public NumInterval(){}
    /** Creates interval with given boundaries
     * and type 0.
     */
    public NumInterval(double left, double right) {
        this(left, right, 0);
    }
    /** Creates interval with given boundaries
     * and tag.
     */
    public NumInterval(double left, double right, int type) {
        setInterval(left, right, type);
    }
    /** Set interval with given boundaries
     * and type 0.
     */
    public void setInterval(double left, double right) {
        setInterval(left, right, 0);
    }
    /** Set interval with given boundaries
     * and tag.
     */
    public void setInterval(double left, double right, int type) {
        // A point interval with right equal to left is accepted. The inclusion flags keep whatever
        // values they already had.
        if (type<0 || type>=4) throw new IllegalArgumentException("Illegal interval type: "+type);
        if (right<left) throw new IllegalArgumentException("end before start");
        this.left = left;
        this.right = right;
        this.type = type;
        leftInfinite = false;
        rightInfinite = false;
    }
    public void setLeftInfiniteInterval(double endTime) {
        setLeftInfiniteInterval(endTime,0);
    }
    /**
     * The stored left value is kept but ignored once the end is infinite, so endTime is not
     * checked against it.
     */
    public void setLeftInfiniteInterval(double endTime,int type) {
        if (type<0 || type>=4) throw new IllegalArgumentException("Illegal interval type: "+type);
        right = endTime;
        this.type = type;
        setLeftIncluded(false);
        leftInfinite = true;
        rightInfinite = false;
    }
    public void setRightInfiniteInterval(double startTime) {
        setRightInfiniteInterval(startTime,0);
    }
    public void setRightInfiniteInterval(double startTime,int type) {
        if (type<0 || type>=4) throw new IllegalArgumentException("Illegal interval type: "+type);
        left = startTime;
        this.type = type;
        setRightIncluded(false);
        leftInfinite = false;
        rightInfinite = true;
    }
    /**
     * Checks the current tag and then forces it to 1. The numeric bounds and inclusion flags are
     * left untouched.
     */
    public void setInfiniteInterval() {
        if (type<0 || type>=4) throw new IllegalArgumentException("Illegal interval type: "+type);
        type = 1;
        leftInfinite = true;
        rightInfinite = true;
    }
/*********************************************************** Contents check */
    /** Checks if interval contains given value
     * or not. Endpoints count according to the
     * left/right included flags. */
    public boolean inside(double time) {
        // Example: with left=2 and right=5, left included and right excluded, inside(2) is true
        // and inside(5) is false.
        return (leftInfinite || time>=left &&
                    (leftIncluded() || time>left)) &&
                (rightInfinite || time<=right &&
                    (rightIncluded() || time<right));
    }
/*********************************************************** Main work */
    public void setLeftFromLeft(NumInterval interv) {
            left = interv.left;
            leftInfinite = interv.leftInfinite;
            setLeftIncluded(interv.leftIncluded());
    }
    /**
     * Makes this interval start where interv ends, with the opposite inclusion, so the shared
     * point belongs to exactly one of them. If interv includes 5, this left becomes 5 excluded.
     * Nothing changes when interv's right end is infinite.
     */
    public void setLeftFromRight(NumInterval interv) {
        if (!interv.rightInfinite) {
            left = interv.right;
            leftInfinite = false;
            setLeftIncluded(!interv.rightIncluded());
        }
    }
    public void setRightFromRight(NumInterval interv) {
            right = interv.right;
            rightInfinite = interv.rightInfinite;
            setRightIncluded(interv.rightIncluded());
    }
    public void setRightFromLeft(NumInterval interv) {
        if (!interv.leftInfinite) {
            right = interv.left;
            rightInfinite = false;
            setRightIncluded(!interv.leftIncluded());
        }
    }

    /**
     * Strict test: returns false when both left ends are infinite or both equal the same number.
     */
    public static boolean leftBeforeLeft(NumInterval one,NumInterval two){
        if (!two.leftInfinite && (one.leftInfinite || one.left<two.left)) return true;
        return false;
    }
    /**
     * True if one starts strictly before two ends. An infinite end on either side always makes it
     * true.
     */
    public static boolean leftBeforeRight(NumInterval one,NumInterval two){
        if (two.rightInfinite || one.leftInfinite || one.left<two.right) return true;
        return false;
    }
    /**
     * True only when both compared ends are finite and one ends strictly before two starts.
     */
    public static boolean rightBeforeLeft(NumInterval one,NumInterval two){
        if (!one.rightInfinite && !two.leftInfinite && one.right<two.left) return true;
        return false;
    }
    public static boolean rightBeforeRight(NumInterval one,NumInterval two){
        if (!one.rightInfinite && (two.rightInfinite || one.right<two.right)) return true;
        return false;
    }
    /**
     * Two infinite ends count as equal. Inclusion flags are not compared by any of the equality
     * tests.
     */
    public static boolean leftEqLeft(NumInterval one,NumInterval two){
        if (one.leftInfinite && two.leftInfinite || !one.leftInfinite && !two.leftInfinite && one.left==two.left) return true;
        return false;
    }
    public static boolean leftEqRight(NumInterval one,NumInterval two){
        if (!one.leftInfinite && !two.rightInfinite && one.left==two.right) return true;
        return false;
    }
    public static boolean rightEqRight(NumInterval one,NumInterval two){
        if (one.rightInfinite && two.rightInfinite || !one.rightInfinite && !two.rightInfinite && one.right==two.right) return true;
        return false;
    }
    public static boolean rightEqLeft(NumInterval one,NumInterval two){
        if (!one.rightInfinite && !two.leftInfinite && one.right==two.left) return true;
        return false;
    }
}
