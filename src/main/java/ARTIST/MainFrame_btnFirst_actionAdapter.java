/*
 * ActionListener that passes every action event straight to btnFirst_actionPerformed of its
 * MainFrame.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnFirst_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_btnFirst_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnFirst_actionPerformed(e);
  }
}
