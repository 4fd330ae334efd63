/*
 * ActionListener bound to one RSO_CombineSegments_StraightGap dialog that forwards each Set
 * options click to btnSetOptions_actionPerformed, which sets ok and hides the dialog.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RSO_CombineSegments_StraightGap_btnSetOptions_actionAdapter implements ActionListener {

    RSO_CombineSegments_StraightGap adaptee;

    RSO_CombineSegments_StraightGap_btnSetOptions_actionAdapter(RSO_CombineSegments_StraightGap adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.btnSetOptions_actionPerformed(e);
    }
}
