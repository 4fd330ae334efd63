/*
 * Listener notified through stateChanged when a UMSData reports changed data.
 */
package IxreDor.Data;

import General.AbstractStation;

import java.util.EventListener;

public interface UMSDataChangedListener<S extends AbstractStation> extends EventListener
{
    public void stateChanged(UMSDataChangedEvent<S> e);
}
