/*
 * Forwards the Set options button's action events to the dialog's handler, which sets ok and then
 * hides the dialog.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RSO_SetupIonogram_btnSetOptions_actionAdapter implements ActionListener {
    RSO_SetupIonogram adaptee;

    RSO_SetupIonogram_btnSetOptions_actionAdapter(RSO_SetupIonogram adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.btnSetOptions_actionPerformed(e);
    }
}
