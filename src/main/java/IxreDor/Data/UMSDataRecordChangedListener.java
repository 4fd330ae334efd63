/*
 * Listener notified through stateChanged when one UMSData record changes.
 */
package IxreDor.Data;

import General.AbstractStation;

import java.util.EventListener;

public interface UMSDataRecordChangedListener<S extends AbstractStation> extends EventListener
{
    public void stateChanged(UMSDataRecordChangedEvent<S> e);
}
