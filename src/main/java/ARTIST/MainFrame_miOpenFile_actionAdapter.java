/*
 * Forwards each ActionEvent it receives, unchanged, to miOpenFile_actionPerformed on the MainFrame
 * instance given to its constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_miOpenFile_actionAdapter implements ActionListener {
    MainFrame adaptee;

    MainFrame_miOpenFile_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.miOpenFile_actionPerformed(e);
    }
}
