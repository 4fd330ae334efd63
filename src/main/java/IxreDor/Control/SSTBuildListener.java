/*
 * Receives an SSTBuildEvent through stateChanged.
 */
package IxreDor.Control;

import java.util.EventListener;

public interface SSTBuildListener extends EventListener {

  void stateChanged(SSTBuildEvent e);
  
}
