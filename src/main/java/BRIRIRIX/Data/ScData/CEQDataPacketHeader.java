package BRIRIRIX.Data.ScData;

import BRIRIRIX.Data.ScData.GHeader.DataPacketGenHeader;
import BRIRIRIX.Data.ScData.Preface.PacketPreface;

import General.IllegalDataFieldException;

import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.ScData.DataPacketHeader;

/**
 * The class CEQDataPacketHeader describes
 * the channel equalizing data packet header structure.
 */
public class CEQDataPacketHeader extends DataPacketHeader {

    /**
     * Mnemonic of CEQDataPacketHeader
     */
    public static final String MNEMONIC = "CEQDPH";

    /**
     * Name of CEQDataPacketHeader
     */
    public static final String NAME = "Channel Equalizing Data Packet Header";

    /**
     * No header-specific consistency checks exist, so the message array is empty.
     */
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

    public static final String [] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];

    /**
     * Prototype instance used only to answer getMinLength and getMaxLength without parsing data.
     */
    private static CEQDataPacketHeader rsdph = null;

    static {
        rsdph = new CEQDataPacketHeader();
    }

    /**
     * Constructor, which forms CEQDataPacketHeader from data
     * contained in byte array
     *
     * @throws IllegalDataFieldException if array contains
     * illegal values
     */
    public CEQDataPacketHeader(byte[] arr) throws IllegalDataFieldException {
        this(arr, 0);
    }

    /**
     * Constructor, which forms CEQDataPacketHeader from data
     * contained in byte array beginnning with position 'pos'
     *
     * @throws IllegalDataFieldException if array contains
     * illegal values
     */
    public CEQDataPacketHeader(byte[] arr, int pos) throws IllegalDataFieldException {
        super(MNEMONIC, NAME, new DataPacketGenHeader());
        // Fields are filled first, then offsets are computed from the filled fields.
        extract(arr, pos);
        calcOffset();
    }

    /**
     * Constructor by subheaders.
     *
     * @throws IllegalDataFieldException if resulting header
     * set contains illegal values
     * @throws IllegalArgumentException if the consistency
     * check of the header fails
     */
    public CEQDataPacketHeader(
            F_ESCVersion VERSION,
            DataPacketGenHeader DPGH,
            PacketPreface PP
    ) throws IllegalDataFieldException {
        super(
                MNEMONIC,
                NAME,
                new DataPacketGenHeader(),
                DPGH,
                PP
        );
        putESCVersion(VERSION);
        // check returns null when consistent, otherwise the error text.
        String s = check();
        if (s != null)
            throw new IllegalArgumentException(s);
        calcOffset();
    }

    public CEQDataPacketHeader() {
        super(MNEMONIC,
                NAME,
                new DataPacketGenHeader()
        );
        calcOffset();
    }

    /**
     * ESC version is added before the inherited fields, so it comes first in the field order.
     */
    protected void setFields() {
        add(new F_ESCVersion());
        super.setFields();
    }

    public static int getMinLength() {
        return rsdph.getMinWholeBytesLength();
    }

    public static int getMaxLength() {
        return rsdph.getMaxWholeBytesLength();
    }

    /**
     * Get version of CEQDataPacketHeader
     *
     * @return ESC version string
     */
    public String getESCVersion() {
        F_ESCVersion ESC_VERSION = (F_ESCVersion) getProField(
                "ESC_VER");
        return ESC_VERSION.getVersion();
    }

    public F_ESCVersion getESCVersionField() {
        return (F_ESCVersion) getProField(
                "ESC_VER");
    }

    /**
     * Set version of CEQDataPacketHeader
     *
     * @param string ESC version string
     */
    public void putESCVersion(String string) {
        F_ESCVersion ESC_VERSION = (F_ESCVersion) getProField(
                "ESC_VER");
        ESC_VERSION.putVersion(string);
    }

    public void putESCVersion(F_ESCVersion esc_ver) {
        put("ESC_VER", esc_ver);
    }

    public String check() {
        String s = super.check();
        return (s);
    }

}
