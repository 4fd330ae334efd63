package IxreDor.Control;

import java.util.EventListener;

/**
 * It listenes about changing interface
 */
public interface InterfaceChangedListener extends EventListener {
  /**
   * call every time interface was changed
   * @param evt <code>InterfaceChangedEvent</code>
   */
  void interfaceChanged(InterfaceChangedEvent evt);
}
