/*
 * A boolean holder whose value callers read with get and overwrite with put.
 */
package General;

public class MutableBoolean {
    private boolean value;

    public MutableBoolean(boolean value) { this.value = value; }

    public boolean get() {
        return value;
    }

    public void put(boolean value) {
        this.value = value;
    }
}
