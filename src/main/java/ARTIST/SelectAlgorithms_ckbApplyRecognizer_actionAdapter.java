/*
 * Forwards clicks on the apply-trace-recognizer checkbox to the dialog, so the recognizer list's
 * enabled state follows the checkbox.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAlgorithms_ckbApplyRecognizer_actionAdapter implements ActionListener {
  SelectAlgorithms adaptee;
  SelectAlgorithms_ckbApplyRecognizer_actionAdapter(SelectAlgorithms adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.ckbApplyRecognizer_actionPerformed(e);
  }
}
