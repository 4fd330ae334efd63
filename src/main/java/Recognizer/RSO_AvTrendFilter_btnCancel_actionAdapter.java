/*
 * Forwards a Cancel button click to the dialog's package-private handler, which hides the dialog.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RSO_AvTrendFilter_btnCancel_actionAdapter implements ActionListener {
  RSO_AvTrendFilter adaptee;

  RSO_AvTrendFilter_btnCancel_actionAdapter(RSO_AvTrendFilter adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
