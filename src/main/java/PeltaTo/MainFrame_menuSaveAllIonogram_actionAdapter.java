/*
 * Passes each action event unchanged to the frame's menuSaveAllIonogram_actionPerformed handler
 * and keeps nothing but the frame reference supplied at construction.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuSaveAllIonogram_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuSaveAllIonogram_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuSaveAllIonogram_actionPerformed(e);
  }
}
