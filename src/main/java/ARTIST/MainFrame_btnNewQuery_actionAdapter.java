/*
 * ActionListener that forwards each action event unchanged to btnNewQuery_actionPerformed on the
 * MainFrame given at construction.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnNewQuery_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_btnNewQuery_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnNewQuery_actionPerformed(e);
  }
}
