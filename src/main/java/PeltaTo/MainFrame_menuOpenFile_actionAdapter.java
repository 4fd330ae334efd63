/*
 * Passes each action event unchanged to menuOpenFile_actionPerformed on the frame given to the
 * constructor, and does no handling itself.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuOpenFile_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuOpenFile_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuOpenFile_actionPerformed(e);
  }
}
