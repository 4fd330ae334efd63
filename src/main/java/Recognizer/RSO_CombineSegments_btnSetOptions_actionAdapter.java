/*
 * Forwards every Set options click to the RSO_CombineSegments dialog it was built with, whose
 * btnSetOptions_actionPerformed sets ok to true and hides the window.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RSO_CombineSegments_btnSetOptions_actionAdapter implements ActionListener {

    RSO_CombineSegments adaptee;

    RSO_CombineSegments_btnSetOptions_actionAdapter(RSO_CombineSegments adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.btnSetOptions_actionPerformed(e);
    }
}
