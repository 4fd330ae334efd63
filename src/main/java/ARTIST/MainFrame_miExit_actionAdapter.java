/*
 * Forwards each ActionEvent it receives, unchanged, to miExit_actionPerformed on the MainFrame
 * instance given to its constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_miExit_actionAdapter implements ActionListener {
    MainFrame adaptee;

    MainFrame_miExit_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.miExit_actionPerformed(e);
    }
}
