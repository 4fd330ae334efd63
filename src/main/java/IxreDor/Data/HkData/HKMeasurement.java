/*
 * Assembles a housekeeping measurement record as a field structure: signature bytes, a UMSH
 * version, a general measurement header, then a data block branched on that version. Both data
 * constructors fill these fields, check the whole record and throw on any error before calcOffset.
 * The no-argument constructor only builds the empty layout, and a shared empty instance answers
 * the static length queries.
 */
package IxreDor.Data.HkData;

import IxreDor.Const;
import IxreDor.Data.BranchedStruct;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.IntegerField;
import IxreDor.Data.SEBranchedStruct;
import IxreDor.Data.ScData.F_UMSHVersion;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Data.SwitchValue;

/**
 * Housekeeping data measurement with SC headers
 */
public class HKMeasurement extends FieldStruct {
    public static final String    MNEMONIC = "HK_MEAS";
    public static final String    NAME = "Housekeeping Measurement";
    
    /**
     * The order of VERSIONS matters: the SEV constructor writes the last entry and the SE
     * constructor the first, so reordering Const's list changes what each one writes.
     */
    private static final int []   VERSIONS = Const.getUMSHVersions();
    private static final int      LAST_VERSION = VERSIONS[VERSIONS.length - 1];
    
    public static final int       NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String [] errConsistencies = new String[0];
    
    private static HKMeasurement stub = new HKMeasurement();

    
    /**
     * Constructor with SEV HK data, uses the last UMSH version
     */
    public HKMeasurement(SEVHKData hkData, MeasGenHeader measGenHeader) {
        super(MNEMONIC, NAME);
        setFields();
        
        // setFields ties the VHK_DATA branch to the UMSH_VERSION value, so the version is written
        // before the data is put.
        putMeasSignature(FS_HKSignature.SIGNATURE);
        putVersion(LAST_VERSION);
        putMeasGenHeader(measGenHeader);
        putHKData(hkData);
        
        String errMsg = check();
        if (errMsg != null) {
            throw new RuntimeException(errMsg);
        }
       
        // Reached only after check returns null; a failing record throws with the check message
        // instead.
        calcOffset();
    }
    
    
    /**
     * Constructor with SE HK data, uses the first UMSH version
     */
    public HKMeasurement(SEHKData hkData, MeasGenHeader measGenHeader) {
        super(MNEMONIC, NAME);
        setFields();
        
        putMeasSignature(FS_HKSignature.SIGNATURE);
        putVersion(VERSIONS[0]);
        putMeasGenHeader(measGenHeader);
        putHKData(hkData);
        
        String errMsg = check();
        if (errMsg != null) {
            throw new RuntimeException(errMsg);
        }
       
        calcOffset();
    }
    
    
    /**
     * Default constructor, required for static methods
     */
    public HKMeasurement() {
        super(MNEMONIC, NAME);
        setFields();
        calcOffset();
    }
    
    
    public void setFields() {
        // Kept in a final local so that the anonymous SwitchValue below reads the field's current
        // value on each getSwitch call, not a value taken now.
        final IntegerField version = new F_UMSHVersion();
        
        add(new FS_HKSignature());
        add(version);
        add(new MeasGenHeader());
        add(new VSEHKData());
        
        // Marks VHK_DATA as branched on UMSH_VERSION, with the version field's current integer as
        // the switch.
        setBranched("VHK_DATA",
                "UMSH_VERSION",
                new SwitchValue() {
                    public int getSwitch() {
                        return version.intValue();
                    }
                });
    }
    
    
    /**
     * Answered from the shared stub, so callers need no instance of their own.
     */
    public static int getMinLength() {
        return stub.getMinRoundUpBytesLength();
    }
    
    public static int getMaxLength() {
        return stub.getMaxRoundUpBytesLength();
    }
    
    public byte[] getMeasSignature() {
        return ((FS_HKSignature) getProField(FS_HKSignature.MNEMONIC)).byteValues();
    }
    
    public int getVersion() {
        return (int) longValue("UMSH_VERSION");
    }
    
    public MeasGenHeader getMeasGenHeader() {
        return (MeasGenHeader) getProField("MEAS_GEN_HDR");
    }
    
    /**
     * Returns the branch currently held in the VHK_DATA field, cast to SEBranchedStruct, as stored
     * by putHKData.
     */
    public SEBranchedStruct getHKData() {
        return (SEBranchedStruct)
                ((BranchedStruct)getProField("VHK_DATA")).getBranch();
    }
    
    public void putMeasSignature(byte[] signature) {
        ((FS_HKSignature) getProField(FS_HKSignature.MNEMONIC)).put(signature);
    }
    
    public void putVersion(int value) {
        put("UMSH_VERSION", value);
    }
    
    public void putMeasGenHeader(Object object) {
        put("MEAS_GEN_HDR", object);
    }
    
    public void putHKData(SEBranchedStruct hkData) {
        BranchedStruct branchedStruct = (BranchedStruct)
                getProField("VHK_DATA");
        branchedStruct.putBranch(hkData);
    }

    /**
     * Self-checks the field on consistency
     * @return null or error message in case of field inconsistency
     */
    public String check() {
        // Adds no checks beyond the superclass, consistent with NUMBER_OF_CONSISTENCY_ERRORS being
        // 0.
        return super.check();
    }
}
