/*
 * Listener contract with a single callback that receives a PresentationChangedEvent.
 */
package Framework;

import java.util.EventListener;

public interface PresentationChangedListener extends EventListener {
    public void presentationChanged(PresentationChangedEvent e);
}
