/*
 * Passes each action event unchanged to the frame's menuCloseAll_actionPerformed handler; its only
 * state is the frame reference set at construction.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuCloseAll_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuCloseAll_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuCloseAll_actionPerformed(e);
  }
}
