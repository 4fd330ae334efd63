package IxreDor.Data;

import java.util.Arrays;

/**
 * A class wrapping the methods for upgrading data fields objects according to 
 * their versions. The versionable object is expected to be a BranchedStruct;
 * just the method upgrade(int versionJustRead, Upgradeable dataJustRead) 
 * of the class is used externally. The data is upgraded step by step through all
 * later versions, and the result is put as the branch of the versionable.
 *
 */
public class Upgrader {

	// supplies the list of versions and the data of each version
	private final Versionable versionable;
	/**
	 * Searched with Arrays.binarySearch, so it must be sorted in ascending order with no
	 * duplicates; the last element is taken as the current version.
	 */
	private final int[] versions;

	/**
	 * Creates a new Upgrader to perform the upgradeable object upgrade. 
	 * 
	 * @param versionable the versionable whose data are upgraded
	 * @throws IllegalArgumentException if versionable is null
	 */
	public Upgrader(Versionable versionable) {
		if (versionable == null)
			throw new IllegalArgumentException ("versionable is null");
		this.versionable = versionable;
		this.versions = versionable.getVersions();
	}//constructor	
	
	
	/**
	 * Upgrades dataJustRead from its version to the last version of the versionable,
	 * sets the last version to the versionable, puts the upgraded data as its branch
	 * and recalculates the offsets.
	 * 
	 * @param versionJustRead the actual version of dataJustRead object.
	 * @param dataJustRead the data read, of version versionJustRead.
	 * @throws IllegalArgumentException if versionJustRead is not among the versions of the versionable.
	 */
	public void upgrade(int versionJustRead, Upgradeable dataJustRead) {
		// A version not in the list yields a negative index and is rejected before any conversion
		// begins.
		int index = Arrays.binarySearch(versions, versionJustRead);
		if (index < 0)
			throw new IllegalArgumentException("illegal version, "+versionJustRead);
		// Each pass raises the data by exactly one version. For example, with versions {1,2,4} and
		// data of version 1, there are two passes, 1 to 2 and then 2 to 4; data already at 4 skips
		// the loop.
		while (index < (versions.length - 1)) {
			dataJustRead = upgradeFromEarlierVersion(versionJustRead, dataJustRead);
			versionJustRead = versions[++index];
		}
		// The casts throw ClassCastException when the versionable is not a BranchedStruct. The
		// offsets are recalculated after the branch is replaced, since the upgraded data may
		// differ in size.
		versionable.setVersion(versions[versions.length -1]);
		((BranchedStruct) versionable).putBranch(dataJustRead);
		((BranchedStruct)versionable).calcOffset();
	}

	/**
	 * Upgrades earlierData to the version following earlierDataVersion.
	 * 
	 * @param earlierDataVersion the version of earlierData.
	 * @param earlierData the data to upgrade.
	 * @return the data of the next version.
	 * @throws IllegalArgumentException if earlierDataVersion is not among the versions of the versionable.
	 */
	private Upgradeable upgradeFromEarlierVersion(int earlierDataVersion, Upgradeable earlierData) {
		int index = Arrays.binarySearch(versions, earlierDataVersion);
		if (index < 0)
			throw new IllegalArgumentException("illegal version, "+earlierDataVersion);
		// The data of the next version in the list performs the upgrade, so every version after
		// the first needs getVersionedData to return a usable object.
		return versionable.getVersionedData(versions[index+1]).upgradeFromPreviousVersion(earlierData);
	}//upgradeFromEarlierVersion

	
}//class Upgrader
