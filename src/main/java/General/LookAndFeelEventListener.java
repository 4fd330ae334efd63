/*
 * Listener interface with one callback, installed, which receives a LookAndFeelEvent.
 */
package General;

import java.util.EventListener;

public interface LookAndFeelEventListener extends EventListener {

   void installed(LookAndFeelEvent e);
}
