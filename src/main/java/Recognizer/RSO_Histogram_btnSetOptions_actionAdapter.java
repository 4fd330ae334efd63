package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each Set options click to the RSO_Histogram dialog given at construction, whose handler
 * sets ok to true and hides it.
 */
class RSO_Histogram_btnSetOptions_actionAdapter implements ActionListener {

    RSO_Histogram adaptee;

    RSO_Histogram_btnSetOptions_actionAdapter(RSO_Histogram adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.btnSetOptions_actionPerformed(e);
    }
}
