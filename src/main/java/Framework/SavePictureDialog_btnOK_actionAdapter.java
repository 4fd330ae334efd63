/*
 * Forwards OK button clicks to the dialog's btnOK_actionPerformed, which commits the panel's edits
 * and closes the dialog as accepted.
 */
package Framework;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SavePictureDialog_btnOK_actionAdapter implements ActionListener {
    SavePictureDialog adaptee;
    SavePictureDialog_btnOK_actionAdapter(SavePictureDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.btnOK_actionPerformed(e);
    }
}
