/*
 * Listener interface with one callback, stateChanged, which receives an SSTsChangedEvent.
 */
package IxreDor.Editors;

import java.util.EventListener;

public interface SSTsChangedListener extends EventListener{
  public void stateChanged(SSTsChangedEvent e);
}
