/*
 * Forwards each ActionEvent it receives, unchanged, to btnProcessCurrent_actionPerformed on the
 * MainFrame instance given to its constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnProcessCurrent_actionAdapter implements ActionListener {
    MainFrame adaptee;

    MainFrame_btnProcessCurrent_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnProcessCurrent_actionPerformed(e);
    }
}
