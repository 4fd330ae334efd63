/*
 * Passes each action event unchanged to the frame's helpAbout_actionPerformed handler, whose name
 * differs from this class's menuHelpAbout prefix.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuHelpAbout_ActionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuHelpAbout_ActionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.helpAbout_actionPerformed(e);
  }
}
