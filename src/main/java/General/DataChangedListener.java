/*
 * Callback that subscribers implement to receive a DataChangedEvent, built on the standard
 * EventListener marker type.
 */
package General;

import java.util.EventListener;

public interface DataChangedListener extends EventListener {
  public void dataChanged(DataChangedEvent e);
}
