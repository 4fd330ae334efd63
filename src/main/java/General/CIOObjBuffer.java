/*
 * Ring of objects with one spare slot, where write appends at in and read removes from out, while
 * writeUrgent and writeToHead insert at the front so their objects are read sooner. urgentCount
 * tracks how many urgent objects sit at the head: writeToHead places new objects behind them, and
 * each read lowers the count. Every index move wraps across 0..bfrSize through nextIndex and
 * prevIndex.
 */
package General;

/**
 * Simple cycle buffer for objects that is synchronized around
 * methods read and write
 */
public class CIOObjBuffer extends AbstractObjBuffer {
    private Object[] buffer;
    private int in = 0;
    private int out = 0;
    private int urgentCount = 0;

    public CIOObjBuffer(int bfrSize) {
        super(bfrSize);
        buffer = new Object[bfrSize+1];
    }

    @Override
    public synchronized int howMany() {
        if (in >= out) return in - out;
        else return in + (bfrSize + 1 - out);
    }

    @Override
    public synchronized Object read() {
        Object object = buffer[out];
        // Clearing the slot drops the buffer's reference to the object.
        buffer[out] = null;
        out = nextIndex(out);
        if (urgentCount > 0) urgentCount--;
        return object;
    }

    @Override
    public synchronized void write(Object object) {
        buffer[in] = object;
        in = nextIndex(in);
    }

    public synchronized void writeUrgent(Object urgentObject) {
        // Stepping out backwards puts the object ahead of every queued one, so the most recent
        // urgent object is read first.
        out = prevIndex(out);
        buffer[out] = urgentObject;
        urgentCount++;
    }

    public synchronized void writeToHead(Object object) {
        int qty = howMany();
        // With no urgent objects the front is free, so the object goes just before out as in
        // writeUrgent, but it is not counted.
        if (urgentCount == 0) {
            out = prevIndex(out);
            buffer[out] = object;
        } else {
            // insert right after the urgent objects, shifting the rest back
            int insertPos = (out + urgentCount) % (bfrSize + 1);
            // Non-urgent objects shift one slot toward in, starting from the tail. With 6 slots,
            // out 0, one urgent object at 0, others at 1 and 2, and in 3: slot 3 gets slot 2, slot
            // 2 gets slot 1, the object goes to slot 1, and in becomes 4.
            int qtyToMove = qty - urgentCount;
            int nextPos = in;
            int pos = prevIndex(in);
            while(qtyToMove > 0) {
                buffer[nextPos] = buffer[pos];
                nextPos = pos;
                pos = prevIndex(pos);
                qtyToMove--;
            }
            buffer[insertPos] = object;
            in = nextIndex(in);
        }
    }

    private int nextIndex(int ind) {
        if (ind < bfrSize) {
            ind++;
        } else {
            ind = 0;
        }
        return ind;
    }

    private int prevIndex(int ind) {
        if (ind > 0) {
            ind--;
        } else {
            ind = bfrSize;
        }
        return ind;
    }
}
