/*
 * Forwards OK button clicks to SetParam.btnOK_actionPerformed on the dialog that was given at
 * construction.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetParam_btnOK_actionAdapter implements ActionListener {
    SetParam adaptee;

    SetParam_btnOK_actionAdapter(SetParam adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.btnOK_actionPerformed(e);
    }
}
