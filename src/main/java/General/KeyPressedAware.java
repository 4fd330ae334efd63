package General;

import java.awt.event.KeyEvent;

// KeyPressedAware receives key events forwarded to it, so that
// an implementor doesn't need to listen to key events itself.
// The implementor does not need to be an AWT component.
//
public interface KeyPressedAware {
  /**
   * All three are called with events the implementor did not listen for itself.
   */
  public void keyTyped(KeyEvent e);
  public void keyPressed(KeyEvent e);
  public void keyReleased(KeyEvent e);
}
