/*
 * Callback that receives a ConnectionEvent describing a new connection status.
 */
package IxreDor.Control;

import java.util.EventListener;

public interface ConnectionListener
  extends EventListener
{
  public void stateChanged(ConnectionEvent e);
}
