package IxreDor.Data.ScData.Group;

import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.DataPacketHeader;

public abstract class DataPacketLookHeader extends DataPacketGroupHeader {

    /**
     * Both flags are read once at class load and decide which fields exist in every instance.
     */
    private static final boolean AUTOGAIN_TECHNIQUE_ENABLED = Const.getAutogainTechniqueEnabled();
    private static final boolean ESC_CALCULATE_SATURATION = Const.getESCCalculateSaturationEnabled();

    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String errConsistencies[] = { // derivative classes can add new error messages
    };

    /**
     * This DataPacketLookHeader's Data Packet Header.
     * Set it with setDataPacketHeader().
     **/
    private DataPacketHeader dph;

    /**
     *
     * @param mnem Mnemonic of the header
     * @param fin Name of the header
     */
    public DataPacketLookHeader(
            java.lang.String mnem, java.lang.String fin,
            DataPacketHeader dataPacketHeader, int groupStartOffset, boolean isRestrictedFreqFlag
    ) throws IllegalDataFieldException {
        super(mnem, fin);
        // Must come before setFields, because setFields calls isListenOnlyOperation, which
        // subclasses may base on the packet header.
        setDataPacketHeader(dataPacketHeader);

        setFields();

        // fields' parameters initialization section
        putStartOffset_ms(groupStartOffset);
        if (!isListenOnlyOperation()) {
            putRestrictedFreqFlag(isRestrictedFreqFlag);
        }
        // This overload has no gain or saturation values, so it refuses a configuration that adds
        // those fields.
        if (AUTOGAIN_TECHNIQUE_ENABLED) {
            throw new RuntimeException("Constructor is illegal for AUTOGAIN_TECHNIQUE_ENABLED == true");
        }
        if (ESC_CALCULATE_SATURATION) {
            throw new RuntimeException("Constructor is illegal for ESC_CALCULATE_SATURATION == true");
        }
    }

    /**
     *
     * @param mnem Mnemonic of the header
     * @param fin Name of the header
     */
    public DataPacketLookHeader(
            java.lang.String mnem, java.lang.String fin,
            DataPacketHeader dataPacketHeader, int groupStartOffset, boolean isRestrictedFreqFlag,
            int groupRxGainCode, int groupSaturation
    ) throws IllegalDataFieldException {
        super(mnem, fin);
        setDataPacketHeader(dataPacketHeader);

        setFields();

        // fields' parameters initialization section
        putStartOffset_ms(groupStartOffset);
        if (!isListenOnlyOperation()) {
            putRestrictedFreqFlag(isRestrictedFreqFlag);
        }
        if (AUTOGAIN_TECHNIQUE_ENABLED) {
            putRxGainCode(groupRxGainCode);
        }
        if (ESC_CALCULATE_SATURATION) {
            putSaturation(groupSaturation);
        }
    }

    /**
     *
     * @param mnem Mnemonic of the header
     * @param fin Name of the header
     */
    public DataPacketLookHeader(java.lang.String mnem, java.lang.String fin, DataPacketHeader dataPacketHeader) {
        super(mnem, fin);
        setDataPacketHeader(dataPacketHeader);
        setFields();
    }

    /**
     *
     * @param mnem Mnemonic of the header
     * @param fin Name of the header
     */
    public DataPacketLookHeader(java.lang.String mnem, java.lang.String fin) {
        // No packet header is set, so getDataSize would fail until setDataPacketHeader is called.
        super(mnem, fin);
        setFields();
    }

    public abstract boolean isListenOnlyOperation();

    /**
     * Optional fields are added only when their flag or operation type calls for them; the getters
     * and putters below test the same conditions.
     */
    private void setFields() {
        add(new F_LookStartOffset());
        // fields' creation section
        if (!isListenOnlyOperation()) {
            add(new F_RestFreqFlag());
        }
        if (AUTOGAIN_TECHNIQUE_ENABLED) {
            add(new F_DataPacketRxGain());
        }
        if (ESC_CALCULATE_SATURATION) {
            add(new F_DataPacketSaturation());
        }
    }

    @Override
    public void setDataPacketHeader(DataPacketHeader dph) {
        // Checked against the previous header before replacing it, so an invalid header leaves the
        // old one in place.
        checkDataPacketHeader(this.dph, dph);
        this.dph = dph;
    }

    /**
     * Returns the size of raw data group, taken from the reception operation of the packet's program.
     */
    @Override
    public int getDataSize() {
        // Relies on checkDataPacketHeader having ensured the operation is an
        // OpSpec_AbstractGeneralReception.
        return ((OpSpec_AbstractGeneralReception) dph.getPreface().getProgram().getOperation())
                .getSizeOfRawDataGroup();
    }

    @Override
    public long getStartOffset_ms() {
        return longValue("LOOK_START_OFFSET");
    }

    /**
     * In case of isListenOnlyOperation() == true throws RuntimeException.
     * 
     */
    public boolean getRestrictedFreqFlag() {
        if (!isListenOnlyOperation()) {
            // Any nonzero stored value reads as true.
            return longValue("RFF") != 0;
        } else {
            throw new RuntimeException("illegal call");
        }
    }

    /**
     * In case of AUTOGAIN_TECHNIQUE_ENABLED == false throws RuntimeException.
     * 
     */
    public int getRxGainCode() {
        if (AUTOGAIN_TECHNIQUE_ENABLED) {
            // Narrowing is lossless, since the gain code field is one byte.
            return (int) longValue(FD_DataPacketRxGain.MNEMONIC);
        } else {
            throw new RuntimeException("illegal call");
        }
    }

    /**
     * In case of AUTOGAIN_TECHNIQUE_ENABLED == false throws RuntimeException.
     * 
     */
    public int getRxAttenuation_dB() {
        if (AUTOGAIN_TECHNIQUE_ENABLED) {
            // Converts the stored gain code through FD_RxGain; the code is not a dB value.
            return FD_RxGain.getAtten_dB(getRxGainCode());
        } else {
            throw new RuntimeException("illegal call");
        }
    }

    /**
     * In case of AUTOGAIN_TECHNIQUE_ENABLED == false throws RuntimeException.
     * 
     */
    public int getRxGain_dB(boolean withoutNonProgrammablePart) {
        if (AUTOGAIN_TECHNIQUE_ENABLED) {
            return FD_RxGain.getGain_dB(getRxGainCode(), withoutNonProgrammablePart);
        } else {
            throw new RuntimeException("illegal call");
        }
    }

    /**
     * In case of ESC_CALCULATE_SATURATION == false throws RuntimeException.
     * 
     */
    public int getSaturation() {
        if (ESC_CALCULATE_SATURATION) {
            // Reading the saturation field is allowed only when that field was added.
            return (int) longValue(FD_DataPacketSaturation.MNEMONIC);
        } else {
            throw new RuntimeException("illegal call");
        }
    }

    public abstract long getSuggestedFrequency_Hz();

    /**
     * Returns -1 (undefined) unless overridden.
     **/
    public int getPolarization() {
        return -1;
    }

    /**
     * Returns -1 (undefined) unless overridden.
     **/
    public int getCode() {
        return -1;
    }

    //----------------------
    // Methods putXyz
    //----------------------

    @Override
    public void putStartOffset_ms(long offset) {
        put("LOOK_START_OFFSET", offset);
    }

    /**
     * Ignored in case of isListenOnlyOperation() == true.
     * 
     */
    public void putRestrictedFreqFlag(int isRestrictedFreqFlag) {
        // Silently skipped for listen-only operations, since the RFF field is absent then.
        if (!isListenOnlyOperation()) {
            put("RFF", isRestrictedFreqFlag);
        }
    }

    /**
     * Ignored in case of isListenOnlyOperation() == true.
     * 
     */
    public void putRestrictedFreqFlag(boolean isRestrictedFreqFlag) {
        // Encoded as 1 or 0 in the RFF field.
        putRestrictedFreqFlag(isRestrictedFreqFlag ? 1 : 0);
    }

    /**
     * Ignored in case of AUTOGAIN_TECHNIQUE_ENABLED == false.
     * 
     */
    public void putRxGainCode(int groupRxGainCode) {
        if (AUTOGAIN_TECHNIQUE_ENABLED) {
            put(FD_DataPacketRxGain.MNEMONIC, groupRxGainCode);
        }
    }

    /**
     * Ignored in case of ESC_CALCULATE_SATURATION == false.
     * 
     */
    public void putSaturation(int groupSaturation) {
        if (ESC_CALCULATE_SATURATION) {
            put(FD_DataPacketSaturation.MNEMONIC, groupSaturation);
        }
    }

    abstract public void putSuggestedFrequency_Hz(long frequency_Hz);

    /**
     * Does nothing unless overridden.
     **/
    public void putPolarization(int polarization) {
    }

    public void putCode(int code) {
    }

    //-----------------------------------------
    //  Other methods
    //-----------------------------------------

    public String check() { // overridden
        return super.check();
    }

    /**
     * Rejects a null header and a non-reception operation, and forbids swapping to a header whose
     * listen-to-emissions mode differs from the current one.
     */
    private static void checkDataPacketHeader(DataPacketHeader oldDPH, DataPacketHeader newDPH) {
        if (newDPH == null) {
            throw new IllegalArgumentException("newDPH should not be null");
        }
        // The cast runs before the instanceof check, so a non-AbstractReceptionProgram operation
        // fails here with ClassCastException.
        AbstractReceptionProgram newProgram = (AbstractReceptionProgram) newDPH.getPreface().getProgram().getOperation();
        if (!(newProgram instanceof OpSpec_AbstractGeneralReception)) {
            throw new IllegalArgumentException(
                    "newDPH operation should be of OpSpec_GeneralReception type, but is " + newProgram.getClass().getName()
            );
        }
        if (oldDPH != null) {
            AbstractReceptionProgram oldProgram = (AbstractReceptionProgram) oldDPH.getPreface().getProgram().getOperation();
            // Field layout can depend on the operation type, so the mode must stay the same when
            // the header is replaced.
            if (newProgram.isListen2EmissionsOperation() != oldProgram.isListen2EmissionsOperation()) {
                throw new IllegalArgumentException("newDPH and oldDPH operations have different listen-to-emissions value");
            }
        }
    }

}
