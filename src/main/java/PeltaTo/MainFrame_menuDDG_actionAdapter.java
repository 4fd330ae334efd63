/*
 * Passes every action event unchanged to the frame's menuDDG_actionPerformed handler; the frame
 * reference set at construction is its only state.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuDDG_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuDDG_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuDDG_actionPerformed(e);
  }
}
