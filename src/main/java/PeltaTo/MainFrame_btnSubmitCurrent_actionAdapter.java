/*
 * Passes each action event unchanged to the frame's btnSubmitCurrent_actionPerformed handler and
 * keeps nothing but the frame reference given to the constructor.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnSubmitCurrent_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_btnSubmitCurrent_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnSubmitCurrent_actionPerformed(e);
  }
}
