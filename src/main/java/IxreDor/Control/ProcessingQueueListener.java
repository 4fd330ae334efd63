package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener notified of ProcessingQueueEvent state changes.
 */
public interface ProcessingQueueListener extends EventListener {
	/**
	 * stateChanged - Handles a change of processing queue state
	 * @param e An instance containing information about the queue state
	 */
    void stateChanged(ProcessingQueueEvent e);
}
