/*
 * Wraps sensor housekeeping data as a branched structure whose switch code is the data version,
 * and each new instance starts at the newest version. After extract reads a stored record, the
 * record as read is kept together with its version, and an Upgrader brings it up to date. While an
 * older record is being extracted, or its stored length is being measured through the JustRead
 * methods, getLengthInBits reports the length the record had when stored rather than that of the
 * current layout.
 */
package IxreDor.Data.HkData;

import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.BranchedStruct;
import IxreDor.Data.ProField;
import IxreDor.Data.ScData.F_UMSHVersion;
import IxreDor.Data.Upgradeable;
import IxreDor.Data.Upgrader;
import IxreDor.Data.Versionable;

public class VSEHKData extends BranchedStruct implements Versionable {

    /**
     * Static fields initialize in textual order, so these are set before stub, declared last, runs
     * the constructor that reads LAST_VERSION.
     */
    private static final int[] VERSIONS = Const.getUMSHVersions();
    private static final int NUMBER_OF_VERSIONS = VSEHKData.VERSIONS.length;
    private static final int LAST_VERSION = VSEHKData.VERSIONS[NUMBER_OF_VERSIONS - 1];

    public static final String MNEMONIC = "VHK_DATA";
    public static final String NAME = "Versioned HK Data";

    public VSEHKData () {
        super(MNEMONIC, NAME, new F_UMSHVersion(), AppSpecificForge.createVSEHKData());

        setVersion(LAST_VERSION);
        upgrader = new Upgrader(this);
    }

    /**
     * Two instances are equal when they hold the same version and either both branches are null or
     * the branches are equal; the just-read state is not compared.
     */
    public boolean equals (Object obj) {
        boolean equaled = false;
        if (obj != null && obj instanceof VSEHKData) {
            VSEHKData vSEHKData = (VSEHKData)obj;
            if (vSEHKData.getVersion() == getVersion()) {
                ProField branch = vSEHKData.getBranch();
                if (branch != null && getBranch() != null) {
                    equaled = branch.equals(getBranch());
                } else if (branch == null && getBranch() == null) {
                    equaled = true;
                }
            }
        }
        return equaled;
    }

    public VSEHKData clone () {
        VSEHKData vSEHKData = (VSEHKData)super.clone();

        // The clone starts with no just-read record and gets an Upgrader of its own, so upgrading
        // it cannot affect the original.
        vSEHKData.versionOfSEHKDataJustRead = -1;
        vSEHKData.sehkDataJustRead = null;
        vSEHKData.getLengthOfSEHKDataJustRead = false;
        vSEHKData.upgrader = new Upgrader(vSEHKData);

        return vSEHKData;
    }

    public int getVersion () {
        return getSwitchCode();
    }

    public void setVersion (int version) {
        putSwitchCode(version);
    }

    public String extract (byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
        String errMsg = super.extract(data, byteOffset, bitOffset);
        if (errMsg != null) {
            return errMsg;
        }

        // Upgrading runs only after a successful extract; when the superclass reports an error,
        // that message is returned and no upgrade is done.
        upgrade();

        return null;
    }

    private void upgrade () {
        versionOfSEHKDataJustRead = getVersion();
        sehkDataJustRead = getBranch();

        upgrader.upgrade(versionOfSEHKDataJustRead, (Upgradeable)sehkDataJustRead);
    }

    public int getWholeBytesLengthJustRead () {
        if (sehkDataJustRead == null) {
            throw new RuntimeException("this SEHKData was not read from storage");
        }
        // The flag forces getLengthInBits onto the stored-length path for the duration of this one
        // call; the two methods below use it the same way.
        getLengthOfSEHKDataJustRead = true;
        int length = getWholeBytesLength();
        getLengthOfSEHKDataJustRead = false;

        return length;
    }

    public int getRoundUpBytesLengthJustRead () {
        if (sehkDataJustRead == null) {
            throw new RuntimeException("this SEHKData was not read from storage");
        }
        getLengthOfSEHKDataJustRead = true;
        int length = getRoundUpBytesLength();
        getLengthOfSEHKDataJustRead = false;

        return length;
    }

    public int getExtraBitsLengthJustRead () {
        if (sehkDataJustRead == null) {
            throw new RuntimeException("this SEHKData was not read from storage");
        }
        getLengthOfSEHKDataJustRead = true;
        int length = getExtraBitsLength();
        getLengthOfSEHKDataJustRead = false;

        return length;
    }

    public int getLengthInBits () {
        // data of an older version, while being read or measured as read, has the length it had when stored
        if (versionOfSEHKDataJustRead != LAST_VERSION) {
            boolean extractInProgress = false;
            if (! getLengthOfSEHKDataJustRead) {
                extractInProgress = Util.checkMethodInStack("extract");
            }
            if (extractInProgress || getLengthOfSEHKDataJustRead) {
                if (sehkDataJustRead != null) {
                    return sehkDataJustRead.getLengthInBits();
                }
            }
        }
        return super.getLengthInBits();
    }

    public static int getMinLength () {
        // Min and max lengths come from a shared instance built at class initialization.
        return stub.getMinRoundUpBytesLength();
    }

    public static int getMaxLength () {
        return stub.getMaxRoundUpBytesLength();
    }

    public int[] getVersions () {
        return VERSIONS;
    }

    public Upgradeable getVersionedData (int version) {
        return AppSpecificForge.getNotVersionedSEHKData(version);
    }

    private static VSEHKData stub = new VSEHKData();
    private Upgrader upgrader;

    /**
     * -1 means nothing has been read. It differs from LAST_VERSION, but with no record stored,
     * getLengthInBits still returns the current length.
     */
    private int versionOfSEHKDataJustRead = -1;
    private ProField sehkDataJustRead;
    private boolean getLengthOfSEHKDataJustRead = false;
}
