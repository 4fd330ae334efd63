/*
 * Passes every action event to the frame's menuInfo_actionPerformed handler; the frame reference
 * set at construction is its only state.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuInfo_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuInfo_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuInfo_actionPerformed(e);
  }
}
