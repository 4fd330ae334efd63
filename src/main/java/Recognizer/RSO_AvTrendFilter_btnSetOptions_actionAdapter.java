/*
 * Forwards a Set options button click to the dialog's handler, which sets ok and hides the dialog.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RSO_AvTrendFilter_btnSetOptions_actionAdapter implements ActionListener {
  RSO_AvTrendFilter adaptee;

  RSO_AvTrendFilter_btnSetOptions_actionAdapter(RSO_AvTrendFilter adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnSetOptions_actionPerformed(e);
  }
}
