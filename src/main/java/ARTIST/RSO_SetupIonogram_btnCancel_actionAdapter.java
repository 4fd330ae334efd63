/*
 * Forwards the Cancel button's action events to the dialog's cancel handler, which hides the
 * dialog without setting ok.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RSO_SetupIonogram_btnCancel_actionAdapter implements ActionListener {
    RSO_SetupIonogram adaptee;

    RSO_SetupIonogram_btnCancel_actionAdapter(RSO_SetupIonogram adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
