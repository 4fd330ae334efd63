/*
 * Forwards window activation events to this_windowActivated on the stored SAOX_Frame; other window
 * events do nothing here.
 */
package PeltaTo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainFrame_this_windowAdapter extends WindowAdapter {
  SAOX_Frame adaptee;

  MainFrame_this_windowAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void windowActivated(WindowEvent e) {
    adaptee.this_windowActivated(e);
  }
}
