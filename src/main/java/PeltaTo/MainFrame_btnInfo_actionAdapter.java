/*
 * Passes every action event to the frame's btnInfo_actionPerformed handler; its only state is the
 * frame reference set at construction.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnInfo_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_btnInfo_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnInfo_actionPerformed(e);
  }
}
