/*
 * Passes every action event straight to the frame's menuOpenFiles_actionPerformed handler; its
 * only state is the frame reference set at construction.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuOpenFiles_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuOpenFiles_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuOpenFiles_actionPerformed(e);
  }
}
