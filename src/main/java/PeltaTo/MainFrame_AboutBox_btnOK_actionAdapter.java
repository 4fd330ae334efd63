/*
 * Closes the about box on any action event it receives, whatever the event's source or command.
 */
package PeltaTo;

import General.AboutBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_AboutBox_btnOK_actionAdapter implements ActionListener {
  AboutBox adaptee;

  MainFrame_AboutBox_btnOK_actionAdapter(AboutBox adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.dispose();
  }
}
