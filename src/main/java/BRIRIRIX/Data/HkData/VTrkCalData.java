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
import IxreDor.Data.ProField;
import IxreDor.Data.Program.VProgram;
import IxreDor.Data.Upgradeable;
import IxreDor.Data.Upgrader;
import IxreDor.Data.Versionable;

import java.util.Arrays;

public class VTrkCalData extends BranchedStruct
	implements AbstractTrkCalData, Versionable {
	
	// -------------------- Fields:
	
	
	private static final int NUMBER_OF_VERSIONS = BRIRIRIX_Constants.TRK_CAL_DATA_VERSIONS.length;
	private static final int LAST_VERSION = BRIRIRIX_Constants.TRK_CAL_DATA_VERSIONS[NUMBER_OF_VERSIONS-1];
	
	/**
	 * A shared prototype used only by the static length getters, so they need no instance.
	 */
	private static VTrkCalData trkcal = new VTrkCalData();

	private Upgrader upgrader;

	
	
	
	// -------------------- Public Constructors and Methods:	
	
	public static final String MNEMONIC = "V_TrkCal_DATA";
	public static final String NAME = "Versioned TrkCal Data";
	
	public VTrkCalData() {
		// The branch array is built in the order of TRK_CAL_DATA_VERSIONS and now holds the single
		// TrkCalData layout.
		super(MNEMONIC, NAME, new F_TrkCalDataVersion(), getTrkCalDataVersions());
		// New instances always start at the last version in BRIRIRIX_Constants.TRK_CAL_DATA_VERSIONS.
		setVersion(LAST_VERSION);
		upgrader = new Upgrader(this);
	}

	
	/*
	 * 
	 * @see ProField#equals(Object)
	 */
	public boolean equals(Object obj) {
		boolean equaled = false;
		if (obj != null && obj instanceof VTrkCalData) {
			VTrkCalData t = (VTrkCalData)obj;
			if (t.getVersion() == this.getVersion()) {
				AbstractHKData trkCalData = t.getTrkCalData();
				if (trkCalData != null && this.getTrkCalData() != null) {
					equaled = trkCalData.equals(this.getTrkCalData());
				}
				else {
					// Two empty instances of the same version are equal; one empty and one
					// non-empty never are.
					if (trkCalData == null && this.getTrkCalData() == null) {  // in the special case of VTrkCalData
						                                                       // instances containing trkCalData = null
						equaled = true;                                        // only the versions are compared
					}
				}
			}
		}
		return equaled;
	}
	
	/**
	 * Makes a copy of this instance with the state of the data just read reset.
	 */
	public VTrkCalData clone () {
		VTrkCalData p = (VTrkCalData) super.clone();
		// The clone must not inherit the read state; otherwise its JustRead lengths would describe
		// the original's stored bytes.
		p.versionOfTrkCalDataJustRead = -1;
		p.trkCalDataJustRead = null;
		p.getLengthOfTrkCalDataJustRead = false;
		p.upgrader = new Upgrader(p);
		return p;
	}
	


	
	
	private int versionOfTrkCalDataJustRead = -1;   // Version of the TrkCalData data structure just read from storage
	
	private AbstractHKData trkCalDataJustRead;
	
	private boolean getLengthOfTrkCalDataJustRead;

	
	

	// -------------------- Versionable interface  ----------------
	
	/**
	 * Returns the structure version value of the ProField.
	 */
	public int getVersion() { 
		return getSwitchCode();
	}
	
	/**
	 * Sets the version of the structure of ProField.
	 */
	public void setVersion(int value) {
		putSwitchCode(value);
	}
	
	/**
	 * Extracts this instance and upgrades the TrkCalData read to the last version.
	 * 
	 * @return null if no errors detected, otherwise an error message
	 */
	public String extract(byte[] field, int bitOffset, int beyondBitOffset) throws IllegalDataFieldException {


		String errMsg = super.extract(field, bitOffset, beyondBitOffset);
		if (errMsg != null) {
			return errMsg;   // extraction is unsuccessful
		}

		// Only runs after a successful extract, so the version and branch kept as "just read" are
		// those found in the stored bytes.
		upgrade();

		return null;

	}
	
	/*
	 * Upgrades fields read from a storage with the help of upgrader.
	 */
	private void upgrade() {

		// Both values are taken before the upgrader runs, so they keep the stored version and
		// branch that the JustRead lengths rely on.
		versionOfTrkCalDataJustRead = getVersion();
		
		trkCalDataJustRead = getTrkCalData();

		upgrader.upgrade(versionOfTrkCalDataJustRead, trkCalDataJustRead);		

	}
	
	public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
		// Upgrades go through getVersionedData() and the branch types; this wrapper itself is
		// never upgraded.
		throw new RuntimeException("illegal call");	
	}


	public int getWholeBytesLengthJustRead() {
		if (trkCalDataJustRead == null) {
			throw new RuntimeException("this TrkCalData was not read from storage");
		}
		// The flag is set only around this call so that getLengthInBits() returns the stored
		// length; it is cleared afterwards so later calls see the current length.
		getLengthOfTrkCalDataJustRead = true;
		int length = getWholeBytesLength();
		getLengthOfTrkCalDataJustRead = false;
		
		return length;
	}
	
	public int getRoundUpBytesLengthJustRead() {
		if (trkCalDataJustRead == null) {
			throw new RuntimeException("this TrkCalData was not read from storage");
		}
		getLengthOfTrkCalDataJustRead = true;
		int length = getRoundUpBytesLength();
		getLengthOfTrkCalDataJustRead = false;
		
		return length;
	}
	
	public int getExtraBitsLengthJustRead() {
		if (trkCalDataJustRead == null) {
			throw new RuntimeException("this TrkCalData was not read from storage");
		}
		getLengthOfTrkCalDataJustRead = true;
		int length = getExtraBitsLength();
		getLengthOfTrkCalDataJustRead = false;
		
		return length;
	}
	
	public int getLengthInBits() {
		
		// When the stored version is already the last one, the stored and current layouts match,
		// so the normal length applies.
		if (versionOfTrkCalDataJustRead == LAST_VERSION) {
			return super.getLengthInBits();
		}

		boolean extractInProgress = false;
		// While getXxxxLengthJustRead() is running the flag already forces the stored length, so
		// the stack search is skipped.
		if (!getLengthOfTrkCalDataJustRead) {
			// invoked by other than getXxxxLengthJustRead() methods
			extractInProgress = Util.checkMethodInStack("extract");
		}
		// During extract, or when a JustRead length is asked for, the length is that of the
		// structure as stored, not of the upgraded one.
		if (extractInProgress || getLengthOfTrkCalDataJustRead) {
			if (trkCalDataJustRead != null) {
				return ((ProField)trkCalDataJustRead).getLengthInBits();	
			}
		}
		// Also reached when nothing has been read yet, since trkCalDataJustRead is then null.
		return super.getLengthInBits();
	}
	

	// ---------------------- Length part:
	
	public static int getMinLength() {
	    return trkcal.getMinRoundUpBytesLength();
	}
	
	public static int getMaxLength() {
	    return trkcal.getMaxRoundUpBytesLength();
	}

	/**
	 * The minimum length in bytes, with the versioned program part replaced
	 * by one byte plus a built-in test operation specification.
	 */
	public int getMinRoundUpBytesLength() {
		// The versioned program's minimum is removed and one byte plus the built-in test
		// operation's minimum is added in its place.
		return super.getMinRoundUpBytesLength() - (new VProgram()).getMinRoundUpBytesLength() + 1 +
		(new OpSpec_BuiltInTest()).getMinRoundUpBytesLength();
	}

	/**
	 * The maximum length in bytes, with the versioned program part replaced
	 * by one byte plus a built-in test operation specification.
	 */
	public int getMaxRoundUpBytesLength() {
		// The same substitution as the minimum, using maximum lengths.
		return super.getMaxRoundUpBytesLength() - (new VProgram()).getMaxRoundUpBytesLength() + 1 +
		(new OpSpec_BuiltInTest()).getMaxRoundUpBytesLength();
	}
	
	
	// ---------------------- Data part:
	
	public AbstractTrkCalData getTrkCalData() {
		return (AbstractTrkCalData)this.getBranch();
	}
	
	// ------------------------  Own methods:

	/**
	 * Returns voltage values for the given step.
	 * @param stepNumber is a step number
	 * @return an array of int values, or null if there are no TrkCal data.
	 */
	public int[] getVoltages(int stepNumber) {
		AbstractTrkCalData bitData = getTrkCalData();
		if (bitData != null) {
			return bitData.getVoltages(stepNumber);
		}
		return null;
	}
	
	/**
	 * @return hardware housekeeping data header.
	 */
	public HKHeader getHKHeader() {
		AbstractHKData hkData = getTrkCalData();
		if (hkData!= null) {
			return (HKHeader)hkData.getHKHeader();
		}
		return null;
	}
	
	
	/**
	 * Returns the station ID of this HK data, or -1 if there are no data.
	 */
	public int getStationID() {
		AbstractHKData hkData = getTrkCalData();
		if (hkData!= null) {
			return hkData.getStationID();
		}
		return -1;
	}
	/**
	 * Puts the station ID into this HK data.
	 * @param stationIdent is station indicator to be put in this instance
	 */
	public void setStationID(int stationIdent) {
		AbstractHKData hkData = getTrkCalData();
		if (hkData!= null) {
			hkData.setStationID(stationIdent);
		}
	}
	
	/**
	 * Returns start time of this HK data.
	 */
	public TimeScale getStartTime() {
		AbstractHKData hkData = getTrkCalData();
		if (hkData!= null) 
			return hkData.getStartTime();
		return null;
	}
	
	/**
	 * Returns schedule number, or 0 if there are no data.
	 */
	public int getSchedNumber() {
		AbstractHKData hkData = getTrkCalData();
		if (hkData!= null)
			return hkData.getSchedNumber();
		return 0;
	}
	/**
	 * Returns Program (scheme) number.
	 */
	public int getProgNumber() {
		AbstractHKData hkData = getTrkCalData();
		if (hkData!= null)
			return hkData.getProgNumber();
		return 0;
	}

	/**
	 * @return Program (scheme, composite) performed by this instance.
	 */
	public AbstractProgram getProgram() {
		AbstractHKData hkData = getTrkCalData();
		if (hkData!= null)
			return hkData.getProgram();
		return null;
	}

	/**
	 * @return Operation program(sub-program, execution step, elementary command) performed by this instance.
	 */
	public AbstractProgram getOperation() {
		AbstractHKData hkData = getTrkCalData();
		if (hkData!= null)
			return hkData.getOperation();
		return null;
	}

	/**
	 * Puts hardware housekeeping data header in it.
	 */
	public void putHKHeader(HKHeader v) {
		// The cast requires the branch to be TrkCalData; any other branch type throws
		// ClassCastException.
		TrkCalData bitData = (TrkCalData)getTrkCalData();
		if (bitData != null) {
			bitData.putHKHeader(v);
		}
	}

	/**
	 * Puts schedule number
	 */
	public void putSchedNumber(int v) {
		TrkCalData bitData = (TrkCalData)getTrkCalData();
		if (bitData != null) {
			bitData.putSchedNumber(v);
		}
	}
	/**
	 * Puts Program (scheme) number
	 */
	public void putProgNumber(int v) {
		TrkCalData bitData = (TrkCalData)getTrkCalData();
		if (bitData != null) {
			bitData.putProgNumber(v);
		}
	}

	/**
	 * Puts Program (scheme, composite) that is performed at this instance.
	 */
	public void putProgram(AbstractProgram v) {
		TrkCalData bitData = (TrkCalData)getTrkCalData();
		if (bitData != null) {
			bitData.putProgram(v);
		}
	}

	/**
	 * Puts Operation program(sub-scheme, execution step, elementary command) performed at this instance.
	 */
	public void putOperation(AbstractProgram v) {
		TrkCalData bitData = (TrkCalData)getTrkCalData();
		if (bitData != null) {
			bitData.putOperation(v);
		}
	}

	/**
	 * Sets the TrkCal data of this instance.
	 */
	public void putTrkCalData(Object v) {
		putBranch(v);
	}
	
	
	// ----------------------- The end of own methods ----------------------


	
	// ---------------------- Auxiliary Methods  -----------------------

	public int[] getVersions() {
		return BRIRIRIX_Constants.TRK_CAL_DATA_VERSIONS;
	}
	
	public Upgradeable getVersionedData(int version) {
		// binarySearch requires TRK_CAL_DATA_VERSIONS to be sorted in ascending order; codes not
		// in that list are rejected first.
		if (Arrays.binarySearch(BRIRIRIX_Constants.TRK_CAL_DATA_VERSIONS, version) < 0) {
			throw new IllegalArgumentException("illegal version, " + version);
		}
		switch (version) {
			case 1: return new TrkCalData();
		}
		// Reached for a listed version that has no case in this switch.
		throw new IllegalArgumentException("TrkCalData version " + version + " is not described here");
	}

    private static ProField[] getTrkCalDataVersions() {
		return new ProField[] {new TrkCalData()};
	}
}
