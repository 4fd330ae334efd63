/*
 * Forwards each ActionEvent it receives, unchanged, to ckbmiVerbose_actionPerformed on the
 * MainFrame instance given to its constructor, adding no logic.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_ckbmiVerbose_actionAdapter implements ActionListener {
    MainFrame adaptee;

    MainFrame_ckbmiVerbose_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.ckbmiVerbose_actionPerformed(e);
    }
}
