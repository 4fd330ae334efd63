/*
 * Receives an RxGainLayoutChangedEvent through stateChanged.
 */
package IxreDor.Control;

import java.util.EventListener;

public interface RxGainLayoutChangedListener extends EventListener {
	
	public void stateChanged(RxGainLayoutChangedEvent e);

}
