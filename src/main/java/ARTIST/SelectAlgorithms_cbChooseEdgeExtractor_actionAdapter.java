/*
 * Forwards edge-extractor list events to the dialog, which ignores them while its own refill guard
 * flag is set.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAlgorithms_cbChooseEdgeExtractor_actionAdapter implements ActionListener{
  SelectAlgorithms adaptee;
  SelectAlgorithms_cbChooseEdgeExtractor_actionAdapter(SelectAlgorithms adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cbChooseEdgeExtractor_actionPerformed(e);
  }
}
