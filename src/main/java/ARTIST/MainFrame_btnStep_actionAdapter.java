/*
 * Forwards each ActionEvent it receives, unchanged, to btnStep_actionPerformed on the MainFrame
 * instance given to its constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnStep_actionAdapter implements ActionListener {
    MainFrame adaptee;

    MainFrame_btnStep_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnStep_actionPerformed(e);
    }
}
