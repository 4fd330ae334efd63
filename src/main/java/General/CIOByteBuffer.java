/*
 * Ring of bytes where write stores at in and read takes from out, each index advancing modulo
 * bfrSize + 1 under the object's lock; in == out means empty.
 */
package General;

/**
 * Simple cycle buffer for bytes that is synchronized around
 * methods read and write
 */
public class CIOByteBuffer extends AbstractByteBuffer {
    private byte[] buffer;
    private int in = 0;
    private int out = 0;

    public CIOByteBuffer(int bfrSize) {
        super(bfrSize);
        // The spare slot lets a full buffer differ from an empty one.
        buffer = new byte[bfrSize+1];
    }

    @Override
    public synchronized int howMany() {
        // Wrapped case: 5 slots, in 1, out 3 gives 1 + 5 - 3 = 3.
        if (in >= out) return in - out;
        else return in + (bfrSize + 1 - out);
    }

    @Override
    public synchronized byte read() {
        byte b;
        b = buffer[out];
        out = (out + 1) % (bfrSize + 1);
        return b;
    }

    @Override
    public synchronized void write(byte b) {
        buffer[in] = b;
        in = (in + 1) % (bfrSize + 1);
    }
}
