/*
 * Holds a double that can be read, replaced and added to in place; equals compares the held values
 * with == and hashCode folds the value's raw bits.
 */
package General;

public class MutableDouble implements Cloneable {
    private double value;

    public MutableDouble(double value) { this.value = value; }

    public double get() {
        return value;
    }

    public void put(double value) {
        this.value = value;
    }

    public void add(double add) {
        value += add;
    }

    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof MutableDouble))
            return false;
        if (this.value == ((MutableDouble) obj).value)
            return true;
        else
            return false;
    }

    public int hashCode() {
        // Adds the low and high 32-bit halves of the raw bits; for 1.0 the bits are
        // 0x3FF0000000000000, giving 0 + 0x3FF00000.
        long i = Double.doubleToRawLongBits(value);
        return (int) (i & 0x00000000FFFFFFFF) + (int) ((i >> 32) & 0x00000000FFFFFFFF);
    }

    public String toString() { return value + ""; }
}
