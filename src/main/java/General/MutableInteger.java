/*
 * An int counter that callers read with get and raise by one with inc.
 */
package General;

public class MutableInteger {
    private int value;

    public MutableInteger(int value) { this.value = value; }

    public int get() {
        return value;
    }

    public void inc() { value++; }
}
