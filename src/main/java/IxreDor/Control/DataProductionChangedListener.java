/*
 * Listener interface whose stateChanged receives a DataProductionChangedEvent.
 */
package IxreDor.Control;

import java.util.EventListener;

public interface DataProductionChangedListener extends EventListener {
    public void stateChanged(DataProductionChangedEvent event);
}
