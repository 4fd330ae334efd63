/*
 * Forwards Cancel button clicks to the dialog's btnCancel_actionPerformed, which hides the dialog
 * without setting ok.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAlgorithms_btnCancel_actionAdapter implements ActionListener {
  SelectAlgorithms adaptee;
  SelectAlgorithms_btnCancel_actionAdapter(SelectAlgorithms adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
