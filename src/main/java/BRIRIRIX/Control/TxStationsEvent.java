/*
 * Event fired to TxStationsListener, carrying only its source object.
 */
package BRIRIRIX.Control;

import java.util.EventObject;

public class TxStationsEvent extends EventObject
{
  public TxStationsEvent(Object source)
  {
    super(source);
  }
}
