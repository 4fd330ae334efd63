/*
 * Forwards key-typed events from the Cancel button to the dialog, where Enter cancels just as a
 * click does.
 */
package Framework;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SavePictureDialog_btnCancel_keyAdapter extends KeyAdapter {
    SavePictureDialog adaptee;
    SavePictureDialog_btnCancel_keyAdapter(SavePictureDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void keyTyped(KeyEvent e) {
        adaptee.btnCancel_keyTyped(e);
    }
}
