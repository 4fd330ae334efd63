/*
 * Forwards each ActionEvent it receives, unchanged, to ckbmiAddPolanUncertainties_actionPerformed
 * on the MainFrame held in its private field, set once by the constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_ckbmiAddPolanUncertainties_actionAdapter implements ActionListener {
    private MainFrame adaptee;

    MainFrame_ckbmiAddPolanUncertainties_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.ckbmiAddPolanUncertainties_actionPerformed(e);
    }
}
