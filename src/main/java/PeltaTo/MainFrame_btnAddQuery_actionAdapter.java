/*
 * Passes each action event unchanged to btnAddQuery_actionPerformed on the frame supplied to the
 * constructor, and adds no logic of its own.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnAddQuery_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_btnAddQuery_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnAddQuery_actionPerformed(e);
  }
}
