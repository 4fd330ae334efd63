/*
 * ActionListener that passes every action event straight to btnPrev_actionPerformed of its
 * MainFrame.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnPrev_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_btnPrev_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnPrev_actionPerformed(e);
  }
}
