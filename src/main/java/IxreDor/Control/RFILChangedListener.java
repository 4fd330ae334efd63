/*
 * Receives an RFILChangedEvent through stateChanged.
 */
package IxreDor.Control;

import java.util.EventListener;

public interface RFILChangedListener extends EventListener {
	void stateChanged(RFILChangedEvent e);

}
