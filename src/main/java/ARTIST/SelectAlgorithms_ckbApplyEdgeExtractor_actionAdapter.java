/*
 * Forwards clicks on the apply-edge-extractor checkbox to the dialog, which then recomputes which
 * of its controls are enabled.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAlgorithms_ckbApplyEdgeExtractor_actionAdapter implements ActionListener{
  SelectAlgorithms adaptee;
  SelectAlgorithms_ckbApplyEdgeExtractor_actionAdapter(SelectAlgorithms adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.ckbApplyEdgeExtractor_actionPerformed(e);
  }
}
