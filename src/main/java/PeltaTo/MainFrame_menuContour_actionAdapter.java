/*
 * Passes each action event to the frame's menuContour_actionPerformed handler and keeps nothing
 * but the frame reference given to the constructor.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuContour_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuContour_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuContour_actionPerformed(e);
  }
}
