/*
 * Event that carries only its source object and is passed to DataChangedListener.dataChanged
 * callbacks.
 */
package General;

import java.util.EventObject;

public class DataChangedEvent extends EventObject {
  public DataChangedEvent(Object source) {
    super(source);
  }
}
