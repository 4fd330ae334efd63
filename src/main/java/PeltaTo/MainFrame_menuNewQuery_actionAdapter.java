/*
 * Passes every action event to the frame's menuNewQuery_actionPerformed handler and keeps nothing
 * but the frame reference given at construction.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuNewQuery_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuNewQuery_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuNewQuery_actionPerformed(e);
  }
}
