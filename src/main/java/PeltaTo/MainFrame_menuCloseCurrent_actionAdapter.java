/*
 * Passes every action event to menuCloseCurrent_actionPerformed on the frame given at
 * construction, and adds no logic or state beyond that reference.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuCloseCurrent_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuCloseCurrent_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuCloseCurrent_actionPerformed(e);
  }
}
