/*
 * Receives a SaveMeasOptionsEvent through its single stateChanged callback.
 */
package IxreDor.Control;

import java.util.EventListener;

public interface SaveMeasOptionsListener extends EventListener {
  void stateChanged(SaveMeasOptionsEvent e);
}
