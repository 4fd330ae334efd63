/*
 * Passes key-typed events from the OK button to the dialog, so that typing Enter there accepts the
 * dialog.
 */
package Framework;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SavePictureDialog_btnOK_keyAdapter extends KeyAdapter {
    SavePictureDialog adaptee;
    SavePictureDialog_btnOK_keyAdapter(SavePictureDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void keyTyped(KeyEvent e) {
        adaptee.btnOK_keyTyped(e);
    }
}
