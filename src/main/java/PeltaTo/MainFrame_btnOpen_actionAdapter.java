/*
 * Passes each action event to the frame's btnOpen_actionPerformed handler; its only state is the
 * frame reference set at construction.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnOpen_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_btnOpen_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnOpen_actionPerformed(e);
  }
}
