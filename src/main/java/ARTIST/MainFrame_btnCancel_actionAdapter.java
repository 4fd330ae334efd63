/*
 * ActionListener that forwards each action event unchanged to btnCancel_actionPerformed on the
 * MainFrame given at construction.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnCancel_actionAdapter implements ActionListener {
  private MainFrame adaptee;
  MainFrame_btnCancel_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
