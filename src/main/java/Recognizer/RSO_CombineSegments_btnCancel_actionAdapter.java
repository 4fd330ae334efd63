/*
 * Forwards every Cancel click to the RSO_CombineSegments dialog it was built with, whose
 * btnCancel_actionPerformed hides the window without touching ok.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RSO_CombineSegments_btnCancel_actionAdapter implements ActionListener {

    RSO_CombineSegments adaptee;

    RSO_CombineSegments_btnCancel_actionAdapter(RSO_CombineSegments adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
