/*
 * Passes every action event unchanged to btnOpenAll_actionPerformed on the frame supplied at
 * construction, and adds no logic of its own.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnOpenAll_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_btnOpenAll_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnOpenAll_actionPerformed(e);
  }
}
