package IxreDor.Data;

/**
 * The Data Structure extension needed to support upgrading data from
 * earlier versions.
 *
 */
public interface Versionable {
	
	/**
	 * The returned array must be sorted in ascending order, because Upgrader searches it with
	 * binarySearch.
	 */
	public int[] getVersions();
	
	public int getVersion();
	
	public void setVersion(int version);
	
	/**
	 * Returns the data object of the given version; Upgrader calls upgradeFromPreviousVersion on
	 * it.
	 */
	public Upgradeable getVersionedData(int number);
	
}
