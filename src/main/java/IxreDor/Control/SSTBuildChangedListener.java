package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener for SST build changed events
 */
public interface SSTBuildChangedListener extends EventListener {
  /**
   * Called when the SST build options change; the event holds only its source.
   */
  void stateChanged(SSTBuildChangedEvent e);
}
