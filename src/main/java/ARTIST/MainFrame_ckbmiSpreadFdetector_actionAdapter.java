/*
 * Forwards each ActionEvent it receives, unchanged, to ckbmiSpreadFdetector_actionPerformed on the
 * MainFrame held in its private field, set by the constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_ckbmiSpreadFdetector_actionAdapter implements ActionListener {
    private MainFrame adaptee;

    MainFrame_ckbmiSpreadFdetector_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.ckbmiSpreadFdetector_actionPerformed(e);
    }
}
