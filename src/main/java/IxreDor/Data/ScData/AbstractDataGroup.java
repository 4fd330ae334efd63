/*
 * Base data group that is not an end-of-measurement marker unless a subclass overrides it.
 */
package IxreDor.Data.ScData;

import IxreDor.Data.AbstractData;

public abstract class AbstractDataGroup extends AbstractData {
    public boolean isEndOfMeasurementMarker() {return false;}

    public abstract int getLastOperatorApplied();
}
