/*
 * ActionListener that passes every action event straight to btnNext_actionPerformed of its
 * MainFrame.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnNext_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_btnNext_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnNext_actionPerformed(e);
  }
}
