/*
 * Passes every action event straight to the frame's btnAddFile_actionPerformed handler; its only
 * state is the frame reference set at construction.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnAddFile_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_btnAddFile_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnAddFile_actionPerformed(e);
  }
}
