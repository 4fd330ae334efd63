/*
 * Passes every action event straight to menuSaveCurrentIonogram_actionPerformed on the frame given
 * at construction, and adds no logic or state of its own.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuSaveCurrentIonogram_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuSaveCurrentIonogram_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuSaveCurrentIonogram_actionPerformed(e);
  }
}
