/*
 * ActionListener that keeps the RSO_CombineSegments_StraightGap dialog it was built with and
 * forwards every Cancel click to its btnCancel_actionPerformed, which hides it.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RSO_CombineSegments_StraightGap_btnCancel_actionAdapter implements ActionListener {

    RSO_CombineSegments_StraightGap adaptee;

    RSO_CombineSegments_StraightGap_btnCancel_actionAdapter(RSO_CombineSegments_StraightGap adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
