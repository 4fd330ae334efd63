/*
 * Timestamp field for the top entry of the SST queue, built on GeneralTimestamp with a fixed
 * mnemonic and name from bytes, a time scale or nothing.
 */
package BRIRIRIX.Data;

import BRIRIRIX.Data.Time.GeneralTimestamp;

import General.IllegalDataFieldException;
import General.TimeScale;

/**
 *  Top SST time in SST queue.
 */
public class TopSSTTime extends GeneralTimestamp
{
    public static final String MNEMONIC = "TOP_SST";
    public static final String NAME = "Top SST time in SST queue";

    //prefabricated instance
    private static TopSSTTime ts =
            new TopSSTTime();

    /**
     * Both length queries read the shared instance created at class load, so callers need no
     * buffer.
     */
    public static int getMinLength()
    { return ts.getMinWholeBytesLength(); }

    public static int getMaxLength()
    { return ts.getMaxWholeBytesLength(); }
    
    /**
     * Parses starting at offset 0.
     */
    public TopSSTTime(byte[] buf) throws IllegalDataFieldException
    { this(buf, 0); }

    public TopSSTTime(byte[] buf, int start) throws IllegalDataFieldException
    { super(MNEMONIC, NAME, buf, start); }

    public TopSSTTime(TimeScale ts) throws IllegalDataFieldException
    { super(MNEMONIC, NAME, ts); }
    
    public TopSSTTime()
    { super(MNEMONIC, NAME); }
}
