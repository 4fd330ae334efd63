/*
 * ActionListener that passes every action event straight to btnClear_actionPerformed of its
 * MainFrame.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnClear_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_btnClear_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnClear_actionPerformed(e);
  }
}
