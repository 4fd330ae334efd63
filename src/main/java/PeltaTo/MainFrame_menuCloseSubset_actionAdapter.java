/*
 * Passes each action event straight to the frame's menuCloseSubset_actionPerformed handler; the
 * frame reference from the constructor is its only state.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuCloseSubset_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuCloseSubset_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuCloseSubset_actionPerformed(e);
  }
}
