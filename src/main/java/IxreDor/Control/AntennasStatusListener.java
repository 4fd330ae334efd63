package IxreDor.Control;

import java.util.EventListener;

/**
 * AntennasStatusListener notifies components about antennas status changes
 */
public interface AntennasStatusListener extends EventListener {

    /**
     * Receives the state arrays from before and after the change.
     */
    public void stateChanged(AntennasStatusEvent  event);

}
