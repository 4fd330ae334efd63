/*
 * Relays each ActionEvent, unchanged, to miOptions_actionPerformed on the SAOX_Frame it was
 * constructed with, and keeps no other state.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_miOptions_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_miOptions_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miOptions_actionPerformed(e);
  }
}
