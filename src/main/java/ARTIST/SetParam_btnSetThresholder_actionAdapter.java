/*
 * Forwards Set thresholder button clicks unchanged to SetParam.btnSetThresholder_actionPerformed
 * on the dialog that was passed to the constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetParam_btnSetThresholder_actionAdapter implements ActionListener {
    SetParam adaptee;

    SetParam_btnSetThresholder_actionAdapter(SetParam adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.btnSetThresholder_actionPerformed(e);
    }
}
