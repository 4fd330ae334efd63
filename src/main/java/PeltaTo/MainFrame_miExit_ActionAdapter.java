/*
 * Passes every ActionEvent it receives straight to miExit_actionPerformed on the SAOX_Frame
 * supplied at construction.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_miExit_ActionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_miExit_ActionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miExit_actionPerformed(e);
  }
}
