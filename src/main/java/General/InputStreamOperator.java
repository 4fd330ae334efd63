package General;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reads another stream and changes the bytes on the fly.
 * Subclasses override {@link #read()}; the inherited block reads of {@link InputStream}
 * go through it, so every byte passes the subclass.
 */
public abstract class InputStreamOperator extends InputStream {
    /**
     * Null after the no-argument constructor until setInputStream is called; close then does
     * nothing.
     */
    protected InputStream in;

    public InputStreamOperator() {
    }

    public InputStreamOperator(InputStream in) {
        this.in = in;
    }

    public void setInputStream(InputStream in) {
        this.in = in;
    }

    @Override
    public int read() throws IOException {
        // Subclasses override this single-byte read. The inherited block reads call it once per
        // byte.
        return in.read();
    }

    @Override
    public void close() throws IOException {
        if (in != null)
            in.close();
    }
}
