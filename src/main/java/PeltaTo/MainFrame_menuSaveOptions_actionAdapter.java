/*
 * Passes each action event unchanged to the frame's menuSaveOptions_actionPerformed handler; the
 * frame reference from the constructor is its only state.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuSaveOptions_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuSaveOptions_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuSaveOptions_actionPerformed(e);
  }
}
