/*
 * Signals a station-level change in a UMSData source; carries only that source.
 */
package IxreDor.Data;

import General.AbstractStation;

import java.util.EventObject;

public class UMSDataStationChangedEvent<S extends AbstractStation> extends EventObject {
    public UMSDataStationChangedEvent(UMSData<S> source) {
        super(source);
    }
}
