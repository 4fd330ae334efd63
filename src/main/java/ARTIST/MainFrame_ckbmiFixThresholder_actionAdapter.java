/*
 * Forwards each ActionEvent it receives, unchanged, to ckbmiFixThresholder_actionPerformed on the
 * MainFrame instance given to its constructor, adding no logic.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_ckbmiFixThresholder_actionAdapter implements ActionListener {
    MainFrame adaptee;

    MainFrame_ckbmiFixThresholder_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.ckbmiFixThresholder_actionPerformed(e);
    }
}
