/*
 * Callback interface receiving a TxStationsEvent through its single stateChanged method.
 */
package BRIRIRIX.Control;

import java.util.EventListener;

public interface TxStationsListener extends EventListener
{
  public void stateChanged(TxStationsEvent event);
}
