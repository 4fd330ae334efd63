/*
 * Signals that a UMSData source changed; carries only that source.
 */
package IxreDor.Data;

import General.AbstractStation;

import java.util.EventObject;

public class UMSDataChangedEvent<S extends AbstractStation> extends EventObject {
    public UMSDataChangedEvent(UMSData<S> source) {
        super(source);
    }
}
