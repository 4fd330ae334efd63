/*
 * Listener notified through stateChanged when a UMSData station change occurs.
 */
package IxreDor.Data;

import General.AbstractStation;

import java.util.EventListener;

public interface UMSDataStationChangedListener<S extends AbstractStation> extends EventListener
{
    public void stateChanged(UMSDataStationChangedEvent<S> e);
}
