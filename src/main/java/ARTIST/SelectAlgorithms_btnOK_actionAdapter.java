/*
 * Forwards OK button clicks to btnOK_actionPerformed, which sets the dialog's ok flag and then
 * hides it.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAlgorithms_btnOK_actionAdapter implements ActionListener {
  SelectAlgorithms adaptee;
  SelectAlgorithms_btnOK_actionAdapter(SelectAlgorithms adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnOK_actionPerformed(e);
  }
}
