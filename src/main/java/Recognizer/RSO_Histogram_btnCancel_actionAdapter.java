package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each Cancel click to the RSO_Histogram dialog given at construction, whose
 * btnCancel_actionPerformed hides it and leaves ok unchanged.
 */
class RSO_Histogram_btnCancel_actionAdapter implements ActionListener {

    RSO_Histogram adaptee;

    RSO_Histogram_btnCancel_actionAdapter(RSO_Histogram adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
