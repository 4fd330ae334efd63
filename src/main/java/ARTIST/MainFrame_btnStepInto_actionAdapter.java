/*
 * Forwards each ActionEvent it receives, unchanged, to btnStepInto_actionPerformed on the
 * MainFrame instance given to its constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnStepInto_actionAdapter implements ActionListener {
    MainFrame adaptee;

    MainFrame_btnStepInto_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnStepInto_actionPerformed(e);
    }
}
