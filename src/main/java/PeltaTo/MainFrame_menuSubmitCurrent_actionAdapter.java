/*
 * Forwards each ActionEvent it receives, unchanged, to menuSubmitCurrent_actionPerformed on the
 * SAOX_Frame given to its constructor.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuSubmitCurrent_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuSubmitCurrent_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuSubmitCurrent_actionPerformed(e);
  }
}
