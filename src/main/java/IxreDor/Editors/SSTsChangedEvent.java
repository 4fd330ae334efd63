/*
 * Event carrying only its source object and no other data, used by SSTsChangedListener.
 */
package IxreDor.Editors;

import java.util.EventObject;

public class SSTsChangedEvent
    extends EventObject {

  public SSTsChangedEvent(Object source) {
    super(source);
  }
}
