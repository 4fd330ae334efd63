/*
 * Passes every action event straight to menuAddAllFiles_actionPerformed on the frame given at
 * construction, and does no handling itself.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuAddAllFiles_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuAddAllFiles_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuAddAllFiles_actionPerformed(e);
  }
}
