package General;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream whose block read returns fewer bytes than asked only at the end of the stream:
 * it reads again until len bytes have come.
 */
public class InputStreamAssured extends FilterInputStream {

    public InputStreamAssured(InputStream in) {
        super(in);
    }

    /**
     * @return the number of bytes read, less than len only at the end of the stream; -1 if the
     * stream ended before any byte
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(b, off + total, len - total);
            if (n < 0)
                return total == 0 ? -1 : total;
            total += n;
        }
        return total;
    }
}
