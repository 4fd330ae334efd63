/*
 * Event that carries only its source; it is passed to DataProductionChangedListener.stateChanged.
 */
package IxreDor.Control;

import java.util.EventObject;

public class DataProductionChangedEvent extends EventObject {

    public DataProductionChangedEvent(Object source) {
        super(source);
    }

}
