/*
 * Passes each action event unchanged to the frame's menuAuroralDynagram_actionPerformed handler
 * and keeps nothing but the frame reference given at construction.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuAuroralDynagram_actionAdapter implements ActionListener {
  SAOX_Frame adaptee;

  MainFrame_menuAuroralDynagram_actionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuAuroralDynagram_actionPerformed(e);
  }
}
