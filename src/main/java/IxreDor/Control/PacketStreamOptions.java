package IxreDor.Control;

import General.ApplicationProperties;
import General.PortablePath;
import General.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Packet stream options class
 *
 */
public class PacketStreamOptions {
    /** Default inbound packets filename (see {@link #inboundFilename}) */
    public static final String INBOUND_FILENAME = "InboundPackets.pkt";
    /** Default outbound packets filename (see {@link #outboundFilename}) */
    public static final String OUTBOUND_FILENAME = "OutboundPackets.pkt";
    /** Default directory for packet files */
    private static File userDirFile = new File(IxreDor.Const.getUserDir());
    // Common options
    /** Save inbound Packets flag */
    private boolean saveInbound = false;
    /** Save outbound Packets flag */
    private boolean saveOutbound = false;
    /** Inbound Packets filename (with path) */
    private PortablePath inboundFilename = new PortablePath(userDirFile, INBOUND_FILENAME);
    /** Outbound Packets filename */
    private PortablePath outboundFilename = new PortablePath(userDirFile, OUTBOUND_FILENAME);
    /** Prefix of the property names */
    private String prefix = "";
    /** Inbound stream */
    private BufferedOutputStream ibs;
    /** Outbound stream */
    private BufferedOutputStream obs;
    /** Inbound stream lock */
    public final Object inboundLock = new Object();
    /** Outbound stream lock */
    public final Object outboundLock = new Object();

    public PacketStreamOptions() {
        this("");
    }

    public PacketStreamOptions(String prefix) {
        this.prefix = prefix;
        setDefaults();
    }

    /**
     * Get property name prefix
     * @return the prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Set property name prefix
     * @param prefix the prefix to set
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Set default values to all settings. Note, the prefix not changed.
     */
    public void setDefaults() {
        saveInbound = false;
        saveOutbound = false;
        inboundFilename = new PortablePath(userDirFile, INBOUND_FILENAME);
        outboundFilename = new PortablePath(userDirFile, OUTBOUND_FILENAME);
    }

    /**
     * Get packet stream settings from property object.
     * The settings identifiers will start with {@link #prefix}
     * @param properties properties to derive settings
     */
    public void get(ApplicationProperties properties) {
        saveInbound = properties.get(prefix + "SaveInboundPackets", saveInbound);
        saveOutbound = properties.get(prefix + "SaveOutboundPackets", saveOutbound);
        // The cast assumes properties.get returns the same type as the default passed in; a stored
        // value of another type throws ClassCastException.
        inboundFilename = (PortablePath)properties.get(prefix + "InboundPacketsFilename", inboundFilename);
        outboundFilename = (PortablePath)properties.get(prefix + "OutboundPacketsFilename", outboundFilename);
    }

    /**
     * Put packet stream settings to property object.
     * The settings identifiers will start with {@link #prefix}
     * @param properties properties to put settings to
     */
    public void put(ApplicationProperties properties) {
        properties.put(prefix + "SaveInboundPackets", saveInbound);
        properties.put(prefix + "SaveOutboundPackets", saveOutbound);
        properties.put(prefix + "InboundPacketsFilename", inboundFilename);
        properties.put(prefix + "OutboundPacketsFilename", outboundFilename);
    }

    /**
     * Set all field values from options to this Packet stream options object.
     * @param options Packet steam options to take values from
     */
    public void set(PacketStreamOptions options) {
        // set() copies the prefix although equals() ignores it, and shares the PortablePath
        // objects instead of copying them.
        prefix = options.prefix;
        saveInbound = options.saveInbound;
        saveOutbound = options.saveOutbound;
        inboundFilename = options.inboundFilename;
        outboundFilename = options.outboundFilename;
    }

    @Override
    public Object clone() {
        // The clone gets its own PortablePath copies of the file names.
        PacketStreamOptions options = new PacketStreamOptions();
        options.set(this);
        options.inboundFilename = (PortablePath) inboundFilename.clone();
        options.outboundFilename = (PortablePath) outboundFilename.clone();
        return options;
    }

    /**
     * Compare this PacketStreamOptions options to compared options
     * @param obj the compared options
     * @return {@code true} if all options fields except the prefix are equal;
     *      {@code false} otherwise
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // The prefix is deliberately left out of the comparison, so options stored under different
        // prefixes can be equal.
        if ((obj != null) && (obj instanceof PacketStreamOptions)) {
            PacketStreamOptions options = (PacketStreamOptions)obj;
            result = (saveInbound == options.saveInbound) && (saveOutbound == options.saveOutbound)
                    && (inboundFilename.equals(options.inboundFilename))
                    && (outboundFilename.equals(options.outboundFilename));
        }
        return result;
    }

    /**
     * Get save inbound enable flag
     * @return {@link #saveInbound}
     */
    public boolean getSaveInboundEnabled() {
        return saveInbound;
    }

    /**
     * Set inbound saving flag
     * @param value save inbound to be enabled
     */
    public void setSaveInboundEnabled(boolean value) {
        saveInbound = value;
    }

    /**
     * Get save outbound enable flag
     * @return {@link #saveOutbound}
     */
    public boolean getSaveOutboundEnabled() {
        return saveOutbound;
    }

    /**
     * Set outbound saving flag
     * @param value save outbound to be enabled
     */
    public void setSaveOutboundEnabled(boolean value) {
        saveOutbound = value;
    }

    /**
     * Get inbound packet file name
     * @return inbound file name
     */
    public String getInboundFilename() {
        return inboundFilename.getInternal();
    }

    /**
     * Set inbound packet file name
     * @param value inbound file name to set
     */
    public void setInboundFilename(String value) {
        // Mutates the shared PortablePath in place rather than replacing it, which also affects
        // any object built by set() from this one.
        inboundFilename.setInternal(value);
    }

    /**
     * Get outbound packet file name
     * @return outbound file name
     */
    public String getOutboundFilename() {
        return outboundFilename.getInternal();
    }

    /**
     * Set outbound packet file name
     * @param value outbound file name to set
     */
    public void setOutboundFilename(String value) {
        outboundFilename.setInternal(value);
    }

    /**
     * Open inbound file stream
     * @throws IOException
     */
    public void openInbound() throws IOException {
        // Closing first ensures a repeated open does not leak the previous stream;
        // FileOutputStream then truncates any existing file.
        closeInbound();
        ibs = new BufferedOutputStream(new FileOutputStream(inboundFilename.getInternal()));
    }

    /**
     * Close inbound file stream
     */
    public void closeInbound() {
        if (ibs != null) {
            try {
                // Close errors are only logged, and the stream is dropped in any case so the next
                // open starts fresh.
                ibs.close();
            } catch (IOException ex) {
                Util.printThreadStackTrace(ex);
            }
            ibs = null;
        }
    }

    /**
     * Write inbound byte to stream.
     * @param oneByte The byte of data.
     * @throws IOException if an I/O error occurs.
     */
    public void writeInbound(byte oneByte) throws IOException {
        // Throws NullPointerException when the stream is not open, e.g. when saving inbound is
        // disabled; callers are expected to hold inboundLock.
        ibs.write(oneByte);
    }

    /**
     * Writes {@code len} bytes from the specified byte array {@code b} starting at offset
     * 0 to the inbound output stream.
     * @param b The data.
     * @param len The number of bytes to write.
     * @throws IOException if an I/O error occurs.
     */
    public void writeInbound(byte b[], int len) throws IOException {
        // Writes from offset 0 only; len must not exceed b.length.
        ibs.write(b, 0, len);
    }

    /**
     * Open outbound file stream
     * @throws IOException
     */
    public void openOutbound() throws IOException {
        closeOutbound();
        obs = new BufferedOutputStream(new FileOutputStream(outboundFilename.getInternal()));
    }

    /**
     * Close outbound file stream
     */
    public void closeOutbound() {
        if (obs != null) {
            try {
                obs.close();
            } catch (IOException ex) {
                Util.printThreadStackTrace(ex);
            }
            obs = null;
        }
    }

    /**
     * Write outbound byte to stream.
     * @param oneByte The byte of data.
     * @throws IOException if an I/O error occurs.
     */
    public void writeOutbound(byte oneByte) throws IOException {
        // Throws NullPointerException when the stream is not open; callers are expected to hold
        // outboundLock.
        obs.write(oneByte);
    }

    /**
     * Writes {@code len} bytes from the specified byte array {@code b} starting at offset
     * 0 to the outbound output stream.
     * @param b The data.
     * @param len The number of bytes to write.
     * @throws IOException if an I/O error occurs.
     */
    public void writeOutbound(byte b[], int len) throws IOException {
        obs.write(b, 0, len);
    }

    /**
     * Initiate streams
     * @throws IOException
     */
    public void initStreams() throws IOException {
        // Each stream is opened under its own lock so writers synchronizing on the same lock never
        // see a half-replaced stream.
        synchronized (inboundLock) {
            if (saveInbound)
                openInbound();
        }
        synchronized (outboundLock) {
            // If opening inbound threw an IOException, the outbound stream is not opened at all.
            if (saveOutbound)
                openOutbound();
        }
    }
}
