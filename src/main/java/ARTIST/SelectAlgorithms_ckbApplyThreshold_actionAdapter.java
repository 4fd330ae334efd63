/*
 * Forwards clicks on the apply-thresholding checkbox to the dialog, so the thresholder list's
 * enabled state follows the checkbox.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAlgorithms_ckbApplyThreshold_actionAdapter implements ActionListener {
  SelectAlgorithms adaptee;
  SelectAlgorithms_ckbApplyThreshold_actionAdapter(SelectAlgorithms adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.ckbApplyThreshold_actionPerformed(e);
  }
}
