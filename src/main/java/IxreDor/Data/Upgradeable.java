/*
 * Implemented by data that can be built from the same data in its preceding version.
 */
package IxreDor.Data;

public interface Upgradeable {
	
	Upgradeable upgradeFromPreviousVersion(Upgradeable dataJustRead);
	
}
