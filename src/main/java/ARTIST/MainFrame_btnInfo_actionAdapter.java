/*
 * ActionListener that passes every action event straight to btnInfo_actionPerformed of its
 * MainFrame.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnInfo_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_btnInfo_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnInfo_actionPerformed(e);
  }
}
