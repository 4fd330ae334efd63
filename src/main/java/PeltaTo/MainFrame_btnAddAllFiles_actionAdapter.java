/*
 * Passes each action event unchanged to the frame's btnAddAllFiles_actionPerformed handler and
 * keeps no state beyond the frame given at construction.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnAddAllFiles_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_btnAddAllFiles_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnAddAllFiles_actionPerformed(e);
  }
}
