/*
 * Passes every action event unchanged to menuConnect_actionPerformed on the frame supplied at
 * construction, and does no handling itself.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuConnect_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuConnect_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuConnect_actionPerformed(e);
  }
}
