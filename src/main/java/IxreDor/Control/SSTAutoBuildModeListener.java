package IxreDor.Control;

import java.util.EventListener;

/**
 * Describes changes that affect SST auto build mode
 */
public interface SSTAutoBuildModeListener extends EventListener {

  /**
   * Receives an SSTAutoBuildModeEvent on any change that affects SST auto build mode.
   */
  void stateChanged(SSTAutoBuildModeEvent e);
  
}
