/*
 * Forwards each ActionEvent it receives, unchanged, to ckbmiStoreOneEdp2File_actionPerformed on
 * the MainFrame held in its private field, set by the constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_ckbmiStoreOneEdp2File_actionAdapter implements ActionListener {
    private MainFrame adaptee;

    MainFrame_ckbmiStoreOneEdp2File_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.ckbmiStoreOneEdp2File_actionPerformed(e);
    }
}
