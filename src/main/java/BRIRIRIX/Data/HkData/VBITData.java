/*
 * Holds BIT data of one version inside a branched structure whose switch field carries the
 * version, so the version number is the switch code. After the superclass extracts stored bytes,
 * the upgrade step records the version and data just read and passes them to an Upgrader built
 * around this object. getLengthInBits and the JustRead length methods share that recorded version,
 * the recorded data and a flag. This lets them report the stored length of older data, while other
 * calls see the latest layout. The AbstractBITData accessors and setters forward to the current
 * branch and fall back to defaults when there is none.
 */
package BRIRIRIX.Data.HkData;

import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;

import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.BranchedStruct;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.HkData.SensorDesc;
import IxreDor.Data.ProField;
import IxreDor.Data.Program.VProgram;
import IxreDor.Data.Upgradeable;
import IxreDor.Data.Upgrader;
import IxreDor.Data.Versionable;

import java.util.Arrays;

/**
 * Versioned BIT Data.
 * Can increase version of BIT Data up to current as well as has standard {@link BranchedStruct} interface.
 * 
 */
public class VBITData extends BranchedStruct implements AbstractBITData, Versionable {

    public static final String MNEMONIC = "V_BIT_DATA";
    public static final String NAME = "Versioned BIT Data";

    private static final int NUMBER_OF_VERSIONS = BRIRIRIX_Constants.BIT_DATA_VERSIONS.length;
    /**
     * This is the final array entry, which is the highest version only if BIT_DATA_VERSIONS is
     * ascending, as the binarySearch in getVersionedData also requires.
     */
    private static final int LAST_VERSION = BRIRIRIX_Constants.BIT_DATA_VERSIONS[NUMBER_OF_VERSIONS - 1];  // the latest version is the most recent

    /**
     * Used by getMinLength and getMaxLength. It must stay declared after LAST_VERSION, because
     * static fields initialize in textual order and the constructor reads LAST_VERSION, which
     * would still be 0 if this line came first.
     */
    private static VBITData bit = new VBITData();

    private Upgrader upgrader;

    /**
     * -1 matches no version, so before any extract, getLengthInBits never takes its latest-version
     * shortcut and falls through to the stack check.
     */
    private int versionOfBITDataJustRead = -1;      // wrong initial value
    private AbstractHKData bitDataJustRead; 
    /**
     * Raised only for the duration of a JustRead length call, telling getLengthInBits to report
     * the recorded data's length.
     */
    private boolean getLengthOfBITDataJustRead = false;


    /**
     * Constructor for full BITData structure - all fields are included.
     */
    public VBITData() {
        // The version field acts as the switch, and getBITDataVersions supplies the branches it
        // can select.
        super(MNEMONIC, NAME, new F_BITDataVersion(), getBITDataVersions());
        // latest version
        setVersion(LAST_VERSION);
        // creation of upgrader
        upgrader = new Upgrader(this);
    }


    /**
     * Objects are equal when their versions match and their BIT data are both null or equal by the
     * data's own equals; for example, version 1 against version 2 is unequal whatever the data.
     */
    @Override
    public boolean equals(Object another) {
        boolean equal = false;
        if (another != null && another instanceof VBITData) {
            VBITData test = (VBITData)another;
            if (test.getVersion() == getVersion()) {
                AbstractHKData testData = test.getBITData();
                if (testData != null && getBITData() != null)
                    equal = testData.equals(getBITData());
                else if (testData == null && getBITData() == null)
                    equal = true;
            }
        }
        return equal;
    }


    /**
     * The read-state fields are reset so the copy behaves as never read, and the copy gets an
     * Upgrader built around itself rather than the one made for the source.
     */
    @Override
    public VBITData clone() {
        VBITData obj = (VBITData)super.clone();
        // resets flags
        obj.versionOfBITDataJustRead = -1;  // wrong initial value
        obj.bitDataJustRead = null;
        obj.getLengthOfBITDataJustRead = false;
        obj.upgrader = new Upgrader(obj);

        return obj;
    }


    @Override
    public int getVersion() {
        return getSwitchCode();
    }


    @Override
    public void setVersion(int version) {
        putSwitchCode(version);
    }


    /**
     * A superclass error is returned before upgrading, so a failed extraction leaves the recorded
     * read state unchanged.
     */
    @Override
    public String extract(byte[] bytes, int byteOffset, int relBitOffset) throws IllegalDataFieldException {
        // extract all fields
        String errMsg = super.extract(bytes, byteOffset, relBitOffset);
        if (errMsg != null) return errMsg;

        // substitution if necessary
        upgrade();

        return null;
    }


    /**
     * The version and branch are recorded before upgrading, so that the JustRead methods and
     * getLengthInBits can still refer to the data as it was stored.
     */
    private void upgrade() {
        // keep just read versioned BITData
        versionOfBITDataJustRead = getVersion();
        bitDataJustRead = getBITData();
        // upgrades
        upgrader.upgrade(versionOfBITDataJustRead, bitDataJustRead);
    }


    /**
     * Upgrading goes through the Upgrader instead; calling this on VBITData always throws.
     */
    @Override
    public Upgradeable upgradeFromPreviousVersion(Upgradeable prevData) {
        // such upgrader does not support this method
        throw new RuntimeException("illegal call");
    }


    /**
     *  Gets length of BITData in bytes (whole bytes) BitDataJustRead.
     */
    public int getWholeBytesLengthJustRead() {
        if (bitDataJustRead == null)
            throw new RuntimeException("this BITData was not read from storage");

        // Valid only after extract has recorded data. The flag is raised around the length call so
        // that getLengthInBits, if reached, answers with the recorded data's length rather than
        // the latest layout's.
        getLengthOfBITDataJustRead = true;
        int length = getWholeBytesLength();
        getLengthOfBITDataJustRead = false;

        return length;
    }


    /**
     *  Gets length of BITData in bytes (to round up) BitDataJustRead.
     */
    public int getRoundUpBytesLengthJustRead() {
        if (bitDataJustRead == null)
            throw new RuntimeException("this BITData was not read from storage");

        // Same flag pattern as getWholeBytesLengthJustRead, applied to the round-up byte length.
        getLengthOfBITDataJustRead = true;
        int length = getRoundUpBytesLength();
        getLengthOfBITDataJustRead = false;

        return length;
    }


    /**
     *  Gets extra bits length of BitDataJustRead.
     */
    public int getExtraBitsLengthJustRead() {
        if (bitDataJustRead == null)
            throw new RuntimeException("this BITData was not read from storage");

        // Same flag pattern again, applied to the extra bits length.
        getLengthOfBITDataJustRead = true;
        int length = getExtraBitsLength();
        getLengthOfBITDataJustRead = false;

        return length;
    }


    /**
     * Example with LAST_VERSION 2: after version 1 data is read, a call made during extract or
     * from a JustRead method returns the recorded version 1 data's length. An ordinary getter
     * afterwards gets the latest-version length from the superclass. After version 2 data is read,
     * every call goes to the superclass. Before any read, a call from within extract also gets the
     * superclass length, because no data is recorded yet.
     */
    @Override
    public int getLengthInBits() {
        // this method can be called either from extract() or by some getter or length setter
        // approach is following
    	// last version always reads and writes at full length 
        if (versionOfBITDataJustRead == LAST_VERSION) return super.getLengthInBits();
        // old version - returns length of version of interest
        boolean thisCall = false;
        // The stack lookup is skipped when the flag is already set, since either condition leads
        // to the same branch.
        if (!getLengthOfBITDataJustRead) thisCall = Util.checkMethodInStack("extract");
        if (thisCall || getLengthOfBITDataJustRead)  {
            // this call - returns length of old version
            if (bitDataJustRead == null)
                return super.getLengthInBits();
            else
                return ((ProField)bitDataJustRead).getLengthInBits();
        } else {
            // other - returns length of last version
            return super.getLengthInBits();
        }
    }


    /**
     * Returns BITData minimal length.
     */
    public static int getMinLength() {
        return bit.getMinRoundUpBytesLength();
    }


    /**
     * Returns BITData maximal length.
     */
    public static int getMaxLength() {
        return bit.getMaxRoundUpBytesLength();
    }


    /**
     * The superclass minimum counts a minimal VProgram, which is swapped for one end-of-data byte
     * plus a minimal built-in-test operation.
     */
    @Override
    public int getMinRoundUpBytesLength() {
        return super.getMinRoundUpBytesLength()     // everything minimal
             - (new VProgram()).getMinRoundUpBytesLength()  // VInstr, IVInstr .. minimal
             + 1                                    // 0x00 - normal end of data
             + (new OpSpec_BuiltInTest()).getMinRoundUpBytesLength();   // OpSpec - ITS
    }


    /**
     * Same substitution as the minimum, using maximal lengths.
     */
    @Override
    public int getMaxRoundUpBytesLength() {
        // this method returns max length of the last version, only
        return super.getMaxRoundUpBytesLength()     // all fields of latest version
             - (new VProgram()).getMaxRoundUpBytesLength()  // VInstr, IVInstr .. maximal
             + 1                                    // 0x00 - normal end of data
             + (new OpSpec_BuiltInTest()).getMaxRoundUpBytesLength();   // OpSpec - ITS
    }


    /**
     * The current branch cast to AbstractBITData; the forwarding methods below treat a null result
     * as no data.
     */
    public AbstractBITData getBITData() {
        return (AbstractBITData)getBranch();
    }


    // AbstractBITData interface

    @Override
    public HKHeader getHKHeader() {
        // Without data the getters return null, -1 for station ID and sensor raw value, and 0 for
        // schedule and program numbers, while the setters do nothing.
        AbstractHKData data = getBITData();
        return (data != null) ? (HKHeader)data.getHKHeader() : null;
    }


    @Override
    public int getStationID() {
        AbstractHKData data = getBITData();
        return (data != null) ? data.getStationID () : -1;
    }


    @Override
    public void setStationID(int stationIdent) {
        AbstractHKData data = getBITData();
        if (data != null) data.setStationID(stationIdent);
    }


    @Override
    public TimeScale getStartTime() {
        AbstractHKData data = getBITData();
        return (data != null) ? data.getStartTime() : null;
    }


    @Override
    public int getSchedNumber() {
        AbstractHKData data = getBITData();
        return (data != null) ? data.getSchedNumber() : 0;
    }


    @Override
    public int getProgNumber() {
        AbstractHKData data = getBITData();
        return (data != null) ? data.getProgNumber() : 0;
    }


    @Override
    public AbstractProgram getProgram() {
        AbstractHKData data = getBITData();
        return (data != null) ? data.getProgram() : null;
    }


    @Override
    public AbstractProgram getOperation() {
        AbstractHKData data = getBITData();
        return (data != null) ? data.getOperation() : null;
    }


    @Override
    public StaticDigitalSensors getStaticDigitalSensors() {
        AbstractBITData data = getBITData();
        return (data != null) ? data.getStaticDigitalSensors() : null;
    }


    @Override
    public StaticAnalogSensors getStaticAnalogSensors() {
        AbstractBITData data = getBITData();
        return (data != null) ? data.getStaticAnalogSensors() : null;
    }


    @Override
    public DynamicAnalogCases getDynamicAnalogCases() {
        AbstractBITData data = getBITData();
        return (data != null) ? data.getDynamicAnalogCases() : null;
    }


    @Override
    public DynamicAnalogSensors[] getDynamicAnalogCasesArray() {
        AbstractBITData data = getBITData();
        return (data != null) ? data.getDynamicAnalogCases().getCases() : null;
    }


    @Override
    public int getSensorRawValue(SensorDesc sensor) {
        AbstractBITData data = getBITData();
        return (data != null) ? data.getSensorRawValue(sensor) : -1;
    }


    // supports AbstractBITData data interface 

    @Override
    public void putHKHeader(HKHeader hdr) {
        AbstractBITData data = getBITData();
        if (data != null) data.putHKHeader(hdr);
    }


    @Override
    public void putSchedNumber(int number) {
        AbstractBITData data = getBITData();
        if (data != null) data.putSchedNumber(number);
    }


    @Override
    public void putProgNumber(int number) {
        AbstractBITData data = getBITData();
        if (data != null) data.putProgNumber(number);
    }


    @Override
    public void putProgram(AbstractProgram program) {
        AbstractBITData data = getBITData();
        if (data != null) data.putProgram(program);
    }


    @Override
    public void putOperation(AbstractProgram op) {
        AbstractBITData data = getBITData();
        if (data != null) data.putOperation(op);
    }


    @Override
    public void putStaticDigitalSensors(StaticDigitalSensors value) {
        AbstractBITData data = getBITData();
        if (data != null) data.putStaticDigitalSensors(value);
    }


    @Override
    public void putStaticAnalogSensors(StaticAnalogSensors value) {
        AbstractBITData data = getBITData();
        if (data != null) data.putStaticAnalogSensors(value);
    }


    @Override
    public void putDynamicAnalogCases(DynamicAnalogCases value) {
        AbstractBITData data = getBITData();
        if (data != null) data.putDynamicAnalogCases(value);
    }


    public void putBITData(Object object) {
        putBranch(object);
    }




    // Versionable interface

    @Override
    public int[] getVersions() {
        return BRIRIRIX_Constants.BIT_DATA_VERSIONS;
    }


    /**
     * The version must appear in BIT_DATA_VERSIONS, which binarySearch needs sorted ascending, and
     * it must also have a case below. Version 1 yields BITDataV1 and version 2 yields the current
     * BITData, while any other listed version still throws.
     */
    @Override
    public Upgradeable getVersionedData(int version) {
        // gets versioned data
        if (Arrays.binarySearch(BRIRIRIX_Constants.BIT_DATA_VERSIONS, version) < 0)
            throw new IllegalArgumentException("illegal version, "+version);
        switch (version) {
        case 1: return new BITDataV1();
        case 2: return new BITData();
        default:
            throw new IllegalArgumentException("BITData version "+version+" is not described here");
        }
    }




    // static methods

    /**
     * Gets all supported versions of BITData.
     */
    private static ProField[] getBITDataVersions() {
        // Exactly one branch type, BITData, is offered to the superclass switch.
        return new ProField[] {
        		new BITData(),
               };
    }


} // end VBITData class
