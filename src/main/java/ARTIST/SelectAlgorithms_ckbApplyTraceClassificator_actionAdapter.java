/*
 * Forwards clicks on the apply-trace-classification checkbox to the dialog's handler, which reruns
 * setEnablings for the dialog's controls.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAlgorithms_ckbApplyTraceClassificator_actionAdapter implements ActionListener {
  SelectAlgorithms adaptee;
  SelectAlgorithms_ckbApplyTraceClassificator_actionAdapter(SelectAlgorithms adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.ckbApplyTraceClassificator_actionPerformed(e);
  }
}
