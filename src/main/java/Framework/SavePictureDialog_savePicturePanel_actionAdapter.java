/*
 * Routes action events fired by the embedded SavePicturePanel to the dialog, which treats them
 * like an OK click and accepts.
 */
package Framework;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SavePictureDialog_savePicturePanel_actionAdapter implements ActionListener {
    SavePictureDialog adaptee;
    SavePictureDialog_savePicturePanel_actionAdapter(SavePictureDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.savePicturePanel_actionPerformed(e);
    }
}
