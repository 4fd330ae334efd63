/*
 * Forwards each ActionEvent it receives, unchanged, to ckbmiStoreOneXmlFile_actionPerformed on the
 * MainFrame held in its private field, set by the constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_ckbmiStoreOneXmlFile_actionAdapter implements ActionListener {
    private MainFrame adaptee;

    MainFrame_ckbmiStoreOneXmlFile_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.ckbmiStoreOneXmlFile_actionPerformed(e);
    }
}
