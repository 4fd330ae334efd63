/*
 * Receives a SensorsDescChangedEvent through its single stateChanged callback.
 */
package IxreDor.Control;

import java.util.EventListener;

public interface SensorsDescChangedListener extends EventListener {
  void stateChanged(SensorsDescChangedEvent e);
}
