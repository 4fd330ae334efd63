package General;

public class MutableInteger implements Cloneable {
    private int value;

    public MutableInteger(int value) { this.value = value; }

    public int get() {
        return value;
    }

    public void put(int value) {
        this.value = value;
    }

    public void inc() { value++; }

    public void dec() { value--; }

    public void add(int add) {
        value += add;
    }

    public boolean equals(Object obj) {
        if ( (obj == null) || !(obj instanceof MutableInteger))
            return false;
        return this.value == ((MutableInteger)obj).value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() { return value+""; }
}
