/*
 * Hands key events to Util.dispatchHotKeyEvent, but only while its window is active. The
 * three-argument constructor makes it pass a caller-given array of key codes; the other
 * constructors use the overload without one.
 */
package General;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

// Key event dispatcher that handles hot keys of its window
// while the window is active.
//
public class KeyboardEventDispatcher implements KeyEventDispatcher {
  private Window window;
  private boolean redispatchEscape;
  private int[] doNotRedispatchKeyCodes;
  private boolean customDotRedispachKeyCodes;

  public KeyboardEventDispatcher(Window window) {
    this.window = window;
  }

  public KeyboardEventDispatcher(Window window, boolean redispatchEscape) {
    this.window = window;
    this.redispatchEscape = redispatchEscape;
  }

  public KeyboardEventDispatcher(Window window, boolean redispatchEscape,
      int[] doNotRedispatchKeyCodes) {
    this.window = window;
    this.redispatchEscape = redispatchEscape;
    this.doNotRedispatchKeyCodes = doNotRedispatchKeyCodes;
    // This flag picks which Util.dispatchHotKeyEvent overload runs, even if the array passed is
    // null.
    customDotRedispachKeyCodes = true;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent e) {
    // Events arriving while another window is active fall through to the final return.
    if (window.isActive()) {
      if (!customDotRedispachKeyCodes)
        return Util.dispatchHotKeyEvent(e, KeyboardFocusManager.getCurrentKeyboardFocusManager(),
            window, redispatchEscape);
      else
        return Util.dispatchHotKeyEvent(e, KeyboardFocusManager.getCurrentKeyboardFocusManager(),
            window, redispatchEscape, doNotRedispatchKeyCodes);
    }

    // Returning false leaves the event to the focus manager's normal dispatch.
    return false;
  }
}
