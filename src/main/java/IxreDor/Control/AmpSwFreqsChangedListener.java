package IxreDor.Control;

import java.util.EventListener;

/**
 * AmpSwFreqsChangedListener notifies components about changed freqs
 */
public interface AmpSwFreqsChangedListener extends EventListener {

    /**
     * Receives both the previous and the new frequency arrays.
     */
    public void stateChanged(AmpSwFreqsChangedEvent  event);

}
