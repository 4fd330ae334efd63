/*
 * Passes each action event straight to menuDatabaseType_actionPerformed on the frame supplied at
 * construction, and adds no logic or state of its own.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuDatabaseType_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuDatabaseType_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuDatabaseType_actionPerformed(e);
  }
}
