/*
 * Holds a long that can be read, replaced, incremented, decremented and added to in place, with
 * equality and hash based on the held value.
 */
package General;

public class MutableLong implements Cloneable {
    private long value;
    
    public MutableLong(long value) { this.value = value; }

    public long get() {
        return value;
    }

    public void put(long value) {
        this.value = value;
    }

    public void inc() { value++; }

    public void dec() { value--; }
    
    public void add(long add) {
        value += add;
    }
    
    public boolean equals(Object obj) {
        if ( (obj == null) || !(obj instanceof MutableLong))
            return false;
        if (this.value == ((MutableLong)obj).value)
            return true;
        else
            return false;
    }
    
    public int hashCode() {
        // Sums the low and high 32-bit halves as ints, wrapping on overflow; for example
        // 0x100000002 gives 2 + 1 = 3, and -1 gives -1 + -1 = -2.
        return (int)(value & 0x00000000FFFFFFFF) + (int)((value >> 32) & 0x00000000FFFFFFFF);
    }
    
    public String toString() { return value+""; }
}
