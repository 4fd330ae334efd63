/*
 * ActionListener that passes every action event straight to btnLast_actionPerformed of its
 * MainFrame.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnLast_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_btnLast_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnLast_actionPerformed(e);
  }
}
