/*
 * Models a position on a circular axis of fixed length that begins at start, kept as an offset
 * that every mutating method in the class folds back into the range from 0 up to, but not
 * including, length. Instance arithmetic (add, sub, mult, rev) changes this and returns it, while
 * the static forms clone their first operand and call the same instance method, so their operands
 * stay unchanged. Means are circular: each offset becomes an angle, the cosines and sines are
 * averaged, and the angle of that average maps back to axis units. The double-based helpers read
 * plain numbers as positions on this instance's axis and share the same normalization, and
 * getDeviation is a root mean square of the wrap-aware getDistance.
 */
package General;

import java.util.List;
import java.util.Vector;

/**
 *  Represents a circular axis running from start over length
 *  and wrapping back to start again
 */
public class CA implements Cloneable {
    /**
     * Axis origin; an absolute position is start + offset, and set subtracts start again before
     * normalizing.
     */
    private double start = 0;
    /**
     * Circumference of the axis; positions that differ by a whole multiple of it are the same
     * point. The constructors assert it is positive, and every modulo and division by it depends
     * on that.
     */
    private double length = 0;
    /**
     * Distance from start, kept within [0, length) by set, rev and zero; being protected,
     * subclasses may read or write it directly.
     */
    protected double offset = 0;

// ---------------------- construction and copying ----------------------

    protected CA(double length) {
        this(0, length);
    }

    /**
     * A new value sits at offset 0, that is, at start itself.
     */
    protected CA(double start, double length) {
        assert length > 0;
        this.start = start;
        this.length = length;
    }

    /**
     * Takes an absolute axis value rather than an offset: with start 10 and length 360, set(5)
     * gives offset -5, which normalizes to 355.
     */
    protected void set(double value) {
        offset = value - start;
        normalizeOffset();
    }

    /**
     * Compares only the axis definition (exact class, start and length), not the position; the
     * arithmetic and mean methods assert this so that offsets from different axes are not mixed.
     */
    public boolean equalsType(Object object) {
        if (object == this) return true;
        if ((object == null) || (object.getClass() != this.getClass()))
            return false;
        CA ca = (CA) object;
        if ((ca.start != start) || (ca.length != length))
            return false;
        return true;
    }

    /**
     * Two values are equal when they lie on the same axis and their offsets match exactly as
     * doubles, with no tolerance.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (equalsType(object)) {
            CA ca = (CA) object;
            if (ca.offset != offset)
                return false;
            return true;
        } else
            return false;
    }

    /**
     * The inherited shallow copy is enough because all fields are primitives, so the clone changes
     * independently; the checked exception is only wrapped to fit the signature.
     */
    @Override
    public Object clone() {
        try {
            return (CA) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

// ---------------------- comparison and check stuff ----------------------

    public boolean isBetween(double value, double first, double second) {
        // All three arguments are normalized as offsets from 0, not from start, so callers pass
        // offsets, or values on an axis that starts at 0.
        value  = getNormalizedOffset(value,  length);
        first  = getNormalizedOffset(first,  length);
        second = getNormalizedOffset(second, length);
        // The interval does not cross the wrap point, so this is an ordinary closed range test
        // with both ends included.
        if (first <= second) {
            if ((value >= first) && (value <= second))
                return true;
            else
                return false;
        } else {
            // The interval wraps past length back to 0, so value is inside when it lies on either
            // side of the seam. With length 360, first 350 and second 10, value 5 passes because 5
            // <= 10, while value 180 fails both tests.
            if ((value >= first) || (value <= second))
                return true;
            else
                return false;
        }
    }

// ---------------------- modifications ----------------------

    public void zero() {
        offset = 0;
    }

    /**
     * Exact comparison, so an offset that is tiny but nonzero after rounding reports false.
     */
    public boolean isZero() {
        if (offset == 0) return true;
        else return false;
    }

    /**
     * Adding start back before set cancels the subtraction inside set, so the net effect is offset
     * + value.offset wrapped; with length 360, 300 plus 100 gives 40.
     */
    public CA add(CA value) {
        assert equalsType(value);
        set(start + offset + value.offset);
        return this;
    }

    /**
     * Same scheme as add; with length 360, 40 minus 100 gives -60, which wraps to 300.
     */
    public CA sub(CA value) {
        assert equalsType(value);
        set(start + offset - value.offset);
        return this;
    }

    /**
     * Negation on the circle: offset 90 on length 360 becomes 270. Zero is left as is because
     * length - 0 would equal length, which is outside the normalized range.
     */
    public CA rev() {
        if (offset > 0)
            offset = length - offset;
        return this;
    }

    /**
     * Scales the offset, not the absolute value, and then wraps it: offset 150 times 3 on length
     * 360 gives 450, stored as 90. A negative scalar also works because normalization handles
     * negative offsets.
     */
    public CA mult(double scalar) {
        set(start + scalar * offset);
        return this;
    }

    /**
     * Returns a new object and leaves both operands unchanged; y only supplies its offset.
     */
    public static CA add(CA x, CA y) {
        assert x != null && x.equalsType(y);
        return  ((CA)x.clone()).add(y);
    }

    public static CA sub(CA x, CA y) {
        assert x != null && x.equalsType(y);
        return  ((CA)x.clone()).sub(y);
    }

    public static CA mult(double scalar, CA x) {
        assert x != null;
        return  ((CA)x.clone()).mult(scalar);
    }

    /**
     * Returns the circular negation of x as a new object.
     */
    public static CA minus(CA x) {
        assert x != null;
        return  ((CA)x.clone()).rev();
    }

// -------------------------- mean operations -----------------------

    public static CA getMeanValue(CA[] values) {
        // The assertion checks only that every element shares the axis definition of the first,
        // and the result takes the first element's start and length.
        assert values != null && (values.length > 0) && equalsType(values);
        return  getMeanValue0(values, 0, values.length);
    }

    public static CA getMeanValue(CA[] values, int startIndex, int length) {
        assert values != null && (length > 0) &&
                (startIndex >= 0) && (startIndex + length <= values.length)
                && equalsType(values);
        return  getMeanValue0(values, startIndex, length);
    }

    // circular mean: average the unit vectors and take their phase angle
    private static CA getMeanValue0(CA[] values, int startIndex, int length) {
        // Converts an offset in axis units to an angle for Math.cos and Math.sin, with one full
        // turn per axis length.
        double coeff = ExtMath.TWO_PI/values[0].length;
        double xAvg = 0;
        double yAvg = 0;
        double value_rad;
        for (int i = 0; i < length; i++) {
            value_rad = coeff * values[startIndex+i].offset;
            xAvg += Math.cos(value_rad);
            yAvg += Math.sin(value_rad);
        }
        // Dividing by the count gives the mean vector, whose norm shows how tightly the values
        // cluster: close to 1 when they agree, down to 0 when they cancel.
        xAvg /= length;
        yAvg /= length;
        CA result = (CA) values[0].clone();
        // Below the 0.001 threshold the direction has no meaning; for example, offsets 0 and 180
        // on length 360 cancel exactly, so the result falls back to offset zero. Otherwise the
        // angle is divided by coeff to return to axis units, and set adds start only to subtract
        // it again, so the quotient is wrapped into range.
        if (Math.sqrt(xAvg*xAvg + yAvg*yAvg) >= 0.001)
            result.set(result.start + new R2(xAvg,yAvg).phaseAngle()/coeff);
        else result.zero();
        return result;
    }

    /**
     * Weights are indexed in step with values, so weights must supply an entry for each value.
     */
    public static CA getWeghedMeanValue(CA[] values, double[] weights) {
        assert values != null && (values.length > 0) && equalsType(values);
        return  getWeighedMeanValue0(values, weights, 0, values.length);
    }

    public static CA getWeighedMeanValue(CA[] values, double[] weights,
                                              int startIndex, int length) {
        assert values != null && (values.length > 0) && equalsType(values);
        return  getWeighedMeanValue0(values, weights, startIndex, length);
    }

    private static CA getWeighedMeanValue0(CA[] values, double[] weights,
                                               int startIndex, int length) {
        // Same circular mean as getMeanValue0, except each unit vector is scaled by its weight and
        // the sums are divided by the total weight, so equal weights give the unweighted result.
        // If every weight is zero the averages become NaN, the threshold test is false, and the
        // result is offset zero.
        double coeff = ExtMath.TWO_PI/values[0].length;
        double totWeight = 0;
        double xAvg = 0;
        double yAvg = 0;
        double value_rad;
        for (int i = 0; i < length; i++) {
            value_rad = coeff * values[startIndex+i].offset;
            xAvg += Math.cos(value_rad) * weights[startIndex+i];
            yAvg += Math.sin(value_rad) * weights[startIndex+i];
            totWeight += weights[startIndex+i];
        }
        xAvg /= totWeight;
        yAvg /= totWeight;
        CA result = (CA) values[0].clone();
        if (Math.sqrt(xAvg*xAvg + yAvg*yAvg) >= 0.001)
            result.set(result.start + new R2(xAvg,yAvg).phaseAngle()/coeff);
        else result.zero();
        return result;
    }

// -------------------- static private functions ----------------

    private static boolean equalsType(CA[] values) {
        assert values != null;
        return equalsType(values, 0, values.length);
    }

    private static boolean equalsType(CA[] values, int startIndex, int length) {
        assert values != null && length > 0 &&
                startIndex >= 0 && startIndex + length <= values.length;
        // Each element in the range is compared with the first. A null first element fails at
        // once, and a later null reaches equalsType(Object), which returns false for null.
        CA value = values[startIndex];
        if (value == null) return false;
        for (int i = startIndex + 1; i < startIndex + length; i++)
            if (!value.equalsType(values[i])) return false;
        return true;
    }

    private static boolean allNotNull(List<Double> values) {
        assert values != null;
        return allNotNull(values, 0, values.size());
    }

    /**
     * Lets the Double-based mean helpers assert that no element is null, since unboxing a null
     * during averaging would throw.
     */
    private static boolean allNotNull(List<Double> values,
                                        int startIndex, int length) {
        assert values != null && length > 0 &&
                startIndex >= 0 && startIndex + length <= values.size();
        Double value;
        for (int i = startIndex; i < startIndex + length; i++) {
            value = values.get(i);
            if (value == null) return false;
        }
        return true;
    }

// --------------------- additionals ---------------------------

    public double getMeanValue(double[] values) {
        // Treats each element as an absolute value on this axis; this instance supplies only start
        // and length, and its own offset is ignored.
        assert values != null && (values.length > 0);
        return  getMeanValue0(values, 0, values.length);
    }

    public double getMeanValue(double[] values, int startIndex, int length) {
        assert values != null && (values.length > 0);
        return  getMeanValue0(values, startIndex, length);
    }

    private double getMeanValue0(double[] values, int startIndex, int length) {
        // Unlike the static mean, coeff comes from this instance's length, and each raw value is
        // made relative to start before the angle is taken.
        double coeff = ExtMath.TWO_PI/this.length;
        double xAvg = 0;
        double yAvg = 0;
        double value_rad;
        for (int i = 0; i < length; i++) {
            value_rad = coeff *
                    getNormalizedOffsetFromValue(values[startIndex+i]);
            xAvg += Math.cos(value_rad);
            yAvg += Math.sin(value_rad);
        }
        xAvg /= length;
        yAvg /= length;
        // Returns an absolute axis value rather than an offset, and falls back to start itself
        // when the values cancel.
        if (Math.sqrt(xAvg*xAvg + yAvg*yAvg) >= 0.001)
            return start + new R2(xAvg,yAvg).phaseAngle()/coeff;
        else return start;
    }

    public double getMeanValue(Vector<Double> values) {
        assert values != null && (values.size() > 0) &&
                allNotNull(values);
        return getMeanValue0(values, 0, values.size());
    }

    public double getMeanValue(Vector<Double> values,
                                           int startIndex, int length) {
        assert values != null && (values.size() > 0) &&
            allNotNull(values);
        return getMeanValue0(values, startIndex, length);
    }

    private double getMeanValue0(Vector<Double> val, int startIndex,
                                            int length) {
        // Same algorithm as the array version, reading elements through Vector.get.
        double coeff = ExtMath.TWO_PI/this.length;
        double xAvg = 0;
        double yAvg = 0;
        double value_rad;
        for (int i = 0; i < length; i++) {
            value_rad = coeff *
                    getNormalizedOffsetFromValue(val.get(startIndex+i));
            xAvg += Math.cos(value_rad);
            yAvg += Math.sin(value_rad);
        }
        xAvg /= length;
        yAvg /= length;
        if (Math.sqrt(xAvg*xAvg + yAvg*yAvg) >= 0.001)
            return start + new R2(xAvg,yAvg).phaseAngle()/coeff;
        else return start;
    }

    public double getMeanValue(List<Double> values) {
        assert values != null && (values.size() > 0) &&
            allNotNull(values);
        return getMeanValue0(values, 0, values.size());
    }

    public double getMeanValue(List<Double> values,
                                           int startIndex, int length) {
        assert values != null && (values.size() > 0) &&
            allNotNull(values);
        return getMeanValue0(values, startIndex, length);
    }

    private double getMeanValue0(List<Double> values, int startIndex,
                                            int length) {
        // Same algorithm for any List; Vector arguments still go to the Vector overloads, because
        // Java picks the more specific overload at compile time.
        double coeff = ExtMath.TWO_PI/this.length;
        double xAvg = 0;
        double yAvg = 0;
        double value_rad;
        for (int i = 0; i < length; i++) {
            value_rad = coeff *
                    getNormalizedOffsetFromValue(values.get(startIndex+i));
            xAvg += Math.cos(value_rad);
            yAvg += Math.sin(value_rad);
        }
        xAvg /= length;
        yAvg /= length;
        if (Math.sqrt(xAvg*xAvg + yAvg*yAvg) >= 0.001)
            return start + new R2(xAvg,yAvg).phaseAngle()/coeff;
        else return start;
    }

    public double getWeighedMeanValue(double[] values, double[] weights) {
        assert values != null && (values.length > 0);
        return  getWeighedMeanValue0(values, weights, 0, values.length);
    }

    public double getWeighedMeanValue(double[] values, double[] weights,
                                              int startIndex, int length) {
        assert values != null && (values.length > 0);
        return  getWeighedMeanValue0(values, weights, startIndex, length);
    }

    private double getWeighedMeanValue0(double[] values, double[] weights,
                                               int startIndex, int length) {
        // Weighted version over raw values: each angle's unit vector counts in proportion to its
        // weight, and the result is an absolute axis value, as in getMeanValue.
        double coeff = ExtMath.TWO_PI/this.length;
        double totWeight = 0;
        double xAvg = 0;
        double yAvg = 0;
        double value_rad;
        for (int i = 0; i < length; i++) {
            value_rad = coeff *
                    getNormalizedOffsetFromValue(values[startIndex+i]);
            xAvg += Math.cos(value_rad) * weights[startIndex+i];
            yAvg += Math.sin(value_rad) * weights[startIndex+i];
            totWeight += weights[startIndex+i];
        }
        xAvg /= totWeight;
        yAvg /= totWeight;
        if (Math.sqrt(xAvg*xAvg + yAvg*yAvg) >= 0.001)
            return start + new R2(xAvg,yAvg).phaseAngle()/coeff;
        else return start;
    }

    public double getWeighedMeanValue(Vector<Double> values,
                                                  Vector<Double> weights) {
        assert values != null && (values.size() > 0) &&
                allNotNull(values);
        return getWeighedMeanValue0(values, weights, 0, values.size());
    }

    public double getWeighedMeanValue(Vector<Double> values,
                                      Vector<Double> weights,
                                              int startIndex, int length) {
        assert values != null && (values.size() > 0) &&
            allNotNull(values);
        return getWeighedMeanValue0(values, weights, startIndex, length);
    }

    private double getWeighedMeanValue0(Vector<Double> values,
                                                   Vector<Double> weights,
                                                   int startIndex, int length) {
        double coeff = ExtMath.TWO_PI/this.length;
        double totWeight = 0;
        double xAvg = 0;
        double yAvg = 0;
        double value_rad;
        double weight = 0;
        for (int i = 0; i < length; i++) {
            value_rad = coeff *
                    getNormalizedOffsetFromValue(values.get(startIndex+i));
            // Each weight is unboxed here, so weights must contain no null entries.
            weight = weights.get(startIndex+i);
            xAvg += Math.cos(value_rad) * weight;
            yAvg += Math.sin(value_rad) * weight;
            totWeight += weight;
        }
        xAvg /= totWeight;
        yAvg /= totWeight;
        if (Math.sqrt(xAvg*xAvg + yAvg*yAvg) >= 0.001)
            return start + new R2(xAvg,yAvg).phaseAngle()/coeff;
        else return start;
    }

    public double getDeviation(double[] values) {
        assert values != null;
        // The deviation is measured about the circular mean from getMeanValue, not an arithmetic
        // average.
        return getDeviation(values, 0, values.length);
    }

    public double getDeviation(double[] values, double avg) {
        assert values != null && values.length > 0;
        return getDeviation(values, 0, values.length, avg);
    }

    public double getDeviation(double[] values, int startInd,
                                             int qty) {
        assert values != null && values.length > 0;
        // The circular mean of the same range is computed first, so spread is measured about a
        // wrap-aware centre.
        return getDeviation(values, startInd, qty,
                getMeanValue(values, startInd, qty));
    }

    public double getDeviation(double[] values, int startInd,
                                             int qty, double avg) {
        assert values != null && values.length > 0;
        double deviation = 0;
        // A qty of zero or less returns 0 without reading values.
        if (qty > 0) {
            double devSingle;
            for (int i = startInd; i < startInd+qty; i++) {
                devSingle = getDistance(values[i], avg);
                deviation += devSingle * devSingle;
            }
            // Root mean square of circular distances: on length 360 with values 350 and 10 and avg
            // 0, each distance is 10 and the result is 10, where a linear standard deviation would
            // give 170.
            deviation = Math.sqrt(deviation/qty);
            return deviation;
        } else return deviation;
    }

    public double getDistance(double val1, double val2) {
        // Both values become offsets in [0, length), so their plain difference is below length.
        double distance = Math.abs(getNormalizedOffsetFromValue(val1) -
                getNormalizedOffsetFromValue(val2));
        // The shorter way round the circle wins: on length 360, offsets 10 and 350 are 340 apart
        // directly but 20 across the seam, so 20 is returned, and no result exceeds length/2.
        if (distance > length/2)
            return length - distance;
        else
            return distance;
    }

// -------------------- private functions ------------------

    private void normalizeOffset() {
        // Keeps the offset within range after set assigns a raw difference.
        offset = getNormalizedOffset(offset);
    }

    private double getNormalizedOffsetFromValue(double value) {
        // Converts an absolute value to an offset from start, then wraps it.
        return getNormalizedOffset(value - start);
    }

    private double getNormalizedOffset(double offset) {
        return getNormalizedOffset(offset, length);
    }

    private static double getNormalizedOffset(double offset, double length) {
        // A nonnegative offset needs the modulo only at or above length; 725 on length 360 becomes
        // 5.
        if (offset >= 0) {
            if (offset >= length) offset %= length;
        } else {
            // A negative offset is mirrored by taking its magnitude, reducing it, and measuring
            // back from length; -30 on length 360 becomes 330.
            offset = -offset;
                if (offset >= length) offset %= length;
                offset = length - offset;
                // An exact multiple such as -360 reduces to 0 and would give length itself, so it
                // maps to 0 to keep the result below length.
                if (offset >= length) offset = 0;
            }
        return offset;
    }
}
