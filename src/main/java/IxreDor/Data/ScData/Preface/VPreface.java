/*
 * Holds a UniPreface as the branch of a BranchedStruct whose switch code is the preface version,
 * so prefaces stored in any version listed by Const can be read. extract reads the switch and
 * branch, runs Upgrader on the branch just read, then records the version that was read on the
 * resulting branch. Most AbstractScPreface methods forward to the current branch through
 * getPrefaceWithChecking, which fails with "not initialized" when no branch is set. The remembered
 * pre-upgrade branch lets length queries made during extraction report the size that was actually
 * stored.
 */
package IxreDor.Data.ScData.Preface;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.BranchedStruct;
import IxreDor.Data.OrigVerKeeper;
import IxreDor.Data.ProField;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.Upgradeable;
import IxreDor.Data.Upgrader;
import IxreDor.Data.Versionable;

public class VPreface
extends BranchedStruct
implements AbstractScPreface,Versionable {
	private static final int[] VERSIONS=Const.getPrefaceVersions();
	private static final int NUMBER_OF_VERSIONS=VERSIONS.length;
	/**
	 * The last entry of the version list; every new VPreface is switched to it by its constructor.
	 */
	private static final int LAST_VERSION=VERSIONS[NUMBER_OF_VERSIONS-1];

	public static final String MNEMONIC="PRF";
	public static final String NAME="Versioned Preface";

	public static final int NUMBER_OF_CONSISTENCY_ERRORS=0;
	public static final String[] errConsistencies=new String[NUMBER_OF_CONSISTENCY_ERRORS];

	/**
	 * Prototype used only by the static getMinLength and getMaxLength.
	 */
	private static VPreface pref=new VPreface();

	/**
	 * -1 and null mean this preface was not read from storage; both are set together by upgrade.
	 */
	private int versionOfPrefaceJustRead=-1;
	private Upgradeable prefaceJustRead;

	public VPreface() {
		this(false);
	}

	public VPreface(boolean shortened) {
		// The shortened flag only selects which set of versioned branches AppSpecificForge
		// supplies.
		super(MNEMONIC,NAME,new F_PrefaceVersion(),shortened ? AppSpecificForge.getShortenedVersionedPrefaces() : AppSpecificForge.getVersionedPrefaces());
		this.putPrefaceVersion(LAST_VERSION);
	}

	public UniPreface getUniPreface() {
		return this.getPreface();
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only when the versions match and both branches are null or the branches are equal.
		boolean equaled=false;
		if (obj != null && obj instanceof VPreface) {
			VPreface vPref=(VPreface)obj;
			if (vPref.getPrefaceVersion() == this.getPrefaceVersion()) {
				UniPreface pref=vPref.getPreface();
				if (pref != null && this.getPreface() != null) {
					equaled=pref.equals(this.getPreface());
				} else
				if (pref == null && this.getPreface() == null) equaled=true;
			}
		}

		return equaled;
	}

	public VPreface clone() {
		VPreface pref=(VPreface)super.clone();
		// The clone counts as never read, so the *JustRead length methods throw on it.
		pref.versionOfPrefaceJustRead=-1;
		pref.prefaceJustRead=null;

		return pref;
	}

	public AbstractScPreface shallowClone() {
		return (AbstractScPreface)super.shallowClone();
	}

	public int getVersion() {
		return getPrefaceVersion();
	}

	public void setVersion(int version) {
		putPrefaceVersion(version);
	}

	@Override
	public String extract(byte[] data,int byteOffset,int bitOffset) throws IllegalDataFieldException {
		String errMsg=super.extract(data,byteOffset,bitOffset);
		if (errMsg != null) return errMsg;

		// The version is taken before upgrade, which may replace the branch and version, and is
		// then stored on whatever branch is present afterwards; that branch must implement
		// OrigVerKeeper.
		int originalVersion=this.getVersion();
		this.upgrade();
		((OrigVerKeeper)getBranch()).setOriginalVersion(originalVersion);

		return null;
	}

	private void upgrade() {
		// Keeps the branch as stored so getLengthInBits can report its size while extraction is
		// still running.
		this.versionOfPrefaceJustRead=this.getPrefaceVersion();
		this.prefaceJustRead=this.getPreface();

		Upgrader upgrader=new Upgrader(this);
		upgrader.upgrade(this.versionOfPrefaceJustRead,this.prefaceJustRead);
	}

	public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
		throw new RuntimeException("illegal call");
	}

	public GeneralDataGroupHeader createEmptyDataGroupHeader() {
		return UniPreface.createEmptyDataGroupHeader(this);
	}

	public String getESCVersionStr() {
		return this.getPrefaceWithChecking().getESCVersionStr();
	}

	public AbstractStation getStation() {
		return this.getPrefaceWithChecking().getStation();
	}

	public TimeScale getStartTime() {
		return this.getPrefaceWithChecking().getStartTime();
	}

	public int getProgSchedVersion() {
		return this.getPrefaceWithChecking().getProgSchedVersion();
	}

	public int getRFILVersion() {
		return this.getPrefaceWithChecking().getRFILVersion();
	}

	public int getSchedNumber() {
		return this.getPrefaceWithChecking().getSchedNumber();
	}

	public int getProgNumber() {
		return this.getPrefaceWithChecking().getProgNumber();
	}

	public AbstractProgram getProgram() {
		return this.getPrefaceWithChecking().getProgram();
	}

	public ProField getOperation() {
		return this.getPrefaceWithChecking().getOperation();
	}

	public int[] getAppliedProcSteps() {
		return this.getPrefaceWithChecking().getAppliedProcSteps();
	}

	public int getIndexOfProcStepAppliedSoFar() {
		return this.getPrefaceWithChecking().getIndexOfProcStepAppliedSoFar();
	}

	public String extractShortened(byte[] data,int byteOffset) throws IllegalDataFieldException {
		String errMsg=this.getPrefaceWithChecking().extractShortened(data,byteOffset);
		if (errMsg != null) return errMsg;

		// Upgrades the same way as extract but does not record the original version on the branch.
		this.upgrade();

		return null;
	}

	public void packShortened(byte[] data,int byteOffset) throws IllegalDataFieldException {
		this.getPrefaceWithChecking().packShortened(data,byteOffset);
	}

	public boolean getDigitalEnabled() {
		return this.getPrefaceWithChecking().getDigitalEnabled();
	}

	public boolean isVariableSizeDataGroup() {
		return this.getPrefaceWithChecking().isVariableSizeDataGroup();
	}

	public long getExpectedSizeOfMeasurement() {
		// The switch field's bytes are added to the branch's own measurement size.
		return this.getPrefaceWithChecking().getExpectedSizeOfMeasurement()+getSwitchField().getRoundUpBytesLength();
	}

	public int getMaxLengthNotBeyondOfProgram() {
		return this.getPrefaceWithChecking().getMaxLengthNotBeyondOfProgram();
	}

	public void putStartTime(TimeScale time) {
		this.getPrefaceWithChecking().putStartTime(time);
	}

	public void putProgSchedVersion(int value) {
		this.getPrefaceWithChecking().putProgSchedVersion(value);
	}

	public void putRFILVersion(int value) {
		this.getPrefaceWithChecking().putRFILVersion(value);
	}

	public void putSchedNumber(int value) {
		this.getPrefaceWithChecking().putSchedNumber(value);
	}

	public void putProgNumber(int value) {
		this.getPrefaceWithChecking().putProgNumber(value);
	}

	public void putProgram(AbstractProgram program) {
		this.getPrefaceWithChecking().putProgram(program);
	}

	public void putAppliedProcSteps(int[] steps) {
		this.getPrefaceWithChecking().putAppliedProcSteps(steps);
	}

	public int getWholeBytesLengthJustRead() {
		// Valid only after extract or extractShortened has run upgrade.
		if (this.prefaceJustRead == null) throw new RuntimeException("this Preface was not read from storage");

		int length=this.getWholeBytesLength();

		return length;
	}

	public int getRoundUpBytesLengthJustRead() {
		if (this.prefaceJustRead == null) throw new RuntimeException("this Preface was not read from storage");

		int length=this.getRoundUpBytesLength();

		return length;
	}

	public int getExtraBitsLengthJustRead() {
		if (this.prefaceJustRead == null) throw new RuntimeException("this Preface was not read from storage");

		int length=this.getExtraBitsLength();

		return length;
	}

	public int getLengthInBits() {
		// When the stored version is not the latest and a method named "extract" is on the call
		// stack, the pre-upgrade branch's length is returned so the reader advances by the stored
		// size. A never-read preface has version -1 but a null stored branch, so it falls back to
		// the current structure.
		if (this.versionOfPrefaceJustRead != LAST_VERSION) {
			if (Util.checkMethodInStack("extract") && this.prefaceJustRead != null) {//this type of check is good during development only
				return ((ProField)this.prefaceJustRead).getLengthInBits();
			} else {
				return super.getLengthInBits();
			}
		} else {
			return super.getLengthInBits();
		}
	}

	public static int getMinLength() {
		// Measured on the non-shortened prototype at the latest version.
		return pref.getMinWholeBytesLength();
	}

	public static int getMaxLength() {
		return pref.getMaxWholeBytesLength();
	}

	public int getLength() {
		return getRoundUpBytesLength();
	}

	public int getPrefaceVersion() {
		return getSwitchCode();
	}

	public UniPreface getPreface() {
		return (UniPreface)getBranch();
	}

	/**
	 * Every forwarding accessor relies on this check, so none of them works before a branch is
	 * set.
	 */
	private UniPreface getPrefaceWithChecking() {
		UniPreface preface=this.getPreface();
		if (preface == null) throw new RuntimeException("not initialized");
		return preface;
	}

	public void putPrefaceVersion(int value) {
		putSwitchCode(value);
	}

	public void putPreface(Object obj) {
		putBranch(obj);
	}

	public String check() {
		String errMsg=super.check();

		return errMsg;
	}

	public int[] getVersions() {
		return VERSIONS;
	}

	public Upgradeable getVersionedData(int version) {
		// Supplies the Upgrader with an empty preface of the requested version.
		return AppSpecificForge.getVersionedPreface(version);
	}
}
