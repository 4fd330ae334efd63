/*
 * Forwards Set recognizer button clicks unchanged to SetParam.btnSetRecognizer_actionPerformed on
 * the dialog that was passed to the constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetParam_btnSetRecognizer_actionAdapter implements ActionListener {
    SetParam adaptee;

    SetParam_btnSetRecognizer_actionAdapter(SetParam adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.btnSetRecognizer_actionPerformed(e);
    }
}
